/*
 * Abstract factory contract: one method builds the player car and one builds NPC cars from ids.
 */
package com.velvaza.roadfighter.model.cars.factory;

import com.velvaza.roadfighter.model.cars.npccar.NPCCar;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;

/**
 * this class is car factory class.
 *
 */

public abstract class CarFactory {

	public abstract RoleCar createRoleCar(int idRole);
	public abstract NPCCar createNPCCar(int idNPC);
}
