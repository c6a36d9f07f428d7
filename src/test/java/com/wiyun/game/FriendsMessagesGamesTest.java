package com.wiyun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private String me;

	@Before
	public void signIn() {
		ServerStore.reset();
		WiGame.init(RuntimeEnvironment.getApplication(), WiYunPlatform.APP_KEY, WiYunPlatform.SECRET_KEY, "1.1", false);
		idle();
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
			View v = ad.getView(i, null, l);
			TextView t = v.findViewById(textId);
			ret.add(t == null || t.getVisibility() != View.VISIBLE ? "" : t.getText().toString());
		}
		return ret;
	}

	private static View row(Activity a, int position) {
		ListView l = a.findViewById(android.R.id.list);
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	private static void tapRow(Activity a, int position) {
		ListView l = a.findViewById(android.R.id.list);
		l.performItemClick(row(a, position), position, position);
		idle();
	}

	/** The items of the context menu a tap opened. */
	private static List<String> menu() {
		ListView l = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			ret.add(l.getAdapter().getItem(i).toString());
		}
		return ret;
	}

	private static void choose(String item) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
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
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// ------------------------------------------------------------------ FriendList

	@Test
	public void friendListShowsFriendsByNameWithLetterIndexAndOpensAFriend() {
		String zed = ServerStore.addPlayer("zed", true);
		ServerStore.addFriends(me, zed);
		ServerStore.addFriends(me, ServerStore.addPlayer("Amy", false));
		ServerStore.addFriends(me, ServerStore.addPlayer("bob", true));
		FriendList a = open(FriendList.class, "user_id", me);

		assertEquals(Arrays.asList("Amy", "bob", "zed"), rows(a, Res.id.wy_text));
		SectionIndexer index = (SectionIndexer) a.getListView().getAdapter();
		assertEquals("B", index.getSections()[index.getSectionForPosition(1)]);
		assertEquals(1, index.getPositionForSection(2)); // B
		assertEquals(2, index.getPositionForSection(3)); // C, empty: next filled letter
		assertEquals(2, index.getPositionForSection(26)); // Z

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
		tap(a, Res.getId("wy_tab2"));
		assertEquals(Arrays.asList("Carl wants to be your friend", "Dina wants to be your friend", str("wy_single_list_label_no_more_to_load")),
				rows(a, Res.id.wy_text));
		assertEquals(Arrays.asList("race me", "", ""), rows(a, Res.id.wy_text3));

		tapRow(a, 1);
		choose(str("wy_context_item_accept"));
		assertEquals(str("wy_toast_friend_invitation_is_accepted"), ShadowToast.getTextOfLatestToast());
		assertEquals("Carl wants to be your friend", rows(a, Res.id.wy_text).get(0));
		assertEquals(Arrays.asList(dina), new ArrayList<String>(ServerStore.friendIds(me)));

		tapRow(a, 0);
		choose(str("wy_context_item_decline"));
		assertEquals(str("wy_toast_friend_invitation_is_declined"), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(str("wy_label_no_friend_invitations")), rows(a, Res.id.wy_text));
		assertEquals(1, ServerStore.friendIds(me).size());
		assertTrue(ServerStore.friendInvitations(me).isEmpty());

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
		tap(a, Res.getId("wy_tab"));
		tap(a, Res.getId("wy_tab2"));
		tapRow(a, 0);
		choose(str("wy_context_item_accept_all"));
		assertEquals(Arrays.asList(str("wy_label_no_friend_invitations")), rows(a, Res.id.wy_text));
		assertEquals(Arrays.asList(inviters), new ArrayList<String>(ServerStore.friendIds(me)));

		String eve = ServerStore.addPlayer("Eve", false);
		ServerStore.addFriendInvitation(eve, me, null);
		ServerStore.addFriendInvitation(ServerStore.addPlayer("Fay", false), me, null);
		a = open(FriendList.class, "user_id", me);
		tap(a, Res.getId("wy_tab2"));
		tapRow(a, 1);
		choose(str("wy_context_item_decline_all"));
		assertEquals(Arrays.asList(str("wy_label_no_friend_invitations")), rows(a, Res.id.wy_text));
		assertTrue(ServerStore.friendInvitations(me).isEmpty());
		assertEquals(2, ServerStore.friendIds(me).size());
	}
}
