/*
 * Stand-in for the social-gaming SDK's decoding manager (com.wiyun.game.crop.BitmapManager): keeps
 * the decoding state of a thread, which the crop screen cancels when it pauses.
 */
package com.wiyun.game.crop;

public class BitmapManager {
	public static class ThreadStatus {
		private boolean cancelled;

		public synchronized boolean isCancelled() {
			return cancelled;
		}
	}

	private static final BitmapManager instance = new BitmapManager();

	public static BitmapManager getInstance() {
		return instance;
	}

	public void cancelThreadDecoding(ThreadStatus status) {
		synchronized (status) {
			status.cancelled = true;
		}
	}
}
