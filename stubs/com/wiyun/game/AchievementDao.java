/*
 * Stand-in for the social-gaming SDK's local store (com.wiyun.game.AchievementDao): the scores
 * and unlocked achievements kept on the device, in SQLite. Queries return a copy of the rows, so
 * a cursor stays readable after close().
 *   scores:   _id, leaderboard_id, user_id, score, time
 *   unlocked: _id, achievement_id, user_id, time
 */
package com.wiyun.game;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class AchievementDao {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static File dir;
	private static SQLiteDatabase db;

	public static synchronized void open(File directory) {
		if (db != null && directory.equals(dir)) {
			return;
		}
		close();
		dir = directory;
		dir.mkdirs();
		db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "wigame.db"), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, leaderboard_id TEXT, user_id TEXT, score INTEGER, time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS unlocked (_id INTEGER PRIMARY KEY AUTOINCREMENT, achievement_id TEXT UNIQUE, user_id TEXT, time INTEGER)");
	}

	public static synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/** The database in the app's files directory (or where open() was last told). */
	private static SQLiteDatabase db() {
		File d = WiGame.getContext() != null ? WiGame.getContext().getFilesDir() : dir;
		if (db == null || !d.equals(dir)) {
			open(d);
		}
		return db;
	}

	/** The device's scores on a leaderboard: "A" lowest first, "D" highest first, "W"/"M" highest of the last 7/30 days. */
	public static synchronized Cursor queryScores(String leaderboardId, String sortOrder) {
		long since = "W".equals(sortOrder) ? System.currentTimeMillis() - 7 * DAY
				: "M".equals(sortOrder) ? System.currentTimeMillis() - 30 * DAY : 0;
		String order = "A".equals(sortOrder) ? "score ASC, time ASC" : "score DESC, time ASC";
		return copy(db().rawQuery("SELECT _id, leaderboard_id, user_id, score, time FROM scores WHERE leaderboard_id = ? AND time >= ? ORDER BY "
				+ order, new String[] { leaderboardId, String.valueOf(since) }));
	}

	public static synchronized Cursor queryUnlocked() {
		return copy(db().rawQuery("SELECT _id, achievement_id, user_id, time FROM unlocked ORDER BY time", null));
	}

	public static synchronized void insertScore(String leaderboardId, String userId, int score, long time) {
		ContentValues v = new ContentValues();
		v.put("leaderboard_id", leaderboardId);
		v.put("user_id", userId);
		v.put("score", score);
		v.put("time", time);
		db().insert("scores", null, v);
	}

	/** Returns false when the achievement was already unlocked on this device. */
	public static synchronized boolean insertUnlocked(String achievementId, String userId, long time) {
		ContentValues v = new ContentValues();
		v.put("achievement_id", achievementId);
		v.put("user_id", userId);
		v.put("time", time);
		return db().insertWithOnConflict("unlocked", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	private static Cursor copy(Cursor c) {
		try {
			MatrixCursor m = new MatrixCursor(c.getColumnNames());
			while (c.moveToNext()) {
				Object[] row = new Object[c.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
				}
				m.addRow(row);
			}
			return m;
		} finally {
			c.close();
		}
	}
}
