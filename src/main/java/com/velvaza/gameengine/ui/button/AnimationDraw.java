/*
 * Frame-by-frame bitmap animation with a position and a hit box sized from the first frame.
 * nextFrame is polled on each draw: its first call starts the clock, each frame is then held for
 * duration milliseconds before the next one, and the sequence wraps when repeat is set or returns
 * null once a one-shot run ends. getFirstBitmap rewinds step but not the clock, and onDestroy
 * recycles and clears every bitmap, so no frame may be drawn after it.
 */
package com.velvaza.gameengine.ui.button;

import android.graphics.Bitmap;

import java.util.Date;

public class AnimationDraw {
	public float x;
	public float y;
	public float width;
	public float height;
	public Bitmap[] bitmaps = null;
	protected Long lastBitmapTime; // 记录上次的图片时间
	protected int step;// 图片步骤
	protected long duration; // 切换图片的时间
	protected boolean repeat;// 是否循环

	public boolean isStart;
	public boolean touchState;

	public AnimationDraw(float x, float y, Bitmap[] bitmaps, long duration,
			boolean repeat) {
		this.x = x;
		this.y = y;
		this.bitmaps = bitmaps;
		this.duration = duration;
		this.repeat = repeat;

		this.lastBitmapTime = null;
		this.step = 0;
		// bitmaps needs at least one element; a null first frame leaves width and height at 0, so
		// contain can never match.
		if (bitmaps[0] != null) {
			this.width = bitmaps[0].getWidth();
			this.height = bitmaps[0].getHeight();
		}

		touchState = false;
	}

	/**
	 * 下一桢
	 * 
	 * @return
	 */
	public Bitmap nextFrame() {
		Long now = System.currentTimeMillis();

		// 初始化
		if (lastBitmapTime == null) {
			lastBitmapTime = new Date().getTime();
			step = 0;
			return bitmaps[step];
		}

		// 未到切换时间则保持当前图片
		if (now - lastBitmapTime <= duration) {
			return bitmaps[step];
		}

		// A non-repeating animation returns null once its last frame's duration has passed.
		if (!repeat && step + 1 >= bitmaps.length) {
			return null;
		}

		if (step + 1 >= bitmaps.length) {
			lastBitmapTime = now;
			step = 0;
			return bitmaps[step];
		} else {
			lastBitmapTime = now;
			step = step + 1;
			return bitmaps[step];
		}
	}

	/**
	 * 得到第一桢
	 * 
	 * @return
	 */
	public Bitmap getFirstBitmap() {
		step = 0;
		return bitmaps[step];
	}

	/**
	 * 是否包含某点
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean contain(float x, float y) {
		return this.x < x && x < this.x + width && this.y < y
				&& y < this.y + height;
	}

	/**
	 * zoomx trims that fraction of the width from both sides; with width 100 and zoomx 0.1, x must
	 * lie strictly between this.x + 10 and this.x + 90.
	 */
	public boolean contain(float x, float y, float zoomx) {
		return this.x + width * zoomx < x
				&& x < this.x + width - width * zoomx && this.y < y
				&& y < this.y + height;
	}

	public void onDestroy() {
		// 释放图片
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}
	}
}
