/*
 * Checks the cloud screens (buy pages, paid list, cloud videos, cloud settings and frame choice)
 * against the account server and a simulated camera. setUp clears the signed-in client, starts the
 * server, points the account_server preference at it and resets the simulator to one camera with
 * cid 1001, so each test starts from the same state. Screens are built with start, which idles the
 * main looper once so work posted during creation has run before any assertion.
 */
package com.taltavik.athome.camera.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.buy.LimitAdBuyActivity_;
import com.taltavik.athome.http.AtHomeHttpClient;
import com.taltavik.athome.manager.CidOperation;
import com.taltavik.athome.manager.CloudServiceManager;
import com.taltavik.athome.util.AppDirUtils;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import com.taltavik.athome.camera.R;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SimCamera;
import com.taltavik.standin.AccountServer;
import com.taltavik.standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class CloudPagesTest {
	/**
	 * Set again in setUp before each test; camera is the cid 1001 that the screens act on.
	 */
	private StandInServer server;
	private SimCamera camera;

	@Before
	public void setUp() throws Exception {
		// Cleared first, so the paid-list URL can only carry the account and session signed in by
		// this test.
		signOut();
		server = StandInServer.start();
		AccountServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit()
				.putString("account_server", server.url()).commit();
		CameraSimulator.reset();
		camera = CameraSimulator.addCamera(1001, "door");
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass changes the given intent and returns it, so a caller's intent, such as pick,
		// afterwards names this screen.
		T a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	@Test
	public void buyPagesLoadTheirPageRetryAfterAFailedLoadAndStayUnpaid() {
		Object[][] pages = { { CloudBuyActivity_.class, R.id.cloud_buy_webview, "buy?cid=1001" },
				{ LimitAdBuyActivity_.class, R.id.buy_webView, "limitad?cid=1001" } };
		for (Object[] page : pages) {
			Activity a = start((Class<Activity>) page[0], new Intent().putExtra("cid", "1001"));
			ShadowWebView web = shadowOf((WebView) a.findViewById((Integer) page[1]));
			assertEquals(server.url() + "/cloud/page/" + page[2], web.getLastLoadedUrl());
			View fail = a.findViewById(R.id.load_fail_layout);
			// A load error, code -2, shows the fail layout; tapping it hides the layout and
			// reloads exactly once.
			web.getWebViewClient().onReceivedError(null, -2, "down", web.getLastLoadedUrl());
			assertEquals(View.VISIBLE, fail.getVisibility());
			fail.performClick();
			assertEquals(View.GONE, fail.getVisibility());
			assertEquals(1, web.getReloadInvocations());
			a.onBackPressed();
			// Backing out of either page leaves the result not OK, and no cloud service is
			// recorded for 1001.
			assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		}
		assertFalse(CloudServiceManager.getInstance().hasCloudService("1001"));
		saveCamera("1001", "door");
		saveCamera("1002", "yard");
		AccountServer.addAccount("ann@example.com", "pw");
		AtHomeHttpClient client = AtHomeHttpClient.getInstance();
		client.signIn("ann@example.com", "pw");
		Activity list = start(CloudBuyActivityByCidList_.class, new Intent());
		// The two saved cids are joined with a comma that is URL-encoded to %2C, followed by the
		// account and session ids of the sign-in.
		assertEquals(server.url() + "/cloud/page/paidlist?cid=1001%2C1002&account=" + client.getAccountId() + "&session="
				+ client.getSessionId(),
				shadowOf((WebView) list.findViewById(R.id.cloud_cid_paid_webview)).getLastLoadedUrl());
	}

	/** Forgets the signed-in account that an earlier test left. */
	public static void signOut() throws Exception {
		// The field is static, so set takes null as its target; nulling it drops the kept client.
		Field client = AtHomeHttpClient.class.getDeclaredField("instance");
		client.setAccessible(true);
		client.set(null, null);
	}

	/** Saves a camera by cid in the app's database. */
	public static void saveCamera(String cid, String name) {
		// getAvsList runs only for the side effect noted; the row is then written straight into
		// athome.db, opened with flags 0, which is OPEN_READWRITE.
		CidOperation.getInstance(RuntimeEnvironment.getApplication()).getAvsList(); // makes the table
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("athome.db").getPath(), null, 0);
		db.execSQL("INSERT INTO SERVERS (servname, serv_cid, serv_type) VALUES (?, ?, 0)", new Object[] { name, cid });
		db.close();
	}

	@Test
	public void moreVideosSelectAllAndDelete() {
		// Two records fall on 2024-05-01 and one on 05-02, so the 20240501 screen lists 2. Select
		// all and delete removes both, leaving 1 on the camera, shows the empty view and sets
		// RESULT_OK.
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
		// Delete with nothing selected only shows a toast.
		a.findViewById(R.id.delete_video_btn).performClick();
		assertEquals(a.getString(R.string.select_video_first), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cloudSettingsChangeTheCameraTakeTheFrameChoiceAndClearTheCache() throws Exception {
		File cache = AppDirUtils.getDir(RuntimeEnvironment.getApplication(), "AtHome/cloud/1001");
		// A 2048-byte file makes the shown cache size non-zero. Clearing empties the folder and
		// shows "0 B".
		Files.write(new File(cache, "x.jpg").toPath(), new byte[2048]);
		Activity a = start(CloudSetting_.class, new Intent().putExtra("cid", "1001").putExtra("avsName", "door"));
		TextView size = a.findViewById(R.id.avs_cache_size);
		assertNotEquals("0 B", size.getText().toString());
		a.findViewById(R.id.clearCache_layout).performClick();
		assertEquals(0, cache.list().length);
		assertEquals("0 B", size.getText().toString());

		a.findViewById(R.id.alarm_video_alert).performClick();
		// The alarm toggle reaches the camera only after the main looper runs.
		ShadowLooper.idleMainLooper();
		assertTrue(camera.getCloudSet().alarmVideo);
		a.findViewById(R.id.frame_layout).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The frame screen is built from the intent settings started, with option 1 checked.
		// Choosing option 4 sets its result, and that result is handed back to settings, which
		// sends a timelapse of 10 to the camera and shows it.
		Activity frames = start(FrameSetting_.class, pick);
		assertTrue(((ToggleButton) frames.findViewById(R.id.select_1_toggle)).isChecked());
		frames.findViewById(R.id.select_4_layout).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals(10, camera.getCloudSet().timelapseDuration);
		assertEquals(a.getString(R.string.timelapse_every, 10), ((TextView) a.findViewById(R.id.timelapse_duration)).getText());
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void cloudSettingsOfAnOfflineCameraStayHidden() {
		// With the camera offline, settings warn with a toast and keep the settings layout hidden.
		camera.setPresence(StreamerPresenceState.OFFLINE);
		Activity a = start(CloudSetting_.class, new Intent().putExtra("cid", "1001"));
		assertEquals(a.getString(R.string.warnning_avs_state_offline), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.setting_layout).getVisibility());
	}
}
