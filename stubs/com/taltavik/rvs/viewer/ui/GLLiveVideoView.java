// Stand-in for the camera SDK (a device SDK that cannot be had here): the video view for a
// camera's live stream. It links to a simulated camera and plays until stopped (see
// BaseGLVideoView for the reported events).
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.sim.CameraSimulator;

public class GLLiveVideoView extends BaseGLVideoView {

    public GLLiveVideoView(Context context) {
        super(context);
    }

    public GLLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the live stream of the camera's sub-camera camIndex. */
    public void openLiveVideo(long cid, int camIndex) {
        link(cid, camIndex, System.currentTimeMillis(), Integer.MAX_VALUE, checkCamera(CameraSimulator.getCamera(cid)));
    }
}
