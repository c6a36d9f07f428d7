/*
 * Button that plays its frames once after a release inside layout and fires the listener only at
 * the end. onTouchEvent sets startPlay on ACTION_UP inside layout. Each onDraw call then counts
 * ticks and advances index every waitTime calls. When the last frame is reached, playback stops
 * and onClick(id) is sent. The last frame stays on screen until reset rewinds index.
 */
package com.velvaza.gameengine.ui.button;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class FlashButton {
	/**
	 * 按钮位置
	 */
	public Rect layout = new Rect();
	public int id = 0;
	public Paint paintBmp = new Paint(); // 用于绘制图片的画笔
	public boolean enable = true; // 是否可用

	public interface IBtListener {
		void onClick(int id);
	}

	public IBtListener iBtListener;

	/**
	 * 按钮不可用时候显示的图片
	 */
	public Bitmap imgDisabled;

	/**
	 * 平行帧图片数组
	 */
	public Bitmap[] images;

	/**
	 * 当前图片index
	 */
	public int index = 0;

	/**
	 * 当前是否播放动画开始状态
	 */
	private boolean startPlay;

	/**
	 * 暂停播放时间
	 */
	public int waitTime = 3;

	/**
	 * 暂停播放时间临时变量
	 */
	private int tempTime = 0;

	public void onDraw(Canvas canvas) {
		if (startPlay) {
			tempTime++;
			if (tempTime >= waitTime) {
				tempTime = 0;
				// With 3 images and waitTime 3, index moves from 0 to 1 on the third draw, to 2 on
				// the sixth, and the listener fires on the ninth.
				if (index + 1 >= images.length) {
					startPlay = false;
					if (iBtListener != null) {
						iBtListener.onClick(id);
					}
				} else {
					index++;
				}
			}
		}

		if (images != null && enable) {
			canvas.drawBitmap(images[index], layout.left, layout.top, paintBmp);
		}

		if (imgDisabled != null && !enable) {
			canvas.drawBitmap(imgDisabled, layout.left, layout.top, paintBmp);
		}
	}

	public void onTouchEvent(View view, MotionEvent event) {
		if (enable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (layout.contains((int) event.getX(), (int) event.getY())) {
					startPlay = true;
				}
				break;
			}
		}
	}

	/**
	 * 重置
	 */
	public void reset() {
		if (images != null && enable) {
			// 如果已经结束动画则会重置
			if ((index + 1) >= images.length) {
				index = 0;
			}
		}
	}

	public void setBtListener(IBtListener iBtListener) {
		this.iBtListener = iBtListener;
	}
}
