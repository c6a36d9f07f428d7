package com.velvaza.roadfighter.view.worldmap.cityinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.velvaza.gameengine.util.Zoom;

/**
 * Base for the city info panels. xPanel and yPanel are the panel origin, and the offset is added
 * at draw time.
 */
public abstract class Panel {
	protected Context context;
	protected Bitmap bmpPanelBG;
	protected int xPanel;	protected int yPanel;
	protected int xOffset;
	protected int yOffset;
	
	public void onInitialization(Context context){
		this.context = context;
	}
	
	public final float getLeft(){
		return xPanel;
	}
	public final float getTop(){
		return yPanel;
	}
	public float getRight(){
		// Gives 0 when there is no background, not the origin.
		return bmpPanelBG!=null?(xPanel + bmpPanelBG.getWidth()):0;
	}
	public float getBottom(){
		return bmpPanelBG!=null?(yPanel + bmpPanelBG.getHeight()):0;
	}
	public final void appendOffset(int x, int y){
		xOffset += x;  yOffset += y;
	}
	public final void setOffset(int x, int y){
		xOffset = x;  yOffset = y;
	}
	
	public void onDraw(Canvas canvas){
		canvas.drawBitmap(bmpPanelBG, xOffset + xPanel, yOffset + yPanel, null);
	}
	public abstract void update();
	/**
	 * Decodes a drawable resource and scales it with the given matrix.
	 */
	public final Bitmap getZoomBitmap(Matrix matrix,int id) {
		return Zoom.zoomBitmap(matrix, BitmapFactory.decodeResource(context.getResources(), id));
	}
}
