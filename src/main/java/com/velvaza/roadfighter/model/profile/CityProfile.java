/*
 * Keeps the city map and the player's progress per city in a private SharedPreferences file, using
 * keys built from a city name plus a suffix. onInitialization must run before any other method,
 * because every accessor locks and reads the preferences handle it sets. When the installed
 * versionCode differs from the stored one, it reloads every city from the raw cityinfo resource,
 * scaling the coordinates to the device. Otherwise it only rebuilds the in-memory name list from
 * the stored keys. unlockNextLevel ties the state, current-city and progress-x keys together when
 * a city is cleared.
 */
package com.velvaza.roadfighter.model.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CityProfile {
	
	private static final String TAG = "DMS_CityProfile";
	
	public static final String TOTALSCORE = "totalscore";
	public static final String ACCUMULATIVESCORE = "_accumulaitivescore";
	
	public static final String CURRENTCITY = "currentCity";
	public static final String PROCITY_X = "proCity_X";
	/**
	 * The literal text "null" is returned by getNextLevelCity when a city has no next-level key;
	 * unlockNextLevel compares against it, so a city whose next field reads "null" ends the chain.
	 */
	public static final String DEFAULT_NEXTCITY = "null";

	public static final String CITY_INFO = "CityInfo";
	public static final String APP_VERSION = "app_version";
	public static final String CITY_COUNT = "citycount";
	/**
	 * The city name is appended to a suffix to make ordered keys, so the first city is stored
	 * under city_0. Every other per-city suffix is appended to the city name instead, so a city
	 * named N keeps its x under N_x.
	 */
	public static final String CITY_NAME = "city_";
	public static final String CITY_X = "_x";
	public static final String CITY_Y = "_Y";
	public static final String CITY_HIGHSCORE = "_highscore";
	public static final String CITY_STATE = "_state"; // 1:通关 2:当前可玩 3:未解锁 4:预告（无路径)
	public static final String CITY_DIFFICULTY = "_difficulty";
	public static final String CITY_ISSAFERUNNING = "_issaferunning";
	public static final String CITY_ISDANGERFINISH = "_isdangerfinish";

	public static final String CITY_HIGHSPEEDTIME = "_highSpeedTime";
	public static final String CITY_NEXTLEVEL = "_nextlevel";
	
	/**
	 * getState returns 4 for a city with no stored state, so unknown names read as coming soon.
	 */
	public static final int CITY_STATE_OVER = 1;
	public static final int CITY_STATE_UNPLAY = 2;
	public static final int CITY_STATE_LOCK = 3;
	public static final int CITY_STATE_COMINGSOON = 4;
	
	public static final String INTENT_DIFFICULTY_A = "A";
	public static final String INTENT_DIFFICULTY_B = "B";
	public static final String INTENT_DIFFICULTY_C = "C";
	
	private long accScore;
	/**
	 * passCity is static, so the last city passed to unlockNextLevel is shared by every caller of
	 * getPassCity.
	 */
	private static String passCity;

	private static CityProfile instance;
	
	/**
	 * The instance is created lazily, and the method is synchronized so that concurrent first
	 * calls still create only one instance.
	 */
	public synchronized static CityProfile getInstance() {
		if(instance==null) {
			instance = new CityProfile();
		}
		return instance;
	}
	
	private SharedPreferences shPrefCityInfo;
	/**
	 * isInit becomes true only after a load completes, so a call that hit an exception is retried
	 * in full on the next call.
	 */
	private boolean isInit;
	private ArrayList<String> cityNameList;
	private static boolean isNextCity = false;
	
	private CityProfile() {
		cityNameList = new ArrayList<String>();
	}
	
	public void onInitialization(Context context) {
		if(!isInit) {
			shPrefCityInfo = context.getSharedPreferences(CITY_INFO, Context.MODE_PRIVATE); 
			String currentCity = null;
			try {
				// The stored version defaults to -1, so a first run with no stored version always
				// takes the reload branch.
				int cur_Version_Code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				int pre_Version_Code;
				synchronized (shPrefCityInfo) {
					pre_Version_Code = shPrefCityInfo.getInt(APP_VERSION, -1);
				}
				if(pre_Version_Code!=cur_Version_Code) {
					// Each line is name,x,y,state,difficulty,next. A line with fewer than six
					// fields, or a non-numeric x, y or state, throws a runtime exception that is
					// not caught here.
					BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.cityinfo)));
					String strLine = br.readLine();
					int count = 0;
					cityNameList.clear();
					while(strLine != null) {
						String[] strCity = strLine.split(",");
						String cityName = strCity[0];
						// The coordinates are stored already scaled by the device scale, so
						// getCityX and getCityY return screen-scale values with no further zoom.
						int xCity = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), Integer.parseInt(strCity[1]));
						int yCity = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), Integer.parseInt(strCity[2]));
						int stateCity = Integer.parseInt(strCity[3]);
						String difficulty = strCity[4];
						String nextLevel = strCity[5];
						// If several lines have state 2, the last one becomes the current city. If
						// none has it, currentCity stays null and null is written under
						// currentCity.
						if(stateCity==CityProfile.CITY_STATE_UNPLAY)
							currentCity = cityName;
						
						cityNameList.add(cityName);
						synchronized (shPrefCityInfo) {
							// Only the resource fields are rewritten here; the high score, flag
							// and time keys are left alone, while state and difficulty are reset
							// to the resource values.
							shPrefCityInfo.edit().putString(CITY_NAME+count, cityName)
												.putInt(cityName+CITY_X, xCity)
												.putInt(cityName+CITY_Y, yCity)
												.putInt(cityName+CITY_STATE, stateCity)
												.putString(cityName+CITY_DIFFICULTY, difficulty)
												.putString(cityName+CITY_NEXTLEVEL, nextLevel)
												.commit();
						}
						count++;
						strLine = br.readLine();
					}
					br.close();

					// The count and version are written only after the whole resource has been
					// read. If an IOException stops the loop, the old version stays stored and the
					// next start reloads again.
					synchronized (shPrefCityInfo) {
						shPrefCityInfo.edit()
										.putInt(CITY_COUNT, count)
										.putInt(APP_VERSION, cur_Version_Code)
										.putString(CURRENTCITY, currentCity)
										.putInt(PROCITY_X, 0)
										.commit();
					}
					
				} else {
					// On an unchanged version the cities come from the stored keys city_0 to
					// city_(count-1); a missing key adds "" to the list.
					int cityCount = getCityCount();
					String cityName;
					cityNameList.clear();
					for(int i=0;i<cityCount;i++) {
						synchronized (shPrefCityInfo) {
							cityName = shPrefCityInfo.getString(CITY_NAME+i, "");
						}
						cityNameList.add(cityName);
					}
				}
				isInit = true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Stores the stored x of the given city as the progress marker; an unknown name stores 0.
	 */
	public synchronized void setProCityX(String cityName) {
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putInt(PROCITY_X, getCityX(cityName)).commit();
		}
	}
	public synchronized int getProCityX() {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getInt(PROCITY_X, 0);
		}
	}
	public String getCurrentCity() {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getString(CURRENTCITY, null);
		}
	}
	
	public int getCityCount() {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getInt(CITY_COUNT, 0);
		}
	}
	
	public void setCityCount(int count) {
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putInt(CITY_COUNT, count).commit();
		}
	}
	
	/**
	 * This returns the live list rather than a copy, so changes by callers alter the list that
	 * getSafeRunningTimes walks.
	 */
	public ArrayList<String> getCityList() {
		return cityNameList;
	}

	public int getCityX(String cityName) {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getInt(cityName+CITY_X, 0);
		}
	}
	
	public int getCityY(String cityName) {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getInt(cityName+CITY_Y, 0);
		}
	}
	
	public int getState(String cityName) {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getInt(cityName+CITY_STATE, 4);
		}
	}
	
	public void setState(String cityName, int state) {
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putInt(cityName+CITY_STATE, state).commit();
		}
	}
	
	public void setCurrentCity(String cityName) {
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putString(CURRENTCITY, cityName).commit();
		}
	}
	
	public String getDifficulty(String cityName) {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getString(cityName+CITY_DIFFICULTY, INTENT_DIFFICULTY_A);
		}
	}
	
	public int getHighScore(String cityName) {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getInt(cityName+CITY_HIGHSCORE, 0);
		}
	}
	
	public void setHighScore(String cityName, int score) {
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putInt(cityName+CITY_HIGHSCORE, score).commit();
		}
	}
	
	public boolean getIsSafeRunning(String cityName) {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getBoolean(cityName+CITY_ISSAFERUNNING, false);
		}
	}
	
	public void setIsSafeRunning(String cityName, boolean isSafeRunning) {
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putBoolean(cityName+CITY_ISSAFERUNNING, isSafeRunning).commit();
		}
	}
	
	public boolean getIsDangerFinish(String cityName) {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getBoolean(cityName+CITY_ISDANGERFINISH, false);
		}
	}
	
	public void setIsDangerFinish(String cityName, boolean isDangerFinish) {
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putBoolean(cityName+CITY_ISDANGERFINISH, isDangerFinish).commit();
		}
	}
	
	public long getHighSpeedTime(String cityName) {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getLong(cityName+CITY_HIGHSPEEDTIME, 0);
		}
	}

	public void setHighSpeedTime(String cityName, long time) {
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putLong(cityName+CITY_HIGHSPEEDTIME, time).commit();
		}
	}
	
	public long getAccumulativeScore() {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getLong(ACCUMULATIVESCORE, 0);
		}
	}
	
	/**
	 * The score is added to the stored total rather than replacing it: a stored 100 plus a call
	 * with 50 stores 150.
	 */
	public void setAccumulativeScore(long score) {
		accScore = getAccumulativeScore();
		accScore += score;
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putLong(ACCUMULATIVESCORE, accScore).commit();
		}
	}

	public String getNextLevelCity(String cityName) {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getString(cityName+CITY_NEXTLEVEL, DEFAULT_NEXTCITY);
		}
	}
	
	/**
	 * getTotalScore takes the same monitor again, which Java allows, so the read and the write
	 * happen under one lock: a stored 300 plus 20 stores 320.
	 */
	public void appendTotalScore(int score) {
		synchronized (shPrefCityInfo) {
			shPrefCityInfo.edit().putInt(TOTALSCORE, getTotalScore()+score).commit();
		}
	}
	
	public int getTotalScore() {
		synchronized (shPrefCityInfo) {
			return shPrefCityInfo.getInt(TOTALSCORE, 0);
		}
	}
	
	/**
	 * Counts the cities in the in-memory list whose safe-running flag is set. The result is 0
	 * before onInitialization fills the list.
	 */
	public int getSafeRunningTimes() {
		int safeRunningTimes = 0;
		for(int i=0;i<cityNameList.size();i++) {
			if(getIsSafeRunning(cityNameList.get(i))==true) {
				safeRunningTimes++;
			}
		}
		return safeRunningTimes;
	}
	
	/**
	 * The passed city is marked cleared and recorded as passCity. The next city is then unlocked
	 * only if it exists and is still locked (3): it becomes playable (2) and current, and the
	 * progress x takes the passed city's x. A next city that is already playable or cleared is
	 * left unchanged.
	 */
	public void unlockNextLevel(String cityName) {
		setState(cityName, CityProfile.CITY_STATE_OVER);
		passCity = cityName;
		String strNextLevel = getNextLevelCity(cityName);
		if(!strNextLevel.equals(CityProfile.DEFAULT_NEXTCITY)) {
			if(getState(strNextLevel)==CityProfile.CITY_STATE_LOCK) {
				setState(strNextLevel, CityProfile.CITY_STATE_UNPLAY);
				setCurrentCity(strNextLevel);
				setProCityX(cityName);
			}
		}
	}
	
	public boolean isNextCity() {
		return isNextCity;
	}
	
	public void setIsNextCity(boolean nextcity){
		isNextCity = nextcity;
	}
	
	public String getPassCity() {
		return passCity;
	}
}
