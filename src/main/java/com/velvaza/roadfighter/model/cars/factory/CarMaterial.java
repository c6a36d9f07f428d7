/*
 * Loads the car sprite sheets once and cuts them into a single 57-frame bitmap table that all cars
 * index into. onInitialization must be called before getCarBmps or any size getter, which
 * otherwise return null or 0. The ACTION_ arrays are frame sequences whose entries index that
 * table, from 0 to 56.
 */
package com.velvaza.roadfighter.model.cars.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.velvaza.gameengine.imgproc.ImgProc;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CarMaterial {
	private static CarMaterial instance;	
	private final String dbCarFileName = "data//data//com.velvaza.roadfighter//car//new_car.png";
	private final String dbTruckFileName = "data//data//com.velvaza.roadfighter//car//new_truck.png";
	private final String dbTruckChangeFileName = "data//data//com.velvaza.roadfighter//car//new_change_truck.png";
	/**
	 * Each value is an index into bmpMaterial; repeated indices, as in the explosion sequences,
	 * hold one frame for more than one step.
	 */
	public static final int[] ACTION_ROLE = {0};
	public static final int[] ACTION_ROLE_GLIDE_LEFT = {15, 15, 15, 15, 15};
	public static final int[] ACTION_ROLE_GLIDE_RIGHT ={1, 2, 3, 4, 4, 4};
	public static final int[] ACTION_ROLE_ROTATE_LEFT ={15, 14, 13, 12, 11, 10, 9, 8, 7, 6};
	public static final int[] ACTION_ROLE_ROTATE_RIGHT ={6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	
	public static final int[] ACTION_ROLE_EXPLOSION ={21, 21, 22, 22, 23, 23, 24, 24};
	public static final int[] ACTION_NPC_EXPLOSION ={21, 21, 22, 22, 23, 23};
	
	public static final int[] ACTION_NPC_RED ={16};
	public static final int[] ACTION_NPC_BLUE ={17};
	public static final int[] ACTION_NPC_GREEN ={18};
	public static final int[] ACTION_NPC_YELLOW ={19};
	public static final int[] ACTION_NPC_RAINBOW ={20};
	
	public static final int[] ACTION_ROLE_RAINBOW ={25};
	public static final int[] ACTION_ROLE_RAINBOW_OVER ={25, 0};
	
	public static final int[] ACTION_TRUCK = {26};
	public static final int[] ACTION_ROLE_TRUCK_OPEN = {27, 28, 29, 30, 31, 32};
	public static final int[] ACTION_ROLE_TRUCK_OPENED = {33, 34, 35, 36};
	public static final int[] ACTION_ROLE_TRUCK_EX = {37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 32, 31, 30, 29, 28, 27};
	public static final int[] ACTION_ROLE_TRUCK_OVER = {27, 28, 29, 30, 31, 32, 51, 50, 49, 48, 47, 46, 45, 44, 43, 42, 41, 55, 54, 53, 52};
	
	public static final int[] ACTION_NULL =  {56};
	
	private Bitmap[] bmpMaterial;

	private Bitmap[] bmpCars;
	private Bitmap[] bmpTrucks;
	
	private int carWidth;
	private int carHeight;
	
	private int truckWidth;
    private int truckHeight;
    
    private int truckChangeWidth;
    private int truckChangeHeight;
    
	private CarMaterial(){
		
	}
	
	public static synchronized CarMaterial getInstance(){
		if (instance == null) {
			instance = new CarMaterial();
		}
		return instance;
	}
	
	/**
	 *  this method to do initialize
	 * @param context 
	 */
	public void onInitialization(Context context) {
		FileInputStream is = null;
		BitmapDrawable bmpDraw=null;
		Bitmap tempBmp = null;
		
		// A missing file is skipped without error and leaves the matching bitmap null, which the
		// splitting and copying below then receive.
		File file = new File(dbCarFileName);
		if (file.exists())
		{
			try {
				is = new FileInputStream(dbCarFileName);
				bmpDraw = new BitmapDrawable(is);
				tempBmp=bmpDraw.getBitmap();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Bitmap tempBmpTruck = null;
		file = new File(dbTruckFileName);
		if (file.exists()) {
		try {
				is = new FileInputStream(dbTruckFileName);
				bmpDraw = new BitmapDrawable(is);
				tempBmpTruck =bmpDraw.getBitmap();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Bitmap tempBmpTruckChange = null;
		file = new File(dbTruckChangeFileName);
		if (file.exists()) {
		try {
				is = new FileInputStream(dbTruckChangeFileName);
				bmpDraw = new BitmapDrawable(is);
				tempBmpTruckChange =bmpDraw.getBitmap();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		bmpMaterial = new Bitmap[57];
		
		// Each tile size starts from a base pixel size, such as 48 by 46 for a car tile, and is
		// scaled through Zoom with the device profile's scale; the sheets are cut with the scaled
		// sizes.
		carWidth = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 48);
		carHeight = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 46);
		
		truckWidth = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 40);
		truckHeight = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 80);
		
		truckChangeWidth= Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 40);
		truckChangeHeight = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 136);
		
		// The plain truck sheet is not split: it is used whole as frame 26, while only the car and
		// changing-truck sheets are cut into tiles.
		bmpCars = ImgProc.SplitImage(tempBmp, carWidth, carHeight);
		bmpTrucks =  ImgProc.SplitImage(tempBmpTruckChange, truckChangeWidth, truckChangeHeight);
		
		// frames 0-25: cars, 26: truck, 27-56: truck change frames
		int i = 0;
		// The car sheet must yield at least 26 tiles, since indices 0 to 25 are copied without a
		// length check.
		for(i = 0; i < 26; i++){
			bmpMaterial[i] = bmpCars[i];
		}
		
		// After the loop i is 26, so the post-increment stores the truck at 26 and starts the next
		// loop at 27.
		bmpMaterial[i++] = tempBmpTruck;
		for(; i < 57; i++){
			// Subtracting 27 maps slots 27 to 56 onto tiles 0 to 29, so the changing-truck sheet
			// must yield at least 30 tiles.
			bmpMaterial[i] = bmpTrucks[i - 27];
		}
	}
	
	/**
	 * get car bitmaps.
	 * @return all frame bitmaps
	 */
	public Bitmap[] getCarBmps() {
		// Returns the internal array itself, so writes by a caller change the frames every car
		// sees.
		return bmpMaterial;
	}
	
	public int getWidth(){
		return carWidth;
	}
	
	public int getHeight(){
		return carHeight;
	}
	
	/**
	 * This is the size of the whole truck frame 26; the changing-truck tile size is kept only
	 * inside this class.
	 */
	public int getTruckWidth()
	{
		return truckWidth;
	}
	
	public int getTruckHeight()
	{
		return truckHeight;
	}
}
