/*
 * Custom view that draws a background image and one image button, both scaled through the device
 * profile, and passes raw touch events to that button.
 */
package com.velvaza.roadfighter.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;

public class DmsAdvertView extends View {

	private Bitmap bitmapBg;

	private ImgButton close;

	public DmsAdvertView(Context context) {
		super(context);
		onInitialization(getContext());
	}

	private boolean isClick = false;

	private final void onInitialization(Context context) {
		bitmapBg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.set_bg);
		// Scaled by the device's screen matrix so the background matches the screen the profile
		// describes.
		bitmapBg = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), bitmapBg);
		Bitmap fbOn = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.set_feedback_up);
		fbOn = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
				fbOn);

		Bitmap fbDown = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.set_feedback_down);
		fbDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
				fbDown);
		// The button position is given in base coordinates (55, 339) and converted with the device
		// scale, so it stays aligned with the scaled background.
		int x_fb = Zoom
				.zoomWidth(DeviceProfile.getInstance().getScale(), 55);
		int y_fb = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 339);
		close = new ImgButton(x_fb, y_fb, fbOn, fbDown);
	}

	protected final void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmapBg, 0, 0, null);
		close.onDraw(canvas);
		// Invalidating from onDraw schedules another draw, so the view redraws continuously and
		// button press states show without any other trigger.
		invalidate();
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		float clickX = event.getX();
		float clickY = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			close.onTouchDown(clickX, clickY);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			close.onTouchMove(clickX, clickY);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean closeClick = close.onTouchUp(clickX, clickY);
			if (closeClick && !isClick) {
				isClick = true;
			}
		}
		isClick = false;
		// Returning true consumes the down event, which is what makes this view receive the move
		// and up events that follow.
		return true;
	}

}
