/*
 * Stand-in for the social-gaming SDK's screen PostList (com.wiyun.game.PostList): a topic's posts (extras app_id, topic_id, topic_title, starred).
 * Shows what it was given (see StandInScreen).
 */
package com.wiyun.game;

public class PostList extends StandInScreen {
}
