/*
 * Draws a scaled prompt and two image buttons, yes and no, and turns a release on either button
 * into a result code and a finish() on the hosting ExitActivity. All bitmaps are decoded and
 * scaled once, at construction; onDraw only blits the background picked by type and the two
 * buttons. Touch events go to both buttons, and on ACTION_UP the isClick flag lets only the first
 * accepted tap act. The context must be an Activity, because the tap handling casts it.
 */
package com.velvaza.roadfighter.view.exit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.sound.MusicManager;
import com.velvaza.roadfighter.view.game.GameActivity;
import com.velvaza.roadfighter.view.pause.PauseView;

public class ExitView extends View {

	/**
	 * One of ExitActivity.DEFAULT, PAUSE_RESTART or PAUSE_MAP; any other value draws no background
	 * and gives the yes button no action.
	 */
	private byte type;

	private ImgButton btExit_yes;
	private ImgButton btExit_no;

	/**
	 * Set on the first handled release and never cleared, so extra taps before the activity closes
	 * cannot set a second result or repeat the music calls.
	 */
	private boolean isClick = false;

	private Bitmap bmpBgExit;
	private Bitmap bmpBgExitRetry;
	private Bitmap bmpBgExitBackToMap;

	/**
	 * Background position: layout coordinates 17, 153 converted by Zoom with the device scale, the
	 * same conversion the buttons use, so they stay lined up over it.
	 */
	private int xBg;
	private int yBg;

	public ExitView(Context context, byte type) {

		super(context);
		this.type = type;
		onInitialization(getContext());
	}

	private void onInitialization(Context context) {

		bmpBgExit = BitmapFactory.decodeResource(getResources(),
				R.drawable.exit_info);
		// The decoded bitmap is replaced by the result of scaling it with the screen matrix.
		bmpBgExit = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpBgExit);

		bmpBgExitRetry = BitmapFactory.decodeResource(getResources(),
				R.drawable.exit_info_retry);
		bmpBgExitRetry = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpBgExitRetry);

		bmpBgExitBackToMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.exit_info_backtomap);
		bmpBgExitBackToMap = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), bmpBgExitBackToMap);

		xBg = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 17);
		yBg = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 153);

		// exit_yes
		{
			Bitmap on_bt = BitmapFactory.decodeResource(getResources(),
					R.drawable.exit_bt_yes_on);
			on_bt = Zoom.zoomBitmap(
					DeviceProfile.getInstance().getScreenMatrix(), on_bt);

			Bitmap press_bt = BitmapFactory.decodeResource(getResources(),
					R.drawable.exit_bt_yes_down);
			press_bt = Zoom.zoomBitmap(
					DeviceProfile.getInstance().getScreenMatrix(), press_bt);

			int x = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 27);
			int y = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 232);

			btExit_yes = new ImgButton(x, y, on_bt, press_bt);
		}

		// exit_no
		{
			Bitmap on_bt = BitmapFactory.decodeResource(getResources(),
					R.drawable.exit_bt_no_on);
			on_bt = Zoom.zoomBitmap(
					DeviceProfile.getInstance().getScreenMatrix(), on_bt);

			Bitmap press_bt = BitmapFactory.decodeResource(getResources(),
					R.drawable.exit_bt_no_down);
			press_bt = Zoom.zoomBitmap(
					DeviceProfile.getInstance().getScreenMatrix(), press_bt);

			// Both buttons share layout y 232; no sits at x 168 and yes at x 27.
			int x = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 168);
			int y = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 232);

			btExit_no = new ImgButton(x, y, on_bt, press_bt);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		switch (type) {
		case ExitActivity.DEFAULT:
			canvas.drawBitmap(bmpBgExit, xBg, yBg, null);
			break;
		case ExitActivity.PAUSE_RESTART:
			canvas.drawBitmap(bmpBgExitRetry, xBg, yBg, null);
			break;
		case ExitActivity.PAUSE_MAP:
			canvas.drawBitmap(bmpBgExitBackToMap, xBg, yBg, null);
			break;
		}
		// Buttons are drawn after the background so they sit on top of it.
		btExit_yes.onDraw(canvas);
		btExit_no.onDraw(canvas);

		// Asks for another onDraw at once, so the view redraws continuously and pressed images
		// show up without onTouchEvent invalidating.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float clickX = event.getX();
		float clickY = event.getY();

		// Both buttons get every down and move event; which one reacts is up to ImgButton.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			btExit_yes.onTouchDown(clickX, clickY);
			btExit_no.onTouchDown(clickX, clickY);

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			btExit_yes.onTouchMove(clickX, clickY);
			btExit_no.onTouchMove(clickX, clickY);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			if (btExit_yes.onTouchUp(clickX, clickY)) {

				if (!isClick) {

					isClick = true;
					Activity activity = (Activity) this.getContext();
					switch (type) {
					case ExitActivity.DEFAULT:
						MusicMonitor.getInstance().isChangingActivity = true;
						activity.setResult(ExitActivity.RESULTCODE_EXIT);
						activity.finish();
						// finish() only schedules the close, so this stop runs before
						// ExitActivity.onPause hands the pause to MusicMonitor.
						MusicMager.onStop();
						break;
					case ExitActivity.PAUSE_RESTART:
						activity.setResult(ExitActivity.RESULTCODE_RESTART);
						activity.finish();
						MusicManager.onPause();
						// Clearing isreplay makes GameActivity.onResume skip resuming MusicManager
						// when the game comes back for the restart.
						GameActivity.isreplay = false;
						PauseView.isOpen = false;
						break;
					case ExitActivity.PAUSE_MAP:
						activity.setResult(ExitActivity.RESULTCODE_MAP);
						activity.finish();
						if (SoundCfg.getInstance(this.getContext())
								.getSoundBGMOn()) {
							MusicManager.onStop();
							MusicMager.onContinue();
						}
						PauseView.isOpen = false;
						break;
					}
				}
			}

			// Checked even when yes was released; the shared isClick flag keeps a single release
			// from acting through both buttons.
			if (btExit_no.onTouchUp(clickX, clickY)) {

				if (!isClick) {
					isClick = true;
					MusicMonitor.getInstance().isChangingActivity = true;
					Activity activity = (Activity) this.getContext();
					MusicMager.setVolume(1.0f);
					MusicManager.setVolume(0.3f);
					activity.setResult(ExitActivity.RESULTCODE_CANCEL);
					PauseView.isOpen = false;
					activity.finish();
				}

			}
		}
		// Consuming every event, ACTION_DOWN included, is what makes Android deliver the later
		// move and up events of the gesture.
		return true;
	}

}
