/*
 * Green car that, once the player car is within DISTANCES_LEFTRIGHT vertically, swerves away from
 * the player's side for fourteen updates and then stops for good. Passing it gives 20 points and
 * exploding it gives 40.
 */
package com.velvaza.roadfighter.model.cars.npccar;

import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;

public class NPCCarGreen extends NPCCar {
	public static final int DISTANCES_LEFTRIGHT = 150;
	public static final int FRAMES_LEFTRIGHT = 13;
	private boolean isLRMove;
	private int moveFrame;
	private boolean isStopLRMove;
	
	public NPCCarGreen(int type) {
		super(type);
	}
	
	public void onInitialization(CarMaterial carMaterial) {
		super.onInitialization(carMaterial);
		
		setFrameSequence(CarMaterial.ACTION_NPC_GREEN);
		
		isLRMove = false;
		moveFrame = 0;
		isStopLRMove = false;
	}
	
	public void exceed(RoleCar rolecar) {
		super.exceed(rolecar);
		rolecar.appendScore(NPC_GREEN_SCORE);
	}
	
	public void explode(RoleCar rolecar) {
		super.explode(rolecar);
		rolecar.appendScore(NPC_GREEN_EXPLOED_SCORE);
	}
	
	public void updateMove() {
		lRMove();
		
		super.updateMove();
	}
	
	private final void lRMove() {
		if(!isLRMove) {
			RoleCar role = RoleManager.getInstance().getRoleCar();
			int y = role.getIndentY() - getIndentY();
			if (y <= DISTANCES_LEFTRIGHT) {
				// Being left of the player makes it move left, away from the player; an equal x
				// moves it right.
				if(getIndentX() < role.getIndentX()) {
					isLRMove = true;
					setMoveState(MOVE_STATE_LEFT);
				}
				else {
					isLRMove = true;
					setMoveState(MOVE_STATE_RIGHT);
				}
			}
		}
		
		// isStopLRMove keeps the burst from restarting, because isLRMove stays true after the
		// stop.
		if(!isStopLRMove && isLRMove) {
			// The old value is compared, so the stop comes on the fourteenth call, when the old
			// value is 13.
			if(moveFrame++ >= FRAMES_LEFTRIGHT) {
				moveFrame = 0;
				setMoveState(MOVE_STATE_STOP);
				isStopLRMove = true;
			}
		}
	}
}
