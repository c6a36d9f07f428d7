/*
 * Drives the city info screen. An InfoPanel and a CtrlPanel slide up from the bottom edge, and
 * pressing the into button loads the city's data and then opens the game. A worker thread calls
 * update() about every 100 ms and asks for a redraw, and onDraw also calls update(), so the method
 * is synchronized and runs from both threads. update() moves the slide animation forward, passes
 * load progress to CtrlPanel and polls LoaderDatas until the load finishes or fails. The loader
 * state is reset during initialization, before the thread starts.
 */
package com.velvaza.roadfighter.view.worldmap.cityinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.model.LoaderDatas;
import com.velvaza.roadfighter.model.datas.DatasManager;
import com.velvaza.roadfighter.model.maps.MapsManager;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.view.game.GameActivity;
import com.mobclick.android.MobclickAgent;

public class CityInfoView extends View implements Runnable
{
	private static final String TAG = "DMS_CityInfoView";
	private static final String THREADNAME = "DMS_Thread_CityInfoView";
	/**
	 * Public static load counter, set to zero in onInitialization and read in update(), where 32
	 * counts as full.
	 */
	public static int LOADPROGRESS = 0;
	public static final int CTRL_TIMES = 0;
	public static final int INFO_TIMES = 12;
	// Data 
	private String cityName;
	// View
	private InfoPanel infoPanel;
	private float distanceInfoPanel;
	private float xInfoPanel;		private float yInfoPanel; 
	private float timeInfoPanel;
	private float accInfoPanel;
	
	private CtrlPanel ctrlPanel;
	private float distanceCtrlPanel;
	private float xCtrlPanel;	private float yCtrlPanel;
	private float timeCtrlPanel;
	private float accCtrlPanel;
	private boolean isMoveCtrlPanel;
	
	// Thread
	private Thread updateThread;
	private boolean isStopped; 
	// Logic
	private int cityState;
	private boolean isLoading;
	private boolean isLoadFinish;
	private boolean isStartLoad;
	
	public CityInfoView(Context context) {
		super(context);
		
		onInitialization(context);
	
		
		isStopped = false;

		//! Thread
		updateThread = new Thread(this, THREADNAME);
		updateThread.start();
		
	}
	private void onInitialization(Context context){
		// The city key comes from the launching intent's INTENT_CITY extra and selects both the
		// saved city state and the panel artwork.
		cityName = ((Activity)getContext()).getIntent().getStringExtra("INTENT_CITY");
		cityState = CityProfile.getInstance().getState(cityName);
		
		infoPanel = new InfoPanel();
		infoPanel.onInitialization(context, cityName, cityState);
		ctrlPanel = new CtrlPanel();
				
		ctrlPanel.onInitialization(context, cityName, cityState);
	
		//! CityInfoPanel 动画偏移信息
		// 全程距离
		distanceInfoPanel = DeviceProfile.getInstance().getDeviceHeight();
		xInfoPanel = 0;		yInfoPanel = distanceInfoPanel;
		// 总耗费
		timeInfoPanel = INFO_TIMES + 1;
		// 加速度
		accInfoPanel = yInfoPanel * 2/(INFO_TIMES*INFO_TIMES);
		
		infoPanel.setOffset((int)xInfoPanel,(int)yInfoPanel);
		
		//! CtrlPanel 动画偏移信息
		// 全程距离
		distanceCtrlPanel = ctrlPanel.getTop() - infoPanel.getBottom();
		xCtrlPanel = 0;	yCtrlPanel = distanceCtrlPanel;
		// 总耗费
		timeCtrlPanel = CTRL_TIMES + 1;
		// 加速度
		accCtrlPanel = distanceCtrlPanel*2/(CTRL_TIMES*CTRL_TIMES);
		
		isMoveCtrlPanel = false;
		
		isLoading = false;
		isLoadFinish = false;
		isStartLoad = false;
		
		// Must run before the thread starts, so that update() does not act on a finished or failed
		// state left by an earlier load.
		LoaderDatas.getInstance().resetLoadingState();
		LOADPROGRESS=0;
	}
	
	public void onDestroy(){
		isStopped = true;
		System.gc();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draw 
		update();
		
		infoPanel.onDraw(canvas);
		ctrlPanel.onDraw(canvas);
		
	}

	@Override
	public void run() {
		// An InterruptedException is logged and the loop carries on; only isStopped ends it.
		while ( !isStopped ) {
			try {
				// Update
				update();
				
				Thread.sleep(100);
	            // UI线程
						postInvalidate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void update(){
		//! CityInfoPanel Animation
		if((int)timeInfoPanel>0){
			// Both panels get the same offset here, so they slide up as one block until the count
			// reaches zero.
			yInfoPanel = getDistance(accInfoPanel, --timeInfoPanel);
			infoPanel.setOffset((int)xInfoPanel,(int)(yInfoPanel));
			ctrlPanel.setOffset((int)xInfoPanel, (int)yInfoPanel);
		}
		
		//! CtrlPanel Animation
		if(isMoveCtrlPanel && timeCtrlPanel > 0){
			ctrlPanel.setOffset((int)xCtrlPanel,(int)(yInfoPanel - distanceCtrlPanel + yCtrlPanel));
			yCtrlPanel = getDistance(accCtrlPanel, --timeCtrlPanel);
		}
		// Runs on every update once the count is spent. startLoading() guards itself, so the load
		// is posted only once.
		if(timeCtrlPanel <= 0){
			ctrlPanel.setIsLoading(true);
			startLoading();
		}
		
		// Turns the counter into a percentage, for example 16*100/32 = 50. Integer division
		// truncates the result.
		ctrlPanel.setProgress(LOADPROGRESS*100/32);
		ctrlPanel.update();
		
		//! 处理载入结果
		if( !isLoadFinish ){
			// While the load is still running (LOAD_RUNING) neither branch fires.
			if(LoaderDatas.getInstance().getLoadState()==LoaderDatas.LOAD_FINISH){
				// 载入地图数据完毕
				isLoadFinish = true;
				
				// 停止循环，并进入下一屏Activity
				isStopped = true;
				// Set before finish() so MusicMonitor treats the coming pause as a change of
				// screen. The flags set above stop this branch from running again from the other
				// thread, so the game launches once.
				MusicMonitor.getInstance().isChangingActivity = true;
				
				Activity activity = (Activity)getContext();
				
				MobclickAgent.onEvent(activity, "StartLevel", cityName);
				
				// Start new Activity
	            activity.startActivity(new Intent(getContext(), GameActivity.class));
	            // RESULTCODE_OPENGAME lets the caller tell a launched game apart from a plain
	            // close.
	            activity.setResult(CityInfoActivity.RESULTCODE_OPENGAME);
	            activity.finish();
				
			}else if(LoaderDatas.getInstance().getLoadState()==LoaderDatas.LOAD_FAIL){
				// 载入地图数据失败
				isLoadFinish = true;
				// After a failure the thread keeps running and the panel shows its fail state.
				// Back becomes the way out, since it is ignored only while the load is running.
				ctrlPanel.setIsLoadFail(true);
			}	
		}
		
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
        // Down and move go to both buttons so each one can track its own pressed state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	ctrlPanel.btInto.onTouchDown(x, y);
        	infoPanel.btClose.onTouchDown(x, y);
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
        	ctrlPanel.btInto.onTouchMove(x, y);
        	infoPanel.btClose.onTouchMove(x, y);
        }else if(event.getAction() == MotionEvent.ACTION_UP) {
        	// The into button is checked first. Once it has fired, isStartLoad blocks the close
        	// button for the rest of this screen's life.
        	if(ctrlPanel.btInto.onTouchUp(x, y)) {
        		isMoveCtrlPanel = true;
        		infoPanel.setIsDrawClose(false);
        		isStartLoad = true;
        	}
        	if(!isStartLoad && infoPanel.btClose.onTouchUp(x, y)) {
        		MusicMonitor.getInstance().isChangingActivity = true;
        		Activity activity = (Activity)getContext();
        		activity.setResult(CityInfoActivity.RESULTCODE_FINISH);
        		activity.finish();
        	}
        }
		return true;
	}
	
	//! 开始载入数据
	public void startLoading(){
		// Posts at most once, and only while the loader is idle in LOAD_NULL. post() runs the work
		// on the UI thread's queue.
		if( !isLoading ){
			if(LoaderDatas.getInstance().getLoadState()==LoaderDatas.LOAD_NULL){
				isLoading = true;
				post(loadingRunnable);	
			}
		}
	}
	
	private final Runnable loadingRunnable = new Runnable() {
        @Override
		public void run() {
        	// Both managers are initialised before loadCityDatas is asked for this city.
        	MapsManager.getInstance().onInitialization(getContext());
        	DatasManager.getInstance().onInitialization(getContext());
        	// 开始载入
        	LoaderDatas.getInstance().loadCityDatas(cityName);
        }
        
    };
    
    //! Common
    public int getDistance(float acc, float times){
    	// Distance under uniform acceleration, s = a·t²/2, truncated to whole pixels. For example,
    	// a = 6.67 and t = 11 give 403.
    	return (int)(acc*times*times/2);
	}
    
}
