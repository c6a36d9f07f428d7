/*
 * Stand-in for the analytics service's client (com.mobclick.android.MobclickAgent).
 * The real service is not rebuilt: events are kept in memory for this process only.
 */
package com.mobclick.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	private static final List<String> events = new ArrayList<String>();

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static synchronized void onEvent(Context context, String eventId, String label, int count) {
		events.add(eventId + "/" + label + "=" + count);
	}

	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, 1);
	}

	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}
}
