/*
 * Stand-in for the social-gaming SDK's screen SearchUser (com.wiyun.game.SearchUser): the player search.
 * Shows what it was given (see StandInScreen).
 */
package com.wiyun.game;

public class SearchUser extends StandInScreen {
}
