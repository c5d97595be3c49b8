/*
 * Hosts two child activities as tabs, adding a camera by cid or by IP, and switches between them
 * with a radio group. The title bar's Save button calls onSave on whichever tab activity is
 * current, and Cancel finishes the screen.
 */
package com.taltavik.athome.camera;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

public class AtHomeCameraAddCamera extends TabActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TabHost tabHost;
	private RadioGroup modeGroup;

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.bycid:
			// The tags must match the ones given to newTabSpec in onCreate.
			this.tabHost.setCurrentTabByTag("by_cid_tab");
			break;
		case R.id.byip:
			this.tabHost.setCurrentTabByTag("by_ip_tab");
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_cancel:
			finish();
			break;
		case R.id.title_save:
			// The current tab activity must implement ActivityAction, or the cast throws
			// ClassCastException.
			ActivityAction activity = (ActivityAction) getCurrentActivity();
			activity.onSave();
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		Intent activityIntent = null;

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_home_camera_add_camera);
		// The custom title must be requested before super.onCreate and setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_save);

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.tip_add_cam);

		Button save = (Button) findViewById(R.id.title_save);
		Button cancel = (Button) findViewById(R.id.title_cancel);
		// Cancel is null-checked, but Save is not, so the title layout must contain title_save.
		if (cancel != null) {
			cancel.setOnClickListener(this);
		}
		save.setOnClickListener(this);
		save.setText(2131099703);
		title.setText(R.string.tip_add_cam);

		this.tabHost = getTabHost();
		this.tabHost.setup();

		activityIntent = new Intent(this, AtHomeCameraAddCameraByCID.class);
		this.tabHost
				.addTab(this.tabHost.newTabSpec("by_cid_tab").setIndicator("")
						.setContent(activityIntent));

		activityIntent = new Intent(this, AtHomeCameraAddCameraByIP.class);
		this.tabHost
				.addTab(this.tabHost.newTabSpec("by_ip_tab").setIndicator("")
						.setContent(activityIntent));

		this.modeGroup = ((RadioGroup) findViewById(R.id.mode));
		this.modeGroup.setOnCheckedChangeListener(this);
	}
}
