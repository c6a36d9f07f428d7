/*
 * Static helpers that remove window decorations from an Activity: one asks for no title bar, one
 * sets the fullscreen flag, and fullScreen applies both.
 */
package com.velvaza.gameengine.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtil {

	public static void noTitleBar(Activity activity) {
		// Window features have to be requested before the content view is set, so call this before
		// setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}// end of noTitleBar(Activity activity)

	public static void noNotificationBar(Activity activity) {
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}// end of noNotificationBar(Activity activity)

	public static void fullScreen(Activity activity) {
		noTitleBar(activity);
		noNotificationBar(activity);
	}

}
