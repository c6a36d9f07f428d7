/*
 * Rainbow car: it shows its own frames and gives NPC_RAINBOWEXCEED_SCORE (10) when passed, while
 * exploding it only sets the flag and awards no score.
 */
package com.velvaza.roadfighter.model.cars.npccar;

import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;

public class NPCCarRainBow extends NPCCar {
	public NPCCarRainBow(int type) {
		super(type);
	}
	
	public void onInitialization(CarMaterial carMaterial) {
		super.onInitialization(carMaterial);
		
		setFrameSequence(CarMaterial.ACTION_NPC_RAINBOW);
	}
	
	public void exceed(RoleCar rolecar) {
		super.exceed(rolecar);
		rolecar.appendScore(NPC_RAINBOWEXCEED_SCORE);
	}
	
}
