/*
 * Stand-in for the social-gaming SDK's screen launcher (WiGame.navigator): starts an SDK screen
 * with the given extras, from the game's current activity or else from the application.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Navigator {
	public void open(Class<?> screen, Intent extras) {
		Activity a = WiGame.getCurrentActivity();
		Context ctx = a != null && !a.isFinishing() ? a : WiGame.getContext();
		Intent i = new Intent(ctx, screen);
		if (extras != null) {
			i.putExtras(extras);
		}
		if (!(ctx instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(i);
	}
}
