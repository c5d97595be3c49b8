package com.taltavik.athome.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as texts: conversion between patterns, the current time and file time stamps.
 */
public class DateUtils {

	/** The time in another pattern; null when it does not parse in the first. */
	public static String convertDate(String time, String fromPattern, String toPattern) {
		try {
			// Locale.US on both sides keeps month names and digits independent of the device
			// language.
			return formatDate(toPattern, new SimpleDateFormat(fromPattern, Locale.US).parse(time));
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	public static String formatDate(String pattern, Date date) {
		// A new formatter per call, as SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static String getCurrentTime(String pattern) {
		return formatDate(pattern, new Date());
	}

	/** The current time for file names: "yyyyMMddHHmmss". */
	public static String getFileTimeStamp() {
		// 14 digits from year to second, so the stamps sort by time as plain text.
		return getCurrentTime("yyyyMMddHHmmss");
	}

	/** The date as the device's language shows it. */
	public static String getDisplayDate(Date date) {
		// Follows the device's locale and time zone, unlike the fixed-locale formats above.
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}
}
