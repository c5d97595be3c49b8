package com.taltavik.athome.camera.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.taltavik.athome.camera.R;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SimCamera;
import com.taltavik.standin.AccountServer;
import com.taltavik.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CloudPagesTest {
	private StandInServer server;
	private SimCamera camera;

	@Before
	public void setUp() {
		server = StandInServer.start();
		AccountServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit()
				.putString("account_server", server.url()).commit();
		CameraSimulator.reset();
		camera = CameraSimulator.addCamera(1001, "door");
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	@Test
	public void cloudBuyPageRetriesAfterAFailedLoadAndStaysUnpaid() {
		Activity a = start(CloudBuyActivity_.class, new Intent().putExtra("cid", "1001"));
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.cloud_buy_webview));
		assertEquals(server.url() + "/cloud/page/buy?cid=1001", web.getLastLoadedUrl());
		View fail = a.findViewById(R.id.load_fail_layout);
		web.getWebViewClient().onReceivedError(null, -2, "down", web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, fail.getVisibility());
		fail.performClick();
		assertEquals(View.GONE, fail.getVisibility());
		assertEquals(1, web.getReloadInvocations());
		a.onBackPressed();
		assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void moreVideosSelectAllAndDelete() {
		camera.addCloudRecord(0, "2024-05-01 08:00:00", "2024-05-01 08:01:00", RvsRecordType.TIMINGRECORD, "a")
				.addCloudRecord(0, "2024-05-01 09:00:00", "2024-05-01 09:01:00", RvsRecordType.TIMINGRECORD, "b")
				.addCloudRecord(0, "2024-05-02 09:00:00", "2024-05-02 09:01:00", RvsRecordType.TIMINGRECORD, "c");
		Activity a = start(CloudMoreVideoActivity_.class, new Intent().putExtra("cid", "1001")
				.putExtra("date", "20240501").putExtra("recordType", 0));
		ListView list = a.findViewById(R.id.cloud_video_list);
		assertEquals(2, list.getCount());
		a.findViewById(R.id.select_all_video_btn).performClick();
		a.findViewById(R.id.delete_video_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.not_viedeoList).getVisibility());
		assertEquals(1, camera.getCloudRecords().size());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
