package com.velvaza.roadfighter.model.cars.factory;

/**
 * car  classes.
 *
 */

public class NormalCar extends SedanCar {
	/**
	 * Adds nothing to SedanCar beyond passing the id through.
	 */
	public NormalCar(int id){
		super(id);
	}
}
