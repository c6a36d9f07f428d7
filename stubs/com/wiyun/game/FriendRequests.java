/*
 * Stand-in for the social-gaming SDK's friend API (com.wiyun.game.FriendRequests): friends,
 * friend invitations, the player's info and account, read from and written to the ServerStore and
 * answered through the EventBus like AchievementApi.
 */
package com.wiyun.game;

import com.wiyun.game.event.NetworkEvent;

import java.util.List;

public class FriendRequests {
	/** A player's friends (event 24). */
	public static long getFriends(String userId) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(NetworkEvent.FRIENDS, AchievementApi.NOT_SIGNED_IN);
		}
		List<?> friends = ServerStore.friends(userId);
		return AchievementApi.answer(NetworkEvent.FRIENDS, friends, friends.size());
	}

	/** The friend invitations a player received (event 25). */
	public static long getInvitations(String userId, int offset, int count) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(NetworkEvent.FRIEND_INVITATIONS, AchievementApi.NOT_SIGNED_IN);
		}
		return AchievementApi.answerPage(NetworkEvent.FRIEND_INVITATIONS, ServerStore.friendInvitations(userId), offset, count);
	}

	public static long acceptInvitation(String invitationId) {
		return answerInvitations(NetworkEvent.INVITATION_ACCEPTED, invitationId, true);
	}

	public static long acceptAllInvitations() {
		return answerInvitations(NetworkEvent.ALL_INVITATIONS_ACCEPTED, null, true);
	}

	public static long declineInvitation(String invitationId) {
		return answerInvitations(NetworkEvent.INVITATION_DECLINED, invitationId, false);
	}

	public static long declineAllInvitations() {
		return answerInvitations(NetworkEvent.ALL_INVITATIONS_DECLINED, null, false);
	}

	/**
	 * Answers one invitation (param invitation_id) or all; an accepted one makes friends, which is
	 * then announced with event 27 (param user_id: the new friend).
	 */
	private static long answerInvitations(int type, String invitationId, boolean accept) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(type, AchievementApi.NOT_SIGNED_IN);
		}
		List<String> inviters = ServerStore.answerInvitations(AchievementApi.me(), invitationId, accept);
		if (inviters == null) {
			return AchievementApi.fail(type, "No such invitation");
		}
		NetworkEvent e = new NetworkEvent(type, AchievementApi.newRequest());
		e.putParam("invitation_id", invitationId);
		long requestId = AchievementApi.answer(e);
		if (accept) {
			for (String inviter : inviters) {
				NetworkEvent changed = new NetworkEvent(NetworkEvent.FRIENDS_CHANGED, requestId);
				AchievementApi.answer(changed.putParam("user_id", inviter));
			}
		}
		return requestId;
	}

	/** A player's info, fresh from the server (event 19, data: the User). */
	public static long refreshUserInfo(String userId) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(NetworkEvent.USER_INFO, AchievementApi.NOT_SIGNED_IN);
		}
		NetworkEvent e = new NetworkEvent(NetworkEvent.USER_INFO, AchievementApi.newRequest());
		e.data = ServerStore.user(userId);
		e.failed = e.data == null;
		if (e.failed) {
			e.data = "No such player";
		}
		return AchievementApi.answer(e.putParam("user_id", userId));
	}

	/** Unbinds the player's account: afterwards the player is signed out (event 3). */
	public static long removeAccount(String userId) {
		if (!AchievementApi.signedIn()) {
			return AchievementApi.fail(NetworkEvent.ACCOUNT_REMOVED, AchievementApi.NOT_SIGNED_IN);
		}
		if (!AchievementApi.me().equals(userId)) {
			return AchievementApi.fail(NetworkEvent.ACCOUNT_REMOVED, "Not your account");
		}
		ServerStore.unbind();
		return AchievementApi.answer(NetworkEvent.ACCOUNT_REMOVED, null, 0);
	}
}
