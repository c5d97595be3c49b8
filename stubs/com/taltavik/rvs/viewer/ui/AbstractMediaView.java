// Stand-in for the camera SDK (a device SDK that cannot be had here): the base of the SDK's video
// views, here a plain android.view.View, and the errors a view reports when linking to a
// simulated camera fails or a played recording ends (LIVE_STREAM_CLOSED).
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbstractMediaView extends View {

    public enum LinkCameraError {
        /** No simulated camera has the cid. */
        STREAMER_NOT_EXIST,
        /** The camera is offline. */
        STREAMER_OFFLINE,
        /** The camera refuses the stored user name/password. */
        USRNAME_PWD_ERR,
        /** The camera has no recording at the asked time or with the asked file id. */
        RECORD_NOT_FOUND,
        /** The played recording has reached its end. */
        LIVE_STREAM_CLOSED
    }

    public AbstractMediaView(Context context) {
        super(context);
    }

    public AbstractMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
