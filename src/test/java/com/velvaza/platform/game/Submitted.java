/*
 * Checks what the SDK's on-device store holds: each method walks a query cursor until a row
 * matches, and closes the cursor in finally, also on an early return.
 */
package com.velvaza.platform.game;

import android.database.Cursor;

import com.wiyun.game.AchievementDao;

/** What the game handed the platform, read from the SDK's store on the device. */
public class Submitted {

	public static boolean unlocked(String achievementId) {
		Cursor c = AchievementDao.queryUnlocked();
		try {
			while (c.moveToNext()) {
				if (achievementId.equals(c.getString(c.getColumnIndex("achievement_id")))) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}

	public static boolean scored(String leaderboardId, int score) {
		Cursor c = AchievementDao.queryScores(leaderboardId, "D");
		try {
			while (c.moveToNext()) {
				// The int score widens to long, so only an exact match counts.
				if (c.getLong(c.getColumnIndex("score")) == score) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}
}
