/*
 * Common lifecycle for a game screen layer: one-time setup with a context, per-frame update and
 * draw, input and state changes.
 */
package com.velvaza.roadfighter.view.game.layer;

import android.content.Context;
import android.graphics.Canvas;

public interface ILayer {

    public void onInitialization(Context context);

    public void update();

    public void onDraw(Canvas canvas);

    public boolean onKeyEvent(int keyCode, int keyEvent);

    public boolean onTouchEvent(float x, float y, int action);

    public void setGameState(int state);
}
