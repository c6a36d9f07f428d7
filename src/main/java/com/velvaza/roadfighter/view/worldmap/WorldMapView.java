package com.velvaza.roadfighter.view.worldmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velvaza.gameengine.imgproc.ImgProc;
import com.velvaza.gameengine.ui.text.ImageScore;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.city.CityButton;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.view.worldmap.cityinfo.CityInfoActivity;

/**
 * Scrolling world map. Two copies of the map bitmap sit side by side at mapX1 and mapX2 so it can
 * wrap endlessly. It also auto-scrolls to the current city, supports drag and fling, and opens
 * city info screens.
 */
public class WorldMapView extends SurfaceView
implements SurfaceHolder.Callback, Runnable, View.OnTouchListener {
	
	// Declare final value
	private static final String TAG = "DMS_MapView";
	private static final String THREADNAME = "DMS_Thread_MapView";
	
	// Declare final value for background glass effect
	private static final int MIN_ALPHA = 100;
	/**
	 * The glass alpha swings between these limits in steps. The flag flips one step before a
	 * limit, so after starting at 100 the alpha runs between 110 and 230.
	 */
	private static final int MAX_ALPHA = 240;
	private static final int STEP_ALPHA = 10;
	
	// Declare image resource
	private Bitmap bmpWorldMapBg;
	private Bitmap bmpWorldMapTitle;
	private Bitmap bmpBgGlass;
	private Bitmap bmpWorldMap;
	private WorldMapCity worldMapCity;
	
	// Declare glass effect variable
	private int alphaValue;
	private boolean alphaFlag;
	private Paint paintGlass;
	
	// Declare draw map variable
	private float bgX;
	private float bgY;
	private float mapX1;
	private float mapY1;
	private float mapX2;
	private float mapY2;
	private float mapWidth;
	private float cityDistance;
	private float proCityX;
	private float currentCityX;
	
	// Function : surface
	private SurfaceHolder surfaceHolder;
	private volatile boolean isStopped;
	private Thread surfaceThread;
	
	// Time
	private final long timeChange = 200;
	private Long nowTime;
	private Long lastTime = null;
	
	// Click event
	private float clickCityX, clickCityY;
	
	public boolean hasClickCity = false;
	
	// Bitmap total score
	private Bitmap [] bmpTotalScoreNum;
	private int totalScoreNumWidth;
	
	// Total score
	private int totalScore;
	
	// ImageScore
	private ImageScore showTotal;
	private	int xTotalNum, yTotalNum;
	
	
	// Touch map
	private boolean isMoveMap=true;
	
	protected Long DownTime=0L,UpTime=0L;
	private float DownX=0,UpX=0;
	private float lastTouchX;
	private float MoveSpeed=0;
	private float MoveSlowdown=0;
	private int dir=0;
	
	
	public WorldMapView(Context context) {
		super(context);
		
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		
		this.setOnTouchListener(this);
		this.setFocusableInTouchMode(true);
		
		DownTime= null;
		UpTime= null;
		}
	
	// Function : Surface
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		onInitialization(this.getContext());
		lastTime = System.currentTimeMillis();
		
		// Create and start surface thread
        surfaceThread = new Thread(this, THREADNAME);
        isStopped = false;
        surfaceThread.start();
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isStopped = true;
		try {
			surfaceThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		Canvas canvas = null;
        // Loop until surfaceDestroyed sets isStopped. Each pass locks the canvas, updates, draws
        // and posts it.
        while(!isStopped == true) {
        	try {
        		// Perform 'cycle'
        		canvas = surfaceHolder.lockCanvas(null);
        		synchronized(surfaceHolder) {
        			// Update
        			nowTime = System.currentTimeMillis();
        			if(nowTime - lastTime >= timeChange) {
        				update();
        				lastTime = nowTime;
                	}
        			
        			// Move map to new city
        			moveToNewCity();
        			
        			// Draw all Surface
                	drawSurface(canvas);
        		}
        	}
        	catch(Exception e) { e.printStackTrace(); }
        	finally {
                // lockCanvas can return null when the surface is not ready, so only a locked
                // canvas is posted back.
                if(canvas != null) {surfaceHolder.unlockCanvasAndPost(canvas);} 
            }
        }
	}
	
	
	
	// Init
	private void onInitialization(Context pContext) {
		
		worldMapCity = new WorldMapCity(pContext);
		
		String currentCity;
		
		// Check whether a next city has just been opened
		if(!CityProfile.getInstance().isNextCity()) {

			proCityX = CityProfile.getInstance().getProCityX();
			
			currentCity = CityProfile.getInstance().getCurrentCity();
		} else {
		
			// When a next city has just been opened, scrolling starts from the city that was
			// passed and ends at the level after it.
			proCityX = CityProfile.getInstance().getCityX(CityProfile.getInstance().getPassCity());
		
			currentCity = CityProfile.getInstance().getNextLevelCity(CityProfile.getInstance().getPassCity());
		}
		
		currentCityX = CityProfile.getInstance().getCityX(currentCity);
		
		// Signed horizontal distance the map still has to scroll. moveToNewCity uses it up and
		// checkOpenNextCity watches it.
		cityDistance = currentCityX - proCityX;
		isMoveMap = true;
		
		paintGlass = new Paint();
		
		// Worldmap Background
		bmpWorldMapBg = BitmapFactory.decodeResource(getResources(), R.drawable.worldmap_bg);
		// Check device for scaling Image scale
		if(DeviceProfile.getInstance().isWVGA()) {
			bmpWorldMapBg = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrixWVGA(), bmpWorldMapBg);
			
		} else if(DeviceProfile.getInstance().isFWVGA()) {
			bmpWorldMapBg = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrixFWVGA(), bmpWorldMapBg);
			
		} else if(DeviceProfile.getInstance().isWSVGA()) {
			bmpWorldMapBg = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrixWSVGA(), bmpWorldMapBg);
			
		} else {
			bmpWorldMapBg = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpWorldMapBg);
		}
		
		bgX = 0;
		bgY = 0;
		
		// Worldmap Glass effect Background
		bmpBgGlass = BitmapFactory.decodeResource(getResources(), R.drawable.worldmap_glass);
		// Scaling image with default screen matrix
		bmpBgGlass = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBgGlass);
		
		// Glass effect value
		alphaFlag = false;
		alphaValue = MIN_ALPHA;
		
		// Worldmap Title Background
		bmpWorldMapTitle = BitmapFactory.decodeResource(getResources(), R.drawable.worldmap_title);
		// Scaling image with default screen matrix
		bmpWorldMapTitle = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpWorldMapTitle);
		
		// Worldmap
		bmpWorldMap = BitmapFactory.decodeResource(getResources(), R.drawable.worldmap);
		// Check device for scaling Image scale
		if(DeviceProfile.getInstance().isQVGA()) {
			bmpWorldMap = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrixQVGA(), bmpWorldMap);
			
		} else if(DeviceProfile.getInstance().isWVGA()) {
			// Scaling image for WVGA
			bmpWorldMap = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrixWVGA(), bmpWorldMap);
			
		} else if(DeviceProfile.getInstance().isFWVGA()) {
			// Scaling image for FWVGA
			bmpWorldMap = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrixFWVGA(), bmpWorldMap);
			
		} else {
			// Scaling image with default screen matrix
			bmpWorldMap = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpWorldMap);
		}
		
		mapWidth = bmpWorldMap.getWidth();
		
		// Worldmap position for Draw
		mapX1 = -(proCityX-DeviceProfile.getInstance().getDeviceWidth()/2);
		mapY1 = bmpWorldMapTitle.getHeight();
		mapX2 = mapWidth-(proCityX-DeviceProfile.getInstance().getDeviceWidth()/2);
		mapY2 = mapY1;
		
		// Data 
		totalScore = CityProfile.getInstance().getTotalScore();
		
		// Bitmap Number
		Bitmap totalScoreNum = BitmapFactory.decodeResource(getResources(), R.drawable.worldmap_title_num);
		// Scaling image with default screen matrix
		totalScoreNum = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), totalScoreNum);
		// The number strip holds ten equal-width digit images, cut apart here for ImageScore.
		totalScoreNumWidth = totalScoreNum.getWidth()/10; // Divide by '10' for Split image
		bmpTotalScoreNum = ImgProc.SplitImage(totalScoreNum, totalScoreNumWidth, totalScoreNum.getHeight());
		
		// Total score position
		xTotalNum = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 231);
		yTotalNum = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 59);
		
		// Create new image score
		showTotal = new ImageScore(
			6, // Maximum numbers
			bmpTotalScoreNum
		);
	}
	
	/**
	 * Auto-scroll toward the current city until the first touch clears isMoveMap. Speed is
	 * recomputed from the remaining distance on every frame, so the motion eases out. With /5, a
	 * distance of 200 leaves 160, then 128, then 102.4, and so on.
	 */
	private void moveToNewCity() {
		if(isMoveMap) {
			float speed = 0;
			
			// Check flag for Scroll map (Set Scroll Speed)
			if(!CityProfile.getInstance().isNextCity()) {
				// A normal visit scrolls at 1/20 of the remaining distance per frame. Opening a
				// next city scrolls faster, at 1/5.
				speed = cityDistance/20;
				
			} else {
				speed = cityDistance/5;
			}
			
			// Check move direction
			if(cityDistance > 0) {
				
				if(cityDistance != 0) {
					if(cityDistance <= speed)
						speed = cityDistance;
					
					cityDistance -= speed;
					
					mapX1 -= speed;
					mapX2 -= speed;
				}
			} else {
				
				if(cityDistance != 0) {
					if(cityDistance >= speed)
						speed = cityDistance;
					
					cityDistance -= speed;
					
					mapX1 -= speed;
					mapX2 -= speed;
				}
			}
			
		}
	}
	
	
	
	// Update method
	private void update() {
		
		// Move background
		bgX = bgX-2;
		
		// Check for background round
		if(bgX+bmpWorldMapBg.getWidth() < DeviceProfile.getInstance().getDeviceWidth()) {
			bgX = 0;
		}
		
		/*** Glass background effect ***/
		
		// Change glass alpha value
		if(!alphaFlag) { // Increase alpha
			if(alphaValue+STEP_ALPHA >= MAX_ALPHA) {
				alphaFlag = true;
			} else {
				alphaValue += STEP_ALPHA;
			}
		} else { // Decrease alpha
			if(alphaValue-STEP_ALPHA <= MIN_ALPHA) {
				alphaFlag = false;
			} else {
				alphaValue -= STEP_ALPHA;
			}
		}
		
		paintGlass.setAlpha(alphaValue);
		
		checkOpenNextCity();
	}
	
	
	
	
	// Draw all surface
	private void drawSurface(Canvas canvas) {
		
		// A fling's speed drops by 1 pixel per frame until it stops.
		MoveSlowdown=1;
		
		if(MoveSpeed > 0){
			// dir is +1 or -1, taken from the direction of the last swipe.
			mapX1 += MoveSpeed*dir;
			mapX2 += MoveSpeed*dir;
			
			// Check for map round
			if(mapX2 >= 0) {
				if(mapX1 > mapX2) mapX1 = mapX2-mapWidth;
			}
			
			if(mapX1 >= 0) {
				if(mapX2 > mapX1) mapX2 = mapX1-mapWidth;
			}
			
			// Check for map round before screen
			if(mapX1+mapWidth <= DeviceProfile.getInstance().getDeviceWidth()) {
				if(mapX2+mapWidth < mapX1+mapWidth) mapX2 = mapX1+mapWidth;
			}
			
			if(mapX2+mapWidth <= DeviceProfile.getInstance().getDeviceWidth()) {
				if(mapX1+mapWidth < mapX2+mapWidth) mapX1 = mapX2+mapWidth;
			}
			
			MoveSpeed = MoveSpeed - MoveSlowdown;
			
		} else {
			MoveSpeed = 0;
		}
		
		/*** Draw surface ***/
		
		// Draw background
		canvas.drawBitmap(
			bmpWorldMapBg,
			bgX,
			bgY,
			null
		);
		
		// Draw background glass
		canvas.drawBitmap(
			bmpBgGlass,
			0,
			0,
			paintGlass
		);
		
		// Draw world map first
		if(mapX1 < DeviceProfile.getInstance().getDeviceWidth()
		&& mapX1+mapWidth > 0) {
			canvas.drawBitmap(
				bmpWorldMap,
				mapX1,
				mapY1,
				null
			);
			
			// Draw city button
			worldMapCity.onDraw(canvas, mapX1, mapY1);
		}
		
		// Draw world map second
		if(mapX2 < DeviceProfile.getInstance().getDeviceWidth() 
		&& mapX2+mapWidth > 0) {
			canvas.drawBitmap(
				bmpWorldMap,
				mapX2,
				mapY2,
				null
			);
			
			// Draw city second
			worldMapCity.onDraw(canvas, mapX2, mapY2);
		}
		
		// Draw world map title bg
		canvas.drawBitmap(
				bmpWorldMapTitle,
				2,
				5,
				null
		);
		
		// Draw score
		showTotal.drawScore(totalScore, xTotalNum, yTotalNum, canvas);
	}
	
	
	
	
	
	
	
	
	// Method for Click event
	public boolean onTouch(View v, MotionEvent event) {
		
		float x = 0;
		float y = 0;
		
		float clickX = event.getX();
		float clickY = event.getY();
		
		// All touch input is ignored while a next-city scroll is in progress. The first touch also
		// stops auto-scrolling until the map is set up again.
		if(event.getAction() == MotionEvent.ACTION_DOWN && !CityProfile.getInstance().isNextCity()) {
			
			isMoveMap = false;
			
			DownTime = System.currentTimeMillis();
			DownX = clickX;
			lastTouchX = clickX;
			
            // Picks the copy the touch falls on: the right-hand copy if the touch is past its left
            // edge, otherwise the other one. The touch is then converted to that copy's map
            // coordinates to match the button positions.
            if(mapX2 > mapX1) {
        		x = clickX > mapX2 ? clickX-mapX2 : clickX-mapX1;
                y = clickX > mapX2 ? clickY-mapY2 : clickY-mapY1;
        	} else {
        		x = clickX > mapX1 ? clickX-mapX1 : clickX-mapX2;
                y = clickX > mapX1 ? clickY-mapY1 : clickY-mapY2;
			}
            
            clickCityX = x;
            clickCityY = y;
			
			for(CityButton cityBt : worldMapCity.getCityBtList()) {
				cityBt.imgButton.onTouchDown(clickCityX, clickCityY);
			}
			
			return true;
			
		} else if(event.getAction() == MotionEvent.ACTION_MOVE && !CityProfile.getInstance().isNextCity()) {
			
			// The drag moves the map by the finger's change since the last event.
			float dx =  clickX - lastTouchX;
			lastTouchX = clickX;
			
			mapX1 += dx;
			mapX2 += dx;
			
			// Check for map round
			if(mapX2 >= 0) {
				if(mapX1 > mapX2) mapX1 = mapX2-mapWidth;
			}
			
			if(mapX1 >= 0) {
				if(mapX2 > mapX1) mapX2 = mapX1-mapWidth;
			}
			
			// Check for map round before screen
			if(mapX1+mapWidth <= DeviceProfile.getInstance().getDeviceWidth()) {
				if(mapX2+mapWidth < mapX1+mapWidth) mapX2 = mapX1+mapWidth;
			}
			
			if(mapX2+mapWidth <= DeviceProfile.getInstance().getDeviceWidth()) {
				if(mapX1+mapWidth < mapX2+mapWidth) mapX1 = mapX2+mapWidth;
			}
			
		} else if(event.getAction() == MotionEvent.ACTION_UP && !CityProfile.getInstance().isNextCity()) {
			
			if(DownTime==null) DownTime = 0L;
			UpTime= System.currentTimeMillis();
			
			UpX = clickX;
			
			dir = (UpX - DownX) > 0 ? 1 : -1;
			// Fling speed is swipe distance times 10 divided by the press time in ms. For example,
			// 300 px in 150 ms gives 20 px per frame, which decays to 0 over 20 frames.
			MoveSpeed =	((UpX - DownX) > 0 ? (UpX - DownX) : (DownX - UpX)) * 10 / (UpTime - DownTime);
			
			
			if(mapX2 > mapX1) {
        		x = clickX > mapX2 ? clickX-mapX2 : clickX-mapX1;
                y = clickX > mapX2 ? clickY-mapY2 : clickY-mapY1;
        	} else {
        		x = clickX > mapX1 ? clickX-mapX1 : clickX-mapX2;
                y = clickX > mapX1 ? clickY-mapY1 : clickY-mapY2;
			}
            
            clickCityX = x;
            clickCityY = y;
			
			for(CityButton cityBt : worldMapCity.getCityBtList()) {
				if (cityBt.imgButton.onTouchUp(clickCityX, clickCityY)) {
					onClickCity(cityBt);
				}
			}
			return true;
		}
		
		// Returns true for every action so this view keeps receiving the rest of the gesture.
		return true;
	}
	
	private void onClickCity(CityButton cityBt) {
		
		// hasClickCity makes sure one touch-up that hits several buttons launches only one
		// activity.
		if(!hasClickCity) {
			hasClickCity = true;
			
			// States 3 and 4 cannot be opened, so the guard is released right away and another
			// city can still be clicked.
			if(cityBt.state==CityProfile.CITY_STATE_LOCK || cityBt.state==CityProfile.CITY_STATE_COMINGSOON) {
				hasClickCity = false;
			} else {
				
				// Set flag music change activity
				MusicMonitor.getInstance().isChangingActivity = true;
				
				// Intent city info
				Intent intentCityInfo = new Intent(getContext(), CityInfoActivity.class);
				intentCityInfo.putExtra("INTENT_CITY", cityBt.name);
				
				// Change activity to city info
				Activity activity = (Activity)this.getContext();
				activity.startActivityForResult(intentCityInfo,1);
				
			}
		}
	}
	
	private void checkOpenNextCity() {
		// Check flag open next city
		if(CityProfile.getInstance().isNextCity() && Math.abs(cityDistance) <= 10) {
			String openCity = CityProfile.getInstance().getNextLevelCity(
					CityProfile.getInstance().getPassCity());
			
			// Set flag music change activity
			MusicMonitor.getInstance().isChangingActivity = true;
			
			// Intent city info
			Intent intentCityInfo = new Intent(getContext(), CityInfoActivity.class);
			// A state 4 city is sent as "comingsoon" rather than by name.
			if(CityProfile.getInstance().getState(openCity) == CityProfile.CITY_STATE_COMINGSOON) {
				intentCityInfo.putExtra("INTENT_CITY", "comingsoon");
			} else {
				intentCityInfo.putExtra("INTENT_CITY", openCity);
			}
			
			// Change activity to city info
			Activity activity = (Activity)this.getContext();
			activity.startActivityForResult(intentCityInfo,1);
			
			// Set flag nextcity false
			CityProfile.getInstance().setIsNextCity(false);
		}
	}

}
