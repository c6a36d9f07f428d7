/*
 * Hosts the end-of-run results screen: it reports user behaviour data, shows a full-screen
 * OverView that keeps the screen on, with a bottom ad in one RelativeLayout, and finishes with a
 * result code for the activity that started it. Ad clicks feed two achievements whose shared
 * RoleManager flag OverView reads to draw its achievement mark. Lifecycle callbacks keep the
 * analytics session and background music in step with the screen.
 */
package com.velvaza.roadfighter.view.over;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.platform.advertisement.AdAdapter;
import com.velvaza.platform.advertisement.IAdOnClickListener;
import com.velvaza.platform.game.PlatformAdapter;
import com.velvaza.platform.game.WiYunPlatform;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.achievement.AchiProfile;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.level.UserBehaviorData;
import com.velvaza.roadfighter.sound.MusicManager;
import com.mobclick.android.MobclickAgent;

public class OverActivity extends Activity implements IAdOnClickListener {
	private static final String TAG = "DMS_OverActivity";
	private OverView overView;
	private RelativeLayout relativeLayout;
	/**
	 * Result codes set before finishing: RESULTCODE_REMAP for the back key and the back-to-map and
	 * next-city buttons, RESULTCODE_RESTART for the restart button.
	 */
	public static final int RESULTCODE_REMAP = 2;
	public static final int RESULTCODE_RESTART = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure while submitting is only printed, so the results screen is still built.
		try {
			UserBehaviorData.submitUserBehaviorData();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		ActivityUtil.fullScreen(this);// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 常亮
		relativeLayout = new RelativeLayout(this);
		relativeLayout.layout(0, 0, DeviceProfile.getInstance().getDeviceWidth(), DeviceProfile.getInstance().getDeviceHeight());
		setContentView(relativeLayout);
		this.overView = new OverView(this);
		relativeLayout.addView(overView);
		AdAdapter.getInstance().getAdvertisement().addBottomAdView(this, relativeLayout, "YOUR_AD_UNIT_ID");
		// Registers this activity so ad clicks reach onAdClicked.
		AdAdapter.getInstance().getAdvertisement().setOnClickBottomAdView(this);
		System.gc();
	}

	@Override
	protected void onStart() {
		AdAdapter.getInstance().getAdvertisement().requestBottomAdView();
		super.onStart();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULTCODE_REMAP);
			finish();
			// The menu theme replaces the current track only when background music is enabled;
			// with it off nothing is played.
			if(SoundCfg.getInstance(this).getSoundBGMOn()){
				MusicManager.onStop();
				MusicMager.onPlay(overView.getContext(), R.raw.music_bg_menu, 10);
			}
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(SoundCfg.getInstance(this).getSoundBGMOn()){
			MusicManager.onContinue();
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Music is paused whatever the setting, while onResume continues it only when background
		// music is on.
		MusicManager.onPause();
	}
	
	@Override
	public void onAdClicked(int adCode) {
		// The first ad click unlocks the good-person achievement; the flag stored in AchiProfile
		// stops later clicks from unlocking it again.
		if(!AchiProfile.getInstance().getIsGoodPerson()){
			AchiProfile.getInstance().setIsGoodPerson(true);
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_GOODPERSON, OverActivity.this);
			RoleManager.getInstance().setNewAch(true);
		}
		// Clicks are counted until the nice-man achievement unlocks: when the stored count goes
		// from 19 to 20 the flag is set and counting stops. Both branches set RoleManager's
		// new-achievement flag, which OverView checks on each frame.
		if (!AchiProfile.getInstance().getIsNiceMan()) {
			int clickTimes = AchiProfile.getInstance().getClickAdvTimes() + 1;
			AchiProfile.getInstance().setClickAdvTimes(clickTimes);
			if (clickTimes >= 20) {
				AchiProfile.getInstance().setIsNiceMan(true);
				PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_NICEPERSON, OverActivity.this);
				RoleManager.getInstance().setNewAch(true);
			}
		}
	}

	@Override
	public void onAdLoaded(int adCode) {
		
	}

	@Override
	public void onAdLoadFailed(int adCode) {
		
	}

	@Override
	public void onExitButtonClicked(int adCode) {
		
	}
	
}
