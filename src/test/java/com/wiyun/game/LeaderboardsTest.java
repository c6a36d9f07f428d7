/*
 * Robolectric tests that drive the score, leaderboard and achievement list screens against
 * ServerStore, which setUp empties before each test. Each test seeds players, friendships, scores
 * or unlocks in the store, opens a screen through WiGame, the platform adapter or the game's own
 * menu, pumps the main looper, and compares each list row flattened to text. rows and texts do the
 * flattening, started builds whichever screen the code under test asked to start, and settle waits
 * in real time for loads that finish off the looper. Most tests call init first, so WiGame is set
 * up with the player signed in.
 */
package com.wiyun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaza.gameflow.view.inquiry.InquiryActivity;
import com.velvaza.host.Host;
import com.velvaza.platform.game.PlatformAdapter;
import com.velvaza.platform.game.WiYunPlatform;
import com.velvaza.roadfighter.view.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Leaderboards, scores and achievements: ScoreList, LeaderboardList, AchievementList, AchievementAccomplishers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaderboardsTest {
	/**
	 * The leaderboard that every seeded score, submitted score and openLeaderboard call here uses,
	 * so all of them land on the one board the screens show.
	 */
	private static final String BOARD = WiYunPlatform.SCORE_KEY;
	/**
	 * One hour in milliseconds (3,600,000); the L makes it a long, so offsets such as 10 * 24 *
	 * HOUR (ten days) are computed in long arithmetic.
	 */
	private static final long HOUR = 3600 * 1000L;
	/**
	 * Read once per test, since JUnit makes a new instance for each; timestamps seeded as now -
	 * HOUR are what row texts such as "Unlocked 1 hour" are checked against.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() {
		// The store and WiGame's current activity are static, so without this reset a previous
		// test's players, scores and screen would carry into the next test.
		ServerStore.reset();
		WiGame.setCurrentActivity(null);
	}

	private static void idle() {
		// Runs the tasks queued on the main looper; the screens get their answers as posted tasks,
		// so rows and clicks only take effect after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** WiGame set up as the game does it, the player signed in. */
	private static void init() {
		WiGame.init(RuntimeEnvironment.getApplication(), WiYunPlatform.APP_KEY, WiYunPlatform.SECRET_KEY, "1.1", false);
		// Lets the work that init queued run, so the sign-in has completed before the test
		// continues.
		idle();
	}

	/** Creates the screen that the program started last. */
	private static Activity started() {
		// Takes the intent of an activity the code asked to start and removes it from the recorded
		// intents, so a second call gives another intent or null.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			// The intent goes to the builder so its extras reach the screen; setup runs create,
			// start and resume, and the idle after it delivers the first load's answer.
			Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the screen's background load (offline lists). */
	private static void settle() {
		// Twenty rounds of 50 ms, about one second in all: a load that runs off the main thread
		// needs real time before its result is posted, and each idle delivers whatever has
		// arrived.
		for (int i = 0; i < 20; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set instead of swallowing it; the loop still runs all
				// its rounds.
				Thread.currentThread().interrupt();
			}
			idle();
		}
	}

	/** Each row of a list screen as the texts it shows, joined by " | ". */
	static List<String> rows(ListActivity screen) {
		// Applies pending answers first, so the adapter holds the latest data when it is read.
		idle();
		ListView list = screen.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder b = new StringBuilder();
			// A null convert view makes the adapter build a new row for each position, so each
			// string reflects that position's data alone.
			texts(list.getAdapter().getView(i, null, list), b);
			rows.add(b.toString());
		}
		return rows;
	}

	/**
	 * Walks a row depth-first in child order and keeps the text of each TextView that is visible,
	 * not set to zero height and not empty, so hidden or collapsed parts of a row leave no trace
	 * in the string.
	 */
	private static void texts(View v, StringBuilder b) {
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (v.getVisibility() == View.VISIBLE && v.getLayoutParams().height != 0 && t.length() > 0) {
				// The separator goes only between texts: "Ann", "Scored x" and "2000" give "Ann |
				// Scored x | 2000".
				b.append(b.length() > 0 ? " | " : "").append(t);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	private static void click(ListActivity screen, int position) {
		ListView list = screen.getListView();
		// The row view is built fresh and the position doubles as the id; the idle lets the
		// click's result, a page load or a started screen, take place.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static void tab(Activity screen, String id) {
		// Finds the tab by resource name through Res; the scope or sort each id picks is noted
		// where the tests call it.
		screen.findViewById(Res.getId(id)).performClick();
		idle();
	}

	private static String me() {
		return WiGame.getCurrentUser().getName();
	}

	// ---------------------------------------------------------------- ScoreList

	@Test
	public void highScoreOnTheMainMenuListsTheSubmittedScoreWithThePlayersRank() {
		// Starts the game at InquiryActivity; the tap at (77, 375) must bring up MainActivity
		// within 30 seconds.
		Host host = Host.launch(InquiryActivity.class);
		try {
			host.tap(77, 375);
			assertTrue(host.waitFor(MainActivity.class, 30000));
			Activity over = Robolectric.buildActivity(Activity.class).setup().get(); // a race's over screen, since closed
			PlatformAdapter.getInstance().getPlatform().submitHighScore(1500, over);
			over.finish();
			// The scores rank as Ann 2000, Bob 1900, Cid 1600, the player 1500, Dan 900, so the
			// player is 4th of 5.
			ServerStore.addScore(ServerStore.addPlayer("Ann", false), BOARD, 2000, now - HOUR);
			ServerStore.addScore(ServerStore.addPlayer("Bob", true), BOARD, 1900, now - HOUR);
			ServerStore.addScore(ServerStore.addPlayer("Cid", true), BOARD, 1600, now - HOUR);
			ServerStore.addScore(ServerStore.addPlayer("Dan", true), BOARD, 900, now - HOUR);
			host.tap(160, 389);
			assertTrue(host.waitFor(ScoreList.class, 5000));
			List<String> rows = rows((ListActivity) host.top());
			// Expected layout: the "My score" header and the player's row, the "Everyone" header,
			// five ranked rows, then the load row.
			assertEquals("My score", rows.get(0));
			assertTrue(rows.get(1), rows.get(1).startsWith("4. " + me() + " | Scored ") && rows.get(1).endsWith(" | 1500"));
			assertEquals("Everyone", rows.get(2));
			assertTrue(rows.get(3).startsWith("Ann | ") && rows.get(4).startsWith("Bob | ") && rows.get(5).startsWith("Cid | "));
			assertTrue(rows.get(6).startsWith("4. " + me()) && rows.get(7).startsWith("5. Dan | "));
			assertEquals("No more to load | Showing 5 of 5", rows.get(8));
		} finally {
			// Closed in finally so the launched game is shut down even when an assertion fails.
			host.close();
		}
	}

	@Test
	public void scopeAndSortTabsReloadTheScores() {
		init();
		// The GPS provider is switched on with a last known position at 48.85, 2.35, giving the
		// nearby tab a position for the player.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.85);
		here.setLongitude(2.35);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		WiGame.submitScore(BOARD, 1500, null, true);
		String ann = ServerStore.addPlayer("Ann", false);
		ServerStore.addFriends(WiGame.getCurrentUserId(), ann);
		// Ann is a friend with the best score, but ten days old and at latitude 40.0; Bob is not a
		// friend and scored an hour ago 0.05 degrees north of the player.
		ServerStore.addScore(ann, BOARD, 2000, now - 10 * 24 * HOUR, 40.0, 2.35);
		ServerStore.addScore(ServerStore.addPlayer("Bob", true), BOARD, 900, now - HOUR, 48.9, 2.35);
		WiGame.openLeaderboard(BOARD);
		ScoreList screen = (ScoreList) started();
		assertEquals("High Score", screen.getTitle());
		// Rows 0 to 2 are "My score", the player's row and the scope header, so names start at 3;
		// highest first gives Ann 2000, the player 1500, Bob 900.
		assertEquals(Arrays.asList("Ann", me(), "Bob"), names(rows(screen), 3));

		tab(screen, "wy_tab2"); // friends
		List<String> rows = rows(screen);
		assertEquals("My friends", rows.get(2));
		assertEquals(Arrays.asList("Ann", me()), names(rows, 3));

		tab(screen, "wy_tab3"); // nearby: Bob's score 5 km away
		rows = rows(screen);
		assertEquals(Arrays.asList(me(), "Bob"), names(rows, 3));
		// 0.05 degrees of latitude at about 111.2 km per degree gives the 5.6 km shown; Ann, some
		// 980 km south, is not listed.
		assertTrue(rows.get(4), rows.get(4).startsWith("Bob | 5.6 km away | "));

		// Scope goes back to global first, so all three scores take part in the sort: lowest first
		// gives Bob 900, the player 1500, Ann 2000.
		tab(screen, "wy_tab"); // global
		tab(screen, "wy_tab4"); // lowest first
		assertEquals(Arrays.asList("Bob", me(), "Ann"), names(rows(screen), 3));
		tab(screen, "wy_tab6"); // this week
		// Ann's ten-day-old score falls outside this week, leaving the player and Bob.
		assertEquals(Arrays.asList(me(), "Bob"), names(rows(screen), 3));
	}

	/** The names of the score rows from position first on, without the load row. */
	private static List<String> names(List<String> rows, int first) {
		List<String> names = new ArrayList<String>();
		// Drops the last row, the load row, and keeps the text before the first " | ": "Bob | 5.6
		// km away | x" gives "Bob"; a row without " | " makes substring throw.
		for (String r : rows.subList(first, rows.size() - 1)) {
			names.add(r.substring(0, r.indexOf(" | ")));
		}
		return names;
	}

	@Test
	public void theLoadRowFetchesTheNextPageAndRanksGoOn() {
		init();
		// P1 to P30 score 100 to 3000, so rank r belongs to P(31 - r): P6 is 25th, P5 26th, P1
		// 30th.
		for (int i = 1; i <= 30; i++) {
			ServerStore.addScore(ServerStore.addPlayer("P" + i, true), BOARD, 100 * i, now - HOUR);
		}
		WiGame.openLeaderboard(BOARD);
		ScoreList screen = (ScoreList) started();
		List<String> rows = rows(screen);
		// The header, a first page of 25 scores and the load row; the 5 left on the server give
		// "Load next 5 more".
		assertEquals(27, rows.size()); // no score of mine: no "My score" rows
		assertEquals("Everyone", rows.get(0));
		assertTrue(rows.get(25).startsWith("25. P6 | "));
		assertEquals("Load next 5 more | Showing 25 of 30", rows.get(26));

		click(screen, 26);
		rows = rows(screen);
		// The header, all 30 scores and the load row; ranks go on from 26 instead of restarting at
		// 1.
		assertEquals(32, rows.size());
		assertTrue(rows.get(26).startsWith("26. P5 | ") && rows.get(30).startsWith("30. P1 | "));
		assertEquals("No more to load | Showing 30 of 30", rows.get(31));

		// Row k holds rank k, so position 30 is P1, and the tap starts a screen whose "username"
		// extra names that player.
		click(screen, 30);
		assertEquals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("username"), "P1");
	}

	@Test
	public void aReplyToAnEarlierTabIsDropped() {
		init();
		String ann = ServerStore.addPlayer("Ann", false);
		ServerStore.addFriends(WiGame.getCurrentUserId(), ann);
		ServerStore.addScore(ann, BOARD, 2000, now - HOUR);
		ServerStore.addScore(ServerStore.addPlayer("Bob", true), BOARD, 900, now - HOUR);
		WiGame.openLeaderboard(BOARD);
		ScoreList screen = (ScoreList) started();
		// No idle between the clicks, so both answers arrive after global is chosen; the friends
		// answer must not replace the global rows.
		screen.findViewById(Res.getId("wy_tab2")).performClick(); // friends, then global before the answers
		screen.findViewById(Res.getId("wy_tab")).performClick();
		// Bob, not a friend, appears only in the global answer, so his row shows which reply was
		// kept; the player has no score, so no "My score" rows.
		assertEquals(Arrays.asList("Everyone", "Ann | ", "Bob | ", "No more to load | Showing 2 of 2"), heads(rows(screen)));
	}

	private static List<String> heads(List<String> rows) {
		List<String> ret = new ArrayList<String>();
		for (String r : rows) {
			// Score rows are cut right before "Scored", so "Ann | Scored x | 2000" becomes "Ann |
			// " and the clock-dependent time text is left out; other rows stay whole.
			ret.add(r.contains(" | Scored") ? r.substring(0, r.indexOf("Scored")) : r);
		}
		return ret;
	}

	@Test
	public void signedOutTheDevicesScoresShowAndSignInSendsThem() {
		init();
		WiGame.submitScore(BOARD, 700, null, true);
		ServerStore.unbind();
		WiGame.submitScore(BOARD, 1200, null, true);
		ServerStore.addScore(ServerStore.addPlayer("Ann", false), BOARD, 2000, now - HOUR);
		WiGame.openLeaderboard(BOARD);
		ScoreList screen = (ScoreList) started();
		// The device's list loads off the main thread, so settle waits for it before the rows are
		// read.
		settle();
		assertEquals(View.GONE, screen.findViewById(Res.getId("wy_tab_bar")).getVisibility());
		List<String> rows = rows(screen);
		// Two device scores, highest first, with no headers and no load row.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("1. " + me() + " | Scored ") && rows.get(0).endsWith(" | 1200"));
		assertTrue(rows.get(1).startsWith("2. " + me()) && rows.get(1).endsWith(" | 700"));

		// login ignores its argument; the idle delivers the sign-in and the screen's reload.
		AchievementApi.login(null);
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(Res.getId("wy_tab_bar")).getVisibility());
		rows = rows(screen);
		// After sign-in the player's row shows 1200, the higher of the two, and the global list
		// puts Ann's 2000 ahead of it.
		assertTrue(rows.get(1), rows.get(1).endsWith(" | 1200"));
		assertEquals(Arrays.asList("Ann", me()), names(rows, 3));
	}

	// ---------------------------------------------------------------- LeaderboardList

	@Test
	public void leaderboardListOpensALeaderboardsScoresAndShowsEmptyRows() {
		init();
		ServerStore.addLeaderboard(WiYunPlatform.APP_KEY, "laps", "Laps", "Fastest lap");
		LeaderboardList screen = Robolectric.buildActivity(LeaderboardList.class, new Intent()).setup().get();
		assertEquals(Arrays.asList("High Score", "Laps | Fastest lap"), rows(screen));
		// Position 1 is the Laps row; with no scores its ScoreList holds only the header and a "0
		// of 0" load row.
		click(screen, 1);
		ScoreList scores = (ScoreList) started();
		assertEquals("Laps", scores.getTitle());
		assertEquals(Arrays.asList("Everyone", "No more to load | Showing 0 of 0"), rows(scores));

		ServerStore.addApp("other", "Other game");
		// The "app_id" extra picks another game, one with no boards, which yields a single "No
		// leaderboards" row.
		LeaderboardList other = Robolectric.buildActivity(LeaderboardList.class, new Intent().putExtra("app_id", "other")).setup().get();
		assertEquals(Arrays.asList("No leaderboards"), rows(other));
	}

	// ---------------------------------------------------------------- AchievementList, AchievementAccomplishers

	@Test
	public void signedOutAchievementsShowFromTheDevice() {
		init();
		ServerStore.unbind();
		WiGame.unlockAchievement(WiYunPlatform.KEY_WRECK);
		AchievementList screen = Robolectric.buildActivity(AchievementList.class, new Intent()).setup().get();
		settle();
		List<String> rows = rows(screen);
		// Eight achievements and no load row when the list comes from the device; signed in, the
		// next test gets a ninth row for loading.
		assertEquals(8, rows.size());
		assertEquals("Safe Running | Finish cities 3 times without losing control or crashing | 10", rows.get(0));
		assertTrue(rows.get(3), rows.get(3).startsWith("Wreck | Blow up 25 cars in one city | Unlocked ") && rows.get(3).endsWith(" ago | 20"));
		click(screen, 3);
		// A tap on a row while signed out starts no screen.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anAchievementTheGameUnlocksIsListedAndATapShowsWhoUnlockedIt() {
		init();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_HIGHSPEED, game);
		String ann = ServerStore.addPlayer("Ann", false), bob = ServerStore.addPlayer("Bob", true);
		ServerStore.addFriends(WiGame.getCurrentUserId(), ann);
		// Ann, a friend, unlocked it an hour ago; Bob, not a friend, two hours ago.
		ServerStore.unlockAchievement(ann, WiYunPlatform.KEY_HIGHSPEED, now - HOUR);
		ServerStore.unlockAchievement(bob, WiYunPlatform.KEY_HIGHSPEED, now - 2 * HOUR);
		AchievementList screen = Robolectric.buildActivity(AchievementList.class, new Intent()).setup().get();
		List<String> rows = rows(screen);
		assertEquals(9, rows.size());
		assertTrue(rows.get(5), rows.get(5).startsWith("High Speed | Drive at top speed for 12000 frames | Unlocked "));
		// Wreck is still locked here, so its row has no "Unlocked" text between the description
		// and the points.
		assertEquals("Wreck | Blow up 25 cars in one city | 20", rows.get(3));
		assertEquals("No more to load | Showing 8 of 8", rows.get(8));

		tab(screen, "wy_tab2"); // all games: what the player unlocked
		rows = rows(screen);
		// Across all games only High Speed is unlocked: its row and the load row.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).startsWith("High Speed"));
		// Back to this game's list, so positions 5 and 3 are High Speed and Wreck again.
		tab(screen, "wy_tab");

		click(screen, 5);
		AchievementAccomplishers who = (AchievementAccomplishers) started();
		rows = rows(who);
		assertEquals("Players who unlocked High Speed", rows.get(0));
		assertTrue(rows.get(1), rows.get(1).startsWith("Ann | Unlocked 1 hour"));
		// Friends only: the header, Ann and the load row, since Bob is not a friend.
		assertEquals(3, rows.size());
		tab(who, "wy_tab2"); // everyone but me
		rows = rows(who);
		assertEquals(4, rows.size());
		assertTrue(rows.get(1).startsWith("Ann | ") && rows.get(2).startsWith("Bob | Unlocked 2 hours"));
		assertEquals("No more to load | Showing 2 of 2", rows.get(3));

		// The AchievementList is still open, so this tap starts a second accomplishers screen,
		// which started picks up.
		click(screen, 3); // Wreck: nobody among friends
		rows = rows((AchievementAccomplishers) started());
		// No friend unlocked Wreck, so the list holds the header and an empty-state row with no
		// load row.
		assertEquals(Arrays.asList("Players who unlocked Wreck", "None of your friends unlocked this yet"), rows);
	}
}
