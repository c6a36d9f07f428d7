/*
 * Stand-in for the social-gaming SDK's crop bitmap source (com.wiyun.game.crop.CropBitmapProvider):
 * gives the crop screen a better-resolved picture than the first one it showed.
 */
package com.wiyun.game.crop;

import android.graphics.Bitmap;

public interface CropBitmapProvider {
	Bitmap loadBitmap(int minSideLength, int maxNumberOfPixels);
}
