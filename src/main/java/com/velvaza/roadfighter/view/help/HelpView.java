/*
 * Draws a help screen with a background, an OK button and two animated sprites, a car and a
 * finger, and closes the host activity when the button is released. Both sprites run the same
 * frame-counted cycle: hop up by hopHeight, hold about 30 frames, drop back, and rest 30 frames.
 * They then swing sideways on a sine of amplitude xToMove, pausing at each side, and hop again
 * once the swing is back at centre after both sides. The car starts only after waitFrame frames;
 * the finger starts at once.
 */
package com.velvaza.roadfighter.view.help;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.velvaza.gameengine.ui.button.ImgButton;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;

public class HelpView extends View
{
	private Bitmap bmpFinger;
	private Bitmap bmpCar;
	private Bitmap bmpButton;
	private Bitmap bmpButtonDown;
	private Bitmap bmpBgHelp;

	private ImgButton buttonOK;
	
	private int buttonX;
	private int buttonY;
	
	private int helpBgX;
	private int helpBgY;
	
	private int fingerX;
	private int fingerY;
	private int carX;
	private int carY;

	private int fingerLeftX;
	private int fingerRightX;
	private float carLeftX;
	private float carRightX;

	/**
	 * Swing amplitude in pixels; the left and right x limits below sit exactly this far either
	 * side of the rest x.
	 */
	private int xToMove;
	private int iFinger = 0;
	/**
	 * Pixels moved per frame while hopping; with a step of 2 and a hopHeight of 20, the rise takes
	 * 10 frames.
	 */
	private int stepFingerY = 0;
	
	/**
	 * True during the hop phase, false during the swing phase.
	 */
	private boolean directFingerUp = true;
	/**
	 * Set when the hop reaches its peak and kept set through the swing. Only the centre check
	 * after both sides clears it, which is what lets the end of the last pause send the sprite
	 * back to hopping.
	 */
	private boolean getFingerHigh = false;
	private boolean getFingerRight = false;
	private boolean getFingerLeft = false;
	
	private float stepFingerX;
	
	/*******小车*******/
	private int fingerChangeY;
	private int carChangeY;
	private int hopHeight;
	private boolean directCarUp = true;
	private int stepCarY = 0;
	private float stepCarX = 0;
	private boolean getCarHigh = false;
	private boolean getCarRight = false;
	private boolean getCarLeft = false;
	private int iCar = 0;
	/*******************/
	
	private final int waitFrame = 10;                 //车子的等待帧
	/**
	 * Counts every frame; until it reaches waitFrame, the car is drawn still at its rest position.
	 */
	private int curFrameWaitCar = 0;
	
	private int curFrameFingerHigh = 0;
	private int curFrameFingerLow = 0;
	private int curFrameCarHigh = 0;
	private int curFrameCarLow = 0;
	
	/**
	 * While set, each frame undoes the swing index increment, holding the sprite in place until
	 * the stop counter passes 30.
	 */
	private boolean isStopFinger = false;
	private int curFrameStopFinger = 0;
	private boolean isStopCar = false;
	private int curFrameStopCar = 0;
	
	public HelpView(Context context)
	{
		super(context);
		onInitialization(getContext());
	}
	
	/**
	 * Loads each bitmap and scales it to the device's screen matrix, converts the layout constants
	 * to device pixels, then derives the hop start y and the swing limits from the rest positions.
	 */
	private void onInitialization(Context context)
	{
		bmpBgHelp = BitmapFactory.decodeResource(getResources(), R.drawable.new_help_background);
		bmpBgHelp = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpBgHelp);
		
		bmpFinger = BitmapFactory.decodeResource(getResources(), R.drawable.new_help_finger);
		bmpFinger = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpFinger);
		
		bmpCar = BitmapFactory.decodeResource(getResources(), R.drawable.new_help_car);
		bmpCar = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpCar);
		
		bmpButton = BitmapFactory.decodeResource(getResources(), R.drawable.new_help_button);
		bmpButton = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpButton);
		
		bmpButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.new_help_botton_down);
		bmpButtonDown = Zoom.zoomBitmap(DeviceProfile.getInstance().getScreenMatrix(), bmpButtonDown);
		
		buttonX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 55);
		buttonY = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 379);
		
		buttonOK = new ImgButton(buttonX, buttonY, bmpButton, bmpButtonDown);
		
		helpBgX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 35);
		helpBgY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 67);
		
		fingerX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 143);
		fingerY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 310);
		
		carX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 143);
		carY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 270);
		
		hopHeight = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 20);
		
		xToMove = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 50);
		
		stepFingerY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 2);

		stepCarY = Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 2);
		
		fingerChangeY = fingerY;

		carChangeY = carY;
		
		fingerLeftX = fingerX - xToMove;
		fingerRightX = fingerX + xToMove;
		
		carLeftX = carX - xToMove;
		carRightX = carX + xToMove;
		
	}
	
	protected void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(bmpBgHelp, helpBgX, helpBgY, null);
		
		buttonOK.onDraw(canvas);
		
		curFrameWaitCar ++;
		
		if (curFrameWaitCar >= waitFrame)
		{
			
			if (directCarUp)                                                                            //小车跳跃
			{
				canvas.drawBitmap(bmpCar, carX, carChangeY, null);
				
				if (!getCarHigh)                                                                        //是否到达最高点
				{
					carChangeY -= stepCarY;
				}
				else
				{
					// At the peak the car holds until curFrameCarHigh reaches 30, then descends
					// step by step; once back at or below carY it counts rest frames instead.
					if (curFrameCarHigh >= 30 && carChangeY < carY)                                     //下降
					{
						carChangeY += stepCarY;
					}
					else if (curFrameCarHigh >= 30 && carChangeY >= carY)                               //到达最低点
					{
						curFrameCarLow ++;
					}
				}
				
				// Rising stops once the car is at least hopHeight above carY; curFrameCarHigh counts
				// the frames from then on.
				if (carChangeY <= carY - hopHeight)
				{
					getCarHigh = true;
					curFrameCarHigh ++;
				}
				
				// After 30 rest frames the car switches to swinging; the side flags and counters
				// are cleared, but getCarHigh stays true.
				if (curFrameCarLow >= 30 && getCarHigh)
				{
					directCarUp = false;
					getCarRight = false;
					getCarLeft = false;
					curFrameCarHigh = 0;
					curFrameCarLow = 0;
				}
			}
			else                                                                                      //小车摇摆对称性使用
			{
				// One swing spans 80 values of iCar: 20 gives +xToMove (right limit), 60 gives
				// -xToMove (left limit), and 0, 40 and 80 give the centre.
				stepCarX = (float) Math.sin(iCar++ * Math.PI / 40.0) * xToMove;
				
				canvas.drawBitmap(bmpCar, carX + stepCarX, carY, null);
				
				if (isStopCar)
				{
					// The post-increment lets 31 frames pass before the count exceeds 30. On
					// release the swing resumes, or, when the centre check has cleared getCarHigh,
					// the hop restarts from angle zero.
					if (curFrameStopCar ++ > 30)
					{
						isStopCar = false;
						curFrameStopCar = 0;
						if (!getCarHigh)
						{
							directCarUp = true;
							iCar = 0;
						}
					}
					else
					{
						iCar --;
					}
				}
				
				// Equality with a limit happens where the sine is plus or minus 1, so this marks
				// that side as visited and starts a pause there.
				if (carLeftX == carX + stepCarX)
				{
					getCarLeft = true;
					isStopCar = true;
				}
				else if (carRightX == carX + stepCarX)
				{
					getCarRight = true;
					isStopCar = true;
				}
				
				// Near centre after both sides have been visited, which first happens around iCar
				// 80, getCarHigh is cleared and a pause starts; the end of that pause switches
				// back to the hop.
				if (stepCarX <= 0.1f && stepCarX >= -0.1f && getCarLeft && getCarRight)
				{
					getCarHigh = false;
					isStopCar = true;
				}
			}
		}
		else
		{
			canvas.drawBitmap(bmpCar, carX, carY, null);
		}
		
		
		
		if (directFingerUp)
		{
			canvas.drawBitmap(bmpFinger, fingerX, fingerChangeY, null);
			
			if (!getFingerHigh)
			{
				fingerChangeY -= stepFingerY;
			}
			else
			{
				if (curFrameFingerHigh >= 30 && fingerChangeY < fingerY)
				{
					fingerChangeY += stepFingerY;
				}
				else if (curFrameFingerHigh >= 30 && fingerChangeY >= fingerY)
				{
					curFrameFingerLow ++;
				}
			}
			
			if (fingerChangeY <= fingerY - hopHeight)
			{
				getFingerHigh = true;
				curFrameFingerHigh ++;
			}
			
			if (curFrameFingerLow >= 30 && getFingerHigh)
			{
				directFingerUp = false;
				getFingerRight = false;
				getFingerLeft = false;
				curFrameFingerHigh = 0;
				curFrameFingerLow = 0;
			}
		}
		else
		{
			stepFingerX = (float) Math.sin(iFinger++ * Math.PI / 40.0) * xToMove;
			
			canvas.drawBitmap(bmpFinger, fingerX + stepFingerX, fingerY, null);
			
			if (isStopFinger)
			{
				if (curFrameStopFinger ++ > 30)
				{
					isStopFinger = false;
					curFrameStopFinger = 0;
					if (!getFingerHigh)
					{
						directFingerUp = true;
						iFinger = 0;
					}
				}
				else
				{
					iFinger --;
				}
			}

			if (fingerLeftX == fingerX + stepFingerX && !getFingerLeft)
			{
				getFingerLeft = true;
				isStopFinger = true;
			}
			else if (fingerRightX == fingerX + stepFingerX && !getFingerRight)
			{
				getFingerRight = true;
				isStopFinger = true;
			}
			
			if (stepFingerX <= 0.1f && stepFingerX >= -0.1f && getFingerLeft && getFingerRight)
			{
				getFingerHigh = false;
				isStopFinger = true;
			}
		}

		// Requesting another draw from inside onDraw keeps the view redrawing continuously; all
		// timings are counted in drawn frames.
		invalidate();
	}

	/**
	 * Down and move go to the button so it can track the press. On up, if the button reports a
	 * click, the activity gets RESULTCODE_STARTVIEW and finishes. Returning true keeps the rest of
	 * each gesture coming here.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		final float clickX = event.getX();
		final float clickY = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			buttonOK.onTouchDown(clickX, clickY);
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			buttonOK.onTouchMove(clickX, clickY);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (buttonOK.onTouchUp(clickX, clickY))
			{
				Activity activity = (Activity) getContext();
				activity.setResult(HelpActivity.RESULTCODE_STARTVIEW);
				activity.finish();
			}
		}
		return true;
	}
	
}
