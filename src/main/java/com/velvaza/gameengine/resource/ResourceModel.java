/*
 * Runs resource loading on a new thread and reports to one IProgressListener. startLoad spawns a
 * thread whose run calls ResourcesDatas, which is empty here. Subclasses set totalProgress,
 * currentProgress and failInfo, then report either directly through progressChange on the loading
 * thread, or by sending codes 0, 1 or 2 to mHandler, which calls the listener on the thread that
 * built the model.
 */
package com.velvaza.gameengine.resource;

import android.os.Handler;
import android.os.Message;

public class ResourceModel implements Runnable
{
	
	private IProgressListener mProgressListener;
	
	protected int currentProgress;
	
	protected int totalProgress;
	
	protected String failInfo;
	
	public void startLoad()
	{
		new Thread(this).start();
	}
	
	/**
	 * 释放线程
	 */
	public void freeThread()
	{
		
	}

	/**
	 * 释放图片资源
	 */
	public void freeResource()
	{
		
	}
	
	public void setProgressListener(IProgressListener progressListener)
	{
		this.mProgressListener = progressListener;
	}
	
	/**
	 * 线程的运行
	 */
	public void run() 
	{	
		ResourcesDatas();
	}
	
	/**
	 * 模式匹配进度
	 * @param flag 模式标志，0为显示加载进度 1为显示加载成功，2为加载失败
	 */
	protected final void progressChange(int flag)
	{
		switch(flag)
		{
		case 0:
			this.mProgressListener.currentProgress(this.totalProgress, this.currentProgress);
			break;
		case 1:
			this.mProgressListener.loadingOver(this.totalProgress);
			break;
		case 2:
			this.mProgressListener.loadingFail(this.currentProgress, this.failInfo);
		}
	}
	
	/**
	 * 加载资源和显示加载资源的进度（需要子类重载）
	 */
	public void ResourcesDatas()
	{
		//可以加载资源
	}
	/**
	 * Handler with no argument binds to the constructing thread's Looper, so the model must be
	 * created on a thread that has one; messages sent from the loader are handled there.
	 */
	protected Handler mHandler = new Handler()
    {	
		@Override
		public void handleMessage(Message msg) 
		{
			if(mProgressListener!=null)
			{
				switch(msg.what)
		    	{
		    		case 0:
		    			
		    			mProgressListener.currentProgress(totalProgress, currentProgress);	
		    			break;
		    		case 1:
		    			
		    			mProgressListener.loadingOver(totalProgress);
		    			break;
		    		case 2:
		    			
		    			mProgressListener.loadingFail(currentProgress, failInfo);
		    			break;
		    	}
			}			
		}
    };
}
