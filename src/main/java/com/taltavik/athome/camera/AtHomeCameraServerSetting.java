package com.taltavik.athome.camera;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.taltavik.athome.camera.viewtools.BaseActivity;

/**
 * The settings of the server whose videos are listed: opened with serv_ip and serv_port (the
 * server logged in to) it shows the address and whether each camera records; opened with cid it
 * shows the cid. It changes nothing.
 */
public class AtHomeCameraServerSetting extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title is requested before content for initTopBar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		TextView page = new TextView(this);
		setContentView(page);
		initTopBar(R.string.setting_title, 0, 2);
		Bundle extras = getIntent().getExtras();
		// A cid extra wins: the address and cameras are then not shown.
		if (extras.containsKey("cid")) {
			page.setText(getString(R.string.server_cid, extras.getString("cid")));
			return;
		}
		StringBuilder text = new StringBuilder(getString(R.string.server_address, extras.getString("serv_ip"), extras.getString("serv_port")));
		// The cameras come from the last login's session, not from this intent.
		for (AtHomeCameraLogin.CameraInfo camera : AtHomeCameraLogin.connection.info.cameras) {
			text.append('\n').append(camera.name).append(": ")
					.append(getString(camera.recording == 1 ? R.string.recording_status_recording : R.string.recording_status_off));
		}
		page.setText(text);
	}
}
