package com.taltavik.athome.camera.cloud;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.taltavik.athome.camera.ProgressWebViewClient;
import com.taltavik.athome.http.AtHomeHttpClient;
import com.taltavik.athome.manager.CloudServiceManager;

/**
 * What the buy pages need from the cloud account: the address of a page of the account server for
 * the camera and the signed-in account, and the page in its web view (the progress while it loads,
 * the retry panel when it fails).
 */
public class CloudBaseHelper {
	private WebView webView;

	public static CloudBaseHelper create(Context context, Object rootFragment) {
		return new CloudBaseHelper();
	}

	/** The page ("buy", "paidlist", "limitad", "sms") for the camera (none when cid is null). */
	public String getPageUrl(String page, String cid) {
		Uri.Builder builder = Uri.parse(AtHomeHttpClient.getServerUrl() + "/cloud/page/" + page).buildUpon();
		CloudServiceManager account = CloudServiceManager.getInstance();
		// These are name and value pairs; a null value leaves its parameter out, so with no cid
		// only account and session are sent.
		String[] query = { "cid", cid, "account", account.getAccountId(), "session", account.getSessionId() };
		for (int i = 0; i < query.length; i += 2) {
			if (query[i + 1] != null) {
				// appendQueryParameter encodes the value, so a comma-joined cid list reaches the
				// server as one value.
				builder.appendQueryParameter(query[i], query[i + 1]);
			}
		}
		return builder.build().toString();
	}

	/** Loads the page; the progress shows while it loads and the fail panel (if any) when it fails. */
	public void loadPage(WebView webView, View progress, final View failPanel, String url) {
		// The view is kept for reload, so loadPage must have run on this helper first.
		this.webView = webView;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ProgressWebViewClient(progress) {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Pages without a retry panel pass null, and then an error shows nothing.
				if (failPanel != null) {
					failPanel.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.loadUrl(url);
	}

	/** Loads the page again after a failure (the fail panel is tapped). */
	public void reload(View failPanel) {
		failPanel.setVisibility(View.GONE);
		webView.reload();
	}

	/** Whether the camera has the cloud service by now. */
	public boolean isPaid(String cid) {
		return CloudServiceManager.getInstance().hasCloudService(cid);
	}
}
