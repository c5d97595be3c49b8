/*
 * Shows and edits the per-account gesture lock setting. onCreate reads the signed-in account from
 * the inherited userInfo preferences and looks up that account's stored gesture key. initView then
 * binds the views, and setView chooses between the create-password layout and the gesture settings
 * layout. The create and update buttons open GestureLockViewActivity with request code 10 and a
 * flag of 1 or 2. A successful return switches to the settings layout and turns the toggle on, and
 * the toggle writes the lock state to the userGestureInfo preferences and mirrors it into the
 * application object.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.viewtools.BaseActivity;

import com.taltavik.athome.util.AppUtils;
import com.taltavik.athome.util.CacheKeyUtils;

public class SecuritySetActivity extends BaseActivity {

	SharedPreferences userGestureInfo;
	String gesture_key;
	int titleRes;
	Button creat_password_btn;
	Button update_password_btn;
	LinearLayout gesture_set_layout;
	LinearLayout security_setting_layout;
	ToggleButton getsuretoggle;

	String email;

	void initView() {
		this.security_setting_layout = (LinearLayout) this
				.findViewById(R.id.security_setting_layout);
		this.gesture_set_layout = (LinearLayout) this
				.findViewById(R.id.gesture_set_layout);
		this.findViewById(R.id.creat_password_btn).setOnClickListener(this);
		this.update_password_btn = (Button) this
				.findViewById(R.id.update_password_btn);
		this.update_password_btn.setOnClickListener(this);
		this.getsuretoggle = (ToggleButton) this
				.findViewById(R.id.getsuretoggle);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 covers both the create and update launches. Checking the toggle here
		// fires the listener attached in setView, which stores state 1 and enables the gesture
		// lock.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			security_setting_layout.setVisibility(View.GONE);
			getsuretoggle.setChecked(true);
			gesture_set_layout.setVisibility(View.VISIBLE);
			titleText.setText(R.string.set_security_title);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;

		switch (view.getId()) {
		case R.id.creat_password_btn:
			intent = new Intent(SecuritySetActivity.this,
					GestureLockViewActivity.class);
			intent.putExtra("gestruesettingFlag", 1);
			startActivityForResult(intent, 10);
			break;
		case R.id.update_password_btn:
			intent = new Intent(SecuritySetActivity.this,
					GestureLockViewActivity.class);
			intent.putExtra("gestruesettingFlag", 2);
			startActivityForResult(intent, 10);
			break;
		case R.id.back_linlayout:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before super.onCreate and setContentView,
		// because Android rejects window features once content has been added.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_setting_activity);
		userGestureInfo = getSharedPreferences("userGestureInfo", MODE_PRIVATE);

		email = AppUtils.parseAccount(userInfo.getString("useraccount", ""));

		// Keys carry the parsed account as a suffix, so account "user1" reads "gesturekeyuser1". A
		// null result means no gesture has been created for that account.
		gesture_key = userGestureInfo.getString("gesturekey" + email, null);

		initView();
		setView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_OK, as the title-bar back item does, so the caller gets the same
			// result either way.
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void setView() {

		// The stored state is applied before the listener is attached, so this initial setChecked
		// call does not rewrite the preference or the application flag.
		if (userGestureInfo.getInt("gesturelockstate" + email, 0) == 1) {
			getsuretoggle.setChecked(true);
			update_password_btn.setVisibility(View.VISIBLE);

		} else {
			getsuretoggle.setChecked(false);
			update_password_btn.setVisibility(View.GONE);
		}
		getsuretoggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							update_password_btn.setVisibility(View.VISIBLE);
							// commit writes synchronously, so the new state is stored before the
							// listener returns.
							userGestureInfo
									.edit()
									.putInt("gesturelockstate" + email, 1)
									.commit();
							application.setOpenGesture(1);

						} else {
							application.setOpenGesture(0);
							update_password_btn.setVisibility(View.GONE);
							userGestureInfo
									.edit()
									.putInt("gesturelockstate" + email, 0)
									.commit();

						}

					}

				});

		// An absent or empty key shows the create layout. Otherwise the settings layout is shown,
		// each with its matching title.
		if (CacheKeyUtils.isEmpty(gesture_key)) {
			titleRes = R.string.security_settings_title;
			security_setting_layout.setVisibility(View.VISIBLE);
			gesture_set_layout.setVisibility(View.GONE);
		} else {
			titleRes = R.string.set_security_title;
			security_setting_layout.setVisibility(View.GONE);
			gesture_set_layout.setVisibility(View.VISIBLE);
		}

		customTitleBar(R.layout.athome_camera_title_bar_with_button, titleRes,
				R.string.back_nav_item, 0, 2);
	}
}
