/*
 * Loads two tile sheets from app-private files, cuts them into tile bitmaps sized for the device
 * scale, and exposes them together with the tile size and the number of tile rows that fit on
 * screen. onInitialization must run first, because loadTiles splits the sheets using the tile
 * width and height computed there. loadTiles also writes static movement constants on the car
 * classes according to device width, so loading a map also sets car speeds for the listed screen
 * widths.
 */
package com.velvaza.roadfighter.model.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.velvaza.gameengine.imgproc.ImgProc;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.model.cars.factory.BaseCar;
import com.velvaza.roadfighter.model.cars.npccar.NPCCar;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MapsTiles {
	private static final String TAG = "DMS_MapsTiles";
	
    private Context context;
    
    private Bitmap[] tilesBase;
    private Bitmap[] tilesLevel;
    
    private int tileWidth;
    private int tileHeight;
    
    private int screenLines;
    
    private final String dbBasetilesFileName = "data//data//com.velvaza.roadfighter//maptiles//new_basetiles.png";
    private final String dbFilePath = "data//data//com.velvaza.roadfighter//maptiles//new_";
    private final String dbFileExt = ".png";

	public void onInitialization(Context context) {
		this.context = context;
		// Tiles are 20x20 before being zoomed by the device scale.
		this.tileWidth = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 20);
		this.tileHeight = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 20);
		// Integer division drops a partial row, and MapsManager draws two extra rows to cover it
		// and the scroll offset.
		this.screenLines = DeviceProfile.getInstance().getDeviceHeight() / this.tileHeight;
	}
	
	/**
	 * A missing file is skipped without failing and leaves that array as it was, possibly null.
	 * Only an IOException while reading returns false, and in that case the car constants are not
	 * set.
	 */
	public boolean loadTiles(String mapName) {
		if(new File(dbBasetilesFileName).exists())
		{
			try {
				FileInputStream inBase = new FileInputStream(dbBasetilesFileName);
				BitmapDrawable bmpDrawBase = new BitmapDrawable(inBase);
				Bitmap bmpBase = bmpDrawBase.getBitmap();
				inBase.close();

				tilesBase = ImgProc.SplitImage(bmpBase, this.tileWidth, this.tileHeight);
			} catch (IOException e) {
				e.printStackTrace();
				
				return false;
			}
		}
		
		if(new File(dbFilePath + mapName + dbFileExt).exists())
		{
			try {
				FileInputStream  inCity = new FileInputStream(dbFilePath + mapName + dbFileExt);
				BitmapDrawable bmpDrawCity = new BitmapDrawable(inCity);
				Bitmap bmpLevel = bmpDrawCity.getBitmap();
				inCity.close();
				tilesLevel = ImgProc.SplitImage(bmpLevel, this.tileWidth, this.tileHeight);
			} catch (IOException e) {
				e.printStackTrace();
				
				return false;
			}
		}
		// In every listed case, SPEED_MODULUS times the width stays near 2560 (320*8, 480*5.33,
		// 240*10.67, 600*4.27). Any other width leaves all the constants unchanged.
		if(DeviceProfile.getInstance().getDeviceWidth() == 320)
		{
			BaseCar.SPEED_MODULUS = 8.0F;
			BaseCar.SPEED_NPCCAR_PIX = 15;
			BaseCar.SPEED_TRUCK_PIX = 37;
			NPCCar.STEP_MOVE = 4;
			RoleCar.STEP_MOVE_GLIDE_X = 5;
			RoleCar.STEP_MOVE_ADD_Y = 2;
			RoleCar.STEP_MOVE_SUB_Y = 3;
		}
		else if(DeviceProfile.getInstance().getDeviceWidth() == 480)
		{
			BaseCar.SPEED_MODULUS = 5.33F;
			BaseCar.SPEED_NPCCAR_PIX = 22;
			BaseCar.SPEED_TRUCK_PIX = 56;
			NPCCar.STEP_MOVE = 6;
			RoleCar.STEP_MOVE_GLIDE_X = 7;
			RoleCar.STEP_MOVE_ADD_Y = 3;
			RoleCar.STEP_MOVE_SUB_Y = 4;
		}
		else if(DeviceProfile.getInstance().getDeviceWidth() == 240)
		{
			BaseCar.SPEED_MODULUS = 10.67F;
			BaseCar.SPEED_NPCCAR_PIX = 11;
			BaseCar.SPEED_TRUCK_PIX = 28;
			NPCCar.STEP_MOVE = 3;
			RoleCar.STEP_MOVE_GLIDE_X = 4;
			RoleCar.STEP_MOVE_ADD_Y = 1;
			RoleCar.STEP_MOVE_SUB_Y = 2;
		}
		else if(DeviceProfile.getInstance().getDeviceWidth() == 600)
		{
			BaseCar.SPEED_MODULUS = 4.27F;
			BaseCar.SPEED_NPCCAR_PIX = 35;
			BaseCar.SPEED_TRUCK_PIX = 70;
			NPCCar.STEP_MOVE = 7;
			RoleCar.STEP_MOVE_GLIDE_X = 9;
			RoleCar.STEP_MOVE_ADD_Y = 3;
			RoleCar.STEP_MOVE_SUB_Y = 5;
		}
		
		return true;
	}

	public int getScreenRowCount() {
		return screenLines;
	}

	public Bitmap[] getTilesLevel() {
		return tilesLevel;
	}

	public Bitmap[] getTilesBase() {
		return tilesBase;
	}
	
	public int getTilesWidth() {
		return tileWidth;
	}
	
	public int getTilesHeight() {
		return tileHeight;
	}
}
