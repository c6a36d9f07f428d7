/*
 * Stand-in for the social-gaming SDK's crop helpers (com.wiyun.game.crop.CropUtil): run a job on a
 * background thread behind a progress dialog, scale a cropped picture to the wanted size, close
 * streams quietly.
 */
package com.wiyun.game.crop;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;

import com.wiyun.game.MonitoredActivity;

import java.io.Closeable;
import java.io.IOException;

public class CropUtil {
	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	/** Runs job on a new thread while a progress dialog shows; the dialog goes when the job ends or the activity dies. */
	public static void showProgress(final MonitoredActivity activity, String title, String message, final Runnable job,
			final Handler handler) {
		final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		final MonitoredActivity.LifeCycleListener listener = new MonitoredActivity.LifeCycleListener() {
			public void onActivityDestroyed(MonitoredActivity a) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		activity.addLifeCycleListener(listener);
		new Thread(new Runnable() {
			public void run() {
				try {
					job.run();
				} finally {
					handler.post(new Runnable() {
						public void run() {
							activity.removeLifeCycleListener(listener);
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Scales source to cover targetWidth x targetHeight and cuts out the middle. A smaller source
	 * is not scaled up unless scaleUp; it is centred on the target instead.
	 */
	public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp) {
		float scale = Math.max(targetWidth / (float) source.getWidth(), targetHeight / (float) source.getHeight());
		if (scale > 1F && !scaleUp) {
			Bitmap b = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(b);
			c.drawBitmap(source, (targetWidth - source.getWidth()) / 2F, (targetHeight - source.getHeight()) / 2F, null);
			return b;
		}
		scaler.setScale(scale, scale);
		Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
		int x = Math.max(0, (scaled.getWidth() - targetWidth) / 2);
		int y = Math.max(0, (scaled.getHeight() - targetHeight) / 2);
		Bitmap b = Bitmap.createBitmap(scaled, x, y, Math.min(targetWidth, scaled.getWidth()), Math.min(targetHeight, scaled.getHeight()));
		if (b != scaled && scaled != source) {
			scaled.recycle();
		}
		return b;
	}
}
