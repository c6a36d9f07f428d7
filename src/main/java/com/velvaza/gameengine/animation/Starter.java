package com.velvaza.gameengine.animation;

import android.graphics.drawable.AnimationDrawable;

//Use this when you want to use FrameAnimDrawable.
//This is a Thread that can start running AnimationDrawable.
//if not using this mIsFinish of FrameAnimDrawable will always be false.
//And then run method of FrameAnimDrawable always be run.
public class Starter implements Runnable {
	/**
	 * Starts the drawable when run, typically posted to a view so start happens on the UI thread.
	 */
	private AnimationDrawable mAnimationDrawable;

	public Starter(AnimationDrawable animationDrawable) {
		mAnimationDrawable = animationDrawable;
	}

	@Override
	public void run() {
		mAnimationDrawable.start();
	}
}
