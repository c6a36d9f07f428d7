/*
 * Stand-in for the social-gaming SDK's picture helpers (com.wiyun.game.BitmapUtil): scaling,
 * JPEG encoding for upload, and the intents that take a photo or pick and crop a picture.
 */
package com.wiyun.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
		return Bitmap.createScaledBitmap(source, width, height, true);
	}

	/** The picture as JPEG, or null for none. */
	public static byte[] encode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Takes a photo into the file at output. */
	public static Intent captureIntent(Uri output) {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return i;
	}

	/**
	 * Crops a picture to outputX x outputY with the aspect ratio aspectX : aspectY and returns it as
	 * the extra "data": the picture at image (our CropImage), or, without one, a picture picked from
	 * the gallery (which crops it).
	 */
	public static Intent cropIntent(int outputX, int outputY, int aspectX, int aspectY, Uri image) {
		Intent i;
		if (image != null) {
			i = new Intent(WiGame.getContext(), CropImage.class);
			i.putExtra("image-path", image.getPath());
		} else {
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			i.putExtra("crop", "true");
		}
		i.putExtra("aspectX", aspectX);
		i.putExtra("aspectY", aspectY);
		i.putExtra("outputX", outputX);
		i.putExtra("outputY", outputY);
		i.putExtra("scale", true);
		i.putExtra("return-data", true);
		return i;
	}
}
