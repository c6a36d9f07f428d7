/*
 * Immutable record of one scripted car: its NPCCar type id, its scaled x, and the scaled distance
 * from the data line, which getNextCarDistance returns.
 */
package com.velvaza.roadfighter.model.datas.npcdatas;

public class NPCUnit {
	private int typeCar;
	private int xNPC;
	private int distanceLastCar;
	
	public NPCUnit(int typeCar,int xNPC,int distanceLastCar){ 
		this.typeCar = typeCar;
		this.xNPC = xNPC;
		this.distanceLastCar = distanceLastCar;
	}
	
	public int getNPCType(){
		return typeCar;
	}
	
	public int getNPCX(){
		return xNPC;
	}
	
	public int getNextCarDistance(){
		return distanceLastCar;
	}
}
