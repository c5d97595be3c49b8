package com.taltavik.athome.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltavik.athome.services.UpdateVersionInfoService;

/** The launcher: starts the update check and opens the server list. */
public class LoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The update check runs as a service, so it goes on after this screen is gone.
		startService(new Intent(this, UpdateVersionInfoService.class));
		startActivity(new Intent(this, AtHomeCamera.class));
		// Finished so that Back from the server list does not return here.
		finish();
	}
}
