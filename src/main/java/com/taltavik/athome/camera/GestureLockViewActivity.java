package com.taltavik.athome.camera;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.util.AppUtils;

/**
 * Sets the gesture key of the signed-in account ("gesturekey" + account in the preferences
 * "userGestureInfo"), with "gestruesettingFlag" 1 a new one, with 2 a change after the current
 * key. A gesture is the dots tapped in order on a 3 x 3 grid, ended by OK; a new one is tapped
 * twice. Answers RESULT_OK once the key is saved.
 */
public class GestureLockViewActivity extends BaseActivity {
	/**
	 * Indexed by step, so the order must stay 0, 1, 2.
	 */
	private static final int[] STEP_TIPS = { R.string.gesture_draw_old, R.string.gesture_draw_new,
			R.string.gesture_draw_again };
	private SharedPreferences userGestureInfo;
	private String email;
	/** 0 tap the current key, 1 tap a new key, 2 tap the new key again. */
	private int step;
	private String newKey;
	private final StringBuilder drawn = new StringBuilder();
	private TextView gesture_tip;
	private LinearLayout gesture_dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_lock_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.set_security_title,
				R.string.back_nav_item, R.string.ok_btn, 0);
		userGestureInfo = getSharedPreferences("userGestureInfo", MODE_PRIVATE);
		email = AppUtils.parseAccount(userInfo.getString("useraccount", ""));
		// Only flag 2 (a change) starts by checking the current key. Any other value, or none,
		// starts at a new key.
		step = getIntent().getIntExtra("gestruesettingFlag", 1) == 2 ? 0 : 1;
		gesture_tip = (TextView) findViewById(R.id.gesture_tip);
		gesture_dots = (LinearLayout) findViewById(R.id.gesture_dots);
		for (int row = 0; row < 3; row++) {
			LinearLayout line = new LinearLayout(this);
			for (int col = 1; col <= 3; col++) {
				Button dot = new Button(this);
				// Dots are labelled 1 to 9 row by row. The key is the labels in tap order, e.g.
				// the top row left to right gives "123".
				dot.setText(String.valueOf(row * 3 + col));
				dot.setOnClickListener(this);
				// Width 0 with weight 1 splits each row into three equal columns.
				line.addView(dot, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			gesture_dots.addView(line);
		}
		gesture_tip.setText(STEP_TIPS[step]);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.opt_linlayout) {
			submit();
		} else if (v instanceof Button) {
			drawn.append(((Button) v).getText());
			// Disabled so that a dot counts once per gesture. submit enables them all again.
			v.setEnabled(false);
		}
	}

	private void submit() {
		String key = drawn.toString();
		// The gesture is cleared and the dots re-enabled before any check, so every outcome starts
		// the next gesture fresh.
		drawn.setLength(0);
		for (int i = 0; i < gesture_dots.getChildCount(); i++) {
			LinearLayout line = (LinearLayout) gesture_dots.getChildAt(i);
			for (int j = 0; j < line.getChildCount(); j++) {
				line.getChildAt(j).setEnabled(true);
			}
		}
		if (step == 0) {
			// When no key is stored, getString gives null, which never equals the gesture, so the
			// change cannot pass.
			if (key.equals(userGestureInfo.getString("gesturekey" + email, null))) {
				step = 1;
			} else {
				showToast(R.string.gesture_wrong);
			}
		} else if (step == 1) {
			newKey = key;
			step = 2;
		} else if (key.equals(newKey)) {
			// commit writes synchronously, so the key is stored before RESULT_OK is returned.
			userGestureInfo.edit().putString("gesturekey" + email, key).commit();
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(R.string.gesture_mismatch);
			// A mismatch goes back to the first tap of the new key, not to the current key.
			step = 1;
		}
		gesture_tip.setText(STEP_TIPS[step]);
	}
}
