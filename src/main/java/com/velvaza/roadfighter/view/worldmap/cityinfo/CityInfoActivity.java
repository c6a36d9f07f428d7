/*
 * Hosts the city info screen. It runs full screen with the display kept on and shows a
 * CityInfoView, which does all the drawing, touch handling and data loading. Resume and pause are
 * passed to the analytics agent and to MusicMonitor under the class's simple name. The result code
 * tells the caller how the screen closed: RESULTCODE_FINISH comes from back or the close button,
 * and RESULTCODE_OPENGAME is set when CityInfoView has launched the game.
 */
package com.velvaza.roadfighter.view.worldmap.cityinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.roadfighter.model.LoaderDatas;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.mobclick.android.MobclickAgent;

public class CityInfoActivity extends Activity {
	private static final String TAG = "DMS_CityInfoActivity";
	public static final int RESULTCODE_FINISH = 1;
	public static final int RESULTCODE_OPENGAME = 2;
	
	private CityInfoView cityInfoView;
	private boolean emergency = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	ActivityUtil.fullScreen(this);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		cityInfoView = new CityInfoView(this);
		setContentView(cityInfoView);
    }
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MusicMonitor.getInstance().onResume(this.getClass().getSimpleName(), this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MusicMonitor.getInstance().onPause(this.getClass().getSimpleName());
	}	
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is ignored while the city data is still loading (state 1)
		if (keyCode == KeyEvent.KEYCODE_BACK && LoaderDatas.getInstance().getLoadState() != LoaderDatas.LOAD_RUNING) {
    		this.setResult(RESULTCODE_FINISH);
    		// Set before finish() so MusicMonitor sees the pause as a change of screen.
    		MusicMonitor.getInstance().isChangingActivity = true;
	    	this.finish();
	    }
	    // Neither key override calls super, so the Activity's own back handling never runs and
	    // back closes the screen only through the branch above.
	    return false;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
    @Override
    protected void onDestroy() {
    	// Stops the view's update thread before the Activity is torn down. The thread reads the
    	// flag only when it next reaches the top of its loop, after its current 100 ms sleep.
    	cityInfoView.onDestroy();
    	cityInfoView = null;
    	super.onDestroy();
    	
    }
}
