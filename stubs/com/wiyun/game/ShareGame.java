/*
 * Stand-in for the social-gaming SDK's screen ShareGame (com.wiyun.game.ShareGame): sharing a game with friends (extras app_id, app_name).
 * Shows what it was given (see StandInScreen).
 */
package com.wiyun.game;

public class ShareGame extends StandInScreen {
}
