package com.taltavik.athome.camera;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows a fetched frame (the message's obj) and ends the loading dialog. */
class FrameHandler extends Handler {
	final AtHomeCameraTabCamera tab;

	FrameHandler(AtHomeCameraTabCamera tab) {
		// Bound to the main looper, so frames sent from the frame thread reach views on the UI
		// thread.
		super(Looper.getMainLooper());
		this.tab = tab;
	}

	@Override
	public void handleMessage(Message msg) {
		tab.imageView.setImageDrawable((Drawable) msg.obj);
		tab.loadingDialog.dismiss();
	}
}
