/*
 * Animated sprite that plays a sequence of bitmaps and can drift by a fixed offset. mArrayImage
 * holds the bitmaps, mArrayFrame lists indices into it in play order, and mCurrentFrame indexes
 * mArrayFrame. When both arrays are set, each frame change resizes the box to the bitmap being
 * shown. When built with an AnimThread, the sprite registers itself, and that thread calls runAnim
 * each tick; runAnim notifies the frame listeners, advances the frame after startPlay, and applies
 * the offset when moving is on.
 */
package com.velvaza.gameengine.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.velvaza.gameengine.animation.IFrameListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画精灵图
 *
 */
public abstract class Sprite  
	extends ModelObject implements IRunnable
{
	//未使用
	public static final int STATE_UNUSED	= 1;
	//使用中
	public static final int STATE_USING		= 2;
	//等待销毁
	public static final int STATE_ENDUSED	= 3;
	//已销毁
	public static final int STATE_DESTROY	= 4;
		
	private boolean mLoop = false; //是否循环播放；
	private boolean mMove = false; //是否移动；
	
	//显示桢的资源图
	private Bitmap[] mArrayImage;
	//显示桢的相应的顺序
	private int[] mArrayFrame;
	
	private int mCurrentFrame;
	
	private boolean mIsStartPlay;
	private List<IFrameListener> mFrameListeners = null;
	
	private Point mOffset;
	
	public boolean mIsVisible;
	/**
	 * Set to STATE_UNUSED by initSetting; this class only stores and returns it.
	 */
	protected int mCurrentState;
	//临时使用参数
	protected int mUsedTimes;
	
	/**
	 * Starts at 0, the value AnimThread requires before calling runAnim, so a registered sprite
	 * animates until setIsShow gives another value.
	 */
	private int mIsShow;
	
	public Sprite(int id)
	{		
		this.setID(id);
		
		// Created in both constructors so the offset getters and nextPosition never see null.
		mOffset = new Point(0, 0);
		mFrameListeners = new ArrayList<IFrameListener>();		

		initSetting();
	}	
	
	public Sprite(int id, AnimThread animThread)
    {	
		this.setID(id);
		
		mOffset = new Point(0, 0);
		mFrameListeners = new ArrayList<IFrameListener>();
		
		initSetting();
		
		// Registering here means the sprite is ticked on AnimThread's thread from construction on,
		// before any subclass constructor body has run.
		animThread.registerObject(this);
	}
	
	/**
	 * 初始化
	 */
	private void initSetting()
	{
		//设置显示
		mIsVisible = true;
		
		//状态
		mCurrentState = STATE_UNUSED;
		
		//设置参数
		mUsedTimes = 0;
	}

	/**
	 * 精灵图绘制
	 */	
	public void onDraw(Canvas canvas)
	{	
		try
		{
			if (mIsVisible)
			{
				if(mArrayImage!=null || mArrayFrame!=null)
				{
					// The bitmap is looked up through the frame order: with frames {2, 0} and
					// mCurrentFrame 0, image 2 is drawn. A bad index throws and is caught below,
					// so nothing is drawn for that call.
					Bitmap bitmap = mArrayImage[mArrayFrame[this.mCurrentFrame]];
					
					if(bitmap!=null)
					{
						canvas.drawBitmap(bitmap, this.getLeft(), this.getTop(), null);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	public void onDraw(Canvas canvas, Paint paint)
	{
		try
		{
			if (mIsVisible)
			{
				if(mArrayImage!=null || mArrayFrame!=null)
				{
					Bitmap bitmap = mArrayImage[mArrayFrame[this.mCurrentFrame]];
					
					if(bitmap!=null)
					{
						canvas.drawBitmap(bitmap, this.getLeft(), this.getTop(), paint);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * @param imgArray
	 * @param isSetAllFrame
	 */
	public void setArrayImage(Bitmap[] imgArray, boolean isSetAllFrame)
	{
		this.mArrayImage = imgArray;
		
		// Sizes the box from the first bitmap; a null or empty array leaves the size unchanged.
		if(imgArray!=null && imgArray.length>0)
		    this.setSize(imgArray[0].getWidth(), imgArray[0].getHeight());
		
		if(isSetAllFrame)
		{
		    this.setPlayAllFrameAry();
		}
	}
	
	/**
	 * @param imgArray
	 * @param frames
	 */
	public void setArrayImage(Bitmap[] imgArray, int[] frames)
	{
		this.setArrayImage(imgArray, false);
		this.setPlayFrameAry(frames);
	}
	
	/**
	 * @return 精灵图资源总数
	 */
	public int getImageCount()
	{
		return this.mArrayImage == null ? 0:this.mArrayImage.length;
	}
	
	/**
	 * @param frames
	 */
	public void setPlayFrameAry(int[] frames)
	{
		// Passing the same array instance again is ignored, so playback is not rewound to frame 0.
		if (frames!=null && this.mArrayFrame != frames)
		{
			this.mArrayFrame = frames;		
			this.setCurrentFrame(0);
		}
	}
	
	/**
	 * 播放所有帧
	 */
	public void setPlayAllFrameAry()
	{
		int imgCount = this.getImageCount();
		
		if (imgCount == 0) 
			return;
		
		// Identity order: 3 images give frames {0, 1, 2}.
		int[] frameAry = new int[imgCount];
		
		for (int i = 0; i < frameAry.length; i++) {
			frameAry[i] = i;
		}
		
		this.setPlayFrameAry(frameAry);
	}
	
	public int getFrameCount()
	{
		return this.mArrayFrame == null ? 0:this.mArrayFrame.length;
	}
	
	/**
	 * @param indexFrame
	 */
	public void setCurrentFrame(int indexFrame)
	{
		this.mCurrentFrame = indexFrame;
		
		// The size follows the bitmap now shown, keeping the edges that the rel flags anchor.
		if(mArrayImage!=null && mArrayFrame!=null)
		    this.setSize(this.mArrayImage[this.mArrayFrame[this.mCurrentFrame]].getWidth(), this.mArrayImage[this.mArrayFrame[this.mCurrentFrame]].getHeight());
	}
	public int getCurrentFrame()
	{
		return this.mCurrentFrame;
	}	
	
	public void setOffsetX(int offsetX)
	{
		this.mOffset.x = offsetX;
	}
	
	public void setOffsetY(int offsetY)
	{
		this.mOffset.y = offsetY;
	}
	
	public void setOffset(int offsetX,int offsetY)
	{
		this.mOffset.x = offsetX;
		this.mOffset.y = offsetY;
	}
	
	public int getOffsetX()
	{
		return this.mOffset.x;
	}
	public int getOffsetY()
	{
		return this.mOffset.y;
	}
	public Point getOffset()
	{
		return mOffset;
	}
	
	
	/**
	 * 动画移动处理
	 * 
	 * @param x 移动的X坐标
	 * @param y 移动的Y坐标
	 */
	public void moveTo(int x, int y)
	{
		// Setting left and then top keeps width and height, unlike setRect.
		setLeft(x);
		setTop(y);
	}
	
	/**
	 * @param b
	 */
	public void setIsMove(boolean b)
	{
		this.mMove = b;
	}
	
	public boolean getIsMove()
	{
		return this.mMove;
	}
	
	protected void currentFrame()
	{
		for(int i = 0; i<this.mFrameListeners.size(); i++)
		{	
			this.mFrameListeners.get(i).currentFrame(this.getID(), this.mCurrentFrame);
		}
	}
	
	public void nextFrame()
	{
		try
		{
			this.mCurrentFrame++;
			
			// Past the end, looping wraps to 0 and otherwise the last frame holds: with 3 frames
			// at index 2, the increment gives 3, which becomes 0 or goes back to 2.
			if (this.mCurrentFrame > this.mArrayFrame.length - 1)
			{
				if (!this.mLoop)
				    this.mCurrentFrame = this.mArrayFrame.length - 1;
				else
				    this.mCurrentFrame = 0;
			}
			
			if(mArrayImage!=null && mArrayFrame!=null)
			    this.setSize(this.mArrayImage[this.mArrayFrame[this.mCurrentFrame]].getWidth(), this.mArrayImage[this.mArrayFrame[this.mCurrentFrame]].getHeight());
			
			// Hook that is empty here and runs after every advance and resize.
			this.updateNextFrame();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void updateNextFrame()
	{
		
	}
	
	public void nextPosition()
	{
		// Adds the offset on each call: an offset of (3, -2) moves the sprite 3 right and 2 up per
		// tick, keeping its size.
		this.setLocation(this.getLeft()+mOffset.x, this.getTop()+mOffset.y);
	}
	
	/**
	 * @param loop
	 */
	public void setLoop(boolean loop)
	{
		this.mLoop = loop;
	}
	
	/**
	 * @param iFrameListener
	 */
	public void setFrameListener(IFrameListener iFrameListener)
	{
		// Listeners accumulate; null is skipped, and adding the same listener again makes it
		// notified twice.
		if(iFrameListener!=null)
		    this.mFrameListeners.add(iFrameListener);
	}
	
	public void startPlay()
	{
		// Rewinds to the first entry of the frame order before playback begins.
		this.setCurrentFrame(0);
		this.mIsStartPlay = true;
	}

	public void stopPlay()
	{
		this.mIsStartPlay = false;
	}
	
	public void runAnim()
	{
		try
		{			
			// Listeners are told the frame shown so far, before this tick advances it.
			currentFrame();
			
			if(mIsStartPlay) nextFrame();
			if(mMove) nextPosition();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * @param state
	 */
	public void setState(int state)
	{
		mCurrentState = state;
	}
	public int getState()
	{
		return mCurrentState;
	}
	
	/**
	 * @param t
	 */
	public void setUsedTimes(int t)
	{
		mUsedTimes = t;
	}
	public int getUsedTimes()
	{
		return mUsedTimes;
	}
	
	public void setIsShow(int show)
	{
		this.mIsShow = show;
	}
	public int getIsShow()
	{
		return this.mIsShow;
	}	
	
	/**
	 * 回收图片
	 * @param image
	 */
	public void recycle(Bitmap image)
	{
		if(image!=null)
		{
			if(!image.isRecycled())
			{
				// Frees the bitmap's pixels, so it must not be drawn afterward; the null and
				// isRecycled checks make repeat calls do nothing.
				image.recycle();
				
				System.gc();
			}
		}
	}
}
