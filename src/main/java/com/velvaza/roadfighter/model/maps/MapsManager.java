/*
 * Scrolls a tile map vertically and draws the visible rows each frame. Its state is a top row
 * index into the loaded map rows plus a pixel offset within one tile. It is a process-wide
 * singleton holding a MapsTiles, which supplies tile bitmaps and sizes, and a MapsDatas, which
 * supplies rows of tile numbers. onInitialization, loading the tiles and data, and then
 * resetInitInfo must come before setMoveSpeed and onDraw, because the start row is computed from
 * the loaded row count. Play starts at the list's last rows, and scrolling moves the index toward
 * 0.
 */
package com.velvaza.roadfighter.model.maps;

import android.content.Context;
import android.graphics.Canvas;

import com.velvaza.roadfighter.model.datas.DatasManager;
import com.velvaza.roadfighter.view.worldmap.cityinfo.CityInfoView;

public class MapsManager {
	private static final String TAG = "DMS_MapsManager";
	
	private static MapsManager instance;
	
    public MapsTiles mapsTiles;
    public MapsDatas mapsDatas;
    
    private int rowIndex;
    private int offsetY;
    private int offsetTotalPix;

    private MapsManager() {
    	mapsTiles = new MapsTiles();
    	mapsDatas = new MapsDatas();
    }
    
    public synchronized static MapsManager getInstance() {
        if (null == instance) { 
            instance = new MapsManager();
        }
        				
        return instance;
    }
    
    public void onInitialization(Context context) {
    	mapsTiles.onInitialization(context);
    	mapsDatas.onInitialization(context);
    	
    	++CityInfoView.LOADPROGRESS;
	}
    
    /**
     * Starts at the bottom of the map. With 500 rows and 24 screen rows, rowIndex becomes
     * 500-24-1-1=474, so onDraw's 26 rows (474..499) end exactly on the last row.
     */
    public void resetInitInfo() {
    	//Initial line index.
    	this.rowIndex = this.mapsDatas.getMapsRowCount() - this.mapsTiles.getScreenRowCount() - 1;
    	
    	--this.rowIndex;

    	//Initial line height.
    	offsetY = this.mapsTiles.getTilesHeight();
    	offsetTotalPix = 0;
    }

    /**
     * Whole tiles of speed move rowIndex directly, and the remainder accumulates in
     * offsetTotalPix, costing one more row once it exceeds a tile. For example, with a 30-pixel
     * tile and speed 70, rowIndex drops by 2 and 10 pixels are added to the offset.
     */
    public void setMoveSpeed(int speed) {
    	//By speed move maps
  	
    	rowIndex = rowIndex - speed / this.mapsTiles.getTilesHeight();
	
    	//Pixesl offset
    	int moveModulePix = speed % this.mapsTiles.getTilesHeight();
    	
    	//Has pix to move
    	if(0 != moveModulePix)
    	{
    		offsetTotalPix = offsetTotalPix + moveModulePix;
    		    		
    		if(offsetTotalPix > this.mapsTiles.getTilesHeight())
    		{    			
    			offsetTotalPix = offsetTotalPix - this.mapsTiles.getTilesHeight();
    			
    			--rowIndex;
    		}
    		
    		// offsetY shifts every drawn row up, so the tile row above the screen slides into view
    		// as the offset grows.
    		offsetY = this.mapsTiles.getTilesHeight() - offsetTotalPix;    		
    	}
    }  
    
    public void onDraw(Canvas canvas) {
    	// Clamping keeps get() in range at the top of the map, so scrolling stops at row 0.
    	if(rowIndex < 0)
    		rowIndex = 0;
    	
    	for(int listLineIndex = 0; listLineIndex < this.mapsTiles.getScreenRowCount() + 2; listLineIndex++)
    	{
    		short[] tempLines = this.mapsDatas.getMapDatas().get(rowIndex + listLineIndex);  		
    		
    		for(int lineIndex = 0, len = tempLines.length; lineIndex < len; lineIndex++)
    		{    			
    			// Non-negative cells index level tiles, while a negative cell -n selects base tile
    			// n-1, so -1 is the first base tile.
    			if(tempLines[lineIndex] >= 0)
    				canvas.drawBitmap(this.mapsTiles.getTilesLevel()[tempLines[lineIndex]], lineIndex * this.mapsTiles.getTilesWidth(), listLineIndex * this.mapsTiles.getTilesHeight() - offsetY, null);
    			else
    				canvas.drawBitmap(this.mapsTiles.getTilesBase()[Math.abs(tempLines[lineIndex]) - 1], lineIndex * this.mapsTiles.getTilesWidth(), listLineIndex * this.mapsTiles.getTilesHeight() - offsetY, null);

    		}
    	} 
    }
    
    public int getMapYByScrrenY(int screenY) {
    	// Converts a screen y into a pixel y measured from the top of the whole map.
    	return this.rowIndex * this.mapsTiles.getTilesHeight() - offsetTotalPix + screenY;
    }
    
    public int getTotalLength() {
    	return this.mapsDatas.getMapsRowCount() - DatasManager.getInstance().otherDatas.getEndLineIndex() + 3;
    }
    
    public int getPassTileRows(int y) {
    	// Gives the number of rows from the map position under screen y to the map's last row.
    	return mapsDatas.getMapsRowCount() - getMapYByScrrenY(y) / mapsTiles.getTilesHeight();
    }
}
