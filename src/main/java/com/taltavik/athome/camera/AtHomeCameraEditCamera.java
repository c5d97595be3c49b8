/*
 * Hosts two tab activities, one for editing a camera by CID and one by server IP, under a custom
 * title bar. The title bar's back button closes this host, and its save button forwards to
 * whichever tab is showing. A radio group picks the tab by tag. The intent extras this host
 * receives are copied to both tabs, so each tab's form reads the same camera data.
 */
package com.taltavik.athome.camera;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.taltavik.athome.util.Logger;

@SuppressWarnings("deprecation")
public class AtHomeCameraEditCamera extends TabActivity implements
		OnClickListener, OnCheckedChangeListener {
	private TabHost mTabHost = null;
	private RadioGroup mRadioGroup = null;
	private Bundle extras = null;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button maps to one of the two tab tags added in onCreate; an id matching
		// neither leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.radio_button0:
			mTabHost.setCurrentTabByTag("by_cid_tab");
			break;
		case R.id.radio_button1:
			mTabHost.setCurrentTabByTag("by_ip_tab");
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		ActivityAction currentAct = null;
		switch (v.getId()) // specify action according to button
		{
		case R.id.header_button_left:
			Logger.log(Log.DEBUG, "AtHomeCameraEditCamera",
					"****** onClick() - back");
			finish();
			break;

		case R.id.header_button_right:
			// Save is delegated to the showing tab, whose activity must implement ActivityAction
			// or the cast throws; the IP tab implements it and decides for itself whether to close
			// this host.
			currentAct = (ActivityAction) getCurrentActivity();
			currentAct.onSave();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before the content view is set, so this comes
		// first; the title layout is installed with setFeatureInt only after setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		extras = getIntent().getExtras();

		setContentView(R.layout.editcamera);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.main_header);
		TextView header_title = (TextView) this
				.findViewById(R.id.header_title);
		header_title.setText(R.string.edit_camera_title);

		Button saveButton = (Button) this
				.findViewById(R.id.header_button_right);

		Button backButton = (Button) this.findViewById(R.id.header_button_left);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}

		saveButton.setOnClickListener(this);
		saveButton.setText(R.string.editcam_save);

		header_title.setText(R.string.edit_camera_title);

		mTabHost = getTabHost();
		mTabHost.setup();

		Intent tab0Intent = new Intent();
		Intent tab1Intent = new Intent();

		tab0Intent.setClass(this, AtHomeCameraEditCameraByCID.class);
		tab1Intent.setClass(this, AtHomeCameraEditCameraByIP.class);

		tab0Intent.putExtras(extras);
		tab1Intent.putExtras(extras);

		TabHost.TabSpec byCID = mTabHost.newTabSpec("by_cid_tab")
				.setIndicator("").setContent(tab0Intent);

		mTabHost.addTab(byCID);

		TabHost.TabSpec byIP = mTabHost.newTabSpec("by_ip_tab").setIndicator("")
				.setContent(tab1Intent);

		mTabHost.addTab(byIP);

		mRadioGroup = (RadioGroup) this
				.findViewById(R.id.editcamera_tab_buttons);

		mRadioGroup.setOnCheckedChangeListener(this);
	}
}
