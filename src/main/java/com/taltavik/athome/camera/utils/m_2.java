package com.taltavik.athome.camera.utils;

/**
 * The update answer's codes.
 */
public class m_2 {

	/** Whether the code is one the update screen shows (a number: 1004, 1010 or an offered version). */
	public static boolean B(String code) {
		// The whole text must be digits, so null, blank, "-1" or " 5" give false.
		return code != null && code.matches("\\d+");
	}
}
