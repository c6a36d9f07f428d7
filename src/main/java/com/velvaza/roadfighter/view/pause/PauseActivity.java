/*
 * Runs a full-screen, screen-on pause menu whose only content is a PauseView, and tells the
 * calling activity what the player chose through result codes. The back key and the Continue
 * button finish with RESULTCODE_CONTINUE. The Restart and Back-to-map buttons go through
 * ExitActivity first, and onActivityResult turns its answer into RESULTCODE_RESTART or
 * RESULTCODE_REMAP. The activity is also the ad click listener: ad id 2 grants fuel, and every
 * click counts toward two achievements. Music resumes in onResume and pauses in onPause.
 */
package com.velvaza.roadfighter.view.pause;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.platform.advertisement.AdAdapter;
import com.velvaza.platform.advertisement.IAdOnClickListener;
import com.velvaza.platform.game.PlatformAdapter;
import com.velvaza.platform.game.WiYunPlatform;
import com.velvaza.roadfighter.model.achievement.AchiProfile;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.profile.CarProfile;
import com.velvaza.roadfighter.sound.MusicManager;
import com.velvaza.roadfighter.view.exit.ExitActivity;
import com.mobclick.android.MobclickAgent;

public class PauseActivity extends Activity implements IAdOnClickListener{

	private static final String TAG = "DMS_PauseActivity";

	private RelativeLayout relativeLayout;

	/**
	 * These are the result codes the starting activity receives. REQUESTCODE_EXIT is the request
	 * code PauseView uses when it launches ExitActivity.
	 */
	public static final int RESULTCODE_CONTINUE = 1;
	public static final int RESULTCODE_RESTART = 2;
	public static final int RESULTCODE_REMAP = 3;
	public static final int REQUESTCODE_EXIT = 4;
	/**
	 * Set on every onResume and cleared by PauseView after one banner reward, so the banner grants
	 * fuel at most once per resume.
	 */
	public boolean woulaAdFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityUtil.fullScreen(this); //Full Screen

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Keep screen on


		relativeLayout = new RelativeLayout(this);
		setContentView(relativeLayout);

		// Sizes the root layout to the full device size before PauseView is added.
		relativeLayout.layout(0, 0, DeviceProfile.getInstance().getDeviceWidth(),
				DeviceProfile.getInstance().getDeviceHeight());
		relativeLayout.addView(new PauseView(this));
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();

		woulaAdFlag = true;
		MobclickAgent.onResume(this);

		// Music resumes only when the saved BGM setting is on; onPause pauses it without any
		// check.
		if(SoundCfg.getInstance(this).getSoundBGMOn()){
			MusicManager.onContinue();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		MusicManager.onPause();
	}

	@Override
	protected void onStart() {
		AdAdapter.getInstance().getAdvertisement().requestBottomAdView();
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like Continue. The method returns false for every key, back included.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULTCODE_CONTINUE);
			finish();
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the restart and map answers from ExitActivity close the menu. Any other result code
		// leaves the pause menu showing.
		if(requestCode == REQUESTCODE_EXIT){
			if(resultCode == ExitActivity.RESULTCODE_RESTART){
				setResult(RESULTCODE_RESTART);
				finish();
			}else if(resultCode == ExitActivity.RESULTCODE_MAP){
				setResult(RESULTCODE_REMAP);
				finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onExitButtonClicked(int advId) {

	}


	@Override
	public void onAdClicked(int advId) {
		// PauseView passes id 2 for its bottom banner. The fuel amount is read from CarProfile,
		// added to the car, and then appendAdNextFuel advances the stored amount for the next
		// claim.
		if(advId == 2)
		{
			int fuel =CarProfile.getInstance().getAdNextFuel();
			RoleManager.getInstance().getRoleCar().appendFuel(fuel);
			CarProfile.getInstance().appendAdNextFuel();
		}
		// The first click on any ad unlocks this achievement once and flags a new achievement on
		// RoleManager.
		if(!AchiProfile.getInstance().getIsGoodPerson()){
			AchiProfile.getInstance().setIsGoodPerson(true);
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_GOODPERSON, this);
			RoleManager.getInstance().setNewAch(true);
		}


		// Clicks are counted only until this achievement is unlocked. For example, 19 stored
		// clicks plus this one gives 20, which unlocks it, and after that counting stops.
		if(!AchiProfile.getInstance().getIsNiceMan()){
			int result = AchiProfile.getInstance().getClickAdvTimes() + 1;
			AchiProfile.getInstance().setClickAdvTimes(result);
			if(result >= 20){
				AchiProfile.getInstance().setIsNiceMan(true);
				PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_NICEPERSON, this);
				RoleManager.getInstance().setNewAch(true);
			}
		}
	}


	@Override
	public void onAdLoaded(int advId) {

	}


	@Override
	public void onAdLoadFailed(int advId) {

	}



}
