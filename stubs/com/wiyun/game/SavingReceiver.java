/*
 * Stand-in for the social-gaming SDK's saving receiver of the save-game dialog: follows the
 * broadcasts com.wiyun.game.GAME_SAVING_START / _PROGRESS / GAME_SAVED / GAME_SAVING_FAILED on the
 * dialog's progress bar and hint, and closes the dialog when the save ends.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class SavingReceiver extends BroadcastReceiver {
	private final SaveGameDialog dialog;

	SavingReceiver(SaveGameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.wiyun.game.GAME_SAVING_START".equals(action)) {
			dialog.progressBar.setProgress(0);
			dialog.progressHint.setText(dialog.message);
		} else if ("com.wiyun.game.GAME_SAVING_PROGRESS".equals(action)) {
			dialog.progressBar.setProgress(intent.getIntExtra("progress", 0));
		} else if ("com.wiyun.game.GAME_SAVED".equals(action)) {
			dialog.progressBar.setProgress(dialog.progressBar.getMax());
			Toast.makeText(dialog, Res.getText("wy_toast_game_saved"), Toast.LENGTH_SHORT).show();
			dialog.finish();
		} else if ("com.wiyun.game.GAME_SAVING_FAILED".equals(action)) {
			Toast.makeText(dialog, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
			dialog.finish();
		}
	}
}
