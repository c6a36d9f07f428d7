package com.velvaza.gameflow.view.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.roadfighter.sound.MusicMonitor;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityUtil.fullScreen(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(new AboutView(this));
	}

	@Override
	protected void onResume() {
		// MusicMonitor is told before super so the screen name reaches it on every resume and
		// pause.
		MusicMonitor.getInstance().onResume(getClass().getSimpleName(), this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MusicMonitor.getInstance().onPause(getClass().getSimpleName());
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back Key : 4
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marked before finish() so MusicMonitor can tell this pause is a screen switch and not
			// the app leaving the foreground.
			MusicMonitor.getInstance().isChangingActivity = true;
			finish();
		}
		
		// Returning false for every key, Back included, leaves other keys to default handling.
		return false;
	}
}
