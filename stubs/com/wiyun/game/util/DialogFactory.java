/*
 * Stand-in for the social-gaming SDK's dialog helper (com.wiyun.game.util.DialogFactory): an
 * alert with a confirm and a cancel button that reports back by dialog id.
 */
package com.wiyun.game.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFactory {
	public interface DialogButtonListener {
		void onDialogConfirmed(int dialogId);

		void onDialogCanceled(int dialogId);
	}

	public static AlertDialog createDialog(Context context, final int dialogId, int iconId, String title, String message,
			boolean cancelable, CharSequence confirmText, CharSequence cancelText, final DialogButtonListener listener) {
		return new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogConfirmed(dialogId);
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogCanceled(dialogId);
					}
				}).create();
	}
}
