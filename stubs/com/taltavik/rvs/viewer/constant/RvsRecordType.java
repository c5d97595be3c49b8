// Stand-in for the camera SDK (a device SDK that cannot be had here): the kinds of recording a
// simulated camera holds (timed recordings and alarm pre-recordings), as used by the video lists
// and the cloud playback.
package com.taltavik.rvs.viewer.constant;

public enum RvsRecordType {
    TIMINGRECORD(0),
    PRERECORD(1);

    private final int value;

    RvsRecordType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /** The type with this int value, or null for a value no type has. */
    public static RvsRecordType valueOfInt(int value) {
        for (RvsRecordType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
