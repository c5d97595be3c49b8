package com.taltavik.athome.camera;

import com.taltavik.athome.camera.buy.BuyPageActivity;

/**
 * The page that sells SMS alerts for the camera "cid".
 */
public class SMSBuyActivity extends BuyPageActivity {
	public SMSBuyActivity() {
		// The title and the kind are fixed for this page.
		super(R.string.sms_buy_title, "sms");
	}
}
