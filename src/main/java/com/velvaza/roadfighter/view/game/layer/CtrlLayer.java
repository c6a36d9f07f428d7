/*
 * Holds the in-game pause button and full-screen switch. It loads and scales their bitmaps and
 * draws them unless the game is paused. It turns touch events into a pause or a new value of
 * GameView.isGameFull. Its getters expose the button rectangles so CarLayer can keep those touches
 * from steering the player car.
 */
package com.velvaza.roadfighter.view.game.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.ui.button.SwitchButton;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.view.game.GameView;

public class CtrlLayer implements ILayer {
    private ImgButton imgBtPause = null;
    private SwitchButton switchBtFull = null;
    private GameView gameView = null;

    public CtrlLayer(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
	public void onInitialization(Context context) {
        {
            // Each bitmap is scaled by the device screen matrix. The position is scaled from base
            // layout coordinates by the device scale, so 228 and 3 land at the matching spot on
            // the current screen.
            Bitmap bmpPause = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_game_bt_pause);
            bmpPause = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpPause);
            Bitmap bmpPauseDown = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_game_bt_pause_down);
            bmpPauseDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpPauseDown);
            int x = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 228);
            int y = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 3);
            imgBtPause = new ImgButton(x, y, bmpPause, bmpPauseDown);
        }
        {
            Bitmap bmpOff = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_full_off);
            bmpOff = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpOff);
            Bitmap bmpOffDown = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_full_off_down);
            bmpOffDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpOffDown);
            Bitmap bmpOn = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_full_on);
            bmpOn = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpOn);
            Bitmap bmpOnDown = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_full_on_down);
            bmpOnDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpOnDown);
            // The switch sits at base x 274 on the same row as the pause button at 228.
            int x = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 274);
            int y = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 3);
            switchBtFull = new SwitchButton(x, y, bmpOn, bmpOnDown, bmpOff, bmpOffDown, false);
        }
    }

    public void update() 
    {
    }

    @Override
	public void onDraw(Canvas canvas) {
        // Both controls are hidden while paused, so neither is drawn over the pause state.
        if (gameView.getGameState() != GameView.GAMESTATE_PAUSE) {
            imgBtPause.onDraw(canvas);
            switchBtFull.onDraw(canvas);
        }
    }

    @Override
	public boolean onKeyEvent(int keyCode, int keyEvent) 
    {
		return false;
    }

    @Override
	public boolean onTouchEvent(float x, float y, int action) {
        // Down and move go to both buttons so each can track its pressed look. The pause or switch
        // decision is made only on release.
        if (action == MotionEvent.ACTION_DOWN) {
            imgBtPause.onTouchDown(x, y);
            switchBtFull.onTouchDown(x, y);
        } else if (action == MotionEvent.ACTION_MOVE) {
            imgBtPause.onTouchMove(x, y);
            switchBtFull.onTouchMove(x, y);
        } else if (action == MotionEvent.ACTION_UP) {
            // Pause is tested first. A release on it passes ACTION_UP to RoleManager, sets PAUSE
            // and returns true without consulting the switch.
            if (imgBtPause.onTouchUp(x, y)) {
                RoleManager.getInstance().setActionKey(action);
                gameView.setGameState(GameView.GAMESTATE_PAUSE);
                return true;
            } else
            if (switchBtFull.onTouchUpInIt(x, y)) {
                RoleManager.getInstance().setActionKey(action);
                if (switchBtFull.onTouchUp(x, y))
                    GameView.isGameFull = true;
                else
                    GameView.isGameFull = false;
                return true;
            }
        }
        return false;
    }

    @Override
	public void setGameState(int state) {
    }

    public float getImgBtPauseX() {
        return imgBtPause.x;
    }

    /**
     * Size comes from the pressed bitmap, which was scaled at initialization. These getters
     * therefore give screen pixels and need onInitialization to have run.
     */
    public float getImgBtPauseWidth() {
        return imgBtPause.bmpDown.getWidth();
    }

    public float getImgBtPauseY() {
        return imgBtPause.y;
    }

    public float getImgBtPauseHeight() {
        return imgBtPause.bmpDown.getHeight();
    }

    public float getSwitchBtFullX() {
        return switchBtFull.x;
    }

    /**
     * The switch size comes from its normal bitmap instead.
     */
    public float getSwitchBtFullWidth() {
        return switchBtFull.bmpNormal.getWidth();
    }

    public float getSwitchBtFullY() {
        return switchBtFull.y;
    }

    public float getSwitchBtFullHeight() {
        return switchBtFull.bmpNormal.getHeight();
    }
}
