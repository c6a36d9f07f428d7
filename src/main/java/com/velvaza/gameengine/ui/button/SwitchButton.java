/*
 * On/off switch with four bitmaps, a plain one and a pressed one for each state. A press inside
 * the bounds shows the pressed image of the current state and sets touchState. A release inside
 * after such a press flips currentState, and every release clears touchState and shows the plain
 * image of the resulting state. Every touch-down and touch-up method returns currentState after
 * handling the event.
 */
package com.velvaza.gameengine.ui.button;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class SwitchButton extends BaseButton{
	/**
	 * 打开状态
	 */
	private Bitmap bmpOn;
	
	/**
	 * 打开时点下状态
	 */
	private Bitmap bmpOnDown;
	
	/**
	 * 关闭状态
	 */
	private Bitmap bmpOff;
	
	/**
	 * 关闭时点下状态
	 */
	private Bitmap bmpOffDown;
	
	/**
	 * 当前未触发onTouchUp 调用"UpInIt"系列状态
	 */
	private boolean touchState;
	
	/**
	 * 当前状态
	 */
	private boolean currentState;
	
	private Bitmap bmpShow;
	
	public SwitchButton(float x, float y, Bitmap bmpOn,Bitmap bmpOnDown, Bitmap bmpOff, Bitmap bmpOffDown,boolean defaultState){
		super(x,y,bmpOff);
		
		// This replaces the bmpOff passed to super, so every hit test and the onDraw check use the
		// on bitmap's size.
		this.bmpNormal = bmpOn;
		
		this.bmpOn = bmpOn;
		this.bmpOnDown = bmpOnDown;
		this.bmpOff = bmpOff;
		this.bmpOffDown = bmpOffDown;

		if(defaultState){
			currentState = true;
			bmpShow = bmpOn;
			
		}else{
			currentState = false;
			bmpShow = bmpOff;
		}
		
		this.touchState = false;
	}
	
	/**
	 * 引发点下事件
	 */
	final public boolean onTouchDown(float x, float y) {
		if (super.onTouch(x, y)) {
			if(currentState){
				bmpShow = bmpOnDown;
			}else{
				bmpShow = bmpOffDown;
			}
			touchState = true;
		} else {
			touchState = false;
		}

		return currentState;
	}

	/**
	 * 引发抬起事件
	 * @return 			当前状态
	 */
	final public boolean onTouchUp(float x, float y) {
		if (super.onTouch(x, y) && touchState) {
			currentState = !currentState;
			if(currentState){
				bmpShow = bmpOn;
			}else{
				bmpShow = bmpOff;
			}
		} else {
			if(currentState){
				bmpShow = bmpOn;
			}else{
				bmpShow = bmpOff;
			}
		}
		touchState = false;
		
		return currentState;
	}

	/**
	 * 引发移动事件
	 */
	public void onTouchMove(float x, float y) {
		if (super.onTouch(x, y) && touchState) {
			if(currentState){
				bmpShow = bmpOnDown;
			}else{
				bmpShow = bmpOffDown;
			}
		} else {
			if(currentState){
				bmpShow = bmpOn;
			}else{
				bmpShow = bmpOff;
			}
		}
	}
	
	/**
	 * 返回是否抬起事件应该引发Button
	 */
	final public boolean onTouchUpInIt(float x, float y) {
		// Lets a caller ask whether a release will toggle before calling onTouchUp, since
		// onTouchUp clears touchState.
		return super.onTouch(x, y) && touchState;
	}


	/**
	 * The zoom variants trim fractions of the width from the left and right of the hit area. They
	 * show no pressed image; a toggle shows the new state's image.
	 */
	final public boolean onTouchDown(float x, float y, float zoomxl, float zoomxr) {
		// For a 100-pixel-wide bitmap, zoomxl 0.2 and zoomxr 0.1 accept x strictly between this.x
		// + 20 and this.x + 90.
		if (this.x + bmpNormal.getWidth() * zoomxl < x
				&& x < this.x + bmpNormal.getWidth() - bmpNormal.getWidth() * zoomxr && this.y < y
				&& y < this.y + bmpNormal.getHeight()) {
			touchState = true;
		} else {
			touchState = false;
		}

		return currentState;
	}
	final public boolean onTouchUp(float x, float y, float zoomxl, float zoomxr) {
		if (this.x + bmpNormal.getWidth() * zoomxl < x
				&& x < this.x + bmpNormal.getWidth() - bmpNormal.getWidth() * zoomxr && this.y < y
				&& y < this.y + bmpNormal.getHeight() && touchState) {
			// setState updates bmpShow together with currentState, so the shown image always
			// matches the new state.
			setState(!currentState);
		}
		
		touchState = false;
		
		return currentState;
	}
	
	final public void setState(boolean on){
		currentState = on;
		if(currentState){
			bmpShow = bmpOn;
		}else{
			bmpShow = bmpOff;
		}
	}
	
	public void onDraw(Canvas canvas){
		if(bmpNormal!=null){
			canvas.drawBitmap(bmpShow, x, y, null);
		}
	}
}
