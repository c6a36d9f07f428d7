package com.velvaza.platform.game;

import android.content.Context;

/**
 * Game-platform services the game calls for leaderboards, challenges and achievements.
 */
public interface IPlatform {
	public void onInitialization( Context context );
	public void onDestory();
	public void openHighSocre();
	public void submitHighSocre( int score, Context context );
	public void sendsendChallenge( int Score );
	public void submitChallengeResult( int Score );
	public void unlockAchievement( String key, Context context );
}
