/*
 * Stand-in for the social-gaming SDK's screen AppDetail (com.wiyun.game.AppDetail): a game's detail page (extras app_id, app_name).
 * Shows what it was given (see StandInScreen).
 */
package com.wiyun.game;

public class AppDetail extends StandInScreen {
}
