/*
 * Draws the settings screen, a scaled background with a music switch and three image buttons, and
 * turns touches into actions. Down and move events go to all four controls. On release, the first
 * of how-to-play, about or feedback that reports a release opens its screen. The music switch is
 * checked separately, toggles background music and saves the choice to SoundCfg. All bitmaps and
 * positions are scaled once at construction from values read from DeviceProfile.
 */
package com.velvaza.roadfighter.view.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.ui.button.SwitchButton;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.gameflow.view.about.AboutActivity;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.view.help.HelpActivity;
import com.velvaza.roadfighter.view.main.MainActivity;
import com.umeng.fb.UMFeedbackService;

public class SetView extends View
{
	private Bitmap bitmapBg;
	private ImgButton about;
	private ImgButton howToPlay;
	private ImgButton feedback;
	private SwitchButton music;
	/**
	 * Last state returned by the music switch, written and read only while handling one ACTION_UP.
	 */
	private boolean soundState;
	/**
	 * Set when a release opens another screen, and cleared at the end of every touch event
	 * whatever its action.
	 */
	private boolean isClick = false;

	public SetView(Context context)
	{
		super(context);
		onInitialization(getContext());
	}

	private final void onInitialization(Context context)
	{
		bitmapBg = BitmapFactory.decodeResource(getResources(), R.drawable.set_bg);
		// Each bitmap is decoded at its drawable size and then rescaled with the device's screen
		// matrix; every button image below is handled the same way.
		bitmapBg = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bitmapBg);
		
		//music button
		Bitmap musicOn = BitmapFactory.decodeResource(getResources(), R.drawable.set_music_on);
		musicOn = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), musicOn);
		Bitmap musicDown = BitmapFactory.decodeResource(getResources(), R.drawable.set_music_off);
		musicDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), musicDown);
		// Design coordinates are scaled by the device scale: all four controls share x 55 and sit
		// 70 units apart at y 129, 199, 269 and 339 before scaling.
		int x_music = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(),55);
		int y_music = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(),129);
		// The switch starts in the saved background-music setting, so the screen shows the stored
		// choice.
		music = new SwitchButton(x_music, y_music, musicOn, musicOn, musicDown, musicDown, SoundCfg.getInstance(context).getSoundBGMOn());
		
		//howtopaly button
		Bitmap howToPlayOn = BitmapFactory.decodeResource(getResources(), R.drawable.set_howtopaly_up);
		howToPlayOn = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), howToPlayOn);
		Bitmap howToPlayDown = BitmapFactory.decodeResource(getResources(), R.drawable.set_howtoplay_down);
		howToPlayDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), howToPlayDown);
		int x_how = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(),55);
		int y_how = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(),199);
		howToPlay = new ImgButton(x_how, y_how, howToPlayOn, howToPlayDown);

		//about button
		Bitmap aboutOn = BitmapFactory.decodeResource(getResources(), R.drawable.set_about_up);
		aboutOn = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), aboutOn);
		Bitmap aboutDown = BitmapFactory.decodeResource(getResources(), R.drawable.set_about_dow);
		aboutDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), aboutDown);
		int x_about = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(),55);
		int y_about = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(),269);
		about = new ImgButton(x_about, y_about, aboutOn, aboutDown);

		//feedback button
		Bitmap fbOn = BitmapFactory.decodeResource(getResources(), R.drawable.set_feedback_up);
		fbOn = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), fbOn);
		Bitmap fbDown = BitmapFactory.decodeResource(getResources(), R.drawable.set_feedback_down);
		fbDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), fbDown);
		int x_fb = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(),55);
		int y_fb = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(),339);
		feedback = new ImgButton(x_fb, y_fb, fbOn, fbDown);
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		// The background is drawn first at the origin so the controls paint over it.
		canvas.drawBitmap(bitmapBg, 0, 0, null);
		music.onDraw(canvas);
		howToPlay.onDraw(canvas);
		about.onDraw(canvas);
		feedback.onDraw(canvas);
		// Invalidating at the end of every draw keeps the view redrawing continuously, so press
		// images update without other redraw requests.
		invalidate();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		float clickX = event.getX();
		float clickY = event.getY();
		
		// getAction is compared unmasked, so only plain down, move and up are handled; any other
		// action skips straight to the reset below.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			music.onTouchDown(clickX,clickY);
			howToPlay.onTouchDown(clickX,clickY);
			about.onTouchDown(clickX,clickY);
			feedback.onTouchDown(clickX,clickY);
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			music.onTouchMove(clickX,clickY);
			howToPlay.onTouchMove(clickX,clickY);
			about.onTouchMove(clickX,clickY);
			feedback.onTouchMove(clickX,clickY);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// The else-if chain lets at most one of these three buttons act per release, and each
			// flags the screen change to MusicMonitor before leaving.
			if(howToPlay.onTouchUp(clickX,clickY))
			{
				if(isClick == false)
				{
					isClick = true;
					MusicMonitor.getInstance().isChangingActivity = true;
					// The cast relies on the view having been built with an Activity context, as
					// SetActivity does.
					Activity act = (Activity)getContext();
					Intent intent = new Intent(getContext(),HelpActivity.class);
					act.startActivity(intent);
				}
			}
			else if(about.onTouchUp(clickX,clickY))
			{
				if(isClick == false)
				{
					isClick = true;
					MusicMonitor.getInstance().isChangingActivity = true;
					Activity act = (Activity)getContext();
					Intent intent = new Intent(getContext(),AboutActivity.class);
					act.startActivity(intent);
				}
			}
			else if(feedback.onTouchUp(clickX,clickY))
			{	
				if(isClick == false)
				{
					isClick = true;
					MusicMonitor.getInstance().isChangingActivity = true;
					UMFeedbackService.openUmengFeedbackSDK(getContext());
				}
			}
			
			// The switch is checked independently of the buttons above. While
			// MainActivity.isFirstTime is set, switching on starts the menu track and clears the
			// flag; after that, switching on only continues playback.
			if(MainActivity.isFirstTime == true)
			{
				if(music.onTouchUpInIt(clickX,clickY))
				{
					soundState = music.onTouchUp(clickX,clickY);
					if(soundState == true)
					{
						MusicMager.onPlay(getContext(), R.raw.music_bg_menu, 10);
						MainActivity.isFirstTime = false;
					}
					else
					{
						MusicMager.onPause();
					}
					// The new state is saved in both branches, so the stored setting always
					// matches the switch.
					SoundCfg.getInstance(getContext()).setSoundBGMOn(soundState);
				}	
			}
			else
			{
				if(music.onTouchUpInIt(clickX,clickY))
				{
					soundState = music.onTouchUp(clickX,clickY);
					if(soundState == true)
					{
						MusicMager.onContinue();
					}
					else
					{
						MusicMager.onPause();
					}
					SoundCfg.getInstance(getContext()).setSoundBGMOn(soundState);
				}
			}
		}
		
		// Runs for every event, including down and move.
		isClick = false;
		return true;
	}
}
