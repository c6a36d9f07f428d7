package com.velvaza.gameengine.imgproc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImgProc {

	/**
	 * Create Bitmap from image file which is located at most-bottom-folder of
	 * /res. <br>
	 * 
	 * - Using with R.drawable...
	 * 
	 * @param Context
	 *            context, int resId
	 * @return a Bitmap image.<br>
	 * 
	 *         e.g. ImgProc.CreateImage(this, R.drawable.ship02_burn2);<br>
	 *         result : ship02_burn2.png
	 * 
	 */
	public static final Bitmap CreateImage(Context context, int resId) {
		// Returns null if the resource cannot be decoded.
		return BitmapFactory.decodeResource(context.getResources(),
				resId);
	}

	/** These function is For painting SPRITE IMAGE. */
	// imgbit is a much-width image,clip it, then painting.
	// canvas:which frame you want to drawing.
	// paint:paint
	// imgBit:a image you may want to creat more sprite image.
	// x,y:a coordinates which output image to be located.
	// w,h:the single width and height of a super image.
	// column,row:the number of the column and row in the super image.
	public static final void cutImage(Canvas canvas, Paint paint,
			Bitmap imgBit, int x, int y, int w, int h, int column, int row) {
		// Save and restore limit the clip to this draw, so later drawing on the canvas is not
		// clipped.
		canvas.save();
		canvas.clipRect(x, y, x + w, h + y);
		// Shifts the sheet so that cell (column, row) lands at (x, y), e.g. w 80, column 2 draws the
		// sheet at x - 160.
		canvas.drawBitmap(imgBit, x - column * w, y - row * h, paint);
		canvas.restore();
	}

	/**
	 * Zoom in/out bitmap to user's parameter value.
	 * 
	 * @param Bitmap
	 *            image
	 * @param int newWidth, newHeight
	 * @return Bitmap.<br>
	 * 
	 *         e.g. Bitmap bmp = ImgProc.zoomImage(bundle_bit, 480, 320); <br>
	 *         result : zoom image(480,320) to screen size.
	 * 
	 */
	public static Bitmap zoomImage(Bitmap image, int newWidth, int newHeight) {
		int width = image.getWidth();
		int height = image.getHeight();
		Matrix matrix = new Matrix();
		// Float division keeps fractional scales, e.g. 480 / 320 = 1.5; a zero-sized image would
		// divide by zero.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		// Returns a new Bitmap; the source is left unchanged, and filtering smooths the scaled
		// result.
		return Bitmap.createBitmap(image, 0, 0, width, height, matrix,
				true);
	}

	/**
	 * Zoom in/out bitmap to user's parameter value without filtering.
	 * 
	 * @param Bitmap
	 *            image
	 * @param int newWidth, newHeight
	 * @return Bitmap.<br>
	 * 
	 *         e.g. Bitmap bmp = ImgProc.zoomImageNoFilter(bundle_bit, 480, 320); <br>
	 *         result : zoom image(480,320) to screen size.
	 * 
	 */
	public static Bitmap zoomImageNoFilter(Bitmap image, int newWidth,
			int newHeight) {
		int width = image.getWidth();
		int height = image.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		// No filtering gives hard pixel edges, suited to pixel art.
		return Bitmap.createBitmap(image, 0, 0, width, height, matrix,
				false);
	}

	/**
	 * Split bitmap to single size, then return array of split image.
	 * 
	 * @param Bitmap
	 *            image
	 * @param int frameWidth, frameHeight
	 * @return Bitmap[].<br>
	 * 
	 *         e.g. Bitmap[] bmp = ImgProc.SplitImage(bundle_bit, 80, 80); <br>
	 *         result : split image(80x80[size]) to array of split image.
	 * 
	 */
	public static Bitmap[] SplitImage(Bitmap image, int frameWidth,
			int frameHeight) {
		// Partial cells at the right and bottom edges are dropped, e.g. a 250 wide sheet with 80
		// wide frames gives 3 columns.
		int hCount = image.getWidth() / frameWidth;
		int vCount = image.getHeight() / frameHeight;
		Bitmap[] arrayImage = new Bitmap[hCount * vCount];
		for (int i = 0; i < vCount; i++) {
			for (int j = 0; j < hCount; j++) {
				// Frames are ordered row by row, left to right.
				arrayImage[i * hCount + j] = Bitmap.createBitmap(image,
						(j * frameWidth), (i * frameHeight), frameWidth,
						frameHeight);
			}
		}
		return arrayImage;
	}

	/**
	 * Split bitmap to single size, then return array of split image.
	 * 
	 * @param Bitmap
	 *            image
	 * @param int frameWidth, frameHeight
	 * @param int[] noSplit -> indexes of frames to skip.
	 * @return Bitmap[].<br>
	 * 
	 *         e.g. Bitmap[] bmp = ImgProc.SplitImage(bundle_bit, 80, 80, new
	 *         int[]{0,1}); <br>
	 *         result : split image(80x80[size]) to array of split image by not
	 *         use index 0 and 1.
	 * 
	 */
	public static Bitmap[] SplitImage(Bitmap image, int frameWidth,
			int frameHeight, int[] noSplit) {
		int hCount = image.getWidth() / frameWidth;
		int vCount = image.getHeight() / frameHeight;
		int noSplitCount = noSplit.length;
		int noSplitCurCount = 0;
		// Assumes each noSplit entry is a distinct index within the grid; duplicates or
		// out-of-range entries leave null slots or run past the array end.
		Bitmap[] arrayImage = new Bitmap[hCount * vCount - noSplitCount];
		boolean isSplit = false;
		for (int i = 0; i < vCount; i++) {
			for (int j = 0; j < hCount; j++) {
				int index = i * hCount + j;
				isSplit = false;
				for (int k = 0; k < noSplitCount; k++) {
					if (noSplit[k] == index) {
						isSplit = true;
						// Counts skipped frames so far, so later frames move down to fill the gaps
						// in order.
						noSplitCurCount++;
						break;
					}
				}
				if (!isSplit) {
					// Skipped frames close up, e.g. skipping 0 and 1 puts frame 2 in slot 0.
					arrayImage[index - noSplitCurCount] = Bitmap.createBitmap(
							image, (j * frameWidth), (i * frameHeight),
							frameWidth, frameHeight);
				}
			}
		}
		return arrayImage;
	}

	/**
	 * Split bitmap by array of int.
	 * 
	 * @param Bitmap
	 *            image
	 * @param int[] rect
	 * @param boolean isPosition
	 * @return Bitmap.<br>
	 * 
	 *         e.g. Bitmap bmp = ImgProc.SplitImage(bundle_bit, new int[] {0, 0,
	 *         80, 80}, false); <br>
	 *         result : image by cutting image which has size 80x80 from (0,0)
	 *         which is top left corner its being.
	 * 
	 */
	public static Bitmap SplitImage(Bitmap image, int[] rect,
			boolean isPosition) {
		Bitmap splitImage;
		// With isPosition the values are left, top, right, bottom; otherwise x, y, width, height.
		if (isPosition) {
			// Width and height come from the corner difference, e.g. 23, 43, 231, 175 gives 208 by
			// 132.
			splitImage = Bitmap.createBitmap(image, rect[0], rect[1], rect[2]
					- rect[0], rect[3] - rect[1]);
		} else {
			splitImage = Bitmap.createBitmap(image, rect[0], rect[1], rect[2],
					rect[3]);
		}
		return splitImage;
	}

	/**
	 * Split bitmap by rectangle.
	 * 
	 * @param Bitmap
	 *            image
	 * @param Rect
	 *            rect
	 * @param boolean isPosition
	 * @return Bitmap.<br>
	 * 
	 *         e.g. Bitmap bmp = ImgProc.SplitImage(bundle_bit, new Rect(0, 0,
	 *         80, 80), false); <br>
	 *         result : image by cutting image which has size 80x80 from (0,0)
	 *         which is top left corner its being.
	 * 
	 */
	public static Bitmap SplitImage(Bitmap image, Rect rect, boolean isPosition) {
		Bitmap splitImage;
		// Rect fields are read as corners when isPosition is true, else right and bottom are used
		// as width and height.
		if (isPosition) {
			splitImage = Bitmap.createBitmap(image, rect.left,
					rect.top, rect.right - rect.left,
					rect.bottom - rect.top);
		} else {
			splitImage = Bitmap.createBitmap(image, rect.left, rect.top,
					rect.right, rect.bottom);
		}
		return splitImage;
	}

	/**
	 * Split bitmap by array of int arrays.
	 * 
	 * @param Bitmap
	 *            image
	 * @param int[][] aryRect
	 * @param boolean isPosition
	 * @return Bitmap[].<br>
	 * 
	 *         e.g. Bitmap[] bmp = ImgProc.SplitImage(bundle_bit, new int[][] {new int[] {0, 0, 80,
	 *         80}, new int[] {23, 43, 231, 175}}, false); <br>
	 *         result : array of images cut from the source image, the first
	 *         one has size 80x80 from (0,0) which is top left corner its
	 *         being.
	 * 
	 */	
	public static Bitmap[] SplitImage(Bitmap image, int[][] aryRect,
			boolean isPosition) {
		// One output image per entry, in the same order; every entry needs four values.
		Bitmap[] arrayImage = new Bitmap[aryRect.length];
		for (int i = 0; i < aryRect.length; i++) {
			if (isPosition) {
				arrayImage[i] = Bitmap.createBitmap(image, aryRect[i][0],
						aryRect[i][1], aryRect[i][2] - aryRect[i][0],
						aryRect[i][3] - aryRect[i][1]);
			} else {
				arrayImage[i] = Bitmap.createBitmap(image, aryRect[i][0],
						aryRect[i][1], aryRect[i][2], aryRect[i][3]);
			}
		}
		return arrayImage;
	}

	/**
	 * Split bitmap by array of Rect.
	 * 
	 * @param Bitmap
	 *            image
	 * @param Rect[] aryRect
	 * @param boolean isPosition
	 * @return Bitmap[].<br>
	 * 
	 *         e.g. Bitmap[] bmp = ImgProc.SplitImage(bundle_bit, new Rect[] {new
	 *         Rect(0, 0, 80, 80), new Rect(23, 43, 231, 175)}, false); <br>
	 *         result : array of images cut from the source image, the first
	 *         one has size 80x80 from (0,0) which is top left corner its
	 *         being.
	 * 
	 */		
	public static Bitmap[] SplitImage(Bitmap image, Rect[] aryRect,
			boolean isPosition) {
		// One output image per Rect, in the same order, each read as corners or as x, y, width,
		// height by isPosition.
		Bitmap[] arrayImage = new Bitmap[aryRect.length];
		for (int i = 0; i < aryRect.length; i++) {
			if (isPosition) {
				arrayImage[i] = Bitmap.createBitmap(image, aryRect[i].left,
						aryRect[i].top, aryRect[i].right - aryRect[i].left,
						aryRect[i].bottom - aryRect[i].top);
			} else {
				arrayImage[i] = Bitmap.createBitmap(image, aryRect[i].left,
						aryRect[i].top, aryRect[i].right, aryRect[i].bottom);
			}
		}
		return arrayImage;
	}
}
