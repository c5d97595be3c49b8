/*
 * Drives per-camera and account screens under Robolectric against a StandInServer, the
 * AccountServer and a CameraSimulator, checking what each screen shows and what it returns. setUp
 * resets these before every test. It points the "account_server" preference at a new server and
 * adds camera 1001, online, at version 3.3.0 with streamer type 1, so each test starts signed out
 * from the same state. Tests change that state mid-flow (marking the cloud service paid, taking
 * the camera offline, raising its version) and repeat the same click. Results of started screens
 * are handed back with receiveResult, as on returning from them.
 */
package com.taltavik.athome.camera;

import static com.taltavik.athome.camera.Stand.await;
import static com.taltavik.athome.camera.Stand.start;
import static com.taltavik.athome.camera.Stand.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.cloud.CloudPagesTest;
import com.taltavik.athome.http.AtHomeHttpClient;
import com.taltavik.athome.manager.AvsCameraSetHandler;
import com.taltavik.athome.util.AppConstants;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CidFlowTest {
	private StandInServer server;
	private SimCamera camera;

	@Before
	public void setUp() throws Exception {
		// The server is started before the preference is written, since the preference stores its
		// URL.
		server = StandInServer.start();
		AccountServer.reset();
		CloudPagesTest.signOut();
		prefs("").edit().putString("account_server", server.url()).commit();
		CameraSimulator.reset();
		// Version 3.3.0 is below what GIF push accepts, which
		// gifPushNeedsTheCloudServiceAndVersion334 relies on before raising it.
		camera = CameraSimulator.addCamera(1001, "door", StreamerPresenceState.ONLINE, "3.3.0").setStreamerType(1);
	}

	@Test
	public void sensitivityPickerReturnsTheTappedLevel() {
		// Level 1 arrives as the extra and shows as the middle toggle; tapping the high row
		// finishes the screen at once with level 2, with no confirm step.
		Activity a = start(SensitivitySetting.class, new Intent().putExtra("sensitivity", 1));
		assertTrue(((ToggleButton) a.findViewById(R.id.middle_toggle)).isChecked());
		a.findViewById(R.id.sensitivity_high_layout).performClick();
		assertResult(a, "sensitivity", 2);
	}

	@Test
	public void gifPushNeedsTheCloudServiceAndVersion334() {
		PushModeSetting a = start(PushModeSetting.class, new Intent().putExtra("cidStr", "1001"));
		a.findViewById(R.id.push_gif_layout).performClick();
		// Without the paid cloud service the first tap asks to buy instead of choosing the mode;
		// the positive button starts CloudBuyActivity_ once the main looper runs.
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.qulity_level_select_high_alert), shadowOf(buy).getMessage().toString());
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent buyIntent = shadowOf(a).getNextStartedActivity();
		assertEquals("com.taltavik.athome.camera.cloud.CloudBuyActivity_", buyIntent.getComponent().getClassName());

		// Marking 1001 paid before handing back RESULT_OK clears the service check, so the next
		// tap fails on the camera version (3.3.0) instead and the screen stays open.
		AccountServer.setPaid("1001");
		shadowOf(a).receiveResult(buyIntent, Activity.RESULT_OK, null);
		a.findViewById(R.id.push_gif_layout).performClick();
		assertEquals(a.getString(R.string.client_stream_version_too_low_4_0_0_tips),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(a.isFinishing());

		// At 3.3.4 both checks pass and the tap returns push mode 1.
		camera.setVersion("3.3.4");
		a.findViewById(R.id.push_gif_layout).performClick();
		assertResult(a, "pushMode", 1);
	}

	@Test
	public void powerSaveShowsTheCameraSettingAndSavesTheSwitch() {
		// The camera reports power save on, so after the looper runs the switch starts checked.
		// Clicking it sends nothing: the camera still reads 1 after the failed save below.
		camera.setPowerSave(1);
		// The intent carries no cid, so the camera is chosen through AvsCameraSetHandler before
		// the screen starts.
		AvsCameraSetHandler.getInstance().setCid(1001);
		Activity a = start(PowerSaveActivity.class, new Intent());
		ShadowLooper.idleMainLooper();
		ToggleButton toggle = a.findViewById(R.id.powersave_switch);
		assertTrue(toggle.isChecked());
		toggle.performClick();

		// An offline save shows the request-failed toast and leaves the camera at 1.
		camera.setPresence(StreamerPresenceState.OFFLINE);
		a.findViewById(R.id.opt_linlayout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(a.getString(R.string.warnning_request_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, camera.getPowerSave());

		// Back online, the same save writes 0 to the camera, toasts success and closes the screen.
		camera.setPresence(StreamerPresenceState.ONLINE);
		a.findViewById(R.id.opt_linlayout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, camera.getPowerSave());
		assertEquals(a.getString(R.string.warnning_save_successfully), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void passwordMailChecksTheAddressAndTellsTheServerAnswer() {
		// An empty email extra leaves the field empty, so the first send only moves focus to it
		// and shows no toast.
		Activity a = start(UserGetPasswordToCidList.class, new Intent().putExtra("email_username", ""));
		EditText email = a.findViewById(R.id.email);
		View send = a.findViewById(R.id.athome_server_login);
		send.performClick();
		assertTrue(email.hasFocus());
		assertNull(ShadowToast.getTextOfLatestToast());

		email.setText("not-an-address");
		send.performClick();
		assertEquals(a.getString(R.string.warnning_email_address_validation), ShadowToast.getTextOfLatestToast());

		// A well-formed address goes to the server, whose answer comes later, so awaitToast polls
		// for the matching toast: unknown account first, then sent once the account exists.
		email.setText("ann@example.com");
		send.performClick();
		awaitToast(a.getString(R.string.warnning_invalid_account));

		AccountServer.addAccount("ann@example.com", "pw");
		send.performClick();
		awaitToast(a.getString(R.string.warnning_recommend_mail_result_sent));
	}

	@Test
	public void userInfoBindsAPhoneNumber() {
		AccountServer.addAccount("ann@example.com", "pw");
		// signIn returns 0 here for the right password.
		assertEquals(0, AtHomeHttpClient.getInstance().signIn("ann@example.com", "pw"));
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		assertEquals(info.getString(R.string.client_bindmobile_unbound), text(info, R.id.bind_info_tv));
		assertEquals(View.GONE, info.findViewById(R.id.update_phone_number).getVisibility());

		info.findViewById(R.id.bind_phone_layout).performClick();
		Intent bindIntent = shadowOf(info).getNextStartedActivity();
		// The default true in this lookup makes a missing extra fail the check, so the first
		// binding must be opened with update_phone_number set to false.
		assertFalse(bindIntent.getBooleanExtra("update_phone_number", true));
		Activity bind = start(BindPhoneNumberActivity.class, bindIntent);
		((EditText) bind.findViewById(R.id.zone_et)).setText("44");
		((EditText) bind.findViewById(R.id.phone_et)).setText("7700900123");
		// The bind screen finishes with the entered number, without the zone, as its phone_number
		// result.
		bind.findViewById(R.id.bind_btn).performClick();
		assertResult(bind, "phone_number", "7700900123");

		// Handing that result back shows the number and the update row. A fresh UserInfoActivity
		// shows the bound state too, so the binding outlives the screen that made it.
		shadowOf(info).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
		assertEquals("7700900123", text(info, R.id.phone_number_tv));
		assertEquals(View.VISIBLE, info.findViewById(R.id.update_phone_number).getVisibility());

		UserInfoActivity again = start(UserInfoActivity.class, new Intent());
		assertEquals(again.getString(R.string.client_bindmobile_bound), text(again, R.id.bind_info_tv));
		assertEquals("7700900123", text(again, R.id.phone_number_tv));
	}

	@Test
	public void gestureLockIsCreatedSwitchedAndChanged() {
		prefs("").edit().putString("useraccount", "Ann@Example.com").commit();
		SharedPreferences gestures = prefs("userGestureInfo");
		SecuritySetActivity security = start(SecuritySetActivity.class, new Intent());
		assertEquals(View.VISIBLE, security.findViewById(R.id.security_setting_layout).getVisibility());
		security.findViewById(R.id.creat_password_btn).performClick();
		Intent create = shadowOf(security).getNextStartedActivity();
		// Flag 1 opens the lock screen in create mode, where the same pattern is drawn twice
		// before it is saved.
		assertEquals(1, create.getIntExtra("gestruesettingFlag", 0));
		Activity lock = start(GestureLockViewActivity.class, create);
		tap(lock, "1235");
		tap(lock, "1235");
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		assertEquals("1235", gestures.getString("gesturekeyann@example.com", null));

		// After the create result the gesture row shows and the lock state is 1. Each toggle click
		// flips the state between 1 and 0, and while it is 0 the change-pattern button is gone.
		shadowOf(security).receiveResult(create, Activity.RESULT_OK, null);
		ToggleButton toggle = security.findViewById(R.id.getsuretoggle);
		assertEquals(View.VISIBLE, security.findViewById(R.id.gesture_set_layout).getVisibility());
		assertEquals(1, gestures.getInt("gesturelockstateann@example.com", 0));
		toggle.performClick();
		assertEquals(0, gestures.getInt("gesturelockstateann@example.com", 1));
		assertEquals(View.GONE, security.findViewById(R.id.update_password_btn).getVisibility());
		toggle.performClick();
		assertEquals(1, gestures.getInt("gesturelockstateann@example.com", 0));

		// Changing asks first for the old pattern: 9876 is refused as wrong and 1235 passes. The
		// new pattern is then drawn twice: 9876 then 9875 gives the mismatch toast, and 9876 twice
		// saves it and closes the screen.
		security.findViewById(R.id.update_password_btn).performClick();
		lock = start(GestureLockViewActivity.class, shadowOf(security).getNextStartedActivity());
		tap(lock, "9876");
		assertEquals(lock.getString(R.string.gesture_wrong), ShadowToast.getTextOfLatestToast());
		tap(lock, "1235");
		tap(lock, "9876");
		tap(lock, "9875");
		assertEquals(lock.getString(R.string.gesture_mismatch), ShadowToast.getTextOfLatestToast());
		tap(lock, "9876");
		tap(lock, "9876");
		assertTrue(lock.isFinishing());
		assertEquals("9876", gestures.getString("gesturekeyann@example.com", null));
	}

	@Test
	public void surveyOpensTheBuiltPageOnceAndCloses() {
		prefs("").edit().putString("local_cid", "1001").commit();
		// Opening the survey sets ShowUserSurveyState to false (read here with default true), so
		// it is not offered again.
		Activity survey = start(UserSurvey_.class, new Intent());
		assertFalse(prefs("").getBoolean("ShowUserSurveyState", true));
		survey.findViewById(R.id.btn_survey).performClick();
		Intent page = shadowOf(survey).getNextStartedActivity();
		String url = page.getStringExtra("url");
		// The page URL is relative: session, cid taken from local_cid, client and a code. The web
		// screen prefixes it with the server URL.
		assertTrue(url, url.startsWith("/survey?session=null&cid=1001&client=android&code="));
		Activity web = start(ShowWebViewActivity.class, page);
		assertEquals(server.url() + url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(web.getString(R.string.investview_top_label), text(web, R.id.titleText));
		survey.findViewById(R.id.image_close_btn).performClick();
		assertTrue(survey.isFinishing());
	}

	@Test
	public void recordedVideosOpenTheListWhenOnlineAndOfferTheCloud() {
		// Two SD recordings of different types, so the alarm list must filter down to the
		// PRERECORD one.
		camera.addSdRecording(0, "2024-05-01 10:00:00", "2024-05-01 10:05:00", RvsRecordType.TIMINGRECORD)
				.addSdRecording(0, "2024-05-01 11:00:00", "2024-05-01 11:01:00", RvsRecordType.PRERECORD);
		Activity a = recordings(StreamerPresenceState.ONLINE);
		// The buy-cloud row is visible because 1001 is not paid yet.
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_is_buy_could).getVisibility());
		a.findViewById(R.id.relayout_alarm_video).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(RvsRecordType.PRERECORD.intValue(), list.getIntExtra("video_type", -1));
		Activity videos = start(AtHomeCameraVideolistNaoCan.class, list);
		ShadowLooper.idleMainLooper();
		ListView rows = videos.findViewById(R.id.video_list);
		assertEquals(1, rows.getAdapter().getCount());
		// Each row joins the start and end times with " - ".
		assertEquals("2024-05-01 11:00:00 - 2024-05-01 11:01:00", rows.getAdapter().getItem(0));

		a.findViewById(R.id.opt_linlayout).performClick();
		Intent setting = shadowOf(a).getNextStartedActivity();
		assertEquals(AtHomeCameraServerSetting.class.getName(), setting.getComponent().getClassName());
		assertEquals("1001", setting.getStringExtra("cid"));

		// The intro page carries the app language. Paying while it is open and pressing back
		// returns RESULT_OK, and handing that back hides the buy row.
		a.findViewById(R.id.know_more_details).performClick();
		Intent intro = shadowOf(a).getNextStartedActivity();
		Activity web = start(ShowWebViewActivity.class, intro);
		assertEquals(server.url() + "/cloud/intro?version=1.0&lang=" + AppConstants.LANGUAGE_CODE,
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		AccountServer.setPaid("1001");
		web.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		shadowOf(a).receiveResult(intro, Activity.RESULT_OK, null);
		assertEquals(View.GONE, a.findViewById(R.id.user_is_buy_could).getVisibility());
	}

	@Test
	public void recordedVideosRefuseAnOfflineOrLockedCameraAndHideWhatItLacks() {
		// A wrong-password state passed in by the caller shows a dialog instead of opening the
		// list. Offline does the same and starts no screen.
		recordings(StreamerPresenceState.USRNAME_PWD_ERR).findViewById(R.id.relayout_time_recording_video).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.member_cid_status_wrong_password),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Activity offline = recordings(StreamerPresenceState.OFFLINE);
		offline.findViewById(R.id.relayout_time_recording_video).performClick();
		assertEquals(offline.getString(R.string.warnning_avs_state_offline),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(offline).getNextStartedActivity());

		// Streamer type 5 at 3.2.9 hides the settings row and the alarm list. At 3.10.0 the alarm
		// list shows, so versions compare part by part as numbers; as text "3.10" would sort
		// before "3.2".
		camera.setStreamerType(5).setVersion("3.2.9");
		Activity device = recordings(StreamerPresenceState.ONLINE);
		assertEquals(View.INVISIBLE, device.findViewById(R.id.opt_linlayout).getVisibility());
		assertEquals(View.GONE, device.findViewById(R.id.relayout_alarm_video).getVisibility());
		camera.setVersion("3.10.0");
		assertEquals(View.VISIBLE, recordings(StreamerPresenceState.ONLINE).findViewById(R.id.relayout_alarm_video).getVisibility());
		// Recreating the activity with the same intent, as on rotation, still shows the
		// timing-recording row.
		Activity rotated = Robolectric.buildActivity(RecordingVideoTypeList.class, device.getIntent()).setup().recreate().get();
		assertEquals(View.VISIBLE, rotated.findViewById(R.id.relayout_time_recording_video).getVisibility());

		// With the simulator emptied, cid 1001 is unknown, and create alone already finishes the
		// screen with the request-failed toast.
		CameraSimulator.reset();
		Activity unknown = Robolectric.buildActivity(RecordingVideoTypeList.class, new Intent().putExtra("cid", "1001"))
				.create().get();
		assertTrue(unknown.isFinishing());
		assertEquals(unknown.getString(R.string.warnning_request_failed), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the recording-type list for camera 1001 with the presence state as cid_statu.
	 */
	private Activity recordings(StreamerPresenceState state) {
		return start(RecordingVideoTypeList.class,
				new Intent().putExtra("cid", "1001").putExtra("cid_statu", state.intValue()));
	}

	/** Taps the dots with these numbers, then OK. */
	private static void tap(Activity lock, String dots) {
		LinearLayout grid = lock.findViewById(R.id.gesture_dots);
		for (char d : dots.toCharArray()) {
			// Dots '1' to '9' map to 0..8, three per row: '5' gives n=4, row 4/3=1, column 4%3=1;
			// '9' gives row 2, column 2.
			int n = d - '1';
			((LinearLayout) grid.getChildAt(n / 3)).getChildAt(n % 3).performClick();
		}
		lock.findViewById(R.id.opt_linlayout).performClick();
	}

	/**
	 * The value is compared by equals with the boxed extra, so an int extra must be checked with
	 * an int, not a long or a string.
	 */
	private static void assertResult(Activity a, String key, Object value) {
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(value, shadowOf(a).getResultIntent().getExtras().get(key));
	}

	private static void awaitToast(String text) {
		// Polls through Stand.await until the latest toast equals text, for answers that arrive
		// from the server later.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE, and these are the same files the screens read, so values written
		// here reach them.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}
}
