package com.velvaza.gameengine.sprite;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps every registered IRunnable on one background thread, once every mDurationTime
 * milliseconds.
 */
public class AnimThread implements Runnable
{
	/**
	 * Public; the methods below and the loop in run change and read it only while holding this
	 * AnimThread's lock.
	 */
	public List<IRunnable> mListSprite = new ArrayList<IRunnable>(); 	
	
	private boolean mIsRunning;
	private Thread mThread;
	private long mDurationTime=100;
		
	public AnimThread()
	{				
		// A Thread can be started only once, so this AnimThread cannot restart after it stops.
		mThread = new Thread(this);		
	}
	
	public AnimThread(long durationTime)
	{
		mDurationTime=durationTime;
		
		mThread = new Thread(this);
	}
	
	public synchronized void registerObject(IRunnable iRunnable)
	{
		mListSprite.add(iRunnable);
	}
	
	/**
	 * 註销类别到数组
	 * 
	 * @param iRunnable
	 */
	public synchronized void unregisterObject(IRunnable iRunnable)
	{
		int i;
        i=mListSprite.indexOf(iRunnable);
      	  	
      	if(i!=-1)
      	{
      		mListSprite.remove(i);
      	}
	}
	
	public synchronized void clearArray()
	{
		mListSprite.clear(); 
	}
	
	/**
	 * 執行緒執行
	 */
	public void run()
	{
		while (!Thread.currentThread().isInterrupted())	
		{
			try
			{
				synchronized(this)
				{
					for(int i=0; i<mListSprite.size(); i++)
					{
						IRunnable runnable=mListSprite.get(i);
						
						// Only runnables whose getIsShow returns 0 are advanced.
						if(runnable.getIsShow()==0)
						{
							mListSprite.get(i).runAnim();
						}
					}
				}
				
				Thread.sleep(mDurationTime);
			}
			catch(InterruptedException interruptedException)
			{
				// Sets the flag again because sleep cleared it, which ends the while loop.
				Thread.currentThread().interrupt();
			}
		}
		
		mIsRunning = false;
	}
	
	public void setDuration(long duration)
	{
		mDurationTime = duration;
	}
	/**
	 * 启动
	 */
	public void start()
	{
		if (!mIsRunning)
		{
			mThread.start();
			
			mIsRunning = true;
		}
	}
	
	/**
	 * 停止
	 */
	public void stop()
	{
		boolean retry = true;
		
		mThread.interrupt();
		
		while(retry)
		{
			try
			{
				// The interrupt above ends the worker's loop; join waits for it to finish.
				mThread.join();
				
				mIsRunning = false;
				
				retry = false;
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
