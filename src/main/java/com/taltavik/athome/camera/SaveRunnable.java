package com.taltavik.athome.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** Sends the settings tab's values to the server; the handler ends the save dialog and tells the result (3 is done). */
class SaveRunnable implements Runnable {
	private final AtHomeCameraTabSetting tab;
	/**
	 * Uses the main looper, since the handler dismisses the dialog and shows a toast for the save
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			tab.progressDialog.dismiss();
			Toast.makeText(tab, msg.what == 3 ? R.string.send_custom_param_successful : R.string.send_custom_param_unsuccessful,
					Toast.LENGTH_SHORT).show();
		}
	};

	SaveRunnable(AtHomeCameraTabSetting tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		// Any result other than 1 is reported as failure, because 0 is not 3.
		if (tab.sendCameraSettings(tab.servIp, tab.servPort, tab.cameraIndex, handler) != 1) {
			handler.sendEmptyMessage(0);
		}
	}
}
