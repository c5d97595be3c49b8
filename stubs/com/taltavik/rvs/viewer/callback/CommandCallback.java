// Stand-in for the camera SDK (a device SDK that cannot be had here): the callback that receives
// the status of a request sent to a simulated camera (0 = done, 1 = failed: the camera is
// unknown, offline or refuses the password).
package com.taltavik.rvs.viewer.callback;

public interface CommandCallback {
    void onCmdRequestStatus(long requestId, int status);
}
