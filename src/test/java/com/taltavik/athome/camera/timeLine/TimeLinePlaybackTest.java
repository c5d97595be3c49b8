/*
 * Drives the SD-card timeline screen and the cloud timeline screen under Robolectric against the
 * simulated camera service. setUp registers an SD camera and a cloud camera with recordings on two
 * days of the current month. Each test opens a screen and then clicks, drags, taps the calendar or
 * advances simulated playback, idling the main looper after each step. It then checks what the
 * first child of the video layout plays, from which camera, and what the clock shows. The helpers
 * build both screens and their intents, switch cameras, drag the timeline, tap calendar cells and
 * fetch the video view.
 */
package com.taltavik.athome.camera.timeLine;

import static com.taltavik.athome.camera.Stand.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.taltavik.athome.camera.LocalVideoList;
import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.cloud.CloudMoreVideoActivity_;
import com.taltavik.athome.camera.cloud.CloudTimeLineActivity_;
import com.taltavik.athome.view.CalendarView;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SimCamera;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.BaseGLVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeLinePlaybackTest {
	/** The 1st and 2nd of this month, so that the calendar shows them. */
	private static final String DAY1, DAY2;
	static {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Locale.US fixes the digits the formatter writes, whatever the default locale of the
		// machine running the tests.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		DAY1 = f.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		DAY2 = f.format(c.getTime());
	}

	/**
	 * Camera 2001. Tests change its card, camera count and recordings before opening a screen, and
	 * each screen reads them when it loads.
	 */
	private SimCamera sd;
	/**
	 * Camera 3001, at firmware 3.3.5; one test lowers the version before opening the screen.
	 */
	private SimCamera cloud;

	@Before
	public void setUp() {
		// The simulator is used through static calls, so it is reset before each test and both
		// cameras are added again.
		CameraSimulator.reset();
		// DAY2 ends with the 10:00 to 10:05 record, which is where the screen starts. The single
		// event picture at 10:04:31 falls inside that record and gives the "1 events" count.
		sd = CameraSimulator.addCamera(2001, "yard").setSdCard(true)
				.addSdRecording(0, DAY1 + " 07:00:00", DAY1 + " 07:10:00", RvsRecordType.TIMINGRECORD)
				.addSdRecording(0, DAY2 + " 08:00:00", DAY2 + " 08:10:00", RvsRecordType.TIMINGRECORD)
				.addSdRecording(0, DAY2 + " 10:00:00", DAY2 + " 10:05:00", RvsRecordType.PRERECORD)
				.addEventPicture(0, DAY2 + " 10:04:31", null);
		// The cloud intent's videodate of 09:01:00 lies inside f1 (09:00 to 09:05). f2 is the only
		// PRERECORD record.
		cloud = CameraSimulator.addCamera(3001, "door").setVersion("3.3.5")
				.addCloudRecord(0, DAY2 + " 09:00:00", DAY2 + " 09:05:00", RvsRecordType.TIMINGRECORD, "f1")
				.addCloudRecord(0, DAY2 + " 12:00:00", DAY2 + " 12:10:00", RvsRecordType.PRERECORD, "f2");
	}

	@Test
	public void sdTimelineLoadsTheLastDayPlaysFollowsTheClockAndPicksDaysFromTheCalendar() {
		Activity a = sdScreen();
		// The screen opens on DAY2, the later of the two days with recordings.
		assertEquals(DAY2, text(a, R.id.tv_currentdate));
		assertEquals("1 events", text(a, R.id.tv_alarmcount));
		assertPlaying(a, DAY2 + " 10:00:00", 0);
		// 3000 ms of simulated playback, once the looper has run, moves the clock from 10:00:00 to
		// 10:00:03.
		CameraSimulator.advancePlayback(3000);
		ShadowLooper.idleMainLooper();
		assertEquals("10:00:03", text(a, R.id.tv_currenttime));

		// The same button toggles: the first click pauses and the second resumes.
		a.findViewById(R.id.rl_pause).performClick();
		assertTrue(video(a).isPaused());
		a.findViewById(R.id.rl_pause).performClick();
		assertTrue(video(a).isPlaying());

		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// substring(2) drops the first two year digits and "20" puts them back, so the name starts
		// with DAY2 as yyyyMMdd. 100431 is the event picture's time of 10:04:31.
		assertTrue(new File(((TimeLineViewEx) a.findViewById(R.id.timeLineView)).getIconDir(DAY2), "20"
				+ DAY2.substring(2).replace("-", "") + "_100300_100431.jpg").isFile());

		a.findViewById(R.id.relayout_selectTime).performClick();
		// The date picker opens as a popup window, so the calendar is looked up in the latest
		// popup's content.
		CalendarView calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.calendar_view);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts Sunday as 1, so this index puts the 1st in the first row of a grid
		// that begins on Sunday. For example, a Wednesday (4) gives index 3.
		tapCell(calendar, first.get(Calendar.DAY_OF_WEEK) - 1);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(DAY1, text(a, R.id.tv_currentdate));
		assertPlaying(a, DAY1 + " 07:00:00", 0);
	}

	@Test
	public void scrollingPlaysTheRecordThereOrTheNextWithinReachAndTheSoundChoiceIsKept() throws InterruptedException {
		Activity a = sdScreen();
		// The sound choice is stored under the camera id. The default of true passed to getBoolean
		// makes the check fail if nothing was written.
		a.findViewById(R.id.rl_timeline_voice).performClick();
		assertFalse(video(a).isSoundOn());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SOUNDINFO", 0).getBoolean("2001", true));

		// A link error from the SDK's thread that is handled after the drag released the view.
		BaseGLVideoView linked = video(a);
		// join makes the break finish before the drag begins.
		Thread sdk = new Thread(() -> linked.breakLink(AbstractMediaView.LinkCameraError.STREAMER_OFFLINE));
		sdk.start();
		sdk.join();
		// 08:05 lies inside the 08:00 to 08:10 record, so playback starts exactly there, and sound
		// stays off on the new stream.
		drag(a, DAY2 + " 08:05:00");
		assertPlaying(a, DAY2 + " 08:05:00", 0);
		assertFalse(video(a).isSoundOn());
		// 09:55 is in no record. The 10:00 record starts five minutes later and plays from its
		// start.
		drag(a, DAY2 + " 09:55:00");
		assertPlaying(a, DAY2 + " 10:00:00", 0);
		// Nothing on this camera lies at 09:00 or close after it, so no video view remains and the
		// tip shows.
		drag(a, DAY2 + " 09:00:00");
		assertNull(video(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_tip).getVisibility());

		// At the end of a record the next later one plays.
		drag(a, DAY2 + " 08:09:30");
		// 30 s of playback from 08:09:30 passes the record's end at 08:10:00.
		CameraSimulator.advancePlayback(30000);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(DAY2 + " 10:00:00", video(a).getPlaybackStartTime());
	}

	@Test
	public void captureWritesAPictureAndOffersTheAlbum() {
		Activity a = sdScreen();
		a.findViewById(R.id.rl_timeline_capture).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.record_capture_prompt_layout).getVisibility());
		a.findViewById(R.id.record_capture_prompt_look).performClick();
		// Type 2 is what the album screen receives. Building that screen from the same intent
		// shows the one captured picture.
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(2, album.getIntExtra("type", 0));
		ListView pictures = (ListView) ((ViewGroup) Robolectric.buildActivity(LocalVideoList.class, album).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, pictures.getAdapter().getCount());
	}

	@Test
	public void aCameraWithoutSdCardWarnsAndOneWithSeveralCamerasSwitches() {
		// Without a card the screen only warns and never adds a video view.
		sd.setSdCard(false);
		Activity a = sdScreen();
		assertEquals(a.getString(R.string.warnning_sd_card_not_found), ShadowToast.getTextOfLatestToast());
		assertNull(video(a));

		// A second camera with a record at 11:00; the switch picks list position 1.
		sd.setSdCard(true).setCamCount(2).addSdRecording(1, DAY2 + " 11:00:00", DAY2 + " 11:30:00", RvsRecordType.TIMINGRECORD);
		a = sdScreen();
		switchCamera(a);
		assertPlaying(a, DAY2 + " 11:00:00", 1);
	}

	@Test
	public void cloudTimelinePlaysTheGivenVideoAndItsClockRunsOnAfterACameraSwitch() {
		cloud.setCamCount(2).addCloudRecord(1, DAY2 + " 13:00:00", DAY2 + " 13:10:00", RvsRecordType.TIMINGRECORD, "f3");
		// Record type 0, with the start point taken from videodate.
		Activity a = cloudScreen(0).get();
		assertPlaying(a, DAY2 + " 09:01:00", 0);
		a.findViewById(R.id.rl_pause).performClick();
		assertTrue(video(a).isPaused());
		a.findViewById(R.id.opt_linlayout).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(CloudMoreVideoActivity_.class.getName(), more.getComponent().getClassName());
		// The date extra is DAY2 without dashes, the same form cloudIntent sends.
		assertEquals(DAY2.replace("-", ""), more.getStringExtra("date"));

		// The switch happens while paused. The new stream still plays, and its clock advances 2 s
		// with 2000 ms of playback.
		switchCamera(a);
		assertPlaying(a, DAY2 + " 13:00:00", 1);
		CameraSimulator.advancePlayback(2000);
		ShadowLooper.idleMainLooper();
		assertEquals("13:00:02", text(a, R.id.tv_currenttime));
	}

	@Test
	public void aScreenLeftBeforeItsVideoStartsOpensNoStreamUntilItIsBack() {
		ActivityController<TimeLineRecordActivity_> sdc = Robolectric.buildActivity(TimeLineRecordActivity_.class,
				new Intent().putExtra("cid", "2001")).setup();
		ActivityController<CloudTimeLineActivity_> cloudc = Robolectric.buildActivity(CloudTimeLineActivity_.class,
				cloudIntent(0)).setup();
		// Both screens stop before the looper runs their posted start-up work, so no stream may
		// open while they are stopped.
		sdc.pause().stop();
		cloudc.pause().stop();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(video(sdc.get()));
		assertNull(video(cloudc.get()));
		sdc.start().resume();
		cloudc.start().resume();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertPlaying(sdc.get(), DAY2 + " 10:00:00", 0);
		assertPlaying(cloudc.get(), DAY2 + " 09:01:00", 0);
	}

	@Test
	public void oldCloudFirmwareOpensTheRecordsOfTheTypeByFile() {
		cloud.setVersion("3.3.4");
		// At 3.3.4 only the records of the requested type are listed. Only f2 is PRERECORD, so
		// playback starts at 12:00 and not at the 09:01 videodate.
		Activity a = cloudScreen(RvsRecordType.PRERECORD.intValue()).get();
		assertEquals(1, ((CloudTimeLineViewEx) a.findViewById(R.id.timeLineView)).timeLineRecordList.size());
		assertPlaying(a, DAY2 + " 12:00:00", 0);
	}

	@Test
	public void rotationShowsTheVideoFullScreenAndPortraitBringsTheTimelineBack() {
		ActivityController<?>[] screens = { Robolectric.buildActivity(TimeLineRecordActivity_.class,
				new Intent().putExtra("cid", "2001")).setup(), cloudScreen(0) };
		for (ActivityController<?> c : screens) {
			Activity a = (Activity) c.get();
			a.findViewById(R.id.rl_full_screen).performClick();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
			// Requesting an orientation changes no resources by itself, so the test sets the
			// qualifiers and delivers the configuration change.
			RuntimeEnvironment.setQualifiers("+land");
			c.configurationChange();
			assertEquals(View.GONE, a.findViewById(R.id.rl_timeline_container).getVisibility());
			assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

			a.findViewById(R.id.rl_full_screen).performClick();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
			RuntimeEnvironment.setQualifiers("+port");
			c.configurationChange();
			assertEquals(View.VISIBLE, a.findViewById(R.id.rl_timeline_container).getVisibility());
			// The masked flag is 0 once portrait clears full screen.
			assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private static Activity sdScreen() {
		Activity a = Robolectric.buildActivity(TimeLineRecordActivity_.class, new Intent().putExtra("cid", "2001")
				.putExtra("camera_name", "yard")).setup().get();
		// Two seconds of idling let the screen's posted loading and stream start complete before a
		// test looks at it.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return a;
	}

	/**
	 * Returns the controller so tests can drive lifecycle and configuration changes. Like
	 * sdScreen, it idles two seconds first.
	 */
	private static ActivityController<CloudTimeLineActivity_> cloudScreen(int recordType) {
		ActivityController<CloudTimeLineActivity_> c = Robolectric.buildActivity(CloudTimeLineActivity_.class,
				cloudIntent(recordType)).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return c;
	}

	private static Intent cloudIntent(int recordType) {
		// videodate is yyyyMMdd followed by 090100, meaning 09:01:00.
		return new Intent().putExtra("cid", "3001").putExtra("date", DAY2.replace("-", ""))
				.putExtra("videodate", DAY2.replace("-", "") + "090100").putExtra("recordType", recordType);
	}

	private static void switchCamera(Activity a) {
		a.findViewById(R.id.athome_up_down).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.relayout_alert).getVisibility());
		ListView list = a.findViewById(R.id.cameraListView);
		// Position 1 is the second camera, whose title reads Cam1.
		list.performItemClick(null, 1, 1);
		assertEquals("Cam1", text(a, R.id.titleText));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Drags the timeline until the time is under its line, then lets go. */
	private static void drag(Activity a, String time) {
		BaseTimeLineView line = a.findViewById(R.id.timeLineView);
		// The finger goes down at y=1000 and moves by the time's distance from scrollY. For
		// example, a position of 1500 with scrollY 1200 gives to=700, a travel of 300 pixels up.
		int to = 1000 - (int) (line.getPositionByTime(time) - line.getScrollY());
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1000, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, to, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
		// Idling lets the release's seek and any stream restart finish.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private static void tapCell(View calendar, int index) {
		// 700 pixels wide gives seven columns of 100. The height spec of 0 is UNSPECIFIED.
		calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0);
		calendar.layout(0, 0, 700, 600);
		// The touch goes to the cell's centre. For example, index 10 is column 3, row 1, touched
		// at (350, 150).
		float x = (index % 7) * 100 + 50;
		float y = (index / 7) * 100 + 50;
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void assertPlaying(Activity a, String from, int camIndex) {
		BaseGLVideoView video = video(a);
		assertNotNull(video);
		assertEquals(from, video.getPlaybackStartTime());
		assertEquals(camIndex, video.getLinkedCamIndex());
		assertTrue(video.isPlaying());
		// substring(11) cuts the "yyyy-MM-dd " prefix, leaving HH:mm:ss.
		assertEquals(from.substring(11), text(a, R.id.tv_currenttime));
	}

	private static BaseGLVideoView video(Activity a) {
		ViewGroup layout = a.findViewById(R.id.glsurfaceviewlayout);
		// An empty layout means no stream is open, and tests check for that through null.
		return layout.getChildCount() == 0 ? null : (BaseGLVideoView) layout.getChildAt(0);
	}
}
