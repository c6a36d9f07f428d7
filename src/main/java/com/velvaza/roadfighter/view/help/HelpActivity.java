/*
 * Shows HelpView full screen with the display kept on, and forwards resume and pause to
 * MobclickAgent. The back key finishes the activity only when the HelpLoaded flag is true.
 */
package com.velvaza.roadfighter.view.help;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velvaza.gameengine.util.ActivityUtil;
import com.mobclick.android.MobclickAgent;

public class HelpActivity extends Activity
{
	public static final int RESULTCODE_STARTVIEW = 1;
	private HelpView helpView;
	public static final String HAS_LOADED = "HelpLoaded";
	private SharedPreferences helpSave;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityUtil.fullScreen(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		helpView = new HelpView(this);
		// The flag is read from the preferences file named MapLoaded, under the HelpLoaded key.
		helpSave = getSharedPreferences("MapLoaded", Context.MODE_PRIVATE);
		setContentView(helpView);
	}

	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * @参数说明：返回键失效
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			synchronized (helpSave)
			{
				if (helpSave.getBoolean(HAS_LOADED, false))
				{
					finish();
				}
			}
		}
		
		// False is returned for every key, and the superclass handler is never called.
		return false;
	}
	
}
