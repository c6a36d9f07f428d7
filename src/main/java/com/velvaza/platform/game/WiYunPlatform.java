/*
 * Implements IPlatform by forwarding to the WiGame library. onInitialization stores the context
 * and initializes WiGame; the leaderboard, score, challenge-result and achievement calls then pass
 * fixed keys or caller values straight through. The score and achievement calls first register the
 * given context as WiGame's current activity.
 */
package com.velvaza.platform.game;

import android.app.Activity;
import android.content.Context;

import com.wiyun.game.WiGame;
import com.wiyun.game.WiGameAllClient;
import com.wiyun.game.model.ChallengeRequest;

public class WiYunPlatform implements IPlatform {

	public static final String APP_KEY	 					= "YOUR_APP_KEY";
	public static final String SECRET_KEY 					= "YOUR_SECRET_KEY";
	public static final String SCORE_KEY					= "89adfbb12ad75938";
	public static final String KEY_SAFERUNNING				= "da817f4e33282a75";
	public static final String KEY_NICEPERSON				= "a7823535fd1a2ff4";
	public static final String KEY_DANGERFINISH				= "335a547d6bcdf90c";
	public static final String KEY_WRECK					= "4fa657a28765bb35";
	public static final String KEY_GOODPERSON				= "14fd3c60adc5e423";
	public static final String KEY_HIGHSPEED				= "2c94fb0817538eaa";
	public static final String KEY_MRHIGHSCORE				= "6b8c59a2e8590463";
	public static final String KEY_MRTOTALSCORE				= "252a1fb51603f25a";
	
	private Context context = null;
	private String ctuId 	= null;
	private int competitorScore = 0;
	
	@Override
	public void onInitialization( Context context ) {
		this.context = context;
		
		WiGame.init( context, APP_KEY, SECRET_KEY, "1.1", false );
		WiGame.addWiGameClient( new WiGameAllClient() {
			
			@Override
			public void wyPlayChallenge( ChallengeRequest request ) {
					
			}
			
		});
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void openHighScore() {
		WiGame.openLeaderboard( SCORE_KEY );
	}
	
	@Override
	public void submitHighScore( int score, Context context ) {
		// The cast requires the passed context to be an Activity; any other Context throws
		// ClassCastException.
		WiGame.setCurrentActivity( (Activity) context );
		WiGame.submitScore( SCORE_KEY, score, null, true );
	}
	
	@Override
	public void sendChallenge( int score ) {
		
	}

	@Override
	public void submitChallengeResult( int score ) {
		// Passes the margin over competitorScore as well as the raw score, e.g. a score of 1500
		// against 1000 sends 500 and 1500.
		WiGame.submitChallengeResult( ctuId, score-competitorScore, score, null );
	}

	@Override
	public void unlockAchievement( String key, Context context ) {
		// Same Activity cast as submitHighScore; the key is passed to WiGame unchanged.
		WiGame.setCurrentActivity( (Activity) context );
		WiGame.unlockAchievement( key );
	}

}
