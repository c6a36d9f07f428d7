/*
 * Shared behaviour of the non-player cars. The constructor sets indent values, with a different
 * set for the truck. onInitialization resets size, flags, dodging, control and speed. Sideways
 * motion is requested through setMoveState, whether by a side collision (startMoveH), by barricade
 * dodging or by subclass logic, and each updateMove call applies one STEP_MOVE in that direction.
 * nextFrame ends the explosion and truck-open animations on their last frame and cancels collision
 * drift after a fixed count. Subclasses override exceed and explode to call these versions for the
 * flag and then add their own score to the RoleCar.
 */
package com.velvaza.roadfighter.model.cars.npccar;

import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.factory.NormalCar;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;

public class NPCCar extends NormalCar {
	public static final int ID_NPCCAR_RED = 11;
	public static final int ID_NPCCAR_BLUE = 12;
	public static final int ID_NPCCAR_GREEN = 13;
	public static final int ID_NPCCAR_YELLOW = 14;
	public static final int ID_NPCCAR_RAINBOW = 15;
	public static final int ID_NPCCAR_TRUCK = 16;
	
	public static final int DISTANCES_BARRICADES = 200; 
	public static final int MINEXPLOSION = 150; 
	protected int lastCenterX;
	protected int lastCenterY;
	protected boolean isExceed;
	protected boolean isExplode;
	
	public static final int MOVEFRAMECOUNT = 5;
	protected int moveFrame;
	public static final int MOVE_STATE_STOP = 0;
	public static final int MOVE_STATE_LEFT = 1;
	public static final int MOVE_STATE_RIGHT = 2;
	protected int moveState;
	/**
	 * Shared by every instance and not final; updateMove shifts by this amount, so until it is
	 * assigned it is 0 and no sideways movement happens.
	 */
	public static int STEP_MOVE;
	public static final int SPEED_NORMAL = 120;
	
	/**
	 * Exploding a red, blue, green or yellow car is worth twice passing it, for example red 80
	 * against 160.
	 */
	public static final int NPC_RED_SCORE = 80;
	public static final int NPC_RED_EXPLOED_SCORE = 160;
	public static final int NPC_BLUE_SCORE = 40;
	public static final int NPC_BLUE_EXPLOED_SCORE = 80;
	public static final int NPC_GREEN_SCORE = 20;
	public static final int NPC_GREEN_EXPLOED_SCORE = 40;
	public static final int NPC_RAINBOW_SCORE = 100;
	public static final int NPC_YELLOW_SCORE = 10;
	public static final int NPC_YELLOW_EXPLOED_SCORE = 20;
	public static final int NPC_RAINBOWEXCEED_SCORE = 10;

	/**
	 * COLL_LEFT and COLL_RIGHT drive a short sideways drift in nextFrame, COLL_FINISH is set by
	 * explosion, and COLL_NULL means neither.
	 */
	public static final int COLL_NULL = 1;
	public static final int COLL_LEFT = 2;
	public static final int COLL_RIGHT = 3;
	public static final int COLL_FINISH = 4;
	
	/**
	 * Written only together with collCarId through setCollOrient.
	 */
	protected int collOrient;
	protected int collCarId;
	
	public static final int DODGE_STOP = 0;
	public static final int DODGE_LEFT = 1;
	public static final int DODGE_RIGHT = 2;
	
	protected int dodgeState;
	protected boolean isDodge;
	protected int typeBarricade;
	protected int xBarricade;
	private int yBarricade;
	
	private boolean isControl;
	
	public NPCCar(int type) {
		super(type);
		
		intervalTime = 1;
		
		if(id == ID_NPCCAR_TRUCK) {
			setIndent(Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 2),
					  Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 10),
					  Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 2),
					  Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), -14));
		}
		else {
			setIndent(Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 11),
					  Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 10),
					  Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 2),
					  Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 2));
		}
	}
	
	/**
	 * Must run before the car is used, because the size comes from the CarMaterial set here.
	 */
	public void onInitialization(CarMaterial carMaterial) {
		setCarMaterial(carMaterial);
		
		// The truck takes the truck dimensions and keeps its current state; every other car is
		// forced back to STATE_NORMAL.
		if(id == ID_NPCCAR_TRUCK) {
			setSize(this.carMaterial.getTruckWidth(), this.carMaterial.getTruckHeight());
		}
		else {
			setSize(this.carMaterial.getWidth(), this.carMaterial.getHeight());
			setState(STATE_NORMAL);
		}

		setCollOrient(COLL_NULL, 0);
		setIsExceed(false);
		setIsExplode(false);
		// Also sets moveState to STOP, so drift left over from an earlier use of this object does
		// not carry over.
		dodgeBarricades(DODGE_STOP);
		setControl(false);
		
		setSpeed(SPEED_NORMAL);
	}
	
	public void setLastCenterXY(int lastcenterx, int lastcentery) {
		lastCenterX = lastcenterx;
		lastCenterY = lastcentery;
	}
	
	public int getLastCenterX() {
		return lastCenterX;
	}
	
	public int getLastCenterY() {
		return lastCenterY;
	}
	
	public void setIsExceed(boolean isexceed) {
		isExceed = isexceed;
	}
	
	public boolean getIsExceed() {
		return isExceed;
	}
	
	public void setIsExplode(boolean isexplod) {
		isExplode = isexplod;
	}
	
	public boolean getIsExplode() {
		return isExplode;
	}
	
	public void setMoveState(int movestate) {
		if(moveState == movestate) {
			return;
		}
		
		this.moveState = movestate;
	}
	
	/**
	 * MOVE_STATE_STOP, or any unknown value, leaves x unchanged.
	 */
	public void updateMove() {
		if (moveState == MOVE_STATE_LEFT) {
			moveH(-STEP_MOVE);
		}
		else if(moveState == MOVE_STATE_RIGHT) {
			moveH(STEP_MOVE);
		}
	}
	
	public int getCollOrient() {
		return collOrient;
	}
	
	public void setCollOrient(int collorient, int carid) {
		collOrient = collorient;
		collCarId = carid; 
	}
	
	public int getCollCarId() {
		return collCarId;
	}
	
	public void nextFrame() {
		// These checks run before super.nextFrame advances, so the STATE_REMOVE switch happens
		// while the last explosion frame is current.
		if (state == STATE_EXPLOSION && curFrameIndex == curAction.length - 1) {
			endExplosion();
		}
		
		if(collOrient == COLL_LEFT || collOrient == COLL_RIGHT) {
			// The old value is compared: 0 through 4 fail and 5 passes, so the drift stops on the
			// sixth call and the counter restarts from 0.
			if (moveFrame++ >= MOVEFRAMECOUNT) {
				moveFrame = 0;
				stopMoveH();
				collOrient = COLL_NULL;
			}
		}
		
		// When the truck-open animation reaches its last frame, the state returns to normal and
		// the opened sequence is shown.
		if (state == STATE_TRUCKOPEN && curFrameIndex == curAction.length - 1) {
			endOpen();
		}

		super.nextFrame();
	}
	
	/**
	 * Any orientation other than COLL_LEFT or COLL_RIGHT leaves the move state unchanged.
	 */
	public void startMoveH() {
		if (getCollOrient() == COLL_LEFT ) {
			setMoveState(MOVE_STATE_LEFT);
		}
		else if (getCollOrient() == COLL_RIGHT) {
			setMoveState(MOVE_STATE_RIGHT);
		}
	}
	
	public void stopMoveH() {
		setMoveState(MOVE_STATE_STOP);
	}
	
	private void endExplosion() {
		setState(STATE_REMOVE);
	}
	
	private void endOpen() {
		setState(STATE_NORMAL);
		setFrameSequence(CarMaterial.ACTION_ROLE_TRUCK_OPENED);
	}
	
	public void explosion() {
		super.explosion();
		
		// This is tested after super.explosion. With no side collision, or with the state already
		// STATE_EXPLOSION, the car is marked COLL_FINISH, keeping its car id, and stops. Otherwise
		// a side drift continues until nextFrame's counter ends it.
		if(getCollOrient() == COLL_NULL || getState() == STATE_EXPLOSION) {
			setCollOrient(COLL_FINISH, getCollCarId());
			stopMoveH();
		}
		
		setState(STATE_EXPLOSION);
		setFrameSequence(CarMaterial.ACTION_NPC_EXPLOSION);
	}
	
	public void exceed(RoleCar rolecar) {
		setIsExceed(true);
	}
	
	public void explode(RoleCar rolecar) {
		setIsExplode(true);
	}
	
	/**
	 * The value is stored even when it is not one of the three DODGE constants, and in that case
	 * moveState is left as it was.
	 */
	public void dodgeBarricades(int dodgeState) {
		this.dodgeState = dodgeState;

		if(this.dodgeState == DODGE_LEFT) {
			setMoveState(MOVE_STATE_LEFT);
		}
		else if(this.dodgeState == DODGE_RIGHT) {
			setMoveState(MOVE_STATE_RIGHT);
		}
		else if(this.dodgeState == DODGE_STOP) {
			setMoveState(MOVE_STATE_STOP);
		}
	}
	
	public int getDodgeState() {
		return dodgeState;	
	}
	
	/**
	 * Only records the barricade's type and position; it starts no movement.
	 */
	public void setDodge(int type, int x, int y) {
		typeBarricade = type;
		xBarricade = x;
		yBarricade = y;
	}
	
	public int getDodgeType() {
		return typeBarricade;
	}
	
	public int getDodgeX() {
		return xBarricade;
	}
	
	public int getDodgeY() {
		return yBarricade;
	}
	
	// True only for the truck, when the point lies in a narrow strip around its horizontal centre
	public boolean IsHitAstern(int x, int y) {	
		// The x range is inclusive and uses integer halving: with indentX 100 and width 40 the
		// accepted x is 112 to 128, and y must lie between indentY and indentY plus the height.
		if (id != ID_NPCCAR_TRUCK || (y < getIndentY() || y > (getIndentY() + getIndentHeight())) || 
			                         (x < (getIndentX() + getIndentWidth()/2 - 8) || x > (getIndentX() + getIndentWidth()/2 + 8)))
			return false;
		else 
			return true;
	}

	public boolean isControl() {
		return isControl;
	}

	public void setControl(boolean isControl) {
		this.isControl = isControl;
	}
}
