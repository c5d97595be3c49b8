// Stand-in for the camera SDK (a device SDK that cannot be had here): the callback that receives
// the answer of a setting, face, recording-list or upload request to a simulated camera: status 0
// with the result, or status 1 and null when the camera is unknown or offline or the request
// cannot be done (for example an unknown face id).
package com.taltavik.rvs.viewer.callback;

public interface ResultCallback<T> {
    void onResult(long requestId, int status, T result);
}
