/*
 * Shows one string resource as a plain text page under a title bar; subclasses swap the title and
 * text fields in their constructors.
 */
package com.taltavik.athome.camera;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.taltavik.athome.camera.viewtools.BaseActivity;

/** Shows the privacy statement. */
public class PrivacyActivity extends BaseActivity {
	/**
	 * Read in onCreate, by which time any subclass constructor has set them.
	 */
	int title = R.string.privacy_title;
	int text = R.string.privacy_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		TextView page = new TextView(this);
		page.setText(text);
		setContentView(page);
		initTopBar(title, 0, 2);
	}
}
