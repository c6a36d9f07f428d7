/*
 * Stand-in for the social-gaming SDK's screen UserDashboard (com.wiyun.game.UserDashboard): a player's dashboard (extras user_id, username, avatar_url).
 * Shows what it was given (see StandInScreen).
 */
package com.wiyun.game;

public class UserDashboard extends StandInScreen {
}
