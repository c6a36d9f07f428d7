/*
 * Draws the results panel for a finished run and turns its buttons into activity results. The
 * constructor loads and scales every bitmap for both the pass and fail layouts, fixes their
 * positions, and takes one snapshot of score, fuel and totals from RoleManager and CityProfile.
 * onDraw picks the layout from RoleManager.isPassEndPoint on each frame and, because it ends with
 * invalidate(), keeps redrawing, advancing the pass animations one step per frame. onTouchEvent
 * feeds touches to the ImgButtons, and onClickItem turns a released button into a result code, a
 * music change or a platform call.
 */
package com.velvaza.roadfighter.view.over;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.velvaza.gameengine.imgproc.ImgProc;
import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.ui.text.ImageNum;
import com.velvaza.gameengine.util.Resource;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.platform.game.PlatformAdapter;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.sound.MusicManager;

public class OverView extends View {
	private Bitmap bmpPassOver;
	private Bitmap bmpFailOver;
	private Bitmap bmpFail;
	private Bitmap bmpNew;
	private Bitmap bmpNewAch;
	private Bitmap[] bmpScoreNum;
	private Bitmap[] bmpFuelNum;
	private Bitmap[] bmpTotalNum;
	private Bitmap bmpPassBase;
	private Bitmap bmpPassShow;
	//过关和失败结算背景图坐标
	private int xBgOver;
	private int yBgOver;
	private int xBgFailOver;
	private int yBgFailOver;
	//本局失败图位置
	private int xFail;
	private int yFail;
	//本局new图位置
	private int xNew;
	private int yNew;
	private int xNewAch;
	private int yNewAch;
	private int xNewAchPass;
	private int yNewAchPass;
	//回首页按钮
	private ImgButton imgBacktoMap;
	private ImgButton imgBacktoMapPass;
	//重新开始按钮
	private ImgButton imgRestart;
	private ImgButton imgRestartPass;
	//微云按钮
	private ImgButton imgWiyun;
	private ImgButton imgWiyunPass;
	private ImgButton imgNextLevel;
	//score各数字坐标
	private int scoreX;
	private int scoreY;
	//剩余燃油数字坐标
	private int fuelX;
	private int fuelY;
	//总分坐标
	private int totalX;
	private int totalXPass;
	private int totalY;
	private int totalYPass;
	//过关图位置 
	private int xPass;
	private int yPass;
	//本局分数
	private int score;
	//本局结算分数
	private int finalScore;
	//历史最高分和上次总分
	private int lastHighScore;
	private int lastTotalScore;
	//现在的总分
	private int newTotalScore;
	//剩余燃油
	private int leftFuel;
	//本局分数步进值
	private int scoreStep;
	//总分步进值
	private int totalStep;
	private int stepCount;
	// 分数大于历史最高时提交微云
	private boolean isSubmit = false;
	//过关图缩放参数
	private float scale = 0.1f;
	private float passShowX;
	private float passShowY;
	
	
	public OverView(Context context) {
		super(context);
		onInitialization(getContext());
	}

	private void onInitialization(Context context) {
		//对屏宽屏高作进一步的矫正
		int overMovePix = 0;
		// On these three screen classes every y coordinate below is pushed down by the gap between
		// the device height and the 480-unit design height after scaling; for example, an
		// 854-pixel-high device whose scaled 480 comes to 800 moves everything 54 pixels down.
		// Other devices keep an offset of 0.
		if(DeviceProfile.getInstance().isFWVGA() || DeviceProfile.getInstance().isWVGA() || DeviceProfile.getInstance().isWSVGA()){
			overMovePix = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 480);
		}
		
		//失败时背景图
		bmpFailOver = BitmapFactory.decodeResource(this.getResources(), R.drawable.new_over_background);
		// Each drawable is scaled by the device screen matrix once here, so onDraw only blits;
		// positions go through the same scale factor so art and coordinates match.
		bmpFailOver = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFailOver);
		xBgFailOver = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 25);
		yBgFailOver = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 140) + overMovePix;
		
		//过关时背景图
		bmpPassOver = BitmapFactory.decodeResource(this.getResources(), R.drawable.new_over_pass_background);
		bmpPassOver = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpPassOver);
		xBgOver = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 25);
		yBgOver = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 100) + overMovePix;
		
		//失败时符图
		bmpFail = BitmapFactory.decodeResource(this.getResources(), R.drawable.new_over_failure);
		bmpFail = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFail);
		xFail = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 9);
		yFail = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 53) + overMovePix;
		
		//过关图
		bmpPassBase = BitmapFactory.decodeResource(this.getResources(), R.drawable.new_over_pass);
		bmpPassBase = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpPassBase);
		xPass = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 0);
		yPass = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 27) + overMovePix;
		
		//new 图
		bmpNew = BitmapFactory.decodeResource(this.getResources(), R.drawable.new_over_new);
		bmpNew = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpNew);
		xNew = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 271);
		yNew = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 128) + overMovePix;
		//成就
		bmpNewAch = BitmapFactory.decodeResource(this.getResources(), R.drawable.new_over_ach_mark);
		bmpNewAch = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpNewAch);
		// The achievement mark has separate positions for the pass and fail layouts; onDraw uses
		// the pair that belongs to the branch it is in.
		xNewAchPass = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 133);
		yNewAchPass = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 241) + overMovePix;
		xNewAch = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 190);
		yNewAch = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 232) + overMovePix;
		
		//回主页按钮
		Bitmap bmpBacktoMap = Resource.getBitmap(context, "drawable",
				"new_over_backtomap");
		// The pressed bitmap is loaded from the same drawable, so these buttons look the same
		// while held.
		Bitmap bmpBacktoMapDown = Resource.getBitmap(context, "drawable",
				"new_over_backtomap");
		bmpBacktoMap = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), bmpBacktoMap);
		bmpBacktoMapDown = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), bmpBacktoMapDown);
		int xBacktoMap = Zoom.zoomWidth(DeviceProfile.getInstance()
				.getScale(), 60);
		int yBacktoMap = Zoom.zoomHeight(DeviceProfile.getInstance()
				.getScale(), 276) + overMovePix;
		// Back, restart and leaderboard each exist twice, one button per layout at different
		// positions; onTouchEvent routes releases only to the set being drawn.
		int xBacktoMapPass = Zoom.zoomWidth(DeviceProfile.getInstance()
				.getScale(), 48);
		int yBacktoMapPass = Zoom.zoomHeight(DeviceProfile.getInstance()
				.getScale(), 288) + overMovePix;
		imgBacktoMap = new ImgButton(xBacktoMap, yBacktoMap, bmpBacktoMap,
				bmpBacktoMapDown, true);
		imgBacktoMapPass = new ImgButton(xBacktoMapPass, yBacktoMapPass, bmpBacktoMap,
				bmpBacktoMapDown, true);
		
		//重新开始
		Bitmap bmpRestart = Resource.getBitmap(context, "drawable",
				"new_over_restart");
		Bitmap bmpRestartDown = Resource.getBitmap(context, "drawable",
				"new_over_restart");
		bmpRestart = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), bmpRestart);
		bmpRestartDown = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), bmpRestartDown);
		int xRestart = Zoom.zoomWidth(DeviceProfile.getInstance()
				.getScale(), 196);
		int yRestart = Zoom.zoomHeight(DeviceProfile.getInstance()
				.getScale(), 276) + overMovePix;
		int xRestartPass = Zoom.zoomWidth(DeviceProfile.getInstance()
				.getScale(), 206);
		int yRestartPass = Zoom.zoomHeight(DeviceProfile.getInstance()
				.getScale(), 288) + overMovePix;
		imgRestart = new ImgButton(xRestart, yRestart, bmpRestart,
				bmpRestartDown, true);
		imgRestartPass = new ImgButton(xRestartPass, yRestartPass, bmpRestart,
				bmpRestartDown, true);
		
		//下一个城市
		Bitmap bmpNextLevel = Resource.getBitmap(context, "drawable",
				"new_over_nextlevel");
		Bitmap bmpNextLevelDown = Resource.getBitmap(context, "drawable",
				"new_over_nextlevel");
		bmpNextLevel = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), bmpNextLevel);
		bmpNextLevelDown = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), bmpNextLevelDown);
		int xNext = Zoom.zoomWidth(DeviceProfile.getInstance()
				.getScale(), 127);
		int yNext = Zoom.zoomHeight(DeviceProfile.getInstance()
				.getScale(), 279) + overMovePix;
		// Next-city has a single instance because only the pass layout draws it.
		imgNextLevel = new ImgButton(xNext, yNext, bmpNextLevel,
				bmpNextLevelDown, true);
		
		//微云按钮
		Bitmap bmpWiyun = Resource.getBitmap(context, "drawable",
				"new_over_weiyun");
		Bitmap bmpWiyunDown = Resource.getBitmap(context, "drawable",
				"new_over_weiyun");
		bmpWiyun = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpWiyun);
		bmpWiyunDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpWiyunDown);
		int xWiyunPass = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 63);
		int yWiyunPass = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 223) + overMovePix;
		int xWiyun = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 135);
		int yWiyun = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 218) + overMovePix;
		imgWiyunPass = new ImgButton(xWiyunPass, yWiyunPass, bmpWiyun, bmpWiyunDown, true);
		imgWiyun = new ImgButton(xWiyun, yWiyun, bmpWiyun, bmpWiyunDown, true);
		
		//本局分数数字图及坐标
		Bitmap scoreNum = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.new_over_score);
		scoreNum = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), scoreNum);
		// The digit strip is cut into ten cells of equal width; for example, a strip 300 pixels
		// wide after scaling gives 30-pixel cells.
		int scoreNumWidth = scoreNum.getWidth() / 10;
		bmpScoreNum = ImgProc.SplitImage(scoreNum, scoreNumWidth,
				scoreNum.getHeight());
		scoreX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 147);
		scoreY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 126)
				+ overMovePix;
		
		//剩余燃油数字图及坐标
		Bitmap fuelNum = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.new_over_fuel);
		fuelNum = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), fuelNum);
		int fuelNumWidth = fuelNum.getWidth() / 10;
		bmpFuelNum = ImgProc.SplitImage(fuelNum, fuelNumWidth,
				fuelNum.getHeight());
		fuelX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 179);
		fuelY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 160)
				+ overMovePix;
		
		//总分数字图及坐标
		Bitmap totalNum = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.new_over_totalscore);
		totalNum = Zoom.zoomBitmap(DeviceProfile.getInstance()
				.getScreenMatrix(), totalNum);
		int totalNumWidth = totalNum.getWidth() / 10;
		bmpTotalNum = ImgProc.SplitImage(totalNum, totalNumWidth,
				totalNum.getHeight());
		totalX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 205);
		totalY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 145)
				+ overMovePix;
		totalXPass = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 205);
		totalYPass = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 105)
				+ overMovePix;
		// Snapshot of the run's results taken once. onDraw then changes score, leftFuel and
		// lastTotalScore in place, so after construction these fields hold the values on screen
		// rather than the stored ones.
		score = RoleManager.getInstance().getRoleCar().getScore();
		finalScore = RoleManager.getInstance().getFinalScore();
		lastHighScore = RoleManager.getInstance().getLastHighScore();
		lastTotalScore = RoleManager.getInstance().getLastTotalScore();
	    newTotalScore = CityProfile.getInstance().getTotalScore();
		leftFuel = RoleManager.getInstance().getRoleCar().getFuel();
		// stepCount is the fuel left, or 1 when the tank is empty, so the divisions below never
		// divide by zero and an empty tank moves the counters to their targets in one frame.
		stepCount = leftFuel != 0 ? leftFuel : 1;
        // Per-frame increments meant to finish the counters about as the fuel counter reaches 0.
        // For example, finalScore 1500, score 1000 and leftFuel 50 give scoreStep = 10, which is 50
        // frames. Any remainder from the integer division is taken up on the last frame, which
        // snaps to the target. The total steps by at least 1, so an increase smaller than the
        // fuel left still counts up.
        scoreStep = (finalScore - score)/stepCount;
        totalStep = Math.max(1, (newTotalScore - lastTotalScore)/stepCount);
	}

	protected void onDraw(Canvas canvas) {
		// The layout is chosen again on every frame from RoleManager's pass flag.
		if(RoleManager.getInstance().isPassEndPoint()){
			canvas.drawBitmap(bmpPassOver, xBgOver, yBgOver, null);
			// The pass stamp starts at scale 0.1 and grows by 0.1 per frame past full size; once
			// scale reaches 1.4 it is drawn at its natural size from then on.
			if(scale >= 1.4f){
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.postScale(1f, 1f);
				bmpPassShow = Zoom.zoomBitmapNoFilter(matrix, bmpPassBase);
				canvas.drawBitmap(bmpPassShow, xPass, yPass, null);
			}else{
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.postScale(scale, scale);
				bmpPassShow = Zoom.zoomBitmapNoFilter(matrix, bmpPassBase);
				// The offset keeps the stamp's centre fixed while it grows: with a 200-pixel-wide
				// base at scale 0.5 the copy is 100 pixels wide and drawn 50 pixels right of
				// xPass. Above 1.0 the offset turns negative, so the stamp spreads past both
				// sides.
				passShowX = xPass + bmpPassBase.getWidth() * (1 - scale)/2;
				passShowY = yPass + bmpPassBase.getHeight() * (1 - scale)/2;
				canvas.drawBitmap(bmpPassShow, passShowX, passShowY, null);
				scale += 0.1f;
			}
			imgNextLevel.onDraw(canvas);
			imgBacktoMapPass.onDraw(canvas);
			imgRestartPass.onDraw(canvas);
			imgWiyunPass.onDraw(canvas);
			// Score climbs by scoreStep per frame and snaps to finalScore once the gap is no
			// larger than one step: finalScore 1025, score 1000 and step 10 give 1010, then 1020,
			// then a gap of 5 jumps to 1025.
			if(finalScore - score >scoreStep){
				score += scoreStep;
			}else{
				score = finalScore;
			}
			ImageNum.drawNum(canvas, bmpScoreNum, score, scoreX, scoreY, 4, 5);
			// Fuel drains one unit per frame and stops at 0, the same pace stepCount was taken
			// from.
			if(leftFuel !=0){
				leftFuel--;
			}
			ImageNum.drawNum(canvas, bmpFuelNum,leftFuel, fuelX, fuelY, 3);
			// The new mark appears as soon as the climbing score passes the previous best, before
			// the count has finished.
			if(score > lastHighScore){
				canvas.drawBitmap(bmpNew, xNew, yNew, null);
			}
			//提交微云
			if(score == finalScore && score > lastHighScore){
				if(!isSubmit){
					PlatformAdapter.getInstance().getPlatform().submitHighScore
					(CityProfile.getInstance().getTotalScore(), this.getContext());
					isSubmit = true;
				}
			}
			if(RoleManager.getInstance().isNewAch()){
				canvas.drawBitmap(bmpNewAch, xNewAchPass, yNewAchPass, null);
			}
			// The total counts up from the previous total only when the run beat the previous
			// best; otherwise lastTotalScore is drawn unchanged. It uses the same gap-versus-step
			// snap as the score, and totalStep is at least 1, so a positive gap keeps shrinking.
			if(finalScore > lastHighScore){
				if(newTotalScore - lastTotalScore > totalStep){
					lastTotalScore += totalStep;
				}else{
					lastTotalScore = newTotalScore;
				}
			}
			ImageNum.drawNum(canvas, bmpTotalNum, lastTotalScore, totalXPass, totalYPass, 5);
		}else{
			// The fail layout has no animation: it draws static art and the previous total as read
			// at construction.
			canvas.drawBitmap(bmpFailOver, xBgFailOver, yBgFailOver, null);
			canvas.drawBitmap(bmpFail, xFail, yFail, null);
			imgBacktoMap.onDraw(canvas);
			imgRestart.onDraw(canvas);
			imgWiyun.onDraw(canvas);
			ImageNum.drawNum(canvas, bmpTotalNum, lastTotalScore, totalX, totalY, 5);
			if(RoleManager.getInstance().isNewAch()){
				canvas.drawBitmap(bmpNewAch, xNewAch, yNewAch, null);
			}
		}
		// Requesting another draw from inside onDraw keeps this view redrawing for as long as it
		// is shown, which drives the stamp and every counter above.
		invalidate();
	}

	/**
	 * Every button gets each press, but a release fires only the buttons of the panel being drawn,
	 * so the hidden area of a button on the other panel does nothing.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float clickX = event.getX();
		float clickY = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			imgRestartPass.onTouchDown(clickX, clickY);
			imgRestart.onTouchDown(clickX, clickY);
			imgWiyunPass.onTouchDown(clickX, clickY);
			imgWiyun.onTouchDown(clickX, clickY);
			imgBacktoMapPass.onTouchDown(clickX, clickY);
			imgBacktoMap.onTouchDown(clickX, clickY);
			imgNextLevel.onTouchDown(clickX, clickY);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			imgRestartPass.onTouchMove(clickX, clickY);
			imgRestart.onTouchMove(clickX, clickY);
			imgWiyunPass.onTouchMove(clickX, clickY);
			imgWiyun.onTouchMove(clickX, clickY);
			imgBacktoMapPass.onTouchMove(clickX, clickY);
			imgBacktoMap.onTouchMove(clickX, clickY);
			imgNextLevel.onTouchMove(clickX, clickY);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Codes passed on: 1 back to map, 3 restart, 4 leaderboard, 5 next city.
			boolean pass = RoleManager.getInstance().isPassEndPoint();
			if (pass ? imgBacktoMapPass.onTouchUp(clickX, clickY) : imgBacktoMap.onTouchUp(clickX, clickY)) {
				onClickItem(1);
			}
			if (pass ? imgRestartPass.onTouchUp(clickX, clickY) : imgRestart.onTouchUp(clickX, clickY)) {
				onClickItem(3);
			}
			if (pass ? imgWiyunPass.onTouchUp(clickX, clickY) : imgWiyun.onTouchUp(clickX, clickY)) {
				onClickItem(4);
			}
			if (pass && imgNextLevel.onTouchUp(clickX, clickY)) {
				onClickItem(5);
			}
		}
		// Returning true, including for ACTION_DOWN, keeps the rest of the gesture's events coming
		// to this view.
		return true;
	}
	
	/**
	 * Maps a button code to an action. Each branch that finishes the activity sets its result
	 * first, so the caller receives it when this activity closes; calls after finish() still run
	 * because finish() only requests the close.
	 */
	private void onClickItem(int code) {
		Activity activity = ((Activity) getContext());
		if (code == 2) {
			PlatformAdapter.getInstance().getPlatform().sendChallenge(score);
			MusicManager.onStop();
		 } else if (code == 3) {// restart
			// Restart returns RESULTCODE_RESTART and starts the in-game track when music is on,
			// while the other exits switch to the menu track.
			activity.setResult(OverActivity.RESULTCODE_RESTART);
			activity.finish();
			if(SoundCfg.getInstance(getContext()).getSoundBGMOn()){
				MusicManager.onPlay(getContext(), R.raw.music_bg_game, 3);
			}
		} else if (code == 1) {// 回主页
			activity.setResult(OverActivity.RESULTCODE_REMAP);
			activity.finish();
			if(SoundCfg.getInstance(getContext()).getSoundBGMOn()){
				MusicManager.onStop();
				MusicMager.onPlay(getContext(), R.raw.music_bg_menu, 10);
			}
		} else if (code == 4) {// 打开排行榜
			// Opens the platform leaderboard and does not finish this screen.
			PlatformAdapter.getInstance().getPlatform().openHighScore();
		} else if(code == 5){//下一关
			// Next city returns the same code as back-to-map and differs from it here only by
			// setting CityProfile's isNextCity flag before finishing.
			activity.setResult(OverActivity.RESULTCODE_REMAP);
			if(SoundCfg.getInstance(getContext()).getSoundBGMOn()){
				MusicManager.onStop();
				MusicMager.onPlay(getContext(), R.raw.music_bg_menu, 10);
			}
			CityProfile.getInstance().setIsNextCity(true);
			activity.finish();
		}
	}
	
}
