package com.lorrelix.android.util;

/**
 * Checks on numeric text.
 */
public class NumUtil {

	/**
	 * True only for a non-empty string made of the ASCII digits 0-9 (no sign, no spaces).
	 */
	public static boolean isNumeric(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}
