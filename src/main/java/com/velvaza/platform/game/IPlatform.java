/*
 * Declares the calls the game makes to an online game service: lifecycle hooks, leaderboard
 * display, score and challenge submission, and achievement unlocking.
 */
package com.velvaza.platform.game;

import android.content.Context;

public interface IPlatform {
	public void onInitialization( Context context );
	public void onDestroy();
	public void openHighScore();
	public void submitHighScore( int score, Context context );
	public void sendChallenge( int score );
	public void submitChallengeResult( int score );
	public void unlockAchievement( String key, Context context );
}
