package com.velvaza.gameengine.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Display;

import com.velvaza.gameengine.type.Size;

public class Zoom {

	/**
	 * context must be an Activity. The display width divided by the design width is the scale
	 * factor.
	 */
	public static int zoomWidth(Context context, int normalWidth,
			int normalTargetWidth) {
		return Zoom
				.zoomWidth(
						(float) ((Activity) context).getWindowManager()
								.getDefaultDisplay().getWidth() / normalWidth,
						normalTargetWidth);
	}// end of int zoomWidth(Context context, int normalWidth, int
	// normalTargetWidth)

	public static int zoomWidth(float zoomWidthModulus, int normalTargetWidth) {
		// The result is truncated toward zero, not rounded. For example, 100 at scale 1.5 gives
		// 150, and 101 gives 151 (151.5 cut down).
		return (int) (normalTargetWidth * zoomWidthModulus);
	}// end of int zoomWidth(float zoomWidthModulus, int normalTargetWidth)

	public static int zoomHeight(Context context, int normalHeight,
			int normalTargetHeight) {
		// The division happens in float because the cast binds to the display height first.
		return Zoom.zoomHeight((float) ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight()
				/ normalHeight, normalTargetHeight);
	}// end of int zoomHeight(Context context, int normalHeight, int
	// normalTargetHeight)

	public static int zoomHeight(float zoomHeightModulus, int normalTargetHeight) {
		return (int) (normalTargetHeight * zoomHeightModulus);
	}// end of int zoomHeight(float zoomHeightModulus, int normalTargetHeight)

	/**
	 * Width and height are scaled separately, so the aspect ratio changes when the screen's ratio
	 * differs from the design's.
	 */
	public static Size zoomSize(Context context, int normalWidth,int normalHeight, Size normalTarget) {
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		float zoomWidthModulus = (float) display.getWidth() / normalWidth;
		float zoomHeightModulus = (float) display.getHeight() / normalHeight;
		return Zoom.zoomSize(zoomWidthModulus, zoomHeightModulus, normalTarget);
	}// end of Size zoomSize(Context context, int normalWidth, int
	// normalHeight, Size normalTarget)

	public static Size zoomSize(float zoomWidthModulus, float zoomHeightModulus, Size normalTarget) {
		// The passed Size is modified in place, and the same object is returned.
		normalTarget.width = Zoom.zoomWidth(zoomWidthModulus,normalTarget.width);
		normalTarget.height = Zoom.zoomHeight(zoomHeightModulus,
				normalTarget.height);
		return normalTarget;
	}// end of Size zoomSize(float zoomWidthModulus, float
	// zoomHeightModulus, Size normalTarget)

	public static Size[] zoomSizeArray(Context context, int normalWidth,int normalHeight, Size normalTarget[]) {
		for (int i = 0; i < normalTarget.length; i++) {
			// The display is queried again for every element. The float overload avoids repeated
			// lookups.
			normalTarget[i] = Zoom.zoomSize(context, normalWidth, normalHeight, normalTarget[i]);
		}
		return normalTarget;
	}// end of Size[] zoomSizeArray(Context context, int normalWidth, int
	// normalHeight, Size normalTarget[])

	public static Size[] zoomSizeArray(float zoomWidthModulus,float zoomHeightModulus, Size normalTarget[]) {
		for (int i = 0; i < normalTarget.length; i++) {
			normalTarget[i] = Zoom.zoomSize(zoomWidthModulus, zoomHeightModulus,normalTarget[i]);
		}
		return normalTarget;
	}// end of Size[] zoomSizeArray(float zoomWidthModulus, float
	// zoomHeightModulus, Size normalTarget[])

	public static Point zoomPoint(Context context, int normalWidth,int normalHeight, Point needZoomPoint) {
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		float zoomWidthModulus = (float) display.getWidth() / normalWidth;
		float zoomHeightModulus = (float) display.getHeight() / normalHeight;
		return Zoom.zoomPoint(zoomWidthModulus, zoomHeightModulus, needZoomPoint);
	}// end of Point zoomPoint(Context context, int normalWidth, int
	// normalHeight, Point needZoomPoint)

	public static Point zoomPoint(float zoomWidthModulus, float zoomHeightModulus, Point normalTarget) {
		// Like zoomSize, this mutates the given Point. Anyone holding the same Point sees the
		// scaled values.
		normalTarget.x = Zoom.zoomWidth(zoomWidthModulus, normalTarget.x);
		normalTarget.y = Zoom.zoomHeight(zoomHeightModulus, normalTarget.y);
		return normalTarget;
	}// end of Point zoomPoint(float zoomWidthModulus, float
	// zoomHeightModulus, Point normalTarget)

	public static Point[] zoomPointArray(Context context, int normalWidth,int normalHeight, Point normalTarget[]) {
		for (int i = 0; i < normalTarget.length; i++) {
			normalTarget[i] = Zoom.zoomPoint(context, normalWidth, normalHeight, normalTarget[i]);
		}
		return normalTarget;
	}// end of Point[] zoomPointArray(Context context, int normalWidth, int
	// normalHeight, Point normalTarget[])

	public static Point[] zoomPointArray(float zoomWidthModulus,float zoomHeightModulus,Point normalTarget[]) {
		for (int i = 0; i < normalTarget.length; i++) {
			normalTarget[i] = Zoom.zoomPoint(zoomWidthModulus, zoomHeightModulus, normalTarget[i]);
		}
		return normalTarget;
	}

	public static Rect zoomRect(Context context, int normalWidth,int normalHeight, Rect normalTarget) {
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		float zoomWidthModulus = (float) display.getWidth() / normalWidth;
		float zoomHeightModulus = (float) display.getHeight() / normalHeight;
		return Zoom.zoomRect(zoomWidthModulus, zoomHeightModulus, normalTarget);
	}// end of Rect zoomRect(Context context, int normalWidth, int
	// normalHeight,Rect normalTarget)

	public static Rect zoomRect(float zoomWidthModulus, float zoomHeightModulus, Rect normalTarget) {
		// Each edge is truncated on its own, so the width can differ by a pixel from a scaled
		// width. For example, left 1 and right 3 at 1.5 give 1 and 4, a width of 3 rather than 3.
		normalTarget.left = Zoom.zoomWidth(zoomWidthModulus,normalTarget.left);
		normalTarget.top = Zoom.zoomHeight(zoomHeightModulus,normalTarget.top);
		normalTarget.right = Zoom.zoomWidth(zoomWidthModulus,normalTarget.right);
		normalTarget.bottom = Zoom.zoomHeight(zoomHeightModulus,normalTarget.bottom);
		return normalTarget;
	}// end of Rect zoomRect(float zoomWidthModulus, float
	// zoomHeightModulus, Rect normalTarget)

	public static Rect[] zoomRectArray(Context context, int normalWidth,int normalHeight, Rect normalTarget[]) {
		for (int i = 0; i < normalTarget.length; i++) {
			normalTarget[i] = Zoom.zoomRect(context, normalWidth, normalHeight, normalTarget[i]);
		}
		return normalTarget;
	}// end of Rect[] zoomRectArray(Context context, int normalWidth, int
	// normalHeight,Rect normalTarget[])

	public static Rect[] zoomRectArray(float zoomWidthModulus,float zoomHeightModulus, Rect normalTarget[]) {
		for (int i = 0; i < normalTarget.length; i++) {
			normalTarget[i] = Zoom.zoomRect(zoomWidthModulus, zoomHeightModulus, normalTarget[i]);
		}
		return normalTarget;
	}// end of Rect[] zoomRectArray(float zoomWidthModulus, float
	// zoomHeightModulus, Rect normalTarget[])

	public static Drawable zoomDrawable(Context context, int normalWidth,int normalHeight, Drawable normalTarget) {
		// copyBounds gives a new Rect, so setBounds sees the scaled bounds as a change.
		normalTarget.setBounds(Zoom.zoomRect(context, normalWidth, normalHeight, normalTarget.copyBounds()));
		return normalTarget;
	}// end of Drawable zoomDrawable(Context context, int normalWidth, int
	// normalHeight,Drawable normalTarget)

	public static Drawable zoomDrawable(float zoomWidthModulus,float zoomHeightModulus, Drawable normalTarget) {
		normalTarget.setBounds(Zoom.zoomRect(zoomWidthModulus, zoomHeightModulus, normalTarget.copyBounds()));
		return normalTarget;
	}// end of zoomDrawable(float zoomWidthModulus, float zoomHeightModulus,
	// Drawable normalTarget)

	public static Bitmap zoomBitmap(Context context, int normalWidth,int normalHeight, Bitmap normalTarget) {
		// Uses the width factor from Device, so a context that is not an Activity throws
		// ClassCastException.
		Matrix needMatrix = new Matrix();
		needMatrix.postScale(Device.getWidthZoomModulus(context, normalWidth),Device.getWidthZoomModulus(context, normalWidth));
		return Zoom.zoomBitmap(needMatrix, normalTarget);
	}// end of Bitmap zoomBitmap(Context context, int normalWidth, int
	// normalHeight,Bitmap normalTarget)

	public static Bitmap zoomBitmap(Matrix needMatrix, Bitmap normalTarget) {
		// Builds a new bitmap and leaves the source unchanged. true turns on bilinear filtering
		// when the matrix scales.
		return Bitmap.createBitmap(normalTarget, 0, 0, normalTarget.getWidth(), normalTarget.getHeight(), needMatrix, true);
	}// end of Bitmap zoomBitmap(Matrix needMatrix,Bitmap normalTarget)

	public static Bitmap zoomBitmapNoFilter(Matrix needMatrix, Bitmap normalTarget) {
		// Without filtering, pixel edges stay hard, which suits pixel art but shows jagged edges
		// at non-integer scales.
		return Bitmap.createBitmap(normalTarget, 0, 0, normalTarget.getWidth(), normalTarget.getHeight(), needMatrix, false);
	}// end of Bitmap zoomBitmapNoFilter(Matrix needMatrix,Bitmap normalTarget)

}// end of class Zoom
