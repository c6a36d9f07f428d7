/*
 * Hosts one WorldMapView and reports resume and pause both to the analytics agent and to the
 * shared music monitor. The map view's hasClickCity flag is cleared here when the city panel
 * returns anything other than RESULTCODE_OPENGAME.
 */
package com.velvaza.roadfighter.view.worldmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.view.main.MainActivity;
import com.velvaza.roadfighter.view.worldmap.cityinfo.CityInfoActivity;
import com.mobclick.android.MobclickAgent;

/**
 * Full-screen, screen-on host for WorldMapView. A closed city panel frees the map for another
 * tap; a started race replaces the map; Back returns to the main menu.
 */
public class WorldMapActivity extends Activity {
	private WorldMapView worldMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.fullScreen(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		worldMapView = new WorldMapView(this);
		setContentView(worldMapView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The simple class name is passed here and again in onPause, so the monitor gets the same
		// screen name for both calls.
		MusicMonitor.getInstance().onResume(getClass().getSimpleName(), this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MusicMonitor.getInstance().onPause(getClass().getSimpleName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Set on the shared monitor before the main menu is started and this activity
			// finishes.
			MusicMonitor.getInstance().isChangingActivity = true;
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		// Returns false for every key, Back included.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == CityInfoActivity.RESULTCODE_OPENGAME) {
			finish();
		} else {
			// Any other result code clears the view's flag, so a city can be tapped again.
			worldMapView.hasClickCity = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
