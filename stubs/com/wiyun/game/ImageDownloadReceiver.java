/*
 * Stand-in for the social-gaming SDK's image-downloaded receiver of the score list: when an image
 * arrives (com.wiyun.game.IMAGE_DOWNLOADED) the list is redrawn.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImageDownloadReceiver extends BroadcastReceiver {
	private final ScoreList screen;

	ImageDownloadReceiver(ScoreList screen) {
		this.screen = screen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		screen.refreshAdapter();
	}
}
