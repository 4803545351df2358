package com.lorrelix.android.util;

import java.util.Map;

/**
 * Typed reads from maps whose values may be Numbers or Strings, with a default for missing or
 * unusable values.
 */
public class HashUtil {

	/**
	 * Returns value.toString(), or def when the map or the value is null.
	 */
	public static String getString(Map<String, ?> map, String key, String def) {
		if (map == null) {
			return def;
		}
		Object value = map.get(key);
		return value == null ? def : value.toString();
	}

	/**
	 * Numbers are narrowed to int. Strings are parsed as decimal; values up to 0xFFFFFFFF (an
	 * unsigned ARGB colour) wrap to the matching int. Anything else gives def.
	 */
	public static int getInt(Map<String, ?> map, String key, int def) {
		if (map == null) {
			return def;
		}
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value == null) {
			return def;
		}
		String text = value.toString().trim();
		if (text.length() == 0) {
			return def;
		}
		try {
			long l = Long.parseLong(text);
			if (l < Integer.MIN_VALUE || l > 0xFFFFFFFFL) {
				return def;
			}
			return (int) l;
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
