/*
 * Lets the user choose text or GIF push notifications for one camera and returns the choice to the
 * caller. onCreate reads cidStr and pushMode from the intent and checks the camera's cloud
 * service, and initView reflects pushMode on two toggles. Picking text returns at once. Picking
 * GIF first requires cloud service and then a streamer version check, and only then switches and
 * returns. onActivityResult refreshes the cloud flag after a purchase flow.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.constant.PushMode;

import com.taltavik.athome.manager.CloudServiceManager;

import com.taltavik.athome.manager.FeatureVersionChecker;

import com.taltavik.athome.util.DebugLog;

public class PushModeSetting extends BaseActivity{
	private RelativeLayout push_txt_layout;
	private RelativeLayout push_gif_layout;
	private ToggleButton txt_toggle;
	private ToggleButton gif_toggle;
	/**
	 * Falls back to PUSH_TXT when the intent has no pushMode extra.
	 */
	private int pushMode = PushMode.PUSH_TXT.intValue();
	private String cidStr;
	private boolean cloudFlag;
	
	private void initView() {
		txt_toggle = (ToggleButton) findViewById(R.id.txt_toggle);
		gif_toggle = (ToggleButton) findViewById(R.id.gif_toggle);
		push_txt_layout = (RelativeLayout) findViewById(R.id.push_txt_layout);
		push_gif_layout = (RelativeLayout) findViewById(R.id.push_gif_layout);
		push_txt_layout.setOnClickListener(this);
		push_gif_layout.setOnClickListener(this);
		// A pushMode that is neither TXT nor GIF leaves both toggles unchanged.
		if(pushMode == PushMode.PUSH_TXT.intValue()) {
			txt_toggle.setChecked(true);
			gif_toggle.setChecked(false);
		} else if(pushMode == PushMode.PUSH_GIF.intValue()){
			txt_toggle.setChecked(false);
			gif_toggle.setChecked(true);
		}
	}
	
	private void backPressed() {
		Intent intent = new Intent();
		intent.putExtra("pushMode", pushMode);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_linlayout:
			backPressed();
			break;
		case R.id.push_txt_layout:
			if(!txt_toggle.isChecked()) {
				txt_toggle.setChecked(true);
				gif_toggle.setChecked(false);
				pushMode = PushMode.PUSH_TXT.intValue();
				backPressed();
			}
			break;
		case R.id.push_gif_layout:
			if (!gif_toggle.isChecked()) {
				// Without cloud service the GIF choice is refused and a purchase dialog is shown;
				// the toggles and pushMode stay as they were.
				if (!cloudFlag) {
					openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.purchase_cloudservice_rewardmoney_alert_title, cidStr);
				} else {
					// Asks FeatureVersionChecker whether this camera meets version 3.3.4; if not,
					// a version tip is shown and nothing changes.
					boolean version = FeatureVersionChecker.isVersionSupported(cidStr,
							"3.3.4");
					if (version) {
						gif_toggle.setChecked(true);
						txt_toggle.setChecked(false);
						pushMode = PushMode.PUSH_GIF.intValue();
						backPressed();
					} else {
						openDialogMessage(R.string.alert_title,
								getResources()
										.getString(
												R.string.client_stream_version_too_low_4_0_0_tips));
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		backPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_mode_setting_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_alarm_setting_push_mode_label,
				R.string.back_nav_item, 0, 2);
		cidStr = getIntent().getStringExtra("cidStr");
		pushMode = getIntent().getIntExtra("pushMode", PushMode.PUSH_TXT.intValue());
		cloudFlag = CloudServiceManager.getInstance().hasCloudService(cidStr);
		initView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 8010 re-reads the cloud flag, so a later GIF tap can
		// pass the cloud check without reopening the screen.
		if (requestCode == 8010 && resultCode == RESULT_OK) {
			cloudFlag = CloudServiceManager.getInstance().hasCloudService(cidStr);
			DebugLog.log("buy success cloudFlag:" + cloudFlag);
		}
	}
}
