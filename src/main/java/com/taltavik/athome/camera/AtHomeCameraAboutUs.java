/*
 * Shows an About screen whose rate, privacy, guide and product buttons each open their own
 * activity. A click with the title_save id opens HelpActivity.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.camera.viewtools.NavigationPage;
import com.umeng.analytics.MobclickAgent;

public class AtHomeCameraAboutUs extends BaseActivity {
	private View rateButton;
	private View guideButton;
	private View privacyButton;
	private View productButton;

	public void onClick(View v) {
		super.onClick(v);
		// HelpActivity is the default target, and only the title_save case uses it.
		Intent intent = new Intent(this, HelpActivity.class);
		switch (v.getId()) {
		case R.id.rate:
			intent = new Intent(this, RateActivity.class);
			startActivity(intent);
			break;
		case R.id.privacy:
			intent = new Intent(this, PrivacyActivity.class);
			startActivity(intent);
			break;
		case R.id.guide:
			intent = new Intent(this, NavigationPage.class);
			// The "guide" extra opens the navigation pages in guide mode.
			intent.putExtra("guide", true);
			startActivity(intent);
			break;
		case R.id.product:
			intent = new Intent(this, ProductActivity.class);

			startActivity(intent);
			break;
		case R.id.title_save:
			this.startActivity(intent);
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_home_camera_about_us);
		setTitleBar(R.string.about_us, 2131099794,
				0);
		rateButton = findViewById(R.id.rate);
		privacyButton = findViewById(R.id.privacy);
		guideButton = findViewById(R.id.guide);
		productButton = findViewById(R.id.product);
		// Only these four buttons are given a listener here.
		rateButton.setOnClickListener(this);
		guideButton.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
		productButton.setOnClickListener(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
