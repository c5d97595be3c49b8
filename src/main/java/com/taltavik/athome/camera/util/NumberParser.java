package com.taltavik.athome.camera.util;

public final class NumberParser {
	private NumberParser() {
	}

	/** The number in the text (spaces around it allowed), or 0 when there is none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
