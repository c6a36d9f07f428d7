/*
 * Shows the splash screen and opens MainActivity only once three flags are set: the splash view
 * has reported onPlayOver, the map and car images exist on disk, and resources are reported loaded
 * through setResourceLoaded. On a launch where the "MapLoaded" preference is not true, a
 * background thread decodes bundled bitmaps, enlarges them by a factor from the device width,
 * writes them as PNG files and records the outcome in that preference, so later launches skip the
 * work. Each setter stores its flag and calls the synchronized openGameActivity, which checks all
 * three and uses hasOpenedGame to start the game at most once per instance. ResourceManager
 * reports progress to the splash view and is started in onStart.
 */
package com.velvaza.gameflow.view.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.velvaza.gameengine.imgproc.ImgProc;
import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.gameflow.ResourceManager;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.view.main.MainActivity;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

public class SplashActivity extends Activity {

	private ResourceManager resManager;
	private SplashView splashView;
	/**
	 * Preference file recording whether the images were written; also used as the lock so the read
	 * in onCreate and the write in the loader do not interleave.
	 */
	private SharedPreferences spMap;
	/**
	 * Set inside the synchronized openGameActivity and never cleared, so later calls return early.
	 */
	private boolean hasOpenedGame = false;

	// 下面几个标记，用来确定资源加载完毕并且进度条加载完毕，才打开主界面。
	private boolean isPlayed = false;
	/**
	 * Written by the loader thread and read on the UI thread in the synchronized openGameActivity.
	 */
	private boolean isMapLoaded = false;
	/**
	 * Set to false in onCreate and never set true in this file, so openGameActivity cannot open
	 * the game until something else calls setResourceLoaded(true).
	 */
	private boolean isResourceLoaded = false;
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// ****************** private method ***********************

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityUtil.fullScreen(this); // 将该Activity全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MusicMonitor.getInstance().init(this);
		resManager = new ResourceManager(this);
		
		// This call also runs openGameActivity, which does nothing yet because isMapLoaded and
		// isPlayed are still false.
		setResourceLoaded(false);
		// SplashView calls onPlayOver when its playback ends; that sets isPlayed and retries
		// opening the game.
		splashView = new SplashView(this, new ISplashListener() {
			@Override
			public void onPlayOver() {
				setPlayed(true);
				openGameActivity();
			}
		});
		resManager.setProgressListener(splashView);
		setContentView(splashView); // 此处为Splash画面
		
		spMap = getSharedPreferences("MapLoaded", MODE_PRIVATE);
		synchronized (spMap) {
			// A missing key reads as false, so the first launch, or one after the loader stored
			// false, runs the loader; a stored true marks the map loaded at once.
			if(!spMap.getBoolean("MapLoaded", false)){
				
				new Thread(new LoadingMapThread()).start();
				
			} else {
				
				setMapLoaded(true);
				openGameActivity();
				
			}
		}
	}

	// Activity打开
	private final synchronized void openGameActivity() {
		// Synchronized because the loader thread and the UI thread both call it; the hasOpenedGame
		// check and set happen under the same lock, so two callers cannot both start MainActivity.
		if (isMapLoaded&& isPlayed && isResourceLoaded) {
			if(hasOpenedGame){
				// 确保不多次打开游戏界面
				return ;
			} else {
				hasOpenedGame = true;
			}
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Menu music starts only when the background-music setting stored in SoundCfg is on.
			if(SoundCfg.getInstance(this).getSoundBGMOn()){
				MusicMager.onPlay(getBaseContext(), R.raw.music_bg_menu, 10);
			}
		}
	}

	@Override
	protected void onStart() {
		// Runs on every start, after onCreate has created resManager.
		resManager.startLoad();
		super.onStart();
	}
	
	public void setResourceLoaded(boolean isResourceLoaded) {
		this.isResourceLoaded = isResourceLoaded;
		openGameActivity();
	}
	
	public void setPlayed(boolean isPlayed){
		this.isPlayed = isPlayed;
		openGameActivity();
	}
	
	public void setMapLoaded(boolean isMapLoaded){
		this.isMapLoaded = isMapLoaded;
		openGameActivity();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the resource manager's thread before the view reference is dropped.
		resManager.freeThread();
		splashView = null;
		super.onDestroy();
	}
	
	// *******************  ISplashListener *********************** 
	public interface ISplashListener {
		public void onPlayOver();
	}
	
	//******************* LoadingThread *************************

	public class LoadingMapThread implements Runnable{
		
		/**
		 * Output directories, created in run when absent; the file names below are joined to them
		 * with the same separator.
		 */
		public static final String MAP_TILES_PATH = "data//data//com.velvaza.roadfighter//maptiles";
		public static final String CAR_PATH = "data//data//com.velvaza.roadfighter//car";
		public static final String CAR_FILE = "new_car.png";
		public static final String TRUCK_FILE = "new_truck.png";
		public static final String TRUCK_CHANGE_FILE = "new_change_truck.png";
		public static final String BASETILES_FILE = "new_basetiles.png";
		public static final String MANCHESTERTILES_FILE = "new_manchester.png";
		public static final String BEIJINGTILES_FILE = "new_beijing.png";
		public static final String TAIWANTILES_FILE = "new_taiwan.png";
		public static final String LASVEGAS_FILE = "new_lasvegas.png";
		
		/**
		 * Key and file name both equal the literals read in onCreate; changing one side alone
		 * makes every launch run the loader again.
		 */
		public static final String SP_MAP_LOADED = "MapLoaded";
		public static final String SP_FILE_NAME = "MapLoaded";

		public void run(){
			try {
				File carDir = new File(CAR_PATH);
				if(!carDir.exists()){
					// The mkdirs result is not checked; a directory that still cannot be used
					// shows up as an exception from FileOutputStream, handled by the catch.
					carDir.mkdirs();
				}
				File mapTilesDir = new File(MAP_TILES_PATH);
				if(!mapTilesDir.exists()){
					mapTilesDir.mkdirs();
				}
				
				// Scale factor from the device width, e.g. width 480 gives 3, so a 40 px sprite is
				// written at 120 px; any other width gets its own width / 160.
				float multiple = DeviceProfile.getInstance().getDeviceWidth() / 160F;
				if(DeviceProfile.getInstance().getDeviceWidth() == 320){
					multiple = 2F;
				}else if(DeviceProfile.getInstance().getDeviceWidth() == 480){
					multiple = 3F;
				}else if(DeviceProfile.getInstance().getDeviceWidth() == 240){
					multiple = 1.5F;
				}else if(DeviceProfile.getInstance().getDeviceWidth() == 600){
					multiple = 3.75F;
				}

				Bitmap bmp = null;
				Bitmap bmpZoomed = null;
				FileOutputStream fos;

				//car
				bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("new_car", "drawable", getPackageName()));
				bmpZoomed = ImgProc.zoomImageNoFilter(bmp,
						(int)(bmp.getWidth()*multiple), (int)(bmp.getHeight()*multiple));
				fos = new FileOutputStream(new File(CAR_PATH+"//"+CAR_FILE));
				bmpZoomed.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				//truck
				bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("new_truck", "drawable", getPackageName()));
				bmpZoomed = ImgProc.zoomImageNoFilter(bmp,
						(int)(bmp.getWidth()*multiple), (int)(bmp.getHeight()*multiple));
				fos = new FileOutputStream(new File(CAR_PATH+"//"+TRUCK_FILE));
				bmpZoomed.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				//truck_change
				bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("new_truck_change", "drawable", getPackageName()));
				bmpZoomed = ImgProc.zoomImageNoFilter(bmp,
						(int)(bmp.getWidth()*multiple), (int)(bmp.getHeight()*multiple));
				fos = new FileOutputStream(new File(CAR_PATH+"//"+TRUCK_CHANGE_FILE));
				bmpZoomed.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				
				//basetiles
				bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("new_basetiles", "raw", getPackageName()));
				bmpZoomed = ImgProc.zoomImageNoFilter(bmp,
						(int)(bmp.getWidth()*multiple), (int)(bmp.getHeight()*multiple));
				fos = new FileOutputStream(new File(MAP_TILES_PATH+"//"+BASETILES_FILE));
				bmpZoomed.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				//manchester
				bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("new_manchester_tiles", "raw", getPackageName()));
				bmpZoomed = ImgProc.zoomImageNoFilter(bmp,
						(int)(bmp.getWidth()*multiple), (int)(bmp.getHeight()*multiple));
				fos = new FileOutputStream(new File(MAP_TILES_PATH+"//"+MANCHESTERTILES_FILE));
				bmpZoomed.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				//beijing
				bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("new_beijing_tiles", "raw", getPackageName()));
				bmpZoomed = ImgProc.zoomImageNoFilter(bmp,
						(int)(bmp.getWidth()*multiple), (int)(bmp.getHeight()*multiple));
				fos = new FileOutputStream(new File(MAP_TILES_PATH+"//"+BEIJINGTILES_FILE));
				bmpZoomed.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				//taiwan
				bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("new_taiwan_tiles", "raw", getPackageName()));
				bmpZoomed = ImgProc.zoomImageNoFilter(bmp,
						(int)(bmp.getWidth()*multiple), (int)(bmp.getHeight()*multiple));
				fos = new FileOutputStream(new File(MAP_TILES_PATH+"//"+TAIWANTILES_FILE));
				bmpZoomed.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				//lasvegas
				bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("new_lasvegas_tiles", "raw", getPackageName()));
				bmpZoomed = ImgProc.zoomImageNoFilter(bmp,
						(int)(bmp.getWidth()*multiple), (int)(bmp.getHeight()*multiple));
				fos = new FileOutputStream(new File(MAP_TILES_PATH+"//"+LASVEGAS_FILE));
				bmpZoomed.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();

				// Set only after all seven files are written; an exception partway leaves earlier
				// files on disk and goes to the catch.
				isMapLoaded = true;	
			} catch (Exception e) {
				e.printStackTrace();
				// Set here so the finally block stores false and takes the retry branch.
				isMapLoaded = false;
			} finally {
				Log.d("SplashActivity", "++++++++++++++++++ loadMap finally ++++++++++++++++");
				synchronized(spMap){
					// commit writes synchronously, so the stored value is in place before the game
					// opens or a new loader starts; it decides the branch in onCreate on the next
					// launch.
					spMap.edit().putBoolean(SP_MAP_LOADED, isMapLoaded).commit();
				}
				if(isMapLoaded){
					// isMapLoaded was set directly rather than through setMapLoaded, so opening is
					// retried here from the loader thread.
					openGameActivity();
				}else{
					// On failure a new loader is started while the splash stays, and its success opens
					// the game.
					new Thread(new LoadingMapThread()).start();
				}
			}

		}

	}
}
