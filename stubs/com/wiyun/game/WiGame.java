/*
 * Stand-in for the social-gaming SDK's entry point (com.wiyun.game.WiGame). The SDK's server and
 * sign-in are not rebuilt: this keeps what the game hands it (scores, unlocked achievements,
 * challenge results) in memory, so the SDK's screens can show it.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WiGame {
	private static Context context;
	private static String appKey;
	private static Activity currentActivity;
	private static final List<WiGameClient> clients = new ArrayList<WiGameClient>();
	private static final Map<String, List<Integer>> scores = new LinkedHashMap<String, List<Integer>>();
	private static final Map<String, Long> unlocked = new LinkedHashMap<String, Long>();
	private static final List<int[]> challengeResults = new ArrayList<int[]>();
	private static String openedLeaderboard;

	public static void init(Context ctx, String key, String secret, String version, boolean sandbox) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		appKey = key;
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void addWiGameClient(WiGameClient client) {
		clients.add(client);
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void openLeaderboard(String leaderboardId) {
		openedLeaderboard = leaderboardId;
	}

	public static String getOpenedLeaderboard() {
		return openedLeaderboard;
	}

	public static synchronized void submitScore(String leaderboardId, int score, byte[] blob, boolean silent) {
		List<Integer> list = scores.get(leaderboardId);
		if (list == null) {
			list = new ArrayList<Integer>();
			scores.put(leaderboardId, list);
		}
		list.add(score);
	}

	public static synchronized List<Integer> getScores(String leaderboardId) {
		List<Integer> list = scores.get(leaderboardId);
		return list == null ? new ArrayList<Integer>() : new ArrayList<Integer>(list);
	}

	public static synchronized void unlockAchievement(String achievementId) {
		if (!unlocked.containsKey(achievementId)) {
			unlocked.put(achievementId, System.currentTimeMillis());
		}
	}

	public static synchronized boolean isAchievementUnlocked(String achievementId) {
		return unlocked.containsKey(achievementId);
	}

	public static synchronized void submitChallengeResult(String ctuId, int result, int score, byte[] blob) {
		challengeResults.add(new int[] { result, score });
	}
}
