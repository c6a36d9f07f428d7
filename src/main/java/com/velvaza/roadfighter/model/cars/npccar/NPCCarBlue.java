/*
 * Blue car that begins weaving once the player car comes within DISTANCES_LEFTRIGHT vertically. It
 * picks its first direction from its lane position and then reverses direction every fourteen
 * updates. Passing it gives 40 points and exploding it gives 80.
 */
package com.velvaza.roadfighter.model.cars.npccar;

import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;
import com.velvaza.roadfighter.model.datas.DatasManager;

public class NPCCarBlue extends NPCCar {
	public static final int DISTANCES_LEFTRIGHT = 150;
	public static final int FRAMES_LEFTRIGHT = 13;
	private boolean isLRMove;
	/**
	 * This private counter hides NPCCar's moveFrame, so the weave timing and the base
	 * collision-drift timing count separately.
	 */
	private int moveFrame;
	
	public NPCCarBlue(int type) {
		super(type);
	}
	
	public void onInitialization(CarMaterial carMaterial) {
		super.onInitialization(carMaterial);
		
		setFrameSequence(CarMaterial.ACTION_NPC_BLUE);
		
		isDodge = false;
		isLRMove = false;
		moveFrame = 0;
	}
	
	public void exceed(RoleCar rolecar) {
		super.exceed(rolecar);
		rolecar.appendScore(NPC_BLUE_SCORE);
	}
	
	public void explode(RoleCar rolecar) {
		super.explode(rolecar);
		rolecar.appendScore(NPC_BLUE_EXPLOED_SCORE);
	}
	
	public void updateMove() {
		lRMove();
		
		super.updateMove();
	}
	
	public void lRMove() {
		if(!isLRMove) {
			// The gap is the player's indent y minus this car's, so a negative gap also passes the
			// check below.
			int y = RoleManager.getInstance().getRoleCar().getIndentY() - getIndentY();
			
			if (y <= DISTANCES_LEFTRIGHT) {
				// A result of 1 starts the weave to the right and 2 to the left. Any other result
				// leaves isLRMove false, so the check repeats on the next update.
				int pos = DatasManager.getInstance().roadLines.locationNPC(getIndentX(), getIndentX() + getIndentWidth(), getIndentY());
				
				if(pos == 1) {
					isLRMove = true;
					setMoveState(MOVE_STATE_RIGHT);
				}
				else if(pos == 2) {
					isLRMove = true;
					setMoveState(MOVE_STATE_LEFT);
				}
			}
		}
		
		if (isLRMove) {
			// The counter passes on its fourteenth call (old value 13). If moveState has meanwhile
			// become STOP, no flip happens and the weave stays ended.
			if (moveFrame++ >= FRAMES_LEFTRIGHT) {
				moveFrame = 0;

				if (moveState == MOVE_STATE_LEFT) {
					setMoveState(MOVE_STATE_RIGHT);
				} else if (moveState == MOVE_STATE_RIGHT) {
					setMoveState(MOVE_STATE_LEFT);
				}
			}
		}
	}
}
