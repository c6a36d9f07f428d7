/*
 * Builds one map marker per city in the city profile. Each marker sits at the profile's
 * coordinates scaled for the device, and its bitmap and offset depend on the city's state. All
 * decoding and scaling happens once, in the constructor. onDraw adds a map origin to every marker,
 * so one list can be painted at several map positions. getCityBtList hands out the same list that
 * is drawn, so touch handling works on the drawn buttons.
 */
package com.velvaza.roadfighter.view.worldmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.city.CityButton;
import com.velvaza.roadfighter.model.profile.CityProfile;

import java.util.ArrayList;

public class WorldMapCity {
	
	// Declare Class Object to ArrayList
	private ArrayList<CityButton> cityBtList;
	
	public WorldMapCity(Context context) {
		
		// Init
		cityBtList = new ArrayList<CityButton>();
		
		ArrayList<String> cityList = CityProfile.getInstance().getCityList();
		
		// Cities are handled in the order the profile lists them. A name listed twice gets two
		// buttons.
		for(int i=0; i < cityList.size(); i++) {
		
			String cityName = cityList.get(i);
			
			CityButton cityButton = new CityButton();
			cityButton.name = cityName;
			
			int x = CityProfile.getInstance().getCityX(cityName);
			int y = CityProfile.getInstance().getCityY(cityName);
			
			// Check current device
			if(DeviceProfile.getInstance().isQVGA()) {
				// City position
				cityButton.cityX = Zoom.zoomWidth(DeviceProfile.getInstance().getHeightScale(), x);
				// The QVGA, WVGA, FWVGA and WSVGA branches scale positions by the height scale.
				// Every other device uses getScale.
				cityButton.cityY = Zoom.zoomHeight(DeviceProfile.getInstance().getHeightScale(), y);
				
			} else if(DeviceProfile.getInstance().isWVGA()) {
				// City position
				cityButton.cityX = Zoom.zoomWidth(DeviceProfile.getInstance().getHeightScale(), x);
				cityButton.cityY = Zoom.zoomHeight(DeviceProfile.getInstance().getHeightScale(), y);
				
			} else if(DeviceProfile.getInstance().isFWVGA()) {
				// City position
				cityButton.cityX = Zoom.zoomWidth(DeviceProfile.getInstance().getHeightScale(), x);
				cityButton.cityY = Zoom.zoomHeight(DeviceProfile.getInstance().getHeightScale(), y);
				
			} else if(DeviceProfile.getInstance().isWSVGA()) {
				// City position
				cityButton.cityX = Zoom.zoomWidth(DeviceProfile.getInstance().getHeightScale(), x);
				cityButton.cityY = Zoom.zoomHeight(DeviceProfile.getInstance().getHeightScale(), y);
				
			} else {
				// City position
				cityButton.cityX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), x);
				cityButton.cityY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), y);
			}
			
			// The state fetched here picks both the bitmap and the offset below. It is also kept
			// on the button, which other code reads to decide how clicks respond.
			cityButton.state = CityProfile.getInstance().getState(cityName);
			
			
			// City Button Temp
			int offsetX = 0;
			int offsetY = 0;
			// Offsets default to zero. Subtracting them from the city point draws the bitmap up
			// and to the left of that point.
			Bitmap bmpCity = null;
			
			// Check State For Set Button Bitmap
			if(cityButton.state == CityProfile.CITY_STATE_OVER) {
				bmpCity = BitmapFactory.decodeResource(context.getResources(), R.drawable.worldmap_citystate_over);
				// Offsets always use getScale, even on devices whose positions used the height
				// scale. Over and unplay markers shift by 12,31 unscaled units; lock and
				// coming-soon markers shift by 15,19.
				offsetX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 12);
				offsetY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 31);
				
			} else if(cityButton.state == CityProfile.CITY_STATE_UNPLAY){
				bmpCity = BitmapFactory.decodeResource(context.getResources(), R.drawable.worldmap_citystate_unplay);
				offsetX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 12);
				offsetY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 31);
				
			} else if(cityButton.state == CityProfile.CITY_STATE_LOCK){
				bmpCity = BitmapFactory.decodeResource(context.getResources(), R.drawable.worldmap_citystate_lock);
				offsetX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 15);
				offsetY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 19);
				
			} else if(cityButton.state == CityProfile.CITY_STATE_COMINGSOON){
				bmpCity = BitmapFactory.decodeResource(context.getResources(), R.drawable.worldmap_citystate_comingsoon);
				offsetX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 15);
				offsetY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 19);
				
			}
			
			// Check device for scaling Image scale
			if(DeviceProfile.getInstance().isWVGA()) {
				// Each device type scales the marker bitmap with its own matrix. QVGA has no
				// branch here and takes the default matrix, although it has its own branch for
				// positions.
				bmpCity = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrixWVGA(), bmpCity);
				
			} else if(DeviceProfile.getInstance().isFWVGA()) {
				bmpCity = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrixFWVGA(), bmpCity);
				
			} else if(DeviceProfile.getInstance().isWSVGA()) {
				bmpCity = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrixWSVGA(), bmpCity);
				
			} else {
				// Scaling image with default screen matrix
				bmpCity = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpCity);
			}
			
			// Create City Button Temp
			cityButton.imgButton = new ImgButton(
					cityButton.cityX-offsetX,
					cityButton.cityY-offsetY,
					bmpCity,
					bmpCity,
					true
			);
			
			// Add cityButton temp to cityBtList
			cityBtList.add(cityButton);
		}
	}
	
	public ArrayList<CityButton> getCityBtList() {
		// Returns the field itself, not a copy, so buttons changed through it change what onDraw
		// paints.
		return cityBtList;
	}
	
	/**
	 * Button x and y are relative to the map bitmap. The given origin turns them into screen
	 * coordinates. For example, a button at 40 on a map drawn at -300 lands at -260.
	 */
	public void onDraw(Canvas canvas, float mapX, float mapY) {
		for(CityButton cityBt : cityBtList) {
			// Buttons with no bitmap to show are skipped rather than drawn.
			if(cityBt.imgButton.bmpShow != null) {
				canvas.drawBitmap(
						cityBt.imgButton.bmpShow,
						cityBt.imgButton.x+mapX,
						cityBt.imgButton.y+mapY,
						null
				);
			}
		}
	}
	
}
