/*
 * Checks city progress in CityProfile: the city list, positions and states read at initialisation,
 * how unlockNextLevel moves states and the current city, and that this survives a rebuilt profile.
 * start() nulls the singleton, so getInstance makes a new profile and onInitialization reloads
 * what was saved, as a new launch would.
 */
package com.velvaza.roadfighter.model.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.view.main.MainMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The cities' progress: read from cityinfo, passing a city opens only a locked successor, kept over a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the other host tests' sandbox
public class CityProfileTest {

	private static CityProfile start(Activity activity) {
		ReflectionHelpers.setStaticField(CityProfile.class, "instance", null);
		CityProfile.getInstance().onInitialization(activity);
		return CityProfile.getInstance();
	}

	@Test
	public void passingACityOpensOnlyALockedSuccessorAndProgressOutlivesARestart() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DeviceProfile.getInstance().initialize(activity);
		CityProfile cities = start(activity);
		// Five cities in this order; miami is listed but is coming soon.
		assertEquals(Arrays.asList("beijing", "taiwan", "manchester", "lasvegas", "miami"), cities.getCityList());
		assertEquals("beijing", cities.getCurrentCity());
		assertEquals(840, cities.getCityX("taiwan"));
		assertEquals(190, cities.getCityY("taiwan"));
		assertEquals(CityProfile.CITY_STATE_LOCK, cities.getState("taiwan"));
		assertEquals(CityProfile.CITY_STATE_COMINGSOON, cities.getState("miami"));

		// Passing beijing opens taiwan; passing taiwan marks it over, opens manchester and makes
		// it current.
		cities.unlockNextLevel("beijing");
		cities.unlockNextLevel("taiwan");
		assertEquals(CityProfile.CITY_STATE_OVER, cities.getState("taiwan"));
		assertEquals(CityProfile.CITY_STATE_UNPLAY, cities.getState("manchester"));
		assertEquals("manchester", cities.getCurrentCity());
		// 840 matches taiwan's x read above.
		assertEquals(840, cities.getProCityX());

		cities.unlockNextLevel("beijing"); // a replayed city leaves its passed successor and the progress alone
		assertEquals(CityProfile.CITY_STATE_OVER, cities.getState("taiwan"));
		assertEquals("manchester", cities.getCurrentCity());
		assertEquals(840, cities.getProCityX());
		cities.unlockNextLevel("lasvegas"); // a coming-soon successor stays coming soon
		assertEquals(CityProfile.CITY_STATE_COMINGSOON, cities.getState("miami"));

		// The second start rebuilds the profile from stored data, so the states asserted next can
		// only come from what unlockNextLevel saved.
		cities = start(activity);
		assertEquals(Arrays.asList("beijing", "taiwan", "manchester", "lasvegas", "miami"), cities.getCityList());
		assertEquals(CityProfile.CITY_STATE_OVER, cities.getState("taiwan"));
		assertEquals(CityProfile.CITY_STATE_UNPLAY, cities.getState("manchester"));
		assertEquals("manchester", cities.getCurrentCity());
		MainMenuTest.freshProcess();
	}
}
