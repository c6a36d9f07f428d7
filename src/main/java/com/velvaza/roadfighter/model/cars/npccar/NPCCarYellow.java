/*
 * Yellow car with no sideways behaviour of its own: it drifts only on collisions or dodges, gives
 * 10 points when passed and 20 when exploded.
 */
package com.velvaza.roadfighter.model.cars.npccar;

import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;

public class NPCCarYellow extends NPCCar {
	public NPCCarYellow(int type) {
		super(type);
	}
	
	public void onInitialization(CarMaterial carMaterial) {
		super.onInitialization(carMaterial);
		
		setFrameSequence(CarMaterial.ACTION_NPC_YELLOW);
	}
	
	public void exceed(RoleCar rolecar) {
		super.exceed(rolecar);
		rolecar.appendScore(NPC_YELLOW_SCORE);
	}
	
	public void explode(RoleCar rolecar) {
		super.explode(rolecar);
		rolecar.appendScore(NPC_YELLOW_EXPLOED_SCORE);
	}
	
}
