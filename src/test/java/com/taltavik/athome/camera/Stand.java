package com.taltavik.athome.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.taltavik.athome.core.ServerContract;
import com.taltavik.athome.util.DatabaseHelper;
import com.taltavik.athome.util.ServerApi;
import com.taltavik.standin.HomeServer;
import com.taltavik.standin.StandInServer;
import com.taltavik.standin.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The server flow's stand-ins for the tests (a home server behind cid 1234567 with user
 * admin/secret), and the screen helpers that every test uses.
 */
public final class Stand {
	/**
	 * The only cid handed to the web service. Tests use "999" as one it does not know.
	 */
	static final String CID = "1234567";
	/**
	 * Started once, when the class loads, and shared by every test.
	 */
	static final StandInServer SERVER = StandInServer.start();

	private Stand() {
	}

	/** Door (schedule 01:00-02:00, motion 08:00-09:30 at sensitivity 70) and Garden; 30 videos, even ones "2M". */
	static HomeServer home() {
		HomeServer home = HomeServer.start();
		// Cleared first, so each test sees only what is set up here.
		home.clear();
		home.users.put("admin", "secret");
		HomeServer.Camera door = home.addCamera("Door");
		// Schedule times are in seconds: 3600 is 01:00 and 7200 is 02:00.
		door.schedules[0] = 3600;
		door.schedules[1] = 7200;
		// Start h, m, s, end h, m, s, then sensitivity: 08:00:00 to 09:30:00 at 70.
		int[] motion = { 8, 0, 0, 9, 30, 0, 70 };
		System.arraycopy(motion, 0, door.motion, 0, motion.length);
		home.addCamera("Garden");
		for (int i = 0; i < 30; i++) {
			// v00.avi to v29.avi. Even indexes get "2M" and odd ones "80K", 15 of each.
			home.videos.add(String.format("v%02d.avi %s", i, i % 2 == 0 ? "2M" : "80K"));
		}
		WebService.start().addServer(CID);
		prefs("webservice_ip", SERVER.host() + ":" + SERVER.port());
		return home;
	}

	static void prefs(String key, String value) {
		// commit rather than apply, so the value is written before the screen that reads it
		// starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit().putString(key, value).commit();
	}

	static void saveCidServer(String cid) {
		new DatabaseHelper(RuntimeEnvironment.getApplication());
		ServerApi.insertCidServer("admin", "secret", cid, "1");
		DatabaseHelper.closeDatabase();
	}

	/** "servname name serv_type" of each saved server. */
	static List<String> rows() {
		new DatabaseHelper(RuntimeEnvironment.getApplication());
		List<String> rows = new ArrayList<>();
		try (Cursor c = DatabaseHelper.query(ServerContract.SERVERS, "_id asc")) {
			while (c.moveToNext()) {
				// Columns 1, 2 and 7 are read by position, so this depends on the SERVERS column
				// order.
				rows.add(c.getString(1) + " " + c.getString(2) + " " + c.getString(7));
			}
		}
		DatabaseHelper.closeDatabase();
		return rows;
	}

	static void await(BooleanSupplier done) {
		// Polls up to 300 times with 20 ms sleeps, about 6 s, idling the looper each round. The
		// last check fails the test if the condition still does not hold.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	/** The text of the screen's text view. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the screen with the intent, through its visible state. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent awaitStarted(Activity activity) {
		// peek waits without taking the intent off the queue, so the intent returned is the one
		// awaited.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void tap(ListView list, int position) {
		// Builds a fresh row view for the click. The id passed equals the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the saved cid server, connects through the relay with the password saved and returns what the log-in screen started. */
	static Intent logIn(AtHomeCamera servers) {
		tap(servers.serverList, 0);
		AtHomeCameraLogin login = Robolectric.buildActivity(AtHomeCameraLogin.class, awaitStarted(servers)).setup().get();
		Robolectric.buildService(AgentService.class, shadowOf(login).getNextStartedService()).create().startCommand(0, 1);
		// Stops on either outcome: the screen finishing, or a dialog that is not the progress one.
		// On failure the result is null.
		await(() -> login.isFinishing() || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(login).getNextStartedActivity();
	}
}
