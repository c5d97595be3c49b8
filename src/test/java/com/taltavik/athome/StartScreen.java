/*
 * Launches one screen of the app under Robolectric, with HomeServer, StandInServer and WebService
 * instances started first, and prints the screen the user would end up on as an indented view
 * tree. The first screen is the manifest's launcher or the one named by -Dscreen. Screens that
 * finish while starting another are followed, then any started services are run so that a screen
 * they open replaces the current one.
 */
package com.taltavik.athome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltavik.standin.HomeServer;
import com.taltavik.standin.StandInServer;
import com.taltavik.standin.WebService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (not part of the test suite): Robolectric, the host, starts the
 * manifest's launcher activity, or the screen named by -Dscreen with the extras of -Dextras
 * ("key=value;int:key=1;bool:key=true"), follows the screens it opens and prints the screen it
 * lands on: each visible view with its id and text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The stand-in servers, and the settings that point the app at them.
		StandInServer server = StandInServer.start();
		// The home server is given an admin login, two cameras with Door recording, and one video
		// with its picture, so the camera and video screens have content.
		HomeServer home = HomeServer.start();
		home.users.put("admin", "admin");
		home.addCamera("Door").recording = 1;
		home.addCamera("Garden");
		home.videos.add("door_0001.avi 12M");
		home.videos.add("door_0001.jpg 80K");
		WebService.start().addServer("1234567");
		// This is the same preferences file that ServerApi.checkCidServer reads webservice_ip
		// from, so cid checks go to this server.
		app.getSharedPreferences("", 0).edit().putString("webservice_ip", server.host() + ":" + server.port()).commit();
		app.getSharedPreferences("", 0).edit().putString("account_server", server.url()).commit();

		Intent intent;
		String screen = System.getProperty("screen", "");
		if (screen.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
			if (found.isEmpty()) {
				throw new IllegalStateException("no launcher activity: name a screen with -Dscreen=");
			}
			// The first activity that answers the launcher intent is taken.
			intent = main.setClassName(app, found.get(0).activityInfo.name);
		} else {
			intent = new Intent().setClassName(app, screen);
		}
		// Each extra is split at its first '=', so a value may itself contain '='; "int:port=81"
		// becomes the int extra port with 81, and parts without '=' are skipped.
		for (String extra : System.getProperty("extras", "").split(";")) {
			if (extra.contains("=")) {
				String key = extra.substring(0, extra.indexOf('='));
				String value = extra.substring(extra.indexOf('=') + 1);
				if (key.startsWith("int:")) {
					intent.putExtra(key.substring(4), Integer.parseInt(value));
				} else if (key.startsWith("bool:")) {
					intent.putExtra(key.substring(5), Boolean.parseBoolean(value));
				} else {
					intent.putExtra(key, value);
				}
			}
		}
		Activity activity = launch(intent);
		for (int i = 0; i < 5; i++) {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			// Only a screen that finishes while starting another counts as a hand-off; the
			// five-step cap stops a cycle of such screens from looping forever.
			if (next == null || next.getComponent() == null || !activity.isFinishing()) {
				break;
			}
			activity = launch(shadowOf(activity).getNextStartedActivity());
		}
		// The services the screens started run as the host runs them; a screen that one of them
		// opens (the update check's) comes on top.
		ShadowApplication host = shadowOf(app);
		boolean ran = false;
		// Each started service is created and given one start command on this thread; ran records
		// that at least one of them ran.
		for (Intent service; (service = host.getNextStartedService()) != null; ran = true) {
			Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
					.create().startCommand(0, 1);
		}
		// Only when a service ran, polls for up to five seconds for an activity one of them
		// started, then launches the first one found.
		for (long end = System.currentTimeMillis() + 5000; ran && System.currentTimeMillis() < end; Thread.sleep(100)) {
			Intent opened = host.getNextStartedActivity();
			if (opened != null) {
				activity = launch(opened);
				break;
			}
		}
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "");
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		// setup takes the activity through create, start and resume; idling the main looper then
		// runs the work posted during those steps, so the printed views reflect it.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Only positive ids are looked up; getResourceEntryName throws for ids that have no
		// resource name.
		if (view.getId() > 0) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException unnamed) {
				// ids made at run time have no name
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
