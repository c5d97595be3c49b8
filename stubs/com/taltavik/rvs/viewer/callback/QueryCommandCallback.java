// Stand-in for the camera SDK (a device SDK that cannot be had here): the callback that receives
// the answers of queries to a simulated camera. Sizes are in bytes; a total size of 0 means the
// camera has no SD card.
package com.taltavik.rvs.viewer.callback;

public interface QueryCommandCallback {
    void onReqStreamerSDCardInfo(long requestId, long totalSize, long freeSize);

    void onReqStreamerTimeZone(long requestId, String timeZone, int offset, int dst);

    void onReqStreamerWifiStatus(long requestId, int status);
}
