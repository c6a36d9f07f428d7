/*
 * Stand-in for the social-gaming SDK's forum API (com.wiyun.game.ForumApi): topics, replies,
 * stars and activities, read from and written to the ServerStore and answered through the
 * EventBus like AchievementApi.
 */
package com.wiyun.game;

import com.wiyun.game.event.NetworkEvent;

public class ForumApi {
	/** Where the forum's pages are served (the stand-in server is in this process). */
	public static String host() {
		return "localhost";
	}

	public static String port() {
		return "80";
	}

	/** An app's topics, latest activity first (event 55). */
	public static long getTopics(String appId, int offset, int count) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(NetworkEvent.TOPICS, AchievementApi.NOT_SIGNED_IN);
		}
		return AchievementApi.answerPage(NetworkEvent.TOPICS, ServerStore.topics(AchievementApi.app(appId), AchievementApi.me()),
				offset, count);
	}

	public static long focusTopic(String topicId) {
		return star(NetworkEvent.TOPIC_FOCUSED, topicId, true);
	}

	public static long unfocusTopic(String topicId) {
		return star(NetworkEvent.TOPIC_UNFOCUSED, topicId, false);
	}

	private static long star(int type, String topicId, boolean star) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(type, AchievementApi.NOT_SIGNED_IN);
		}
		if (!ServerStore.starTopic(topicId, AchievementApi.me(), star)) {
			return AchievementApi.fail(type, "No such topic");
		}
		NetworkEvent e = new NetworkEvent(type, AchievementApi.newRequest());
		return AchievementApi.answer(e.putParam("topic_id", topicId));
	}

	/** A new topic (event 56, param topic_id). */
	public static long postTopic(String appId, String title, String content, byte[] image) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(NetworkEvent.TOPIC_POSTED, AchievementApi.NOT_SIGNED_IN);
		}
		String id = ServerStore.postTopic(AchievementApi.app(appId), AchievementApi.me(), title, content, image);
		NetworkEvent e = new NetworkEvent(NetworkEvent.TOPIC_POSTED, AchievementApi.newRequest());
		return AchievementApi.answer(e.putParam("topic_id", id));
	}

	/** A reply to a topic (event 58, param topic_id). */
	public static long replyTopic(String appId, String topicId, String content, byte[] image) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(NetworkEvent.REPLY_POSTED, AchievementApi.NOT_SIGNED_IN);
		}
		if (!ServerStore.postReply(topicId, AchievementApi.me(), content, image)) {
			return AchievementApi.fail(NetworkEvent.REPLY_POSTED, "No such topic");
		}
		NetworkEvent e = new NetworkEvent(NetworkEvent.REPLY_POSTED, AchievementApi.newRequest());
		return AchievementApi.answer(e.putParam("topic_id", topicId));
	}

	/** An activity (a status post) of the player (event 57). */
	public static long postActivity(String content, byte[] image) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(NetworkEvent.ACTIVITY_POSTED, AchievementApi.NOT_SIGNED_IN);
		}
		ServerStore.postActivity(AchievementApi.me(), content, image);
		return AchievementApi.answer(NetworkEvent.ACTIVITY_POSTED, null, 0);
	}
}
