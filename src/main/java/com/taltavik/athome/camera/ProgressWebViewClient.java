package com.taltavik.athome.camera;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the progress view while a page loads and hides it when the page is done.
 */
public class ProgressWebViewClient extends WebViewClient {
	private final View progressView;

	public ProgressWebViewClient(View progressView) {
		this.progressView = progressView;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Shown again for each page that starts loading. onPageFinished hides it.
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressView.setVisibility(View.GONE);
	}
}
