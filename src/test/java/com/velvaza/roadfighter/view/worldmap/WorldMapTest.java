package com.velvaza.roadfighter.view.worldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvaza.host.Host;
import com.velvaza.roadfighter.R;
import com.velvaza.roadfighter.model.LoaderDatas;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.view.game.GameActivity;
import com.velvaza.roadfighter.view.main.MainActivity;
import com.velvaza.roadfighter.view.main.MainMenuTest;
import com.velvaza.roadfighter.view.worldmap.cityinfo.CityInfoActivity;
import com.velvaza.roadfighter.view.worldmap.cityinfo.CityInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** World map -> city panel -> race, at 320x480 (scale 1: cityinfo's coordinates are screen pixels). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldMapTest {
	private Host host;

	private Bitmap image(int id) {
		return BitmapFactory.decodeResource(host.top().getResources(), id);
	}

	/** Whether the screen shows the part's opaque pixels of its first columns at x, y. */
	private static boolean shows(Bitmap screen, Bitmap part, int x, int y, int columns) {
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < part.getHeight(); j++) {
				int p = part.getPixel(i, j);
				// Only fully opaque pixels are compared; translucent ones blend with whatever is
				// under them. The unsigned shift gives alpha as 0..255, where >> would give -1 for
				// opaque.
				if (p >>> 24 == 255 && screen.getPixel(x + i, y + j) != p) {
					return false;
				}
			}
		}
		return true;
	}

	/** Whether the screen shows the number as digits of the strip, each advancing by width - overlap. */
	private boolean showsNumber(Bitmap screen, int strip, int number, int digits, int x, int y, int overlap) {
		Bitmap all = image(strip);
		// The strip holds the ten digits side by side, each all.getWidth() / 10 wide.
		int w = all.getWidth() / 10;
		// Digits are checked right to left, with leading zeros: 120 in 6 digits is 000120.
		for (int i = digits - 1; i >= 0; i--, number /= 10) {
			Bitmap digit = Bitmap.createBitmap(all, number % 10 * w, 0, w, all.getHeight());
			// Only the first w - overlap columns are compared, since the next digit is drawn over
			// the rest.
			if (!shows(screen, digit, x + i * (w - overlap), y, w - overlap)) {
				return false;
			}
		}
		return true;
	}

	/** The x at which the city pin shows in the row y, or -1. */
	private int findPin(Bitmap screen, Bitmap pin, int y) {
		// Scans every x along the row; the first match is returned.
		for (int x = 0; x + pin.getWidth() <= screen.getWidth(); x++) {
			if (shows(screen, pin, x, y, pin.getWidth())) {
				return x;
			}
		}
		return -1;
	}

	private boolean raceOpen() {
		for (Activity activity : host.activities()) {
			if (activity instanceof GameActivity) {
				return true;
			}
		}
		return false;
	}

	private void waitForPanel(String city) {
		assertTrue(host.waitFor(CityInfoActivity.class, 5000));
		assertEquals(city, host.top().getIntent().getStringExtra("INTENT_CITY"));
		// The panel was opened by the tap, not by the next-city flag.
		assertFalse(CityProfile.getInstance().isNextCity());
		host.run(1500); // the panel slides in
	}

	private void openCity(int x, int y) {
		host.tap(x, y);
		waitForPanel("beijing");
	}

	@Test
	public void mapShowsTheCitiesAndAPlayableCityOpensItsPanelAndTheRace() {
		MainMenuTest.freshProcess();
		host = Host.launch(MainActivity.class);
		try {
			CityProfile.getInstance().setState("beijing", CityProfile.CITY_STATE_OVER);
			CityProfile.getInstance().setHighScore("beijing", 4321);
			CityProfile.getInstance().appendTotalScore(120);
			host.tap(160, 280);
			host.run(3500); // the map scrolls to the current city, beijing (790,120 on the map)
			Bitmap screen = host.screen();
			// The map starts below the title image, so a map y shows at title height + y.
			int mapY = image(R.drawable.worldmap_title).getHeight();
			// beijing passed, taiwan (840,190) locked; icons anchored at 12,31 and 15,19
			int x = findPin(screen, image(R.drawable.worldmap_citystate_over), mapY + 120 - 31);
			assertTrue(x >= 0);
			assertTrue(shows(screen, image(R.drawable.worldmap_citystate_lock), x - 790 + 12 + 840 - 15, mapY + 190 - 19, 30));
			// The total score 120 shows as 000120.
			assertTrue(showsNumber(screen, R.drawable.worldmap_title_num, 120, 6, 231, 59, 0));

			// x + 840 - 790 + 12 is taiwan's own x on screen.
			host.tap(x + 840 - 790 + 12, mapY + 190); // a locked city does not open
			assertSame(WorldMapActivity.class, host.top().getClass());
			// 10 pixels above beijing's point, which is on its pin.
			openCity(x + 12, mapY + 120 - 10);
			screen = host.screen(); // the city's own panel, passed, with its high score
			assertTrue(shows(screen, image(R.drawable.raceinfo_infobox_bg_beijing), 16, 480 - 389, 5));
			assertTrue(shows(screen, image(R.drawable.raceinfo_flag_pass), 33, 480 - 216, 60));
			// Highscore digits overlap by 7 pixels, so each one starts w - 7 after the one before.
			assertTrue(showsNumber(screen, R.drawable.raceinfo_highscore_num, 4321, 6, 23, 480 - 318, 7));

			host.tap(295, 118); // close returns to the map, which can open the city again
			assertSame(WorldMapActivity.class, host.top().getClass());
			// Back on the map it scrolls again, so the pin is searched for afresh.
			host.run(3500);
			x = findPin(host.screen(), image(R.drawable.worldmap_citystate_over), mapY + 120 - 31);
			openCity(x + 12, mapY + 120 - 10);

			host.tap(160, 420); // into: the level loads with its progress, then the race opens
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end && !raceOpen()) {
				host.run(50);
			}
			assertTrue(raceOpen());
			assertEquals(LoaderDatas.LOAD_FINISH, LoaderDatas.getInstance().getLoadState());
			assertEquals("beijing", LoaderDatas.getInstance().getCurCity());
			// Loading must have moved the progress on to at least 6.
			assertTrue(CityInfoView.LOADPROGRESS >= 6);
		} finally {
			host.close();
			MainMenuTest.freshProcess();
		}
	}

	@Test
	public void afterAPassedRaceTheMapOpensTheNextCityByItself() {
		MainMenuTest.freshProcess();
		host = Host.launch(MainActivity.class);
		try {
			// The race's "next city" leaves both the unlocked level and this flag, so the map
			// opens the next panel with no tap.
			CityProfile.getInstance().unlockNextLevel("beijing"); // as the race and its "next city" button do
			CityProfile.getInstance().setIsNextCity(true);
			host.tap(160, 280);
			waitForPanel("taiwan");
			CityProfile.getInstance().unlockNextLevel("lasvegas"); // its successor, miami, is coming soon
			CityProfile.getInstance().setIsNextCity(true);
			// Closing taiwan's panel returns to the map, which sees the flag again and opens the
			// city after lasvegas.
			host.tap(295, 118);
			waitForPanel("comingsoon");
		} finally {
			host.close();
			MainMenuTest.freshProcess();
		}
	}
}
