/*
 * Drives the server-side screens end to end under Robolectric. Each test seeds the home server,
 * preferences and saved servers through the Stand helpers, builds a screen, taps its views or list
 * rows, and checks the started intents, dialogs, toasts and database rows. Robolectric only
 * records the activities and services a screen starts, so each later screen is rebuilt here from
 * the captured intent; the flow runs launcher, server list, log-in, agent service and camera list
 * one step at a time. Network and broadcast results land later, so tests poll with await, which
 * idles the main looper between checks.
 */
package com.taltavik.athome.camera;

import static com.taltavik.athome.camera.Stand.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.taltavik.athome.camera.viewtools.NavigationPage;
import com.taltavik.athome.services.UpdateVersionInfoService;
import com.taltavik.standin.HomeServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerFlowTest {

	/**
	 * The launcher finishes at once after starting the server list activity and the version-info
	 * service, both read back from the shadow's queues of started components.
	 */
	@Test
	public void launcherOpensTheServerList() {
		LoadingActivity launcher = Robolectric.setupActivity(LoadingActivity.class);
		assertTrue(launcher.isFinishing());
		assertEquals(AtHomeCamera.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertEquals(UpdateVersionInfoService.class.getName(), shadowOf(launcher).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void serverListShowsTheSavedServersEditsRefreshesAndAsksBeforeExit() {
		home();
		// With no saved server, edit is disabled; the row is saved only after this screen is up.
		AtHomeCamera empty = Robolectric.setupActivity(AtHomeCamera.class);
		assertFalse(empty.findViewById(R.id.edit).isEnabled());
		saveCidServer(CID);
		// The notify broadcast carrying scid and index makes the open screen reload its list and
		// keep the cid; the reload is not immediate, so the count is awaited.
		empty.sendBroadcast(new Intent("com.taltavik.athome.camera.notifyReceiver").putExtra("scid", CID).putExtra("index", "1"));
		await(() -> empty.serverList.getAdapter().getCount() == 1);
		assertEquals(CID, empty.storedCid);

		// A screen created after the save sees the row at once. In edit mode a row tap opens the
		// edit screen instead of connecting, and passes the position as the string "0".
		AtHomeCamera servers = Robolectric.setupActivity(AtHomeCamera.class);
		assertTrue(servers.findViewById(R.id.edit).isEnabled());
		servers.findViewById(R.id.edit).performClick();
		tap(servers.serverList, 0);
		Intent edit = shadowOf(servers).getNextStartedActivity();
		assertEquals(AtHomeCameraEditCamera.class.getName(), edit.getComponent().getClassName());
		assertEquals("0", edit.getStringExtra("position"));
		assertEquals(CID, edit.getStringExtra("serv_cid"));

		// Back only asks first: the activity keeps running until the dialog's positive button is
		// pressed, and the finish is awaited because it can land after the click.
		servers.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(servers.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(servers::isFinishing);
	}

	@Test
	public void connectRefusesAnUnknownCidUsesTheCachedProxyAndTellsRelayErrors() {
		home();
		// Saved first, "999" is row 0; home() registered only CID with the web service, so that
		// tap ends in a plain alert rather than the progress dialog shown while checking.
		saveCidServer("999");
		saveCidServer(CID);
		AtHomeCamera servers = Robolectric.setupActivity(AtHomeCamera.class);
		tap(servers.serverList, 0);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(servers.getString(R.string.invalid_cid_to_connect), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(servers).getNextStartedActivity());

		// Both the web service and the cached proxy for CID point at loopback port 1. The log-in
		// intent carrying that proxy shows the cached value was taken, and the agent's connection
		// then fails with the socket message.
		prefs("webservice_ip", "127.0.0.1:1");
		prefs("proxy_" + CID, "127.0.0.1:1");
		tap(servers.serverList, 1);
		Intent login = awaitStarted(servers);
		assertEquals("127.0.0.1:1", login.getStringExtra("proxy"));
		AtHomeCameraLogin screen = Robolectric.buildActivity(AtHomeCameraLogin.class, login).setup().get();
		// The log-in screen only queues the agent service, so it is built from that intent and
		// started here by hand.
		AgentService agent = Robolectric.buildService(AgentService.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1).get();
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(screen.getString(R.string.network_socket_exception), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(agent.client);
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() {
		HomeServer home = home();
		saveCidServer(CID);
		// Changing admin's password on the server after the row was saved with "secret" makes the
		// relay log-in fail. logIn then returns null, since nothing was started, and the alert
		// shows the server's own refusal text.
		home.users.put("admin", "other");
		assertNull(logIn(Robolectric.setupActivity(AtHomeCamera.class)));
		assertEquals("Wrong user name or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void cameraListOpensTheTabsTheVideosAndTheMailSettings() {
		home();
		saveCidServer(CID);
		AtHomeCameraList list = Robolectric.buildActivity(AtHomeCameraList.class, logIn(Robolectric.setupActivity(AtHomeCamera.class))).setup().get();
		// On creation the camera list asks for a C2DM registration.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(list).getNextStartedService().getAction());
		// home() adds Door and Garden, so tapping index 1 opens the tab screen with camera_num 1
		// and tab_id 101.
		assertEquals(2, list.cameraListView.getAdapter().getCount());
		assertEquals("Garden", list.cameraListView.getAdapter().getItem(1));
		tap(list.cameraListView, 1);
		Intent tabs = shadowOf(list).getNextStartedActivity();
		assertEquals(AtHomeCameraMainTab.class.getName(), tabs.getComponent().getClassName());
		assertEquals(1, tabs.getIntExtra("camera_num", -1));
		assertEquals(101, tabs.getIntExtra("tab_id", -1));
		list.findViewById(R.id.cameralist_btn_videolist).performClick();
		// The video-list button passes camera_num 99.
		assertEquals(99, shadowOf(list).getNextStartedActivity().getIntExtra("camera_num", -1));
		list.findViewById(R.id.header_button_right).performClick();
		assertEquals(AtHomeCameraServerCustomSetting.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addSavesWhatTheServerTakesAndEditRewritesTheRow() {
		home();
		String ip = SERVER.host(), port = String.valueOf(SERVER.port());
		// A cid unknown to the web service is refused: the screen stays open, shows the failure
		// toast and saves no row.
		AtHomeCameraAddCamera refused = addByCid("999");
		assertFalse(refused.isFinishing());
		assertEquals(refused.getString(R.string.msg_tips_add_camera_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), rows());
		assertTrue(addByCid(CID).isFinishing());
		// By address with a wrong password the save fails, and only the cid row saved just before
		// remains, with serv_type 0.
		AtHomeCameraAddCamera host = Robolectric.setupActivity(AtHomeCameraAddCamera.class);
		host.findViewById(R.id.byip).performClick();
		type(host.getCurrentActivity(), R.id.ip_text, ip, R.id.port_text, port, R.id.user_text, "admin", R.id.pass_text, "wrong");
		// The earlier refusal left the same toast text, so it is reset and the check can only pass
		// on a toast from this save.
		ShadowToast.reset();
		host.findViewById(R.id.title_save).performClick();
		assertFalse(host.isFinishing());
		assertEquals(host.getString(R.string.msg_tips_add_camera_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(CID + " admin 0"), rows());

		host = Robolectric.setupActivity(AtHomeCameraAddCamera.class);
		host.findViewById(R.id.byip).performClick();
		// Saving empty address fields shows the incomplete-info alert before any connection. With
		// the right password the result is -1, RESULT_OK, and an address row "host:port admin 1"
		// is added.
		host.findViewById(R.id.title_save).performClick();
		assertEquals(host.getString(R.string.tip_incom_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		type(host.getCurrentActivity(), R.id.ip_text, ip, R.id.port_text, port, R.id.user_text, "admin", R.id.pass_text, "secret");
		host.findViewById(R.id.title_save).performClick();
		assertEquals(-1, shadowOf((Activity) host).getResultCode());
		assertEquals(Arrays.asList(CID + " admin 0", ip + ":" + port + " admin 1"), rows());

		AtHomeCamera servers = Robolectric.setupActivity(AtHomeCamera.class);
		servers.findViewById(R.id.edit).performClick();
		// Row 0 is the cid row. Its edit screen is filled with CID, and saving user "guest"
		// rewrites only the name column.
		tap(servers.serverList, 0);
		AtHomeCameraEditCamera edit = Robolectric.buildActivity(AtHomeCameraEditCamera.class, shadowOf(servers).getNextStartedActivity()).setup().get();
		assertEquals(CID, ((EditText) edit.getCurrentActivity().findViewById(R.id.cid_text)).getText().toString());
		type(edit.getCurrentActivity(), R.id.user_text, "guest");
		edit.findViewById(R.id.header_button_right).performClick();
		assertTrue(edit.isFinishing());
		tap(servers.serverList, 1);
		edit = Robolectric.buildActivity(AtHomeCameraEditCamera.class, shadowOf(servers).getNextStartedActivity()).setup().get();
		// After radio_button1, the new host with a wrong password keeps the screen open; with
		// "secret" it finishes. The row takes host localhost but keeps the old port and user
		// admin.
		edit.findViewById(R.id.radio_button1).performClick();
		type(edit.getCurrentActivity(), R.id.editcamera_ip, "localhost", R.id.camera_password, "wrong");
		edit.getCurrentActivity().findViewById(R.id.edit_camera_submit).performClick();
		assertFalse(edit.isFinishing());
		type(edit.getCurrentActivity(), R.id.camera_password, "secret");
		edit.getCurrentActivity().findViewById(R.id.edit_camera_submit).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList(CID + " guest 0", "localhost:" + port + " admin 1"), rows());
	}

	/**
	 * Fills the cid form with admin/secret and saves; the caller checks whether the screen
	 * finished and which toast it left.
	 */
	private static AtHomeCameraAddCamera addByCid(String cid) {
		AtHomeCameraAddCamera host = Robolectric.setupActivity(AtHomeCameraAddCamera.class);
		type(host.getCurrentActivity(), R.id.cid_text, cid, R.id.user_text, "admin", R.id.pass_text, "secret");
		host.findViewById(R.id.title_save).performClick();
		return host;
	}

	/**
	 * Takes alternating id and text, e.g. (R.id.user_text, "guest"). The count must be even, each
	 * id an Integer and each text a String, and each view must be an EditText, or a cast or index
	 * fails.
	 */
	private static void type(Activity page, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) page.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	@Test
	public void wizardStepsThroughThreeScreensAndAddsTheCamera() {
		home();
		NavigationPage wizard = Robolectric.setupActivity(NavigationPage.class);
		Button next = wizard.findViewById(R.id.navigation_next_button), back = wizard.findViewById(R.id.navigation_back_button);
		// Each page change is followed by idling the main looper, so work it posted runs before
		// the next click or check. Two nexts reach the last page, where the button reads done;
		// back brings next back.
		next.performClick();
		ShadowLooper.idleMainLooper();
		next.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(wizard.getString(R.string.done), next.getText().toString());
		back.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(wizard.getString(R.string.next), next.getText().toString());
		next.performClick();
		ShadowLooper.idleMainLooper();
		// "12a" is refused with the invalid-cid toast and the wizard stays. A valid CID finishes
		// it, opens the server list and saves a cid row.
		type(wizard, R.id.cid_edit_text, "12a", R.id.user_edit_text, "admin", R.id.pass_edit_text, "secret");
		next.performClick();
		assertEquals(wizard.getString(R.string.msg_tips_cid_is_invalid), ShadowToast.getTextOfLatestToast());
		type(wizard, R.id.cid_edit_text, CID);
		next.performClick();
		assertTrue(wizard.isFinishing());
		assertEquals(AtHomeCamera.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Arrays.asList(CID + " admin 0"), rows());

		// With guide set, the cid field is disabled, and three nexts neither finish the wizard nor
		// start anything.
		wizard = Robolectric.buildActivity(NavigationPage.class, new Intent().putExtra("guide", true)).setup().get();
		assertFalse(wizard.findViewById(R.id.cid_edit_text).isEnabled());
		for (int i = 0; i < 3; i++) {
			wizard.findViewById(R.id.navigation_next_button).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertFalse(wizard.isFinishing());
		assertNull(shadowOf(wizard).getNextStartedActivity());
	}

	@Test
	public void aboutUsOpensItsScreens() {
		AtHomeCameraAboutUs about = Robolectric.setupActivity(AtHomeCameraAboutUs.class);
		// The buttons and screens pair by index, so only the guide button, at index 2, must carry
		// guide=true.
		int[] buttons = { R.id.rate, R.id.privacy, R.id.guide, R.id.product, R.id.title_save };
		Class<?>[] screens = { RateActivity.class, PrivacyActivity.class, NavigationPage.class, ProductActivity.class, HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(about).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(i == 2, started.getBooleanExtra("guide", false));
		}
	}

	@Test
	public void c2dmKeepsTheIdAndAPushNotifiesAndRefreshes() {
		home();
		AtHomeCamera servers = Robolectric.setupActivity(AtHomeCamera.class);
		// C2DM broadcasts are addressed by the package as category. A registration_id is stored;
		// an unregistered extra clears it to "".
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(servers.getPackageName());
		servers.sendBroadcast(new Intent(registration).putExtra("registration_id", "reg-1"));
		ShadowLooper.idleMainLooper();
		assertEquals("reg-1", C2DMRegistration.getRegistrationId(servers));
		servers.sendBroadcast(new Intent(registration).putExtra("unregistered", "x"));
		ShadowLooper.idleMainLooper();
		assertEquals("", C2DMRegistration.getRegistrationId(servers));

		// The push text after "!" carries servercid and index. The message saves index "1" and the
		// cid, and posts notification 0, whose content intent opens the launcher.
		servers.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(servers.getPackageName())
				.putExtra("msg", "Motion at the door!servercid:" + CID + ",index:1"));
		ShadowLooper.idleMainLooper();
		assertEquals("1", servers.getSharedPreferences("", 0).getString("index", ""));
		assertEquals(CID, servers.storedCid);
		Notification posted = shadowOf((NotificationManager) servers.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(LoadingActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void connectLogsInThroughTheRelayAndOpensTheCameraList() {
		home();
		saveCidServer(CID);
		AtHomeCamera servers = Robolectric.setupActivity(AtHomeCamera.class);
		// A full relay log-in with the saved password. The camera list intent carries both names,
		// their count 2, the cid, and the server's host and port as two extras.
		Intent cameras = logIn(servers);
		assertEquals(AtHomeCameraList.class.getName(), cameras.getComponent().getClassName());
		assertEquals(Arrays.asList("Door", "Garden"), cameras.getStringArrayListExtra("camers"));
		assertEquals(2, cameras.getIntExtra("camer_number", 0));
		assertEquals(CID, cameras.getStringExtra("serv_cid"));
		assertEquals(SERVER.host() + ":" + SERVER.port(), cameras.getStringExtra("serv_ip") + ":" + cameras.getStringExtra("serv_port"));
	}
}
