/*
 * Truck whose updateMove follows a drive state set from outside. In the EXCONTROL and CONTROL
 * states it hides its frames and snaps onto the player car's position on each update. In
 * ENDCONTROL it shows truck frames again at SPEED_CONTROL. Separately, the first time the player
 * car comes close enough, it starts the open animation, which NPCCar.nextFrame later swaps for the
 * opened sequence. FREE and OVERCONTROL add nothing to the base movement.
 */
package com.velvaza.roadfighter.model.cars.npccar;

import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;

public class NPCTruck extends NPCCar {
	public static final int SPEED_CONTROL = 300;
	
	public static final int DRIVE_STATE_FREE = 0;
	public static final int DRIVE_STATE_EXCONTROL = 1;
	public static final int DRIVE_STATE_CONTROL = 2;
	public static final int DRIVE_STATE_ENDCONTROL = 3;
	public static final int DRIVE_STATE_OVERCONTROL = 4;
	
	private int driveState;
	private boolean isOpen;
	
	public NPCTruck(int type) {
		super(type);
	}

	public void onInitialization(CarMaterial carMaterial) {
		super.onInitialization(carMaterial);
		
		setFrameSequence(CarMaterial.ACTION_TRUCK);

		setDriveState(DRIVE_STATE_FREE);
		isOpen = false;
	}
	
	public void updateMove() {
		if (driveState == DRIVE_STATE_EXCONTROL) {
			setFrameSequence(CarMaterial.ACTION_NULL);
			setXY(RoleManager.getInstance().getRoleCar().getX(),
					RoleManager.getInstance().getRoleCar().getY());
		} else if (driveState == DRIVE_STATE_CONTROL) {
			setFrameSequence(CarMaterial.ACTION_NULL);
			setXY(RoleManager.getInstance().getRoleCar().getX(),
					RoleManager.getInstance().getRoleCar().getY());
		} else if (driveState == DRIVE_STATE_ENDCONTROL) {
			setFrameSequence(CarMaterial.ACTION_TRUCK);
			setSpeed(SPEED_CONTROL);
		}

		// The open check runs after the control branch, so in the same call the open sequence
		// replaces ACTION_NULL.
		if (!isOpen) {
			// For example, with a device height of 800 the truck opens once the player's y is less
			// than 400 past the truck's own y, and any negative gap qualifies as well.
			int distance = RoleManager.getInstance().getRoleCar().getY() - y;
			if (distance < (DeviceProfile.getInstance().getDeviceHeight() / 2)) {
				setFrameSequence(CarMaterial.ACTION_ROLE_TRUCK_OPEN);
				setState(STATE_TRUCKOPEN);
				isOpen = true;
			}
		}

		super.updateMove();
	}
	
	public void setDriveState(int drivestate) {
		if(!(driveState == drivestate)) {
			driveState = drivestate;
		}
	}
	
	public int getDriveState() {
		return driveState;
	}

}
