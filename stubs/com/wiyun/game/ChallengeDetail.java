/*
 * Stand-in for the social-gaming SDK's screen ChallengeDetail (com.wiyun.game.ChallengeDetail): a challenge's detail (extras app_id, challenge_id).
 * Shows what it was given (see StandInScreen).
 */
package com.wiyun.game;

public class ChallengeDetail extends StandInScreen {
}
