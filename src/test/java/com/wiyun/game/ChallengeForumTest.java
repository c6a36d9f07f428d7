/*
 * Each test starts by resetting ServerStore and signing in through WiGame.init. It then seeds
 * players, challenges or topics and builds a screen with Robolectric, idling the main looper so
 * posted work finishes. List rows are read through the adapter, and the intents the screens start
 * are followed; results are checked both on screen and in ServerStore. Compose tests feed pictures
 * back through receiveResult. Crop tests wait for CropImage.ready before they drag or save.
 */
package com.wiyun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaza.platform.game.WiYunPlatform;
import com.wiyun.game.model.entity.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Issue 7: challenges and their history, forum topics, posting with a picture, picture crop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeForumTest {
	/**
	 * Sent as app_id in every screen intent, and used as the app of the seeded challenges and
	 * topics.
	 */
	private static final String APP = WiYunPlatform.APP_KEY;
	private String me;

	/**
	 * Runs before each test. reset empties the store and the current activity is cleared; init's
	 * login completes only after the looper is idled, so the user id is read after that.
	 */
	@Before
	public void signIn() {
		ServerStore.reset();
		WiGame.setCurrentActivity(null);
		WiGame.init(RuntimeEnvironment.getApplication(), WiYunPlatform.APP_KEY, WiYunPlatform.SECRET_KEY, "1.1", false);
		idle();
		me = WiGame.getCurrentUserId();
		assertTrue(WiGame.isLoggedIn());
	}

	/**
	 * Runs every message due on the main looper; called after any action whose effect is posted
	 * rather than done at once.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup drives the screen through create, start and resume; the idle then lets loading posted
	 * during start fill its list.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return a;
	}

	private static Intent appIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), ChallengeList.class).putExtra("app_id", APP);
	}

	/**
	 * Builds a fresh view from the adapter rather than reading the list's children, so it works
	 * without layout. The position counts every adapter item, including caption and "load more"
	 * rows.
	 */
	private static View row(Activity a, int position) {
		ListView l = a.findViewById(android.R.id.list);
		return l.getAdapter().getView(position, null, l);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the row's adapter view and returns the next started intent, which Robolectric removes
	 * from its queue; the result is null when the click starts nothing.
	 */
	private static Intent click(Activity a, int position) {
		ListView l = a.findViewById(android.R.id.list);
		l.performItemClick(row(a, position), position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// ---------------------------------------------------------------- ChallengeList

	@Test
	public void challengeListShowsPendingChallengesAndOpensTheirDetail() {
		String bob = ServerStore.addPlayer("Bob", true);
		// The bid and message given here are what the row's fourth and third texts show.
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
		// The intended point totals are asserted below: "+120" is the one won bid, "-75" is the 45
		// lost here plus the 30 of the sent challenge, and the balance "+45" is their sum. The
		// 10-point bids with results 0 and 2 score 0.
		int[] results = { 1, -1, 0, 2 };
		int[] bids = { 120, 45, 10, 10 };
		for (int i = 0; i < results.length; i++) {
			ServerStore.finishChallenge(ServerStore.addChallenge(bob, me, APP, bids[i], "round " + i), results[i]);
		}
		// Sent by this user and finished with 1, it shows as -30 in the history, so a result
		// counts from the receiver's side.
		String mine = ServerStore.addChallenge(me, bob, APP, 30, "my round");
		ServerStore.finishChallenge(mine, 1);
		// Left unfinished, so it appears on the sent tab with its score hidden.
		ServerStore.addChallenge(me, bob, APP, 20, "waiting");
		ChallengeList a = open(ChallengeList.class, appIntent());
		// The second tab lists results per player; the switch reloads through the looper, hence
		// the idle.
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
		// Position 0 is the caption row, so challenges start at 1, latest first: round 3 down to
		// round 0, with scores 0, 0, -45, +120.
		assertEquals("Challenge history", text(row(h, 0), Res.id.wy_text));
		String[] scores = { "0", "0", "-45", "+120" };
		for (int i = 0; i < 4; i++) {
			assertEquals("round " + (3 - i), text(row(h, i + 1), Res.id.wy_text3));
			assertEquals(scores[i], text(row(h, i + 1), Res.id.wy_text4));
		}
		assertEquals("Challenge from Bob", text(row(h, 1), Res.id.wy_text2));
		// Switching to the sent tab puts the unfinished challenge first and the finished one
		// second.
		h.findViewById(Res.id.wy_tab2).performClick();
		idle();
		assertEquals("Challenge to Bob", text(row(h, 1), Res.id.wy_text2));
		assertEquals("waiting", text(row(h, 1), Res.id.wy_text3));
		// Kept to pass back as a recycled view below.
		View waiting = row(h, 1);
		assertEquals(View.GONE, waiting.findViewById(Res.id.wy_text4).getVisibility());
		assertEquals("my round", text(row(h, 2), Res.id.wy_text3));
		assertEquals("-30", text(row(h, 2), Res.id.wy_text4));
		assertEquals(mine, click(h, 2).getStringExtra("challenge_id"));

		// back on the received tab, a row that reuses the waiting row's view shows its outcome icon
		h.findViewById(Res.id.wy_tab).performClick();
		idle();
		ListView l = h.findViewById(android.R.id.list);
		// Passing the waiting row (score hidden) as convertView checks that the adapter sets the
		// outcome icon visible again, instead of keeping the state of the row the view came from.
		assertEquals(View.VISIBLE, l.getAdapter().getView(1, waiting, l).findViewById(Res.id.wy_image2).getVisibility());
	}

	@Test
	public void challengeResultsSignTheirPointsAndPendingChallengesPage() {
		String carol = ServerStore.addPlayer("Carol", false);
		String dave = ServerStore.addPlayer("Dave", true);
		ServerStore.finishChallenge(ServerStore.addChallenge(carol, me, APP, 10, "tie"), 0);
		ServerStore.finishChallenge(ServerStore.addChallenge(dave, me, APP, 45, "lost"), -1);
		// Thirty pending challenges are more than one page holds: the first page shows 25 plus a
		// "load more" row at 25.
		for (int i = 0; i < 30; i++) {
			ServerStore.addChallenge(carol, me, APP, i, "p" + i);
		}
		ChallengeList a = open(ChallengeList.class, appIntent());
		ListView l = a.findViewById(android.R.id.list);
		assertEquals(26, l.getAdapter().getCount());
		assertEquals("Load next 5 more", text(row(a, 25), Res.id.wy_text));
		click(a, 25);
		idle();
		// After loading, the 30 challenges fill positions 0 to 29, latest first so p0 is last, and
		// one extra row remains.
		assertEquals(31, l.getAdapter().getCount());
		assertEquals("p0", text(row(a, 29), Res.id.wy_text3));

		a.findViewById(Res.id.wy_tab2).performClick();
		idle();
		// A tie shows both signs with zero and an unsigned "Balance: 0". A loss of 45 shows "+0",
		// "-45" and a negative balance. The row order follows the order in which the challenges
		// were added.
		String[][] shown = { { "+0", "-0", "Balance: 0" }, { "+0", "-45", "Balance: -45" } };
		for (int i = 0; i < 2; i++) {
			assertEquals(shown[i][0], text(row(a, i), Res.id.wy_text6));
			assertEquals(shown[i][1], text(row(a, i), Res.id.wy_text7));
			assertEquals(shown[i][2], text(row(a, i), Res.id.wy_text8));
		}
	}

	// ---------------------------------------------------------------- TopicList

	private static Intent topicsIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), TopicList.class).putExtra("app_id", APP);
	}

	/** Long-presses a row and picks the one item of its context menu; returns that item's label. */
	private static String pickFromContextMenu(Activity a, int position) {
		// getChildAt counts from the first visible row, so this holds only while the list is
		// scrolled to the top.
		ListView l = a.findViewById(android.R.id.list);
		assertTrue(l.getChildAt(position).performLongClick());
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView menu = d.getListView();
		// The menu must hold exactly one item, Star or Unstar by the topic's state; its label is
		// read before the click closes the dialog.
		assertEquals(1, menu.getAdapter().getCount());
		String label = String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(0)).getTitle());
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		idle();
		return label;
	}

	@Test
	public void topicListStarsAndUnstarsATopic() {
		String bob = ServerStore.addPlayer("Bob", true);
		ServerStore.addTopic(APP, bob, "Speed tips", "go fast", "idea");
		TopicList a = open(TopicList.class, topicsIntent());
		// The second image is the star marker, hidden while the topic is not starred.
		assertEquals(View.GONE, row(a, 0).findViewById(Res.id.wy_image2).getVisibility());

		assertEquals("Star", pickFromContextMenu(a, 0));
		assertTrue(ServerStore.topics(APP, me).get(0).isStarred());
		assertEquals(View.VISIBLE, row(a, 0).findViewById(Res.id.wy_image2).getVisibility());
		assertEquals("Unstar", pickFromContextMenu(a, 0));
		assertEquals(false, ServerStore.topics(APP, me).get(0).isStarred());
	}

	@Test
	public void topicListShowsTopicsWithAuthorsAndOpensPostsOrCompose() throws Exception {
		String bob = ServerStore.addPlayer("Bob", true);
		String carol = ServerStore.addPlayer("Carol", false);
		// Belongs to another app, so it must not be listed: the list has the two topics of this
		// app plus one further row.
		ServerStore.addTopic("other_game", bob, "Elsewhere", "not here", null);
		String tips = ServerStore.addTopic(APP, bob, "Speed tips", "go fast", "idea");
		// The pauses give each topic and the reply distinct times. The reply to the older topic,
		// made last, must then put that topic first.
		Thread.sleep(5);
		String bugs = ServerStore.addTopic(APP, carol, "Bugs", "a crash", "problem");
		Thread.sleep(5);
		ServerStore.replyTopic(tips, ServerStore.addPlayer("Dave", true), "thanks");
		TopicList a = open(TopicList.class, topicsIntent());

		assertEquals(3, ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals("Speed tips", text(row(a, 0), Res.id.wy_text));
		// Any single digit is accepted, because the elapsed seconds depend on how fast the test
		// runs.
		assertTrue(text(row(a, 0), Res.id.wy_text2).matches("Last post by Dave, \\d seconds ago"));
		assertEquals("Bugs", text(row(a, 1), Res.id.wy_text));
		assertTrue(text(row(a, 1), Res.id.wy_text2).matches("Last post by Carol, \\d seconds ago"));
		Intent posts = click(a, 1);
		assertEquals(PostList.class.getName(), posts.getComponent().getClassName());
		assertEquals(bugs, posts.getStringExtra("topic_id"));
		assertEquals("Bugs", posts.getStringExtra("topic_title"));
		a.findViewById(Res.id.wy_button).performClick();
		Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ComposeTopic.class.getName(), compose.getComponent().getClassName());
		assertEquals(APP, compose.getStringExtra("app_id"));
	}

	// ---------------------------------------------------------------- ComposeTopic

	private static Bitmap picture(int w, int h) {
		// Three vertical bands (red, green, blue), each a third of the width; for w = 400 the
		// bands meet at about 133 and 267.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			p.setColor(colors[i]);
			c.drawRect(w * i / 3F, 0, w * (i + 1) / 3F, h, p);
		}
		return b;
	}

	/** A colour of the picture, without what JPEG changed in it. */
	private static int pure(int color) {
		// Sets each channel to 0 or 255 at the 127 threshold, so JPEG rounding near a band colour
		// maps back; for example, a red of 250 becomes 255.
		return Color.rgb(Color.red(color) > 127 ? 255 : 0, Color.green(color) > 127 ? 255 : 0, Color.blue(color) > 127 ? 255 : 0);
	}

	private static Intent compose(int mode) {
		// post_mode selects the screen: 1 new topic, 2 reply, 3 activity, 4 feedback, as the mode
		// test checks.
		return new Intent(RuntimeEnvironment.getApplication(), ComposeTopic.class).putExtra("app_id", APP).putExtra("post_mode", mode);
	}

	private static void type(Activity a, String edit, String s) {
		EditText e = a.findViewById(Res.getId(edit));
		e.setText(s);
		// Puts the caret at the end, so a smiley inserted next follows the typed text.
		e.setSelection(s.length());
	}

	/**
	 * Posting finishes through the looper, so the toast and stored data are checked only after the
	 * idle.
	 */
	private static void post(Activity a) {
		a.findViewById(Res.getId("wy_b_post")).performClick();
		idle();
	}

	@Test
	public void composeTopicPostsATopicWithASmileyAndAGalleryPictureThatTheTopicListShows() {
		TopicList list = open(TopicList.class, topicsIntent());
		list.findViewById(Res.id.wy_button).performClick();
		ComposeTopic a = open(ComposeTopic.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("New topic", ((TextView) a.findViewById(Res.getId("wy_tv_title"))).getText().toString());
		type(a, "wy_et_title", "My car");
		type(a, "wy_et_content", "look ");
		a.findViewById(Res.getId("wy_ib_smily")).performClick();
		assertEquals(View.VISIBLE, a.findViewById(Res.getId("wy_tl_smily_panel")).getVisibility());
		// View 10000 is a button of the smiley panel; its text, [smile], is expected at the end of
		// the stored post.
		a.findViewById(10000).performClick();

		a.findViewById(Res.getId("wy_ib_images")).performClick();
		// The gallery request must ask for 320-pixel output and return-data. The reply carries the
		// bitmap in the "data" extra, as a gallery would.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals(320, pick.intent.getIntExtra("outputX", 0));
		assertTrue(pick.intent.getBooleanExtra("return-data", false));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(320, 320)));
		assertEquals(View.VISIBLE, a.findViewById(Res.getId("wy_iv_picture")).getVisibility());
		post(a);

		assertEquals("Topic posted", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		List<Topic> topics = ServerStore.topics(APP, me);
		assertEquals("My car", topics.get(0).getTitle());
		// Stored posts are the author's name, a colon and the content.
		assertEquals(ServerStore.name(me) + ": look [smile]", ServerStore.getPosts(topics.get(0).getId()).get(0));
		byte[] jpeg = ServerStore.getPostImage(topics.get(0).getId(), 0);
		// The uploaded JPEG keeps the 320-pixel width of the picked bitmap.
		assertEquals(320, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		// The topic list opened first shows the new topic at the top, read through its adapter.
		assertEquals("My car", text(row(list, 0), Res.id.wy_text));
	}

	/**
	 * Hidden fields yield null, so a test can tell an empty visible field from a hidden one.
	 */
	private static String shown(Activity a, String id) {
		View v = a.findViewById(Res.getId(id));
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	@Test
	public void composeTopicPostModesReplyPostAnActivityAndSendFeedback() {
		String bob = ServerStore.addPlayer("Bob", true);
		String t = ServerStore.addTopic(APP, bob, "Speed tips", "go fast", null);
		String name = ServerStore.name(me);

		ComposeTopic a = open(ComposeTopic.class, compose(1));
		assertEquals("New topic", shown(a, "wy_tv_title"));
		assertEquals(null, shown(a, "wy_tv_hint"));
		assertEquals("", shown(a, "wy_et_title"));

		// In reply mode the title field is hidden, and the hint shows the topic's title.
		a = open(ComposeTopic.class, compose(2).putExtra("topic_id", t).putExtra("title", "Speed tips").putExtra("prefill", "@Bob "));
		assertEquals("Reply", shown(a, "wy_tv_title"));
		assertEquals("Speed tips", shown(a, "wy_tv_hint"));
		assertEquals(null, shown(a, "wy_et_title"));
		type(a, "wy_et_content", "thanks");
		post(a);
		assertEquals("Reply posted", ShadowToast.getTextOfLatestToast());
		// The stored reply begins with the prefill, although type() set the field to the typed
		// word only. Index 1 follows the topic's opening post at 0.
		assertEquals(name + ": @Bob thanks", ServerStore.getPosts(t).get(1));

		a = open(ComposeTopic.class, compose(3));
		assertEquals("New activity", shown(a, "wy_tv_title"));
		type(a, "wy_et_content", "new record");
		post(a);
		assertEquals("Activity posted", ShadowToast.getTextOfLatestToast());
		assertEquals("new record", ServerStore.getActivities(me).get(0));

		// Feedback with a topic_id is posted into that topic, after the opening post and the
		// reply.
		a = open(ComposeTopic.class, compose(4).putExtra("topic_id", t));
		assertEquals("Feedback", shown(a, "wy_tv_title"));
		assertEquals("Tell us what you think of the game", shown(a, "wy_tv_hint"));
		type(a, "wy_et_content", "more cities");
		post(a);
		assertTrue(a.isFinishing());
		assertEquals(name + ": more cities", ServerStore.getPosts(t).get(2));
	}

	@Test
	public void composeTopicRefusesAnEmptyPostAndKeepsAFailedOne() {
		ComposeTopic a = open(ComposeTopic.class, compose(1));
		type(a, "wy_et_title", "Title");
		// Whitespace-only content counts as empty, and content is checked before the title: this
		// post has a valid title yet gets the content message.
		type(a, "wy_et_content", "   ");
		post(a);
		assertEquals("The content cannot be empty", ShadowToast.getTextOfLatestToast());
		type(a, "wy_et_title", " ");
		type(a, "wy_et_content", "text");
		post(a);
		assertEquals("The title cannot be empty", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ServerStore.topics(APP, me).size());
		// A refused post leaves the progress panel invisible, and nothing reaches the store.
		assertEquals(View.INVISIBLE, a.findViewById(Res.getId("wy_ll_progress_panel")).getVisibility());

		// Signs the user out in the store, so the next post fails. The screen stays open with the
		// button enabled and no progress shown; the content "text" is still in its field.
		ServerStore.unbind();
		type(a, "wy_et_title", "Title");
		post(a);
		assertEquals("Not signed in", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing() && a.findViewById(Res.getId("wy_b_post")).isEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(Res.getId("wy_ll_progress_panel")).getVisibility());
	}

	@Test
	public void composeTopicDeletingTheClosingBracketOfASmileyDeletesTheSmiley() {
		ComposeTopic a = open(ComposeTopic.class, compose(1));
		type(a, "wy_et_content", "hi ");
		// View 10001 inserts [grin]. Deleting its closing bracket removes the whole smiley, but a
		// bracket typed by hand is deleted as one character.
		a.findViewById(10001).performClick();
		EditText e = a.findViewById(Res.getId("wy_et_content"));
		assertEquals("hi [grin]", e.getText().toString());
		e.getText().delete(e.length() - 1, e.length());
		assertEquals("hi ", e.getText().toString());
		e.getText().append("a]");
		e.getText().delete(e.length() - 1, e.length());
		assertEquals("hi a", e.getText().toString());
	}

	// ---------------------------------------------------------------- CropImage

	/** Opens the crop screen and waits until its crop box is on the picture. */
	private static CropImage crop(Intent intent) throws InterruptedException {
		CropImage c = open(CropImage.class, intent);
		// Polls up to 500 times at 10 ms (5 seconds). The sleep lets CropImage's background work
		// run, and the idle delivers what it posts.
		for (int i = 0; i < 500 && !c.ready; i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(c.ready);
		return c;
	}

	private static void drag(View v, float x, float y, float dx, float dy) {
		// Down, one move and up share the same down time, 10 ms apart; dx and dy are in view
		// pixels.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void cropImageCropsTheCameraPictureThatComposeTopicThenPosts() throws Exception {
		ComposeTopic a = open(ComposeTopic.class, compose(1));
		a.findViewById(Res.getId("wy_ib_camera")).performClick();
		IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
		// The test writes a JPEG to the file the capture intent names, as a camera would, creating
		// its folder first.
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture(400, 600).compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// A camera returns no data, only the file. ComposeTopic then starts the crop screen on it.
		shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
		IntentForResult cropRequest = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), cropRequest.intent.getComponent().getClassName());

		CropImage c = crop(cropRequest.intent);
		Rect box = c.cropView.getCropRect();
		// The box takes the 2:3 shape of the 320x480 output that ComposeTopic asks for.
		assertEquals(2 / 3F, box.width() / (float) box.height(), 0.01F);
		Rect view = c.cropView.getDrawRect();
		// A drag from the centre, 300 pixels left, moves the box past the edge, and it stops with
		// left at 0.
		drag(c.imageView, view.centerX(), view.centerY(), -300, 0);
		assertEquals(0, c.cropView.getCropRect().left);
		c.findViewById(Res.getId("save")).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		Bitmap cropped = shadowOf(c).getResultIntent().getParcelableExtra("data");
		// The saved crop is scaled to the asked 320x480.
		assertEquals(320, cropped.getWidth());
		assertEquals(480, cropped.getHeight());
		// With the box at the left edge, its left column falls in the red band and a column near
		// its right side in the green one.
		assertEquals(Color.RED, pure(cropped.getPixel(10, 240)));
		assertEquals(Color.GREEN, pure(cropped.getPixel(310, 240)));

		shadowOf(a).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals(View.VISIBLE, a.findViewById(Res.getId("wy_iv_picture")).getVisibility());
		// ComposeTopic deletes the camera file once the crop is back.
		assertTrue(!photo.exists());
		type(a, "wy_et_title", "Photo");
		type(a, "wy_et_content", "my car");
		post(a);
		byte[] jpeg = ServerStore.getPostImage(ServerStore.topics(APP, me).get(0).getId(), 0);
		assertEquals(480, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());
	}

	/** The crop screen started the way BitmapUtil.cropIntent starts it, on a 400x600 picture file. */
	private static Intent cropIntent(int outputX, int outputY, int aspectX, int aspectY) throws Exception {
		// PNG keeps the band colours exact, unlike the camera path's JPEG.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			picture(400, 600).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The intent also carries the source file's path as "image-path", read by the file-saving
		// test.
		return BitmapUtil.cropIntent(outputX, outputY, aspectX, aspectY, Uri.fromFile(f));
	}

	/**
	 * Returns the bitmap from the result's "data" extra, which is present only when return-data is
	 * on.
	 */
	private static Bitmap save(CropImage c) {
		c.findViewById(Res.getId("save")).performClick();
		return shadowOf(c).getResultIntent().getParcelableExtra("data");
	}

	@Test
	public void cropBoxGrowsAroundItsCentreInItsAspectRatioAndStaysInsideThePicture() throws Exception {
		CropImage c = crop(cropIntent(320, 480, 2, 3));
		Rect before = c.cropView.getCropRect();
		Rect v = c.cropView.getDrawRect();
		// Pulling the right edge out by 18 pixels grows the box on both sides around its centre,
		// so the width grows by about 2 × 18 = 36, more than 30.
		drag(c.imageView, v.right, v.centerY(), 18, 0);
		Rect r = c.cropView.getCropRect();
		assertTrue(r.width() > before.width() + 30);
		assertEquals(2 / 3F, r.width() / (float) r.height(), 0.02F);
		assertEquals(before.centerX(), r.centerX(), 1F);
		assertEquals(before.centerY(), r.centerY(), 1F);

		// larger than the picture or smaller than the least size: the box stays
		v = c.cropView.getDrawRect();
		// Both drags start from the same edge, one too far out and one too far in; each size is
		// refused, so the box stays r.
		drag(c.imageView, v.right, v.centerY(), 300, 0);
		assertEquals(r, c.cropView.getCropRect());
		drag(c.imageView, v.right, v.centerY(), -300, 0);
		assertEquals(r, c.cropView.getCropRect());
		// moved past the picture's edge: it stops at the edge
		drag(c.imageView, v.centerX(), v.centerY(), 0, 1000);
		assertEquals(480, c.cropView.getCropRect().bottom);
		assertEquals(r.height(), c.cropView.getCropRect().height(), 1F);
		// a touch away from the box does nothing
		Rect moved = c.cropView.getCropRect();
		// A touch at 2,2 is outside the box, so nothing moves.
		drag(c.imageView, 2, 2, 50, 50);
		assertEquals(moved, c.cropView.getCropRect());
	}

	@Test
	public void croppedPictureHasTheAskedOutputSizeOrElseTheBoxSize() throws Exception {
		// With scaling off, the crop still has the asked 100x150 size.
		Intent unscaled = cropIntent(100, 150, 2, 3).putExtra("scale", false);
		Bitmap b = save(crop(unscaled));
		assertEquals(100, b.getWidth());
		assertEquals(150, b.getHeight());

		// Asked for more than the box, with scale-up off, the crop still has the asked 600x900.
		Intent small = cropIntent(600, 900, 2, 3).putExtra("scaleUpIfNeeded", false);
		b = save(crop(small));
		assertEquals(600, b.getWidth());
		assertEquals(900, b.getHeight());

		// With no output size and no aspect, the box is square, and the crop has the box's own
		// size.
		CropImage c = crop(cropIntent(0, 0, 0, 0));
		Rect box = c.cropView.getCropRect();
		assertEquals(box.width(), box.height());
		b = save(c);
		assertEquals(box.width(), b.getWidth());
		assertEquals(box.height(), b.getHeight());

		// The extra is the string "true". A circle crop leaves the corner transparent and the
		// centre opaque.
		b = save(crop(cropIntent(0, 0, 0, 0).putExtra("circleCrop", "true")));
		assertEquals(0, Color.alpha(b.getPixel(0, 0)));
		assertEquals(255, Color.alpha(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
	}

	/** Saves without "return-data" and lets the screen go as the system would once it finishes. */
	private static int saveToFile(Intent intent, Runnable beforeSave) throws InterruptedException {
		// With return-data off, CropImage writes to its file. The controller is kept so the test
		// can pause, stop and destroy the screen afterwards.
		ActivityController<CropImage> controller = Robolectric.buildActivity(CropImage.class, intent.putExtra("return-data", false));
		CropImage c = controller.setup().get();
		for (int i = 0; i < 500 && !c.ready; i++) {
			Thread.sleep(10);
			idle();
		}
		beforeSave.run();
		c.findViewById(Res.getId("save")).performClick();
		// Saving can finish off the main thread, so this waits up to 5 seconds for finish().
		for (int i = 0; i < 500 && !c.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Read before the controller destroys the screen.
		int result = shadowOf(c).getResultCode();
		controller.pause().stop().destroy();
		return result;
	}

	@Test
	public void croppedPictureSavedToItsFileIsWrittenBeforeTheScreenClosesWithItsResult() throws Exception {
		Intent intent = cropIntent(100, 150, 2, 3);
		// The source file is also the destination, so the save overwrites the picture with the
		// crop.
		File f = new File(intent.getStringExtra("image-path"));
		assertEquals(Activity.RESULT_OK, saveToFile(intent, () -> { }));
		Bitmap saved = BitmapFactory.decodeFile(f.getPath());
		assertEquals(100, saved.getWidth());
		assertEquals(150, saved.getHeight());

		// the file can't be written: no success
		assertEquals(Activity.RESULT_CANCELED, saveToFile(cropIntent(100, 150, 2, 3), () -> assertTrue(f.delete() && f.mkdir())));
		// Removes that directory again from the cache folder.
		f.delete();
	}
}
