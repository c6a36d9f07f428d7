/*
 * Runs the cars on the road for one game view. It sets up the shared car material and the
 * singleton NPC and player-car managers. Each frame it decides whether the game has ended and
 * advances the cars according to the game state. It draws NPCs, then the player car, then the
 * starting NPC. Touches steer the player car unless they fall on the control buttons owned by the
 * view's CtrlLayer.
 */
package com.velvaza.roadfighter.view.game.layer;

import android.content.Context;
import android.graphics.Canvas;

import com.velvaza.roadfighter.model.LoaderDatas;
import com.velvaza.roadfighter.model.cars.NPCManager;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.startnpc.StartNPC;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.view.game.GameView;

public class CarLayer implements ILayer {
    private StartNPC startNPC = null;
    private GameView gameView = null;
    /**
     * City read at initialization; update passes it to CityProfile to unlock the next level when
     * the finish is reached.
     */
    private String cityName = null;

    public CarLayer(GameView gameView) {
        this.gameView = gameView;
    }

    public void onInitialization(Context context) {
        cityName = LoaderDatas.getInstance().getCurCity();
        CarMaterial carMaterial = CarMaterial.getInstance();
        // The material must be initialized before both managers receive it on the next two lines.
        carMaterial.onInitialization(context);

        RoleManager.getInstance().onInitialization(carMaterial);
        NPCManager.getInstance().onInitialization(carMaterial);

        // Both managers are reset here, so a new session starts from their initial info rather
        // than from values left by an earlier run.
        NPCManager.getInstance().resetInitInfo();
        RoleManager.getInstance().resetInitInfo();

        // Created last. onDraw, update and setGameState all call it, so onInitialization must run
        // before any of them.
        startNPC = new StartNPC();
    }

    public void onDraw(Canvas canvas) {
        NPCManager.getInstance().onDraw(canvas);
        RoleManager.getInstance().onDraw(canvas);
        startNPC.draw(canvas);
    }

    public boolean onKeyEvent(int keyCode, int keyEvent) {
        return false;
    }

    public boolean onTouchEvent(float x, float y, int action) {
        // Hit test against the pause button and full-screen switch rectangles from CtrlLayer.
        // Touches strictly inside either are not passed to RoleManager, while a touch exactly on
        // an edge still reaches the player car.
        if (x > gameView.getCtrlLayer().getImgBtPauseX() && x < gameView.getCtrlLayer().getImgBtPauseX() + gameView.getCtrlLayer().getImgBtPauseWidth()
                && y > gameView.getCtrlLayer().getImgBtPauseY() && y < gameView.getCtrlLayer().getImgBtPauseY() + gameView.getCtrlLayer().getImgBtPauseHeight()
                || (x > gameView.getCtrlLayer().getSwitchBtFullX() && x < gameView.getCtrlLayer().getSwitchBtFullX() + gameView.getCtrlLayer().getSwitchBtFullWidth()
                && y > gameView.getCtrlLayer().getSwitchBtFullY() && y < gameView.getCtrlLayer().getSwitchBtFullY() + gameView.getCtrlLayer().getSwitchBtFullHeight()))
            return false;
        RoleManager.getInstance().onTouchEvent(x, y, action);
        return false;
    }

    public void setGameState(int state) {
        // Branches on the view's current state read from gameView. RESTART resets NPCs, the player
        // car and the starting NPC. OVER saves the run through RoleManager.
        if (gameView.getGameState() == GameView.GAMESTATE_RESTART)//========start game
        {
            NPCManager.getInstance().resetInitInfo();
            RoleManager.getInstance().resetInitInfo();
            startNPC.resetInit();
        } else if (gameView.getGameState() == GameView.GAMESTATE_OVER)//=======game over
        {
            RoleManager.getInstance().saveOver();//Save the game data
        }
    }

    public void update() {
        // Fuel is checked before the end point. If fuel is 0 in the same frame the car passes the
        // finish, the game ends without unlocking the next level.
        if (gameView.getGameState() != GameView.GAMESTATE_OVER) {
            if (RoleManager.getInstance().getRoleCar().getFuel() <= 0) {
                gameView.setGameState(GameView.GAMESTATE_OVER);
                RoleManager.getInstance().getRoleCar().setSpeed(0);//stop the car once the fuel runs out
            } else {
                if (RoleManager.getInstance().isPassEndPoint()) {
                    gameView.setGameState(GameView.GAMESTATE_OVER);
                    RoleManager.getInstance().getRoleCar().setSpeed(0);
                    CityProfile.getInstance().unlockNextLevel(cityName);
                }
            }
        }
        // After game over, the player car and starting NPC stop updating while NPC traffic keeps
        // moving. In any other state, such as pause, none of these updates run.
        if (gameView.getGameState() == GameView.GAMESTATE_RUNNING) {
            RoleManager.getInstance().update();
            startNPC.update();
        }
        if (gameView.getGameState() == GameView.GAMESTATE_RUNNING || gameView.getGameState() == GameView.GAMESTATE_OVER) {
            NPCManager.getInstance().update();
        }
    }
}
