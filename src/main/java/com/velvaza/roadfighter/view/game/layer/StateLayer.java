/*
 * Draws the in-race heads-up display over the game canvas: a score bar with a counting-up current
 * score and the high score, a progress mini-map with a moving flag, point popups above the player
 * car and NPC cars, and the speed and fuel gauges. onInitialization must run before onDraw,
 * because it loads and scales every bitmap, splits the digit strips and computes the device-scaled
 * positions that onDraw reads. Each onDraw call advances per-frame state (slide offsets, the
 * displayed score counter, popup frame counters) and reads live values from the RoleManager,
 * NPCManager and MapsManager singletons. While GameView.isGameFull is set the panels slide
 * off-screen, and they slide back once it clears.
 */
package com.velvaza.roadfighter.view.game.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.velvaza.gameengine.imgproc.ImgProc;
import com.velvaza.gameengine.ui.text.ImageScore;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.LoaderDatas;
import com.velvaza.roadfighter.model.cars.NPCManager;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.cars.npccar.NPCCar;
import com.velvaza.roadfighter.model.maps.MapsManager;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.view.game.GameView;

/**
 * Keeps animation state across onDraw calls, and highScore is read only once in onInitialization
 * for the current city, so one instance serves one race.
 */
public class StateLayer implements ILayer {
  
  /**
   * Kept so onDraw can check the game state before drawing the gauges.
   */
  private GameView gameView;
  
  private Paint paint;
  
  /**
   * The whole NPC digit strip, kept beside its split pieces because its height lifts NPC popups
   * above the car.
   */
  private Bitmap npcScore;
  /**
   * Ten digit images cut from npcScore, each npcScoreWidth pixels wide.
   */
  private Bitmap[] bmpNpcScore;
  private int npcScoreWidth;
  /**
   * Slot 0 draws the high score, 1 the current score, 2 the rainbow bonus, 3 the multiplier digit
   * of doubled popups, and 4 to 9 rotate among NPC popups.
   */
  private ImageScore[] imageScores;
  
  /** 最高分数字位图 */
  private Bitmap[] bmpHighScoreNum;
  /** 每一个数字的宽度 */
  private int highScoreNumWidth;
  /** 最高分显示X坐标 */
  private int highScoreX;
  /** 最高分显示Y坐标 */
  private int highScoreY;
  
  /** 当前分数的位图 */
  private Bitmap[] bmpScoreNum;
  /** 每一个数字的宽度 */
  private int scoreNumWidth;
  /** 当前分数显示X坐标 */
  private int scoreX;
  /** 当前分数显示Y坐标 */
  private int scoreY;
  
  /** 分数计数器 */
  private int tempScore;
  
  /**
   * Speed panel; it and both speed bars shift left by speedMoveOutPtr.
   */
  private Bitmap bmpSpeedBg;
  
  /**
   * Fuel panel; it and both fuel bars shift right by fuelMoveOutPtr.
   */
  private Bitmap bmpFuelBg;
  
  /** 记录分数的长条块位图 */
  private Bitmap bmpScoreBg;
  
  /** 记录分数的长条块X坐标 */
  private int scoreBgX;
  /** 记录分数的长条块Y坐标 */
  private int scoreBgY;
  
  /** 创造新记录位图 */
  private Bitmap bmpNew;
  /** 创造新记录的X坐标 */
  private int newX;
  /** 创造新记录的Y坐标 */
  private int newY;
  
  /** 速度显示图 */
  private Bitmap bmpSpeedShow1;
  /**
   * Second speed bar, filled only by speed between 180 and 240.
   */
  private Bitmap bmpSpeedShow2;
  
  /** 燃油显示图 */
  private Bitmap bmpFuelShow1;
  /**
   * Second fuel bar, filled only by fuel above 100.
   */
  private Bitmap bmpFuelShow2;
  
  /** 速度背景图的X坐标 */
  private int speedX;
  /** 速度背景图的Y坐标 */
  private int speedY;
  
  /** 速度显示图的原始X坐标 */
  private int speedShowX1;
  /** 速度显示图的原始Y坐标 */
  private int speedShowY1;
  
  /** 速度显示图的原始X坐标 */
  private int speedShowX2;
  /** 速度显示图的原始Y坐标 */
  private int speedShowY2;
  
  /** 小地图X坐标 */
  private int smallMapsX;
  /** 小地图Y坐标 */
  private int smallMapsY;
  
  /** 燃油显示背景X坐标 */
  private int fuelX;
  /** 燃油显示背景Y坐标 */
  private int fuelY;
  
  /** 燃油显示图的原始X坐标 */
  private int fuelShowX1;
  /** 燃油显示图的原始Y坐标 */
  private int fuelShowY1;
  
  /** 燃油显示图的原始X坐标 */
  private int fuelShowX2;
  /** 燃油显示图的原始Y坐标 */
  private int fuelShowY2;
  
  /** 国旗X坐标 */
  private int flagX;
  /** 国旗Y坐标 */
  private int flagY;
  
  /** 速度显示背景移出状态 */
  private int speedMoveOutSteps;
  /** 速度显示背景移出的帧数 */
  private int moveOutFrame = 10;
  /** 速度显示背景移出的指针 */
  private int speedMoveOutPtr = 0;
  
  /** 燃油显示背景移出状态 */
  private int fuelMoveOutSteps;
  /** 燃油显示背景移出的指针 */
  private int fuelMoveOutPtr = 0;
  
  /** 记分条背景移出状态 */
  private int scoreMoveOutSteps;
  /** 记分条背景移出的指针 */
  private int scoreMoveOutPtr = 0;
  
  /** 小地图显示位置 */
  private Rect mapShowRectSrc;
  /**
   * Rebuilt every frame so its width follows getProgress().
   */
  private Rect mapShowRectDst;

  /** 小地图位图 */
  private Bitmap bmpSmallMap;
  /** 国旗 */
  private Bitmap bmpFlag;

  /** 速度显示位置1 * */
  private Rect speedShowRectSrc1;
  private Rect speedShowRectDst1;
  
  /** 速度显示位置2 * */
  private Rect speedShowRectSrc2;
  private Rect speedShowRectDst2;
  
  /** 燃油显示位置1 * */
  private Rect fuelShowRectSrc1;
  private Rect fuelShowRectDst1;
  
  /** 燃油显示位置2 * */
  private Rect fuelShowRectSrc2;
  private Rect fuelShowRectDst2;
  
  /**
   * Plus sign drawn just left of every popup number.
   */
  private Bitmap bmpPlus;
  /**
   * Times sign drawn between the multiplier and the halved score in doubled popups.
   */
  private Bitmap bmpTimes;

  /**
   * Refreshed from NPCManager every frame; its index lines up with isShowed and popupFrames.
   */
  public NPCCar[] npcShowScore;
  public boolean[] isShowed;
  /** 最后增加的分数 */
  private int[] appendScore;

  /** 分数X坐标 */
  private int appendscoreX;
  /** 分数Y坐标 */
  private int appendscoreY;
  /** 分数显示时间 */
  private long[] popupFrames = new long[20];

  /** 最高分 */
  private int highScore;

  /** 彩虹持续时间 */
  private int rainBowTime = 0;

  private static final float TEXTSIZE = 18;
  /**
   * Loop index of the NPC popup pass in onDraw.
   */
  private int index;
  /**
   * Next ImageScore index for an NPC popup, so popups drawn in the same frame use distinct
   * instances; after 9 it wraps back to 4.
   */
  private int popupSlot = 4;

  
  /**
   * Only stores the view and creates the paint; every bitmap stays null until onInitialization
   * runs.
   */
  public StateLayer(GameView gameView) {
    this.gameView = gameView;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }
  
  public void onInitialization(Context context) {
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/cubicfive.ttf"));
    // Text size follows the device scale so the font matches the scaled bitmaps.
    paint.setTextSize(TEXTSIZE * DeviceProfile.getInstance().getScale());
    paint.setColor(Color.YELLOW);
    
    // 将当前得分显示器图片进行按比例缩放
    Bitmap digitStrip = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_game_score_num);
    // Each bitmap is decoded and then scaled by the device screen matrix, so all sizes and digit
    // widths below are in screen pixels.
    digitStrip = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), digitStrip);
    Matrix m = new Matrix();
    m.reset();
    m.postScale(1.3f, 1.3f);
    // 当前得分显示数字的N位图初始化*
    scoreNumWidth = digitStrip.getWidth() / 10;
    // The strip holds ten equal-width digits side by side, so a tenth of its width is one digit; a
    // 300-pixel strip gives ten 30-pixel images.
    bmpScoreNum = ImgProc.SplitImage(digitStrip, scoreNumWidth, digitStrip.getHeight());
    
    npcScore = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_game_npcscore);
    npcScore = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), npcScore);
    npcScoreWidth = npcScore.getWidth() / 10;
    bmpNpcScore = ImgProc.SplitImage(npcScore, npcScoreWidth, npcScore.getHeight());
    bmpPlus = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_game_score_num_plus);
    bmpPlus = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpPlus);
    bmpTimes = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_game_score_num_x);
    bmpTimes = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpTimes);
    // 当前得分显示的X坐标.Y坐标
    scoreX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 76);
    // Design-space offsets scaled by the device scale, as for every position below.
    scoreY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 23);

    // 将最高得分模块的图片进行按比例缩放，
    digitStrip = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_game_highscore_num);
    digitStrip = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), digitStrip);

    // 最高得分数字位图的初始化*
    highScoreNumWidth = digitStrip.getWidth() / 10;
    bmpHighScoreNum = ImgProc.SplitImage(digitStrip, highScoreNumWidth, digitStrip.getHeight());
    // 最高分显示的X坐标,Y坐标
    highScoreX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 129);
    highScoreY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 9);

    // 将New位图通过按比例缩放进行 。
    bmpNew = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_over_new);
    bmpNew = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpNew);
    // 创造新记录的X坐标,Y坐标
    newX = highScoreX + highScoreNumWidth * 6;
    // newX is six digit widths right of highScoreX, just past six high-score digits, and the badge
    // shares that row.
    newY = highScoreY;

    // 记分条背景图片的按比例缩放
    bmpScoreBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_score_bg);
    bmpScoreBg = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpScoreBg);
    // 记分条背景图片的X坐标
    scoreBgX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 3);
    scoreBgY = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 3);
    // How far the score bar and everything on it moves up to leave the screen: its top offset plus
    // its height.
    scoreMoveOutSteps = scoreBgY + bmpScoreBg.getHeight();
    
    bmpSpeedBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_speed_bg);
    bmpSpeedBg = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSpeedBg);
    bmpSpeedShow1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_speed_show1);
    bmpSpeedShow1 = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSpeedShow1);
    bmpSpeedShow2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_speed_show2);
    bmpSpeedShow2 = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSpeedShow2);
    // 速度背景条的X坐标
    speedX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 3);
    // Gauge rows are measured up from the device's bottom edge, so the gauges hug the bottom on
    // any screen height.
    speedY = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 158);
    // 速度显示图1的起始X坐标
    speedShowX1 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 7);
    speedShowY1 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 119);
    // 速度显示图2的起始X坐标
    speedShowX2 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 8);
    speedShowY2 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 153);
    // 速度显示移出
    speedMoveOutSteps = speedX + bmpSpeedBg.getWidth();
    
    bmpFuelBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_fuel_bg);
    bmpFuelBg = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFuelBg);
    bmpFuelShow1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_fuel_show1);
    bmpFuelShow1 = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFuelShow1);
    bmpFuelShow2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_fuel_show2);
    bmpFuelShow2 = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFuelShow2);
    // 燃油条的X坐标
    fuelX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 277);
    fuelY = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 148);
    // 燃油显示图1的起始X坐标
    fuelShowX1 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 282);
    fuelShowY1 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 108);
    // 燃油显示图2的起始X坐标
    fuelShowX2 = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 282);
    fuelShowY2 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 143);
    // 燃油显示移出
    fuelMoveOutSteps = fuelX + bmpFuelBg.getWidth();
    
    // 小地图背景图像
    bmpSmallMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_small_map);
    bmpSmallMap = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpSmallMap);
    smallMapsX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 6);
    smallMapsY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 44);

    // 国旗位图
    bmpFlag = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_flag);
    bmpFlag = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFlag);
    flagX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 1);
    flagY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 30);
    
    imageScores = new ImageScore[10];
    imageScores[0] = new ImageScore(6, bmpHighScoreNum);
    imageScores[1] = new ImageScore(6, bmpScoreNum);
    // Slots 2 to 9 all share the NPC digit images.
    for (int i = 2; i < imageScores.length; i++) {
    // 消掉右车的分数保存在数组中，正常的2位数 + 一个字符，加倍的分数3位数+一个字符
      imageScores[i] = new ImageScore(2, bmpNpcScore);
    }
    // Read once here; the new-record test in onDraw compares against this value for the whole
    // race.
    highScore = CityProfile.getInstance().getHighScore(
        LoaderDatas.getInstance().getCurCity());
  }

  public void onDraw(Canvas canvas) {
  
    // Each frame moves a panel by a tenth of its travel, using integer division; with
    // speedMoveOutSteps 105 the step is 10, hiding stops at -110 after 11 frames, and showing adds
    // 10 for 11 frames back to 0.
    if (GameView.isGameFull) {
      // Only the speed offset is tested, so the fuel and score offsets move for the same number of
      // frames, each with a step from its own travel; a travel under moveOutFrame pixels gives a
      // step of 0 and that panel stays put.
      if (speedMoveOutPtr > -speedMoveOutSteps) {
        speedMoveOutPtr -= speedMoveOutSteps / moveOutFrame;
        fuelMoveOutPtr += fuelMoveOutSteps / moveOutFrame;
        scoreMoveOutPtr -= scoreMoveOutSteps / moveOutFrame;
      }
    } else {
      // Showing runs until the speed offset is no longer negative.
      if (speedMoveOutPtr < 0) {
        speedMoveOutPtr += speedMoveOutSteps / moveOutFrame;
        fuelMoveOutPtr -= fuelMoveOutSteps / moveOutFrame;
        scoreMoveOutPtr += scoreMoveOutSteps / moveOutFrame;
      }
    }
    // Source and destination widths are the same fraction of the map, so it is revealed left to
    // right without stretching; a 200-pixel map at 35 percent shows its leftmost 70 pixels.
    mapShowRectSrc = new Rect(0, 0, bmpSmallMap.getWidth() * getProgress() / 100, bmpSmallMap.getHeight());
    mapShowRectDst = new Rect(smallMapsX, smallMapsY + scoreMoveOutPtr, smallMapsX + bmpSmallMap.getWidth() * getProgress() / 100, smallMapsY + bmpSmallMap.getHeight() + scoreMoveOutPtr);

    canvas.drawBitmap(bmpSmallMap, mapShowRectSrc, mapShowRectDst, null);
    
    // Drawn after the map so the score bar lies on top of it.
    canvas.drawBitmap(bmpScoreBg, scoreBgX, scoreBgY + scoreMoveOutPtr, null);
    
    // A zero score resets the counter, so each new run counts up from 0.
    if(RoleManager.getInstance().getRoleCar().getScore() == 0) {
      tempScore = 0;
    }
    // The counter climbs by one per frame toward the real score; a jump from 40 to 50 shows over
    // ten frames.
    if (tempScore != RoleManager.getInstance().getRoleCar().getScore()) {
      tempScore++;
    }
    
    imageScores[1].drawScore(tempScore, scoreX, scoreY + scoreMoveOutPtr, canvas);
    
    // While the counted score beats the saved best, the high-score slot shows it as well, with the
    // New badge beside it.
    if (tempScore > highScore) {
      imageScores[0].drawScore(tempScore, highScoreX, highScoreY + scoreMoveOutPtr, canvas);
      canvas.drawBitmap(bmpNew, newX, newY + scoreMoveOutPtr, null);
    } else {
      imageScores[0].drawScore(highScore, highScoreX, highScoreY + scoreMoveOutPtr, canvas);
    }

    // Rainbow bonus shows +100 above the player car for 40 frames; on the 41st the counter resets
    // and the flag is cleared through RoleManager.
    if (RoleManager.getInstance().getIsShowRainBow()) {
      rainBowTime++;
      if (rainBowTime <= 40) {

        // Recomputed every frame so the popup follows the car.
        appendscoreX = RoleManager.getInstance().getRoleCar().getX();
        appendscoreY = RoleManager.getInstance().getRoleCar().getY() - bmpPlus.getHeight();
        canvas.drawBitmap(bmpPlus, appendscoreX, appendscoreY, null);
        // Three digits, since the bonus is 100.
        imageScores[2].setScore(100, 3);
        imageScores[2].drawScore(100, appendscoreX + bmpPlus.getWidth(), appendscoreY, canvas);
      } else {
        rainBowTime = 0;
        RoleManager.getInstance().setIsShowRainBow(false);
      }
    }

    // Three parallel arrays fetched every frame from NPCManager, all indexed by the same popup
    // slot.
    npcShowScore = NPCManager.getInstance().getNpcShow();
    isShowed = NPCManager.getInstance().getIsShow();
    appendScore = NPCManager.getInstance().getScoreList();

    int x;
    int y;
    int digits;

    // Goes through the 20 NPC popup slots that NPCManager supplies. popupFrames uses the same
    // indexing, so it must stay 20 long.
    for (index = 0; index < 20; index++) {
      // 判断是否需要显示
      if (npcShowScore[index] != null) {
        // A slot's frame counter advances only while it is flagged as shown.
        if (isShowed[index]) {
          popupFrames[index] = popupFrames[index] + 1;
        }

        x = npcShowScore[index].getX();
        // The popup sits one digit height above the car's top.
        y = npcShowScore[index].getY() - npcScore.getHeight();
        // A popup lasts up to 40 frames and only while its row is above 0 and more than 20 pixels
        // above the bottom; otherwise the else branch ends it early.
        if (popupFrames[index] <= 40 && isShowed[index]
            && y < DeviceProfile.getInstance().getDeviceHeight() - 20
            && y > 0) {

          // Doubled popups read +2×N, with N half the stored score: plus sign left of x, the 2 at
          // x, the times sign one digit width right, then N; a stored 300 shows +2×150.
          if (RoleManager.getInstance().getRoleCar().isDouble()) {
            // 显示分数加倍效果
            int halfDigits;
            // Digit count follows the halved value: 100 or more gives 3, anything less gives 2.
            if (appendScore[index] / 2 >= 100) {
              halfDigits = 3;
            } else {
              halfDigits = 2;
            }
            canvas.drawBitmap(bmpPlus, x - bmpPlus.getWidth(), y, null);
            imageScores[3].setScore(2, 1);
            imageScores[3].drawScore(2, x, y, canvas);
            canvas.drawBitmap(bmpTimes, npcScoreWidth + x, y, null);
            // Uses the current rotating slot; once it passes 9 it is reset to 4 first, and both
            // branches then draw the same.
            if (popupSlot < imageScores.length) {
              imageScores[popupSlot].setScore(appendScore[index] / 2, halfDigits);
              imageScores[popupSlot].drawScore(appendScore[index] / 2, npcScoreWidth
                  + x + bmpTimes.getWidth(), y, canvas);
              popupSlot++;
            } else { // 重新初始化为4
              popupSlot = 4;
              imageScores[popupSlot].setScore(appendScore[index] / 2, halfDigits);
              imageScores[popupSlot].drawScore(appendScore[index] / 2, npcScoreWidth
                  + x + bmpTimes.getWidth(), y, canvas);
              popupSlot++;
            }

          } else {
            // 显示分数显示的X = NPC的X -加号的宽度
            if (appendScore[index] >= 100 ) {
              digits = 3;
            }else {
              digits = 2;
            }
            // Normal popups read +N, the plus sign ending at x and the digits starting at x; a
            // stored 80 gets 2 digits, 150 gets 3.
            canvas.drawBitmap(bmpPlus, x - bmpPlus.getWidth(), y, null);
            if (popupSlot < imageScores.length) {
              imageScores[popupSlot].setScore(appendScore[index], digits);
              imageScores[popupSlot].drawScore(appendScore[index], x, y, canvas);
              popupSlot++;
            } else { // 重新初始化为4
              popupSlot = 4;
              imageScores[popupSlot].setScore(appendScore[index], digits);
              imageScores[popupSlot].drawScore(appendScore[index], x, y, canvas);
              popupSlot++;
            }
          }
        } else {
          // Clears the shared shown flag through NPCManager and resets the counter, so the slot is
          // ready for its next popup.
          NPCManager.getInstance().setIsShow(index, false);
          popupFrames[index] = 0;
        }
      }

    }

    // The flag sits at the revealed edge of the mini-map, since it is shifted by the same fraction
    // of the map width, and it rises with the score bar.
    canvas.drawBitmap(bmpFlag, flagX + bmpSmallMap.getWidth() * getProgress() / 100, flagY + scoreMoveOutPtr, null);
    
    // 游戏状态不为3时画速度和燃油显示
    if (gameView.getGameState() != GameView.GAMESTATE_PAUSE) {

      // Panels draw only outside pause, each offset by its slide pointer.
      canvas.drawBitmap(bmpSpeedBg, speedX + speedMoveOutPtr, speedY, null);
      
      canvas.drawBitmap(bmpFuelBg, fuelX + fuelMoveOutPtr, fuelY, null);

      // 速度显示
      speedShowRectSrc1 = new Rect(0,
                             bmpSpeedShow1.getHeight() - (bmpSpeedShow1.getHeight() 
                                   * (RoleManager.getInstance().getRoleCar().getSpeed() > 180 ? 180 : RoleManager.getInstance().getRoleCar().getSpeed())) / 180,
                             bmpSpeedShow1.getWidth(), bmpSpeedShow1.getHeight());
      // The first speed bar crops its top off in proportion to speed clamped to 180, so it fills
      // from the bottom; source and destination share the crop, so nothing stretches. At height
      // 120 and speed 90 the crop is 60 and the lower half shows.
      speedShowRectDst1 = new Rect(speedShowX1 + speedMoveOutPtr, 
                             speedShowY1 + bmpSpeedShow1.getHeight() - (bmpSpeedShow1.getHeight() 
                                   * (RoleManager.getInstance().getRoleCar().getSpeed() > 180 ? 180 : RoleManager.getInstance().getRoleCar().getSpeed())) / 180, 
                             speedShowX1 + bmpSpeedShow1.getWidth() + speedMoveOutPtr, 
                             speedShowY1 + bmpSpeedShow1.getHeight());
      canvas.drawBitmap(bmpSpeedShow1, speedShowRectSrc1, speedShowRectDst1, null);

      // The second bar shows speed above 180, clamped to 60 over a span of 60; speed 210 fills
      // half, and at or below 180 the rectangle has no height.
      speedShowRectSrc2 = new Rect(0,
                             bmpSpeedShow2.getHeight() - (bmpSpeedShow2.getHeight()
                                   * (RoleManager.getInstance().getRoleCar().getSpeed() > 180 
                                         ? (RoleManager.getInstance().getRoleCar().getSpeed() > 240 ? 60 : RoleManager.getInstance().getRoleCar().getSpeed() - 180)
                                         : 0)) / 60,
                             bmpSpeedShow2.getWidth(), bmpSpeedShow2.getHeight());
      speedShowRectDst2 = new Rect(speedShowX2 + speedMoveOutPtr, 
                             speedShowY2 + bmpSpeedShow2.getHeight() - (bmpSpeedShow2.getHeight()
                                   * (RoleManager.getInstance().getRoleCar().getSpeed() > 180 
                                         ? (RoleManager.getInstance().getRoleCar().getSpeed() > 240 ? 60 : RoleManager.getInstance().getRoleCar().getSpeed() - 180)
                                         : 0)) / 60, 
                             speedShowX2 + bmpSpeedShow2.getWidth() + speedMoveOutPtr, 
                             speedShowY2 + bmpSpeedShow2.getHeight());
      canvas.drawBitmap(bmpSpeedShow2, speedShowRectSrc2, speedShowRectDst2, null);
      
      // 燃油显示
      fuelShowRectSrc1 = new Rect(0,
                        bmpFuelShow1.getHeight() - (bmpFuelShow1.getHeight() 
                              * (RoleManager.getInstance().getRoleCar().getFuel() > 100 ? 100 : RoleManager.getInstance().getRoleCar().getFuel())) / 100,
                        bmpFuelShow1.getWidth(), bmpFuelShow1.getHeight());
      // The first fuel bar uses the same bottom-up crop, with fuel clamped to 100.
      fuelShowRectDst1 = new Rect(fuelShowX1 + fuelMoveOutPtr, 
                        fuelShowY1 + bmpFuelShow1.getHeight() - (bmpFuelShow1.getHeight() 
                              * (RoleManager.getInstance().getRoleCar().getFuel() > 100 ? 100 : RoleManager.getInstance().getRoleCar().getFuel())) / 100, 
                        fuelShowX1 + bmpFuelShow1.getWidth() + fuelMoveOutPtr, 
                        fuelShowY1 + bmpFuelShow1.getHeight());
      canvas.drawBitmap(bmpFuelShow1, fuelShowRectSrc1, fuelShowRectDst1, null);

      // The second fuel bar shows fuel above 100 over a span of 30; fuel 115 fills half.
      fuelShowRectSrc2 = new Rect(0,
                        bmpFuelShow2.getHeight() - (bmpFuelShow2.getHeight()
                              * (RoleManager.getInstance().getRoleCar().getFuel() > 100 ? (RoleManager.getInstance().getRoleCar().getFuel() - 100) : 0)) / 30,
                        bmpFuelShow2.getWidth(), bmpFuelShow2.getHeight());
      fuelShowRectDst2 = new Rect(fuelShowX2 + fuelMoveOutPtr, 
                        fuelShowY2 + bmpFuelShow2.getHeight() - (bmpFuelShow2.getHeight()
                              * (RoleManager.getInstance().getRoleCar().getFuel() > 100 ? (RoleManager.getInstance().getRoleCar().getFuel() - 100) : 0)) / 30, 
                        fuelShowX2 + bmpFuelShow2.getWidth() + fuelMoveOutPtr, 
                        fuelShowY2 + bmpFuelShow2.getHeight());
      canvas.drawBitmap(bmpFuelShow2, fuelShowRectSrc2, fuelShowRectDst2, null);
    }
  }

  /**
   * Whole percent of the route passed: tile rows passed on map 0 times 100 over the total line
   * count, truncated; 199 of 200 gives 99.
   */
  public int getProgress() {
    return MapsManager.getInstance().getPassTileRows(0) * 100 / RoleManager.getInstance().getTotalLineCount();
  }
  
  /**
   * No per-frame logic here; every animation step happens in onDraw.
   */
  @Override
  public void update() {
    
  }

  /**
   * Touch input is not handled; this always returns false.
   */
  public boolean onTouchEvent(float x, float y, int event) {
    
    return false;
  }

  /**
   * Key input is not handled; this always returns false.
   */
  public boolean onKeyEvent(int keyCode, int event) {
    
    return false;
  }

  /**
   * Ignores the value; onDraw reads the state from gameView instead.
   */
  public void setGameState(int gameState) {
    
  }

}
