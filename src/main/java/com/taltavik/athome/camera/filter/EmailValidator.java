/*
 * Static checks on form text: whether it holds more than blanks, and whether it matches Android's
 * e-mail address pattern.
 */
package com.taltavik.athome.camera.filter;

import android.util.Patterns;

public final class EmailValidator {
	private EmailValidator() {
	}

	/** Whether the text has more than blanks. */
	public static boolean hasText(String text) {
		return text != null && text.trim().length() > 0;
	}

	public static boolean isValidAddress(String address) {
		return Patterns.EMAIL_ADDRESS.matcher(address).matches();
	}
}
