/*
 * Plays one looping background track at a time through a single static MediaPlayer. Each onPlay
 * stops and releases the previous player before creating a new one. Any exception during creation
 * or start is swallowed. onContinue and onPause check isPlaying, so repeated calls do nothing, and
 * every method skips work while the player is null.
 */
package com.velvaza.roadfighter.sound;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicManager {

	private static MediaPlayer mediaPlayer;

	public static void onPlay(Context ctx, int resId) {
		try {
			// Stopping first ensures that two tracks never overlap and that the old player's
			// resources are freed.
			onStop();
			mediaPlayer = MediaPlayer.create(ctx, resId);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		} catch (Exception ex) {
		}
	}

	public static void onPlay(Context ctx, int resId, int volume) {
		try {
			onStop();
			mediaPlayer = MediaPlayer.create(ctx, resId);

			// The volume is in tenths of full volume: for example 7 gives 0.7 on both channels.
			setVolume(volume / 10.0f);

			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		} catch (Exception ex) {
		}
	}

	public static void setVolume(float volume) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
		}
	}

	public static void onContinue() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public static void onPause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	public static void onStop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// Clearing the field after release keeps the other methods from touching a released
			// player.
			mediaPlayer = null;
		}
	}
}
