package com.velvaza.roadfighter.model.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.velvaza.platform.game.Submitted;
import com.velvaza.platform.game.WiYunPlatform;
import com.velvaza.roadfighter.model.LevelDataTest;
import com.velvaza.roadfighter.model.achievement.AchiProfile;
import com.velvaza.roadfighter.model.cars.factory.BaseCar;
import com.velvaza.roadfighter.model.cars.factory.CarCreator;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.npccar.NPCCar;
import com.velvaza.roadfighter.model.cars.npccar.NPCTruck;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;
import com.velvaza.roadfighter.model.maps.MapsManager;
import com.velvaza.roadfighter.model.profile.CarProfile;
import com.velvaza.roadfighter.model.profile.CityProfile;

import com.wiyun.game.WiGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the race rests on, through RoleManager and NPCManager as the race's layers use them,
 * on Manchester's level (all six kinds of traffic, oil and spikes). The role car starts at
 * (136, 350); its hit box is (147..182, 360..394).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceRulesTest {
	private RoleManager roles;
	private NPCManager npcs;
	private RoleCar role;

	@Before
	public void startLevel() throws Exception {
		// CityProfile keeps a static instance. Clearing it makes onInitialization build progress
		// anew for this test.
		ReflectionHelpers.setStaticField(CityProfile.class, "instance", null);
		Activity activity = LevelDataTest.device();
		CityProfile.getInstance().onInitialization(activity);
		CarProfile.getInstance().onInitialization(activity);
		AchiProfile.getInstance().onInitialization(activity);
		// The platform is initialised here so that Submitted finds the unlocks the race makes.
		WiGame.init(activity, WiYunPlatform.APP_KEY, WiYunPlatform.SECRET_KEY, "1.1", false);
		LevelDataTest.load(activity, "manchester");
		// as CarLayer starts a race
		CarMaterial.getInstance().onInitialization(activity);
		roles = RoleManager.getInstance();
		npcs = NPCManager.getInstance();
		roles.onInitialization(CarMaterial.getInstance());
		npcs.onInitialization(CarMaterial.getInstance());
		npcs.resetInitInfo();
		roles.resetInitInfo();
		role = roles.getRoleCar();
	}

	/**
	 * Adds the car to the manager's list, so update and the collision passes see it.
	 */
	private NPCCar npc(int type, int x, int y) {
		NPCCar car = CarCreator.getInstance().createNPCCar(type);
		car.onInitialization(CarMaterial.getInstance());
		car.setXY(x, y);
		npcs.getNPCList().add(car);
		return car;
	}

	@Test
	public void touchPicksTheSpeedAndSteers() {
		CarProfile.getInstance().appendAdNextSpeed();
		roles.resetInitInfo();
		// Touching higher up gives a higher top speed. y 60 gives 200 with the bonus just added;
		// from y 400 down each band is 25 less, ending at 80 for y 470.
		int[][] bands = { { 60, 200 }, { 400, 155 }, { 420, 130 }, { 440, 105 }, { 470, 80 } };
		for (int[] band : bands) {
			roles.onTouchEvent(100, band[0], MotionEvent.ACTION_DOWN);
			roles.update();
			assertEquals(band[1], role.getMaxSpeed());
		}
		int x = role.getX();
		// A touch left of the car steers it left.
		roles.onTouchEvent(60, 60, MotionEvent.ACTION_MOVE);
		roles.update();
		assertTrue(role.getX() < x);
		// Letting go slows the car on the next update.
		roles.onTouchEvent(60, 60, MotionEvent.ACTION_UP);
		int speed = role.getSpeed();
		roles.update();
		assertTrue(role.getSpeed() < speed);
	}

	@Test
	public void collisionsAndTheirResults() {
		// a car ahead covering the front-left corner: the role car glides right, spins, then drives on
		NPCCar red = npc(NPCCar.ID_NPCCAR_RED, 120, 330);
		roles.collisionNPC();
		assertEquals(BaseCar.STATE_GLIDE_LEFT, role.getState());
		assertTrue(role.isLoseControl());
		assertEquals(NPCCar.COLL_LEFT, red.getCollOrient());
		assertEquals(RoleCar.ID_ROLE, red.getCollCarId());
		int x = role.getX();
		// Five updates of gliding, then ten more of spinning, end in normal driving.
		for (int i = 0; i < 5; i++) {
			roles.update();
		}
		assertTrue(role.getX() > x);
		assertEquals(BaseCar.STATE_ROTATE_LEFT, role.getState());
		for (int i = 0; i < 10; i++) {
			roles.update();
		}
		assertEquals(BaseCar.STATE_NORMAL, role.getState());

		// the car pushed off the road by the role car explodes and scores
		npcs.getNPCList().clear();
		// Both cars sit near the road's left edge at 80, so the pushed red car leaves the road.
		role.setXY(90, 350);
		red = npc(NPCCar.ID_NPCCAR_RED, 82, 330);
		roles.collisionNPC();
		// At 120 traffic keeps its screen place, so only the push moves it. Six updates at most.
		role.setSpeed(120);
		for (int i = 0; i < 6 && red.getState() != BaseCar.STATE_EXPLOSION; i++) {
			npcs.update();
		}
		assertEquals(BaseCar.STATE_EXPLOSION, red.getState());
		assertEquals(NPCCar.NPC_RED_EXPLOED_SCORE, role.getScore());

		// a free truck's side blows the role car up: 5 fuel lost, speed 0
		roles.resetInitInfo();
		npcs.resetInitInfo();
		// At (120, 300) the truck meets the role car from the side, not at its back.
		npc(NPCCar.ID_NPCCAR_TRUCK, 120, 300);
		roles.collisionNPC();
		assertEquals(BaseCar.STATE_EXPLOSION, role.getState());
		assertTrue(role.isExploded());
		// Fuel goes from 100 to 100 - 5 = 95.
		assertEquals(95, role.getFuel());
		assertEquals(0, role.getSpeed());

		// a free truck running into traffic blows it up, scoring nothing
		npcs.getNPCList().clear();
		NPCCar truck = npc(NPCCar.ID_NPCCAR_TRUCK, 100, 100);
		NPCCar yellow = npc(NPCCar.ID_NPCCAR_YELLOW, 90, 70);
		npcs.collisionOtherNPC(truck);
		assertEquals(BaseCar.STATE_EXPLOSION, yellow.getState());
		assertEquals(95, role.getFuel());
		assertEquals(0, role.getScore());

		// the rainbow car is taken: fuel, 100 points, double score
		roles.resetInitInfo();
		npcs.resetInitInfo();
		NPCCar rainbow = npc(NPCCar.ID_NPCCAR_RAINBOW, 120, 330);
		// Fuel is 100 + 10 = 110, and the car leaves the list.
		roles.collisionNPC();
		assertFalse(npcs.getNPCList().contains(rainbow));
		assertEquals(110, role.getFuel());
		assertEquals(100, role.getScore());
		assertTrue(role.isDouble());
		assertTrue(roles.getIsShowRainBow());
		// a rainbow car behind whose both front corners touch the role car is taken once
		roles.resetInitInfo();
		npcs.resetInitInfo();
		// Both corners touching must not take it twice: fuel 110 and 100 points, not 120 and 200.
		npcs.collisionRole(npc(NPCCar.ID_NPCCAR_RAINBOW, 136, 355));
		assertEquals(110, role.getFuel());
		assertEquals(100, role.getScore());

		// oil makes the car glide, spikes blow it up; off the road it is held inside, or explodes when fast
		roles.resetInitInfo();
		role.setX(152);
		roles.collisionBarricades(7990 - 17);
		assertEquals(BaseCar.STATE_GLIDE_RIGHT, role.getState());
		roles.resetInitInfo();
		role.setX(150 - 28);
		roles.collisionBarricades(6990 - 17);
		assertEquals(BaseCar.STATE_EXPLOSION, role.getState());
		roles.resetInitInfo();
		// x 40 is left of the road's edge at 80.
		role.setX(40);
		role.setSpeed(100);
		roles.collisionRoad(MapsManager.getInstance().getMapYByScrrenY(role.getY()));
		assertTrue(role.getSpeed() < 100);
		// At speed 100 the car is put back on the edge and slowed; at 150 it explodes.
		assertEquals(80, role.getX());
		role.setX(40);
		role.setSpeed(150);
		roles.collisionRoad(MapsManager.getInstance().getMapYByScrrenY(role.getY()));
		assertEquals(BaseCar.STATE_EXPLOSION, role.getState());
	}

	@Test
	public void fuelScoreAndDoubleScore() {
		// fuel: one unit every 22 frames, never below zero
		for (int i = 0; i < 22; i++) {
			role.update();
		}
		assertEquals(99, role.getFuel());
		role.setFuel(0);
		for (int i = 0; i < 22; i++) {
			role.update();
		}
		assertEquals(0, role.getFuel());

		// passing a car scores once, by its kind
		role.setSpeed(120); // traffic keeps its place on the screen
		int[][] kinds = { { NPCCar.ID_NPCCAR_RED, 80 }, { NPCCar.ID_NPCCAR_BLUE, 40 }, { NPCCar.ID_NPCCAR_GREEN, 20 },
				{ NPCCar.ID_NPCCAR_YELLOW, 10 }, { NPCCar.ID_NPCCAR_RAINBOW, 10 } };
		for (int[] kind : kinds) {
			role.setScore(0);
			// Placed at the role car's rows, so two updates carry it behind and it must score
			// exactly once.
			NPCCar car = npc(kind[0], 200, 390);
			npcs.update();
			npcs.update();
			assertTrue(car.getIsExceed());
			assertEquals(kind[1], role.getScore());
			npcs.getNPCList().clear();
		}

		// an explosion the role car causes scores once; 25 of them unlock the wreck achievement
		role.setScore(0);
		NPCCar yellow = npc(NPCCar.ID_NPCCAR_YELLOW, 200, 100);
		// The second check of the same car must not add points.
		npcs.checkExplode(yellow);
		npcs.checkExplode(yellow);
		assertEquals(NPCCar.NPC_YELLOW_EXPLOED_SCORE, role.getScore());
		// One yellow plus 24 greens makes 25.
		for (int i = 1; i < 25; i++) {
			npcs.checkExplode(CarCreator.getInstance().createNPCCar(NPCCar.ID_NPCCAR_GREEN));
		}
		// The unlock is asserted only after an update.
		npcs.update();
		assertTrue(Submitted.unlocked(WiYunPlatform.KEY_WRECK));

		// the rainbow doubles every score for about five seconds
		npcs.getNPCList().clear();
		npc(NPCCar.ID_NPCCAR_RAINBOW, 120, 330);
		roles.collisionNPC();
		role.setScore(0);
		npc(NPCCar.ID_NPCCAR_RED, 200, 390);
		npcs.update();
		assertEquals(2 * NPCCar.NPC_RED_SCORE, role.getScore());
		// The doubling must have ended within 151 updates.
		for (int i = 0; i < 151; i++) {
			role.update();
		}
		assertFalse(role.isDouble());
	}

	@Test
	public void truckTakeOver() {
		// hitting the truck's back takes it over: truck speed, traffic it touches explodes and scores
		NPCCar truck = npc(NPCCar.ID_NPCCAR_TRUCK, 144, 300);
		roles.collisionNPC();
		assertTrue(role.isTruck());
		assertTrue(truck.isControl());
		assertSame(truck, RoleManager.nowTruck);
		assertEquals(BaseCar.STATE_EXCONTROL, role.getState());
		roles.update();
		assertEquals(RoleCar.TRUCK_SPEED, role.getSpeed());
		// The green overlaps the role car's front-left while it drives the truck.
		NPCCar green = npc(NPCCar.ID_NPCCAR_GREEN, role.getX() - 10, role.getY() - 20);
		roles.collisionNPC();
		assertEquals(BaseCar.STATE_EXPLOSION, green.getState());
		assertEquals(NPCCar.NPC_GREEN_EXPLOED_SCORE, role.getScore());
		// the truck ride ends by itself and the role car drives on
		npcs.getNPCList().clear();
		npcs.getNPCList().add(truck);
		// 200 updates at most; the loop ends as soon as the ride does.
		for (int i = 0; i < 200 && role.isTruck(); i++) {
			roles.update();
		}
		assertFalse(role.isTruck());
		assertEquals(BaseCar.STATE_NORMAL, role.getState());
		assertEquals(NPCTruck.DRIVE_STATE_ENDCONTROL, ((NPCTruck) truck).getDriveState());
	}

	@Test
	public void passingFailingAndTheNextCity() {
		MapsManager maps = MapsManager.getInstance();
		// The map row at the screen's top, for the restart check below.
		int top = maps.getMapYByScrrenY(0);
		role.setScore(500);
		role.setFuel(2);
		assertFalse(roles.isPassEndPoint());
		// failed: nothing recorded
		roles.saveOver();
		// The final score adds 20 per fuel unit: 500 + 2 × 20 = 540.
		assertEquals(500 + 2 * 20, roles.getFinalScore());
		assertEquals(0, CityProfile.getInstance().getHighScore("manchester"));
		assertEquals(0, CityProfile.getInstance().getTotalScore());
		// passed: the city's high score and the total, and a close finish unlocks its achievement
		while (!roles.isPassEndPoint()) {
			// Each call scrolls 22; the finish is the only way out of this loop.
			maps.setMoveSpeed(22);
		}
		roles.saveOver();
		assertEquals(540, CityProfile.getInstance().getHighScore("manchester"));
		assertEquals(540, CityProfile.getInstance().getTotalScore());
		assertTrue(roles.isNewHigh());
		assertTrue(Submitted.unlocked(WiYunPlatform.KEY_DANGERFINISH));
		// a lower score later leaves both alone
		role.setScore(100);
		// 100 + 40 = 140 is below 540.
		roles.saveOver();
		assertEquals(540, CityProfile.getInstance().getHighScore("manchester"));
		assertEquals(540, CityProfile.getInstance().getTotalScore());
		assertFalse(roles.isNewHigh());
		// the next city opens once, the one after that stays locked
		CityProfile.getInstance().unlockNextLevel("manchester");
		assertEquals(CityProfile.CITY_STATE_OVER, CityProfile.getInstance().getState("manchester"));
		assertEquals(CityProfile.CITY_STATE_UNPLAY, CityProfile.getInstance().getState("lasvegas"));
		assertEquals("lasvegas", CityProfile.getInstance().getCurrentCity());
		assertEquals(CityProfile.CITY_STATE_LOCK, CityProfile.getInstance().getState("taiwan"));

		// a restart starts the map, the car, its fuel and score afresh
		maps.setMoveSpeed(7);
		maps.resetInitInfo();
		roles.resetInitInfo();
		assertEquals(top, maps.getMapYByScrrenY(0));
		assertEquals(0, role.getScore());
		assertEquals(100, role.getFuel());
		assertEquals(BaseCar.STATE_NORMAL, role.getState());
		assertFalse(roles.isPassEndPoint());
	}
}
