/*
 * FrameAnimDrawable calls these from its polling thread with its id and a frame index.
 */
package com.velvaza.gameengine.animation;

public interface IFrameListener {
	public void currentFrame(int id, int currentIndex);

	public void lastFrame(int id, int lastIndex);
}
