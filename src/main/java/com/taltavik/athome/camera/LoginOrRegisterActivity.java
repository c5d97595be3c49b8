/*
 * Reads the account (through AppUtils.parseAccount) and password, refuses blanks, then signs in,
 * registering first when asked, through the shared AtHomeHttpClient. Any non-zero code stops with
 * a toast chosen by that code.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.http.AtHomeHttpClient;
import com.taltavik.athome.util.AppUtils;

/**
 * Signs in to the account server, or registers and signs in. Then it records the account in
 * userInfo ("hasUserAccount", "useraccount") and opens AtHomeMain, or, when started for a result,
 * answers RESULT_OK.
 */
public class LoginOrRegisterActivity extends BaseActivity {
	private EditText accountText;
	private EditText passwordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_or_register_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.login_title,
				R.string.back_nav_item, 0, 2);
		accountText = (EditText) findViewById(R.id.login_account);
		passwordText = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share one path and differ only in the register flag; other clicks go to
		// BaseActivity.
		if (v.getId() == R.id.login_btn || v.getId() == R.id.register_btn) {
			submit(v.getId() == R.id.register_btn);
		} else {
			super.onClick(v);
		}
	}

	private void submit(boolean register) {
		String account = AppUtils.parseAccount(accountText.getText().toString());
		String password = passwordText.getText().toString();
		if (account.isEmpty() || password.isEmpty()) {
			showToast(R.string.tip_incom_info);
			return;
		}
		AtHomeHttpClient client = AtHomeHttpClient.getInstance();
		// 0 means success; when not registering the code starts at 0, so sign-in runs unless
		// registration returned a failure code.
		int code = register ? client.register(account, password) : 0;
		if (code == 0) {
			code = client.signIn(account, password);
		}
		if (code != 0) {
			// Example: 1021 shows the wrong-password toast, while any code other than 1020, 1021
			// or 1023 shows the general request failure.
			showToast(code == 1020 ? R.string.warnning_invalid_account : code == 1021 ? R.string.login_wrong_password
					: code == 1023 ? R.string.register_account_taken : R.string.warnning_request_failed);
			return;
		}
		userInfo.edit().putBoolean("hasUserAccount", true).putString("useraccount", account).commit();
		// getCallingActivity is non-null only when the screen was started with
		// startActivityForResult.
		if (getCallingActivity() == null) {
			startActivity(new Intent(this, AtHomeMain.class).putExtra("hasaccount", true));
		} else {
			setResult(RESULT_OK);
		}
		finish();
	}
}
