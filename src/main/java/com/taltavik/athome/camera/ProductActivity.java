package com.taltavik.athome.camera;

/** Shows what the product is. */
public class ProductActivity extends PrivacyActivity {
	public ProductActivity() {
		// The constructor runs before onCreate, so these ids are the ones shown.
		title = R.string.product_title;
		text = R.string.product_text;
	}
}
