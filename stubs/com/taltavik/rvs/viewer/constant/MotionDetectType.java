// Stand-in for the camera SDK (a device SDK that cannot be had here): the detection mode setting
// of a simulated camera (off, or face detection).
package com.taltavik.rvs.viewer.constant;

public enum MotionDetectType {
    MOTION_CLOSE(0),
    MOTION_FACE(1);

    private final int value;

    MotionDetectType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
