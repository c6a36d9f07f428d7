/*
 * Reads a comma-separated grid of tile numbers from an Android raw resource into rows of 16
 * shorts, kept in memory for the renderer to index by row. onInitialization must supply the
 * Context before loadMapDatas. Each load clears the previous rows, and getMapDatas returns the
 * live list rather than a snapshot.
 */
package com.velvaza.roadfighter.model.maps;

import android.content.Context;

import com.velvaza.roadfighter.view.worldmap.cityinfo.CityInfoView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MapsDatas {
	private static final String TAG = "DMS_MapsDatas";
	
    private Context context;
    
    private final static int MAP_COL_COUNT = 16;
	private ArrayList<short[]> mapsDatasList = new ArrayList<short[]>();
	
	public void onInitialization(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns true also when no raw resource matches mapName, leaving the list empty. A line with
	 * fewer than 16 cells or a non-numeric cell throws, returns false, and keeps the rows already
	 * added.
	 */
	public boolean loadMapDatas(String mapName) {
		try {			
			mapsDatasList.clear();
			
			int idInt = context.getResources().getIdentifier(mapName, "raw", context.getPackageName());        
			if(idInt != 0)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(idInt)));				
				String strLine = br.readLine();
				int lineCount = 1;
				int progressSteps = 0;
				
				//loop
				while (strLine != null) {
					String[] strLineIndexs = strLine.split(",");
					short[] lineIndexs = new short[MAP_COL_COUNT];
					
					for(int col = 0; col < MAP_COL_COUNT; col++)
					{								
						lineIndexs[col] = Short.parseShort(strLineIndexs[col]);					
					}
					
					mapsDatasList.add(lineIndexs);
					//Read next line
					strLine = br.readLine();
					
					++lineCount;
					
					// Every 100 lines bumps the shared load progress, capped at 24 steps per load.
					if(lineCount % 100 == 0)
					{
						if(progressSteps < 24)
						{
							++progressSteps;
							++CityInfoView.LOADPROGRESS;
						}
					}
			 	}		    	
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	public ArrayList<short[]> getMapDatas() {
		return this.mapsDatasList;
	}
	
	public int getMapsRowCount() {
		return this.mapsDatasList.size();
	}
}
