package com.taltavik.athome.camera;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.taltavik.athome.util.Logger;

/** The push toggle keeps its state until Save sends it. */
class PushToggleClickListener implements View.OnClickListener {
	PushToggleClickListener(AtHomeCameraServerCustomSetting setting) {
	}

	@Override
	public void onClick(View v) {
		// Only logs. The toggle itself holds the state until Save.
		Logger.log(Log.DEBUG, "AtHomeCameraServerCustomSetting", "push " + ((CompoundButton) v).isChecked());
	}
}
