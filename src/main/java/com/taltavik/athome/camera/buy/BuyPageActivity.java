/*
 * Base screen for purchase pages of the account server. A subclass passes its title resource and
 * page name to the constructor. onCreate builds the page address from the intent's "cid" extra
 * through cloudBase, loads it into the web view and wires the fail panel to retry.
 */
package com.taltavik.athome.camera.buy;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.cloud.CloudBaseHelper;
import com.taltavik.athome.camera.viewtools.BaseActivity;

/**
 * A purchase page of the account server in a web view, for the camera "cid" if given; tapping the
 * fail panel loads it again.
 */
public class BuyPageActivity extends BaseActivity {
	protected WebView buy_webView;
	protected ProgressBar webview_pb;
	protected LinearLayout load_fail_layout;
	protected ImageView title_line;
	protected CloudBaseHelper cloudBase;
	private final int title;
	private final String page;

	protected BuyPageActivity(int title, String page) {
		this.title = title;
		this.page = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_webview_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, title, R.string.back_nav_item, 0, 2);
		// Without a "cid" extra the value is null and getPageUrl leaves that query parameter out.
		String url = cloudBase.getPageUrl(page, getIntent().getStringExtra("cid"));
		cloudBase.loadPage(buy_webView, webview_pb, load_fail_layout, url);
		// Retrying hides the fail panel and reloads the web view that loadPage stored, not a new
		// address.
		load_fail_layout.setOnClickListener(v -> cloudBase.reload(load_fail_layout));
	}
}
