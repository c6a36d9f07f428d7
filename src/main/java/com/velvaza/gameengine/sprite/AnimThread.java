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
	 * Public and not synchronized, yet run iterates it from another thread; the index loop rereads
	 * size on each pass, so it avoids concurrent-modification exceptions.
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
	
	public void registerObject(IRunnable iRunnable)
	{
		mListSprite.add(iRunnable);
	}
	
	/**
	 * 註销类别到数组
	 * 
	 * @param iRunnable
	 */
	public void unregisterObject(IRunnable iRunnable)
	{
		int i;
        i=mListSprite.indexOf(iRunnable);
      	  	
      	if(i!=-1)
      	{
      		mListSprite.remove(i);
      	}
	}
	
	public void clearArray()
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
				for(int i=0; i<mListSprite.size(); i++)
				{
					IRunnable runnable=mListSprite.get(i);
					
					// Only runnables whose getIsShow returns 0 are advanced.
					if(runnable.getIsShow()==0)
					{
						mListSprite.get(i).runAnim();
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
		
		while(retry)
		{
			try
			{
				// join only waits; it does not interrupt the worker, so this returns only after
				// something else ends the loop.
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
