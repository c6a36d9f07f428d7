/*
 * Plays one looping background track through a single static MediaPlayer shared by the process.
 * onPlay releases any current player through onStop before creating a new one, so at most one
 * track plays. onPause, onContinue and setVolume act on that player and do nothing once onStop has
 * released it and set it to null.
 */
package com.velvaza.gameengine.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MusicMager
{
	//测试用LOG标示
	private static final String TAG		= "DMS_MusicMager";
	
	//循环播放音乐创建队像	
	static private MediaPlayer mMediaPlayer;
	
	//手机管理最大音量
	static public int mMaxVolume;

	//开始音乐
	static public void onPlay(Context context, int id)
	{
		// A failure, such as create returning null for a bad id, is swallowed and leaves no track
		// playing.
		try
		{
			//释放音乐
			onStop();	

			mMediaPlayer = MediaPlayer.create(context, id);	
			
			// 循环播放
			mMediaPlayer.setLooping(true);
			
			mMediaPlayer.start();
		}
		catch (Exception e)
		{
		}
	}
	
	//开始音乐
	static public void onPlay(Context context, int id, int vol)
	{
		try
		{
			//释放音乐
			onStop();	

			mMediaPlayer = MediaPlayer.create(context, id);	
			
			// 循环播放
			mMediaPlayer.setLooping(true);
			
			mMediaPlayer.start();
			
			// vol is on a 0 to 10 scale: 7 becomes a gain of 0.7 on both channels.
			setVolume((float)vol/10);
		}
		catch (Exception e)
		{
		}
	}	
	
	static public void setVolume(float vol)
	{
		if(mMediaPlayer!=null)
		{
			mMediaPlayer.setVolume(vol, vol);
		}
	}

	//恢复音乐
	static public void onContinue()
	{
		if(mMediaPlayer!=null)
		{
			if (!mMediaPlayer.isPlaying())
			{
				mMediaPlayer.start();
			}
		}
	}
	
	//暂停音乐
	static public void onPause()
	{
		if (mMediaPlayer!=null)
		{
			if (mMediaPlayer.isPlaying())
			{
				mMediaPlayer.pause();
			}
		}
	}

	//释放音乐
	static public void onStop()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			
			mMediaPlayer.release();
			
			mMediaPlayer = null;
		}
	}
	
	/**
	 * 获取音乐播放最大的音量
	 */
	static public int getMaxVolume(Context cont)
	{
		AudioManager am = (AudioManager) cont.getSystemService(Context.AUDIO_SERVICE);
		
		return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
}
