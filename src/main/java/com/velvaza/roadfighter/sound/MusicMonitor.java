/*
 * Decides whether background music resumes or pauses by tracking the simple class names of the
 * last paused and last resumed activities. Activities report their lifecycle through onPause and
 * onResume. When both names fall in the game group, the track handled by MusicManager is paused or
 * continued; otherwise the MusicMager one is. init resets the tracked names before use.
 */
package com.velvaza.roadfighter.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.view.exit.ExitActivity;
import com.velvaza.roadfighter.view.game.GameActivity;
import com.velvaza.roadfighter.view.over.OverActivity;
import com.velvaza.roadfighter.view.pause.PauseActivity;
import com.velvaza.roadfighter.view.start.StartActivity;

public class MusicMonitor {

	private MediaPlayer gamePlayer;
	private MediaPlayer nonGamePlayer;

	private String onPauseClass;
	private String onResumeClass;
	private boolean previousState;
	public boolean isChangingActivity;

	private static MusicMonitor instance;

	private static int GAME_MUSIC = R.raw.music_bg_game;
	private static int NONGAME_MUSIC = R.raw.music_bg_menu;
	
	public final static MusicMonitor getInstance() {
		if (instance == null) {
			instance = new MusicMonitor();
		}
		return instance;
	}

	private MusicMonitor() {
	}

	public final void init(Context context) {
		gamePlayer = MediaPlayer.create(context, GAME_MUSIC);
		gamePlayer.setLooping(true);

		nonGamePlayer = MediaPlayer.create(context, NONGAME_MUSIC);
		nonGamePlayer.setLooping(true);

		onPauseClass = null;
		onResumeClass = null;
		previousState = false;
	}

	public final void onResume(String simpleClassName, Context context) {
		onResumeClass = simpleClassName;

		// Music resumes only when the same activity that paused comes back, as when the app
		// returns to the foreground, and only if the BGM setting is on.
		if (onResumeClass.equals(onPauseClass)) {
			if(SoundCfg.getInstance(context).getSoundBGMOn()){
				if (isPlayingGame())
					MusicManager.onContinue();
				else
					MusicMager.onContinue();
			}
		}

		// onPause skips pausing while isChangingActivity is true; each resume clears the flag, so
		// it covers a single transition.
		isChangingActivity = false;
	}

	public final void onPause(String simpleClassName) {
		onPauseClass = simpleClassName;

		if (!getInstance().isChangingActivity) {
			if (isPlayingGame())
				MusicManager.onPause();
			else
				MusicMager.onPause();
		}
	}

	/**
	 * Returns true only when the resumed class is Game, Exit, Over or Pause and the paused class
	 * is one of those or Start. For example, paused Start and resumed Game gives true, while
	 * paused Game and resumed Start gives false.
	 */
	private final boolean isPlayingGame() {
		if ((GameActivity.class.getSimpleName().equals(onResumeClass)
				|| ExitActivity.class.getSimpleName().equals(onResumeClass)
				|| OverActivity.class.getSimpleName().equals(onResumeClass) || PauseActivity.class
					.getSimpleName().equals(onResumeClass))
				&& (GameActivity.class.getSimpleName().equals(onPauseClass)
						|| ExitActivity.class.getSimpleName().equals(onPauseClass)
						|| OverActivity.class.getSimpleName().equals(onPauseClass)
						|| PauseActivity.class.getSimpleName().equals(onPauseClass) || StartActivity.class
							.getSimpleName().equals(onPauseClass)))
			return true;

		return false;
	}
}
