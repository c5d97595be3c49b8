/*
 * Log-in takes two hops. onCreate shows a progress dialog, registers proxyReceiver for a broadcast
 * from this app and starts AgentService with the server's proxy and cid. The reply carries either
 * an error string id or the server's ip and port; on success the login request runs with that
 * address. onResult parses the text reply line by line. Only a reply without an error line
 * replaces the static connection and opens the camera list with the names, ip, port and cid.
 */
package com.taltavik.athome.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.taltavik.athome.camera.util.NumberParser;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.task.ResultListener;
import com.taltavik.athome.task.TaskCallback;
import com.taltavik.athome.task.TaskRunner;
import com.taltavik.athome.util.Logger;

import java.util.ArrayList;

/**
 * Connects to a saved cid server: AgentService finds the server's address through the proxy, then
 * this screen logs in there with the server's user and password, keeps what the server tells in
 * the static session (connection) and opens the server's camera list.
 */
public class AtHomeCameraLogin extends BaseActivity implements TaskCallback, ResultListener {
	/** The session of the server logged in to last. */
	public static Connection connection = new Connection();

	/**
	 * A session is always built whole in onResult and then swapped in, so readers never see a
	 * half-filled one.
	 */
	static class Connection {
		ServerInfo info = new ServerInfo();
		Status status = new Status();
	}

	static class Status {
		int code;
	}

	static class ServerInfo {
		CameraInfo[] cameras = new CameraInfo[0];
		String mailEnabled = "0";
		String pushEnabled = "0";
		String mailAddress = "";
		int permission;
	}

	/**
	 * resolutions has one slot per comma part of the size field, but only the first
	 * resolutionCount slots are filled.
	 */
	static class CameraInfo {
		String name;
		char resolution;
		int[][] resolutions;
		int resolutionCount;
		char frameRate;
		char imageQuality;
		char recording;
		int[][] schedules = new int[2][2];
		byte[] motionSettings = new byte[15];
	}

	/**
	 * The extras that started this screen. proxy, serv_cid, username and password are read from
	 * them.
	 */
	private Bundle server;
	private String ip;
	private String port;

	private final BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters on its first delivery, so only one reply is handled per
			// screen.
			unregisterReceiver(this);
			int error = intent.getIntExtra("error_resId", 0);
			if (error != 0) {
				dismissDialog();
				showMessage(error);
			} else {
				ip = intent.getStringExtra("ip");
				port = intent.getStringExtra("port");
				TaskRunner.start(AtHomeCameraLogin.this, AtHomeCameraLogin.this, AtHomeCameraLogin.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		server = getIntent().getExtras();
		progressDialogs();
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		ContextCompat.registerReceiver(this, proxyReceiver, new IntentFilter("com.taltavik.athome.camera.proxyReceiver"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
		startService(new Intent(this, AgentService.class).putExtra("proxy", server.getString("proxy"))
				.putExtra("cid", server.getString("serv_cid")));
	}

	@Override
	public Object runInBackground() {
		// The reply, or null when nothing came back, is what onResult receives.
		return Logger.request(ip, port, "login", "&user=" + server.getString("username") + "&pass=" + server.getString("password"));
	}

	@Override
	public void onResult(Object result) {
		dismissDialog();
		if (result == null) {
			showMessage(R.string.network_socket_exception);
			return;
		}
		Connection session = new Connection();
		ArrayList<CameraInfo> cameras = new ArrayList<CameraInfo>();
		ArrayList<String> names = new ArrayList<String>();
		for (String line : ((String) result).split("\n")) {
			// For "status=3" the key is "status" and the value "3". A line without '=' gets an
			// empty key and is ignored.
			String key = line.substring(0, Math.max(0, line.indexOf('=')));
			String value = line.substring(line.indexOf('=') + 1);
			// An error line stops parsing. The previous connection stays, and the list is not
			// opened.
			if (key.equals("error")) {
				openDialogMessage(R.string.error, value);
				return;
			} else if (key.equals("status")) {
				session.status.code = NumberParser.parseInt(value);
			} else if (key.equals("permission")) {
				session.info.permission = NumberParser.parseInt(value);
			} else if (key.equals("mail")) {
				session.info.mailEnabled = value;
			} else if (key.equals("push")) {
				session.info.pushEnabled = value;
			} else if (key.equals("mail_address")) {
				session.info.mailAddress = value;
			} else if (key.equals("camera")) {
				// The -1 limit keeps trailing empty fields, so a camera line whose size list is
				// empty still has its eighth field.
				cameras.add(camera(value.split(";", -1)));
				names.add(cameras.get(cameras.size() - 1).name);
			}
		}
		session.info.cameras = cameras.toArray(new CameraInfo[0]);
		// The session is published only after every line has been read.
		connection = session;
		Intent intent = new Intent(this, AtHomeCameraList.class);
		intent.putExtra("camer_number", names.size());
		intent.putExtra("serv_ip", ip);
		intent.putExtra("serv_port", port);
		intent.putExtra("serv_cid", server.getString("serv_cid"));
		intent.putStringArrayListExtra("camers", names);
		startActivity(intent);
		finish();
	}

	/** name;resolution;frame rate;quality;recording;4 schedule seconds;15 motion bytes;WxH,... */
	private static CameraInfo camera(String[] fields) {
		CameraInfo camera = new CameraInfo();
		camera.name = fields[0];
		camera.resolution = (char) NumberParser.parseInt(fields[1]);
		camera.frameRate = (char) NumberParser.parseInt(fields[2]);
		camera.imageQuality = (char) NumberParser.parseInt(fields[3]);
		camera.recording = (char) NumberParser.parseInt(fields[4]);
		String[] schedules = fields[5].split(",");
		for (int i = 0; i < 4; i++) {
			// Index i maps to [i/2][i%2], so the four values fill [0][0], [0][1], [1][0] and
			// [1][1] in that order.
			camera.schedules[i / 2][i % 2] = NumberParser.parseInt(schedules[i]);
		}
		String[] motion = fields[6].split(",");
		// The motion field must hold at least 15 comma-separated values; fewer throw an index
		// exception.
		for (int i = 0; i < 15; i++) {
			camera.motionSettings[i] = (byte) NumberParser.parseInt(motion[i]);
		}
		String[] sizes = fields[7].split(",");
		camera.resolutions = new int[sizes.length][];
		for (String size : sizes) {
			// For example, "640x480,bad,320x240" gives [[640,480],[320,240],null] with
			// resolutionCount 2.
			if (size.contains("x")) {
				camera.resolutions[camera.resolutionCount++] = new int[] { NumberParser.parseInt(size.split("x")[0]),
						NumberParser.parseInt(size.split("x")[1]) };
			}
		}
		return camera;
	}
}
