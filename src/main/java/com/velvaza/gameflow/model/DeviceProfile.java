/*
 * Keeps one shared record of the screen size and the scale factors that map a 320x480 base layout
 * onto it. initialize must run with an Activity before the getters give real sizes or non-null
 * matrices. Until then widths and scales read 0 and isZoom is true. It reads the display width and
 * height and divides them by the base size. It then builds five uniform scale matrices that
 * drawing code uses to resize bitmaps. The is* checks match the stored size against fixed
 * resolutions.
 */
package com.velvaza.gameflow.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;

/**
 * 依此外型來顯示遊戲不同的解析度與外型
 *
 */
public class DeviceProfile {
	// singleton
	private static DeviceProfile instance        = null;
	private int                  deviceWidth     = 0;
	private int                  deviceHeight    = 0;
	public final static int      DEFAULT_WIDTH   = 320;
	public final static int      DEFAULT_HEIGHT  = 480;
	private float                widthScale;
	private float                scale;
	private float                heightScale;
	private Matrix               screenMatrix;
	private Matrix               screenMatrixQVGA;
	private Matrix               screenMatrixWVGA;
	private Matrix               screenMatrixFWVGA;
	private Matrix               screenMatrixWSVGA;
	
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static DeviceProfile getInstance() {
		if (instance == null) {
			instance = new DeviceProfile();
		}
		return instance;
	}
	
	private DeviceProfile() {

	}

	/**
	 * 取得畫面尺寸與縮放比例
	 * 
	 * @param context Activity
	 */
	public void initialize(Context context) {
		// The cast requires an Activity. Any other Context throws ClassCastException here.
		deviceWidth     = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		deviceHeight    = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		
		// Float.valueOf forces float division. On 480x800 this gives widthScale 1.5 and
		// heightScale about 1.667, where integer division would give 1 and 1.
		widthScale      = Float.valueOf(deviceWidth) / DEFAULT_WIDTH;
		heightScale     = Float.valueOf(deviceHeight) / DEFAULT_HEIGHT;
		// The general scale is the width factor, so anything scaled by getScale lines up with
		// screenMatrix.
		scale           = widthScale;
		
		// HVGA
		// All drawable path need to pass zoom process.
		screenMatrix    = new Matrix();
		screenMatrix.reset();
		// Both axes get the width factor, so the aspect ratio is kept. On 480x800 a 320x480 image
		// becomes 480x720 and fills the width.
		screenMatrix.postScale(widthScale, widthScale);
		
		screenMatrixQVGA = new Matrix();
		screenMatrixQVGA.reset();
		// This matrix and the three that follow all use heightScale, so their contents are the
		// same. Here the base height fills the screen: 480x800 scales 320x480 to about 533x800.
		screenMatrixQVGA.postScale(heightScale, heightScale);
		
		// HVGA --> WVGA
		// All drawable path need to pass zoom process.
		screenMatrixWVGA = new Matrix();
		screenMatrixWVGA.reset();
		screenMatrixWVGA.postScale(heightScale, heightScale);
		
		// HVGA --> FWVGA
		// All drawable path need to pass zoom process.
		screenMatrixFWVGA = new Matrix();
		screenMatrixFWVGA.reset();
		screenMatrixFWVGA.postScale(heightScale, heightScale);
		
		// HVGA --> WSVGA
		// All drawable path need to pass zoom process.
		screenMatrixWSVGA = new Matrix();
		screenMatrixWSVGA.reset();
		screenMatrixWSVGA.postScale(heightScale, heightScale);
	}

	/**
	 * 取得螢幕解析度縮放比例
	 * 
	 * @return Matrix
	 */
	public Matrix getScreenMatrix() {
		return screenMatrix;
	}
	
	public Matrix getScreenMatrixQVGA() {
		return screenMatrixQVGA;
	}
	
	public Matrix getScreenMatrixWVGA() {
		return screenMatrixWVGA;
	}
	
	public Matrix getScreenMatrixFWVGA() {
		return screenMatrixFWVGA;
	}
	
	public Matrix getScreenMatrixWSVGA() {
		return screenMatrixWSVGA;
	}
	
	public int getDeviceWidth() {
		return deviceWidth;
	}

	public int getDeviceHeight() {
		return deviceHeight;
	}

	public float getWidthScale() {
		return widthScale;
	}

	public float getScale() {
		return scale;
	}

	public float getHeightScale() {
		return heightScale;
	}
	
	public boolean isZoom() {
		// True whenever either dimension differs from 320x480, including the 0x0 state before
		// initialize.
		if (deviceWidth != DEFAULT_WIDTH || deviceHeight != DEFAULT_HEIGHT) {
			return true;
		} else {
			return false;
		}
	}
	
	// QVGA: 240*320, 320*427
	public boolean isQVGA() {
		// Matching is exact. A size not listed in any check, such as 720x1280, makes every one of
		// these checks return false.
		if ((this.getDeviceWidth() == 240 && this.getDeviceHeight() == 320)
				|| (this.getDeviceWidth() == 320 && this.getDeviceHeight() == 427)) {
			return true;
		} else {
			return false;
		}
	}

	// HVGA: 320*480
	public boolean isHVGA() {
		if (this.getDeviceWidth() == 320 && this.getDeviceHeight() == 480) {
			return true;
		} else {
			return false;
		}
	}

	// WVGA: 480*800, 320*533
	public boolean isWVGA() {
		if ((this.getDeviceWidth() == 480 && this.getDeviceHeight() == 800)
				|| (this.getDeviceWidth() == 320 && this.getDeviceHeight() == 533)) {
			return true;
		} else {
			return false;
		}
	}

	// FWVGA: 480*854, 320*569
	public boolean isFWVGA() {
		if ((this.getDeviceWidth() == 480 && this.getDeviceHeight() == 854)
				|| (this.getDeviceWidth() == 320 && this.getDeviceHeight() == 569)) {
			return true;
		} else {
			return false;
		}
	}

	// WSVGA: 600*1024
	public boolean isWSVGA() {
		if (this.getDeviceWidth() == 600 && this.getDeviceHeight() == 1024) {
			return true;
		} else {
			return false;
		}
	}
}
