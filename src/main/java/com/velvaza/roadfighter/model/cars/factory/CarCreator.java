/*
 * Singleton factory that turns a numeric id into a car object. createRoleCar builds the player's
 * RoleCar, and createNPCCar picks one of six NPC subclasses by comparing the id against the NPCCar
 * id constants in turn. Any unmatched id yields null, so callers must check the result.
 */
package com.velvaza.roadfighter.model.cars.factory;

import com.velvaza.roadfighter.model.cars.npccar.NPCCar;
import com.velvaza.roadfighter.model.cars.npccar.NPCCarBlue;
import com.velvaza.roadfighter.model.cars.npccar.NPCCarGreen;
import com.velvaza.roadfighter.model.cars.npccar.NPCCarRainBow;
import com.velvaza.roadfighter.model.cars.npccar.NPCCarRed;
import com.velvaza.roadfighter.model.cars.npccar.NPCCarYellow;
import com.velvaza.roadfighter.model.cars.npccar.NPCTruck;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;

public class CarCreator extends CarFactory{
	private static CarCreator instance;
	
	private CarCreator(){
		
	}	
	
	/**
	 * Synchronized so that two threads calling at once on first use cannot each build a separate
	 * instance.
	 */
	public static synchronized CarCreator getInstance(){
		if (instance == null) {
			instance = new CarCreator();
		}
		return instance;
	}

	@Override
	public RoleCar createRoleCar(int idRole) {
		RoleCar roleCar = null;
		if(idRole == RoleCar.ID_ROLE){
			roleCar = new RoleCar(idRole);
		}
		return roleCar;
	}

	@Override
	public NPCCar createNPCCar(int idNPC) {
		NPCCar npcCar = null;
		// The chain stops at the first equal constant, and the matching id is passed on to the new
		// car.
		if(idNPC == NPCCar.ID_NPCCAR_RED){
			npcCar = new NPCCarRed(idNPC);
		}else if(idNPC == NPCCar.ID_NPCCAR_BLUE){
			npcCar = new NPCCarBlue(idNPC);
		}else if(idNPC == NPCCar.ID_NPCCAR_GREEN){
			npcCar = new NPCCarGreen(idNPC);
		}else if(idNPC == NPCCar.ID_NPCCAR_YELLOW){
			npcCar = new NPCCarYellow(idNPC);
		}else if(idNPC == NPCCar.ID_NPCCAR_RAINBOW){
			npcCar = new NPCCarRainBow(idNPC);
		}else if(idNPC == NPCCar.ID_NPCCAR_TRUCK){
			npcCar = new NPCTruck(idNPC);
		}
		return npcCar;
	}
}
