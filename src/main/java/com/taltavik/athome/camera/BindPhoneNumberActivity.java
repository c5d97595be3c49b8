/*
 * The title tells bind and change apart through update_phone_number. The bind button checks both
 * fields, calls bindPhone and, when it succeeds, returns the number and closes. A missing field or
 * a failed call leaves the screen open with a toast.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.http.AtHomeHttpClient;
import com.taltavik.athome.util.CacheKeyUtils;

/**
 * Binds a phone number (with its country code) to the signed-in account, or changes it
 * ("update_phone_number" true); answers RESULT_OK with the bound "phone_number".
 */
public class BindPhoneNumberActivity extends BaseActivity {
	private EditText zone_et;
	private EditText phone_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_layout);
		// Without the extra, the screen acts as a first bind.
		boolean update = getIntent().getBooleanExtra("update_phone_number", false);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				update ? R.string.bind_phone_change_title : R.string.bind_phone_title, R.string.back_nav_item, 0, 2);
		zone_et = (EditText) findViewById(R.id.zone_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		findViewById(R.id.bind_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bind_btn) {
			String zone = zone_et.getText().toString().trim();
			String phone = phone_et.getText().toString().trim();
			// Values are trimmed first, so fields holding only spaces are refused.
			if (CacheKeyUtils.isEmpty(zone) || CacheKeyUtils.isEmpty(phone)) {
				showToast(R.string.tip_incom_info);
			} else if (AtHomeHttpClient.getInstance().bindPhone(zone, phone)) {
				// Only the trimmed phone goes back to the caller; the zone is not returned.
				setResult(RESULT_OK, new Intent().putExtra("phone_number", phone));
				finish();
			} else {
				showToast(R.string.warnning_request_failed);
			}
		}
	}
}
