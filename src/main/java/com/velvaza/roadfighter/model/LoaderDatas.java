/*
 * Loads one city's map and game data on a background thread and exposes progress through a state
 * value that other threads poll. loadCityDatas resets the state, records the city and starts a
 * thread running runnable. That thread calls loadResource and ends in LOAD_FINISH or LOAD_FAIL.
 * Each completed loading step also increments CityInfoView.LOADPROGRESS.
 */
package com.velvaza.roadfighter.model;

import com.velvaza.roadfighter.model.datas.DatasManager;
import com.velvaza.roadfighter.model.maps.MapsManager;
import com.velvaza.roadfighter.view.worldmap.cityinfo.CityInfoView;

public class LoaderDatas {
	
	public static final String TAG = "DMS_LoadMaps";
	private static final String THREADNAME = "DMS_Thread_LoadMaps";
	
	private static LoaderDatas instance = null;	
	private volatile int loadState;
	 private String cityName;
	
	public static final int LOAD_NULL = 0;
    public static final int LOAD_RUNING = 1;
    public static final int LOAD_FINISH = 2;
    public static final int LOAD_FAIL = 3;  	
	
	public static synchronized LoaderDatas getInstance() {
		if(instance == null) {
			instance = new LoaderDatas();
		}
		return instance;
	}
	
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs the load only from LOAD_NULL, so a run that starts after the state has moved on
			// does nothing.
			if(loadState == LOAD_NULL)
			{			
				loadState = LOAD_RUNING;
				if(loadResource(cityName)) {
					loadState = LOAD_FINISH;
				} else {
					loadState = LOAD_FAIL;
				}
			}
		}
	};
	
	public void resetLoadingState() {
		loadState = LOAD_NULL;
	}
	
	public void loadCityDatas(String city) {
		resetLoadingState();
		// cityName is set before start(), so the new thread sees the chosen city.
		cityName = city;
		new Thread(runnable, THREADNAME).start();
	}
	
	/**
	 * Read from other threads while the loader writes it; the field is volatile, so a poller sees
	 * the loader's last write.
	 */
	public int getLoadState() {
		return loadState;
	}
	
	/**
	 * Runs six steps in fixed order, each adding one to LOADPROGRESS, and returns false at the
	 * first failure. For example, a failed road load leaves progress raised by two. resetInitInfo
	 * runs only after all six steps succeed.
	 */
	public boolean loadResource( String mapName ) {
		if(!MapsManager.getInstance().mapsTiles.loadTiles(mapName)) return false;
		CityInfoView.LOADPROGRESS++;
		if(!MapsManager.getInstance().mapsDatas.loadMapDatas(mapName)) return false;
		CityInfoView.LOADPROGRESS++;
		if(!DatasManager.getInstance().roadLines.loadRoadDatas(mapName)) return false;
		CityInfoView.LOADPROGRESS++;
		if(!DatasManager.getInstance().barricades.loadBarricades(mapName)) return false;
		CityInfoView.LOADPROGRESS++;
		if(!DatasManager.getInstance().npcDatas.loadNPCDatas(mapName)) return false;
		CityInfoView.LOADPROGRESS++;
		if(!DatasManager.getInstance().otherDatas.loadOtherDatas(mapName)) return false;
		CityInfoView.LOADPROGRESS++;
		MapsManager.getInstance().resetInitInfo();
		return true;
	}
	
	public String getCurCity() {
		return cityName;
	}

}
