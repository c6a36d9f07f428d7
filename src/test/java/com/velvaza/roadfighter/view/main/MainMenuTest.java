package com.velvaza.roadfighter.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.umeng.fb.UMFeedbackService;
import com.velvaza.gameengine.sound.MusicMager;
import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.gameflow.view.about.AboutActivity;
import com.velvaza.host.Host;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.view.exit.ExitActivity;
import com.velvaza.roadfighter.view.help.HelpActivity;
import com.velvaza.roadfighter.view.pause.PauseView;
import com.velvaza.roadfighter.view.set.SetActivity;
import com.velvaza.roadfighter.view.worldmap.WorldMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The main menu and the screens it opens: exit confirmation, settings, world map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	/** A fresh process (before and after a test): the menu track not started, the profiles not read. */
	public static void freshProcess() {
		// Resets the static state a real new process would start with; called before and after
		// each test so tests don't see each other's state.
		MusicMager.onStop();
		MainActivity.isFirstTime = true;
		// Nulling the singletons makes the next getInstance build them again, as a new process
		// would.
		ReflectionHelpers.setStaticField(SoundCfg.class, "instance", null);
		ReflectionHelpers.setStaticField(CityProfile.class, "instance", null);
		// getInstance here builds the profile again at once, and the next-city flag is cleared so
		// the map does not open a city by itself.
		CityProfile.getInstance().setIsNextCity(false);
	}

	private static boolean musicPlaying() {
		// Null until the menu music has been started once.
		MediaPlayer player = ReflectionHelpers.getStaticField(MusicMager.class, "mMediaPlayer");
		return player != null && player.isPlaying();
	}

	@Test
	public void menuButtonsOpenTheirScreensAndExitClosesTheGame() {
		freshProcess();
		Host host = Host.launch(MainActivity.class);
		try {
			// High score: com.wiyun.game.LeaderboardsTest opens it from this menu
			host.tap(294, 452); // exit button; no returns to the menu
			assertSame(ExitActivity.class, host.top().getClass());
			host.tap(230, 257);
			assertSame(MainActivity.class, host.top().getClass());

			// Set beforehand so the test can see that Back on the exit screen clears it.
			PauseView.isOpen = true; // Back on the exit screen cancels like no, and frees the pause buttons
			// The first Back on the menu opens the exit screen; the second Back closes it like
			// "no".
			host.key(KeyEvent.KEYCODE_BACK);
			assertSame(ExitActivity.class, host.top().getClass());
			host.key(KeyEvent.KEYCODE_BACK);
			assertSame(MainActivity.class, host.top().getClass());
			assertFalse(PauseView.isOpen);

			host.tap(30, 452); // settings: the music switch turns the menu music off and on
			assertSame(SetActivity.class, host.top().getClass());
			// Music switch: each tap flips it, on -> off -> on (playing) -> off.
			assertTrue(SoundCfg.getInstance(host.top()).getSoundBGMOn());
			host.tap(160, 159);
			assertFalse(SoundCfg.getInstance(host.top()).getSoundBGMOn());
			host.tap(160, 159);
			assertTrue(musicPlaying());
			host.tap(160, 159);
			assertFalse(musicPlaying());
			assertFalse(SoundCfg.getInstance(host.top()).getSoundBGMOn());
			host.key(KeyEvent.KEYCODE_BACK);
			// The new page reads the "off" saved by the earlier one, so one tap turns it on.
			host.tap(30, 452); // a new settings page starts from the remembered "off"
			host.tap(160, 159);
			assertTrue(musicPlaying());
			assertTrue(SoundCfg.getInstance(host.top()).getSoundBGMOn());

			// Compared with the count before the tap, since this counter is not reset here.
			int feedback = UMFeedbackService.getOpenCount();
			host.tap(160, 369);
			assertEquals(feedback + 1, UMFeedbackService.getOpenCount());
			// A tap opens feedback only when the press began on the button.
			host.touch(MotionEvent.ACTION_DOWN, 10, 10); // a press begun off the button opens nothing
			host.touch(MotionEvent.ACTION_UP, 160, 369);
			assertEquals(feedback + 1, UMFeedbackService.getOpenCount());

			host.tap(160, 299); // about: mail and web page
			assertSame(AboutActivity.class, host.top().getClass());
			host.run(100);
			assertEquals(0xff5a2e80, host.screen().getPixel(160, 470)); // the lower background
			// With activity checking on, a start with no matching app fails, so the mail tap
			// leaves the page showing and records no intent.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no mail app
			host.tap(160, 304);
			assertSame(AboutActivity.class, host.top().getClass());
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
			// Checking is off again, so this mail tap and the web tap are recorded: the two
			// intents below.
			host.tap(160, 304);
			host.tap(160, 416);
			List<Intent> out = host.outsideIntents();
			assertEquals(2, out.size());
			assertEquals(Intent.ACTION_SENDTO, out.get(0).getAction());
			assertEquals("mailto:support@games.example", out.get(0).getDataString());
			assertEquals(Intent.ACTION_VIEW, out.get(1).getAction());
			assertEquals("http://www.games.example/zh/m/index.php", out.get(1).getDataString());
			host.key(KeyEvent.KEYCODE_BACK);

			host.tap(160, 229); // how to play
			assertSame(HelpActivity.class, host.top().getClass());
			host.tap(160, 405);
			assertSame(SetActivity.class, host.top().getClass());
			host.key(KeyEvent.KEYCODE_BACK);

			host.tap(160, 280); // start: the world map replaces the menu; back returns to a menu
			assertSame(WorldMapActivity.class, host.top().getClass());
			// The menu finished when the map opened, so the map is the only activity.
			assertEquals(1, host.activities().size());
			host.key(KeyEvent.KEYCODE_BACK);
			assertSame(MainActivity.class, host.top().getClass());

			host.key(KeyEvent.KEYCODE_BACK); // yes closes the game
			host.tap(90, 257);
			assertNull(host.top());
		} finally {
			host.close();
			// Cleared again so the next test starts from the same state.
			freshProcess();
		}
	}
}
