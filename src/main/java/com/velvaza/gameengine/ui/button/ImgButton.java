/*
 * Push button that switches between its normal, down and up bitmaps as a press goes through
 * onTouchDown, onTouchMove and onTouchUp. touchState records that the press began inside the
 * bounds, so a release counts as a click only when both the press and the release land on the
 * button. With isMove set, the button also shifts 3 pixels right and down while pressed and snaps
 * back to its stored origin cx, cy.
 */
package com.velvaza.gameengine.ui.button;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ImgButton extends BaseButton {
	public Bitmap bmpUp;
	public Bitmap bmpShow;
	public Bitmap bmpDown;

	private boolean touchState; // 是否在按钮上点下

	public ImgButton(float x, float y, Bitmap normal, Bitmap down) {
		super(x, y, normal);
		this.bmpNormal = normal;
		this.bmpDown = down;
		this.bmpShow = normal;
		this.bmpUp = normal;
		touchState = false;
	}
	
	public ImgButton(float x, float y, Bitmap normal, Bitmap down, Bitmap up) {
		super(x, y, normal);
		this.bmpNormal = normal;
		this.bmpDown = down;
		this.bmpShow = normal;
		this.bmpUp = up;
		touchState = false;
	}

	/**
	 * Only this constructor stores cx and cy; the other constructors leave isMove false, so that
	 * origin is never read for them.
	 */
	public ImgButton(float x, float y, Bitmap normal, Bitmap down,
					 boolean isMove) {
		super(x, y, normal);
		this.cx = x;
		this.cy = y;
		this.isMove = isMove;
		this.bmpNormal = normal;
		this.bmpDown = down;
		this.bmpShow = normal;
		this.bmpUp = normal;
		touchState = false;
	}

	public boolean onTouchDown(float x, float y) {
		if (super.onTouch(x, y)) {
			if (this.isMove) {
				this.x = this.x + 3;
				this.y = this.y + 3;
			}
			bmpShow = bmpDown;
			touchState = true;
			return true;
		} else {
			return false;
		}
	}
	public boolean onTouchUp(float x, float y) {
		if (this.isMove) {
			this.x = this.cx;
			this.y = this.cy;
		}
		// A true return is the click signal; bmpUp is shown afterwards, which is the normal bitmap
		// unless the three-bitmap constructor supplied a separate one.
		if (super.onTouch(x, y) && touchState) {
			bmpShow = bmpUp;
			touchState = false;
			return true;
		} else {
			bmpShow = bmpNormal;
			touchState = false;
			return false;
		}
	}

	private boolean isMove = false;
	private float cx;
	private float cy;

	public void onTouchMove(float x, float y) {
		// The hit test uses the current x and y, so while isMove has shifted the button the hit
		// area is shifted by 3 pixels too.
		if (super.onTouch(x, y) && touchState) {
			bmpShow = bmpDown;
			if (this.isMove) {
				this.x = this.cx + 3;
				this.y = this.cy + 3;
			}

		} else {
			bmpShow = bmpNormal;
			if (this.isMove) {
				this.x = this.cx;
				this.y = this.cy;
			}
		}
	}

	public void onDraw(Canvas canvas) {
		if (bmpShow != null) {
			canvas.drawBitmap(bmpShow, x, y, null);
		}
	}

	public void onDrawPaint(Canvas canvas, Paint paint) {
		if (bmpShow != null) {
			canvas.drawBitmap(bmpShow, x, y, paint);
		}
	}

	/**
	 * Only the down and normal bitmaps are recycled; bmpShow and bmpUp may still refer to them, so
	 * the button must not be drawn after this.
	 */
	public void onDestroy() {
		if (bmpDown != null) {
			bmpDown.recycle();
			bmpDown = null;
		}
		if (bmpNormal != null) {
			bmpNormal.recycle();
			bmpNormal = null;
		}
	}

	/**
	 * 当前是否点下
	 * 
	 * @return
	 */
	public boolean isTouchState() {
		return touchState;
	}
}
