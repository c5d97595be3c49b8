/*
 * Shows the help page in a WebView, taking the address from the http_helpcentre string resource. A
 * ProgressWebViewClient is given the progress view, and it controls that view while the page
 * loads. As in the other screens, onPause and onResume report to the analytics agent.
 */
package com.taltavik.athome.camera;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.taltavik.athome.camera.viewtools.BaseActivity;

/**
 * Description:帮助中心  
 */

public class HelpActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before super.onCreate and setContentView,
		// because initTopBar depends on it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpcentre);
		initTopBar(R.string.helpcentre, R.string.helpcentre, 2);
		webView = (WebView) findViewById(R.id.helpcentre_webview);
		View progressBar = findViewById(R.id.helpcentent_webview_progress);
		webView.setWebViewClient(new ProgressWebViewClient(progressBar));
		String helpUrl = getResources().getString(R.string.http_helpcentre);
		webView.loadUrl(helpUrl);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
