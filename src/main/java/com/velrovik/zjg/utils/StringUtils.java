package com.velrovik.zjg.utils;

public class StringUtils {

	/**
	 * True when the text is null or holds any whitespace (passwords must not).
	 */
	public boolean checkBlank(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
