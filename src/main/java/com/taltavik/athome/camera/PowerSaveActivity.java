/*
 * Shows and saves one camera's power-save switch through the shared AvsCameraSetHandler. initView
 * registers this activity's handler, requests the current settings and shows a progress dialog.
 * Replies arrive on the handler, which closes the dialog and then either sets the switch from the
 * reported state or reports the save outcome. Saving sends 1 for on and 0 for off, and onDestroy
 * unregisters the handler.
 */
package com.taltavik.athome.camera;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.viewtools.BaseActivity;

import com.taltavik.athome.manager.AvsCameraSetHandler;

public class PowerSaveActivity extends BaseActivity {
	private ToggleButton powersave_switch;
	private AvsCameraSetHandler avsCameraSetHandler;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every reply dismisses the progress dialog first, whether it carries the state or a
			// save result.
			if (dialog != null) {
				dialog.dismiss();
			} 
			switch (msg.what) {
			// current power save state
			case 1000:
				// Only 1 checks the switch; any other value shows it as off.
				if (((Integer) msg.obj).intValue() == 1) {
					powersave_switch.setChecked(true);
				} else {
					powersave_switch.setChecked(false);
				}
				break;
			// result of saving the power save state
			case 1001:
				if (((Integer) msg.obj).intValue() == 0) {
					showToast(R.string.warnning_save_successfully);
					finish();
				} else {
					showToast(R.string.warnning_request_failed);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_power_save_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_battery_save_mode_title,
				R.string.back_nav_item, R.string.save_btn, 0);
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.opt_linlayout:
			if (powersave_switch.isChecked()) {
				avsCameraSetHandler.setPowerSave(1);
			} else {
				avsCameraSetHandler.setPowerSave(0);
			}
			break;
		}

	}

	private void initView() {
		powersave_switch = (ToggleButton) findViewById(R.id.powersave_switch);
		powersave_switch.setOnClickListener(this);
		avsCameraSetHandler = AvsCameraSetHandler.getInstance();
		avsCameraSetHandler.setHandler(handler);
		avsCameraSetHandler.requestSettings();
		progressDialogs();

		// Pressing back while the loading dialog is up closes the whole screen; returning false
		// still lets the dialog handle the key itself.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					PowerSaveActivity.this.finish();
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		avsCameraSetHandler.setHandler(null);
	}
}
