/*
 * Shows a yes/no confirmation screen and reports the answer to the activity that started it as a
 * result code. The TYPE byte extra, DEFAULT when absent, chooses two things: the prompt ExitView
 * draws, and which music object this activity resumes or pauses. DEFAULT goes through MusicMager
 * and MusicMonitor, and the pause variants go through MusicManager. Taps are handled in ExitView,
 * and the back key here mirrors its no button.
 */
package com.velvaza.roadfighter.view.exit;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.sound.MusicManager;
import com.velvaza.roadfighter.view.pause.PauseView;
import com.mobclick.android.MobclickAgent;

public class ExitActivity extends Activity {

	private static final String TAG = "DMS_ExitActivity";

	public static final String TYPE = "TYPE";
	public static final byte DEFAULT = 0;
	public static final byte PAUSE_RESTART = DEFAULT + 1;
	public static final byte PAUSE_MAP = PAUSE_RESTART + 1;

	/**
	 * Result codes run 1 to 4 (exit 1, restart 2, map 3, cancel 4). None of them equals
	 * RESULT_CANCELED (0), which the caller gets when this activity finishes without setting a
	 * result.
	 */
	public static final int RESULTCODE_EXIT = PAUSE_RESTART;
	public static final int RESULTCODE_RESTART = RESULTCODE_EXIT + 1;
	public static final int RESULTCODE_MAP = RESULTCODE_RESTART + 1;
	public static final int RESULTCODE_CANCEL = RESULTCODE_MAP + 1;
	private boolean emergency = false;
	private ExitView exitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ActivityUtil.fullScreen(this);

		exitView = new ExitView(this,
				getIntent().getByteExtra(TYPE, ExitActivity.DEFAULT));

		setContentView(exitView);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		// Music resumes only when background music is enabled in SoundCfg.
		if (SoundCfg.getInstance(this).getSoundBGMOn()) {
			if (getIntent().getByteExtra(TYPE, DEFAULT) == DEFAULT)
				MusicMager.onContinue();
			else
				MusicManager.onContinue();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

		if (getIntent().getByteExtra(TYPE, DEFAULT) == DEFAULT) {
			MusicMonitor.getInstance().onPause(getClass().getSimpleName());
		} else {
			MusicManager.onPause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back acts like the no button: it restores both volumes, frees the pause buttons and
			// reports RESULTCODE_CANCEL.
			MusicMonitor.getInstance().isChangingActivity = true;
			MusicMager.setVolume(1.0f);
			MusicManager.setVolume(0.3f);
			setResult(RESULTCODE_CANCEL);
			PauseView.isOpen = false;
			finish();

		}

		return false;
	}
}
