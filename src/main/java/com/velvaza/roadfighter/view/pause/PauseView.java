/*
 * Draws the pause menu: a panel with title, current fuel, score and total score in bitmap digits,
 * three menu buttons, a sound switch, and a bottom banner with a bobbing hand plus marks for fuel
 * already claimed from ads. Every position is a base coordinate scaled through Zoom with the
 * device scale. On FWVGA, WVGA and WSVGA screens the panel items also move down by pauseMovePix.
 * onDraw invalidates itself, so the view redraws every frame, which drives the hand animation and
 * keeps the numbers current. A touch release picks at most one button, guarded by the static
 * isOpen flag, and onClickItem then either finishes PauseActivity or opens ExitActivity.
 */
package com.velvaza.roadfighter.view.pause;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.velvaza.gameengine.imgproc.ImgProc;
import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.ui.button.SwitchButton;
import com.velvaza.gameengine.ui.text.ImageScore;
import com.velvaza.gameengine.util.Resource;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.profile.CarProfile;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.sound.MusicManager;
import com.velvaza.roadfighter.view.exit.ExitActivity;
import com.velvaza.roadfighter.view.game.GameActivity;

public class PauseView extends View {

	private static final String TAG = "DMS_PauseView";

	/**
	 * Static, so it is shared by all instances. It is set when a menu button is released, and
	 * while it is true further button releases are ignored. Only the Continue path clears it.
	 */
	public static boolean isOpen = false;
	/**
	 * Holds the state last reported by the sound switch on release.
	 */
	private boolean soundState;


	private Bitmap bmpBgPause;
	private int bgPauseX, bgPauseY;

	private Bitmap bmpPauseTitle;
	private int xTitle, yTitle;



	private ImageScore score, fuel, total;
	private int scoreNumX, scoreNumY;
	private int fuelNumX, fuelNumY;
	private int highX, highY;


	private Bitmap[] bmpFuelNum; 
	private Bitmap[] bmpScoreNum;
	private Bitmap[] bmpTotalNum;

	private ImgButton imgContinue;
	private ImgButton imgRestart;
	private ImgButton imgBacktoMap;
	private SwitchButton imgMusic;

	private Context context;

	private Bitmap bmpAd;
	private int xAd;
	private int yAd;

	private Bitmap bmpDownHand;
	private int xDownHand;
	private int yDownHand;


	private Bitmap bmpDownWoula;
	private int downWoulaX;
	private int downWoulaY;

	private Bitmap bmpfuel_add;
	private int fuel_X1;
	private int fuel_X2;
	private int fuel_X3;
	private int fuelY;

	/**
	 * yMove alternates between 0 and 5 pixels of hand offset; iTimes counts frames between flips.
	 */
	private int yMove = 0;
	private int iTimes = 0;


	public PauseView(Context context) {
		super(context);
		this.context = context;
		onInitialization(getContext());
	}

	private void onInitialization(Context context) {
		// Extra vertical shift for the panel items. For example, if zoomHeight(scale, 480) returns
		// 800 on a device 854 px tall, those items move down 54 px.
		int pauseMovePix = 0;
		if(DeviceProfile.getInstance().isFWVGA()
				|| DeviceProfile.getInstance().isWVGA()
				|| DeviceProfile.getInstance().isWSVGA()){
			pauseMovePix = DeviceProfile.getInstance().getDeviceHeight()
			- Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 480);
		}

		bmpBgPause = BitmapFactory.decodeResource(getResources(), R.drawable.new_pause_background);
		bmpBgPause = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBgPause);
		bgPauseX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 25);
		bgPauseY = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 100) +pauseMovePix;

		bmpAd = BitmapFactory.decodeResource(getResources(), R.drawable.new_pause_ad);
		bmpAd = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpAd);
		xAd = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 0);
		// The ad strip, hand, banner and fuel marks are anchored to the bottom edge, measured up
		// from the device height, and do not use pauseMovePix.
		yAd = DeviceProfile.getInstance().getDeviceHeight()
		- Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 106);

		bmpDownHand = BitmapFactory.decodeResource(getResources(), R.drawable.pause_hand_down);
		bmpDownHand = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpDownHand);
		xDownHand = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 9);
		yDownHand = DeviceProfile.getInstance().getDeviceHeight()
		- Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 98);


		bmpPauseTitle = BitmapFactory.decodeResource(getResources(), R.drawable.new_pause_title);
		bmpPauseTitle = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpPauseTitle);
		xTitle = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 88);
		yTitle = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 52) + pauseMovePix;

		bmpfuel_add = BitmapFactory.decodeResource(getResources(), R.drawable.new_pause_10l);
		bmpfuel_add = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpfuel_add);
		// These three x positions hold up to three fuel marks, drawn by DrawFuelBmp.
		fuel_X1 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 49);
		fuel_X2 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 138);
		fuel_X3 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 227);
		fuelY = DeviceProfile.getInstance().getDeviceHeight()
		- Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 101);

		// Picks one of five banner images from the last decimal digit of the current millisecond
		// time. Digits 0, 4 and 8 choose ad4; 3, 7 and 9 choose ad3; 2 and 6 choose ad2; 1 chooses
		// ad1; 5 chooses ad5.
		int time = (int)((System.currentTimeMillis()%10));
		switch(time){
		case 0:
		case 4:
		case 8:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad4);
			break;
		case 1:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad1);
			break;
		case 2:
		case 6:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad2);
			break;
		case 3:
		case 7:
		case 9:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad3);
			break;
		case 5:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad5);
			break;
		}
		bmpDownWoula = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpDownWoula);
		downWoulaX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 0);
		downWoulaY = DeviceProfile.getInstance().getDeviceHeight()
		- Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 50);

		Bitmap bmpSoundOn = BitmapFactory.decodeResource(getResources(), R.drawable.main_sound_on);
		bmpSoundOn = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSoundOn);
		Bitmap bmpSoundOnDown = BitmapFactory.decodeResource(getResources(), R.drawable.main_sound_on_down);
		bmpSoundOnDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSoundOnDown);
		Bitmap bmpSoundOff = BitmapFactory.decodeResource(getResources(), R.drawable.main_sound_off);
		bmpSoundOff = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSoundOff);
		Bitmap bmpSoundOffDown = BitmapFactory.decodeResource(getResources(), R.drawable.main_sound_off_down);
		bmpSoundOffDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSoundOffDown);

		int xMusic = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 274);
		int yMusic = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 10);		

		// The switch starts in the saved BGM state.
		imgMusic = new SwitchButton(xMusic, yMusic, bmpSoundOn, bmpSoundOnDown,
				bmpSoundOff, bmpSoundOffDown, SoundCfg.getInstance(context).getSoundBGMOn());

		// The normal and pressed images here load the same resource, so this button looks the same
		// when pressed; Restart does the same.
		Bitmap bmpBacktoMap = Resource.getBitmap(context, "drawable", "new_pause_backtomap");
		Bitmap bmpBacktoMapDown = Resource.getBitmap(context, "drawable", "new_pause_backtomap");
		bmpBacktoMap = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBacktoMap);
		bmpBacktoMapDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBacktoMapDown);
		int backToMapX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 46);
		int backToMapY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 244) + pauseMovePix;
		imgBacktoMap = new ImgButton(backToMapX, backToMapY, bmpBacktoMap,bmpBacktoMapDown, true);

		Bitmap bmpContinue = Resource.getBitmap(context, "drawable", "new_pause_continue");
		Bitmap bmpContinueDown = Resource.getBitmap(context, "drawable", "new_pause_continue_down");
		bmpContinue = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpContinue);
		bmpContinueDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpContinueDown);
		int continueX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 127);
		int continueY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 244) + pauseMovePix;
		imgContinue = new ImgButton(continueX, continueY, bmpContinue, bmpContinueDown);

		Bitmap bmpRestart = Resource.getBitmap(context, "drawable", "new_pause_restart");
		Bitmap bmpRestartDown = Resource.getBitmap(context, "drawable", "new_pause_restart");
		bmpRestart = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpRestart);
		bmpRestartDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpRestartDown);
		int restartX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 214);
		int restartY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 244) + pauseMovePix;
		imgRestart = new ImgButton(restartX, restartY, bmpRestart,bmpRestartDown, true);

		//score
		Bitmap bmpScoreNum = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_pause_score);
		bmpScoreNum = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpScoreNum);
		// Each digit strip is cut into ten equal-width slices, which ImageScore uses as glyphs.
		// Integer division drops any remainder, so a 205 px strip gives 20 px slices.
		int widthScore = bmpScoreNum.getWidth() / 10;
		this.bmpScoreNum = ImgProc.SplitImage(bmpScoreNum, widthScore, bmpScoreNum.getHeight());
		scoreNumX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 155);
		scoreNumY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 138) + pauseMovePix;

		Bitmap bmpFuel = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_pause_fuel);
		bmpFuel = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFuel);
		int widthFuel = bmpFuel.getWidth() / 10;
		bmpFuelNum = ImgProc.SplitImage(bmpFuel, widthFuel, bmpFuel.getHeight());
		fuelNumX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 187);
		fuelNumY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 183) + pauseMovePix;

		Bitmap bmpTotalNum = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_pause_highscore);
		bmpTotalNum = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpTotalNum);
		int highNumWidth = bmpTotalNum.getWidth() / 10;
		this.bmpTotalNum = ImgProc.SplitImage(bmpTotalNum, highNumWidth, bmpTotalNum.getHeight());
		highX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 203);
		highY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 105) + pauseMovePix;
		fuel = new ImageScore(3, bmpFuelNum);
		total = new ImageScore(6, this.bmpTotalNum);
		score = new ImageScore(5, this.bmpScoreNum);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order sets layering: the panel and banner go first, then the hand, buttons and
		// numbers on top.
		canvas.drawBitmap(bmpBgPause, bgPauseX, bgPauseY, null);
		canvas.drawBitmap(bmpAd, xAd, yAd, null);
		canvas.drawBitmap(bmpDownWoula, downWoulaX, downWoulaY, null);
		canvas.drawBitmap(bmpPauseTitle, xTitle, yTitle, null);

		canvas.drawBitmap(bmpDownHand, xDownHand, yDownHand+yMove, null);

		imgBacktoMap.onDraw(canvas);
		imgContinue.onDraw(canvas);
		imgRestart.onDraw(canvas);
		imgMusic.onDraw(canvas);

		// The values are read from RoleManager and CityProfile on every frame, not cached.
		fuel.drawScore(RoleManager.getInstance().getRoleCar().getFuel(), fuelNumX, fuelNumY, canvas);
		score.drawScore(RoleManager.getInstance().getRoleCar().getScore(),scoreNumX,scoreNumY,4, canvas);
		total.drawScore(CityProfile.getInstance().getTotalScore(), highX, highY, canvas);

		DrawFuelBmp(canvas);

		//animation of hand
		if(iTimes++ > 3){
			yMove = 5 - yMove;
			iTimes = 0;
		}

		// Invalidating from inside onDraw schedules the next frame, so the view redraws
		// continuously while it is attached.
		PauseView.this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Down and move events go to every button so each can show its pressed image.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			imgBacktoMap.onTouchDown(x, y);
			imgContinue.onTouchDown(x, y);
			imgRestart.onTouchDown(x, y);
			imgMusic.onTouchDown(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			imgBacktoMap.onTouchMove(x, y);
			imgContinue.onTouchMove(x, y);
			imgRestart.onTouchMove(x, y);
			imgMusic.onTouchMove(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			// The else-if chain lets only the first matching button act. isOpen is set before the
			// delayed action, so another release during the 50 ms delay, or while ExitActivity is
			// open, does nothing.
			if(!isOpen){
				if (imgBacktoMap.onTouchUp(x, y)) {
					isOpen = true;
					onClickItem(1);
				}else if(imgContinue.onTouchUp(x, y)){
					isOpen = true;
					onClickItem(2);
				}else if(imgRestart.onTouchUp(x, y)){
					isOpen = true;
					onClickItem(3);
				}
			}

			// While isFirstTime is set, turning sound on starts the game track with onPlay instead
			// of continuing it. Either choice clears the flag, and both branches save the new
			// state to SoundCfg.
			if (GameActivity.isFirstTime) {
				if (imgMusic.onTouchUpInIt(x, y)) {
					soundState = imgMusic.onTouchUp(x, y);
					if (soundState) {
						MusicManager.onPlay(getContext(),R.raw.music_bg_game, 3);
						GameActivity.isFirstTime = false;
					}else {
						MusicManager.onPause();
						GameActivity.isFirstTime = false;
					}
					SoundCfg.getInstance(context).setSoundBGMOn(soundState);
				}
			}else {
				// After the first toggle, sound on only continues the existing track.
				if (imgMusic.onTouchUpInIt(x, y)) {
					soundState = imgMusic.onTouchUp(x, y);
					if (soundState) {
						MusicManager.onContinue();
					}else {
						MusicManager.onPause();
					}
					SoundCfg.getInstance(context).setSoundBGMOn(soundState);
				}
			}
		}
		// A release below the banner line triggers the banner handling; the reward applies only
		// while woulaAdFlag is set, but the browser intent is started each time.
		if(y>downWoulaY && event.getAction() == MotionEvent.ACTION_UP){
			// Only the y coordinate is tested, so a release at any x below downWoulaY counts. The
			// context must be the PauseActivity for these casts to succeed.
			if(((PauseActivity)context).woulaAdFlag){
				((PauseActivity)context).onAdClicked(2);
				((PauseActivity)context).woulaAdFlag=false;
			}
			// Opens the page with an ACTION_VIEW intent started from the hosting activity.
			Uri uri = Uri
					.parse("http://www.games.example/?from="+ "roadfighter");
			((Activity)this.getContext())
			.startActivity(new Intent(
			Intent.ACTION_VIEW, uri));
		}
		// Returning true keeps this view receiving the move and up events of the gesture.
		return true;
	}

	/**
	 * Item 1 is Back to map, 2 is Continue and 3 is Restart. The action runs 50 ms later through
	 * the view's message queue on the UI thread.
	 */
	private void onClickItem(final int item){

		postDelayed(new Runnable() {
			
			public void run() {
				Activity activity = (Activity) context;
				if (item == 2) {			
					
					activity.setResult(PauseActivity.RESULTCODE_CONTINUE);
					// isOpen is cleared before finishing, so the next pause menu accepts taps.
					isOpen = false;
					activity.finish();
					
				}else if(item == 3){
					// Restart and map both open ExitActivity with a type extra. Its answer reaches
					// PauseActivity.onActivityResult under REQUESTCODE_EXIT. Music is paused, the
					// volume is set to 0.1, and MusicMonitor is told an activity change is under
					// way.
					Intent in = new Intent(getContext(),
							ExitActivity.class);
					in.putExtra(ExitActivity.TYPE,
							ExitActivity.PAUSE_RESTART);

					activity.startActivityForResult(in, PauseActivity.REQUESTCODE_EXIT);
					MusicManager.onPause();
					MusicManager.setVolume(0.1f);
					MusicMonitor.getInstance().isChangingActivity = true;

				}else if(item == 1){

					Intent in = new Intent(getContext(),
							ExitActivity.class);
					in.putExtra(ExitActivity.TYPE,
							ExitActivity.PAUSE_MAP);
					activity.startActivityForResult(in, PauseActivity.REQUESTCODE_EXIT);
					MusicManager.onPause();
					MusicManager.setVolume(0.1f);
					MusicMonitor.getInstance().isChangingActivity = true;

				}
			}
		}, 50);
	}
	/**
	 * Draws one mark per ad fuel claim stored in CarProfile, capped at three. A count of 0 draws
	 * nothing, 2 draws marks at fuel_X1 and fuel_X2, and any count outside 0 to 3, such as 5 or a
	 * negative value, falls to default and draws all three.
	 */
	public void DrawFuelBmp(Canvas canvas){
		int advFuelTimes=	CarProfile.getInstance().getAdvFuelTimes();
		switch (advFuelTimes) {
		case 0:
			break;
		case 1:
			canvas.drawBitmap(bmpfuel_add, fuel_X1, fuelY, null);
			break;
		case 2:
			canvas.drawBitmap(bmpfuel_add, fuel_X1, fuelY, null);
			canvas.drawBitmap(bmpfuel_add, fuel_X2, fuelY, null);
			break;
		case 3:
			canvas.drawBitmap(bmpfuel_add, fuel_X1, fuelY, null);
			canvas.drawBitmap(bmpfuel_add, fuel_X2, fuelY, null);
			canvas.drawBitmap(bmpfuel_add, fuel_X3, fuelY, null);
			break;
		default:
			canvas.drawBitmap(bmpfuel_add, fuel_X1, fuelY, null);
			canvas.drawBitmap(bmpfuel_add, fuel_X2, fuelY, null);
			canvas.drawBitmap(bmpfuel_add, fuel_X3, fuelY, null);
			break;
		}
	}
}
