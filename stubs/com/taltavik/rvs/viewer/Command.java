// Stand-in for the camera SDK (a device SDK that cannot be had here): sends requests and queries
// to simulated cameras. Each call returns a request id at once; the answer comes later on the
// main Looper through the callback set at that time, read from the camera's simulated state.
package com.taltavik.rvs.viewer;

import android.os.Handler;
import android.os.Looper;

import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SimCamera;

public class Command {
    /** Status passed to onCmdRequestStatus when a camera cannot answer. */
    static final int STATUS_FAILED = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastRequestId;
    private CommandCallback cmdCallback;
    private QueryCommandCallback queryCmdCallback;

    Command() {
    }

    public void setCmdCallback(CommandCallback callback) {
        this.cmdCallback = callback;
    }

    public void setQueryCmdCallback(QueryCommandCallback callback) {
        this.queryCmdCallback = callback;
    }

    /**
     * Asks a camera for its SD card sizes. An online camera answers through
     * onReqStreamerSDCardInfo (total 0 when it has no card); an unknown, offline or
     * wrong-password camera answers onCmdRequestStatus with status 1.
     */
    public long reqStreamerSDCardInfo(final long cid) {
        final long requestId = nextRequestId();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SimCamera camera = CameraSimulator.getCamera(cid);
                if (camera == null || !camera.isOnline()) {
                    if (cmdCallback != null) {
                        cmdCallback.onCmdRequestStatus(requestId, STATUS_FAILED);
                    }
                    return;
                }
                if (queryCmdCallback != null) {
                    queryCmdCallback.onReqStreamerSDCardInfo(requestId, camera.getSdTotalSize(),
                            camera.getSdFreeSize());
                }
            }
        });
        return requestId;
    }

    private synchronized long nextRequestId() {
        return ++lastRequestId;
    }
}
