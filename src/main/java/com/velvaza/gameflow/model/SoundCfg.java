/*
 * Stores two sound switches, background music and sound effects, as booleans in a private
 * SharedPreferences file. One instance is shared through getInstance. Both switches read true
 * until a setter writes them. Each read and write locks the preferences object, so these four
 * methods run one at a time.
 */
package com.velvaza.gameflow.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SoundCfg {
	public static final String  CFG_FILE_SOUND   = "DMS_SOUND";
	
	public static final String  CFG_SOUND_BGM    = "CFG_SOUND_BGM";
	public static final String  CFG_SOUND_BGMVOL = "CFG_SOUND_BGMVOL";
	public static final String  CFG_SOUND_SFX    = "CFG_SOUND_SFX";
	public static final String  CFG_SOUND_SFXVOL = "CFG_SOUND_SFXVOL";
	
	private SharedPreferences sharedPrefSound;
	
	// singleton
	private static SoundCfg instance = null;

	/**
	 * The method is synchronized, so simultaneous first calls still create a single instance. Only
	 * the first caller's context is used. Contexts passed later are ignored.
	 */
	public static synchronized SoundCfg getInstance(Context context) {
		if (instance == null) {
			instance = new SoundCfg(context);
		}
		
		return instance;
	}
	
	private SoundCfg(Context context) {
		sharedPrefSound = context.getSharedPreferences(CFG_FILE_SOUND, Context.MODE_PRIVATE);
	}
	
	public final void setSoundBGMOn(final boolean sound) {
		synchronized (sharedPrefSound) {
			// commit writes the change before returning. Its success result is not checked here.
			sharedPrefSound.edit().putBoolean(CFG_SOUND_BGM, sound).commit();
		}
	}
	
	public final void setSoundSFXOn(final boolean sound) {
		synchronized (sharedPrefSound) {
			sharedPrefSound.edit().putBoolean(CFG_SOUND_SFX, sound).commit();
		}
	}
	
	public final boolean getSoundBGMOn(){
		synchronized (sharedPrefSound) {
			return sharedPrefSound.getBoolean(CFG_SOUND_BGM, true);
		}
	}
	
	public final boolean getSoundSFXOn(){
		synchronized (sharedPrefSound) {
			return sharedPrefSound.getBoolean(CFG_SOUND_SFX, true);
		}
	}
}
