/*
 * Exercises three device-facing parts under Robolectric: the four-panel live view with its
 * pan/tilt pad, the ringtone recorder that records, renames and sends an MP3 to the camera, and
 * the upgrade screen that downloads through DownloadManager. setUp points the app at a
 * StandInServer, routes RxJava's computation scheduler to a TestScheduler so recording time moves
 * only when a test advances it, and feeds the microphone a steady tone; tearDown restores the
 * hooks. A DownloadManager shadow makes size columns readable as text. Asynchronous steps are
 * waited out by polling the main looper.
 */
package com.taltavik.athome.camera;

import static com.taltavik.athome.camera.Stand.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.taltavik.athome.manager.CidOperation;
import com.taltavik.athome.modelBean.enumType.TaltavikMusicCmdType;
import com.taltavik.athome.services.UpdateVersionInfoService;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SimCamera;
import com.taltavik.rvs.viewer.ui.GLLiveVideoView;
import com.taltavik.standin.StandInServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRingtoneUpdateTest.SizedDownloads.class)
public class LiveRingtoneUpdateTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Drives every computation-scheduler delay; record() advances it in place of seconds spent
	 * holding the button.
	 */
	private final TestScheduler rxTime = new TestScheduler();
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		app.getSharedPreferences("", 0).edit().putString("account_server", server.url()).commit();
		CameraSimulator.reset();
		// Must be set before any screen subscribes to a timer, or that timer would run on real
		// time.
		RxJavaHooks.setOnComputationScheduler(s -> rxTime);
		// the test's microphone: a tone, read at about the pace of a real one
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				for (int i = 0; i < size; i++) {
					// A sine of amplitude 8000, well inside the short range, with one cycle about
					// every 2π·8 ≈ 50 samples; the phase restarts at each read.
					data[offset + i] = (short) (8000 * Math.sin(i / 8.0));
				}
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		// Restores the default schedulers so the TestScheduler does not carry over into other
		// tests.
		RxJavaHooks.reset();
	}

	@Test
	public void fourScreenPlaysTheSavedCamerasAndThePadTurnsTheSelectedCamera() {
		SimCamera door = CameraSimulator.addCamera(1001, "door");
		CameraSimulator.addCamera(1002, "yard", StreamerPresenceState.OFFLINE, "1.0.0");
		// The database is opened below with flags 0, read-write without create, so the file must
		// already exist by then; the getAvsList call comes first.
		CidOperation.getInstance(app).getAvsList();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("athome.db").getPath(), null, 0);
		// Saves both cameras in SERVERS so the four-panel screen has panels 1 and 2 to fill.
		for (String cid : new String[] { "1001", "1002" }) {
			ContentValues row = new ContentValues();
			row.put("serv_cid", cid);
			row.put("serv_type", 0);
			db.insert("SERVERS", null, row);
		}
		db.close();
		Activity a = Robolectric.buildActivity(AtHomeCameraLiveForFourSreen_.class,
				AtHomeCameraLiveForFourSreen_.intent(app).get()).setup().get();
		ShadowLooper.idleMainLooper();
		GLLiveVideoView video = (GLLiveVideoView) ((ViewGroup) a.findViewById(R.id.surfaceview_layout_camera_1)).getChildAt(0);
		// Panel 1 plays the online door camera, panel 2 shows the offline warning for yard, and
		// panel 3, with no camera, shows its add-camera row.
		assertTrue(video.isPlaying());
		assertEquals(1001, video.getLinkedCid());
		assertEquals(a.getString(R.string.warnning_avs_state_offline), text(a, R.id.view_warn_2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.add_camera_livevideo_relayout_3).getVisibility());

		// Holding a direction moves the selected camera: left down sets pan to -1 and release
		// brings it back to 0; up sets tilt to 1.
		press(a, R.id.control_left_layout, MotionEvent.ACTION_DOWN);
		assertEquals(-1, door.getPtzPan());
		press(a, R.id.control_left_layout, MotionEvent.ACTION_UP);
		assertEquals(0, door.getPtzPan());
		press(a, R.id.control_up_layout, MotionEvent.ACTION_DOWN);
		assertEquals(1, door.getPtzTilt());

		// Selecting panel 2 marks it and sends the pad's commands to the offline camera, whose
		// request fails with a toast.
		a.findViewById(R.id.live_stream_relayout_2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.click_imageview_2).getVisibility());
		press(a, R.id.control_down_layout, MotionEvent.ACTION_DOWN);
		assertEquals(a.getString(R.string.warnning_request_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringtoneIsRecordedPlayedRenamedAndSavedAsStereoMp3OnTheCamera() {
		SimCamera door = CameraSimulator.addCamera(1001, "door");
		List<Message> answers = new ArrayList<Message>();
		// Holds record for 3 s of scheduler time; the play row appears and the take is the one
		// file in the ringtone folder.
		View root = showRingtone(answers).getView();
		record(root, 3);
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_play_container).getVisibility());
		File wav = ringtoneDir().listFiles()[0];

		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Captures the player the fragment creates; addMediaInfo gives the file a length of 3000
		// ms so Robolectric's player can prepare and play it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		root.findViewById(R.id.ll_play_container).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(players.get(0).isPlaying());

		root.findViewById(R.id.tv_music_title).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = rename.findViewById(R.id.et_voice_name);
		// A name with a slash is refused with a toast and the dialog stays open; a plain name
		// closes it.
		name.setText("door/bell");
		rename.findViewById(R.id.tv_confirm).performClick();
		assertEquals(app.getString(R.string.edit_voice_special_word), ShadowToast.getTextOfLatestToast());
		assertTrue(rename.isShowing());
		name.setText("Door bell");
		rename.findViewById(R.id.tv_confirm).performClick();
		assertFalse(rename.isShowing());

		root.findViewById(R.id.tv_save_record).performClick();
		// The save completes later. The handler then gets ADD_MP3_REQ with result 0, and the
		// camera holds the file under the new name plus ".mp3".
		await(() -> !answers.isEmpty());
		assertEquals(TaltavikMusicCmdType.ADD_MP3_REQ.intValue(), answers.get(0).what);
		assertEquals(0, answers.get(0).obj);
		byte[] mp3 = door.getAlarmMusic().get("Door bell.mp3");
		// In an MPEG audio frame header the first byte is 0xFF, and bits 7–6 of the fourth byte
		// give the channel mode, where 3 means single channel.
		assertEquals((byte) 0xFF, mp3[0]);
		assertNotEquals("the take is stereo", 3, (mp3[3] >> 6) & 3);
		// After a successful save the local take is deleted.
		assertEquals(0, ringtoneDir().list().length);
	}

	@Test
	public void aTakeOfUnderTwoSecondsIsRefusedAndCancelDeletesTheTake() {
		AtHomeCameraAlarmMusicFragment f = showRingtone(new ArrayList<Message>());
		View root = f.getView();
		// 1 s is refused as too short and shows no play row, while 2 s is accepted, so the limit
		// lies above 1 s and at most 2 s.
		record(root, 1);
		assertEquals(app.getString(R.string.warning_hold_to_talk_period_too_short), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, root.findViewById(R.id.ll_play_container).getVisibility());
		record(root, 2);
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_play_container).getVisibility());
		File dir = ringtoneDir();
		assertEquals(1, dir.list().length);

		// Cancel removes the whole ringtone folder, not only the take, and dismisses the fragment.
		root.findViewById(R.id.tv_cancle_record).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dir.exists());
		assertFalse(f.isAdded());
	}

	@Test
	public void theUpdateCheckOpensTheExpiryWhichBackCannotLeave() {
		// Starts the service with flags 0 and startId 1; its answer opens UpdateVersion through
		// the application, so the test waits for the next started activity.
		Robolectric.buildService(UpdateVersionInfoService.class).create().startCommand(0, 1);
		Intent shown = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(UpdateVersion.class.getName(), shown.getComponent().getClassName());
		assertEquals("1004", shown.getStringExtra("code"));
		UpdateVersion a = Robolectric.buildActivity(UpdateVersion.class, shown).setup().get();
		// Code 1004 shows the expired-version text and no cancel button, and the back key does not
		// close the screen.
		assertEquals(a.getString(R.string.experience_version_expire), text(a, R.id.newversion));
		assertEquals(View.GONE, a.findViewById(R.id.download_cancel).getVisibility());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
	}

	/** Robolectric's download cursor gives no sizes as text; the system's does. */
	@Implements(DownloadManager.class)
	public static class SizedDownloads extends ShadowDownloadManager {
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			// The status column is read as stored; every other column read as text comes from
			// getLong, e.g. a total size of 1000 becomes "1000".
			return new CursorWrapper(super.query(query)) {
				@Override
				public String getString(int column) {
					return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getString(column)
							: String.valueOf(getLong(column));
				}
			};
		}
	}

	@Test
	public void aForcedUpgradeDownloadsShowsProgressAndOffersInstall() {
		String url = server.url() + "/update/AtHome.apk";
		UpdateVersion a = upgrade(url, 16);
		// Code 1010 is a forced upgrade and shows the forced-upgrade text.
		assertEquals(a.getString(R.string.upgrade_force_content), text(a, R.id.version_message));
		a.findViewById(R.id.download_ok).performClick();
		// The request enqueued by download_ok is found through the screen's mDownloadId; the test
		// then sets its status and sizes.
		DownloadManager.Request request = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE))
				.getRequest(a.mDownloadId);
		assertEquals(url, shadowOf(request).getUri().toString());
		shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
		shadowOf(request).setTotalSize(1000);
		shadowOf(request).setBytesSoFar(400);
		ProgressBar bar = a.findViewById(R.id.download_progress);
		// 400 of 1000 bytes shows as progress 400.
		await(() -> bar.getProgress() == 400);

		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		await(() -> a.getString(R.string.download_sucess).equals(text(a, R.id.download_txt)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.download_btn).getVisibility());
		// On success the screen starts the installer itself with the APK MIME type.
		Intent install = await(() -> shadowOf(a).getNextStartedActivity());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aFailedOrUnstartedDownloadCanBeTriedAgain() {
		UpdateVersion a = upgrade(server.url() + "/update/AtHome.apk", 16);
		a.findViewById(R.id.download_ok).performClick();
		long first = a.mDownloadId;
		DownloadManager downloads = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		// A failed download turns the button into try-again, and pressing it enqueues a new
		// download with a new id.
		shadowOf(shadowOf(downloads).getRequest(first)).setStatus(DownloadManager.STATUS_FAILED);
		await(() -> a.getString(R.string.download_again).equals(text(a, R.id.download_btn)));
		a.findViewById(R.id.download_btn).performClick();
		assertNotEquals(first, (long) a.mDownloadId);

		// An empty URL also ends with the try-again button, with no download status set.
		UpdateVersion bad = upgrade("", 16);
		bad.findViewById(R.id.download_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, bad.findViewById(R.id.download_btn).getVisibility());
		assertEquals(bad.getString(R.string.download_again), text(bad, R.id.download_btn));
	}

	@Test
	public void downloadNeedsAnSdCardWithTenMegabytesFree() {
		// 9 MB free is refused with the low-space dialog, while 16 MB passes in the other tests; a
		// removed card gives its own dialog instead.
		UpdateVersion a = upgrade(server.url() + "/update/AtHome.apk", 9);
		a.findViewById(R.id.download_ok).performClick();
		assertEquals(a.getString(R.string.sd_size_less), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.findViewById(R.id.download_ok).performClick();
		assertEquals(a.getString(R.string.sd_card_not_exist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** UpdateVersion for a forced upgrade, on a mounted SD card with this many MB free. */
	private UpdateVersion upgrade(String url, int freeMb) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's StatFs uses a fixed 4096-byte block, so 256 blocks make 1 MB: freeMb 16
		// gives 4096 free blocks, and the total of 1<<16 blocks is 256 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 16, freeMb * 256, freeMb * 256);
		Intent intent = new Intent(app, UpdateVersion.class).putExtra("code", "1010").putExtra("title", "0.0.2")
				.putExtra("content", "").putExtra("downLoadurl", url);
		return Robolectric.buildActivity(UpdateVersion.class, intent).setup().get();
	}

	private AtHomeCameraAlarmMusicFragment showRingtone(final List<Message> answers) {
		// A bare Activity hosts the dialog fragment, which is shown through its platform
		// FragmentManager.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtHomeCameraAlarmMusicFragment f = AtHomeCameraAlarmMusicFragment.newInstance();
		// Each message is copied with Message.obtain because the original is recycled once
		// handleMessage returns.
		f.setData("1001", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		});
		f.show(host.getFragmentManager(), "ringtone");
		ShadowLooper.idleMainLooper();
		return f;
	}

	/** Holds the record button for this many seconds of the countdown, then lets go. */
	private void record(View root, int seconds) {
		// The long click starts the take, and the tip turns invisible once recording runs.
		// Scheduler time then moves by the given seconds before ACTION_UP ends the take; the tip's
		// return marks it handled.
		View hold = root.findViewById(R.id.iv_hold_record);
		View tip = root.findViewById(R.id.tv_record_tip);
		hold.performLongClick();
		await(() -> tip.getVisibility() == View.INVISIBLE);
		rxTime.advanceTimeBy(seconds, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		await(() -> tip.getVisibility() == View.VISIBLE);
	}

	private File ringtoneDir() {
		return app.getDir("AtHomeRingtone", Context.MODE_PRIVATE);
	}

	/**
	 * Sends a bare touch of the given action at 0,0, then runs the main looper so the screen has
	 * reacted before the test checks it.
	 */
	private static void press(Activity a, int id, int action) {
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void await(java.util.function.BooleanSupplier done) {
		// Maps true to Boolean.TRUE and false to null so the generic loop keeps polling.
		await(() -> done.getAsBoolean() ? Boolean.TRUE : null);
	}

	/** Idles the main Looper until the supplier gives a value (at most 20 s). */
	private static <T> T await(Supplier<T> value) {
		// 1000 rounds with a 20 ms sleep give the 20 s limit, plus the time spent idling.
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			T v = value.get();
			if (v != null) {
				return v;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
