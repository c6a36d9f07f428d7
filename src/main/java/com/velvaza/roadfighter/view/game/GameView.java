/*
 * Runs the race on a SurfaceView. A background thread repeatedly locks the canvas, updates four
 * layers (map, car, state, control) at most once every 33 ms, draws them and posts the frame,
 * keeping FPS figures in static fields. surfaceCreated starts that thread and asks GameActivity
 * for the help or start screen, and surfaceDestroyed stops it. Touches go to the layers in a fixed
 * order, and setGameState pushes a state to all layers and makes the activity open the matching
 * screen.
 */
package com.velvaza.roadfighter.view.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velvaza.roadfighter.view.game.layer.CarLayer;
import com.velvaza.roadfighter.view.game.layer.CtrlLayer;
import com.velvaza.roadfighter.view.game.layer.ILayer;
import com.velvaza.roadfighter.view.game.layer.MapLayer;
import com.velvaza.roadfighter.view.game.layer.StateLayer;
import com.velvaza.roadfighter.view.help.HelpActivity;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable, View.OnTouchListener {

	private static final String THREADNAME = "DMS_Thread_GameView", TAG = "DMS_GameView";
	public static final int GAMESTATE_RUNNING = 1;
	public static final int GAMESTATE_RESTART = GameView.GAMESTATE_RUNNING + 1;
	public static final int GAMESTATE_PAUSE = GameView.GAMESTATE_RESTART + 1;
	public static final int GAMESTATE_OVER = GameView.GAMESTATE_PAUSE + 1;

	private Thread surfaceThread;
	/**
	 * Written on the UI thread and read by the loop thread, hence volatile.
	 */
	private volatile boolean isStopped;

	private SurfaceHolder surfaceHolder;
	private GameActivity activity;
	private int gameState;
	public static boolean isGameFull = false;

	private Long lastTime;
	private Long nowTime;
	/**
	 * Minimum gap between updates in ms: 1000 / 33 gives about 30 updates a second.
	 */
	private final long timeFrame = 33;
	/**
	 * Static FPS bookkeeping shared by all instances; reset in onInitialization.
	 */
	private static long startTime;
	private static long endTime;
	public static float averageFPS;
	public static float totalFPS;
	public static float averageFPSCount;
	public static float FPS;

	private ILayer mapLayer;
	private ILayer carLayer;
	private ILayer ctrlLayer;
	private ILayer stateLayer;

	private float clickX;
	private float clickY;
	private int action;
	private final Context context;

	public GameView(Context context) {

		super(context);
		lastTime = null;
		this.context = context;
		onInitialization(getContext());
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		setOnTouchListener(this);
		setFocusableInTouchMode(true);
	}

	public void surfaceCreated(SurfaceHolder holder) {

		// Set before the thread starts so the loop's first subtraction has a value.
		lastTime = System.currentTimeMillis();
		surfaceThread = new Thread(this, GameView.THREADNAME);
		this.isStopped = false;
		surfaceThread.start();

		SharedPreferences sp = context.getSharedPreferences("MapLoaded",
				Context.MODE_PRIVATE);
		synchronized (sp) {
			if (sp.getBoolean(HelpActivity.HAS_LOADED, false)) {
				activity.openStartActivity();
			} else {
				activity.openHelpActivity();
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop checks this flag each pass; waiting for the thread to end after its current
		// frame keeps it from drawing alongside the next surface's thread.
		this.isStopped = true;
		try {
			surfaceThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	private void onInitialization(Context context) {

		// The context must be a GameActivity; any other context fails this cast.
		this.activity = (GameActivity) context;
		this.mapLayer = new MapLayer(this);
		this.carLayer = new CarLayer(this);
		this.stateLayer = new StateLayer(this);
		this.ctrlLayer = new CtrlLayer(this);

		this.mapLayer.onInitialization(context);
		this.carLayer.onInitialization(context);
		this.stateLayer.onInitialization(context);
		this.ctrlLayer.onInitialization(context);

		startTime = 0;
		endTime = 0;
		averageFPS = 0;
		totalFPS = 0;
		averageFPSCount = 0;
	}

	public void run() {

		Canvas canvas = null;

		while (!isStopped) {
			try {

				// lockCanvas returns null when the surface is not ready; the finally block posts
				// only a non-null canvas.
				canvas = surfaceHolder.lockCanvas(null);
				nowTime = System.currentTimeMillis();

				synchronized (surfaceHolder) {

					// For example, with lastTime 1000, a pass at 1020 (gap 20) only redraws, and
					// one at 1035 updates and moves lastTime to 1035.
					if ((nowTime - lastTime) >= timeFrame) {
						lastTime = nowTime;

						// 计算fps值
						endTime = System.currentTimeMillis();
						FPS = (1000f) / (endTime - startTime);
						totalFPS += FPS;
						averageFPS = totalFPS / (++averageFPSCount);

						startTime = System.currentTimeMillis();
						this.update();
						this.drawSurface(canvas);

					}
					this.drawSurface(canvas);

				}

			} catch (Exception e) {

				// A failed frame is printed and the loop goes on to the next pass.
				e.printStackTrace();

			} finally {

				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}

				// 计算fps值
				endTime = System.currentTimeMillis();
				// Clamping the gap to 1 ms avoids dividing by zero, so a 0 ms pass counts as 1000
				// FPS. averageFPS is the running mean of every sample taken here and in the update
				// branch.
				FPS = (1000f) / Math.max(1, endTime - startTime);
				totalFPS += FPS;
				averageFPS = totalFPS / (++averageFPSCount);

			}
		}

	}

	private void update() {

		this.mapLayer.update();
		this.carLayer.update();
		this.ctrlLayer.update();
		this.stateLayer.update();
	}

	/**
	 * Draw order puts the control layer last, on top of the others.
	 */
	private void drawSurface(Canvas canvas) {

		this.mapLayer.onDraw(canvas);
		this.carLayer.onDraw(canvas);
		this.stateLayer.onDraw(canvas);
		this.ctrlLayer.onDraw(canvas);

	}

	/**
	 * Layers are asked in the order control, map, car, state; the first to accept stops the search
	 * and the listener then returns false. It returns true only when no layer took the event.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		this.clickX = event.getX();
		this.clickY = event.getY();
		this.action = event.getAction();

		// 上报事件
		if (this.ctrlLayer.onTouchEvent(clickX, clickY, action))
			return false;
		else if (this.mapLayer.onTouchEvent(clickX, clickY, action))
			return false;
		else if (this.carLayer.onTouchEvent(clickX, clickY, action))
			return false;
		else if (this.stateLayer.onTouchEvent(clickX, clickY, action))
			return false;
		else
			return true;
	}

	public void setGameState(int state) {

		// Stored before the layers hear of it. OVER, PAUSE and RESTART open the over, pause and
		// start screens through GameActivity, whose own guard drops the call while another child
		// is up; RUNNING opens nothing.
		this.gameState = state;
		this.mapLayer.setGameState(state);
		this.carLayer.setGameState(state);
		this.stateLayer.setGameState(state);
		this.ctrlLayer.setGameState(state);

		if (this.gameState == GAMESTATE_OVER)
			this.activity.openOverActivity();
		else if (this.gameState == GAMESTATE_PAUSE)
			this.activity.openPauseActivity();
		else if (this.gameState == GAMESTATE_RESTART)
			this.activity.openStartActivity();

	}

	public int getGameState() {
		return this.gameState;
	}

	public CtrlLayer getCtrlLayer() {
		
		// The cast holds because onInitialization builds ctrlLayer as a CtrlLayer and nothing else
		// assigns it.
		return (CtrlLayer)ctrlLayer;
	}
}
