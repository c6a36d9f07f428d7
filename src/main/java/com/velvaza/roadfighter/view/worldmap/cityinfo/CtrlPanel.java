/*
 * Draws the lower panel of the city screen. Before loading it shows the into button; once loading
 * starts it shows a loading box with an animated bar clipped to the load percentage. CityInfoView
 * moves the panel through setOffset, switches it to loading with setIsLoading, sets the percentage
 * with setProgress and calls update() to step the animation frame. onInitialization must run
 * before any drawing, because it loads every bitmap and sets the positions.
 */
package com.velvaza.roadfighter.view.worldmap.cityinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.profile.CityProfile;

public class CtrlPanel extends Panel {
	/**
	 * Used only to hide the panel's content for cities in the coming-soon state.
	 */
	private int cityState;
	
	public ImgButton btInto;
	public ImgButton btLoading;
	
	private boolean isLoading;
	private boolean isLoadFail;
	
	private int progressValue;

	//! Loading Flash 
	private Bitmap bmpLoadingBox;
	private int xFlashBox;	private int yFlashBox;
	private Bitmap[] bmpFlash;
	private int xFlash;	private int yFlash;
	private int indexFlash;
	
	public void onInitialization(Context context, String cityName, int cityState) {
		super.onInitialization(context);
		
		this.cityState = cityState;
		
		// Non-QVGA screens anchor the button to the bottom edge, at the height minus a scaled 89.
		// QVGA screens use fixed height-scaled coordinates measured from the top.
		if(!DeviceProfile.getInstance().isQVGA()){
			
			bmpPanelBG = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
	    			R.drawable.raceinfo_guidebox_bg);
			
			Bitmap bmpInto = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
	    			R.drawable.raceinfo_guidebox_bt_into);
	    	
			Bitmap bmpInto_down = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
	    			R.drawable.raceinfo_guidebox_bt_into_down);
			
	    	
	    	Bitmap  bmpLoading = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
	    			R.drawable.raceinfo_guidebox_loading);
	    	
	    	xPanel = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(),7);
	    	yPanel = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(),89);
	    	btInto = new ImgButton(xPanel, yPanel, 
	    			bmpInto, bmpInto_down, bmpLoading);
	    	
		}else{

			bmpPanelBG = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(),
	    			R.drawable.raceinfo_guidebox_bg);
			
			Bitmap bmpInto = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(),
	    			R.drawable.raceinfo_guidebox_bt_into);
	    	
			Bitmap bmpInto_down = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(),
	    			R.drawable.raceinfo_guidebox_bt_into_down);
			
	    	
	    	Bitmap  bmpLoading = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(),
	    			R.drawable.raceinfo_guidebox_loading);
	    	
	    	xPanel = Zoom.zoomWidth(DeviceProfile.getInstance().getHeightScale(),27);
	    	yPanel = Zoom.zoomHeight(DeviceProfile.getInstance().getHeightScale(),391);
	    	btInto = new ImgButton(xPanel, yPanel, 
	    			bmpInto, bmpInto_down, bmpLoading);
	    	
		}
		// The loading box and the flash frames use the standard screen matrix and bottom-anchored
		// positions on every screen class, QVGA included.
		bmpLoadingBox = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
    			R.drawable.loading_box);
		xFlashBox = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 0);
		yFlashBox = DeviceProfile.getInstance().getDeviceHeight()-Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 11);
		
		bmpFlash = new Bitmap[5];
		for(int i=0; i<bmpFlash.length; i++) {
			// Frames are looked up by name, loading_0 to loading_4, so the array length must match
			// the drawables that exist.
			int idRes = context.getResources().getIdentifier("loading_"+i,"drawable",context.getPackageName());
			bmpFlash[i] = BitmapFactory.decodeResource(context.getResources(), idRes);
			bmpFlash[i] = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFlash[i]);
		}
		xFlash = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 2);
		yFlash = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 9);
		
		isLoadFail = false;
		indexFlash = 0;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		// 城市状态为4时不显示按钮
		if(cityState!=CityProfile.CITY_STATE_COMINGSOON){

			// The button follows the panel offset only while not loading. After that the loading
			// branch draws it at its last position, 8 pixels higher.
			if(!isLoading) {
				if(btInto.bmpShow!=null){
					btInto.x = xPanel + xOffset;
					btInto.y = yPanel + yOffset;
					
					btInto.onDraw(canvas);
				}
			} else {
				// In the fail state the box and button stay on screen, but the progress bar is no
				// longer drawn.
				if(isLoadFail) {
					canvas.drawBitmap(bmpLoadingBox, xFlashBox, yFlashBox, null);
					// 这里显示按钮
					canvas.drawBitmap(btInto.bmpUp, btInto.x, btInto.y-8.0F, null);
				}else{
					canvas.drawBitmap(bmpLoadingBox, xFlashBox, yFlashBox, null);
					// 这里显示按钮
					canvas.drawBitmap(btInto.bmpUp, btInto.x, btInto.y-8.0F, null);
					// 按进度裁剪的载入动画
					Rect srcRect = new Rect(0, 0,
							bmpFlash[0].getWidth()*progressValue/100, bmpFlash[0].getHeight());
					// Source and destination have the same width, so the frame is cropped rather
					// than stretched. A 200-pixel frame at 50% draws its left 100 pixels.
					Rect desRect = new Rect(xFlash, yFlash, 
							xFlash+bmpFlash[0].getWidth()*progressValue/100, yFlash+bmpFlash[0].getHeight());

					// update() keeps indexFlash between 0 and 4, so the null check matters only
					// for a frame that failed to decode.
					if( indexFlash<bmpFlash.length && bmpFlash[indexFlash]!=null) {
						canvas.drawBitmap(bmpFlash[indexFlash], srcRect, desRect, null);
					}
				}

			}
			
		}
	}
	public void setIsLoadFail(boolean isLoadFail) {
		this.isLoadFail = isLoadFail;
	}
	
	public boolean onTouchEvent(int x, int y, int action) {
		
		return true;
	}
	
	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	public void setProgress(int progress){
		this.progressValue = progress;
	}
	@Override
	public void update() {
		
		// Steps through frames 0, 1, 2, 3, 4 and back to 0, one per update, and stops once loading
		// fails.
		if(isLoading&&!isLoadFail)
		indexFlash = (indexFlash+1>bmpFlash.length-1)?0:indexFlash+1;
		
	}
}
