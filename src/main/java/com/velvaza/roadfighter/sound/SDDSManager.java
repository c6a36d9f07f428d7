/*
 * Loads the sound-effect samples into a SoundPool and maps each raw resource id to the sample id
 * that SoundPool returns. loadResource frees any earlier pool and map first, so it can be called
 * repeatedly. setOnOff stores a flag, and the soundStart and soundExplosion helpers route through
 * play by resource id.
 */
package com.velvaza.roadfighter.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.velvaza.roadfighter.R;

import java.util.HashMap;
import java.util.Map;

public class SDDSManager {
	private static SoundPool pool;
	private static boolean onOff;
	private static Map<Integer, Integer> sampleIds;

	public static void loadResource(Context ctx) {
		freeResource();
		// Allows at most 10 streams at once on the music audio stream.
		pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);

		sampleIds = new HashMap<Integer, Integer>();
		
		try {
			//UI
			sampleIds.put(R.raw.sound_start, pool.load(ctx, R.raw.sound_start, 1));
			
			//GAME
			sampleIds.put(R.raw.sound_explosion, pool.load(ctx, R.raw.sound_explosion, 1));
			
		} catch (Exception ex) {
			// If a load throws, the samples added before it stay in the map and the pool is kept.
			ex.printStackTrace();
		}

	}

	/**
	 * Drops the id map and releases the SoundPool with its samples.
	 */
	public static void freeResource() {
		sampleIds = null;
		if (pool != null) {
			pool.release();
			pool = null;
		}
	}

	public static void setOnOff(boolean isAvailable) {
		onOff = isAvailable;
	}

	// sound effect playback is disabled
	private static void play(int resId) {
	}
	
	public static void soundStart() {
		play(R.raw.sound_start);
	}
	
	public static void soundExplosion() {
		play(R.raw.sound_explosion);
	}
	

}
