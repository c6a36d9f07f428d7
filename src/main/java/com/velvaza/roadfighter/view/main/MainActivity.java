/*
 * Main menu activity. On create it goes full screen, keeps the screen on and stores itself in the
 * static self. DeviceProfile is initialised before MainView is built, because the view's
 * constructor reads scale and screen size from it; the city, car and platform profiles follow.
 * Resume and pause go to MobclickAgent and to MusicMonitor under this class's simple name. Back
 * opens the exit screen for a result, and the activity finishes only when that screen answers
 * RESULTCODE_EXIT.
 */
package com.velvaza.roadfighter.view.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.platform.game.PlatformAdapter;
import com.velvaza.roadfighter.model.profile.CarProfile;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.view.exit.ExitActivity;
import com.mobclick.android.MobclickAgent;

public class MainActivity extends Activity
{
	public static MainActivity self;
	
	public static boolean isFirstTime = true;
	
	private static final String TAG = "MainActivity";

	public static final int REQUESTCODE_EXIT = 1;
	
	private boolean emergency = false;
	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Remove the information bar
		ActivityUtil.fullScreen(this);
		// Set screen lighted
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		self = this;
		
		DeviceProfile.getInstance().initialize(this);
		
		setContentView(new MainView(this));
		
		CityProfile.getInstance().onInitialization(this);
		
		CarProfile.getInstance().onInitialization(this);
		
		PlatformAdapter.getInstance().getPlatform().onInitialization(this);

		System.gc();
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MusicMonitor.getInstance().onResume(getClass().getSimpleName(), this);
	}
	
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MusicMonitor.getInstance().onPause(getClass().getSimpleName());
	}
	
	
	/**
	 * 返回键打开退出界面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Flags the move to another screen for MusicMonitor before the exit screen opens.
			MusicMonitor.getInstance().isChangingActivity = true;
			
			Intent intent = new Intent(this, ExitActivity.class);
			startActivityForResult(intent, REQUESTCODE_EXIT);
	
			// Lowers the music to 0.1 while the exit screen is shown.
			MusicMager.setVolume(0.1f);
		}
		// Returns false for every key, back included.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// MainView's exit button uses this same request code, so its result also lands here.
		if (requestCode == REQUESTCODE_EXIT && resultCode == ExitActivity.RESULTCODE_EXIT)
		{
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
