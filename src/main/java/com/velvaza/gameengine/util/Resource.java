/*
 * Loads images from the app's assets or resources as Drawable or Bitmap. The asset helpers open a
 * stream through getAssetsIS and then decode it.
 */
package com.velvaza.gameengine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Resource {

	public static final InputStream getAssetsIS(Context context, String filePath) {
		InputStream is = null;
		try {
			is = context.getAssets().open(filePath);
		} catch (IOException e1) {
			// When opening fails, the stack trace is printed and null is returned, so callers must
			// check the result.
			e1.printStackTrace();
		}
		return is;
	}

	public static final Drawable getDrawable(InputStream is) {
		Drawable drawable = new BitmapDrawable(is);
		// Bounds are set to the intrinsic size, so the drawable draws at its natural pixel size
		// unless setBounds is called again.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
	
	public static final Drawable getAssetsDrawable(Context context,String filePath) {
		Drawable drawable = null;
		InputStream is = getAssetsIS(context, filePath);
		// A missing asset leaves the drawable null, not an exception.
		if (is != null) {
			drawable = getDrawable(is);
		}
		return drawable;
	}
	
	public static final Bitmap getBitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}
	
	public static final Bitmap getAssetsBitmap(Context context, String filePath) {
		InputStream is = getAssetsIS(context, filePath);
		return BitmapFactory.decodeStream(is);
	}
	
	public static final Bitmap getBitmap(Context context, String defType, String name) {
		// getIdentifier looks up the name by type, such as drawable, in this app's package, and an
		// unknown name yields 0.
		return BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(name, defType, context.getPackageName()));
	}
}
