/*
 * Stand-in for the social-gaming SDK's entry point (com.wiyun.game.WiGame). init loads the
 * game's leaderboards and achievements (res/raw/wy_offline_config) and signs the local player in
 * to the stand-in server (ServerStore), answering with the login event. What the game submits is
 * kept on the device (AchievementDao) and sent to the store; while not signed in it waits and is
 * sent at the next sign-in.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.model.entity.Leaderboard;
import com.wiyun.game.model.entity.User;

import java.util.ArrayList;
import java.util.List;

public class WiGame {
	/** Opens the SDK's screens. */
	public static final Navigator navigator = new Navigator();
	/** True: the screens run on their own, not inside the tabbed home (HomeV3). */
	public static boolean legacyUi = true;
	/** True: the SDK's screens hide the status bar. */
	public static boolean fullScreen;

	private static Context context;
	private static String appKey;
	private static Activity currentActivity;
	private static boolean loggingIn;
	private static final List<WiGameClient> clients = new ArrayList<WiGameClient>();
	/** What the game submitted while not signed in: {leaderboardId, score, time, located, lat, lon} or {achievementId, time}. */
	private static final List<Object[]> unsent = new ArrayList<Object[]>();

	public static void init(Context ctx, String key, String secret, String version, boolean sandbox) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		appKey = key;
		GameCache.load(context);
		login();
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

	/** Opens the score list of a leaderboard of this game. */
	public static void openLeaderboard(String leaderboardId) {
		Intent i = new Intent();
		i.putExtra("leaderboard_id", leaderboardId);
		if (GameCache.leaderboards != null) {
			for (Leaderboard l : GameCache.leaderboards) {
				if (l.getId().equals(leaderboardId)) {
					i.putExtra("leaderboard_name", l.getName());
				}
			}
		}
		navigator.open(ScoreList.class, i);
	}

	public static synchronized void submitScore(String leaderboardId, int score, byte[] blob, boolean silent) {
		long time = System.currentTimeMillis();
		boolean located = isLocationAvailable();
		double lat = getLatitude();
		double lon = getLongitude();
		AchievementDao.insertScore(leaderboardId, getCurrentUserId(), score, time);
		if (isLoggedIn()) {
			ServerStore.submitScore(getCurrentUserId(), leaderboardId, score, time, located, lat, lon);
		} else {
			unsent.add(new Object[] { leaderboardId, score, time, located, lat, lon });
		}
	}

	public static synchronized void unlockAchievement(String achievementId) {
		long time = System.currentTimeMillis();
		if (!AchievementDao.insertUnlocked(achievementId, getCurrentUserId(), time)) {
			return;
		}
		if (isLoggedIn()) {
			ServerStore.unlockAchievement(getCurrentUserId(), achievementId, time);
		} else {
			unsent.add(new Object[] { achievementId, time });
		}
	}

	/** result: the player's score minus the challenger's; the challenge ends as a win, loss or tie. */
	public static synchronized void submitChallengeResult(String ctuId, int result, int score, byte[] blob) {
		if (ctuId != null) {
			ServerStore.finishChallenge(ctuId, Integer.signum(result));
		}
	}

	public static boolean isLoggedIn() {
		return ServerStore.isSignedIn();
	}

	public static synchronized boolean isLoggingIn() {
		return loggingIn;
	}

	/** The local player (signed in or not). */
	public static User getCurrentUser() {
		return ServerStore.user(getCurrentUserId());
	}

	public static String getCurrentUserId() {
		return ServerStore.localPlayer().id;
	}

	public static String formatScore(String leaderboardId, int score) {
		return String.valueOf(score);
	}

	/** Signs the local player in, later on the main thread, and answers with the login event (failed when refused). */
	static synchronized long login() {
		final long requestId = AchievementApi.newRequest();
		loggingIn = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				NetworkEvent event = new NetworkEvent(NetworkEvent.LOGIN, requestId);
				synchronized (WiGame.class) {
					loggingIn = false;
					if (ServerStore.signIn() == null) {
						event.failed = true;
						event.data = ServerStore.signInRefusal();
						EventBus.getInstance().post(event);
						return;
					}
					String me = getCurrentUserId();
					for (Object[] o : unsent) {
						if (o.length == 6) {
							ServerStore.submitScore(me, (String) o[0], (Integer) o[1], (Long) o[2], (Boolean) o[3], (Double) o[4],
									(Double) o[5]);
						} else {
							ServerStore.unlockAchievement(me, (String) o[0], (Long) o[1]);
						}
					}
					unsent.clear();
				}
				EventBus.getInstance().post(event);
			}
		});
		return requestId;
	}

	// location: the device's last known position

	private static Location lastLocation() {
		if (context == null) {
			return null;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		try {
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null) {
				l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return l;
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static boolean isLocationEnabled() {
		if (context == null) {
			return false;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean isLocationAvailable() {
		return lastLocation() != null;
	}

	public static double getLatitude() {
		Location l = lastLocation();
		return l == null ? 0 : l.getLatitude();
	}

	public static double getLongitude() {
		Location l = lastLocation();
		return l == null ? 0 : l.getLongitude();
	}
}
