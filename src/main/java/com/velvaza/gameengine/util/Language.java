/*
 * Reads the current locale from a Context's resource configuration and compares it with the
 * Chinese locale constants.
 */
package com.velvaza.gameengine.util;

import android.content.Context;

import java.util.Locale;

public class Language {

	public static Locale getLanguage(Context context) {
		return context.getResources().getConfiguration().locale;
	}

	public static boolean isLgZH(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// equals compares language, country and variant, so zh_CN matches but plain zh or zh_SG
		// does not.
		return locale.equals(Locale.SIMPLIFIED_CHINESE);
	}

	public static boolean isLgTW(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.equals(Locale.TRADITIONAL_CHINESE);
	}

	public static boolean isLgEN(Context context) {
		return false;
	}

	public static boolean isLgZHTW(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE);
	}
}
