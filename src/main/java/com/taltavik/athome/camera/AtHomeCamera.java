/*
 * Lists the saved cameras from the local database and lets the user add, edit or connect to one.
 * Tapping a row in edit mode opens the edit screen. In normal mode, a type-0 server gets a proxy
 * address from WebServiceClient in the background; onResult caches that address in preferences
 * under "proxy_" plus the server cid. It then opens AtHomeCameraLogin with the server bundle, the
 * proxy and the row position. Results from the add and edit screens reload the list. The notify
 * receiver is registered in onStart and unregistered in onStop.
 */
package com.taltavik.athome.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.util.NetworkChecker;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.util.DatabaseHelper;
import com.taltavik.athome.util.Logger;
import com.taltavik.athome.util.ServerApi;
import com.taltavik.athome.core.ServerContract;
import com.taltavik.athome.task.ResultListener;
import com.taltavik.athome.task.TaskCallback;
import com.taltavik.athome.task.TaskRunner;
import com.taltavik.athome.webservice.WebServiceClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AtHomeCamera extends BaseActivity implements
		AdapterView.OnItemClickListener, TaskCallback, ResultListener {
	ListView serverList;
	boolean editMode;
	ServerListAdapter serverAdapter;
	private ToggleButton editToggle;
	/**
	 * connecting blocks a second proxy lookup while one is running; onItemClick sets it and
	 * onResult clears it.
	 */
	boolean pending = false;
	Resources resources = null;
	String progressMessage;
	boolean enabled = true;
	private boolean connecting = false;
	String storedCid = "";
	BroadcastReceiver notifyReceiver = new NotifyReceiver(this);
	/**
	 * webserviceIp and serverCid are set in onItemClick just before the background task reads them
	 * in runInBackground.
	 */
	private String webserviceIp;
	private String serverCid;
	/**
	 * Bundle of the tapped server; onResult adds "proxy" to it before passing it to the login
	 * screen.
	 */
	private Bundle serverArgs = null;
	private int selectedPosition = 0;

	ProgressDialog progressDialog = null;

	/**
	 * Builds one Bundle of string values per row of the servers table, ordered by ascending _id,
	 * then closes the cursor and database; with no rows it returns an empty list.
	 */
	final List loadServers() {
		Logger.log(Log.DEBUG, "AtHomeCamera", "getData() ...");
		List servers = new ArrayList();
		// The instance is discarded; it is created before the static query and paired with
		// closeDatabase at the end.
		new DatabaseHelper(this);
		Cursor cursor = DatabaseHelper
				.query(ServerContract.SERVERS, "_id asc");
		while (cursor.moveToNext()) {
			Bundle server = new Bundle();
			server.putString("user_id",
					cursor.getString(cursor.getColumnIndex("_id")));
			server.putString("servname",
					cursor.getString(cursor.getColumnIndex("servname")));
			server.putString("username",
					cursor.getString(cursor.getColumnIndex("name")));
			server.putString("password",
					cursor.getString(cursor.getColumnIndex("password")));
			server.putString("serv_cid",
					cursor.getString(cursor.getColumnIndex("serv_cid")));
			server.putString("serv_ip",
					cursor.getString(cursor.getColumnIndex("serv_ip")));
			server.putString("serv_port",
					cursor.getString(cursor.getColumnIndex("serv_port")));
			server.putString("serv_type",
					cursor.getString(cursor.getColumnIndex("serv_type")));
			server.putString("rem_pw",
					cursor.getString(cursor.getColumnIndex("rem_pw")));
			servers.add(server);
		}
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		DatabaseHelper.closeDatabase();
		return servers;
	}

	/**
	 * Runs off the UI thread with the web service address and server cid captured in onItemClick.
	 */
	public final Object runInBackground() {
		return WebServiceClient
				.getInstance().getProxy(webserviceIp, serverCid);
	}

	public final void onResult(Object result) {
		String proxy = (String) result;
		connecting = false;
		// The preferences file named "" is the one onCreate and onItemClick also use.
		SharedPreferences settings = super.getSharedPreferences("", MODE_PRIVATE);
		if ((proxy == null) || (proxy.trim().equals(""))) {
			proxy = settings.getString("proxy_" + serverCid, "");
			if ("error_invalid_cid".equals(proxy)) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showMessage(R.string.invalid_cid_to_connect);
				return;
			}
			serverArgs.putString("proxy", proxy);
		} else {
			serverArgs.putString("proxy", proxy);
			settings.edit().putString("proxy_" + serverCid, proxy).commit();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The cache is checked again so that a fresh reply of "error_invalid_cid", which was just
		// stored, also shows the invalid-cid message instead of opening login.
		if ("error_invalid_cid".equals(settings.getString("proxy_" + serverCid,
				""))) {
			showMessage(R.string.invalid_cid_to_connect);
		} else {
			Intent intent = new Intent(this, AtHomeCameraLogin.class);
			intent.putExtras(serverArgs);
			intent.putExtra("position", selectedPosition);
			startActivity(intent);
		}
	}

	/**
	 * Any returning child leaves edit mode; request codes 1, 2 and 3 reload the list only on
	 * RESULT_OK.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any returning child resets edit mode and the toggle, whatever its result.
		editMode = false;
		serverAdapter.notifyDataSetChanged();
		editToggle.setChecked(false);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Request code 1 expects "cid", "user" and "pass" extras; the server is inserted
				// with type "1" only when the check returns 0, and the list is reloaded either
				// way.
				String cid = intent.getExtras().getString("cid");

				String user = intent.getExtras().getString("user");

				String pass = intent.getExtras().getString("pass");
				Logger.log(Log.DEBUG, "AtHomeCamera",
						" cid=" + cid + " user=" + user);

				int rt = ServerApi.checkCidServer(user, pass, cid, "1");
				Logger.log(Log.DEBUG, "AtHomeCamera", "rt=" + rt);
				if (rt == 0) {
					new DatabaseHelper(this);
					ServerApi.insertCidServer(user, pass, cid, "1");
					DatabaseHelper.closeDatabase();
				}
				serverAdapter.items = loadServers();
				serverAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				Logger.log(Log.DEBUG, "AtHomeCamera",
						" *** SERVER_ADD_ACTIVITY");
				Logger.log(Log.DEBUG, "AtHomeCamera",
						" call serverListAdapter.notifyDataSetChanged()");
				serverAdapter.items = loadServers();
				serverAdapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				Logger.log(Log.DEBUG, "AtHomeCamera",
						" *** SERVER_EDIT_ACTIVITY");
				Logger.log(Log.DEBUG, "AtHomeCamera",
						" call serverListAdapter.notifyDataSetChanged()");
				serverAdapter.items = loadServers();
				serverAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Add opens the add screen with request code 2, which onActivityResult uses to reload the
	 * list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			startActivityForResult(new Intent().setClass(this,
					AtHomeCameraAddCamera.class), 2);
			break;
		case R.id.edit:
			// Flips editMode and redraws the rows; the ToggleButton changes its own checked state
			// on click.
			editMode = (!editMode);
			serverAdapter.notifyDataSetChanged();
			break;
		case R.id.aboutus:
			Intent intent = new Intent();
			intent.setClass(this, AtHomeCameraAboutUs.class);
			startActivity(intent);
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_home_camera);
		setTitleBar(R.string.select_app_device_to_connect,
				0, 3);
		SharedPreferences settings = super.getSharedPreferences("", MODE_PRIVATE);
		// "first" is set to false on every launch of this screen.
		settings.edit().putBoolean("first", false).commit();
		this.storedCid = settings.getString("scid", "");
		this.resources = super.getResources();
		this.progressMessage = this.resources.getString(R.string.loading);
		this.serverList = ((ListView) findViewById(R.id.servers));
		findViewById(R.id.add).setOnClickListener(this);
		this.editToggle = ((ToggleButton) findViewById(R.id.edit));
		this.editToggle.setOnClickListener(this);
		findViewById(R.id.aboutus).setOnClickListener(this);
		this.editMode = false;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The list is reloaded from the database on each tap, and position indexes into it, so it
		// relies on the same _id order the adapter shows.
		List servers = loadServers();
		this.selectedPosition = position;
		// serv_type must be an integer string; in normal mode only type 0 starts a connection, and
		// other types do nothing here.
		int type = Integer
				.parseInt(((Bundle) servers.get(position))
						.getString("serv_type"));
		if (this.editMode) {
			Intent intent = new Intent()
					.setClass(this, AtHomeCameraEditCamera.class);
			intent.putExtras((Bundle) servers.get(position));
			intent.putExtra("position", position + "");
			startActivityForResult(intent, 3);
			Logger.log(Log.INFO, "AtHomeCamera", "ediot user:position=" + position
					+ " user_id="
					+ ((Bundle) servers.get(position)).getString("user_id"));
		} else if (!this.connecting) {
			String networkType = NetworkChecker.getNetworkType(this) + "";
			// A network type of 0 is treated as no connection and only shows a message.
			if (networkType.equals("0")) {
				showMessage(R.string.netConnectException);
			} else if (type == 0) {
				SharedPreferences settings = super.getSharedPreferences("", MODE_PRIVATE);
				this.serverArgs = ((Bundle) servers.get(position));
				this.webserviceIp = settings.getString("webservice_ip", "");
				this.serverCid = this.serverArgs.getString("serv_cid");
				// The indeterminate, cancelable dialog is dismissed in onResult.
				progressDialog = ProgressDialog
						.show(this, null, this
								.getString(R.string.loading), true, true);
				TaskRunner.start(this, this, this);
				// Set after the task starts, so taps are ignored until onResult clears it.
				this.connecting = true;
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String title = getResources().getString(R.string.exit);
			String message = getResources().getString(R.string.tip_exit);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);

			builder.setNeutralButton(R.string.btn_no,
					new NeutralClickListener(this, builder));

			builder.setPositiveButton(R.string.btn_yes,
					new PositiveClickListener(this, builder));

			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		this.serverList.setOnItemClickListener(this);
		// A new adapter on every resume makes the list reflect the database at that moment.
		this.serverAdapter = new ServerListAdapter(this, this);
		this.serverList.setAdapter(this.serverAdapter);
		MobclickAgent.onResume(this);
	}

	public void onStart() {
		super.onStart();
		List servers = loadServers();
		// Edit is disabled when the database has no servers.
		if (servers.size() <= 0)
			this.editToggle.setEnabled(false);
		else {
			this.editToggle.setEnabled(true);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltavik.athome.camera.notifyReceiver");
		// Registered here and unregistered in onStop, so the receiver is active only while the
		// screen is started.
		registerReceiver(this.notifyReceiver, filter);
	}

	protected void onStop() {
		super.onStop();
		unregisterReceiver(this.notifyReceiver);
	}
}
