/*
 * Displays only the peahead_view layout, with no state and no handlers.
 */
package com.taltavik.athome.camera;

import android.app.Activity;
import android.os.Bundle;

public class PeekaViewActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peahead_view);
	}
}
