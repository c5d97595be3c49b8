// Stand-in for the camera SDK (a device SDK that cannot be had here): the motion-alarm
// sensitivity setting of a simulated camera (low, middle, high).
package com.taltavik.rvs.viewer.bean;

public enum SensitivityType {
    SENSITIVITY_LOW(0),
    SENSITIVITY_MIDDLE(1),
    SENSITIVITY_HIGH(2);

    private final int value;

    SensitivityType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
