/*
 * Drives the cloud save screens under Robolectric against the ServerStore fixture, which each test
 * resets and signs into through WiGame.init before opening any screen. Tests open SaveGameDialog
 * with the extras it reads and then inspect the stored slots through ServerStore. They open
 * LoadGameDialog to list, load or delete slots through its tap menu and confirmation dialog. The
 * main looper is idled after every action so queued work finishes before the assertions run.
 * Opened controllers are kept in a shared list and torn down after each test, and a load's result
 * is caught as the broadcast sent once DownloadBlob runs.
 */
package com.wiyun.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvaza.platform.game.WiYunPlatform;
import com.wiyun.game.model.entity.SavedSlot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: saving a game in the cloud (SaveGameDialog) and loading or deleting it (LoadGameDialog). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSaveTest {
	private Context app;
	/**
	 * Every controller built here, so open can destroy the ones that finished and tearDown can
	 * close the rest instead of leaving screens alive after the test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		// Cleared first so slots left by an earlier test cannot change the counts asserted below.
		ServerStore.reset();
		app = RuntimeEnvironment.getApplication();
		// The idle that follows lets queued work from init run before any test opens a screen or
		// reads the current user id.
		WiGame.init(app, WiYunPlatform.APP_KEY, WiYunPlatform.SECRET_KEY, "1.1", false);
		idle();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) {
			// Runs the lifecycle in order: pause, stop, destroy. Controllers already destroyed in
			// open were removed from the list, so each is destroyed once.
			c.pause().stop().destroy();
		}
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so posted work such as a screen's server
		// callbacks completes before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a screen as the system would, after destroying the screens that finished. */
	private <T extends Activity> T open(Class<T> cls, Intent i) {
		// Iterates over a copy because entries are removed from opened inside the loop; removing
		// from the list being iterated would throw ConcurrentModificationException.
		for (ActivityController<?> f : new ArrayList<ActivityController<?>>(opened)) {
			if (f.get().isFinishing()) {
				f.pause().stop().destroy();
				opened.remove(f);
			}
		}
		// setup takes the new screen through create, start and resume, and the idle after it lets
		// the screen's first requests complete before the caller looks at it.
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		opened.add(c);
		idle();
		return c.get();
	}

	private static byte[] picture(int color) {
		// A 6x4 bitmap filled with one colour. The load test checks the width 6 and the red pixel
		// at (2, 2) of the decoded screenshot. The first test compares stored bytes with a second
		// call, relying on the same bitmap encoding to the same PNG bytes.
		Bitmap b = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Opens the save dialog as the SDK does, with the extras it reads. */
	private SaveGameDialog save(String name, byte[] blob) {
		// Extras derive from the name: save("one", ...) sends description "at one" and message
		// "Saving one", which the first test reads back from the slot and the progress hint.
		Intent i = new Intent(app, SaveGameDialog.class).putExtra("name", name).putExtra("description", "at " + name)
				.putExtra("blob", blob).putExtra("image", picture(Color.RED)).putExtra("message", "Saving " + name);
		return open(SaveGameDialog.class, i);
	}

	private List<SavedSlot> slots() {
		// Queries the store on each call, so assertions made after a save or delete see the
		// current slots of the signed-in player for this app key.
		return ServerStore.savedGames(WiGame.getCurrentUserId(), WiYunPlatform.APP_KEY);
	}

	private LoadGameDialog openLoad() {
		return open(LoadGameDialog.class, new Intent(app, LoadGameDialog.class));
	}

	private static String text(View row, String id) {
		return ((TextView) row.findViewById(Res.getId(id))).getText().toString();
	}

	private static View row(LoadGameDialog d, int position) {
		ListView list = d.getListView();
		// Builds the row from the adapter instead of taking a ListView child, so positions that
		// are not laid out, such as row 26 in the paging test, can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a slot and picks an entry of its context menu (0 load, 1 delete). */
	private static void choose(LoadGameDialog d, int position, int entry) {
		ListView list = d.getListView();
		// performItemClick needs the on-screen child, so the position is shifted by the first
		// visible position; choose is only used for rows on screen.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle();
		// The tap opens an AlertDialog whose list is the slot menu; the latest dialog is taken to
		// be that menu.
		ListView menu = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		menu.performItemClick(null, entry, entry);
		idle();
	}

	private static void answerDeleteDialog(int button) {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Checks the message first, so an unexpected latest dialog fails here instead of having
		// one of its buttons pressed.
		assertEquals("Delete this saved game?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(button).performClick();
		idle();
	}

	@Test
	public void saveDialogSavesTheBlobAndScreenshotAsASlotAndCloses() {
		// All of the save happens during open's idle: the hint, a full progress bar, the toast and
		// the finish all hold by the time save returns.
		SaveGameDialog d = save("one", new byte[] { 1, 2, 3 });
		assertEquals("Saving one", ((TextView) d.findViewById(Res.getId("wy_tv_progress_hint"))).getText().toString());
		assertEquals(100, ((ProgressBar) d.findViewById(Res.getId("wy_pb_upload"))).getProgress());
		assertEquals("Game saved", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing());
		List<SavedSlot> slots = slots();
		assertEquals(1, slots.size());
		assertEquals("one", slots.get(0).getName());
		assertEquals("at one", slots.get(0).getDescription());
		// The slot keeps only URLs for the blob and the screenshot; the store maps each URL back
		// to the bytes uploaded.
		assertArrayEquals(new byte[] { 1, 2, 3 }, ServerStore.getBlob(slots.get(0).getBlobUrl()));
		assertArrayEquals(picture(Color.RED), ServerStore.getImage(slots.get(0).getScreenshotUrl()));
	}

	@Test
	public void loadDialogListsSlotsLoadsOneAndDeletesTheOther() throws Exception {
		byte[] first = { 10, 20, 30, 40 };
		save("one", first);
		save("two", new byte[] { 5, 6 });
		final List<Intent> handedBack = new ArrayList<Intent>();
		// Registered before loading so the broadcast sent when DownloadBlob finishes is caught.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handedBack.add(intent);
			}
		}, new IntentFilter("com.wiyun.game.BLOB_DOWNLOADED"));

		LoadGameDialog d = openLoad();
		// Newest first: "two", saved second, is row 0, and slots().get(0) is the same slot, whose
		// save time the row shows.
		assertEquals(2, d.getListView().getAdapter().getCount());
		View top = row(d, 0);
		assertEquals("Name: two", text(top, "wy_tv_name"));
		assertEquals("Description: at two", text(top, "wy_tv_desc"));
		assertEquals("Saved: " + TimeFormatter.formatDate(slots().get(0).getSaveTime()), text(top, "wy_tv_time"));
		Bitmap shot = ((BitmapDrawable) ((ImageView) top.findViewById(Res.getId("wy_iv_screenshot"))).getDrawable()).getBitmap();
		assertEquals(6, shot.getWidth());
		assertEquals(Color.RED, shot.getPixel(2, 2));

		// Row 1 is "one"; entry 0 starts DownloadBlob instead of loading in place, so the test
		// opens that intent itself and then sees the load dialog finish.
		choose(d, 1, 0);
		Intent download = shadowOf(d).getNextStartedActivity();
		assertEquals(DownloadBlob.class.getName(), download.getComponent().getClassName());
		open(DownloadBlob.class, download);
		assertTrue(d.isFinishing());
		assertEquals(1, handedBack.size());
		// The broadcast carries a file path whose contents equal the blob saved as "one".
		assertArrayEquals(first, Files.readAllBytes(new File(handedBack.get(0).getStringExtra("file_path")).toPath()));

		// A new load dialog, because the first one finished; deleting row 0 ("two") leaves only
		// "one" on screen and in the store.
		d = openLoad();
		choose(d, 0, 1);
		answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, d.getListView().getAdapter().getCount());
		assertEquals("Name: one", text(row(d, 0), "wy_tv_name"));
		assertEquals(1, slots().size());
		assertEquals("one", slots().get(0).getName());
	}

	@Test
	public void saveSignsInFirstWaitsForARunningSignInAndShowsARefusal() {
		// After unbind, saving still stores the slot and leaves the player logged in, so the
		// dialog signs in before uploading.
		ServerStore.unbind();
		save("signed out", new byte[] { 1 });
		assertTrue(WiGame.isLoggedIn());
		assertEquals(1, slots().size());

		ServerStore.unbind();
		// No idle between init and save, so the sign-in init queued has not yet run when the
		// dialog opens; the dialog waits for it and still adds the second slot.
		WiGame.init(app, WiYunPlatform.APP_KEY, WiYunPlatform.SECRET_KEY, "1.1", false);
		save("while signing in", new byte[] { 2 });
		assertEquals(2, slots().size());

		ServerStore.unbind();
		// A refused sign-in shows the server's text as a toast, closes the dialog and adds no
		// slot, so the count stays at 2.
		ServerStore.refuseSignIn("The server refused the sign-in");
		SaveGameDialog d = save("refused", new byte[] { 3 });
		assertEquals("The server refused the sign-in", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing());
		assertEquals(2, slots().size());
	}

	@Test
	public void slotsArriveInPagesOf25AndNoSlotsCloses() {
		// With an empty store the dialog reports no saved game and closes itself.
		LoadGameDialog d = openLoad();
		assertEquals("No saved game", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing());

		for (int i = 0; i < 27; i++) {
			// Saves 27 slots straight through AchievementApi, without the dialog; the idle after
			// the loop lets them complete.
			AchievementApi.saveGame(null, "slot " + i, "", new byte[] { (byte) i }, null);
		}
		idle();
		d = openLoad();
		// The first page holds 25 of the 27 slots; once it arrives the loading panel is hidden and
		// the list is enabled again.
		assertEquals(25, d.getListView().getAdapter().getCount());
		assertEquals(View.INVISIBLE, d.findViewById(Res.getId("wy_ll_loading_panel")).getVisibility());
		assertTrue(d.getListView().isEnabled());
		View more = d.findViewById(Res.getId("wy_b_more_games"));
		// The second page adds the remaining 2, giving 27; row 26 is "slot 0", the oldest, since
		// slots are listed newest first.
		more.performClick();
		idle();
		assertEquals(27, d.getListView().getAdapter().getCount());
		assertEquals("Name: slot 0", text(row(d, 26), "wy_tv_name"));
		// A third page is empty: the toast reports it and the list keeps its 27 rows.
		more.performClick();
		idle();
		assertEquals("No more saved games", ShadowToast.getTextOfLatestToast());
		assertEquals(27, d.getListView().getAdapter().getCount());
	}

	@Test
	public void deleteWaitsForConfirmationAndDeletingTheLastCloses() {
		save("only", new byte[] { 1 });
		LoadGameDialog d = openLoad();
		choose(d, 0, 1);
		// The negative button keeps the slot and its row; the positive one then deletes the last
		// slot, which reports no saved game and closes the dialog.
		answerDeleteDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, slots().size());
		assertEquals(1, d.getListView().getAdapter().getCount());

		choose(d, 0, 1);
		answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, slots().size());
		assertEquals("No saved game", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing());
	}
}
