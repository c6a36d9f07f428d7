/*
 * Exercises the social screens against the ServerStore fixture: the friend list with its letter
 * index and invitations, a message thread, a player's games and game invitations, name change and
 * account unbinding. Each test resets the store, signs in and keeps the signed-in id in me. It
 * then seeds players, friendships, messages, apps or scores directly in the store and opens a
 * screen with the intent extras it reads. Helpers tap rows, pick context-menu entries by their
 * label and idle the main looper, so results reach the list before it is read back through its
 * adapter. Started screens are read from the application's started-activity queue instead of being
 * launched. Assertions check both the rows shown and the store's state afterwards.
 */
package com.wiyun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvaza.platform.game.WiYunPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 6: friends and friend invitations, private messages, a player's games, name and account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class FriendsMessagesGamesTest {
	/**
	 * Closed only in closeScreens; nothing here destroys a finished screen earlier, so every
	 * screen opened by a test stays alive until it ends.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * Id of the player signed in by signIn; tests seed friends, messages and scores around it and
	 * open screens for it.
	 */
	private String me;

	@Before
	public void signIn() {
		ServerStore.reset();
		WiGame.init(RuntimeEnvironment.getApplication(), WiYunPlatform.APP_KEY, WiYunPlatform.SECRET_KEY, "1.1", false);
		idle();
		// Read after the idle, so the sign-in queued by init has run.
		me = WiGame.getCurrentUserId();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a screen as the SDK does: an intent with extras (name, value, ...). */
	private <T extends Activity> T open(Class<T> screen, Object... extras) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come in name/value pairs: a Boolean goes in as a boolean extra and any other
		// value is cast to String. For example ("user_id", kim, "gender", false) gives a string
		// user_id and a boolean gender.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Boolean) {
				it.putExtra((String) extras[i], (Boolean) extras[i + 1]);
			} else {
				it.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		ActivityController<T> c = Robolectric.buildActivity(screen, it).setup();
		opened.add(c);
		idle();
		return c.get();
	}

	/** The text each row of the list shows in the view with that id ("" where the row has none). */
	private static List<String> rows(Activity a, int textId) {
		ListView l = a.findViewById(android.R.id.list);
		ListAdapter ad = l.getAdapter();
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Each row is built fresh from the adapter, including rows off screen. A missing or
			// hidden text view yields "", which lets assertions such as ("race me", "", "") mark
			// rows without that text.
			View v = ad.getView(i, null, l);
			TextView t = v.findViewById(textId);
			ret.add(t == null || t.getVisibility() != View.VISIBLE ? "" : t.getText().toString());
		}
		return ret;
	}

	private static View row(Activity a, int position) {
		ListView l = a.findViewById(android.R.id.list);
		// Only rows currently laid out exist as children, so the position is turned into a child
		// index.
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	private static void tapRow(Activity a, int position) {
		ListView l = a.findViewById(android.R.id.list);
		l.performItemClick(row(a, position), position, position);
		idle();
	}

	/** The items of the context menu a tap opened. */
	private static List<String> menu() {
		// The latest dialog is taken to be the AlertDialog a tap opened, and its labels are read
		// from its list adapter.
		ListView l = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			ret.add(l.getAdapter().getItem(i).toString());
		}
		return ret;
	}

	private static void choose(String item) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks by label instead of index, so menus whose entries depend on state, such as one
		// invitation against several, are handled alike; a missing label fails with the labels
		// that were offered.
		int i = menu().indexOf(item);
		if (i < 0) {
			fail(item + " not in " + menu());
		}
		shadowOf(d.getListView()).performItemClick(i);
		idle();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static String str(String name) {
		return Res.getString(name);
	}

	private static Intent started() {
		// Each call takes the next started activity off the application's queue, so calls must
		// follow the order in which screens were started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// ------------------------------------------------------------------ FriendList

	@Test
	public void friendListShowsFriendsByNameWithLetterIndexAndOpensAFriend() {
		// Added out of order and in mixed case, so the expected "Amy", "bob", "zed" shows the sort
		// ignoring case.
		String zed = ServerStore.addPlayer("zed", true);
		ServerStore.addFriends(me, zed);
		ServerStore.addFriends(me, ServerStore.addPlayer("Amy", false));
		ServerStore.addFriends(me, ServerStore.addPlayer("bob", true));
		FriendList a = open(FriendList.class, "user_id", me);

		assertEquals(Arrays.asList("Amy", "bob", "zed"), rows(a, Res.id.wy_text));
		// Sections start with "#" at index 0, followed by the letters, so B is section 2 and Z is
		// section 26.
		SectionIndexer index = (SectionIndexer) a.getListView().getAdapter();
		assertEquals("B", index.getSections()[index.getSectionForPosition(1)]);
		assertEquals(1, index.getPositionForSection(2)); // B
		assertEquals(2, index.getPositionForSection(3)); // C, empty: next filled letter
		assertEquals(2, index.getPositionForSection(26)); // Z

		// Tapping a friend starts UserDashboard with that friend's id and name as extras.
		tapRow(a, 2);
		Intent it = started();
		assertEquals(UserDashboard.class.getName(), it.getComponent().getClassName());
		assertEquals(zed, it.getStringExtra("user_id"));
		assertEquals("zed", it.getStringExtra("username"));
	}

	@Test
	public void invitationsAreAcceptedAndDeclinedOneByOne() {
		String carl = ServerStore.addPlayer("Carl", true);
		String dina = ServerStore.addPlayer("Dina", false);
		ServerStore.addFriendInvitation(carl, me, "race me");
		ServerStore.addFriendInvitation(dina, me, null);
		FriendList a = open(FriendList.class, "user_id", me);
		// The second tab lists invitations, followed by a "no more to load" row. The note sent
		// with an invitation shows in wy_text3, which is empty for Dina's and for the footer row.
		tap(a, Res.getId("wy_tab2"));
		assertEquals(Arrays.asList("Carl wants to be your friend", "Dina wants to be your friend", str("wy_single_list_label_no_more_to_load")),
				rows(a, Res.id.wy_text));
		assertEquals(Arrays.asList("race me", "", ""), rows(a, Res.id.wy_text3));

		// Row 1 is Dina; accepting removes her row and makes her the only friend.
		tapRow(a, 1);
		choose(str("wy_context_item_accept"));
		assertEquals(str("wy_toast_friend_invitation_is_accepted"), ShadowToast.getTextOfLatestToast());
		assertEquals("Carl wants to be your friend", rows(a, Res.id.wy_text).get(0));
		assertEquals(Arrays.asList(dina), new ArrayList<String>(ServerStore.friendIds(me)));

		// Declining Carl empties the invitations, so the list shows a single placeholder row and
		// the friend count stays at 1.
		tapRow(a, 0);
		choose(str("wy_context_item_decline"));
		assertEquals(str("wy_toast_friend_invitation_is_declined"), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(str("wy_label_no_friend_invitations")), rows(a, Res.id.wy_text));
		assertEquals(1, ServerStore.friendIds(me).size());
		assertTrue(ServerStore.friendInvitations(me).isEmpty());

		// Back on the friends tab, the accepted inviter is listed.
		tap(a, Res.getId("wy_tab"));
		assertEquals(Arrays.asList("Dina"), rows(a, Res.id.wy_text));
	}

	@Test
	public void invitationsAreAcceptedOrDeclinedAllAtOnce() {
		String[] inviters = { ServerStore.addPlayer("Carl", true), ServerStore.addPlayer("Dina", false) };
		for (String i : inviters) {
			ServerStore.addFriendInvitation(i, me, null);
		}
		FriendList a = open(FriendList.class, "user_id", me);
		tap(a, Res.getId("wy_tab2"));
		// With two invitations, any row's menu offers the accept-all and decline-all entries.
		tapRow(a, 0);
		choose(str("wy_context_item_accept_all"));
		assertEquals(Arrays.asList(str("wy_label_no_friend_invitations")), rows(a, Res.id.wy_text));
		// Compared as an ordered list, so the friend ids must come back Carl then Dina.
		assertEquals(Arrays.asList(inviters), new ArrayList<String>(ServerStore.friendIds(me)));

		String eve = ServerStore.addPlayer("Eve", false);
		ServerStore.addFriendInvitation(eve, me, null);
		ServerStore.addFriendInvitation(ServerStore.addPlayer("Fay", false), me, null);
		// Reopened so the screen loads the two new invitations; declining all of them leaves the
		// two friends accepted before.
		a = open(FriendList.class, "user_id", me);
		tap(a, Res.getId("wy_tab2"));
		tapRow(a, 1);
		choose(str("wy_context_item_decline_all"));
		assertEquals(Arrays.asList(str("wy_label_no_friend_invitations")), rows(a, Res.id.wy_text));
		assertTrue(ServerStore.friendInvitations(me).isEmpty());
		assertEquals(2, ServerStore.friendIds(me).size());
	}

	// ------------------------------------------------------------------ MessageList

	@Test
	public void messageListShowsTheThreadNewestLastAndSendingAddsToIt() {
		String kim = ServerStore.addPlayer("Kim", false);
		// The thread has two messages from Kim and one to Kim, and one from Lou that must not
		// appear.
		ServerStore.sendMessage(kim, me, "hello");
		ServerStore.sendMessage(me, kim, "hi Kim");
		ServerStore.sendMessage(kim, me, "race?");
		ServerStore.sendMessage(ServerStore.addPlayer("Lou", true), me, "not in this thread");
		MessageList a = open(MessageList.class, "user_id", kim, "username", "Kim", "avatar_url", "http://a/kim.png", "gender", false);

		// Row 0 carries no message text; the messages follow, oldest first. wy_text names the
		// sender on Kim's messages and is empty on mine.
		assertEquals(Arrays.asList("", "hello", "hi Kim", "race?"), rows(a, Res.id.wy_text3));
		assertEquals(Arrays.asList("Kim", "", "Kim"), rows(a, Res.id.wy_text).subList(1, 4));
		((EditText) a.findViewById(Res.id.wy_edit)).setText("  go!  ");
		tap(a, Res.id.wy_button);
		assertEquals(Arrays.asList("", "hello", "hi Kim", "race?", "go!"), rows(a, Res.id.wy_text3));
		assertEquals("", ((EditText) a.findViewById(Res.id.wy_edit)).getText().toString());
		assertEquals("go!", ServerStore.thread(kim, me).get(0).getContent());
	}

	// ------------------------------------------------------------------ UserAppList

	private static final String RACER = "racer", PUZZLE = "puzzle";

	/** Two games with one leaderboard each; the player has played them with the given scores. */
	private static void played(String userId, int racer, int puzzle) {
		ServerStore.addApp(RACER, "Racer");
		ServerStore.addApp(PUZZLE, "Puzzle");
		ServerStore.addLeaderboard(RACER, "lb_racer", "Laps", "");
		ServerStore.addLeaderboard(PUZZLE, "lb_puzzle", "Points", "");
		ServerStore.addScore(userId, "lb_racer", racer, 1000);
		ServerStore.addScore(userId, "lb_puzzle", puzzle, 1000);
	}

	@Test
	public void userAppListShowsGamesWithScoresAndFavouritesAreAddedAndRemoved() {
		played(me, 120, 7);
		UserAppList a = open(UserAppList.class, "user_id", me, "username", "me");
		// subList because the list has further rows after the two games.
		assertEquals(Arrays.asList("Racer", "Puzzle"), rows(a, Res.id.wy_text).subList(0, 2));
		assertEquals(Arrays.asList("120", "7"), rows(a, Res.id.wy_text2).subList(0, 2));

		// Favouriting Puzzle shows wy_image3 on its row only, and the store's favourite list for
		// me grows to one.
		tapRow(a, 1);
		choose(str("wy_context_item_add_to_favorite"));
		assertEquals(str("wy_toast_app_is_added_to_favorited"), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(a, 1).findViewById(Res.id.wy_image3).getVisibility());
		assertEquals(View.GONE, row(a, 0).findViewById(Res.id.wy_image3).getVisibility());
		assertEquals(1, ServerStore.userApps(me, true, me).size());

		tapRow(a, 1);
		choose(str("wy_context_item_remove_from_favorite"));
		assertEquals(View.GONE, row(a, 1).findViewById(Res.id.wy_image3).getVisibility());
		assertTrue(ServerStore.userApps(me, true, me).isEmpty());
	}

	@Test
	public void receivedGameInvitationsAreDeleted() {
		ServerStore.addApp(RACER, "Racer");
		ServerStore.addApp(PUZZLE, "Puzzle");
		String kim = ServerStore.addPlayer("Kim", false);
		// Three invitations from Kim, two of them for Racer, listed in the order added.
		ServerStore.addGameInvitation(kim, me, RACER, "try it");
		ServerStore.addGameInvitation(kim, me, PUZZLE, null);
		ServerStore.addGameInvitation(kim, me, RACER, "again");
		UserAppList a = open(UserAppList.class, "user_id", me, "username", "me");
		tap(a, Res.getId("wy_tab2"));
		assertEquals(Arrays.asList("Kim recommends Racer", "Kim recommends Puzzle", "Kim recommends Racer"),
				rows(a, Res.id.wy_text).subList(0, 3));

		tapRow(a, 1);
		// Clearing Puzzle's invitation leaves the two Racer notes, shown with "again" before "try
		// it".
		choose(str("wy_user_app_list_context_item_clear"));
		assertEquals(Arrays.asList("again", "try it"), rows(a, Res.id.wy_text3).subList(0, 2));
		assertEquals(2, ServerStore.gameInvitations(me).size());

		// viewing the app clears its invitation and keeps the others
		tapRow(a, 0);
		choose(str("wy_context_item_view_app"));
		assertEquals(RACER, started().getStringExtra("app_id"));
		assertEquals(Arrays.asList("try it", ""), rows(a, Res.id.wy_text3));
		assertEquals(1, ServerStore.gameInvitations(me).size());

		tapRow(a, 0);
		choose(str("wy_user_app_list_context_item_clear_all"));
		assertEquals(Arrays.asList(str("wy_label_no_game_shared")), rows(a, Res.id.wy_text));
		assertTrue(ServerStore.gameInvitations(me).isEmpty());
	}

	// ------------------------------------------------------------------ ChangeMyName, UnbindAccount

	@Test
	public void changeMyNameRenamesThePlayerWhereverTheSdkShowsIt() {
		String kim = ServerStore.addPlayer("Kim", false);
		// Kim befriends me so that Kim's friend list, opened afterwards, shows my new name.
		ServerStore.addFriends(kim, me);
		ChangeMyName a = open(ChangeMyName.class);
		assertEquals(WiGame.getCurrentUser().getName(), ((TextView) a.findViewById(Res.id.wy_text)).getText().toString());
		((EditText) a.findViewById(Res.id.wy_edit)).setText(" Racer X ");
		tap(a, Res.id.wy_button);

		assertEquals(str("wy_toast_new_name_is_set"), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals("Racer X", WiGame.getCurrentUser().getName());
		FriendList kims = open(FriendList.class, "user_id", kim, "username", "Kim");
		assertEquals(Arrays.asList("Racer X"), rows(kims, Res.id.wy_text));
	}

	@Test
	public void unbindAccountShowsTheAccountAndSignsThePlayerOut() {
		// Read before unbinding, since afterwards the account name is null.
		String account = WiGame.getCurrentUser().getAccountName();
		UnbindAccount a = open(UnbindAccount.class);
		assertEquals(String.format(str("wy_label_current_account_is_x"), account),
				((TextView) a.findViewById(Res.id.wy_text)).getText().toString());
		tap(a, Res.id.wy_button);

		assertEquals(str("wy_toast_account_is_removed"), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertFalse(WiGame.isLoggedIn());
		assertNull(WiGame.getCurrentUser().getAccountName());
	}

	// ------------------------------------------------------------------ the rules the jobs rest on

	@Test
	public void friendsSortIgnoringCaseAndAccentsAndOtherFirstCharactersGoUnderHash() {
		String kim = ServerStore.addPlayer("Kim", false);
		// A leading digit, an accented capital and mixed case. Expected order "9lives", "bea",
		// "Émile", "emma", "Zoe": ignoring the accent, "emi" sorts before "emm".
		for (String name : new String[] { "emma", "9lives", "Zoe", "\u00c9mile", "bea" }) {
			ServerStore.addFriends(kim, ServerStore.addPlayer(name, true));
		}
		FriendList a = open(FriendList.class, "user_id", kim, "username", "Kim");
		assertEquals(Arrays.asList("9lives", "bea", "\u00c9mile", "emma", "Zoe"), rows(a, Res.id.wy_text));
		SectionIndexer index = (SectionIndexer) a.getListView().getAdapter();
		// "9lives" starts with no letter, so it falls under "#", section 0.
		assertEquals("#", index.getSections()[index.getSectionForPosition(0)]);
		assertEquals(1, index.getPositionForSection(1)); // A: empty, lands on B
		assertEquals(2, index.getPositionForSection(5)); // E
		assertEquals(4, index.getPositionForSection(26)); // Z
		// The tab bar is hidden when the list belongs to another player, here Kim.
		assertEquals(View.GONE, a.findViewById(Res.id.wy_tab_bar).getVisibility());

		FriendList lonely = open(FriendList.class, "user_id", ServerStore.addPlayer("Lou", true), "username", "Lou");
		// A player with no friends gets a single placeholder row.
		assertEquals(Arrays.asList(str("wy_label_user_has_no_friends")), rows(lonely, Res.id.wy_text));
	}

	@Test
	public void invitationMenuOffersAllActionsOnlyForSeveralAndViewsTheInviter() {
		String carl = ServerStore.addPlayer("Carl", true);
		ServerStore.addFriendInvitation(carl, me, null);
		FriendList a = open(FriendList.class, "user_id", me);
		tap(a, Res.getId("wy_tab2"));
		tapRow(a, 0);
		// With a single invitation the menu has three entries and no all-at-once actions.
		assertEquals(Arrays.asList(str("wy_context_item_view_user"), str("wy_context_item_accept"), str("wy_context_item_decline")), menu());
		choose(str("wy_context_item_view_user"));
		Intent it = started();
		assertEquals(UserDashboard.class.getName(), it.getComponent().getClassName());
		assertEquals(carl, it.getStringExtra("user_id"));
		assertEquals("Carl", it.getStringExtra("username"));

		// the row below the invitations has no menu
		Dialog shown = ShadowDialog.getLatestDialog();
		// Row 1 is the "no more to load" row; long-clicking it must leave the latest dialog
		// unchanged, showing no menu opened.
		row(a, 1).performLongClick();
		idle();
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void olderMessagesLoadAboveTheShownOnesInOrder() {
		String kim = ServerStore.addPlayer("Kim", false);
		// 27 messages alternating: odd ones from Kim to me, even ones from me to Kim.
		for (int i = 1; i <= 27; i++) {
			ServerStore.sendMessage(i % 2 == 0 ? me : kim, i % 2 == 0 ? kim : me, "m" + i);
		}
		MessageList a = open(MessageList.class, "user_id", kim, "username", "Kim");
		List<String> shown = rows(a, Res.id.wy_text3);
		// 26 rows are the load row plus the 25 newest messages, m3 to m27; the load row offers the
		// 2 older ones.
		assertEquals(26, shown.size());
		assertEquals(Arrays.asList("m3", "m4"), shown.subList(1, 3));
		assertEquals("m27", shown.get(25));
		assertEquals(String.format(str("wy_single_list_label_load_next_x_more"), 2), rows(a, Res.id.wy_text).get(0));

		// Tapping the load row inserts m1 and m2 above m3, giving 28 rows, and the load row then
		// says there is nothing more to load.
		tapRow(a, 0);
		shown = rows(a, Res.id.wy_text3);
		assertEquals(28, shown.size());
		assertEquals(Arrays.asList("m1", "m2", "m3"), shown.subList(1, 4));
		assertEquals("m27", shown.get(27));
		assertEquals(str("wy_single_list_label_no_more_to_load"), rows(a, Res.id.wy_text).get(0));
	}

	@Test
	public void anotherPlayersGamesShowTheirScoresAndFavouritesBesideMine() {
		String kim = ServerStore.addPlayer("Kim", false);
		played(kim, 300, 9);
		ServerStore.addScore(me, "lb_racer", 250, 1000);
		ServerStore.setFavoriteApp(kim, PUZZLE, true);
		ServerStore.setFavoriteApp(me, RACER, true);
		// Row 0 is the title naming Kim; rows 1 and 2 show each game's name in wy_text3, Kim's
		// score in wy_text and mine in wy_text2. The image checks follow the favourites set above:
		// Kim's on Puzzle, mine on Racer.
		UserAppList a = open(UserAppList.class, "user_id", kim, "username", "Kim", "avatar_url", "http://a/kim.png", "gender", false);

		assertEquals(View.GONE, a.findViewById(Res.id.wy_tab_bar).getVisibility());
		assertEquals(String.format(str("wy_label_x_games"), "Kim"), rows(a, Res.id.wy_text).get(0));
		assertEquals(Arrays.asList("Racer", "Puzzle"), rows(a, Res.id.wy_text3).subList(1, 3));
		assertEquals(Arrays.asList("300", "9"), rows(a, Res.id.wy_text).subList(1, 3));
		assertEquals(Arrays.asList("250", ""), rows(a, Res.id.wy_text2).subList(1, 3));
		assertEquals(View.GONE, row(a, 1).findViewById(Res.id.wy_image).getVisibility());
		assertEquals(View.VISIBLE, row(a, 2).findViewById(Res.id.wy_image).getVisibility());
		assertEquals(View.VISIBLE, row(a, 1).findViewById(Res.id.wy_image3).getVisibility());
		assertEquals(View.VISIBLE, row(a, 2).findViewById(Res.id.wy_image2).getVisibility());

		// The Racer row starts Dashboard, while the Puzzle row starts AppDetail with Puzzle's app
		// id.
		tapRow(a, 1);
		assertEquals(Dashboard.class.getName(), started().getComponent().getClassName());
		tapRow(a, 2);
		Intent it = started();
		assertEquals(AppDetail.class.getName(), it.getComponent().getClassName());
		assertEquals(PUZZLE, it.getStringExtra("app_id"));
	}

	@Test
	public void changeMyNameRefusesAnEmptyOrUnchangedName() {
		String name = WiGame.getCurrentUser().getName();
		ChangeMyName a = open(ChangeMyName.class);
		((EditText) a.findViewById(Res.id.wy_edit)).setText("   ");
		tap(a, Res.id.wy_button);
		assertEquals(str("wy_toast_new_name_cannot_be_empty"), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(Res.id.wy_edit)).setText(name);
		tap(a, Res.id.wy_button);
		assertEquals(str("wy_toast_new_name_is_same_as_old"), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(name, WiGame.getCurrentUser().getName());
	}
}
