/*
 * Hosts GameView full screen with the screen kept on, and routes between the game and its help,
 * start, pause and over screens, each opened for a result. currentActivityID records which child
 * is up, and every open method acts only while it equals ID_ACTIVITY_GAME, so a second request
 * made while a child is showing is dropped. onActivityResult sets it back to GAME, then turns the
 * returned code into a GameView state or a move to the world map. A static context gives other
 * code access to the latest instance.
 */
package com.velvaza.roadfighter.view.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.roadfighter.model.achievement.AchiProfile;
import com.velvaza.roadfighter.sound.MusicManager;
import com.velvaza.roadfighter.view.help.HelpActivity;
import com.velvaza.roadfighter.view.over.OverActivity;
import com.velvaza.roadfighter.view.pause.PauseActivity;
import com.velvaza.roadfighter.view.start.StartActivity;
import com.velvaza.roadfighter.view.worldmap.WorldMapActivity;
import com.mobclick.android.MobclickAgent;

public class GameActivity extends Activity {

	private static final String TAG = "DMS_GameActivity";

	/**
	 * Request codes for startActivityForResult; each one picks a branch in onActivityResult.
	 */
	public static final int REQUESTCODE_PAUSE = 1;
	public static final int REQUESTCODE_START = 2;
	public static final int REQUESTCODE_OVER = 3;
	public static final int REQUESTCODE_HELP = 4;
	/**
	 * Values of currentActivityID, a separate set from the request codes even where the numbers
	 * coincide.
	 */
	public static final int ID_ACTIVITY_GAME = 2;
	public static final int ID_ACTIVITY_PAUSE = 3;
	public static final int ID_ACTIVITY_OVER = 4;
	public static final int ID_ACTIVITY_START = 5;
	public static final int ID_ACTIVITY_HELP = 6;
	public static boolean isFirstTime = true;
	public static boolean isreplay = true;
	public int currentActivityID;

	private GameView gameView;
	private SharedPreferences helpSave;

	/**
	 * Points at the most recently created GameActivity; null until the first onCreate.
	 */
	private static Context context;
	public static Context getContext() {
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		context = this;
		currentActivityID = ID_ACTIVITY_GAME;
		super.onCreate(savedInstanceState);

		// 全屏显示
		ActivityUtil.fullScreen(this);

		// 屏幕常亮
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// load achievement data
		AchiProfile.getInstance().onInitialization(this);

		gameView = new GameView(this);

		setContentView(gameView);

		// Same preference file GameView reads in surfaceCreated to choose between help and start.
		this.helpSave = getSharedPreferences("MapLoaded",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		// Skipped while isreplay is false, which ExitView sets when the player chooses restart
		// from pause.
		if (isreplay) {
			if (SoundCfg.getInstance(this).getSoundBGMOn()) {
				MusicManager.onContinue();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Runs only while no child screen is up. Setting PAUSE makes GameView call
		// openPauseActivity, so leaving the app mid-race starts the pause screen. When a child is
		// already showing, the id has already changed and nothing repeats.
		if (currentActivityID == ID_ACTIVITY_GAME) {
			this.gameView.setGameState(GameView.GAMESTATE_PAUSE);
			MusicManager.onPause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {

			// Pausing the game goes through GameView.setGameState, which also opens PauseActivity
			// if no child is up; both music objects are then paused.
			this.gameView.setGameState(GameView.GAMESTATE_PAUSE);
			MusicManager.onPause();
			MusicMager.onPause();

		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reset first so the guards in the open methods pass: RESTART below reaches
		// openStartActivity through GameView.setGameState, and the help branch calls it directly.
		currentActivityID = ID_ACTIVITY_GAME;

		if (requestCode == GameActivity.REQUESTCODE_PAUSE) {

			if (resultCode == PauseActivity.RESULTCODE_CONTINUE) {
				this.gameView.setGameState(GameView.GAMESTATE_RUNNING);
			} else if (resultCode == PauseActivity.RESULTCODE_RESTART) {
				this.gameView.setGameState(GameView.GAMESTATE_RESTART);
			} else if (resultCode == PauseActivity.RESULTCODE_REMAP) {
				this.onReselectMap();
			}

		} else if (requestCode == GameActivity.REQUESTCODE_START) {

			if (resultCode == StartActivity.RESULTCODE_START) {
				this.gameView.setGameState(GameView.GAMESTATE_RUNNING);
			}

		} else if (requestCode == GameActivity.REQUESTCODE_OVER) {

			if (resultCode == OverActivity.RESULTCODE_RESTART) {
				this.gameView.setGameState(GameView.GAMESTATE_RESTART);
			} else if (resultCode == OverActivity.RESULTCODE_REMAP) {
				this.onReselectMap();
			}

		} else if (requestCode == GameActivity.REQUESTCODE_HELP) {
			
			if (resultCode == HelpActivity.RESULTCODE_STARTVIEW) 
			{
				openStartActivity();
				// Records that help has been seen, so the next surfaceCreated opens the start
				// screen instead of help.
				synchronized (helpSave) {
					helpSave.edit().putBoolean(HelpActivity.HAS_LOADED, true).commit();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the world map and finishes this activity so it does not stay beneath it.
	 */
	private final void onReselectMap() {

		Intent intent = new Intent(this, WorldMapActivity.class);
		startActivity(intent);
		finish();
	}

	public final void openHelpActivity() {
		if (this.currentActivityID == ID_ACTIVITY_GAME) {
			this.currentActivityID = ID_ACTIVITY_HELP;
			Intent intent = new Intent(this, HelpActivity.class);
			this.startActivityForResult(intent, REQUESTCODE_HELP);
		}
	}

	public final void openStartActivity() {

		if (this.currentActivityID == ID_ACTIVITY_GAME) {
			this.currentActivityID = ID_ACTIVITY_START;
			Intent intent = new Intent(this, StartActivity.class);
			this.startActivityForResult(intent, REQUESTCODE_START);
		}

	}

	public final void openOverActivity() {
		if (this.currentActivityID == ID_ACTIVITY_GAME) {
			this.currentActivityID = ID_ACTIVITY_OVER;
			Intent intent = new Intent(this, OverActivity.class);
			this.startActivityForResult(intent, REQUESTCODE_OVER);
		}
	}

	public final void openPauseActivity() {
		if (this.currentActivityID == ID_ACTIVITY_GAME) {
			this.currentActivityID = ID_ACTIVITY_PAUSE;
			Intent intent = new Intent(this, PauseActivity.class);
			this.startActivityForResult(intent, REQUESTCODE_PAUSE);
		}
	}
}
