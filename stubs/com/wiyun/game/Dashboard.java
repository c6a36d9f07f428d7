/*
 * Stand-in for the social-gaming SDK's screen Dashboard (com.wiyun.game.Dashboard): a game's dashboard (extras app_id, app_name).
 * Shows what it was given (see StandInScreen).
 */
package com.wiyun.game;

public class Dashboard extends StandInScreen {
}
