/*
 * Checks two simple screens under Robolectric. The peek-a-view screen puts its layout root
 * directly in the content frame. The help screen titles itself, hides opt_linlayout, loads the URL
 * from its string resource, shows a progress view while a page loads and closes from its back row.
 */
package com.taltavik.athome.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@Test
	public void peekaViewShowsItsLayout() {
		PeekaViewActivity activity = Robolectric.setupActivity(PeekaViewActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(activity.findViewById(R.id.peahead_view), content.getChildAt(0));
	}

	@Test
	public void helpLoadsItsPageWithProgressAndBackLeaves() {
		HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
		assertEquals(activity.getString(R.string.helpcentre),
				((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.opt_linlayout).getVisibility());

		WebView web = activity.findViewById(R.id.helpcentre_webview);
		ShadowWebView shadow = shadowOf(web);
		String url = activity.getString(R.string.http_helpcentre);
		assertEquals(url, shadow.getLastLoadedUrl());
		View progress = activity.findViewById(R.id.helpcentent_webview_progress);
		// Robolectric's WebView loads nothing and fires no page callbacks itself, so the client
		// from the shadow is called by hand: start shows the progress view and finish hides it.
		WebViewClient client = shadow.getWebViewClient();
		client.onPageStarted(web, url, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(web, url);
		assertEquals(View.GONE, progress.getVisibility());

		activity.findViewById(R.id.back_linlayout).performClick();
		assertTrue(activity.isFinishing());
	}
}
