/*
 * Stand-in for the feedback service (com.umeng.fb.UMFeedbackService). The real service is not
 * rebuilt: opening it only records that the player asked for the feedback page.
 */
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
	private static int openCount;

	/**
	 * Only counts the call, unlike the real method, which opens a feedback screen.
	 */
	public static void openUmengFeedbackSDK(Context context) {
		openCount++;
	}

	public static int getOpenCount() {
		return openCount;
	}
}
