/*
 * Toggle button that flips bmpShow between the normal and reverse bitmaps on each touch inside the
 * normal bitmap's bounds.
 */
package com.velvaza.gameengine.ui.button;

import android.graphics.Bitmap;

public class CheckButton extends BaseButton {

	public Bitmap bmpShow;
	public Bitmap bmpReverse;

	public CheckButton(float x, float y, Bitmap normal, Bitmap reverse) {
		super(x, y, normal);

		bmpReverse = reverse;
		bmpShow = normal;
	}

	public void setReverseImage(Bitmap reverse) {
		bmpReverse = reverse;
	}

	public boolean onTouch(float x, float y) {
		if (super.onTouch(x, y)) {
			// This compares references, so if reverse is the same bitmap as normal the shown image
			// never changes.
			if (bmpShow == bmpNormal) {
				bmpShow = bmpReverse;
			} else {
				bmpShow = bmpNormal;
			}
			return true;
		}
		return false;
	}
}
