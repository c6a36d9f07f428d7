/*
 * Main menu surface that draws a background, a menu panel and four image buttons on its own render
 * thread, and turns button releases into navigation. The thread is created when the surface is
 * created, then stopped and joined when the surface is destroyed, so drawing happens only while a
 * surface exists. Each loop locks the canvas, runs update and drawSurface under the holder's lock,
 * and posts any canvas it locked. Touches arrive on the UI thread and go to every button: start
 * opens the world map and finishes, high score goes to the platform, exit opens the exit screen
 * for a result, and settings opens SetActivity.
 */
package com.velvaza.roadfighter.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.ui.button.SwitchButton;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.platform.game.PlatformAdapter;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.sound.MusicMonitor;
import com.velvaza.roadfighter.view.exit.ExitActivity;
import com.velvaza.roadfighter.view.set.SetActivity;
import com.velvaza.roadfighter.view.worldmap.WorldMapActivity;

/**
 * 主场景类
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable
{
	private static final String THREADNAME = "DMS_Thread_MainView";
	
	private SurfaceHolder surfaceHolder;
	/**
	 * Written on the UI thread and read by the render thread.
	 */
	private volatile boolean isStopped;
	private Thread surfaceThread;
	
	private Bitmap bmpBgMain;
	private Bitmap bmpMainItem;
	
	private int xBgMain, yBgMain;
	
	private int xItem;
	private int yItem;
	
	
	private ImgButton btMainStart;
	private ImgButton btMainHigh;
	private ImgButton btMainExit;
	
	private ImgButton btMainSet;
	private SwitchButton btMainSound;
	
	/**
	 * Stops a single release from opening more than one screen; every touch event ends by clearing
	 * it.
	 */
	private boolean isOpen;
	
	private Context selfContext;
	
	public static int isFirstTime = 0;
	
	public MainView(Context context)
	{
		super(context);
		onInitialization(getContext());
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	public final void surfaceCreated(SurfaceHolder holder)
	{
		// A new thread is created each time, since a finished Java thread cannot be started again.
		surfaceThread = new Thread(this, THREADNAME);
		// Cleared before start so that a recreated surface runs the loop again.
		isStopped = false;
		surfaceThread.start();
	}

	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		// Sets the flag and waits for the loop to end after its current frame.
		isStopped = true;
		try
		{
			// Waiting here keeps the loop from touching the surface after this callback returns.
			surfaceThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height)
	{
	}

	/**
	 * Reads the scale, screen matrix and height from DeviceProfile, so that profile must be
	 * initialised before this view is built.
	 */
	private final void onInitialization(Context context)
	{
		selfContext = context;
		final float scale = DeviceProfile.getInstance().getScale();
		
		isOpen = false;
		
		bmpBgMain = BitmapFactory.decodeResource(getResources(),
				R.drawable.main_background);
		bmpBgMain = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpBgMain);
		xBgMain = 0;
		// On QVGA devices the background is drawn 12 pixels higher.
		if(!DeviceProfile.getInstance().isQVGA())
		{
			yBgMain = 0;
		}
		else
		{
			yBgMain = -12;
		}
		
		bmpMainItem = BitmapFactory.decodeResource(getResources(),
				R.drawable.main_item);
		bmpMainItem = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpMainItem);
		xItem = Zoom.zoomWidth(scale, 35);
		// The panel and every button are placed by their distance from the bottom of the device
		// height, so they stay anchored to the bottom on taller screens.
		yItem = DeviceProfile.getInstance().getDeviceHeight()
				- Zoom.zoomHeight(scale, 250);
		
		Bitmap bmpMainStart = BitmapFactory.decodeResource(
				getResources(), R.drawable.main_start);
		bmpMainStart = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpMainStart);
		
		Bitmap bmpMainStartDown = BitmapFactory.decodeResource(
				getResources(), R.drawable.main_start_down);
		bmpMainStartDown = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpMainStartDown);
		int xStart = Zoom.zoomWidth(scale, 38);
		int yStart = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(scale, 247);
		btMainStart = new ImgButton(xStart, yStart, bmpMainStart, bmpMainStartDown);

		Bitmap bmpMainHighScore = BitmapFactory.decodeResource(
				getResources(), R.drawable.main_highsorce);
		bmpMainHighScore = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpMainHighScore);
		
		Bitmap bmpMainHighScoreDown = BitmapFactory.decodeResource(
				getResources(), R.drawable.main_highsorce_down);
		bmpMainHighScoreDown = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpMainHighScoreDown);
		int xScore = Zoom.zoomWidth(scale, 38);
		int yScore = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(scale, 140);
		btMainHigh = new ImgButton(xScore, yScore, bmpMainHighScore, bmpMainHighScoreDown);

		Bitmap bmpMainExit = BitmapFactory.decodeResource(
				getResources(), R.drawable.main_exit_on);
		bmpMainExit = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpMainExit);
		
		Bitmap bmpMainExitDown = BitmapFactory.decodeResource(
				getResources(), R.drawable.main_exit_down);
		bmpMainExitDown = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpMainExitDown);
		// Exit sits toward the right and settings toward the left, both 48 scaled pixels above the
		// bottom.
		int xExit = Zoom.zoomWidth(scale, 274);
		int yExit = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(scale, 48);
		btMainExit = new ImgButton(xExit, yExit, bmpMainExit, bmpMainExitDown);
		
		Bitmap bmpMainSetOn = BitmapFactory.decodeResource(
				getResources(), R.drawable.main_set_on);
		bmpMainSetOn = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpMainSetOn);
		
		Bitmap bmpMainSetDown = BitmapFactory.decodeResource(
				getResources(), R.drawable.main_set_off);
		bmpMainSetDown = Zoom.zoomBitmap(
				DeviceProfile.getInstance().getScreenMatrix(), bmpMainSetDown);
		int xSet = Zoom.zoomWidth(scale, 10);
		int ySet = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(scale, 48);
		btMainSet = new ImgButton(xSet, ySet, bmpMainSetOn, bmpMainSetDown);
	}
	
	public final void run()
	{
		Canvas c = null;
		while (!isStopped)
		{
			try
			{
				// If lockCanvas returns null, drawing throws, the catch prints the trace and the
				// finally posts nothing; the loop then tries again.
				c = surfaceHolder.lockCanvas(null);
				synchronized (surfaceHolder)
				{
					update();
					drawSurface(c);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (c != null)
				{
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	/**
	 * Empty, so each frame only redraws the static menu.
	 */
	private final void update()
	{
		
	}
	
	/**
	 * Draw order is back to front: the background, then the panel, then the buttons on top.
	 */
	private final void drawSurface(Canvas canvas)
	{
		canvas.drawBitmap(bmpBgMain, xBgMain, yBgMain, null);
		
		canvas.drawBitmap(bmpMainItem, xItem, yItem, null);
		
		btMainStart.onDraw(canvas);
		btMainHigh.onDraw(canvas);
		btMainExit.onDraw(canvas);
		
		btMainSet.onDraw(canvas);
	}

	/**
	 * Returning true for every event keeps the down, move and up of a gesture coming to this view.
	 */
	public final boolean onTouchEvent(MotionEvent event)
	{
		final float clickX = event.getX();
		final float clickY = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			btMainStart.onTouchDown(clickX, clickY);
			btMainHigh.onTouchDown(clickX, clickY);
			btMainExit.onTouchDown(clickX, clickY);
			btMainSet.onTouchDown(clickX, clickY);
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			btMainStart.onTouchMove(clickX, clickY);
			btMainHigh.onTouchMove(clickX, clickY);
			btMainExit.onTouchMove(clickX, clickY);
			btMainSet.onTouchMove(clickX, clickY);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Each condition calls onTouchUp before it tests isOpen, so every button gets the
			// release even after an earlier one has opened a screen.
			if (btMainStart.onTouchUp(clickX, clickY) && !isOpen)
			{
				isOpen = true;
				// Each navigation first marks a screen change for MusicMonitor, as MainActivity
				// does for the back key.
				MusicMonitor.getInstance().isChangingActivity = true;
				Activity activity = (Activity) getContext();
			    activity.startActivity(new Intent(getContext(), WorldMapActivity.class));
			    // The menu finishes after starting the world map, so it leaves the back stack.
			    activity.finish();
			}
			
			if (btMainHigh.onTouchUp(clickX, clickY) && !isOpen)
			{
				isOpen = true;
				MusicMonitor.getInstance().isChangingActivity = true;
				PlatformAdapter.getInstance().getPlatform().openHighScore();
			}
			
			if (btMainExit.onTouchUp(clickX, clickY) && !isOpen)
			{
				isOpen = true;
				MusicMonitor.getInstance().isChangingActivity = true;
				Activity activity = (Activity) getContext();
				Intent intent = new Intent(getContext(), ExitActivity.class);
				intent.putExtra(ExitActivity.TYPE, ExitActivity.DEFAULT);
				// Started through the activity with MainActivity's request code, so
				// MainActivity.onActivityResult closes the menu when the exit screen returns
				// RESULTCODE_EXIT; the music is lowered to 0.1 while that screen shows.
				activity.startActivityForResult(intent, MainActivity.REQUESTCODE_EXIT);
				MusicMager.setVolume(0.1f);
			}
			
			if (btMainSet.onTouchUp(clickX, clickY) && !isOpen)
			{
				isOpen = true;
				MusicMonitor.getInstance().isChangingActivity = true;
				
				Activity activity = (Activity) getContext();
				activity.startActivity(new Intent(getContext(), SetActivity.class));
			}
		}
		isOpen = false;
		return true;
	}
	
}
