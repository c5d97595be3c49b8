package com.taltavik.athome.camera.buy;

import com.taltavik.athome.camera.R;

/**
 * The page that sells fewer ads.
 */
public class LimitAdBuyActivity extends BuyPageActivity {
	public LimitAdBuyActivity() {
		// Opens the account server's "limitad" page under the limit-ad title.
		super(R.string.limit_ad_title, "limitad");
	}
}
