/*
 * Gives SurfaceView a holder whose canvas draws into a bitmap. create and destroy notify the
 * registered callbacks, but only when the surface's state actually changes. Attach and detach call
 * them, and so does Host's setSurfaces. lockCanvas paces callers to one lock about every 33 ms and
 * returns null while no surface exists. unlockCanvasAndPost copies the back bitmap to front under
 * the holder's lock, and getFrame returns a copy of front.
 */
package com.velvaza.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's part of a SurfaceView: a surface that is created when the view is attached and
 * destroyed when it is detached or hidden, whose canvas the app's render threads lock and post
 * at about 30 frames a second. The last posted frame is kept for screenshots.
 */
@Implements(SurfaceView.class)
public class LiveSurfaceView extends ShadowSurfaceView {
	/**
	 * The real view; its size sets the surface frame.
	 */
	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		create();
	}

	@Implementation
	protected void onDetachedFromWindow() {
		destroy();
	}

	/**
	 * Every callback gets surfaceCreated first, then surfaceChanged with RGBA_8888 and the frame
	 * size. A second create while the surface exists does nothing.
	 */
	public void create() {
		if (!holder.created) {
			holder.created = true;
			for (SurfaceHolder.Callback c : holder.callbacks) {
				c.surfaceCreated(holder);
			}
			Rect frame = holder.getSurfaceFrame();
			for (SurfaceHolder.Callback c : holder.callbacks) {
				c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, frame.width(), frame.height());
			}
		}
	}

	public void destroy() {
		if (holder.created) {
			holder.created = false;
			for (SurfaceHolder.Callback c : holder.callbacks) {
				c.surfaceDestroyed(holder);
			}
		}
	}

	/** The last frame the app posted, or null. */
	public Bitmap getFrame() {
		synchronized (holder) {
			// A copy is returned, so a frame posted later cannot change a screenshot that has
			// already been handed out.
			return holder.front == null ? null : holder.front.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	private class Holder implements SurfaceHolder {
		/**
		 * Iteration works on a snapshot, so a callback may remove itself during create or destroy.
		 */
		final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
		/**
		 * Written on the test thread and read by render threads in lockCanvas.
		 */
		volatile boolean created;
		/**
		 * back is the bitmap callers draw into. front is the last posted copy, read and written
		 * only under the holder's lock.
		 */
		Bitmap back;
		Bitmap front;
		long lastLock;

		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		public Canvas lockCanvas(Rect dirty) {
			// Example: a lock 10 ms after the previous one sleeps 23 ms, giving about 30 frames a
			// second. If the sleep is interrupted, null is returned and lastLock keeps its old
			// value.
			long wait = 33 - (System.currentTimeMillis() - lastLock);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					return null;
				}
			}
			lastLock = System.currentTimeMillis();
			// Checked after the wait, so a surface destroyed while the caller slept yields null.
			if (!created) {
				return null;
			}
			Rect frame = getSurfaceFrame();
			// back is reused while the size stays the same, so it keeps the previous frame's
			// pixels until it is drawn over.
			if (back == null || back.getWidth() != frame.width() || back.getHeight() != frame.height()) {
				back = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(back);
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (this) {
				// The copy keeps the posted frame unchanged while the next frame is drawn into
				// back.
				front = back.copy(Bitmap.Config.ARGB_8888, false);
			}
		}

		public Rect getSurfaceFrame() {
			// The view's own size once it is laid out; before that, the display size.
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				return new Rect(0, 0, view.getWidth(), view.getHeight());
			}
			DisplayMetrics dm = view.getResources().getDisplayMetrics();
			return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
		}

		public Surface getSurface() {
			return null;
		}
	}
}
