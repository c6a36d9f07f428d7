/*
 * Keeps a sliding window of decoded bitmaps over raw image resources, with slot 0 holding the
 * current frame and up to BUFFER_LAYER following frames decoded ahead. Each frame change starts a
 * thread that runs run, which fills the slots not yet loaded. These three methods are synchronized
 * on the instance, so a shift and a load never interleave.
 */
package com.velvaza.gameengine.imgproc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BufferImage implements Runnable {
	private static final int BUFFER_SIZE = 64;
	private static final int BUFFER_LAYER = 2;
	private Context context;
	private int[] resId;
	/**
	 * Slot k holds frame currentIndex + k.
	 */
	private Bitmap[] arrayImage = new Bitmap[BUFFER_LAYER + 1];
	private int currentIndex, bufferIndex;

	public BufferImage(Context context, int[] resId) {
		this.context = context;
		this.resId = resId;
		this.setCurrentFrame(0);
	}

	public synchronized void setCurrentFrame(int currentIndex) {
		this.currentIndex = currentIndex;
		// Setting this one below currentIndex marks nothing as buffered, so run decodes again from
		// currentIndex.
		this.bufferIndex = currentIndex - 1;
		new Thread(this).start();
	}

	public synchronized void setNextToFrame() {
		for (int i = 1; i <= BUFFER_LAYER; i++) {
			this.arrayImage[i - 1] = this.arrayImage[i];
		}
		if (this.currentIndex < this.resId.length - 1) {
			this.currentIndex++;
		}
		new Thread(this).start();
	}

	public Bitmap getCurrent() {
		return this.arrayImage[0];
	}

	public synchronized void run() {
		try {
			int unbuffer;
			if ((resId.length - currentIndex) > BUFFER_LAYER) {
				// With five resources, currentIndex 0 and bufferIndex -1, this gives 2 - (-1) = 3,
				// so frames 0 to 2 load into slots 0 to 2. After one step, bufferIndex 2 and
				// currentIndex 1 give one load.
				unbuffer = BUFFER_LAYER - (bufferIndex - currentIndex);
			} else {
				unbuffer = resId.length - bufferIndex - 1;
			}
			if (unbuffer > 0) {
				for (int i = 0; i < unbuffer; i++) {
					if (bufferIndex + 1 < resId.length
							&& (bufferIndex + 1) - currentIndex < arrayImage.length) {
						bufferIndex++;
						byte[] data = readStream(this.context.getResources()
								.openRawResource(resId[bufferIndex]));
						this.arrayImage[bufferIndex - currentIndex] = BitmapFactory
								.decodeByteArray(data, 0, data.length, null);
						System.gc();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static byte[] readStream(InputStream inStream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
		} catch (Exception e) {
		}

		// If a read fails, this returns the bytes copied before the failure, which may be an empty
		// array.
		return outStream.toByteArray();
	}
}
