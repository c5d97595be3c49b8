package com.taltavik.athome.camera;

import android.os.Bundle;
import android.webkit.WebView;
import android.view.Window;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.http.AtHomeHttpClient;
import com.taltavik.athome.manager.CloudServiceManager;

/**
 * Shows the web page of the extra "url" (a path alone is a page of the account server) under the
 * title of the extra "title" (a string id). Opened from the cloud introduction ("activityTapt" 1),
 * leaving it answers RESULT_OK when the camera ("cid") has the cloud service by then.
 */
public class ShowWebViewActivity extends BaseActivity {
	private String cid;
	private int activityTapt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webview_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				getIntent().getIntExtra("title", R.string.app_name), R.string.back_nav_item, 0, 2);
		cid = getIntent().getStringExtra("cid");
		activityTapt = getIntent().getIntExtra("activityTapt", 0);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ProgressWebViewClient(findViewById(R.id.webview_progress)));
		String url = getIntent().getStringExtra("url");
		// A value starting with "/" is joined to the account server's address, e.g. "/help"
		// becomes the server address plus "/help". Anything else loads as given.
		webView.loadUrl(url.startsWith("/") ? AtHomeHttpClient.getServerUrl() + url : url);
	}

	@Override
	protected void onBackAction() {
		// The title bar's back goes through onBackPressed, so both ways give the same result.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Checked on leaving, so a cloud service gained while on the page still counts.
		if (activityTapt == 1 && CloudServiceManager.getInstance().hasCloudService(cid)) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
