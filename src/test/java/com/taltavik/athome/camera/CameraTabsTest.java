/*
 * Drives the camera tabs and the server setting screens against a HomeServer, checking what they
 * show and what reaches the server. logIn signs in once per test and keeps the intent it gets in
 * cameras; open builds AtHomeCameraMainTab from that intent's server address with a camera number
 * and tab_id, and close tears that activity down after each test. Steps that wait on server
 * replies go through await, and values pass between screens through AtHomeCameraLogin.connection,
 * which several tests read and change directly.
 */
package com.taltavik.athome.camera;

import static com.taltavik.athome.camera.Stand.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltavik.standin.HomeServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTabsTest {
	private HomeServer home;
	/**
	 * The intent from Stand.logIn; its serv_ip and serv_port extras address the home server for
	 * every screen opened here.
	 */
	private Intent cameras;
	private ActivityController<AtHomeCameraMainTab> tabs;

	/** Logs in to the stand-in's home server as the server list does and opens the camera tabs at tab_id. */
	private AtHomeCameraMainTab open(int tabId) {
		return open(tabId, 0);
	}

	/**
	 * tab_id 100, 101 and 102 open the video list, live camera and settings tabs, as
	 * tabIdsOpenTheirTabsAndTheHeaderFollows checks.
	 */
	private AtHomeCameraMainTab open(int tabId, int camera) {
		logIn();
		Intent intent = new Intent().putExtra("serv_ip", cameras.getStringExtra("serv_ip"))
				.putExtra("serv_port", cameras.getStringExtra("serv_port")).putExtra("camera_num", camera).putExtra("tab_id", tabId);
		tabs = Robolectric.buildActivity(AtHomeCameraMainTab.class, intent).setup();
		return tabs.get();
	}

	private void logIn() {
		// The guard lets a test call logIn before open and still sign in only once; the home
		// server and the saved cid server are set up on that first call.
		if (cameras == null) {
			home = home();
			saveCidServer(CID);
			cameras = Stand.logIn(Robolectric.setupActivity(AtHomeCamera.class));
		}
	}

	@After
	public void close() {
		if (tabs != null) {
			// open replaces tabs each time, so only the latest activity is torn down here; a test
			// that calls close between opens relies on this.
			tabs.pause().stop().destroy();
		}
	}

	private static String page(Activity screen) {
		// Reads the text of the first child of the content frame, where AtHomeCameraServerSetting
		// shows its summary.
		return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void liveTabShowsFramesTogglesRecordingAndSendsPanTiltZoom() {
		AtHomeCameraTabCamera camera = (AtHomeCameraTabCamera) open(101).getCurrentActivity();
		assertEquals(camera.getString(R.string.recording_status_off), text(camera, R.id.recording_status));
		// Waits until the image no longer comes from R.drawable.tab1 and the toggle is enabled
		// before clicking it.
		await(() -> camera.recordToggle.isEnabled() && shadowOf(camera.imageView.getDrawable()).getCreatedFromResId() != R.drawable.tab1);
		assertFalse(camera.loadingDialog.isShowing());
		camera.recordToggle.performClick();
		await(() -> home.cameras.get(0).recording == 1 && camera.recordToggle.isEnabled());
		assertEquals(camera.getString(R.string.recording_status_recording), text(camera, R.id.recording_status));
		assertEquals(R.drawable.icon_recording_on, shadowOf(camera.recordIcon.getDrawable()).getCreatedFromResId());
		// The client's own copy of the camera info must follow the recording state on the server.
		assertEquals(1, AtHomeCameraLogin.connection.info.cameras[0].recording);

		// A fling of 160 right and 8 down, another of 8 right and 80 up, then a pinch widening
		// from 100 to 150 must reach the server as pan 20, tilt -10 and zoom 15.
		camera.onFling(touch(MotionEvent.ACTION_DOWN, 0, 0), touch(MotionEvent.ACTION_UP, 160, 8), 0, 0);
		camera.onFling(touch(MotionEvent.ACTION_DOWN, 0, 0), touch(MotionEvent.ACTION_UP, 8, -80), 0, 0);
		// The action packs pointer index 1 into the pointer-down code, so the second finger lands
		// at the given spread.
		camera.onTouch(camera.imageView, pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
		camera.onTouch(camera.imageView, pinch(MotionEvent.ACTION_MOVE, 150));
		await(() -> home.cameras.get(0).pan == 20 && home.cameras.get(0).tilt == -10 && home.cameras.get(0).zoom == 15);
	}

	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private static MotionEvent pinch(int action, float spread) {
		// The first pointer stays at the origin and the second sits spread pixels along x, so
		// spread is the distance between the fingers.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[1].x = spread;
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void settingsTabShowsTheCameraAndSavesThePendingValues() {
		AtHomeCameraMainTab main = open(102);
		AtHomeCameraTabSetting tab = (AtHomeCameraTabSetting) main.getCurrentActivity();
		// The values shown come from the home server's first camera: 640X480 at 10 frames, a
		// schedule from 01:00 to 02:00, a second schedule unset, and a motion window at level 3.
		assertEquals("Door 640X480 10", text(tab, R.id.camera_name_in_right) + " " + text(tab, R.id.resolution_text) + " "
				+ text(tab, R.id.frame_rate_text));
		assertEquals("01:00:00-02:00:00 Unset 08:00:00-09:30:00 Level 3", text(tab, R.id.schedule_start_text0) + "-"
				+ text(tab, R.id.schedule_end_text0) + " " + text(tab, R.id.schedule_end_text1) + " " + text(tab, R.id.motion_start_text0)
				+ "-" + text(tab, R.id.motion_end_text0) + " " + text(tab, R.id.motion_level_text0));
		// The unset second schedule row starts hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.schedule_row1).getVisibility());

		tab.findViewById(R.id.camera_rename).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.edt_new_name)).setText("Porch");
		rename.findViewById(R.id.btn_confirm).performClick();
		tab.findViewById(R.id.resolution_row).performClick();
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of this camera's resolution list is 320X240.
		shadowOf(sizes).clickOnItem(1);
		sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("320X240", text(tab, R.id.resolution_text));

		tab.findViewById(R.id.schedule_toggle1).performClick();
		tab.findViewById(R.id.schedule_row1).performClick();
		// The picker is built from the intent the tab started, and its result is handed back to
		// the tab by hand with request code 2.
		AtHomeCameraTimeRange picker = Robolectric.buildActivity(AtHomeCameraTimeRange.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		((TimePicker) picker.findViewById(R.id.time_start)).setCurrentHour(10);
		((TimePicker) picker.findViewById(R.id.time_end)).setCurrentHour(11);
		((TimePicker) picker.findViewById(R.id.time_end)).setCurrentMinute(30);
		picker.findViewById(R.id.time_ok).performClick();
		tab.onActivityResult(2, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("10:00:00 11:30:00", text(tab, R.id.schedule_start_text1) + " " + text(tab, R.id.schedule_end_text1));

		tab.findViewById(R.id.motion_level_text0).performClick();
		AtHomeCameraTriggerSensitivity levels = Robolectric.buildActivity(AtHomeCameraTriggerSensitivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		ListView rows = levels.findViewById(R.id.listview);
		// Row 2 is checked for level 3, so rows are levels counted from one, and tapping row 7
		// gives Level 8.
		assertTrue(((CheckedTextView) rows.getAdapter().getView(2, null, rows)).isChecked());
		tap(rows, 7);
		tab.onActivityResult(5, Activity.RESULT_OK, shadowOf(levels).getResultIntent());
		assertEquals("Level 8", text(tab, R.id.motion_level_text0));
		tab.findViewById(R.id.motion_toggle0).performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.motion_row0_displayed).getVisibility());

		// A motion value of -1 reaches the server as 255, the unsigned value of that byte, as the
		// last element checked below shows.
		AtHomeCameraLogin.connection.info.cameras[0].motionSettings[14] = -1;
		main.findViewById(R.id.header_button_right).performClick();
		await(() -> "Porch".equals(home.cameras.get(0).name));
		HomeServer.Camera saved = home.cameras.get(0);
		// Schedules are saved in seconds of the day: 01:00 is 3600, 02:00 is 7200, 10:00 is 36000
		// and 11:30 is 41400.
		assertEquals("1 10 50 [3600, 7200, 36000, 41400]", saved.resolution + " " + saved.frameRate + " " + saved.imageQuality + " "
				+ Arrays.toString(saved.schedules));
		assertEquals("[0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 255]", Arrays.toString(saved.motion));
		assertEquals("Porch", AtHomeCameraLogin.connection.info.cameras[0].name);
		assertEquals(1, AtHomeCameraLogin.connection.info.cameras[0].resolution);
		assertEquals(tab.getString(R.string.send_custom_param_successful), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resolutionsAreListedForTheCameraShown() {
		// Logs in first so the second camera's resolution list can be replaced before the settings
		// tab reads it; three pairs give three choices.
		logIn();
		AtHomeCameraLogin.CameraInfo garden = AtHomeCameraLogin.connection.info.cameras[1];
		garden.resolutions = new int[][] { { 1280, 720 }, { 640, 480 }, { 320, 240 } };
		garden.resolutionCount = 3;
		AtHomeCameraTabSetting tab = (AtHomeCameraTabSetting) open(102, 1).getCurrentActivity();
		tab.findViewById(R.id.resolution_row).performClick();
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	@Test
	public void videoListsLoadPagesAndPlayTheTappedVideo() {
		AtHomeCameraTabVideolist tab = (AtHomeCameraTabVideolist) open(100).getCurrentActivity();
		// The first page shows 28 rows with the footer visible; its button brings the total to 32,
		// after which the footer is gone.
		await(() -> tab.listView.getAdapter().getCount() == 28);
		assertEquals(View.VISIBLE, tab.footerView.getVisibility());
		tab.loadMoreButton.performClick();
		await(() -> tab.listView.getAdapter().getCount() == 32);
		assertEquals(View.GONE, tab.footerView.getVisibility());
		// Rows map to files by position: row 30 plays v29.avi, and in the full list below row 2
		// plays v01.avi.
		tap(tab.listView, 1);
		assertEquals(tab.getString(R.string.net_local_can_only_play_pictures), ShadowToast.getTextOfLatestToast());
		tap(tab.listView, 30);
		Intent play = shadowOf(tab).getNextStartedActivity();
		assertEquals(playVideoView.class.getName(), play.getComponent().getClassName());
		assertEquals(tab.baseUrl + "v29.avi", play.getStringExtra("url"));

		// The full list is built from a copy of the tab's intent, so it reaches the same server.
		ActivityController<AtHomeCameraVideolist> shown = Robolectric.buildActivity(AtHomeCameraVideolist.class, new Intent(tab.getIntent())).setup();
		AtHomeCameraVideolist all = shown.get();
		await(() -> all.listView.getAdapter().getCount() == 28);
		all.loadMoreButton.performClick();
		await(() -> all.listView.getAdapter().getCount() == 32);
		// Pausing and resuming reloads the first page, dropping back from 32 rows to 28.
		shown.pause().resume();
		await(() -> all.listView.getAdapter().getCount() == 28);
		tap(all.listView, 2);
		assertEquals(tab.baseUrl + "v01.avi", shadowOf(all).getNextStartedActivity().getStringExtra("url"));
		all.findViewById(R.id.btn_servsetting).performClick();
		assertEquals(AtHomeCameraServerSetting.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mailAndPushSettingsSendWhatIsSetOrTellTheRefusal() {
		logIn();
		// Opened with the login intent itself; the mail address row stays hidden until the mail
		// toggle is on.
		AtHomeCameraServerCustomSetting setting = Robolectric.buildActivity(AtHomeCameraServerCustomSetting.class, cameras).setup().get();
		assertEquals(View.GONE, setting.mailAddressRow.getVisibility());
		setting.mailToggle.performClick();
		assertEquals(View.VISIBLE, setting.mailAddressRow.getVisibility());
		setting.mailAddressText.performClick();
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.txt_iss22)).setText("me@example.com");
		address.findViewById(R.id.btn_send3).performClick();
		// Clicking serv_custom_txt_comment sends a test mail, which the server records under the
		// typed address.
		setting.findViewById(R.id.serv_custom_txt_comment).performClick();
		await(() -> !home.testMails.isEmpty());
		assertEquals(Arrays.asList("me@example.com"), home.testMails);
		setting.pushToggle.performClick();
		setting.findViewById(R.id.cmd_save_param).performClick();
		await(setting::isFinishing);
		// After saving, push and mail are both on at the server, with the address stored.
		assertEquals("1 1 me@example.com", home.push + " " + home.mail + " " + home.mailAddress);
		assertEquals(setting.getString(R.string.send_custom_param_successful), ShadowToast.getTextOfLatestToast());

		// With permission 0 the save is refused: a failure toast appears and the screen stays
		// open.
		AtHomeCameraLogin.connection.info.permission = 0;
		setting = Robolectric.buildActivity(AtHomeCameraServerCustomSetting.class, cameras).setup().get();
		setting.findViewById(R.id.cmd_save_param).performClick();
		assertEquals(setting.getString(R.string.send_custom_param_unsuccessful), ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
	}

	@Test
	public void serverSettingShowsTheServerOrTheCid() {
		open(100).findViewById(R.id.header_button_setting).performClick();
		AtHomeCameraServerSetting setting = Robolectric.buildActivity(AtHomeCameraServerSetting.class,
				shadowOf((Activity) tabs.get()).getNextStartedActivity()).setup().get();
		String address = cameras.getStringExtra("serv_ip") + ":" + cameras.getStringExtra("serv_port");
		// Opened with a server address, the page lists the server and each camera's recording
		// state; opened with only a cid, it shows that cid.
		assertEquals("Server " + address + "\nDoor: Not recording\nGarden: Not recording", page(setting).trim());
		setting = Robolectric.buildActivity(AtHomeCameraServerSetting.class, new Intent().putExtra("cid", CID)).setup().get();
		assertEquals("cid " + CID, page(setting));
	}

	@Test
	public void tabIdsOpenTheirTabsAndTheHeaderFollows() {
		AtHomeCameraMainTab main = open(102);
		assertTrue(main.getCurrentActivity() instanceof AtHomeCameraTabSetting);
		assertEquals(main.getString(R.string.setting_title), text(main, R.id.header_title));
		assertTrue(main.findViewById(R.id.header_button_right).isShown());
		// close is called between opens so each tabs activity is destroyed before the next one
		// replaces it in the field.
		close();
		main = open(101);
		assertTrue(main.getCurrentActivity() instanceof AtHomeCameraTabCamera);
		assertEquals(main.getString(R.string.camera_title), text(main, R.id.header_title));
		assertFalse(main.findViewById(R.id.header_button_right).isShown());
		close();
		main = open(100);
		assertTrue(main.getCurrentActivity() instanceof AtHomeCameraTabVideolist);
		ImageButton setting = main.findViewById(R.id.header_button_setting);
		assertTrue(setting.isShown());
		setting.performClick();
		Intent started = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(AtHomeCameraServerSetting.class.getName(), started.getComponent().getClassName());
		assertEquals(cameras.getStringExtra("serv_port"), started.getStringExtra("serv_port"));
		// Switching tabs with their buttons must update the title and the header buttons just as
		// opening at that tab does.
		main.findViewById(R.id.tab_setting).performClick();
		assertTrue(main.getCurrentActivity() instanceof AtHomeCameraTabSetting);
		assertEquals(main.getString(R.string.setting_title), text(main, R.id.header_title));
		assertTrue(main.findViewById(R.id.header_button_right).isShown());
		main.findViewById(R.id.tab_camera).performClick();
		assertEquals(main.getString(R.string.camera_title), text(main, R.id.header_title));
		assertFalse(main.findViewById(R.id.header_button_setting).isShown());
		main.findViewById(R.id.tab_videolist).performClick();
		assertTrue(main.findViewById(R.id.header_button_setting).isShown());
	}
}
