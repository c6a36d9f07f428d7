/*
 * Stand-in for the social-gaming SDK's crop start of the crop screen: once the picture is shown,
 * puts the crop box on it (four fifths of the shorter side, centred, with the asked aspect ratio)
 * and makes the screen ready to crop.
 */
package com.wiyun.game;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.wiyun.game.crop.HighlightView;

class CropCompletion implements Runnable {
	private final CropImage screen;

	CropCompletion(CropImage screen) {
		this.screen = screen;
	}

	public void run() {
		screen.handler.post(new Runnable() {
			public void run() {
				Bitmap b = screen.sourceBitmap;
				if (b == null || screen.isFinishing()) {
					return;
				}
				int w = b.getWidth();
				int h = b.getHeight();
				float cropWidth = Math.min(w, h) * 4 / 5F;
				float cropHeight = cropWidth;
				boolean keepAspect = screen.aspectX != 0 && screen.aspectY != 0;
				if (keepAspect) {
					if (screen.aspectX > screen.aspectY) {
						cropHeight = cropWidth * screen.aspectY / screen.aspectX;
					} else {
						cropWidth = cropHeight * screen.aspectX / screen.aspectY;
					}
				}
				float x = (w - cropWidth) / 2F;
				float y = (h - cropHeight) / 2F;
				HighlightView hv = new HighlightView(screen.imageView);
				hv.setup(screen.imageView.getImageMatrix(), new Rect(0, 0, w, h), new RectF(x, y, x + cropWidth, y + cropHeight),
						screen.circleCrop, keepAspect);
				hv.setFocus(true);
				screen.imageView.add(hv);
				screen.cropView = hv;
				screen.ready = true;
			}
		});
	}
}
