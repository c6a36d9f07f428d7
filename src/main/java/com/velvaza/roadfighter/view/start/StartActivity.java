/*
 * Shows the start screen in a RelativeLayout sized to the device, with StartView added first and a
 * top advertisement added after it, and receives ad callbacks through IAdOnClickListener. Top and
 * bottom ads are requested each time the activity starts. A clicked ad with id 1 grants extra
 * speed and id 2 extra fuel, each by CarProfile's next amount. Any click also counts toward two
 * achievements unlocked on the game platform. Pausing pauses both music managers.
 */
package com.velvaza.roadfighter.view.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.platform.advertisement.AdAdapter;
import com.velvaza.platform.advertisement.IAdOnClickListener;
import com.velvaza.platform.game.PlatformAdapter;
import com.velvaza.platform.game.WiYunPlatform;
import com.velvaza.roadfighter.model.achievement.AchiProfile;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.profile.CarProfile;
import com.velvaza.roadfighter.sound.MusicManager;
import com.mobclick.android.MobclickAgent;

public class StartActivity extends Activity implements IAdOnClickListener
{
	public static final int RESULTCODE_START = 1;
	@SuppressWarnings("unused")
	private static final String TAG = "DMS_StartActivity";
	private RelativeLayout relativeLayout;
	/**
	 * Becomes true on every resume and is not reset anywhere in this class.
	 */
	public boolean woulaAdFlag = false;
	private StartView startView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityUtil.fullScreen(this);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		relativeLayout = new RelativeLayout(this);
		relativeLayout.layout(0, 0,
				DeviceProfile.getInstance().getDeviceWidth(),
				DeviceProfile.getInstance().getDeviceHeight());
		setContentView(relativeLayout);

		startView = new StartView(this);
		// StartView is added before the ad view, so the ad is layered above it.
		relativeLayout.addView(startView);
		AdAdapter.getInstance().getAdvertisement().addTopAdView(this, relativeLayout,"YOUR_AD_ID");
		AdAdapter.getInstance().getAdvertisement().setOnClickTopAdView(this);
		System.gc();
	}
	
	@Override
	protected void onStart()
	{
		// Ads are requested before super.onStart, on every start including returns from other
		// screens.
		AdAdapter.getInstance().getAdvertisement().requestTopAdView();
		AdAdapter.getInstance().getAdvertisement().requestBottomAdView();
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Both key handlers return false without calling super, so no key is handled here.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}
	
	@Override
	protected void onDestroy()
	{
		// StartView is released before the activity's own teardown.
		startView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		woulaAdFlag = true;
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		
		MusicManager.onPause();
		MusicMager.onPause();
	}
	@Override
	public void onExitButtonClicked(int id)
	{
		
	}
	
	@Override
	public void onAdClicked(int id)
	{
		if(id == 1)
		{
			// The bonus is CarProfile's current next amount, and appendAdNextSpeed then advances
			// it for the following click; fuel below works the same way.
			int appendSpeed = CarProfile.getInstance().getAdNextSpeed();
			RoleManager.getInstance().addAppendSpeed(appendSpeed);
			CarProfile.getInstance().appendAdNextSpeed();
		}
		else if(id == 2)
		{
			int appendFuel = CarProfile.getInstance().getAdNextFuel();
			RoleManager.getInstance().getRoleCar().appendFuel(appendFuel);
			CarProfile.getInstance().appendAdNextFuel();
		}
		
		//good person
		if(AchiProfile.getInstance().getIsGoodPerson() == false)
		{
			// Any ad click, whatever its id, unlocks this achievement the first time and flags a
			// new achievement on RoleManager.
			AchiProfile.getInstance().setIsGoodPerson(true);
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_GOODPERSON, this);
			RoleManager.getInstance().setNewAch(true);
		}
		
		//nice man
		if(AchiProfile.getInstance().getIsNiceMan() == false)
		{
			// The counter rises by one per click while the achievement is locked. For example, a
			// stored 19 becomes 20, reaches the threshold and unlocks it, after which the guard
			// stops further counting.
			int times = AchiProfile.getInstance().getClickAdvTimes();
			times++;
			AchiProfile.getInstance().setClickAdvTimes(times);
			if(times >= 20)
			{
				AchiProfile.getInstance().setIsNiceMan(true);
				PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_NICEPERSON, this);
				RoleManager.getInstance().setNewAch(true);
			}
		}
	}

	@Override
	public void onAdLoadFailed(int id)
	{
		
	}

	@Override
	public void onAdLoaded(int id)
	{
		
	}
}
