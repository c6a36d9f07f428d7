/*
 * Stand-in for the social-gaming SDK's server API (com.wiyun.game.AchievementApi): each call
 * reads or writes the in-process ServerStore for the signed-in local player and answers with a
 * NetworkEvent through the EventBus (later, on the main thread). Returns the request id the event
 * carries. Calls other than login fail with "Not signed in" while the player is signed out.
 */
package com.wiyun.game;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.model.entity.ScoreEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class AchievementApi {
	static final String NOT_SIGNED_IN = "Not signed in";
	private static final AtomicLong lastRequestId = new AtomicLong();

	// ---------------------------------------------------------------- helpers of the API classes

	static long newRequest() {
		return lastRequestId.incrementAndGet();
	}

	static long answer(NetworkEvent event) {
		EventBus.getInstance().post(event);
		return event.requestId;
	}

	static long answer(int type, Object data, int total) {
		NetworkEvent e = new NetworkEvent(type, newRequest());
		e.data = data;
		e.total = total;
		return answer(e);
	}

	static long fail(int type, String message) {
		NetworkEvent e = new NetworkEvent(type, newRequest());
		e.failed = true;
		e.data = message;
		return answer(e);
	}

	static <T> List<T> page(List<T> all, int offset, int count) {
		int from = Math.max(0, Math.min(offset, all.size()));
		int to = Math.max(from, Math.min(from + count, all.size()));
		return new ArrayList<T>(all.subList(from, to));
	}

	static long answerPage(int type, List<?> all, int offset, int count) {
		return answer(type, page(all, offset, count), all.size());
	}

	static boolean signedIn() {
		return ServerStore.isSignedIn();
	}

	static String me() {
		return WiGame.getCurrentUserId();
	}

	/** An empty app id means this game. */
	static String app(String appId) {
		return TextUtils.isEmpty(appId) ? WiGame.getAppKey() : appId;
	}

	// ---------------------------------------------------------------- sign-in and the player

	/** Signs the local player in (event 7). */
	public static long login(String userId) {
		return WiGame.login();
	}

	public static long changeName(String name) {
		if (!signedIn()) {
			return fail(NetworkEvent.NAME_CHANGED, NOT_SIGNED_IN);
		}
		if (name == null || name.trim().length() == 0) {
			return fail(NetworkEvent.NAME_CHANGED, "The name cannot be empty");
		}
		ServerStore.changeName(me(), name.trim());
		return answer(NetworkEvent.NAME_CHANGED, name.trim(), 0);
	}

	// ---------------------------------------------------------------- leaderboards and scores

	public static long getLeaderboards(String appId) {
		if (!signedIn()) {
			return fail(NetworkEvent.LEADERBOARDS, NOT_SIGNED_IN);
		}
		return answer(NetworkEvent.LEADERBOARDS, ServerStore.leaderboards(app(appId)), 0);
	}

	private static Set<String> meAndFriends() {
		Set<String> users = ServerStore.friendIds(me());
		users.add(me());
		return users;
	}

	private static long scores(String leaderboardId, String sortOrder, Set<String> users, double[] near, int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.SCORES, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.SCORES, ServerStore.rankedScores(leaderboardId, sortOrder, users, near), offset, count);
	}

	private static long myScore(String leaderboardId, String sortOrder, Set<String> users, double[] near) {
		if (!signedIn()) {
			return fail(NetworkEvent.MY_SCORE, NOT_SIGNED_IN);
		}
		for (ScoreEntry e : ServerStore.rankedScores(leaderboardId, sortOrder, users, near)) {
			if (e.getUserId().equals(me())) {
				return answer(NetworkEvent.MY_SCORE, e, 0);
			}
		}
		return fail(NetworkEvent.MY_SCORE, "No score yet");
	}

	public static long listScores(String appId, String leaderboardId, String sortOrder, int offset, int count) {
		return scores(leaderboardId, sortOrder, null, null, offset, count);
	}

	public static long getMyScore(String appId, String leaderboardId, String sortOrder) {
		return myScore(leaderboardId, sortOrder, null, null);
	}

	public static long listFriendScores(String appId, String leaderboardId, String sortOrder, int offset, int count) {
		return scores(leaderboardId, sortOrder, signedIn() ? meAndFriends() : null, null, offset, count);
	}

	public static long getMyScoreAmongFriends(String appId, String leaderboardId, String sortOrder) {
		return myScore(leaderboardId, sortOrder, signedIn() ? meAndFriends() : null, null);
	}

	public static long listNearbyScores(String appId, String leaderboardId, String sortOrder, double latitude, double longitude,
			int offset, int count) {
		return scores(leaderboardId, sortOrder, null, new double[] { latitude, longitude }, offset, count);
	}

	public static long getMyNearbyScore(String appId, String leaderboardId, String sortOrder, double latitude, double longitude) {
		return myScore(leaderboardId, sortOrder, null, new double[] { latitude, longitude });
	}

	// ---------------------------------------------------------------- achievements

	/** This app's achievements with the player's unlock state (event 39). */
	public static long listAchievements(String appId, int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.ACHIEVEMENTS, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.ACHIEVEMENTS, ServerStore.achievements(app(appId), me()), offset, count);
	}

	/** The achievements the player unlocked in every game (event 40). */
	public static long listAchievements(int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.ALL_ACHIEVEMENTS, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.ALL_ACHIEVEMENTS, ServerStore.unlockedAchievements(me()), offset, count);
	}

	/** Who unlocked an achievement: the player's friends, or everyone (event 41). */
	public static long getAccomplishers(String appId, String achievementId, boolean friendsOnly, int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.ACCOMPLISHERS, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.ACCOMPLISHERS,
				ServerStore.accomplishers(achievementId, friendsOnly ? ServerStore.friendIds(me()) : null), offset, count);
	}

	// ---------------------------------------------------------------- messages

	/** The messages with a player, latest first (event 64). */
	public static long getMessageThread(String userId, int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.MESSAGE_THREAD, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.MESSAGE_THREAD, ServerStore.thread(me(), userId), offset, count);
	}

	public static long sendMessage(String userId, String content) {
		if (!signedIn()) {
			return fail(NetworkEvent.MESSAGE_SENT, NOT_SIGNED_IN);
		}
		String id = ServerStore.sendMessage(me(), userId, content);
		return answer(NetworkEvent.MESSAGE_SENT, ServerStore.message(id), 0);
	}

	public static long markThreadRead(String userId) {
		if (!signedIn()) {
			return fail(NetworkEvent.THREAD_READ, NOT_SIGNED_IN);
		}
		ServerStore.markRead(me(), userId);
		NetworkEvent e = new NetworkEvent(NetworkEvent.THREAD_READ, newRequest());
		return answer(e.putParam("user_id", userId));
	}

	// ---------------------------------------------------------------- games, favourites, game invitations

	/** The games a player played, with scores (event 32). */
	public static long getUserApps(String userId, boolean favoritesOnly, int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.USER_APPS, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.USER_APPS, ServerStore.userApps(userId, favoritesOnly, me()), offset, count);
	}

	public static long addFavoriteApp(String appId, String note) {
		return favorite(NetworkEvent.FAVORITE_ADDED, appId, true);
	}

	public static long removeFavoriteApp(String appId) {
		return favorite(NetworkEvent.FAVORITE_REMOVED, appId, false);
	}

	private static long favorite(int type, String appId, boolean add) {
		if (!signedIn()) {
			return fail(type, NOT_SIGNED_IN);
		}
		if (!ServerStore.hasApp(appId)) {
			return fail(type, "No such game");
		}
		ServerStore.setFavoriteApp(me(), appId, add);
		NetworkEvent e = new NetworkEvent(type, newRequest());
		return answer(e.putParam("favorite_app_id", appId));
	}

	/** The game invitations the player received, latest first (event 34). */
	public static long getInvitations(int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.GAME_INVITATIONS, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.GAME_INVITATIONS, ServerStore.gameInvitations(me()), offset, count);
	}

	/** Deletes one received game invitation, or all when invitationId is null (event 36). */
	public static long deleteInvitation(String invitationId) {
		if (!signedIn()) {
			return fail(NetworkEvent.GAME_INVITATION_DELETED, NOT_SIGNED_IN);
		}
		if (!ServerStore.deleteGameInvitations(me(), invitationId)) {
			return fail(NetworkEvent.GAME_INVITATION_DELETED, "No such invitation");
		}
		NetworkEvent e = new NetworkEvent(NetworkEvent.GAME_INVITATION_DELETED, newRequest());
		return answer(e.putParam("invitation_id", invitationId));
	}

	// ---------------------------------------------------------------- challenges

	/** Challenges the player received and has not played (event 44). */
	public static long getPendingChallenges(String appId, int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.PENDING_CHALLENGES, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.PENDING_CHALLENGES, ServerStore.receivedChallenges(me(), appId, true, null), offset, count);
	}

	/** The player's balance against each opponent (event 45, param app_id). */
	public static long getChallengeResults(String appId, int offset, int count) {
		NetworkEvent e = new NetworkEvent(NetworkEvent.CHALLENGE_RESULTS, newRequest());
		e.putParam("app_id", appId);
		if (!signedIn()) {
			e.failed = true;
			e.data = NOT_SIGNED_IN;
		} else {
			List<?> all = ServerStore.challengeRecords(me(), appId);
			e.data = page(all, offset, count);
			e.total = all.size();
		}
		return answer(e);
	}

	/** Played challenges the player received from one opponent (event 47). */
	public static long getChallengeHistory(String appId, String opponentId, int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.CHALLENGE_HISTORY, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.CHALLENGE_HISTORY, ServerStore.receivedChallenges(me(), appId, false, opponentId), offset,
				count);
	}

	/** Challenges the player sent to one opponent (event 48). */
	public static long getMyChallengeHistory(String appId, String opponentId, int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.MY_CHALLENGE_HISTORY, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.MY_CHALLENGE_HISTORY, ServerStore.sentChallenges(me(), appId, opponentId), offset, count);
	}

	// ---------------------------------------------------------------- saved games

	/**
	 * Saves a game for the player. Progress goes out as the broadcasts
	 * com.wiyun.game.GAME_SAVING_START, GAME_SAVING_PROGRESS (extra "progress", 0..100), then GAME_SAVED
	 * (extra "slot_id") or GAME_SAVING_FAILED (extra "message").
	 */
	public static long saveGame(final String appId, final String name, final String description, final byte[] blob,
			final byte[] image) {
		final long requestId = newRequest();
		final Context ctx = WiGame.getContext();
		final Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			public void run() {
				ctx.sendBroadcast(saving("com.wiyun.game.GAME_SAVING_START", requestId));
				if (!signedIn()) {
					ctx.sendBroadcast(saving("com.wiyun.game.GAME_SAVING_FAILED", requestId).putExtra("message", NOT_SIGNED_IN));
					return;
				}
				if (blob == null) {
					ctx.sendBroadcast(saving("com.wiyun.game.GAME_SAVING_FAILED", requestId).putExtra("message", "Nothing to save"));
					return;
				}
				String slotId = ServerStore.saveGame(me(), app(appId), name, description, blob, image);
				ctx.sendBroadcast(saving("com.wiyun.game.GAME_SAVING_PROGRESS", requestId).putExtra("progress", 100));
				ctx.sendBroadcast(saving("com.wiyun.game.GAME_SAVED", requestId).putExtra("slot_id", slotId));
			}
		});
		return requestId;
	}

	private static Intent saving(String action, long requestId) {
		Intent i = new Intent(action);
		i.setPackage(WiGame.getContext().getPackageName());
		i.putExtra("request_id", requestId);
		return i;
	}

	/** The player's saved games, latest first (event 72). */
	public static long listSavedGames(String appId, int offset, int count) {
		if (!signedIn()) {
			return fail(NetworkEvent.SAVED_GAMES, NOT_SIGNED_IN);
		}
		return answerPage(NetworkEvent.SAVED_GAMES, ServerStore.savedGames(me(), app(appId)), offset, count);
	}

	public static long deleteSavedGame(String slotId) {
		if (!signedIn()) {
			return fail(NetworkEvent.SAVED_GAME_DELETED, NOT_SIGNED_IN);
		}
		if (!ServerStore.deleteSavedGame(me(), slotId)) {
			return fail(NetworkEvent.SAVED_GAME_DELETED, "No such saved game");
		}
		NetworkEvent e = new NetworkEvent(NetworkEvent.SAVED_GAME_DELETED, newRequest());
		return answer(e.putParam("slot_id", slotId));
	}
}
