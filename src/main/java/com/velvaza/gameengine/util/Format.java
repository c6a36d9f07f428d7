package com.velvaza.gameengine.util;

public class Format {

	public static String formatBefore(int datas, String appendChar,
			int outLength) {
		String str = String.valueOf(datas);
		// If the number is already outLength or longer, appendLen is zero or below and nothing is
		// added. For example, 7 padded with "0" to length 3 gives "007".
		int appendLen = outLength - str.length();
		for (int i = 0; i < appendLen; i++) {
			// Each pass prepends the whole appendChar string, so a string longer than one character
			// makes the result longer than outLength.
			str = appendChar + str;
		}
		return str;
	}

	public static String formatAfter(int datas, String appendChar,
			int outLength) {
		String str = String.valueOf(datas);
		int appendLen = outLength - str.length();
		for (int i = 0; i < appendLen; i++) {
			str = str + appendChar;
		}
		return str;
	}
}
