/*
 * Lets the user pick between two face-detection choices for one camera and hands the choice back
 * to the caller as a result. onCreate reads cidStr and faceType from the launching intent, and
 * initView mirrors faceType onto two mutually exclusive toggles. Tapping the unchecked row flips
 * both toggles, stores the new value and returns through backPressed. The add-face button opens
 * the face list activity for the same cidStr instead of returning.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.face.PersonFaceDataListActivity_;
import com.taltavik.rvs.viewer.constant.MotionDetectType;

public class FaceDetectSetting extends BaseActivity{
	private RelativeLayout open_face_layout;
	private RelativeLayout close_face_layout;
	private ToggleButton open_toggle;
	private ToggleButton close_toggle;
	private String cidStr;
	/**
	 * Holds a MotionDetectType int and is the value returned in the result; it defaults to
	 * MOTION_CLOSE when the intent carries none.
	 */
	private int faceType;
	private Button add_face_btn;
	
	private void initView() {
		open_toggle = (ToggleButton) findViewById(R.id.open_toggle);
		close_toggle = (ToggleButton) findViewById(R.id.close_toggle);
		open_face_layout = (RelativeLayout) findViewById(R.id.open_face_layout);
		close_face_layout = (RelativeLayout) findViewById(R.id.close_face_layout);
		add_face_btn = (Button) findViewById(R.id.add_face_btn);
		open_face_layout.setOnClickListener(this);
		close_face_layout.setOnClickListener(this);
		add_face_btn.setOnClickListener(this);
		// Any value other than MOTION_CLOSE shows the open toggle as checked.
		if(faceType == MotionDetectType.MOTION_CLOSE.intValue()) {
			open_toggle.setChecked(false);
			close_toggle.setChecked(true);
		} else  {
			open_toggle.setChecked(true);
			close_toggle.setChecked(false);
		}
	}
	
	/**
	 * Every exit path comes here, so the caller receives RESULT_OK with the current faceType even
	 * if nothing changed.
	 */
	private void backPressed() {
		Intent intent = new Intent();
		intent.putExtra("faceType", faceType);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_linlayout:
			backPressed();
			break;
		case R.id.open_face_layout:
			// Tapping the row that is already selected does nothing and keeps the screen open.
			if(!open_toggle.isChecked()) {
				close_toggle.setChecked(false);
				open_toggle.setChecked(true);
				faceType = MotionDetectType.MOTION_FACE.intValue();
				backPressed();
			}
			break;
		case R.id.close_face_layout:
			if(!close_toggle.isChecked()) {
				close_toggle.setChecked(true);
				open_toggle.setChecked(false);
				faceType = MotionDetectType.MOTION_CLOSE.intValue();
				backPressed();
			}
			break;
		case R.id.add_face_btn:
			Intent intent = new Intent(this, PersonFaceDataListActivity_.class);
			intent.putExtra("cidStr", cidStr);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		backPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onCreate and setContentView, because
		// window features cannot be added once content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_detect_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_face_detect_settting_title,
				R.string.back_nav_item, 0, 2);
		cidStr = getIntent().getStringExtra("cidStr");
		faceType = getIntent().getIntExtra("faceType", MotionDetectType.MOTION_CLOSE.intValue());
		initView();
	}

}
