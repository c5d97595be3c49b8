// Stand-in for the camera SDK (a device SDK that cannot be had here): the presence state of a
// simulated camera (online, offline, or reachable but refusing the stored user name/password).
package com.taltavik.rvs.viewer.constant;

public enum StreamerPresenceState {
    OFFLINE(0),
    ONLINE(1),
    USRNAME_PWD_ERR(2);

    private final int value;

    StreamerPresenceState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
