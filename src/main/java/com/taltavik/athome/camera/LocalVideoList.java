/*
 * Lists the capture directory's file names that end in .jpg when the intent's "type" is 2, or in
 * .mp4 for any other value or none, one name per row.
 */
package com.taltavik.athome.camera;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.util.AppConstants;
import com.taltavik.athome.util.AppDirUtils;

import java.util.Arrays;
import java.util.Collections;

/**
 * The album of captures: the pictures ("type" 2) or else the videos saved in the capture
 * directory, newest first.
 */
public class LocalVideoList extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		setContentView(list);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.local_album_title,
				R.string.back_nav_item, 0, 2);
		final String suffix = getIntent().getIntExtra("type", 0) == 2 ? ".jpg" : ".mp4";
		String[] names = AppDirUtils.getDir(this, AppConstants.CAPTURE_DIR).list((dir, name) -> name.endsWith(suffix));
		// Reverse string order, so for example names a, c and b come out as c, b, a.
		Arrays.sort(names, Collections.reverseOrder());
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
