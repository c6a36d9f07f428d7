/*
 * Full-screen About screen. It loads the background and two image buttons, then resizes them with
 * DeviceProfile's width matrix and scale, so DeviceProfile.initialize must run before
 * construction. Each frame it draws the backgrounds and buttons. It passes every touch down, move
 * and up to both buttons. When a button reports a release it starts an email or browser intent.
 * Before each launch it sets MusicMonitor.isChangingActivity, and it clears the flag again if no
 * app can take the intent.
 */
package com.velvaza.gameflow.view.about;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.util.Resource;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.sound.MusicMonitor;

public class AboutView extends View {
	private Bitmap bmpAboutBG;
	private Bitmap bmpAboutBGDown;
	public ImgButton btnEmail;
	public ImgButton btnMoreGames;
	
	public AboutView(Context context) {
		super(context);
		onInitialization(this.getContext());
	}
	
	private final void onInitialization(Context context) {
		bmpAboutBG = Resource.getBitmap(this.getContext(), "drawable", "dms_about");
		// The bitmap is replaced by its scaled copy, which uses the width factor on both axes.
		bmpAboutBG = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpAboutBG);
		
		// Button positions are written in 320x480 base-layout coordinates. They pass through the
		// same scale factor as the bitmaps so they stay aligned with the scaled artwork.
		int   xmag = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 54);
		int   ymag = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 280);
		
		Bitmap bmpBtnEmailUp = Resource.getBitmap(context, "drawable", "dms_about_button_email_up");
		Bitmap bmpBtnEmailDown = Resource.getBitmap(context, "drawable", "dms_about_button_email_down");
		
		bmpBtnEmailUp = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBtnEmailUp);
		bmpBtnEmailDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBtnEmailDown);
		
		btnEmail = new ImgButton(xmag, ymag, bmpBtnEmailUp, bmpBtnEmailDown);
		
		int xmagMoreGames = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(),   9);
		int ymagMoreGames = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 392);
				
		Bitmap bmpBtnMoreGamesUp = Resource.getBitmap(context, "drawable", "dms_about_button_moregame_up");
		Bitmap bmpBtnMoreGamesDown = Resource.getBitmap(context, "drawable", "dms_about_button_moregame_down");
		
		bmpBtnMoreGamesUp = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBtnMoreGamesUp);
		bmpBtnMoreGamesDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBtnMoreGamesDown);
		
		btnMoreGames = new ImgButton(xmagMoreGames, ymagMoreGames, bmpBtnMoreGamesUp, bmpBtnMoreGamesDown);
		
		bmpAboutBGDown = Resource.getBitmap(this.getContext(), "drawable", "dms_about_down");
		bmpAboutBGDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpAboutBGDown);
	}
	
	/**
	 * 遊戲繪圖函式
	 * 繪圖動作專屬於系統的UI-Thread，請注意
	 */
	@Override 
	protected final void onDraw(Canvas canvas)   
	{
		// The main background is drawn at the top-left corner with no Paint.
		canvas.drawBitmap(bmpAboutBG, 0, 0, null);
		// The second background stands on the bottom edge of the screen.
		canvas.drawBitmap(bmpAboutBGDown, 0, DeviceProfile.getInstance().getDeviceHeight() - bmpAboutBGDown.getHeight(), null);
		
		btnEmail.onDraw(canvas);
		btnMoreGames.onDraw(canvas);
		
		// Requesting a redraw at the end of every draw makes the view repaint continuously for as
		// long as it is shown.
		invalidate();
	}
	
	/**
	 * 壓圖檢查
	 */
	@Override 
	public final boolean onTouchEvent(MotionEvent event)   
	{
    	// Each event goes to both buttons, and each button decides for itself whether the point
    	// hits it.
    	float click_x = event.getX();
    	float click_y = event.getY();
    	
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		btnEmail.onTouchDown(click_x, click_y);
    		btnMoreGames.onTouchDown(click_x, click_y);
    	} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
    		btnEmail.onTouchMove(click_x, click_y);
    		btnMoreGames.onTouchMove(click_x, click_y);    		
    	} else if (event.getAction() == MotionEvent.ACTION_UP) {
    		// The two release checks are independent, so each one runs its own action when its
    		// button reports a release.
    		if (btnEmail.onTouchUp(click_x, click_y)) {
    			this.onClickEmail();
    		}
			    		
    		if (btnMoreGames.onTouchUp(click_x, click_y)) {
    			this.onClickMoreGame();
    		}
    	}

		// Returning true for every event, the down event included, keeps the following move and up
		// events coming to this view.
		return true;
	}
	
	/**
	 * 按下EMAIL
	 */
	private final void onClickEmail() {
		Uri uri = Uri.parse("mailto:support@games.example");
		// Flag is set before startActivity so MusicMonitor treats the resulting pause as a screen
		// change.
		MusicMonitor.getInstance().isChangingActivity = true;
		try {
			// SENDTO with a mailto Uri asks for a mail composer. ActivityNotFoundException is
			// thrown when no installed app handles it.
			this.getContext().startActivity(new Intent(Intent.ACTION_SENDTO, uri));
		} catch (ActivityNotFoundException e) {
			// no mail app on this device: the about screen stays
			MusicMonitor.getInstance().isChangingActivity = false;
		}
	}
	
	/**
	 * 按下MoreGame
	 */
	private final void onClickMoreGame() {
		Uri moreGameUri = Uri.parse("http://www.games.example/zh/m/index.php");
		// The flag is set before launching, the same way as in onClickEmail.
		MusicMonitor.getInstance().isChangingActivity = true;
		try {
			this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, moreGameUri));
		} catch (ActivityNotFoundException e) {
			// No activity was started, so the flag goes back to false and later pauses are treated
			// normally.
			MusicMonitor.getInstance().isChangingActivity = false;
		}
	}	
}
