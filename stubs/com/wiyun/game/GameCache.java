/*
 * Stand-in for the social-gaming SDK's offline cache of the game's definitions
 * (com.wiyun.game.GameCache): the leaderboards and achievements listed in res/raw/wy_offline_config,
 * which are also registered with the stand-in server as this game's.
 */
package com.wiyun.game;

import android.content.Context;

import com.wiyun.game.model.entity.Achievement;
import com.wiyun.game.model.entity.Leaderboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GameCache {
	public static List<Leaderboard> leaderboards;
	public static List<Achievement> achievements;
	private static String appName;

	static void load(Context context) {
		try {
			InputStream in = context.getResources().openRawResource(Res.getRawId("wy_offline_config"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject config = new JSONObject(out.toString("UTF-8"));
			List<Leaderboard> boards = new ArrayList<Leaderboard>();
			JSONArray a = config.getJSONArray("leaderboards");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				boards.add(new Leaderboard(o.getString("id"), o.getString("name"), o.optString("description", null)));
			}
			List<Achievement> achs = new ArrayList<Achievement>();
			a = config.getJSONArray("achievements");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				achs.add(new Achievement(o.getString("id"), o.getString("name"), o.getString("description"), o.getInt("point"),
						o.optBoolean("secret", false), null));
			}
			leaderboards = boards;
			achievements = achs;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read wy_offline_config", e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad wy_offline_config", e);
		}
		appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		register();
	}

	/** Registers the game, its leaderboards and achievements with the stand-in server. */
	static void register() {
		String appId = WiGame.getAppKey();
		if (leaderboards == null || appId == null) {
			return;
		}
		ServerStore.addApp(appId, appName);
		for (Leaderboard l : leaderboards) {
			ServerStore.addLeaderboard(appId, l.getId(), l.getName(), l.getDescription());
		}
		for (Achievement a : achievements) {
			ServerStore.addAchievement(appId, a.getId(), a.getName(), a.getDescription(), a.getPoint(), a.isSecret());
		}
	}
}
