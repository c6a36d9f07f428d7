/*
 * Reads the screen size from the default display of the Activity behind a Context, and derives
 * scale factors and exact-resolution checks from it. Every method casts the Context to Activity,
 * so any other kind of Context throws ClassCastException.
 */
package com.velvaza.gameengine.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class Device {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		return dm;
	}

	public static int getDeviceWidth(Context context) {
		return ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	public static int getDeviceHeight(Context context) {
		return ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
	}

	/**
	 * Gives the ratio of actual width to a design width: a 480-pixel screen with normalWidth 320
	 * gives 1.5. The int division is done in float, so a normalWidth of 0 gives Infinity.
	 */
	public static float getWidthZoomModulus(Context context, int normalWidth) {
		return (float) (Device.getDeviceWidth(context)) / normalWidth;
	}

	public static float getHeightZoomModulus(Context context, int normalHeight) {
		return (float) (Device.getDeviceHeight(context)) / normalHeight;
	}

	/**
	 * Matches only exact portrait sizes, so a display reporting 320 by 240 does not count.
	 */
	public static boolean isQVGA(Context context) {
		return Device.getDeviceWidth(context) == 240
				&& Device.getDeviceHeight(context) == 320;
	}

	public static boolean isHVGA(Context context) {
		return Device.getDeviceWidth(context) == 320
				&& Device.getDeviceHeight(context) == 480;
	}

	public static boolean isWVGA(Context context) {
		return Device.getDeviceWidth(context) == 480
				&& Device.getDeviceHeight(context) == 800;
	}

	public static boolean isFVGA(Context context) {
		return Device.getDeviceWidth(context) == 480
				&& Device.getDeviceHeight(context) == 854;
	}
}
