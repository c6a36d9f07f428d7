/*
 * Persists counts and running bonus totals for fuel and speed awards in a private
 * SharedPreferences file, with each bonus granted in at most three fixed steps. It is a singleton.
 * onInitialization must supply a Context before any other call, because every method locks on and
 * reads the preferences object set there. Each append adds the next step's amount to the stored
 * total and bumps its count.
 */
package com.velvaza.roadfighter.model.profile;

import android.content.Context;
import android.content.SharedPreferences;

public class CarProfile {
	public static final String CAR_INFO 	        = "CarInfo";
	public static final String ADVFUELTIMES 	= "advfueltimes";
	public static final String ADVAPPENDFUEL	= "maxfuel";
	public static final String ADVSPEEDTIMES 	= "advspeedtimes";
	public static final String ADVAPPENDSPEED	= "maxspeed";

	/**
	 * Step amounts are indexed by award count, and the array length caps how many awards are
	 * given.
	 */
	private static final int[] AD_APPEND_SPEED 	= {20, 20, 20};

	private static final int[] AD_APPEND_FUEL 	= {10, 10, 10};
	
    private SharedPreferences shPrefCarInfo;
    
	private static CarProfile instance;
	
	private CarProfile()
	{

	}
	
	public synchronized static CarProfile getInstance() {
        if (null == instance) { 
            instance = new CarProfile();
        }
                        
        return instance;
	}
	
	public void onInitialization(Context context) {
		shPrefCarInfo = context.getSharedPreferences(CAR_INFO, Context.MODE_PRIVATE);
	}
	
	public int getAdvFuelTimes() {
		synchronized (shPrefCarInfo) {
    		return shPrefCarInfo.getInt(ADVFUELTIMES, 0);
    	}
	}

	public int getAdvSpeedTimes() {
		synchronized (shPrefCarInfo) {
    		return shPrefCarInfo.getInt(ADVSPEEDTIMES, 0);
    	}
	}
	
	public int getAdvAppendFuel() {
		synchronized (shPrefCarInfo) {
    		return shPrefCarInfo.getInt(ADVAPPENDFUEL, 0);
    	}
	}
	
	/**
	 * Returns 0 once all steps are used, for example after three fuel awards.
	 */
	public int getAdNextFuel() {
		int advfueltimes = getAdvFuelTimes();
		
		if(advfueltimes >= AD_APPEND_FUEL.length)
			return 0;
		else
			return AD_APPEND_FUEL[advfueltimes];
	}
	
	public void appendAdNextFuel() {
		int advfueltimes = getAdvFuelTimes();
		
		if(advfueltimes < AD_APPEND_FUEL.length)
		{
			// One edit writes both the total and the count so they commit together; the first
			// award moves the total from 0 to 10 and the count from 0 to 1.
			synchronized (shPrefCarInfo) {
				shPrefCarInfo.edit().putInt(ADVAPPENDFUEL, getAdvAppendFuel() + AD_APPEND_FUEL[advfueltimes]).putInt(ADVFUELTIMES, advfueltimes + 1).commit();
		    }
		}
	}

	public int getAdvAppendSpeed() {
		synchronized (shPrefCarInfo) {
    		return shPrefCarInfo.getInt(ADVAPPENDSPEED, 0);
    	}
	}
		
	public int getAdNextSpeed() {
		int advspeedtimes = getAdvSpeedTimes();
		
		if(advspeedtimes >= AD_APPEND_SPEED.length)
			return 0;
		else
			return AD_APPEND_SPEED[advspeedtimes];
	}
		
	/**
	 * The third call brings the speed total to 60 and the count to 3, after which further calls
	 * change nothing.
	 */
	public void appendAdNextSpeed() {
		int advspeedtimes = getAdvSpeedTimes();
		
		if(advspeedtimes < AD_APPEND_SPEED.length)
		{
			synchronized (shPrefCarInfo) {
				shPrefCarInfo.edit().putInt(ADVAPPENDSPEED, getAdvAppendSpeed() + AD_APPEND_SPEED[advspeedtimes]).putInt(ADVSPEEDTIMES, advspeedtimes + 1).commit();
		    }
		}
	}
}
