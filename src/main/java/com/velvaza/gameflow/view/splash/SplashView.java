/*
 * Plays a 28-frame splash animation centred on the screen. The first five frames are decoded up
 * front, and a background thread appends the rest to a concurrent deque that onDraw drains, one
 * frame per pass. Each pass sleeps 80 ms and invalidates itself, so drawing repeats without
 * stopping. The view also receives resource-loading progress and marks its SplashActivity as
 * loaded when loading ends.
 */
package com.velvaza.gameflow.view.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.velvaza.gameengine.resource.IProgressListener;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;

import java.util.concurrent.ConcurrentLinkedDeque;

public class SplashView extends View implements IProgressListener {
	/**
	 * Total of queued frames: logo_00 to logo_04 here, logo_05 to logo_27 on the background
	 * thread.
	 */
	private static final int SPLASH_COUNT = 28;
	private static final String THREAD_UPDATE = "DMS_Thread_InquiryViewX_update";

	private Thread updateThread;

	private Bitmap logoBmp;
	/**
	 * Filled by two threads and drained on the UI thread, so it has to stay a concurrent
	 * structure.
	 */
	private ConcurrentLinkedDeque<Bitmap> bmpList;

	private final int splashWidth;
	private final int splashHeight;
	private final int x;
	private final int y;

	private boolean isShowText;
	/**
	 * Counts only frames taken from the deque; fallback draws of logoBmp leave it unchanged.
	 */
	private int splashCount;
	private Paint paint;
	private String progressText;
	private String loadingText;
	private Point point;
	private SplashActivity.ISplashListener listener;
	private SharedPreferences spMap;

	@SuppressWarnings("deprecation")
	public SplashView(Context context, SplashActivity.ISplashListener listener) {
		super(context);
		setBackgroundColor(Color.BLACK);
		spMap = context.getSharedPreferences("MapLoaded", Context.MODE_PRIVATE);
		this.listener = listener;
		splashCount = 0;
		bmpList = new ConcurrentLinkedDeque<Bitmap>();
		// Decoded synchronously so peekFirst below has a frame to measure.
		for (int i = 0; i < 5; i++) {
			bmpList.addLast(BitmapFactory.decodeResource(
					getResources(),
					getResources().getIdentifier("logo_0" + i, "drawable",
							getContext().getPackageName())));
		}
		splashWidth = bmpList.peekFirst().getWidth();
		splashHeight = bmpList.peekFirst().getHeight();
		// Centres every frame by the first frame's size; for example, a width of 800 and a frame
		// width of 400 give x = 200.
		x = (DeviceProfile.getInstance().getDeviceWidth() - splashWidth) / 2;
		y = (DeviceProfile.getInstance().getDeviceHeight() - splashHeight) / 2;
		// the remaining frames are decoded in the background while the first ones play
		updateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int i = 5;
				for (; i < 10; i++) {
					bmpList.addLast(BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier("logo_0" + i,
									"drawable",
									getContext().getPackageName())));
				}
				for (i = 10; i < SPLASH_COUNT; i++) {
					bmpList.addLast(BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier("logo_" + i,
									"drawable",
									getContext().getPackageName())));
				}
			}
		}, THREAD_UPDATE);
		// Same image as the last animated frame, shown whenever the deque is empty because
		// decoding lags or playback has finished.
		logoBmp = BitmapFactory.decodeResource(
				getResources(),
				getResources().getIdentifier("logo_27",
						"drawable",
						getContext().getPackageName()));
		updateThread.start();
		initialization(context);
	}

	private final void initialization(Context context) {
		loadingText = getResources().getString(R.string.Loading_Tip_Text);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(20.0F
				* DeviceProfile.getInstance().getScale());
		paint.setColor(0xff00c0ff);
		point = new Point();
		point.set(Zoom.zoomWidth(
				DeviceProfile.getInstance().getScale(),
				60),
				Zoom.zoomHeight(
						DeviceProfile.getInstance().getScale(),
						360));
		// Shows the loading tip only when the MapLoaded flag is absent or false.
		synchronized (spMap) {
			if (!spMap.getBoolean("MapLoaded", false)) {
				isShowText = true;
			} else {
				isShowText = false;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) { // draw animations of welcome
		super.onDraw(canvas);
		Bitmap bmp = null;
		// poll removes the frame, so frames play once each and in queue order.
		if ((bmp = bmpList.poll()) != null) {
			splashCount++;
			canvas.drawBitmap(bmp, x, y, null);
		} else {
			canvas.drawBitmap(logoBmp, x, y, null);
		}
		// The count never drops, so after the 28th frame onPlayOver is called again on every later
		// pass.
		if (splashCount >= SPLASH_COUNT) {
			listener.onPlayOver();
		}
		try {
			Thread.sleep(80);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (isShowText) {
			canvas.drawText(loadingText, point.x, point.y, paint);
		}
		invalidate();
	}

	@Override
	public void currentProgress(int total, int current) {
		// Integer percentage: 45 of 120 gives 4500 / 120 = 37, so "37%"; a total of 0 throws
		// ArithmeticException.
		progressText = new StringBuilder(String.valueOf(current * 100
				/ total)).append("%").toString();
	}

	@Override
	public void loadingFail(int code, String failInfo) {
	}

	/**
	 * The view's context must be a SplashActivity, because it is cast directly.
	 */
	@Override
	public void loadingOver(int total) {
		((SplashActivity) getContext()).setResourceLoaded(true);
	}
}
