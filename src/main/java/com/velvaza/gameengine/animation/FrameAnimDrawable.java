/*
 * Watches an AnimationDrawable on its own thread by repeatedly comparing its current drawable with
 * each frame, telling the IFrameListener when a new frame shows and when the last frame shows,
 * after which polling ends. Set the listener before startListener, because run checks it only once
 * on entry.
 */
package com.velvaza.gameengine.animation;

import android.graphics.drawable.AnimationDrawable;

public class FrameAnimDrawable implements Runnable {
	private volatile boolean mIsFinish;
	private int mId;
	private IFrameListener mIFrameListener;
	private AnimationDrawable mAnimationDrawable;
	private Thread mThread;

	public FrameAnimDrawable(int id, AnimationDrawable animationDrawable) {
		mId = id;
		mAnimationDrawable = animationDrawable;
		// Each instance gets one thread, and Thread.start throws on a second call, so
		// startListener works only once.
		mThread = new Thread(this);
	}

	public void setFrameListener(IFrameListener iFrameListener) {
		mIFrameListener = iFrameListener;
	}

	public AnimationDrawable getAnimDrawable() {
		return mAnimationDrawable;
	}

	/**
	 * เริ่มกระบวนการ Check Animation
	 */
	public void startListener() {
		mIsFinish = false;
		mThread.start();
	}

	public void stopListener() {
		mIsFinish = true;
	}

	@Override
	public void run() {
		if (mIFrameListener != null && mAnimationDrawable != null) {
			// The last reported frame, so each frame is reported once when it becomes current.
			int currentIndex = -1;
			while (!mIsFinish) {
				int size = mAnimationDrawable.getNumberOfFrames();
				for (int i = 0; i < size; i++) {
					if (mAnimationDrawable.getCurrent() == mAnimationDrawable
							.getFrame(i)) {
						if (i != currentIndex) {
							if (i == size - 1) {
								mIFrameListener.lastFrame(mId, i);
								// Polling ends here, and the last frame is reported but never
								// stored in currentIndex.
								mIsFinish = true;
								break;
							}
							currentIndex = i;
							mIFrameListener.currentFrame(mId, i);
							break;
						}
					}
				}
			}
		}
	}
}
