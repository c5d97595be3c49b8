package com.taltavik.athome.util;

import java.util.Locale;

/**
 * The app's fixed settings: the client's tag, the server mode, the device language and the
 * directory of captures.
 */
public class AppConstants {
	/** The tag this client sends to the servers. */
	public static final String CLIENT_TAG = "android";
	/** 1 for the servers' mode one; every other value is the default mode. */
	public static final int SERVER_MODE = 0;
	/** The device language: "zh", "en", ... */
	public static final String LANGUAGE_CODE = Locale.getDefault().getLanguage();
	/** 1 for Chinese, 2 for every other language. */
	public static final int LANGUAGE_TYPE = "zh".equals(LANGUAGE_CODE) ? 1 : 2;
	/** The same language type, under the name the alarm sound recorder reads. */
	public static final int language = LANGUAGE_TYPE;
	/** Directory (under the app's files) where captures are saved. */
	public static final String CAPTURE_DIR = "AtHome/capture";
}
