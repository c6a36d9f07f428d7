package com.velvaza.gameengine.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Sound的主要控制类
 */
public class SoundPlayer
{
	//音效类
	public static final int TYPE_ALL		= 0;
	public static final int TYPE_MUSIC		= 1;
	public static final int TYPE_SDDS		= 2;
	
	private int mVolume;
	private Context mContext;
	
	private boolean mLoop;
	private MediaPlayer mMediaPlayer;
	/**
	 * Static, so turning sound on or off for one SoundPlayer affects every instance. It starts
	 * false, so nothing plays until setIsOnOff(true) is called.
	 */
	private static boolean mIsOnOff;
	private int mResId;
	
	public SoundPlayer(Context context, int type)
	{
		mContext=context;
		
		mLoop = false;
		
		// Stored on a 0 to 100 scale and converted logarithmically to a 0 to 1 gain in setVolume.
		mVolume = 100;
	}
	
	public MediaPlayer getPlayer()
	{
		return mMediaPlayer;
	}
	
	public boolean setResId(int resid)
	{
		boolean status = false;
		
		try
		{
			mResId= resid;
			
			status = true;
		}
		catch (Exception e)
		{
			status=false;
			e.printStackTrace();
		}
		return status;
	}

	public void startPlay()
	{		
		startPlay(mResId);
	}
	
	public void startPlay(int resid)
	{
		try
        {		
			// When sound is off the request is dropped and any current player keeps going.
			if(mIsOnOff)
			{
	        	//释放
	        	freeMusic();
				
				//播放
				mMediaPlayer = MediaPlayer.create(mContext, resid);
				
				mMediaPlayer.setLooping(mLoop);
				
				// Applied after create, so the stored mVolume reaches the new player.
				setVolume(mVolume);
				
				mMediaPlayer.start();	
	        }
		}
        catch (Exception e)
        {			
			e.printStackTrace();
		}
	}
	
	public void freeMusic()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			
			mMediaPlayer.release();
			
			mMediaPlayer = null;
		}
	}
	
	public void pauseMusic()
	{
		if(mMediaPlayer!=null)
		{
			mMediaPlayer.pause();
		}
	}
	
	public void stopMusic()
	{
		if(mMediaPlayer!=null)
		{
			mMediaPlayer.stop();
		}
	}
	
	/**
	 * Kept in mVolume, so a call made before playback applies to the next player.
	 */
	public void setVolume(int vol)
	{
		mVolume = vol;
		
		if(mMediaPlayer!=null)
		{
			// Maps 0 to 100 onto log10 of 1 to 10: 0 gives 0.0, 50 about 0.74 and 100 gives 1.0,
			// MediaPlayer's 0 to 1 range.
			mMediaPlayer.setVolume((float)Math.log10(1 + vol * 0.09), (float)Math.log10(1 + vol * 0.09));
		}
	}
	
	public void setIsOnOff(boolean isOnOff)
	{
		SoundPlayer.mIsOnOff = isOnOff;
	}

	public void setLoop(boolean b)
	{
		mLoop = b;
	}	
}
