/*
 * Persists achievement progress in a private SharedPreferences file named achievement: one boolean
 * flag per achievement, a generic flag keyed by any string, and an integer count. onInitialization
 * must run before any other method, because every accessor locks on and reads through the
 * preferences object it creates. Each setter commits its single change synchronously while holding
 * that lock.
 */
package com.velvaza.roadfighter.model.achievement;

import android.content.Context;
import android.content.SharedPreferences;

public class AchiProfile {
	private static final String TAG = "DMS_AchiProfile";
	private static final String ACHI_FILE_NAME = "achievement";
	
	private static AchiProfile instance = null;	
	private SharedPreferences shareAchi;
	
	/**
	 * Preference keys inside the achievement file; they are separate from the service keys in
	 * WiYunPlatform.
	 */
	private static final String KEY_SAFERUNNING		= "SafeRunning";
	private static final String KEY_NICEMAN			= "NiceMan";
	private static final String KEY_DANGERFINISH	= "DangerFinish";
	private static final String KEY_WRECK			= "Wreck";
	private static final String KEY_GOODPERSON		= "GoodPerson";
	private static final String KEY_HIGHSPEED		= "HighSpeed";
	private static final String KEY_MRHIGHSCORE		= "MrHighScore";
	private static final String KEY_MRTOTALSCORE	= "MrTotalScore";
	private static final String KEY_ADVTIMES		= "AdvTimes";
	
	/**
	 * Nine public achievement identifiers, at indexes 0 to 8.
	 */
	public static final String achiList[] = {	
		"achievement_01",
		"achievement_02",
		"achievement_03",
		"achievement_04",
		"achievement_05",
		"achievement_06",
		"achievement_07",
		"achievement_08",
		"achievement_09"};
	
	/**
	 * Numeric limits kept public beside the flags; this class stores outcomes only and compares
	 * against none of them.
	 */
	public static final int SAFERUNNINGTIMES 	= 3;
	public static final int KEY_NICEMAN_TIMES	= 20;
	public static final int DANGERFINISHFUEL	= 3;
	public static final int NPCEXPLOSIONCOUNT	= 25;
	public static final int MRHIGHSCORE			= 10000;
	public static final int MRTOTALSCORE		= 100000;
	public static final int HIGHSPEEDDURATION	= 12000;
	
	public static synchronized AchiProfile getInstance() {
		if(instance == null) {
			instance = new AchiProfile();
		}
		return instance;
	}	
	
	/**
	 * Until this runs, shareAchi is null and every synchronized(shareAchi) below throws
	 * NullPointerException; MODE_PRIVATE keeps the file to this app.
	 */
	public void onInitialization( Context context ) {
		shareAchi = context.getSharedPreferences(ACHI_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Stores a flag under any caller key. commit() writes to disk before returning, and the shared
	 * lock stops writers in this class from interleaving their edits.
	 */
	public void setIsLock( String strKey, boolean isLock ) {
		synchronized (shareAchi) {
			shareAchi.edit().putBoolean(strKey, isLock).commit();
		}	
	}
	
	public boolean getIsLock( String strKey ) {
		synchronized (shareAchi) {
			// Absent keys read as false, the same default that every boolean getter below uses.
			return shareAchi.getBoolean(strKey, false);
		}
	}
	
	/**
	 * From here, each getter and setter pair reads or writes one fixed boolean key under the same
	 * lock.
	 */
	public boolean getIsSafeRunning() {
		synchronized (shareAchi) {
			return shareAchi.getBoolean(KEY_SAFERUNNING, false);
		}
	}

	public void setIsSafeRunning( boolean safe ) {
		synchronized (shareAchi) {
			shareAchi.edit().putBoolean(KEY_SAFERUNNING, safe).commit();
		}
	}
	
	public boolean getHighSpeed( ) {
		synchronized (shareAchi) {
			return shareAchi.getBoolean(KEY_HIGHSPEED, false);
		}
	}
	
	public void setHighSpeed( boolean highSpeed ) {
		synchronized (shareAchi) {
			shareAchi.edit().putBoolean(KEY_HIGHSPEED, highSpeed).commit();
		}
	}
	
	public boolean getMrHighScore( ) {
		synchronized (shareAchi) {
			return shareAchi.getBoolean(KEY_MRHIGHSCORE, false);
		}
	}
	
	public void setMrHighScore( boolean mrHighScore ) {
		synchronized (shareAchi) {
			shareAchi.edit().putBoolean(KEY_MRHIGHSCORE, mrHighScore).commit();
		}
	}
	
	public boolean getMrTotalScore( ) {
		synchronized (shareAchi) {
			return shareAchi.getBoolean(KEY_MRTOTALSCORE, false);
		}
	}
	
	public void setMrTotalScore( boolean mrTotalScore ) {
		synchronized (shareAchi) {
			shareAchi.edit().putBoolean(KEY_MRTOTALSCORE, mrTotalScore).commit();
		}
	}
	
	public boolean getWreck() {
		synchronized (shareAchi) {
			return shareAchi.getBoolean(KEY_WRECK, false);
		}
	}
	
	public void setWreck( boolean wreck ) {
		synchronized (shareAchi) {
			shareAchi.edit().putBoolean(KEY_WRECK, wreck).commit();
		}
	}
	
	public boolean getDangerFinish( ) {
		synchronized (shareAchi) {
			return shareAchi.getBoolean(KEY_DANGERFINISH, false);
		}
	}
	
	public void setDangerFinish( boolean dangerFinish ) {
		synchronized (shareAchi) {
			shareAchi.edit().putBoolean(KEY_DANGERFINISH, dangerFinish).commit();
		}
	}
	
	public boolean getIsGoodPerson() {
		synchronized (shareAchi) {
			return shareAchi.getBoolean(KEY_GOODPERSON, false);
		}
	}
	
	public void setIsGoodPerson( boolean goodPerson ) {
		synchronized (shareAchi) {
			shareAchi.edit().putBoolean(KEY_GOODPERSON, goodPerson).commit();
		}
	}
	
	public boolean getIsNiceMan() {
		synchronized (shareAchi) {
			return shareAchi.getBoolean(KEY_NICEMAN, false);
		}
	}

	public void setIsNiceMan( boolean niceMan ) {
		synchronized (shareAchi) {
			shareAchi.edit().putBoolean(KEY_NICEMAN, niceMan).commit();
		}
	}
	
	public int getClickAdvTimes() {
		synchronized (shareAchi) {
			// Returns 0 until a count has been stored.
			return shareAchi.getInt(KEY_ADVTIMES, 0);
		}
	}
	
	/**
	 * Overwrites the stored count rather than adding to it. To increment, read getClickAdvTimes
	 * and write back the sum, e.g. 2 becomes 3.
	 */
	public void setClickAdvTimes( int times ) {
		synchronized (shareAchi) {
			shareAchi.edit().putInt(KEY_ADVTIMES, times).commit();
		}
	}

}
