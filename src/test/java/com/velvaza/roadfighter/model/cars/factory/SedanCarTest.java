/*
 * Pins basic car rules on cars built by CarCreator under a 320x480 device profile: the hit box
 * derived from cell position, size and per-kind indents, how frame sequences advance and restart,
 * and how speed becomes pixels through the static SPEED_MODULUS.
 */
package com.velvaza.roadfighter.model.cars.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.model.cars.npccar.NPCCar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The car rules the race rests on: hit box, frame sequences, speed in pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class SedanCarTest {

	/**
	 * Runs before each test, so every car is created after DeviceProfile is initialised.
	 */
	@Before
	public void setUp() {
		DeviceProfile.getInstance().initialize(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@Test
	public void hitBoxIsTheCellInsetByTheIndents() {
		// a red car: indents 11 left, 10 top, 2 right, 2 bottom at scale 1
		NPCCar car = CarCreator.getInstance().createNPCCar(NPCCar.ID_NPCCAR_RED);
		car.setXY(100, 200);
		car.setSize(48, 46);
		// Worked numbers: x 100+11=111, y 200+10=210, width 48-11-2=35, height 46-10-2=34.
		assertEquals(111, car.getIndentX());
		assertEquals(210, car.getIndentY());
		assertEquals(35, car.getIndentWidth());
		assertEquals(34, car.getIndentHeight());
		assertTrue(car.isContain(111, 210));
		// 146 and 244 are 111+35 and 210+34, so the box includes its right and bottom edges.
		assertTrue(car.isContain(146, 244));
		assertFalse(car.isContain(110, 220));
		assertFalse(car.isContain(120, 245));
		// the truck's box reaches below its cell, so a car behind it hits its back
		NPCCar truck = CarCreator.getInstance().createNPCCar(NPCCar.ID_NPCCAR_TRUCK);
		truck.setXY(100, 200);
		truck.setSize(40, 80);
		// The cell ends at y 280 (200+80), yet 290 is still inside the box.
		assertTrue(truck.isContain(120, 290));
		assertTrue(truck.IsHitAstern(120, 285));
		assertFalse(truck.IsHitAstern(105, 285));
	}

	@Test
	public void frameSequencePlaysOnAndRestartsOnlyWhenChanged() {
		NPCCar car = CarCreator.getInstance().createNPCCar(NPCCar.ID_NPCCAR_BLUE);
		car.setFrameSequence(CarMaterial.ACTION_ROLE_ROTATE_LEFT);
		car.nextFrame();
		car.nextFrame();
		assertEquals(2, car.curFrameIndex);
		// Setting the sequence already playing keeps index 2; ten steps in all bring it back to 0.
		car.setFrameSequence(CarMaterial.ACTION_ROLE_ROTATE_LEFT);
		assertEquals(2, car.curFrameIndex);
		for (int i = 0; i < 8; i++) {
			car.nextFrame();
		}
		assertEquals(0, car.curFrameIndex);
		car.setFrameSequence(CarMaterial.ACTION_NPC_BLUE);
		assertEquals(0, car.curFrameIndex);

		// the explosion sequence ends by removing the car
		car.explosion();
		for (int i = 0; i < CarMaterial.ACTION_NPC_EXPLOSION.length; i++) {
			car.nextFrame();
		}
		assertEquals(BaseCar.STATE_REMOVE, car.getState());
	}

	@Test
	public void pixelSpeedFollowsTheScreenModulus() {
		// The modulus is static and is set before the speed, so the expected pixel speeds hold
		// whatever an earlier test left there.
		BaseCar.SPEED_MODULUS = 8.0F;
		NPCCar car = CarCreator.getInstance().createNPCCar(NPCCar.ID_NPCCAR_GREEN);
		car.setSpeed(NPCCar.SPEED_NORMAL);
		assertEquals(15, car.getPixSpeed());
		car.appendSpeed(180);
		assertEquals(37, car.getPixSpeed());
	}
}
