// Stand-in for the camera SDK (a device SDK that cannot be had here): the SD-card timeline view
// the app creates; openVideoFile plays a simulated camera's SD-card recording.
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.exception.IllegalCidException;

public class MyGLTimeLineVideoView extends GLTimeLineVideoView {

    public MyGLTimeLineVideoView(Context context) {
        super(context);
    }

    public MyGLTimeLineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays the recording of sub-camera camIndex that holds startTime ("yyyy-MM-dd HH:mm:ss"),
     * from there to the recording's end (at most durationMs). section is the timeline's section
     * index and does not change the playback.
     */
    public void openVideoFile(long cid, int camIndex, String startTime, int section, int durationMs)
            throws IllegalCidException {
        if (cid <= 0) {
            throw new IllegalCidException("illegal cid " + cid);
        }
        openSdRecording(cid, camIndex, startTime, durationMs);
    }
}
