/*
 * Draws the scrolling map through the MapsManager singleton. While the game runs, each update sets
 * the map's move speed from the player car's pixel speed. A restart resets the map.
 */
package com.velvaza.roadfighter.view.game.layer;

import android.content.Context;
import android.graphics.Canvas;

import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.maps.MapsManager;
import com.velvaza.roadfighter.view.game.GameView;

public class MapLayer implements ILayer {
    private GameView gameView = null;

    public MapLayer(GameView gameView) {
        this.gameView = gameView;
    }

    /**
     * Nothing is loaded here, since the map state lives in MapsManager.
     */
    @Override
	public void onInitialization(Context context) {
    }

    public void update() {
        if (gameView.getGameState() == GameView.GAMESTATE_RUNNING) {
            // Speed is fed only in RUNNING, so outside that state this layer does not change it.
            MapsManager.getInstance().setMoveSpeed(RoleManager.getInstance().getRoleCar().getPixSpeed());
        }
    }

    @Override
	public void onDraw(Canvas canvas) {
        MapsManager.getInstance().onDraw(canvas);
    }

    /**
     * Does the same reset that setGameState performs on RESTART.
     */
    public void restartGame() {
        MapsManager.getInstance().resetInitInfo();
    }

    @Override
	public boolean onKeyEvent(int keyCode, int keyEvent) {
		return false;
    }

    @Override
	public boolean onTouchEvent(float x, float y, int action) {
		return false;
    }

    @Override
	public void setGameState(int state) {
        if (gameView.getGameState() == GameView.GAMESTATE_RESTART)//========start game
        {
            MapsManager.getInstance().resetInitInfo();
        }
    }

}
