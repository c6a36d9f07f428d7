/*
 * Stand-in for the social-gaming SDK's download receiver of the load-game dialog: a downloaded
 * saved game (com.wiyun.game.BLOB_DOWNLOADED) closes the dialog; a downloaded image
 * (com.wiyun.game.IMAGE_DOWNLOADED) redraws the list.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResourceReceiver extends BroadcastReceiver {
	private final LoadGameDialog dialog;

	ResourceReceiver(LoadGameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.wiyun.game.BLOB_DOWNLOADED".equals(intent.getAction())) {
			dialog.finish();
		} else {
			dialog.refreshList();
		}
	}
}
