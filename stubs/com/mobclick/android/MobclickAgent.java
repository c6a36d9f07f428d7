/*
 * Stand-in for the analytics service's client (com.mobclick.android.MobclickAgent). The real
 * service is not rebuilt: nothing is sent anywhere.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Records nothing here, unlike the real agent, which reports the event.
	 */
	public static void onEvent(Context context, String eventId, String label, int count) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
