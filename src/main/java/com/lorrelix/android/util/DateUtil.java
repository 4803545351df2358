package com.lorrelix.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses dates with SimpleDateFormat patterns; the default pattern is
 * {@value #DEFAULT_PATTERN}.
 */
public class DateUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDateTime(Date date) {
		return formatDateTime(date, DEFAULT_PATTERN);
	}

	/**
	 * Returns "" for a null date.
	 */
	public static String formatDateTime(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date parseDateTime(String text) {
		return parseDateTime(text, DEFAULT_PATTERN);
	}

	/**
	 * Parses from the start of the text; anything after the pattern is ignored, so
	 * "2011-02-01 10:00:00" parses with "yyyy-MM-dd". Returns null when the text is null or does
	 * not match.
	 */
	public static Date parseDateTime(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
