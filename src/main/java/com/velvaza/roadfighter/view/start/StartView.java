/*
 * Draws the pre-race start screen as a custom View that redraws itself continuously, because
 * onDraw ends by calling invalidate. The constructor decodes and scales every image once through
 * Zoom and DeviceProfile. Each frame then paints two background halves, hint images, bouncing hand
 * arrows, the car's fuel and boosted-speed figures, and up to three marker images per bonus count.
 * Releasing a touch on the centred button sets a flag, and later frames slide the upper content up
 * and the lower content down while fading the button. When that animation ends, onClickStart
 * prepares the level, starts the game music and, one second later, finishes the hosting activity
 * with a start result code.
 */
package com.velvaza.roadfighter.view.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.velvaza.gameengine.imgproc.ImgProc;
import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.ui.text.ImageScore;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.LoaderDatas;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.level.UserBehaviorData;
import com.velvaza.roadfighter.model.profile.CarProfile;
import com.velvaza.roadfighter.sound.MusicManager;
import com.velvaza.roadfighter.view.game.GameActivity;

public class StartView extends View{
	private boolean isClickStart;
	
	/**
	 * Slide step in pixels added to bgMovePix on each frame after start is triggered; it is not
	 * scaled for the screen.
	 */
	private final int bgMoveSpeed = 35;
	/**
	 * Alpha drop per frame for the start button paint. Starting from 254 the values run 204, 154,
	 * 104, 54, 4, then -46, which is clamped to 0, so the button is gone on the sixth frame.
	 */
	private final int alphaValueChange = 50;//背景透明度变化
	
	private Paint paintStart;
	private Bitmap bmpBgStartUp,bmpBgStartDown;
	private int bgStartUpX,bgStartUpY,bgStartDownX,bgStartDownY;
	/**
	 * Accumulated slide offset: it is subtracted from the y of every upper element and added to
	 * the y of every lower one, so the two halves move apart.
	 */
	private int bgMovePix;//背景移动的像素
	
	//上方的文字
	private Bitmap bmpUpInfo,bmpDownInfo,bmpDownWoula;
	private int upInfoX,upInfoY,downInfoX,downInfoY,downWoulaX,downWoulaY;
	
	//箭头
	private Bitmap bmpUpHand,bmpDownHand;
	private int upHandX,upHandY,downHandX,downHandY;
	/**
	 * Toggles between 0 and 5 through yMove = 5 - yMove, pushing both hand arrows outward on
	 * alternate phases.
	 */
	private int yMove = 0;
	/**
	 * Frame counter for the arrow bounce; because the test is iTimes++ > 3, the toggle happens on
	 * every fifth frame.
	 */
	private int iTimes = 0;	
	
	//开始按钮
	private ImgButton imgBtStart;//按钮类
	private int btStartX,btStartY;//按钮坐标
	
	//跳转的次数和中间的数字
	private Bitmap bmpFuel,bmpSpeed;//末尾的3分数字
	private int fuelX1,fuelX2,fuelX3,fuelY;////末尾的3分数字初始坐标
	private int speedX1,speedX2,speedX3,speedY;////末尾的3分数字初始坐标
	
	private int fuelValX,fuelValY,speedValX,speedValY;//显示初始的3分数字坐标
	private Paint paintNum,paintAppendNum;
	private Bitmap [] midNum;//中间的数字
	private int midFuelNumX,midFuelNumY,midSpeedNumX,midSpeedNumY;//中间的数字显示
	private ImageScore fuel,speed;
	private int appendFuelValX,appendFuelValY,appendSpeedValX,appendSpeedValY;//显示增加的3分数字坐标
	private int totalAddSpeed;
	
	//下方的内容
	private Bitmap bmpSpeedShow,bmpKmh;
	private int speedShowX,speedShowY,kmhX,kmhY;
	private Bitmap bmpFuelShow,bmpL;
	private int fuelShowX,fuelShowY,lX,lY;
	
	/**
	 * Alpha applied only to paintStart, which is passed only to the button; all other bitmaps are
	 * drawn with a null paint and stay opaque.
	 */
	private int alphaValue;
	
	/**
	 * The context is kept because onTouchEvent casts it to StartActivity, so this view must be
	 * hosted by that activity. Music is paused before any images are loaded.
	 */
	public StartView(Context context){
		super(context);
		this.context = context;
		paintNum = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintAppendNum = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 关闭音乐
		MusicMager.onPause();
		onInitialization(getContext());
	}
	
	private Context context;
	
	// 初始化所需的内容
	private void onInitialization(Context context) {
		
		isClickStart = false;//是否点击开始
		bgMovePix = 0;//背景移动像素
		// 254 is the starting opacity. A touch release starts the game only while this is still
		// above 0, so a second tap during the fade cannot restart it.
		alphaValue = 0xFE;//背景透明度
		paintStart = new Paint();
		
		//程序背景
		bmpBgStartUp = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_bg_up);
		bmpBgStartUp = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBgStartUp);
		bgStartUpX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 0);
		// Places the upper half so its bottom edge sits 16/250 of its height below the screen
		// centre. With a height of 250 that gives y = H/2 - 234, with the bottom at H/2 + 16.
		bgStartUpY = DeviceProfile.getInstance().getDeviceHeight()/2-bmpBgStartUp.getHeight()+bmpBgStartUp.getHeight()*16/250;
		bmpBgStartDown = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_bg_down);
		bmpBgStartDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBgStartDown);
		bgStartDownX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 0);
		// Uses the upper bitmap's height, so the lower half starts 16/250 of it above centre and
		// the two halves overlap at the middle (32 px for a 250 px upper half).
		bgStartDownY = DeviceProfile.getInstance().getDeviceHeight()/2-bmpBgStartUp.getHeight()*16/250;
		
		//文字提示
		bmpUpInfo = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_addspeed);
		bmpUpInfo = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpUpInfo);
		upInfoX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 6);
		upInfoY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 50);
		bmpDownInfo = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_addfuel);
		bmpDownInfo = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpDownInfo);
		downInfoX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 6);
		// Lower elements are measured up from the device height so they stay anchored to the
		// bottom edge on any screen height.
		downInfoY = DeviceProfile.getInstance().getDeviceHeight()-Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 100);
		//设置广告图片
		switch((int)(System.currentTimeMillis() % 10)){
		case 0:
		case 4:		
		case 8:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad4);
			break;
		case 1:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad1);
			break;
		case 2:
		case 6:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad2);
			break;
		case 3:
		case 7:		
		case 9:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad3);
			break;
		case 5:
			bmpDownWoula = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_woula_ad5);
			break;
		}
		bmpDownWoula = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpDownWoula);
		downWoulaX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 0);
		// Also used by onTouchEvent as the lower bound of the banner tap area. That test uses this
		// fixed value, not the slid position.
		downWoulaY = DeviceProfile.getInstance().getDeviceHeight()-Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 50);
		
		//箭头
		bmpUpHand = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_hand_up);
		bmpUpHand = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpUpHand);
		upHandX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 9);
		upHandY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 50);
		bmpDownHand = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_hand_down);
		bmpDownHand = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpDownHand);
		downHandX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 9);
		downHandY = DeviceProfile.getInstance().getDeviceHeight()-Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 98);
		
		//开始按钮
		Bitmap bmpStartUp = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_go_up);
		bmpStartUp = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpStartUp);
		Bitmap bmpStartDown = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_go_down);
		bmpStartDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpStartDown);
		// Centres the button on screen using the released-state bitmap's size; the pressed bitmap
		// is assumed to match it.
		btStartX = DeviceProfile.getInstance().getDeviceWidth()/2-bmpStartUp.getWidth()/2;
		btStartY = DeviceProfile.getInstance().getDeviceHeight()/2-bmpStartUp.getHeight()/2;
		imgBtStart = new ImgButton(btStartX,btStartY,bmpStartUp,bmpStartDown);
		
		//跳转的次数和中间的数字
		bmpFuel = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_fuelnum);
		bmpFuel = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFuel);
		// Three slots for the fuel markers, filled left to right by DrawFuelBmp as the count grows
		// from 1 to 3.
		fuelX1 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 48);
		fuelX2 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 137);
		fuelX3 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 226);
		fuelY = DeviceProfile.getInstance().getDeviceHeight()-Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 98);
		bmpSpeed = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_speednum);
		bmpSpeed = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSpeed);
		speedX1 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 49);
		speedX2 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 138);
		speedX3 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 227);
		speedY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 75);
		
		//中间的数字
		Bitmap bmpNum = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_num);
		bmpNum = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpNum);
		// Splits the digit strip into ten equal-width cells. Integer division drops any remainder,
		// so a 305 px strip gives 30 px cells.
		int w = bmpNum.getWidth() /10;
		midNum = ImgProc.SplitImage(bmpNum,w,bmpNum.getHeight());
		midFuelNumX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 170);
		midFuelNumY = DeviceProfile.getInstance().getDeviceHeight()-Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 166);	
		midSpeedNumX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 170);
		midSpeedNumY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 137);		
		//下方的提示文字
		bmpSpeedShow = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_speed);
		bmpSpeedShow = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSpeedShow);
		speedShowX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 33);
		speedShowY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 132);
		bmpKmh = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_kmh);
		bmpKmh = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpKmh);
		kmhX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 253);
		kmhY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 133);
		
		bmpFuelShow = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_fuel);
		bmpFuelShow = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFuelShow);
		fuelShowX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 60);
		fuelShowY = DeviceProfile.getInstance().getDeviceHeight()-Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 170);
		bmpL = BitmapFactory.decodeResource(getResources(), R.drawable.new_start_l);
		bmpL = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpL);
		lX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 254);
		lY = DeviceProfile.getInstance().getDeviceHeight()-Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 170);
		
		// Both score drawers share the same midNum digit images.
		fuel = new ImageScore(3, midNum);
		speed = new ImageScore(3, midNum);
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		// Alpha is reapplied every frame so the fade set below takes effect on the next draw.
		paintStart.setAlpha(alphaValue);
		canvas.drawBitmap(bmpBgStartUp, bgStartUpX, bgStartUpY-bgMovePix, null);
		canvas.drawBitmap(bmpBgStartDown, bgStartDownX, bgStartDownY+bgMovePix, null);
		canvas.drawBitmap(bmpUpInfo, upInfoX, upInfoY-bgMovePix, null);
		canvas.drawBitmap(bmpDownInfo, downInfoX, downInfoY+bgMovePix, null);
		canvas.drawBitmap(bmpDownWoula, downWoulaX, downWoulaY+bgMovePix, null);
		canvas.drawBitmap(bmpUpHand, upHandX, upHandY-yMove-bgMovePix, null);
		canvas.drawBitmap(bmpDownHand, downHandX, downHandY+yMove+bgMovePix, null);
		
		// Fuel is read live from the role car on every frame, so a change elsewhere shows up
		// immediately.
		fuel.drawScore(RoleManager.getInstance().getRoleCar().getFuel(),midFuelNumX,midFuelNumY+bgMovePix, canvas);
		// The shown speed is the purchased bonus plus a base of 180; a bonus of 20 displays 200.
		speed.drawScore(CarProfile.getInstance().getAdvAppendSpeed()+180,midSpeedNumX,midSpeedNumY-bgMovePix, canvas);
		canvas.drawBitmap(bmpSpeedShow, speedShowX, speedShowY-bgMovePix, null);
		canvas.drawBitmap(bmpKmh, kmhX, kmhY-bgMovePix, null);
		canvas.drawBitmap(bmpFuelShow, fuelShowX, fuelShowY+bgMovePix, null);
		canvas.drawBitmap(bmpL, lX, lY+bgMovePix, null);
		
		//绘制可参数开始按钮
		imgBtStart.onDrawPaint(canvas, paintStart);
		DrawFuelBmp(canvas);
		DrawSpeedBmp(canvas);
		//箭头动画
		if (iTimes++ > 3) {
			yMove = 5 - yMove;
			iTimes = 0;
		}
		// Once started, each frame slides the halves by 35 px and lowers the button alpha by 50,
		// with alpha floored at 0.
		if (isClickStart) {//点击开始后的动作
			bgMovePix += bgMoveSpeed;
			alphaValue -= alphaValueChange;
			if(alphaValue <= 0){
				alphaValue = 0;
			}
			// Ends the animation only when the slide has passed half the screen minus a scaled
			// margin and the fade is complete. For a height of 800 and a margin of 50 the
			// threshold is 350; the offset reaches 385 on frame 11, long after alpha hit 0 on
			// frame 6.
			if (bgMovePix > DeviceProfile.getInstance().getDeviceHeight() / 2
					- Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 50) && alphaValue <= 0) {
				// Clearing the flag first makes onClickStart run exactly once and freezes
				// bgMovePix at its last value.
				isClickStart = false;
				//开始游戏
				onClickStart();
			}
		}

		// Requests the next frame, which drives every per-frame animation in this view.
		invalidate();
	}	
		
	// 加速次数
	private void DrawSpeedBmp(Canvas canvas) {	
		// A count of 0 draws no markers. Any value other than 0 to 3, including negatives, falls
		// to default and draws all three.
		int speed = CarProfile.getInstance().getAdvSpeedTimes();
		switch (speed) {		
		case 0:
			break;
		case 1:		                
			canvas.drawBitmap(bmpSpeed, speedX1, speedY - bgMovePix, null);
			break;
		case 2:
			canvas.drawBitmap(bmpSpeed, speedX1, speedY - bgMovePix, null);
			canvas.drawBitmap(bmpSpeed, speedX2, speedY - bgMovePix, null);
			break;
		case 3:
			canvas.drawBitmap(bmpSpeed, speedX1, speedY - bgMovePix, null);
			canvas.drawBitmap(bmpSpeed, speedX2, speedY - bgMovePix, null);	
			canvas.drawBitmap(bmpSpeed, speedX3, speedY - bgMovePix, null);
			break;
		default:
			canvas.drawBitmap(bmpSpeed, speedX1 , speedY- bgMovePix, null);
			canvas.drawBitmap(bmpSpeed, speedX2 , speedY- bgMovePix, null);	
			canvas.drawBitmap(bmpSpeed, speedX3, speedY- bgMovePix, null);
			break;		
		}
	}// 加油次数
		private void DrawFuelBmp(Canvas canvas) {		
			// Same mapping as the speed markers: 0 draws none, 1 to 3 draw that many, and any
			// other value draws three.
			int advFuelTimes = CarProfile.getInstance().getAdvFuelTimes();
			switch (advFuelTimes) {
			case 0:
				break;
			case 1:
				canvas.drawBitmap(bmpFuel,fuelX1, fuelY + bgMovePix, null);
				break;
			case 2:
				canvas.drawBitmap(bmpFuel,fuelX1, fuelY + bgMovePix, null);
				canvas.drawBitmap(bmpFuel,fuelX2, fuelY + bgMovePix, null);
				break;
			case 3:
				canvas.drawBitmap(bmpFuel,fuelX1, fuelY + bgMovePix, null);
				canvas.drawBitmap(bmpFuel,fuelX2, fuelY + bgMovePix, null);
				canvas.drawBitmap(bmpFuel,fuelX3, fuelY + bgMovePix, null);
				break;
			default:
				canvas.drawBitmap(bmpFuel, fuelX1, fuelY + bgMovePix, null);
				canvas.drawBitmap(bmpFuel, fuelX2, fuelY + bgMovePix, null);
				canvas.drawBitmap(bmpFuel, fuelX3, fuelY + bgMovePix, null);
				break;
			}
	}

	// 触屏事件
	public boolean onTouchEvent(MotionEvent event) {
		// Down and move events only update the button's look; the decision is made on release.
		float x = event.getX();
		float y = event.getY();
	
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			imgBtStart.onTouchDown(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			imgBtStart.onTouchMove(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A start counts only when the finger is released on the button before it has faded;
			// a press alone only changes its look.
			if (imgBtStart.onTouchUp(x, y) && alphaValue > 0) {
				// Arms the slide-and-fade sequence that onDraw advances.
				isClickStart = true;
			}
		}
		//判断点击广告链接
		if(y > downWoulaY && event.getAction() == MotionEvent.ACTION_UP){
			//广播点击事件
			if(((StartActivity)context).woulaAdFlag){
				((StartActivity)context).onAdClicked(2);
				((StartActivity)context).woulaAdFlag = false;
			}
			// Every release below downWoulaY opens this page in a viewer activity. The activity's
			// flag is cleared after the first report, so onAdClicked(2) fires once until the flag
			// is set again.
			Uri uri = Uri.parse("http://www.moregames.example/?from=roadfighter");
			((Activity)getContext()).startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		// Always consumes the event so this view keeps receiving the move and up events for the
		// gesture.
		return true;
	}
	
	// 开始游戏
	private void onClickStart() {
		try {
			// A failure while initialising the level is only printed; the start sequence continues
			// regardless.
			UserBehaviorData.initLevel(context, LoaderDatas.getInstance().getCurCity() );
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Waits one second before finishing so the music can start and the final frames can draw.
		postDelayed(startRunnable, 1000);
		
		if(SoundCfg.getInstance(getContext()).getSoundBGMOn()){
			MusicManager.onPlay(getContext(), R.raw.music_bg_game, 3);
		}		
		// Sets a static flag on GameActivity before this activity returns its result.
		GameActivity.isreplay = true;//是否再来一次
	}
	
	/**
	 * Runs on the UI thread via postDelayed. It sets the result code before finish() so the caller
	 * receives it.
	 */
	private final Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			((Activity) getContext()).setResult(StartActivity.RESULTCODE_START);
			((Activity) getContext()).finish();

		}
	};
	
	/**
	 * 回收资源
	 */
	public void onDestroy() {
		// Frees the upper background bitmap and the button. After this call onDraw can no longer
		// run, because imgBtStart is null.
		if (bmpBgStartUp != null) {
			bmpBgStartUp.recycle();
			bmpBgStartUp = null;
		}
		
		imgBtStart.onDestroy();
		imgBtStart = null;

		paintNum = null;

		// Only requests a collection from the VM; it does not force one.
		System.gc();
	}	
}
