/*
 * Shows the cloud buy page for the camera in the "cid" extra. setViewProperty loads it through
 * cloudBase, and load_fail_layout retries after a failure. Both back paths go through
 * onBackPressed, which asks cloudBase whether the camera has the service now and reports RESULT_OK
 * only then.
 */
package com.taltavik.athome.camera.cloud;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.viewtools.BaseActivity;

/**
 * The cloud service's buy page for the camera of the extra "cid". Leaving it answers RESULT_OK
 * when the camera has the service by then.
 */
public class CloudBuyActivity extends BaseActivity {
	WebView cloud_buy_webview;
	ProgressBar webview_pb;
	LinearLayout load_fail_layout;
	ImageView title_line;
	CloudBaseHelper cloudBase;
	private String cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		// The cid is kept because both the page address and the check on leaving need it.
		cid = getIntent().getStringExtra("cid");
		setContentView(R.layout.cloud_buy_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cloud_buy_title,
				R.string.back_nav_item, 0, 2);
	}

	void setViewProperty() {
		cloudBase.loadPage(cloud_buy_webview, webview_pb, load_fail_layout, cloudBase.getPageUrl("buy", cid));
	}

	void load_fail_layout() {
		cloudBase.reload(load_fail_layout);
	}

	@Override
	protected void onBackAction() {
		// Sending the title bar's back through onBackPressed means both ways out set the same
		// result.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// When the camera has no service yet, no result is set, so the caller gets Android's
		// default RESULT_CANCELED.
		if (cloudBase.isPaid(cid)) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
