/*
 * Starts a connection agent in the background and reports, by broadcast, the address a viewer
 * should use to reach a camera. onStartCommand reads a proxy "host:port" and a destination id from
 * the intent, then hands this object to TaskRunner as both TaskCallback and ResultListener.
 * runInBackground loads the agent id and password from the "AgentPrefs" preferences, or registers
 * with the proxy and stores them first. It then starts an AgentClient thread, blocks on the
 * AgentService.class monitor, and calls requestConnection with the shared params map. onResult
 * reads params to choose a local, p2p or loopback address and broadcasts it with the mapped error
 * string id.
 */
package com.taltavik.athome.camera;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.taltavik.athome.camera.util.NumberParser;
import com.taltavik.athome.core.AgentClient;
import com.taltavik.athome.util.Logger;
import com.taltavik.athome.core.NetAddress;
import com.taltavik.athome.task.ResultListener;
import com.taltavik.athome.task.TaskCallback;
import com.taltavik.athome.task.TaskRunner;

import java.util.HashMap;

public class AgentService extends Service implements TaskCallback,
		ResultListener {
	private static String logTag = "AgentsStarter";
	/**
	 * Ids are kept as numbers with hyphens removed, so "123-456" becomes 123456; agentCid comes
	 * from preferences or registration, destCid from the start intent.
	 */
	private Long agentCid = null;
	private Long destCid = null;
	private String cidPassword = null;

	private SharedPreferences prefs;

	/**
	 * 0 means success; the negative codes set by connect or register are mapped to errorResId in
	 * runInBackground.
	 */
	private int errorCode = 0;
	/**
	 * Stays 0 when no error code matches; it is broadcast as "error_resId" in onResult.
	 */
	private int errorResId = 0;
	private String proxyAddress;
	AgentClient client = null;

	/**
	 * The same map is passed to client.requestConnection and later read by onResult for the
	 * connection type and addresses.
	 */
	private HashMap params = new HashMap();
	/**
	 * True only between onCreate and onDestroy, so a result arriving after the service is
	 * destroyed sends no broadcast.
	 */
	private boolean started = false;

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("AgentPrefs", MODE_PRIVATE);
		started = true;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent must carry "proxy" and "cid" extras; a cid such as "12-34" parses to 1234,
		// and any other non-digit text throws NumberFormatException.
		proxyAddress = intent.getStringExtra("proxy");
		destCid = java.lang.Long.parseLong(intent.getStringExtra("cid")
				.replaceAll("-", ""));
		// The service passes itself as context, background callback and result listener.
		TaskRunner.start(this, this, this);
		// The service is not recreated after being killed, which also
		// avoids a null intent on restart.
		return START_NOT_STICKY;
	}

	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.close();
			client.stop();
		}
		started = false;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public final Object runInBackground() {
		String cid = null;
		// The "register" flag picks between reusing stored credentials and registering a new agent
		// id.
		boolean registered = prefs.getBoolean("register", false);
		// proxyAddress must be "host:port"; without a colon, serverAddress[1] and hostPort[1] throw
		// ArrayIndexOutOfBoundsException.
		String[] serverAddress = proxyAddress.split(":");
		if (registered) {
			Logger.log(Log.DEBUG, logTag, "----registered-----");
			cid = prefs.getString("agent_cid", null);
			if (cid == null) {
				// A registered flag with no stored id is reported as the web service error and
				// ends the task without a client.
				errorCode = -1017;
				errorResId = R.string.network_web_service_exception;
				return null;
			}
			agentCid = java.lang.Long.parseLong(cid.replaceAll("-", ""));
			cidPassword = prefs.getString("cid_password", null);
		} else {
			Logger.log(Log.DEBUG, logTag, "----need register-----");
			String addr = serverAddress[0];
			String port = serverAddress[1];
			AgentClient agentClient = new AgentClient(addr,
					port);
			// connect and register return 0 on success; any other value ends up in errorCode.
			int retCode = agentClient.connect();
			if (retCode == 0) {
				retCode = agentClient.register();
				if (retCode != 0) {
					agentClient.close();
				} else {
					agentClient.close();
					// The stored id is read back from preferences and parsed, so agentCid always
					// matches what was saved.
					SharedPreferences prefs = getSharedPreferences("AgentPrefs",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("register", true);
					editor.putString("agent_cid", agentClient.getCid().toString());
					editor.putString("cid_password", agentClient.getPassword());
					editor.commit();
					cid = prefs.getString("agent_cid", null);
					if (cid == null) {
						// An id that cannot be read back is reported as -1017, the same code as a
						// missing stored id.
						retCode = -1017;
					} else {
						agentCid = java.lang.Long.parseLong(cid.replaceAll("-",
								""));
					}
					cidPassword = prefs.getString("cid_password", null);
				}
			}
			// errorCode is only assigned on the registration path; on the stored-credential path
			// it keeps its previous value, 0 for a fresh service.
			errorCode = retCode;
		}
		// Each known code selects a string resource; an unknown nonzero code leaves errorResId as
		// it was but still stops before the relay client.
		if (errorCode == -1017) {
			errorResId = R.string.network_web_service_exception;
		}
		if (errorCode == -1006) {
			errorResId = R.string.network_socket_exception;
		}
		if (errorCode == -1008) {
			errorResId = R.string.network_socket_timeout;
		}
		if (errorCode == -1012) {
			errorResId = R.string.network_invalid_camera_password;
		}
		if (errorCode == -1013) {
			errorResId = R.string.network_device_bind_limit;
		}
		if (errorCode == -1015) {
			errorResId = R.string.network_camera_signal_upper_limit;
		}
		if (errorCode == -1009) {
			errorResId = R.string.camera_socket_exception;
		}
		if (errorCode == -1010) {
			errorResId = R.string.camera_socket_timeout;
		}
		if (errorCode == -1014) {
			errorResId = R.string.network_not_permit_to_signal_camera;
		}
		if (errorCode == -1011) {
			errorResId = R.string.camera_cannot_found;
		}
		if (errorCode == -1007) {
			errorResId = R.string.network_connection_drop;
		}
		Log.i("AgentService", "startworker: use proxy from web proxy allocate "
				+ proxyAddress);
		String[] hostPort = proxyAddress.split(":");
		String addr = hostPort[0];
		int port = NumberParser.parseInt(hostPort[1]);
		// A failed registration is reported without a relay client.
		if (errorCode != 0) {
			return null;
		}
		// The relay client authenticates with the agent id and password obtained above, on the
		// same proxy host and port.
		client = new AgentClient(addr, port, agentCid,
				cidPassword);
		new Thread(client).start();
		// Blocks until another thread calls notify on AgentService.class; an interrupt is only
		// printed, and the code still goes on to requestConnection.
		synchronized (AgentService.class) {
			try {
				Log.i("AgentService",
						"-------------------------wait--------------------------");
				AgentService.class.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		client.requestConnection(destCid, params);
		return null;
	}

	public final void onResult(Object result) {
		if (!started) {
			return;
		}
		String ip;
		String port;
		if (params != null) {
			// Address choice: "use_local" true uses "paddr", otherwise a "p2p" byte of 1 uses
			// "p2p_addr", otherwise the loopback host with the "local_port" string.
			Object useLocalValue = params.get("use_local");
			boolean use_local = false;
			if (useLocalValue != null) {
				use_local = ((Boolean) useLocalValue).booleanValue();
			}
			if (use_local) {
				ip = ((NetAddress) params
						.get("paddr")).getHost();
				port = ((NetAddress) params
						.get("paddr")).getPort() + "";
				Logger.log(Log.DEBUG, logTag, "connect type : local");
			} else {
				if ((params.get("p2p") != null)
						&& (((Byte) params.get("p2p")).byteValue() == 1)) {
					ip = ((NetAddress) params.get("p2p_addr"))
							.getHost();
					port = ((NetAddress) params
							.get("p2p_addr")).getPort() + "";
					Logger.log(Log.DEBUG, logTag, "connect type : p2p");
				} else {
					ip = "127.0.0.1";
					port = (String) params.get("local_port");
					Logger.log(Log.DEBUG, logTag, "connect type : turn1");
				}
			}
		} else {
			ip = "127.0.0.1";
			port = (String) params.get("local_port");
			Logger.log(Log.DEBUG, logTag, "connect type : turn2");
		}
		Intent intent = new Intent();
		// Receivers of this action get "ip", "port" as a string and "error_resId"; a nonzero id
		// signals that registration failed.
		intent.setAction("com.taltavik.athome.camera.proxyReceiver");
		intent.putExtra("ip", ip);
		intent.putExtra("port", port + "");
		intent.putExtra("error_resId", errorResId);
		sendBroadcast(intent);
		Logger.log(Log.DEBUG, logTag, "get ip and port from service , will use ip:" + ip
				+ " port:" + port);
	}
}
