/*
 * Base button that holds a top-left position and its normal bitmap; onTouch tests a point against
 * that bitmap's bounds with strict comparisons, so points on the border miss.
 */
package com.velvaza.gameengine.ui.button;

import android.graphics.Bitmap;

public class BaseButton {
	public float x = 0;
	public float y = 0;

	public Bitmap bmpNormal = null;

	public BaseButton(float x, float y, Bitmap normal) {
		this.x = x;
		this.y = y;
		this.bmpNormal = normal;
	}

	public boolean onTouch(float x, float y) {
		return this.x < x && x < this.x + bmpNormal.getWidth() && this.y < y
				&& y < this.y + bmpNormal.getHeight();
	}
}
