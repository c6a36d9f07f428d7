/*
 * Stand-in for the social-gaming SDK's tabbed home (com.wiyun.game.HomeV3), which hosts SDK
 * screens unless WiGame.legacyUi: a hosted screen registers itself as contextMenuActivity when it
 * opens a context menu, and the home hands the chosen item back to it. Otherwise it shows what it
 * was given (see StandInScreen).
 */
package com.wiyun.game;

import android.app.Activity;
import android.view.MenuItem;

public class HomeV3 extends StandInScreen {
	public static Activity contextMenuActivity;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (contextMenuActivity != null && contextMenuActivity != this) {
			return contextMenuActivity.onContextItemSelected(item);
		}
		return super.onContextItemSelected(item);
	}
}
