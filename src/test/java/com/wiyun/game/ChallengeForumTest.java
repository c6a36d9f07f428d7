package com.wiyun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaza.platform.game.WiYunPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 7: challenges and their history, forum topics, posting with a picture, picture crop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeForumTest {
	private static final String APP = WiYunPlatform.APP_KEY;
	private String me;

	@Before
	public void signIn() {
		ServerStore.reset();
		WiGame.init(RuntimeEnvironment.getApplication(), WiYunPlatform.APP_KEY, WiYunPlatform.SECRET_KEY, "1.1", false);
		idle();
		me = WiGame.getCurrentUserId();
		assertTrue(WiGame.isLoggedIn());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return a;
	}

	private static Intent appIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), ChallengeList.class).putExtra("app_id", APP);
	}

	private static View row(Activity a, int position) {
		ListView l = a.findViewById(android.R.id.list);
		return l.getAdapter().getView(position, null, l);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent click(Activity a, int position) {
		ListView l = a.findViewById(android.R.id.list);
		l.performItemClick(row(a, position), position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// ---------------------------------------------------------------- ChallengeList

	@Test
	public void challengeListShowsPendingChallengesAndOpensTheirDetail() {
		String bob = ServerStore.addPlayer("Bob", true);
		String id = ServerStore.addChallenge(bob, me, APP, 50, "beat 3000");
		ChallengeList a = open(ChallengeList.class, appIntent());

		View r = row(a, 0);
		assertEquals("Bob", text(r, Res.id.wy_text));
		assertEquals("Challenge from Bob", text(r, Res.id.wy_text2));
		assertEquals("beat 3000", text(r, Res.id.wy_text3));
		assertEquals("Bid: 50", text(r, Res.id.wy_text4));
		Intent detail = click(a, 0);
		assertEquals(ChallengeDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("challenge_id"));
		assertEquals(APP, detail.getStringExtra("app_id"));
	}

	@Test
	public void challengeListShowsResultsPerPlayerAndOpensTheirHistory() {
		String bob = ServerStore.addPlayer("Bob", true);
		int[] results = { 1, -1, 0, 2 };
		int[] bids = { 120, 45, 10, 10 };
		for (int i = 0; i < results.length; i++) {
			ServerStore.finishChallenge(ServerStore.addChallenge(bob, me, APP, bids[i], "round " + i), results[i]);
		}
		String mine = ServerStore.addChallenge(me, bob, APP, 30, "my round");
		ServerStore.finishChallenge(mine, 1);
		ServerStore.addChallenge(me, bob, APP, 20, "waiting");
		ChallengeList a = open(ChallengeList.class, appIntent());
		a.findViewById(Res.id.wy_tab2).performClick();
		idle();

		View r = row(a, 0);
		assertEquals("Bob", text(r, Res.id.wy_text));
		assertEquals("1", text(r, Res.id.wy_text2));
		assertEquals("2", text(r, Res.id.wy_text3));
		assertEquals("1", text(r, Res.id.wy_text4));
		assertEquals("1", text(r, Res.id.wy_text5));
		assertEquals("+120", text(r, Res.id.wy_text6));
		assertEquals("-75", text(r, Res.id.wy_text7));
		assertEquals("Balance: +45", text(r, Res.id.wy_text8));
		Intent history = click(a, 0);
		assertEquals(ChallengeHistoryList.class.getName(), history.getComponent().getClassName());
		assertEquals(bob, history.getStringExtra("challenge_defid"));

		// ChallengeHistoryList: received challenges (latest first, after the caption), then the sent ones
		ChallengeHistoryList h = open(ChallengeHistoryList.class, history);
		assertEquals("Bob", h.getTitle().toString());
		assertEquals("Challenge history", text(row(h, 0), Res.id.wy_text));
		String[] scores = { "0", "0", "-45", "+120" };
		for (int i = 0; i < 4; i++) {
			assertEquals("round " + (3 - i), text(row(h, i + 1), Res.id.wy_text3));
			assertEquals(scores[i], text(row(h, i + 1), Res.id.wy_text4));
		}
		assertEquals("Challenge from Bob", text(row(h, 1), Res.id.wy_text2));
		h.findViewById(Res.id.wy_tab2).performClick();
		idle();
		assertEquals("Challenge to Bob", text(row(h, 1), Res.id.wy_text2));
		assertEquals("waiting", text(row(h, 1), Res.id.wy_text3));
		assertEquals(View.GONE, row(h, 1).findViewById(Res.id.wy_text4).getVisibility());
		assertEquals("my round", text(row(h, 2), Res.id.wy_text3));
		assertEquals("-30", text(row(h, 2), Res.id.wy_text4));
		assertEquals(mine, click(h, 2).getStringExtra("challenge_id"));
	}

	// ---------------------------------------------------------------- TopicList

	private static Intent topicsIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), TopicList.class).putExtra("app_id", APP);
	}

	/** Long-presses a row and picks the one item of its context menu; returns that item's label. */
	private static String pickFromContextMenu(Activity a, int position) {
		ListView l = a.findViewById(android.R.id.list);
		assertTrue(l.getChildAt(position).performLongClick());
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView menu = d.getListView();
		String label = String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(0)).getTitle());
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		idle();
		return label;
	}

	@Test
	public void topicListShowsTopicsAndStarsAndUnstarsOne() {
		String bob = ServerStore.addPlayer("Bob", true);
		String t = ServerStore.addTopic(APP, bob, "Speed tips", "go fast", "idea");
		TopicList a = open(TopicList.class, topicsIntent());
		assertEquals("Speed tips", text(row(a, 0), Res.id.wy_text));
		assertEquals(View.GONE, row(a, 0).findViewById(Res.id.wy_image2).getVisibility());

		assertEquals("Star", pickFromContextMenu(a, 0));
		assertTrue(ServerStore.topics(APP, me).get(0).isStarred());
		assertEquals(View.VISIBLE, row(a, 0).findViewById(Res.id.wy_image2).getVisibility());
		assertEquals("Unstar", pickFromContextMenu(a, 0));
		assertEquals(false, ServerStore.topics(APP, me).get(0).isStarred());
	}
}
