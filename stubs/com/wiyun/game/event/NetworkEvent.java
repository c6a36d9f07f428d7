/*
 * Stand-in for the social-gaming SDK's network event (com.wiyun.game.event.NetworkEvent): the
 * answer of the server to one API call, delivered through the EventBus.
 */
package com.wiyun.game.event;

import java.util.HashMap;
import java.util.Map;

public class NetworkEvent {
	// event types
	public static final int ACCOUNT_REMOVED = 3;
	public static final int LOGIN = 7;
	public static final int LEADERBOARDS = 10;
	public static final int SCORES = 11;
	public static final int MY_SCORE = 12;
	public static final int NAME_CHANGED = 18;
	public static final int USER_INFO = 19;
	public static final int FRIENDS = 24;
	public static final int FRIEND_INVITATIONS = 25;
	public static final int FRIENDS_CHANGED = 27;
	public static final int INVITATION_ACCEPTED = 28;
	public static final int ALL_INVITATIONS_ACCEPTED = 29;
	public static final int INVITATION_DECLINED = 30;
	public static final int ALL_INVITATIONS_DECLINED = 31;
	public static final int USER_APPS = 32;
	public static final int GAME_INVITATIONS = 34;
	public static final int GAME_INVITATION_DELETED = 36;
	public static final int FAVORITE_ADDED = 37;
	public static final int FAVORITE_REMOVED = 38;
	public static final int ACHIEVEMENTS = 39;
	public static final int ALL_ACHIEVEMENTS = 40;
	public static final int ACCOMPLISHERS = 41;
	public static final int PENDING_CHALLENGES = 44;
	public static final int CHALLENGE_RESULTS = 45;
	public static final int CHALLENGE_HISTORY = 47;
	public static final int MY_CHALLENGE_HISTORY = 48;
	public static final int CHALLENGES_CHANGED = 52;
	public static final int TOPICS = 55;
	public static final int TOPIC_POSTED = 56;
	public static final int ACTIVITY_POSTED = 57;
	public static final int REPLY_POSTED = 58;
	public static final int TOPIC_FOCUSED = 59;
	public static final int TOPIC_UNFOCUSED = 60;
	public static final int MESSAGE_THREAD = 64;
	public static final int THREAD_READ = 65;
	public static final int MESSAGE_SENT = 66;
	public static final int SAVED_GAMES = 72;
	public static final int SAVED_GAME_DELETED = 73;

	public int type;
	public long requestId;
	public boolean failed;
	/** The result, or the error message (a String) when failed. */
	public Object data;
	/** For pages: how many items the server holds in all. */
	public int total;
	private final Map<String, String> params = new HashMap<String, String>();

	public NetworkEvent(int type, long requestId) {
		this.type = type;
		this.requestId = requestId;
	}

	public String getParam(String name) {
		return params.get(name);
	}

	public NetworkEvent putParam(String name, String value) {
		params.put(name, value);
		return this;
	}
}
