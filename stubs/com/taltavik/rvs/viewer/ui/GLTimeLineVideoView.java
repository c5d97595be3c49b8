// Stand-in for the camera SDK (a device SDK that cannot be had here): the video view for the SD
// card timeline. It plays a simulated camera's SD-card recording from a given time to the
// recording's end (see BaseGLVideoView for the reported events).
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SdRecording;
import com.taltavik.rvs.viewer.sim.SimCamera;

public class GLTimeLineVideoView extends BaseGLVideoView {

    public GLTimeLineVideoView(Context context) {
        super(context);
    }

    public GLTimeLineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the SD-card recording of this sub-camera that holds startTime ("yyyy-MM-dd HH:mm:ss")
     * and plays it from there to its end, or for durationMs when that is shorter and above 0.
     */
    protected void openSdRecording(long cid, int camIndex, String startTime, int durationMs) {
        SimCamera camera = CameraSimulator.getCamera(cid);
        LinkCameraError error = checkCamera(camera);
        long start = CameraSimulator.parseTime(startTime);
        int length = 0;
        if (error == null) {
            SdRecording record = start < 0 ? null : camera.findSdRecording(camIndex, start);
            if (record == null) {
                error = LinkCameraError.RECORD_NOT_FOUND;
            } else {
                long remaining = record.getEndMillis() - start;
                length = (int) (durationMs > 0 ? Math.min(remaining, durationMs) : remaining);
            }
        }
        link(cid, camIndex, start, length, error);
    }
}
