package com.taltavik.athome.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the server list. */
public class LoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, AtHomeCamera.class));
		finish();
	}
}
