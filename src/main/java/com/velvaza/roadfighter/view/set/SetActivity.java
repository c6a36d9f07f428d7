/*
 * Hosts the settings screen as a full-screen activity that keeps the screen on, with a SetView as
 * its whole content. It reports resume and pause to MobclickAgent and to MusicMonitor, and on back
 * it sets MusicMonitor's isChangingActivity flag before finishing.
 */
package com.velvaza.roadfighter.view.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.mobclick.android.MobclickAgent;

public class SetActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityUtil.fullScreen(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(new SetView(this));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// The simple class name is the key given to MusicMonitor, and onPause below passes the
		// same name.
		MusicMonitor.getInstance().onResume(this.getClass().getSimpleName(), this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MusicMonitor.getInstance().onPause(this.getClass().getSimpleName());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			MusicMonitor.getInstance().isChangingActivity = true;
			finish();
		}
		// Returning false reports every key as unconsumed, including back, and super is never
		// called.
		return false;
	}
}
