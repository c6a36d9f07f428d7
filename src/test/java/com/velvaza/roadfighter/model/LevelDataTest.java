package com.velvaza.roadfighter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.gameflow.view.splash.SplashActivity;
import com.velvaza.roadfighter.model.cars.factory.CarCreator;
import com.velvaza.roadfighter.model.cars.npccar.NPCCar;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;
import com.velvaza.roadfighter.model.datas.DatasManager;
import com.velvaza.roadfighter.model.datas.npcdatas.NPCUnit;
import com.velvaza.roadfighter.model.datas.roadlines.RoadLines;
import com.velvaza.roadfighter.model.maps.MapsManager;
import com.velvaza.roadfighter.model.maps.MapsTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

/** Issue 3: each playable city's level loads as the city panel's "into" loads it, and reaches its finish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelDataTest {
	/**
	 * Order as in the city list. Miami, which the list marks as coming soon, is left out.
	 */
	static final String[] CITIES = { "beijing", "taiwan", "manchester", "lasvegas" };

	/** A 320x480 device whose scaled car and tile sheets are written, as the splash writes them. */
	public static Activity device() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DeviceProfile.getInstance().initialize(activity);
		// The sheets are files on disk. Only a call that finds none runs the splash's loader;
		// later calls reuse what it wrote.
		if (!new File(SplashActivity.LoadingMapThread.CAR_PATH, SplashActivity.LoadingMapThread.CAR_FILE).exists()) {
			activity.getSharedPreferences("MapLoaded", 0).edit().putBoolean("MapLoaded", true).commit();
			// Robolectric's MediaPlayer needs media info for each source, so every source here
			// gets a 300 ms length.
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
			// Runs on this thread, so the sheets are written before device returns.
			splash.new LoadingMapThread().run();
		}
		return activity;
	}

	/** What CityInfoView's loading does: managers initialised, then the loader thread runs. */
	public static void load(Activity activity, String city) throws InterruptedException {
		MapsManager.getInstance().onInitialization(activity);
		DatasManager.getInstance().onInitialization(activity);
		LoaderDatas.getInstance().loadCityDatas(city);
		// Polls at most 500 × 10 ms, about 5 s, before the assert below fails with the city's
		// name.
		for (int i = 0; i < 500 && LoaderDatas.getInstance().getLoadState() < LoaderDatas.LOAD_FINISH; i++) {
			Thread.sleep(10);
		}
		assertEquals(city, LoaderDatas.LOAD_FINISH, LoaderDatas.getInstance().getLoadState());
	}

	@Test
	public void everyPlayableCityLoadsItsLevel() throws Exception {
		Activity activity = device();
		for (String city : CITIES) {
			load(activity, city);
			int rows = MapsManager.getInstance().mapsDatas.getMapsRowCount();
			assertTrue(city, rows >= 400 && rows <= 520);
			assertEquals(city, 40, DatasManager.getInstance().otherDatas.getEndLineIndex());
			assertTrue(city, DatasManager.getInstance().npcDatas.getNPCList().size() > 50);
			assertTrue(city, DatasManager.getInstance().barricades.getBarList().size() > 0);
			assertEquals(city, city, LoaderDatas.getInstance().getCurCity());
			// every tile the map names is in the city's sheet (n >= 0) or the base sheet (-n - 1)
			MapsTiles tiles = MapsManager.getInstance().mapsTiles;
			for (short[] row : MapsManager.getInstance().mapsDatas.getMapDatas()) {
				for (short tile : row) {
					// For example, tile 3 needs a level sheet of at least 4 tiles, tile -1 is base
					// index 0, and tile -5 is base index 4.
					assertTrue(city + " tile " + tile, tile >= 0 ? tile < tiles.getTilesLevel().length : -tile - 1 < tiles.getTilesBase().length);
				}
			}
		}
	}

	@Test
	public void eachLevelsDataReachItsFinish() throws Exception {
		Activity activity = device();
		for (String city : CITIES) {
			load(activity, city);
			MapsManager maps = MapsManager.getInstance();
			RoadLines road = DatasManager.getInstance().roadLines;
			int[] start = DatasManager.getInstance().otherDatas.getRoleStartXY();
			RoleCar role = CarCreator.getInstance().createRoleCar(RoleCar.ID_ROLE);
			role.setXY(start[0], start[1]);
			// This is the 48x46 cell; the hit box lies inside it by the car's indents.
			role.setSize(48, 46);
			assertTrue(city, road.isInRoad(role.getIndentX(), role.getIndentX() + role.getIndentWidth(), role.getIndentY()));
			for (int[] npc : DatasManager.getInstance().otherDatas.getStartNpcs()) {
				// Each starting car is taken as 48 pixels wide at its x.
				assertTrue(city, road.isInRoad(npc[0], npc[0] + 48, npc[1]));
			}
			// past the road's last point and above its first, a newly loaded road keeps its end edges (80..240)
			RoadLines fresh = new RoadLines();
			fresh.onInitialization(activity);
			fresh.loadRoadDatas(city);
			// locationNPC is given the map row less the map row at the screen's top.
			int top = maps.getMapYByScrrenY(0);
			assertEquals(city, RoadLines.NEARLEFT, fresh.locationNPC(90, 130, -1000 - top));
			assertEquals(city, RoadLines.NEARRIGHT, fresh.locationNPC(190, 230, 20000 - top));
			assertTrue(city, fresh.isInRoadMapY(80, 240, 20000) && fresh.isInRoadMapY(80, 240, -1000));
			// scroll at top speed (22 px a frame) until the car's row passes the finish row
			int roleY = 240, scrolled = 0;
			int total = maps.getTotalLength();
			// That is at most about 20000 / 22 ≈ 909 frames. The assert below stops a level whose
			// finish never comes.
			while (maps.getPassTileRows(roleY) < total) {
				maps.setMoveSpeed(22);
				scrolled += 22;
				// the road's middle is read at the row asked for, not on the segment searched last
				int spawnRow = maps.getMapYByScrrenY(-46), middle = road.getRoadMiddle(-46);
				// Searching moves the road onto spawnRow. Middle was read before that, so it must
				// not depend on the last search.
				road.isInRoadMapY(0, 0, spawnRow);
				assertEquals(city, (road.getLeftXbyY(spawnRow) + road.getRightXbyY(spawnRow)) / 2, middle);
				// the rows where traffic spawns and where the car drives are inside the road lines and two cars wide
				for (int mapY : new int[] { maps.getMapYByScrrenY(-46), maps.getMapYByScrrenY(roleY) }) {
					// Each search points left and right at the row just searched.
					road.isInRoadMapY(0, 0, mapY);
					int left = road.getLeftXbyY(mapY), right = road.getRightXbyY(mapY);
					// 96 is two 48-pixel cars side by side.
					assertTrue(city, road.isInRoadMapY(left, left + 96, mapY) && right - left >= 96);
				}
				assertTrue(city + " finish out of reach", scrolled < 20000);
			}
			assertTrue(city, maps.getMapYByScrrenY(0) >= 0);
			// the spawn list lasts: traffic is spawned as the car gains on it, never faster than the map scrolls
			List<NPCUnit> npcs = DatasManager.getInstance().npcDatas.getNPCList();
			// Traffic starts a screen height ahead and each unit adds its gap. The sum is how far
			// the list reaches.
			int spawnDistance = DeviceProfile.getInstance().getDeviceHeight();
			for (NPCUnit npc : npcs) {
				assertTrue(city, npc.getNPCType() >= NPCCar.ID_NPCCAR_RED && npc.getNPCType() <= NPCCar.ID_NPCCAR_TRUCK);
				spawnDistance += npc.getNextCarDistance();
			}
			// For example, a 480 screen plus 60 gaps of 300 reaches 18480 pixels, which must
			// exceed the distance scrolled.
			assertTrue(city + " traffic runs out", spawnDistance > scrolled);
		}
	}
}
