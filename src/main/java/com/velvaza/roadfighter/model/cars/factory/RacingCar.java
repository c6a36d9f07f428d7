/*
 * Player car state on top of SedanCar: score, fuel, top speed and counters for collisions, wrecked
 * cars and loss of control, plus flags for the double-score and truck modes. Each update call
 * counts as one frame for its timers. It drains fuel at a fixed interval and drives the
 * double-score and truck timers, switching the RoleManager role car's frame sequence from
 * CarMaterial as each timer runs.
 */
package com.velvaza.roadfighter.model.cars.factory;

import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.level.UserBehaviorData;

public class RacingCar extends SedanCar{
	protected int score;     
	protected int fuel;             
	protected int maxSpeed;
	protected int collisionTimes;      
	protected int wreckCarCount;    
	protected int loseCtrlTimes;    
	protected int AppendScore;		
	protected boolean isShowAppendScore;
	protected boolean isDouble;		
	protected boolean isTruck;		
	protected boolean isTruckOver;	
	protected boolean isTruckIn;	
	protected boolean isRotateEnd;
	protected boolean isLoseControl;
	protected boolean isExploded;	
	
	private int fuelFrame;
	private int curFuelFrame;
	
	private final int doubFrame;
	private final int doubOverFrame;
	private int curDoubFrame;
	
	private final int truckFrame;
	private int curTruckFrame;
	
	/**
	 * Timer lengths are in update calls; each cur counter starts at 0 and is reset when its timer
	 * fires or its mode is off.
	 */
	public RacingCar(int id){
		super(id);
		
		fuelFrame = 20;
		curFuelFrame = 0;
		
		doubFrame = 150;
		doubOverFrame = 120;
		curDoubFrame = 0;
		
		truckFrame = 105;
		curTruckFrame = 0;
	}

	public void setScore(int score){
		this.score = score;
	}
	
	public int getScore(){
		return score;
	}
	
	/**
	 * The added value is doubled while isDouble holds and is recorded in AppendScore before the
	 * total is clamped at 0: with score 10 and no double, appendScore(-30) leaves score 0 but
	 * AppendScore -30.
	 */
	public void appendScore(int score){
		setIsShowAppendScore(true);
		if(isDouble()){
			this.score += score * 2;
			AppendScore = score * 2;
		}else{
			this.score += score;
			AppendScore = score;
		}
		if(this.score < 0){
			this.score = 0;
		}
	}
	
	public int getAppendScore(){
		return AppendScore;
	}
	
	public boolean isShowAppendScore(){
		return isShowAppendScore;
	}
	
	public void setIsShowAppendScore(boolean isShowAppendScore){
		this.isShowAppendScore = isShowAppendScore;
	}
	
	public void setFuel(int fuel){
		this.fuel = fuel; 
	}
	
	public int getFuel(){
		return fuel;
	}
	
	public void appendFuel(int fuel){
		this.fuel += fuel; 
		if(this.fuel < 0){
			this.fuel = 0;
		}
	}
	
	public void setMaxSpeed(int maxSpeed){
		this.maxSpeed = maxSpeed;
	}
	
	public int getMaxSpeed(){
		return maxSpeed;
	}
	
	public void appendMaxSpeed(int maxSpeed){
		this.maxSpeed += maxSpeed;
		if(this.maxSpeed < 0){
			this.maxSpeed = 0;
		}
	}
	
	public void setCollisionTimes(int times){
		this.collisionTimes = times;
	}
	
	public int getCollisionTimes(){
		return collisionTimes;
	}
	
	public void appendCollisionTimes(int times){
		this.collisionTimes += times;
	}
	
	public void setIsDouble(boolean isDouble){
		this.isDouble = isDouble;
	}
	
	public boolean isDouble(){
		return isDouble;
	}
	
	public void setIsTruck(boolean isTruck){
		this.isTruck = isTruck;
	}
	
	public boolean isTruck(){
		return isTruck;
	}
	
	public void setTruckOver(boolean isTruckOver){
		this.isTruckOver = isTruckOver;
	}
	
	public boolean isTruckOver(){
		return isTruckOver;
	}
	
	public void setTruckIn(boolean isTruckIn){
		this.isTruckIn= isTruckIn;
	}
	
	public boolean isTruckIn(){
		return isTruckIn;
	}
	
	public void setWreckCarCount(int num){
		wreckCarCount = num;
	}
	
	public int getWreckCarCount(){
		return wreckCarCount;
	}
	
	public void appendWreckCarCount(int num){
		wreckCarCount += num;
	}
	
	public void setIsRotateEnd(boolean isRotateEnd){
		this.isRotateEnd = isRotateEnd;
	}
	
	public boolean isRotateEnd(){
		return isRotateEnd;
	}
	
	/**
	 * Each call with true adds one to loseCtrlTimes, even if control was already lost.
	 */
	public void setIsLoseControl(boolean isLoseControl){
		if(isLoseControl){
			appendLoseCtrlTimes(1);
		}
		this.isLoseControl = isLoseControl;
	}
	
	public boolean isLoseControl(){
		return isLoseControl;
	}
	
	public void setIsExploded(boolean isExploded){
		this.isExploded = isExploded;
	}
	
	public boolean isExploded(){
		return isExploded;
	}
	
	public void setLoseCtrlTimes(int loseCtrlTimes){
		this.loseCtrlTimes = loseCtrlTimes;
	}
	
	public int getLoseCtrlTimes(){
		return loseCtrlTimes;
	}
	
	public void appendLoseCtrlTimes(int loseCtrlTimes){
		this.loseCtrlTimes += loseCtrlTimes;
	}
	
	public void update(){
		
		// fuel
		if(curFuelFrame++ > fuelFrame){
			curFuelFrame = 0;
			if(getFuel() > 0){
				appendFuel(-1);
			}
		}
		
		// double 
		if(isDouble()){
			// The rainbow frames show for the first 121 calls. From the 122nd, when the old count
			// 121 exceeds 120, the over sequence plays until the count exceeds 150 on call 151,
			// which restores ACTION_ROLE on this car and ends double mode.
			if(curDoubFrame++ > doubOverFrame){
				RoleManager.getInstance().getRoleCar().setFrameSequence(CarMaterial.ACTION_ROLE_RAINBOW_OVER);
			}else{
				RoleManager.getInstance().getRoleCar().setFrameSequence(CarMaterial.ACTION_ROLE_RAINBOW);
			}
			if(curDoubFrame > doubFrame){
				setFrameSequence(CarMaterial.ACTION_ROLE);
				setIsDouble(false);
				curDoubFrame = 0;
			}
		}else{
			curDoubFrame = 0;
		}
		
		// truck 
		if(isTruck() && !isTruckOver() && isTruckIn()){
			RoleManager.getInstance().getRoleCar().setFrameSequence(CarMaterial.ACTION_TRUCK);
			if(curTruckFrame++ > truckFrame){
				UserBehaviorData.enterTruckIncrease();
				RoleManager.getInstance().getRoleCar().setState(BaseCar.STATE_ENDCONTROL);
				RoleManager.getInstance().getRoleCar().setFrameSequence(CarMaterial.ACTION_ROLE_TRUCK_OVER);
				setTruckOver(true);
				curTruckFrame = 0;
			}
		}else{
			curTruckFrame = 0;
		}
	}
}
