/*
 * Shows a prompt asking whether background music should play, drawn on a SurfaceView by its own
 * render thread. The constructor loads and scales every bitmap and builds both buttons before
 * registering the surface callbacks, so all drawable state exists before the first frame. Each
 * surfaceCreated starts a loop that locks the canvas, draws and posts until surfaceDestroyed sets
 * isStopped. Touch events go to both buttons; when one reports a release, the choice is stored in
 * SoundCfg and SplashActivity replaces the hosting activity.
 */
package com.velvaza.gameflow.view.inquiry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.util.Resource;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.gameflow.view.splash.SplashActivity;

/**
 * Asks the player whether background music should be on, then opens the splash screen.
 */
public class InquiryView extends SurfaceView {

	/**
	 * Name given to the render thread, so it can be found in thread listings.
	 */
	private static final String THREADNAME = "DMS_Thread_InquiryView";
	private SurfaceHolder surfaceHolder;
	private Thread surfaceThread;
	/**
	 * Checked only at the top of each loop pass, so a frame already in progress still finishes
	 * after surfaceDestroyed sets it.
	 */
	private boolean isStopped;

	
	private Bitmap bmpInquiryBG;
	private Bitmap bmpInquiryTip;
	/**
	 * Tip position in screen pixels, from design coordinates (87, 217) mapped through Zoom in
	 * onInitialization.
	 */
	private int xTip, yTip;
	
	private ImgButton btnSoundOn, btnSoundOff;
	/**
	 * Built once in onInitialization and reused by openSplashActivity.
	 */
	private Intent intent;

	//******************** Constructor ********************************
	
	public InquiryView(Context context) {
		super(context);
		onInitialization(getContext());
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			public final void surfaceCreated(SurfaceHolder holder) {
				// A new thread is made on every surfaceCreated, so a surface recreated after being
				// destroyed gets a fresh loop.
				surfaceThread = new Thread(new Runnable() {
					public final void run() {
						Canvas canvas = null;
						while (!isStopped) {
							try {
								// Locks the whole surface; the finally posts only when a canvas
								// was returned, so unlockCanvasAndPost is skipped when no canvas
								// was obtained.
								canvas = surfaceHolder.lockCanvas(null);
								synchronized (surfaceHolder) {
									update();
									drawSurface(canvas);
								}
							} catch (Exception e) {
								// Any exception in a frame is printed and the loop moves on to the
								// next pass instead of ending the thread.
								e.printStackTrace();
							} finally {
								if (canvas != null) {
									surfaceHolder.unlockCanvasAndPost(canvas);
								}
							}
						}
					}
				}, THREADNAME);
				// Cleared here so the new loop runs even if an earlier surfaceDestroyed had set
				// the flag.
				isStopped = false;
				surfaceThread.start();
			}
			public final void surfaceDestroyed(SurfaceHolder holder) {
				// Only raises the flag; it does not wait for the render thread to leave its loop.
				isStopped = true;
			}
			public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
	}
	
	// ******************** private method ********************************** 
	
	private final void drawSurface(Canvas canvas) {
		// Drawing order sets layering: background, then tip, then both buttons on top.
		canvas.drawBitmap(bmpInquiryBG, 0, 0, null);
		canvas.drawBitmap(bmpInquiryTip, xTip, yTip, null);
		btnSoundOn.onDraw(canvas);
		btnSoundOff.onDraw(canvas);
	}
	
	/**
	 * Called each frame under the holder lock before drawing; it has no body, so every frame
	 * redraws the same state.
	 */
	private final void update() {
	}
	
	private final void onInitialization(Context context) {
		// background
		bmpInquiryBG = Resource.getBitmap(getContext(), "drawable", "dms_background");
		// Only the background and button bitmaps are zoomed with the screen matrix; the tip bitmap
		// keeps its resource size and only its position is scaled.
		bmpInquiryBG = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpInquiryBG);
		// tip
		bmpInquiryTip = Resource.getBitmap(getContext(), "drawable", "dms_inquiry_tip");
		
		DeviceProfile pDeviceProfile = DeviceProfile.getInstance();
		float scale = -1;
		// Both sides read the same value, so scale is always the device profile's scale.
		if (pDeviceProfile.getScale() < pDeviceProfile.getScale()) {
			scale = pDeviceProfile.getScale();
		}else {
			scale = pDeviceProfile.getScale();
		}
		
		xTip = 87;
		xTip = Zoom.zoomWidth(scale, xTip);
		yTip = 217;
		yTip = Zoom.zoomHeight(scale, yTip);
		// button
		int xButton, yButton;
		// Both buttons share design row y 350, at x 30 for the on button and x 195 for the off
		// button, before Zoom maps them to the screen.
		xButton = 30;
		xButton = Zoom.zoomWidth(scale, xButton);
		yButton = 350;
		yButton = Zoom.zoomHeight(scale, yButton);
		
		Bitmap bmpOnUp = Resource.getBitmap(getContext(), "drawable", "dms_inquiry_bt_on_up");
		Bitmap bmpOnDown = Resource.getBitmap(getContext(), "drawable", "dms_inquiry_bt_on_down");
		bmpOnUp = Zoom.zoomBitmap(pDeviceProfile.getScreenMatrix(), bmpOnUp);
		bmpOnDown = Zoom.zoomBitmap(pDeviceProfile.getScreenMatrix(), bmpOnDown);
		// Button positions use scale while their bitmaps use the screen matrix; changing one
		// without the other can misalign hit areas.
		btnSoundOn = new ImgButton(xButton, yButton, bmpOnUp, bmpOnDown);
		
		xButton = 195;
		xButton = Zoom.zoomWidth(scale, xButton);
		yButton = 350;
		yButton = Zoom.zoomHeight(scale, yButton);
		Bitmap bmpOffUp = Resource.getBitmap(getContext(), "drawable", "dms_inquiry_bt_off_up");
		Bitmap bmpOffDown = Resource.getBitmap(getContext(), "drawable", "dms_inquiry_bt_off_down");
		bmpOffUp = Zoom.zoomBitmap(pDeviceProfile.getScreenMatrix(), bmpOffUp);
		bmpOffDown = Zoom.zoomBitmap(pDeviceProfile.getScreenMatrix(), bmpOffDown);
		btnSoundOff = new ImgButton(xButton, yButton, bmpOffUp, bmpOffDown);
		
		// Uses the context passed in, which is getContext(), the same context openSplashActivity
		// later starts it from.
		intent = new Intent(context, SplashActivity.class);
	}
	
	/**
	 * Down and move events go to both buttons so each tracks its own pressed state; on up, the off
	 * button's onTouchUp runs only when the on button returned false. Returning true consumes
	 * every event so the view keeps receiving the rest of the gesture.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		float xTouch = event.getX();
		float yTouch = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			btnSoundOn.onTouchDown(xTouch, yTouch);
			btnSoundOff.onTouchDown(xTouch, yTouch);
		}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			btnSoundOn.onTouchMove(xTouch, yTouch);
			btnSoundOff.onTouchMove(xTouch, yTouch);
		}else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(btnSoundOn.onTouchUp(xTouch, yTouch)){
				// on
				onClickOn();
			}else if(btnSoundOff.onTouchUp(xTouch, yTouch)){
				// off
				onClickOff();
			}
		}
		return true;
	}
	
	private final void onClickOn(){
		// The choice is stored before leaving, so SplashActivity reads it from SoundCfg when
		// deciding whether to start menu music.
		SoundCfg.getInstance(getContext()).setSoundBGMOn(true);
		openSplashActivity();
	}
	
	private final void onClickOff(){
		SoundCfg.getInstance(getContext()).setSoundBGMOn(false);
		openSplashActivity();
	}
	
	/**
	 * Requires the view's context to be an Activity, since it is cast for finish; finishing after
	 * starting the splash keeps the prompt from remaining behind it.
	 */
	public final void openSplashActivity() {
		getContext().startActivity(intent);
		((Activity)getContext()).finish();
	}

}
