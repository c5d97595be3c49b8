/*
 * A tab page that checks a cid, user and password with the server API before saving them. The
 * Enter key moves focus through the three fields, and save stores the entry only when the check
 * passes. store is the one step a subclass replaces: the edit page overrides it to bind the
 * existing row instead of inserting a new one. Only a passed check closes the hosting tab
 * activity.
 */
package com.taltavik.athome.camera;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.taltavik.athome.camera.filter.EmailInputFilter;
import com.taltavik.athome.camera.filter.KeyboardListener;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.util.DatabaseHelper;
import com.taltavik.athome.util.ServerApi;

/**
 * Tab page that adds a server by cid, user and password; the server is saved when the web
 * service knows the cid. Either way the host closes with RESULT_OK, as the ip page does.
 */
public class AtHomeCameraAddCameraByCID extends BaseActivity implements ActivityAction, KeyboardListener {
	EditText cidField;
	EditText userField;
	EditText passField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_home_camera_add_camera_by_cid);
		cidField = (EditText) findViewById(R.id.cid_text);
		userField = (EditText) findViewById(R.id.user_text);
		passField = (EditText) findViewById(R.id.pass_text);
		// Each field gets an EmailInputFilter with this page as its key listener, which is how
		// Enter reaches onEnterKey.
		for (EditText field : new EditText[] { cidField, userField, passField }) {
			field.setFilters(new InputFilter[] { new EmailInputFilter(this, this) });
		}
	}

	@Override
	public void onSave() {
		String cid = cidField.getText().toString();
		String user = userField.getText().toString();
		String pass = passField.getText().toString();
		// The check trims the values, so a field holding only spaces counts as empty. The
		// untrimmed values are what is sent and stored.
		if (cid.trim().equals("") || user.trim().equals("") || pass.trim().equals("")) {
			new AlertDialog.Builder(this).setTitle(R.string.incomplete_info_title).setMessage(R.string.tip_incom_info)
					.setIcon(R.drawable.exclamation).setNeutralButton(R.string.incomplete_info_button, null).show();
			return;
		}
		// A result of 0 means the check passed. Any other value keeps this page open with its
		// fields as typed.
		if (ServerApi.checkCidServer(user, pass, cid, "1") == 0) {
			// The database helper is created before store and closed after it, so both the insert
			// and the edit page's bind run while it is open.
			new DatabaseHelper(this);
			store(user, pass, cid);
			DatabaseHelper.closeDatabase();
		} else {
			Toast.makeText(this, R.string.msg_tips_add_camera_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// getParent is the tab host; the host, not this page, returns RESULT_OK and closes.
		getParent().setResult(RESULT_OK);
		getParent().finish();
	}

	void store(String user, String pass, String cid) {
		ServerApi.insertCidServer(user, pass, cid, "1");
	}

	/** Enter moves on from cid to user to password, then hides the keyboard. */
	@Override
	public void onEnterKey() {
		// If focus is on none of the three fields, Enter does nothing.
		View focus = getWindow().getCurrentFocus();
		if (focus == cidField) {
			userField.requestFocus();
		} else if (focus == userField) {
			passField.requestFocus();
		} else if (focus == passField) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
