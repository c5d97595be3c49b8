// Stand-in for the camera SDK (a device SDK that cannot be had here): the ids of the cloud
// services a camera can have (human detection, face recognition).
package com.taltavik.rvs.viewer.constant;

public enum ServiceType {
    HUMAN(1),
    AI_FACE(2);

    private final int value;

    ServiceType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
