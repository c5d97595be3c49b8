package com.taltavik.athome.camera.cloud;

import android.content.Context;

import com.taltavik.rvs.viewer.ui.GLCloudVideoView;

/**
 * The cloud timeline's video view, on the camera SDK's cloud video view.
 */
public class GLCloudVideoViewEx extends GLCloudVideoView {

    /**
     * Only hands the context on; the SDK view does all the work.
     */
    public GLCloudVideoViewEx(Context context) {
        super(context);
    }
}
