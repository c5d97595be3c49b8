package com.taltavik.athome.util;

import com.taltavik.athome.camera.PeekaViewApplication;
import com.taltavik.athome.camera.filter.EmailValidator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks of texts (empty, e-mail, names), the app's version and client code, the times of
 * recordings ("yyyy-MM-dd HH:mm:ss") and the face image cache.
 */
public class CacheKeyUtils {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String FACE_CACHE_DIR = "AtHome/face";

	public static boolean isEmpty(String text) {
		return !EmailValidator.hasText(text);
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/** A value a server handed out: not empty and not the text "null". */
	public static boolean isValid(String value) {
		// Any case and outer spaces count, so "NULL" and " null " are both invalid as well.
		return !isEmpty(value) && !"null".equalsIgnoreCase(value.trim());
	}

	public static boolean isEmail(String text) {
		return EmailValidator.isValidAddress(text);
	}

	/**
	 * A name without special characters: letters of any script for language type 1 (Chinese),
	 * else Latin letters; digits, spaces, '_' and '-' for both.
	 */
	public static boolean isValidName(int language, String name) {
		// \p{L} is any Unicode letter; the other branch allows ASCII Latin letters only.
		String letters = language == 1 ? "\\p{L}" : "A-Za-z";
		// '-' is last in the class, so it is literal and not a range. '*' lets the empty name
		// pass; null fails.
		return name != null && name.matches("[" + letters + "0-9 _-]*");
	}

	/** The app's version name. */
	public static String getAppVersion() {
		return AppUtils.getPackageInfo(PeekaViewApplication.getInstance()).versionName;
	}

	/** The code this client is known by: the app's version code. */
	public static String getClientCode() {
		return String.valueOf(AppUtils.getVersionCode(AppUtils.getPackageInfo(PeekaViewApplication.getInstance())));
	}

	/** Whether the face image saved under this key (named by its hash) is in the face cache. */
	public static boolean isCached(String key) {
		File dir = AppDirUtils.getDir(PeekaViewApplication.getInstance(), FACE_CACHE_DIR);
		// The file name is the key's String.hashCode in decimal, which may be negative, e.g.
		// "-12345".
		return new File(dir, String.valueOf(key.hashCode())).isFile();
	}

	public static String formatTime(long millis) {
		return DateUtils.formatDate(TIME_FORMAT, new Date(millis));
	}

	/** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; -1 when it does not parse. */
	public static long parseTime(String time) {
		try {
			// Locale.US keeps ASCII digits whatever the device language, and the device time zone
			// applies. The parser is lenient by default, so out-of-range fields roll over instead
			// of failing.
			return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
		} catch (ParseException | NullPointerException e) {
			return -1;
		}
	}
}
