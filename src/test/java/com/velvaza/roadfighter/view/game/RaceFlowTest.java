package com.velvaza.roadfighter.view.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velvaza.gameflow.model.SoundCfg;
import com.velvaza.gameflow.view.inquiry.InquiryActivity;
import com.velvaza.platform.game.Submitted;
import com.velvaza.platform.game.WiYunPlatform;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;
import com.velvaza.roadfighter.model.maps.MapsManager;
import com.velvaza.roadfighter.model.profile.CarProfile;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.sound.MusicManager;
import com.velvaza.roadfighter.view.exit.ExitActivity;
import com.velvaza.roadfighter.view.help.HelpActivity;
import com.velvaza.roadfighter.view.main.MainActivity;
import com.velvaza.roadfighter.view.over.OverActivity;
import com.velvaza.roadfighter.view.pause.PauseActivity;
import com.velvaza.roadfighter.view.start.StartActivity;
import com.velvaza.roadfighter.view.worldmap.WorldMapActivity;
import com.velvaza.roadfighter.view.worldmap.cityinfo.CityInfoActivity;
import com.velvaza.host.Host;

import com.wiyun.game.ScoreList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The race, its pause and its over screen, played through the host from the launcher on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceFlowTest {
	private Host host;

	@Before
	public void freshInstall() {
		// Robolectric gives each test fresh preferences, but the static CityProfile would carry
		// the last test's progress.
		ReflectionHelpers.setStaticField(CityProfile.class, "instance", null);
	}

	private RoleCar role() {
		return RoleManager.getInstance().getRoleCar();
	}

	private MediaPlayer gameMusic() {
		// MusicManager's static player, read by reflection.
		return ReflectionHelpers.getStaticField(MusicManager.class, "mediaPlayer");
	}

	private void waitFor(Class<? extends Activity> cls, long millis) {
		// When the wait fails, the message lists the host's activities.
		assertTrue(cls.getSimpleName() + " " + host.activities(), host.waitFor(cls, millis));
	}

	/** Music on, main menu START, Beijing's pin, the panel's GO, the first run's help OK. */
	private void intoBeijing() {
		// Coordinates are on the 320x480 screen. The 30 s wait covers the splash.
		host.tap(77, 375);
		waitFor(MainActivity.class, 30000);
		host.run(300);
		host.tap(160, 280);
		waitFor(WorldMapActivity.class, 5000);
		host.run(3000);
		host.tap(162, 180);
		waitFor(CityInfoActivity.class, 5000);
		host.run(500);
		host.tap(160, 420);
		waitFor(HelpActivity.class, 15000);
		host.run(500);
		host.tap(160, 404);
	}

	private void go() {
		waitFor(StartActivity.class, 15000);
		host.run(500);
		host.tap(160, 237);
		waitFor(GameActivity.class, 5000);
		host.run(1000);
	}

	@Test
	public void raceFromHelpAndStartToThePassedOverScreen() {
		host = Host.launch(InquiryActivity.class);
		try {
			intoBeijing();
			waitFor(StartActivity.class, 5000);
			host.run(500);
			// the top banner gives speed, the bottom strip fuel and opens one browser page
			host.tap(8, 20);
			int pages = host.outsideIntents().size();
			host.tap(160, 450);
			// Exactly one outside intent per strip tap.
			assertEquals(pages + 1, host.outsideIntents().size());
			assertEquals(20, CarProfile.getInstance().getAdvAppendSpeed());
			// 100 + 10 = 110 fuel before the race starts.
			assertEquals(110, role().getFuel());
			assertTrue(Submitted.unlocked(WiYunPlatform.KEY_GOODPERSON));
			go();
			// holding the top of the screen drives at top speed, plus the banner's bonus
			host.touch(MotionEvent.ACTION_DOWN, 160, 60);
			int top = 0;
			for (int i = 0; i < 30; i++) {
				host.run(100);
				top = Math.max(top, role().getSpeed());
			}
			assertEquals(200, top);
			// The finger stays down while moving, and the race must reach the finish within 30 s.
			host.touch(MotionEvent.ACTION_MOVE, 100, 60);
			waitFor(OverActivity.class, 30000);
			assertTrue(RoleManager.getInstance().isPassEndPoint());
			int finalScore = RoleManager.getInstance().getFinalScore();
			assertTrue(finalScore > 0);
			assertEquals(finalScore, CityProfile.getInstance().getHighScore("beijing"));
			assertEquals(CityProfile.CITY_STATE_UNPLAY, CityProfile.getInstance().getState("taiwan"));
			// once the counters have run, the total goes to the platform's leaderboard
			int total = CityProfile.getInstance().getTotalScore();
			// Polls up to 100 × 100 ms while the over screen counts.
			for (int i = 0; i < 100 && !Submitted.scored(WiYunPlatform.SCORE_KEY, total); i++) {
				host.run(100);
			}
			assertTrue(Submitted.scored(WiYunPlatform.SCORE_KEY, total));
			host.shot("over-passed");
			host.tap(93, 247);
			// the leaderboard button opens the SDK's score list of the game's leaderboard
			assertSame(ScoreList.class, host.top().getClass());
			assertEquals(WiYunPlatform.SCORE_KEY, host.top().getIntent().getStringExtra("leaderboard_id"));
			host.key(KeyEvent.KEYCODE_BACK);
			// a replay one point better: the total counts up to the new total
			role().setScore(role().getScore() + 1);
			RoleManager.getInstance().saveOver();
			host.top().startActivity(new Intent(host.top(), OverActivity.class));
			host.pump();
			// The first child of this view holds the counter.
			ViewGroup replay = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
			host.run(500);
			// After 500 ms the counter has reached total + 1.
			assertEquals(total + 1, (int) ReflectionHelpers.getField(replay.getChildAt(0), "lastTotalScore"));
			host.key(KeyEvent.KEYCODE_BACK);
			waitFor(OverActivity.class, 2000);
			// next city: the map scrolls on to Taiwan and opens its panel
			host.tap(160, 307);
			waitFor(CityInfoActivity.class, 15000);
			assertEquals("taiwan", host.top().getIntent().getStringExtra("INTENT_CITY"));
		} finally {
			host.close();
		}
	}

	@Test
	public void pauseAndTheFailedOverScreen() {
		host = Host.launch(InquiryActivity.class);
		try {
			intoBeijing();
			go();
			// Kept to read the game state across pause and resume.
			GameView race = (GameView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
			int mapTop = MapsManager.getInstance().getMapYByScrrenY(0);
			host.touch(MotionEvent.ACTION_DOWN, 160, 60);
			host.run(1500);
			// the pause button, Back and Menu each pause the race; continue (and Back) resume it
			host.tap(250, 25);
			waitFor(PauseActivity.class, 2000);
			assertEquals(GameView.GAMESTATE_PAUSE, race.getGameState());
			// While paused, the map row at the top must not move.
			int y = MapsManager.getInstance().getMapYByScrrenY(0);
			host.run(500);
			assertEquals(y, MapsManager.getInstance().getMapYByScrrenY(0));
			host.tap(165, 274);
			waitFor(GameActivity.class, 2000);
			assertEquals(GameView.GAMESTATE_RUNNING, race.getGameState());
			// Back pauses the race, and Back again resumes it.
			host.key(KeyEvent.KEYCODE_BACK);
			waitFor(PauseActivity.class, 2000);
			host.key(KeyEvent.KEYCODE_BACK);
			waitFor(GameActivity.class, 2000);
			assertEquals(GameView.GAMESTATE_RUNNING, race.getGameState());
			host.key(KeyEvent.KEYCODE_MENU);
			waitFor(PauseActivity.class, 2000);
			// the music switch; the bottom strip gives fuel
			host.tap(294, 30);
			assertFalse(SoundCfg.getInstance(host.top()).getSoundBGMOn());
			assertFalse(gameMusic().isPlaying());
			host.tap(294, 30);
			assertTrue(SoundCfg.getInstance(host.top()).getSoundBGMOn());
			assertTrue(gameMusic().isPlaying());
			int fuel = role().getFuel();
			int pages = host.outsideIntents().size();
			// The pause's strip gives 10 fuel, opens one page and is counted once.
			host.tap(160, 455);
			assertEquals(fuel + 10, role().getFuel());
			assertEquals(pages + 1, host.outsideIntents().size());
			assertEquals(1, CarProfile.getInstance().getAdvFuelTimes());
			// back to the map asks first; no stays in the pause
			host.tap(82, 274);
			waitFor(ExitActivity.class, 2000);
			// The extra reads as 0 if it is missing.
			assertEquals(ExitActivity.PAUSE_MAP, host.top().getIntent().getByteExtra(ExitActivity.TYPE, (byte) 0));
			// (230, 257) is no and (90, 257) is yes.
			host.tap(230, 257);
			waitFor(PauseActivity.class, 2000);
			// restart asks first; yes starts the race afresh from the start screen
			host.tap(250, 274);
			waitFor(ExitActivity.class, 2000);
			assertEquals(ExitActivity.PAUSE_RESTART, host.top().getIntent().getByteExtra(ExitActivity.TYPE, (byte) 0));
			host.tap(90, 257);
			waitFor(StartActivity.class, 2000);
			assertEquals(0, role().getScore());
			assertEquals(110, role().getFuel()); // the strip's fuel is kept
			assertEquals(mapTop, MapsManager.getInstance().getMapYByScrrenY(0));
			// empty fuel fails the race: nothing recorded, nothing unlocked
			go();
			// Empty fuel must end the race within 2 s.
			role().setFuel(0);
			waitFor(OverActivity.class, 2000);
			assertFalse(RoleManager.getInstance().isPassEndPoint());
			assertEquals(0, CityProfile.getInstance().getHighScore("beijing"));
			assertEquals(CityProfile.CITY_STATE_LOCK, CityProfile.getInstance().getState("taiwan"));
			host.run(500);
			host.shot("over-failed");
			// the next city button is not on the failed panel: its place does nothing
			host.tap(160, 307);
			assertSame(OverActivity.class, host.top().getClass());
			assertFalse(CityProfile.getInstance().isNextCity());
			// the failed panel's restart, then the pause's way back to the map
			host.tap(229, 301);
			go();
			host.tap(250, 25);
			waitFor(PauseActivity.class, 2000);
			// Map from the pause, then yes, lands on the world map.
			host.tap(82, 274);
			waitFor(ExitActivity.class, 2000);
			host.tap(90, 257);
			waitFor(WorldMapActivity.class, 2000);
			// the failed panel's way back to the map
			host.run(3000);
			host.tap(162, 180);
			waitFor(CityInfoActivity.class, 5000);
			host.run(500);
			host.tap(160, 420);
			go();
			role().setFuel(0);
			waitFor(OverActivity.class, 2000);
			host.run(500);
			// (93, 301) is the failed panel's map button.
			host.tap(93, 301);
			waitFor(WorldMapActivity.class, 2000);
		} finally {
			host.close();
		}
	}
}
