/*
 * Red car that, once the player car is within DISTANCES_LEFTRIGHT vertically, swerves toward the
 * player's side for fourteen updates and then keeps straight. Passing it gives 80 points and
 * exploding it gives 160.
 */
package com.velvaza.roadfighter.model.cars.npccar;

import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;

public class NPCCarRed extends NPCCar {
	public static final int DISTANCES_LEFTRIGHT = 150;
	public static final int FRAMES_LEFTRIGHT = 13;
	private boolean isLRMove;
	private int moveFrame;
	private boolean isStopLRMove;
	
	public NPCCarRed(int type) {
		super(type);
	}
	
	public void onInitialization(CarMaterial carMaterial) {
		super.onInitialization(carMaterial);
		
		setFrameSequence(CarMaterial.ACTION_NPC_RED);
		
		isLRMove = false;
		moveFrame = 0;
		isStopLRMove = false;
	}
	
	public void exceed(RoleCar rolecar) {
		super.exceed(rolecar);
		rolecar.appendScore(NPC_RED_SCORE);
	}
	
	public void explode(RoleCar rolecar) {
		super.explode(rolecar);
		rolecar.appendScore(NPC_RED_EXPLOED_SCORE);
	}
	
	public void updateMove() {
		lRMove();
		
		super.updateMove();
	}
	
	public void lRMove() {
		if(!isLRMove) {
			// A player below this car by at most 150 triggers it, and so does a player anywhere
			// above it, since the gap is then negative.
			if (RoleManager.getInstance().getRoleCar().getIndentY() - getIndentY() <= DISTANCES_LEFTRIGHT) {
				// A player further left sends it left, toward the player; an equal x sends it
				// right.
				if(RoleManager.getInstance().getRoleCar().getIndentX() < getIndentX()) {
					isLRMove = true;
					setMoveState(MOVE_STATE_LEFT);
				}
				else {
					isLRMove = true;
					setMoveState(MOVE_STATE_RIGHT);
				}
			}
		}
		
		if(!isStopLRMove && isLRMove) {
			// The old value is compared, so the stop comes on the fourteenth call, and
			// isStopLRMove then blocks any repeat.
			if(moveFrame++ >= FRAMES_LEFTRIGHT) {
				setMoveState(MOVE_STATE_STOP);
				moveFrame = 0;
				isStopLRMove = true;
			}
		}
	}
}
