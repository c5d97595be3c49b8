/*
 * Shows one cloud page for all cameras saved by cid. It gathers every saved camera's cid, joins
 * them with commas into the "cid" parameter of the "paidlist" page and loads that page. No retry
 * panel is wired.
 */
package com.taltavik.athome.camera.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.manager.CidOperation;
import com.taltavik.athome.modelBean.AvsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of the cloud services of every camera saved by cid (paid or not, and what to buy).
 */
public class CloudBuyActivityByCidList extends BaseActivity {
	WebView cloud_cid_paid_webview;
	ProgressBar webview_pb;
	CloudBaseHelper cloudBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_cid_paid_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cloud_buy_title,
				R.string.back_nav_item, 0, 2);
		// List order follows getAvsList, so cids "100" and "200" become "100,200".
		List<String> cids = new ArrayList<String>();
		for (AvsBean avs : CidOperation.getInstance(this).getAvsList()) {
			cids.add(avs.getCid());
		}
		String url = cloudBase.getPageUrl("paidlist", TextUtils.join(",", cids));
		// A null fail panel is allowed: loadPage checks it, so a failed load shows no retry panel
		// here.
		cloudBase.loadPage(cloud_cid_paid_webview, webview_pb, null, url);
	}
}
