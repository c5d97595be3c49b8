package com.taltavik.athome.camera;

import android.os.Bundle;
import android.view.Window;

import com.taltavik.athome.camera.cloud.CloudFragment_;
import com.taltavik.athome.camera.viewtools.BaseActivity;

/**
 * The main screen the guide and the sign-in open (extra "hasaccount"): it holds the cloud page.
 */
public class AtHomeMain extends BaseActivity {
	/** The album date last shown; the timelines clear it after a capture. */
	public static String isShowAlbumDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.athome_main);
		// Only on first creation: after recreation the fragment manager restores the fragment, and
		// adding it again would stack a second one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.main_content, CloudFragment_.builder().build()).commit();
		}
	}
}
