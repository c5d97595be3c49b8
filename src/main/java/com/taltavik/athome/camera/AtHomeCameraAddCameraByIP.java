/*
 * Child tab form for adding a camera by IP address, port, user, password and an RTSP toggle. The
 * parent's Save button calls onSave, which checks that every field is non-blank, verifies the
 * server with ServerApi and stores it. It then sets RESULT_OK on the parent tab host and finishes
 * it, so the camera list receives request code 2 and reloads. onEnterKey, the KeyboardListener
 * callback, moves focus from ip to port to user to password and then hides the keyboard.
 */
package com.taltavik.athome.camera;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.filter.EmailInputFilter;
import com.taltavik.athome.camera.filter.KeyboardListener;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.util.DatabaseHelper;
import com.taltavik.athome.util.Logger;
import com.taltavik.athome.util.ServerApi;

public class AtHomeCameraAddCameraByIP extends BaseActivity implements
		ActivityAction, KeyboardListener {
	private EditText ipField;
	private EditText portField;
	private EditText userField;
	private EditText passField;
	private ToggleButton sslToggle;
	private InputMethodManager mInputMethodManager;

	public final void onSave() {
		String ip = this.ipField.getText().toString();
		String port = this.portField.getText().toString();
		String user = this.userField.getText().toString();
		String pass = this.passField.getText().toString();
		boolean isOn = this.sslToggle.isChecked();
		Log.d("AtHomeCameraAddCameraByIP", " ipaddr=" + ip + " port=" + port
				+ " user=" + user + " On is" + isOn);
		// Whitespace-only input counts as empty, e.g. a port of " " shows the incomplete-info
		// dialog, but the values saved below are not trimmed.
		if ((ip.trim().equals("")) || (port.trim().equals(""))
				|| (user.trim().equals("")) || (pass.trim().equals(""))) {
			Log.d("AtHomeCameraAddCameraByIP",
					"Error: cid or user or pass is null !!!");
			String title = getResources().getString(2131099771);
			String content = getResources().getString(R.string.tip_incom_info);
			String buttonText = getResources().getString(2131099760);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(content);
			builder.setIcon(R.drawable.exclamation);
			builder.setNeutralButton(buttonText, new DismissClickListener(this))
					.show();
		} else {
			Intent resultIntent = new Intent();

			// The RTSP toggle is sent to ServerApi as "1" or "0".
			String rtsp_enable = isOn ? "1" : "0";

			int rt = ServerApi.checkIpServer(user, pass,
					ipField.getText().toString(), portField.getText()
					.toString(), rtsp_enable);
			Logger.log(Log.DEBUG, "AtHomeCameraAddCameraByIP", "rt=" + rt);
			// Inserts and reports RESULT_OK only when the check returns 0; otherwise the failure is
			// shown and the form stays.
			if (rt == 0) {
				new DatabaseHelper(this);
				ServerApi.insertIpServer(user, pass, ip, port, rtsp_enable);
				DatabaseHelper.closeDatabase();
			} else {
				Toast.makeText(this, R.string.msg_tips_add_camera_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			// The result is set on the parent because this activity runs inside the tab host;
			// resultIntent carries no extras.
			getParent().setResult(RESULT_OK, resultIntent);
			getParent().finish();
		}
	}

	public final void onEnterKey() {
		// Without a focused view, the Enter key does nothing.
		View v = getWindow().getCurrentFocus();
		if (v != null) {
			int ipId = this.ipField.getId();
			int portId = this.portField.getId();
			int userId = this.userField.getId();
			int passId = this.passField.getId();
			int focusId = v.getId();
			if (focusId == ipId) {
				Logger.log(Log.DEBUG, "AtHomeCameraAddCameraByIP", " ip View ");
				this.portField.requestFocus();
			} else if (focusId == portId) {
				Logger.log(Log.DEBUG, "AtHomeCameraAddCameraByIP", " port View ");
				this.userField.requestFocus();
			} else if (focusId == userId) {
				Logger.log(Log.DEBUG, "AtHomeCameraAddCameraByIP", " user View ");
				this.passField.requestFocus();
			} else if (focusId == passId) {
				Logger.log(Log.DEBUG, "AtHomeCameraAddCameraByIP", " pass View ");
				this.mInputMethodManager.hideSoftInputFromWindow(
						v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_home_camera_add_camera_by_ip);
		this.ipField = ((EditText) findViewById(R.id.ip_text));
		this.portField = ((EditText) findViewById(R.id.port_text));
		this.userField = ((EditText) findViewById(R.id.user_text));
		this.passField = ((EditText) findViewById(R.id.pass_text));
		// Each field gets its own filter with this activity as both context and key listener,
		// which is how onEnterKey is reached.
		this.ipField
				.setFilters(new InputFilter[] { new EmailInputFilter(this,
						this) });
		this.portField
				.setFilters(new InputFilter[] { new EmailInputFilter(this,
						this) });
		this.userField
				.setFilters(new InputFilter[] { new EmailInputFilter(this,
						this) });
		this.passField
				.setFilters(new InputFilter[] { new EmailInputFilter(this,
						this) });

		this.sslToggle = ((ToggleButton) findViewById(R.id.ssl_toggle));
		// Used only to hide the keyboard after Enter on the password field.
		this.mInputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
	}
}
