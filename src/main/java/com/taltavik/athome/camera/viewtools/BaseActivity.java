/*
 * Base of the app's screens: onCreate loads the shared preferences and the application object, and
 * the rest are title bar, toast and dialog helpers. Every title bar helper ends in titleBar, which
 * installs a layout as the window's custom title, so the subclass must have requested that window
 * feature before calling one. The back and right buttons get this activity as click listener, and
 * onClick sends the four back-button ids to onBackAction. The progress dialog is kept in the
 * dialog field, so dismissDialog can close it later.
 */
package com.taltavik.athome.camera.viewtools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.taltavik.athome.camera.PeekaViewApplication;
import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.cloud.CloudBuyActivity_;

/**
 * Base of the app's screens: the custom title bars, the title bar's back button, toasts, the
 * progress dialog and the message dialogs.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	protected String TAG = getClass().getSimpleName();
	protected Dialog dialog;
	protected SharedPreferences userInfo;
	protected PeekaViewApplication application;
	protected TextView titleText;
	protected boolean isExit;
	protected boolean isShowConnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The file name is the same for every screen, so all subclasses read and write one private
		// store through userInfo.
		userInfo = getSharedPreferences("", MODE_PRIVATE);
		// The cast holds only when the manifest names PeekaViewApplication as the application
		// class; otherwise it throws ClassCastException.
		application = (PeekaViewApplication) getApplication();
	}

	/** The title bars' back buttons go back; subclasses handle their own views and call this. */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_linlayout || id == R.id.title_cancel || id == R.id.header_button_left
				|| id == R.id.btn_back) {
			// Subclasses change what back does by overriding onBackAction, without handling these
			// ids again.
			onBackAction();
		}
	}

	protected void onBackAction() {
		finish();
	}

	/**
	 * Puts the title bar layout into the custom title (requested before setContentView). Mode 0
	 * shows back and, when given, the right button; mode 2 only back; mode 3 only the title.
	 */
	public void customTitleBar(int layout, int title, int left, int right, int mode) {
		titleBar(layout, R.id.titleText, R.id.back_linlayout, R.id.opt_linlayout, title, left, right, mode);
	}

	public void initTopBar(int title, int right, int mode) {
		customTitleBar(R.layout.athome_camera_title_bar_with_button, title, R.string.back_nav_item, right, mode);
	}

	public void setCustomTitle(int title, int right, int mode) {
		initTopBar(title, right, mode);
	}

	public void setTitleBar(int title, int right, int mode) {
		// A left of 0 keeps the back button's label as the layout has it.
		titleBar(R.layout.title_back_save, R.id.title_text, R.id.title_cancel, R.id.title_save, title, 0, right, mode);
	}

	public void setHeader(int title, int right) {
		titleBar(R.layout.main_header, R.id.header_title, R.id.header_button_left, R.id.header_button_right, title, 0, right, 0);
	}

	public void setTitleText(int title) {
		// Mode 0 and a nonzero right, so the save button labelled editcam_save always shows.
		titleBar(R.layout.title_bar_save, R.id.title_bar_text, R.id.btn_back, R.id.cmd_save_param, title, 0, R.string.editcam_save, 0);
	}

	public void initTitleBar(int title, int right) {
		titleBar(R.layout.title_bar_setting, R.id.title_bar_text, R.id.btn_back, R.id.btn_servsetting, title, 0, right, 0);
	}

	private void titleBar(int layout, int titleId, int backId, int rightId, int title, int left, int right, int mode) {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layout);
		// The ids are looked up only after setFeatureInt has installed the layout, so they must
		// belong to that layout.
		titleText = (TextView) findViewById(titleId);
		titleText.setText(title);
		View back = findViewById(backId);
		View opt = findViewById(rightId);
		back.setOnClickListener(this);
		opt.setOnClickListener(this);
		back.setVisibility(mode == 3 ? View.GONE : View.VISIBLE);
		// The right button shows only in mode 0 with a label: setHeader(t, 0) hides it, while
		// setHeader(t, R.string.ok) shows it with that text.
		opt.setVisibility(mode == 0 && right != 0 ? View.VISIBLE : View.GONE);
		label(back, left);
		label(opt, right);
	}

	private static void label(View button, int text) {
		if (text != 0) {
			// A button that is a layout takes its text on its first child, which must be a
			// TextView.
			View view = button instanceof ViewGroup ? ((ViewGroup) button).getChildAt(0) : button;
			((TextView) view).setText(text);
		}
	}

	public void showToast(int res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(int res) {
		new AlertDialog.Builder(this).setMessage(res).setPositiveButton(R.string.ok, null).show();
	}

	public void progressDialogs() {
		progressDialogs(true);
	}

	public void progressDialogs(boolean cancelable) {
		// A dialog that is still showing is closed first, so the field never loses track of one
		// that stays open.
		dismissDialog();
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.loading));
		progress.setCancelable(cancelable);
		progress.show();
		dialog = progress;
	}

	public void dismissDialog() {
		// The field keeps the old dialog after it is dismissed, so isShowing stops a second
		// dismiss.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void openDialogMessage(int title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok_btn, null).show();
	}

	public void openDialogMessage(int title, int message, int button, boolean cancelable) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(button, null).show();
	}

	/** Asks to buy the cloud service for the camera; yes opens the buy page (request 8010). */
	public void openDialogToBuyCloud(int content, int positive, final String cid) {
		new AlertDialog.Builder(this).setTitle(R.string.alert_title).setMessage(content)
				.setNegativeButton(R.string.cancel_btn, null)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent(BaseActivity.this, CloudBuyActivity_.class);
						intent.putExtra("cid", cid);
						// The request code 8010 lets a subclass recognise the buy page's result in
						// onActivityResult.
						startActivityForResult(intent, 8010);
					}
				}).show();
	}
}
