// Stand-in for the camera SDK (a device SDK that cannot be had here): the alarm push mode setting
// of a simulated camera (text or GIF).
package com.taltavik.rvs.viewer.constant;

public enum PushMode {
    PUSH_TXT(0),
    PUSH_GIF(1);

    private final int value;

    PushMode(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
