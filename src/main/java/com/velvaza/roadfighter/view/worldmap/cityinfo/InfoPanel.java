/*
 * Draws the upper panel of the city screen: a per-city background, a close button, a pass flag for
 * completed cities and the city's high score in digit images. onInitialization loads the artwork
 * and fixes the base positions, using bottom-anchored coordinates on non-QVGA screens and
 * height-scaled ones on QVGA. CityInfoView then slides the panel in with setOffset and hides the
 * close button with setIsDrawClose once loading begins. update() is empty because all movement is
 * driven from outside.
 */
package com.velvaza.roadfighter.view.worldmap.cityinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.velvaza.gameengine.imgproc.ImgProc;
import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.ui.text.ImageNum;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.profile.CityProfile;

public class InfoPanel extends Panel {
	private int cityState;
	
	public ImgButton btClose;
	private int xClose;
	private int yClose;
	
	private Bitmap bmpPass;
	private int xPass;
	private int yPass;
	
	private int highScore;
	private Bitmap[] bmpHighScoreNum;
	private int highScoreNumWidth;
	private int xHighScore;
	private int yHighScore;
	
	private boolean isDrawClose;
	private boolean isMoveOver;
	private boolean isPass;

	public void onInitialization(Context context, String cityName, int cityState) {
		super.onInitialization(context);
		
		this.cityState = cityState;
		// Vertical shift subtracted from every non-QVGA position on the taller screen classes:
		// half the space left beyond a scaled 480-pixel layout. If zoomHeight returns 720 on an
		// 854-pixel screen, the shift is (854-720)/2 = 67.
		int cityinfoMovePix = 0;
		if(DeviceProfile.getInstance().isFWVGA()
				||DeviceProfile.getInstance().isWVGA()
					||DeviceProfile.getInstance().isWSVGA()) {
			cityinfoMovePix = (DeviceProfile.getInstance().getDeviceHeight()-Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 480))/2;
		}
		if(!DeviceProfile.getInstance().isQVGA()){
			
			// The background is looked up by name, raceinfo_infobox_bg_ plus the city key, so each
			// city needs its own drawable.
			int idResCityBg = context.getResources().getIdentifier("raceinfo_infobox_bg_"+cityName,"drawable",context.getPackageName());
			
			bmpPanelBG = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),idResCityBg);
			
			xPanel = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(),16);
	    	// The panel's top comes from xPanel and yPanel, which Panel uses as the panel
	    	// origin.
	    	yPanel = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(),389) - cityinfoMovePix;
			
	    	Bitmap bmpClose = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
	    			R.drawable.raceinfo_close);
	    	
	    	Bitmap bmpClose_down = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
	    			R.drawable.raceinfo_close_down);
	    	
	    	xClose = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 277);
	    	yClose = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(),380) - cityinfoMovePix;
	    	btClose = new ImgButton(xClose, yClose, bmpClose, bmpClose_down,true);
	    	
	    	isDrawClose = true;
	    	isMoveOver = false;
	    	
	    	// Only cities in CITY_STATE_OVER get the pass flag. Otherwise bmpPass is never loaded,
	    	// and isPass stops onDraw from drawing it.
	    	if(cityState==CityProfile.CITY_STATE_OVER){
	    		
	    		isPass = true;
	    		bmpPass = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
		    			R.drawable.raceinfo_flag_pass);
	    		xPass = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 33);
		    	yPass = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(),216) - cityinfoMovePix;
		    	
	    	}else{
	    		isPass = false;
	    	}
	    	
	    	highScore = CityProfile.getInstance().getHighScore(cityName);
	    	Bitmap bmpHighScoreNum_ = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrix(),
	    			R.drawable.raceinfo_highscore_num);
	    	
	    	// The digit strip is split into cells a tenth of its width wide; a 300-pixel strip
	    	// gives 30-pixel cells.
	    	highScoreNumWidth = bmpHighScoreNum_.getWidth()/10;
	    	bmpHighScoreNum = ImgProc.SplitImage(bmpHighScoreNum_, highScoreNumWidth, bmpHighScoreNum_.getHeight());
	    	
	    	xHighScore = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(),23);
	    	yHighScore = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(),318) - cityinfoMovePix;
	    	
		}else{
			
			int idResCityBg = context.getResources().getIdentifier("raceinfo_infobox_bg_"+cityName,"drawable",context.getPackageName());
			
			bmpPanelBG = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(),idResCityBg);
			
			// QVGA positions are measured from the top with the height scale, so cityinfoMovePix
			// is not applied in this branch.
			xPanel = Zoom.zoomWidth(DeviceProfile.getInstance().getHeightScale(),36);
	    	yPanel = Zoom.zoomHeight(DeviceProfile.getInstance().getHeightScale(),91);
	    	Bitmap bmpClose = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(),
	    			R.drawable.raceinfo_close);
	    	
	    	Bitmap bmpClose_down = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(),
	    			R.drawable.raceinfo_close_down);
	    	
	    	xClose = Zoom.zoomWidth(DeviceProfile.getInstance().getHeightScale(), 297);
	    	yClose = Zoom.zoomHeight(DeviceProfile.getInstance().getHeightScale(),100);
	    	btClose = new ImgButton(xClose, yClose, bmpClose, bmpClose_down,true);
	    	
	    	isDrawClose = true;
	    	isMoveOver = false;
	    	
	    	if(cityState==CityProfile.CITY_STATE_OVER){
	    		
	    		isPass = true;
	    		bmpPass = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(),
		    			R.drawable.raceinfo_flag_pass);
	    		xPass = Zoom.zoomWidth(DeviceProfile.getInstance().getHeightScale(), 53);
		    	yPass = Zoom.zoomHeight(DeviceProfile.getInstance().getHeightScale(),264);
		    	
	    	}else{
	    		isPass = false;
	    	}
	    	
	    	highScore = CityProfile.getInstance().getHighScore(cityName);
	    	Bitmap bmpHighScoreNum_ = getZoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(),
	    			R.drawable.raceinfo_highscore_num);
	    	
	    	highScoreNumWidth = bmpHighScoreNum_.getWidth()/10;
	    	bmpHighScoreNum = ImgProc.SplitImage(bmpHighScoreNum_, highScoreNumWidth, bmpHighScoreNum_.getHeight());
	    	
	    	xHighScore = Zoom.zoomWidth(DeviceProfile.getInstance().getHeightScale(),49);
	    	yHighScore = Zoom.zoomHeight(DeviceProfile.getInstance().getHeightScale(),162);
	    	
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The base class draws the background at the current offset.
		super.onDraw(canvas);
		
		if(isDrawClose){
			// The close button follows only the vertical offset, and it stops following once the
			// offset reaches 0 at the end of the slide-in. Later offsets no longer move it.
			if(!isMoveOver){
				btClose.y = yClose + yOffset;
				if(yOffset==0) 
					isMoveOver= true;
			}
			btClose.onDraw(canvas);
		}
		
		if(isPass){
			canvas.drawBitmap(bmpPass, xPass + xOffset, yPass + yOffset, null);
		}
		
		// Coming-soon cities show no high score.
		if(cityState!=CityProfile.CITY_STATE_COMINGSOON)
		ImageNum.drawNum(canvas, bmpHighScoreNum, highScore, xHighScore+xOffset, yHighScore+yOffset, 7, 6);
		
	}
	/**
	 * Returns the value just stored. CityInfoView passes false when the into button fires.
	 */
	public boolean setIsDrawClose(boolean isDrawClose) {
		return this.isDrawClose = isDrawClose;
	}
	@Override
	public void update() {
		
	}
}
