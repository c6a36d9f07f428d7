/*
 * Player car model: holds speed and steering states, turns them each tick into speed changes
 * (updateSpeed) and position steps (updateMove), and runs timed animation states. nextFrame
 * watches for the last frame of the current sequence and dispatches to an end handler, so
 * explosion, glide, rotation and truck transitions finish through the animation rather than a
 * timer. A glide ends by starting a rotation on the same side, and a rotation ends in
 * resumeNormal. Truck handovers go through the shared RoleManager.nowTruck, and step sizes live in
 * static fields shared by every instance.
 */
package com.velvaza.roadfighter.model.cars.rolecar;

import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.model.cars.RoleManager;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.factory.RacingCar;
import com.velvaza.roadfighter.model.cars.npccar.NPCTruck;
import com.velvaza.roadfighter.model.datas.DatasManager;
import com.velvaza.roadfighter.model.level.UserBehaviorData;

//主角车
public class RoleCar extends RacingCar {

	// 移动速度状态
	protected int speedState;
	/**
	 * Per-tick amounts added or subtracted by addSpeed and subtractSpeed; setSpeedState replaces
	 * both together.
	 */
	protected int stepSpeedAdd;
	protected int stepSpeedSub;

	// 移动状态
	protected int moveStateX;
	protected int moveStateY;

	// 卡车消失后恢复时的位置
	protected int lastCenterX;
	protected int lastCenterY;

	// 每次移动的基准
	public static final int STEP_MOVE_MIN = 1;
	public static final int STEP_ADD_NORMAL = 5; // 加速度
	public static final int STEP_SUB_NORMAL = 16; // 减速度
	/**
	 * Non-final statics shared by every RoleCar; Java starts them at 0, and in this file only
	 * STEP_MOVE_X is assigned, by setSTEP_MOVE_XBySpeed.
	 */
	public static int STEP_MOVE_X;
	public static int STEP_MOVE_GLIDE_X;
	public static int STEP_MOVE_ADD_Y;
	public static int STEP_MOVE_SUB_Y;
	public static final int STEP_SUB_GLIDE = 20; // 侧滑减速度
	public static final int STEP_SUB_ROTATE = 25; // 旋转减速度

	// 主角车速度相关参数
	public static final int TRUCK_SPEED = 300;
	public static final int BUMPER_SPEED_1 = 80; // 最低速度限制
	public static final int BUMPER_SPEED_2 = 105; // 最低速度限制
	public static final int BUMPER_SPEED_3 = 130; // 最低速度限制
	public static final int BUMPER_SPEED_4 = 155; // 最低速度限制
	public static final int BUMPER_SPEED_5 = 180; // 最低速度限制
	public static final int AD_ADDALL_SPEED = 60; // 广告增加的速度

	// 燃料
	public static final int MAXFUEL = 100;
	public static final int APPENDFUEL = 10;
	public static final int AD_ADDALL_FUEL = 30;
	public static final int DELENDFUEL = -5;
	// 爆炸参数
	public static final int MINEXPLOSION = 120;

	public static final int ID_ROLE = 90; // 主角车ID

	// 移动状态
	public static final int MOVE_STATE_Y_STOP = 0;
	public static final int MOVE_STATE_Y_UP = 2;
	public static final int MOVE_STATE_Y_DOWN = 3;

	// 移动状态
	public static final int MOVE_STATE_X_STOP = 0;
	public static final int MOVE_STATE_X_LEFT = 1;
	public static final int MOVE_STATE_X_RIGHT = 2;
	public static final int MOVE_STATE_X_GLIDE_LEFT = 3;
	public static final int MOVE_STATE_X_GLIDE_RIGHT = 4;

	// 移动速度状态
	public static final int SPEED_STATE_ADD = 1;
	public static final int SPEED_STATE_SUBTRACT = 2;

	// ///////////////////////////////////////////////////////////////////////////////////
	// 构造函数，一次性绑定所有的Frame以及位图集。
	public RoleCar(int id) {
		super(id);
		intervalTime = 1;
		setIndent(
				Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 11),
				Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 10),
				Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 2),
				Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 2));
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 初始化角色car
	public void onInitialization(CarMaterial carMaterial) {
		// The material must be set before reset, because reset reads its width and height for the
		// car size.
		this.setCarMaterial(carMaterial);
		reset();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 重新设定。
	public void reset() {
		// Restores the start position, clears the truck and double flags, zeroes speed and score,
		// and returns to the plain role frame sequence with no horizontal movement.
		this.setXY(DatasManager.getInstance().otherDatas.getRoleStartXY()[0],
				DatasManager.getInstance().otherDatas.getRoleStartXY()[1]);
		this.setSize(carMaterial.getWidth(), carMaterial.getHeight());
		this.setState(STATE_NORMAL);
		this.setIsTruck(false);
		this.setTruckOver(false);
		this.setIsDouble(false);
		this.setTruckIn(false);
		this.setSpeed(0);
		this.setScore(0);
		this.setFrameSequence(CarMaterial.ACTION_ROLE);
		this.setMoveStateX(MOVE_STATE_X_STOP);
		this.setLoseCtrlTimes(0);

		this.setLastCenterXY(0, 52800);
	}

	// 设置和获取最后显示的坐标
	public void setLastCenterXY(int xCenter, int yCenter) {
		lastCenterX = xCenter;
		lastCenterY = yCenter;
	}

	public int getLastCenterX() {
		return lastCenterX;
	}

	public int getLastCenterY() {
		return lastCenterY;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 加速方法
	public void addSpeed() {
		// Above the cap the car slows by stepSpeedSub instead of jumping to maxSpeed, and below it
		// the add can overshoot: with speed 198, maxSpeed 200 and a step of 5 the speed becomes
		// 203, and the next call subtracts.
		if (speed > maxSpeed) {
			subtractSpeed();
		} else if (speed < maxSpeed) {
			this.setSpeed(speed + stepSpeedAdd);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 减速方法
	public void subtractSpeed() {
		// Clamps at zero, so speed never goes negative: speed 10 with a step of 16 gives 0 rather
		// than -6.
		if (speed - stepSpeedSub <= 0) {
			this.setSpeed(0);
		} else {
			this.setSpeed(speed - stepSpeedSub);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 急刹车刷速度(刹车的力度比较)
	public void setSpeedState(int state, int stepAdd, int stepSub) {
		if (speedState != state)
			speedState = state;
		// The step sizes are overwritten on every call, even when the state is unchanged, so a
		// later call from rotate or glide replaces the braking strength.
		stepSpeedAdd = stepAdd;
		stepSpeedSub = stepSub;
	}

	// 获取速度状态
	public int getSpeedState() {
		return speedState;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 设置Frame的状态，在MainView中根据虚拟按钮的位置判断,0默认，1向左，2向右。
	public void setMoveStateX(int state) {
		// Also accepts the glide states 3 and 4, which glide sets and updateMove reads.
		if (moveStateX != state)
			moveStateX = state;
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////
	// 设置Frame的状态，在MainView中根据虚拟按钮的位置判断,0默认，2向上，3向下。
	public void setMoveStateY(int state) {
		if (moveStateY != state){
			moveStateY = state;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	//获取Y上的状态
	public int getMoveStateY(){
		return moveStateY;
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////
	// 通过他所处的状态来控制车的速度。
	public void updateSpeed() {
		// While in truck mode speedState is ignored and the speed is pinned to TRUCK_SPEED each
		// tick.
		if (!isTruck()) {
			if (speedState == SPEED_STATE_ADD) {
				addSpeed();
			} else {
				subtractSpeed();
			}
		} else {
			this.setSpeed(TRUCK_SPEED);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 根据移动状态移动车的位置
	public void updateMove() {
		// At most one horizontal step is applied per call; glide states use STEP_MOVE_GLIDE_X
		// instead of STEP_MOVE_X.
		if (moveStateX == MOVE_STATE_X_LEFT) {
			this.moveH(-STEP_MOVE_X);
		} else if (moveStateX == MOVE_STATE_X_RIGHT) {
			this.moveH(STEP_MOVE_X);
		} else if (moveStateX == MOVE_STATE_X_GLIDE_LEFT) {
			this.moveH(-STEP_MOVE_GLIDE_X);
		} else if (moveStateX == MOVE_STATE_X_GLIDE_RIGHT) {
			this.moveH(STEP_MOVE_GLIDE_X);
		}

		// Up moves by a negative amount and down by a positive one, each with its own step size.
		if (moveStateY == MOVE_STATE_Y_UP) {
			this.moveV(-STEP_MOVE_ADD_Y);
		} else if (moveStateY == MOVE_STATE_Y_DOWN) {
			this.moveV(STEP_MOVE_SUB_Y);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 根据速度来设置
	public static void setSTEP_MOVE_XBySpeed(int speed, int canvasWidth) {
		// The divisor drops as speed rises, so faster cars steer in bigger steps: speed 200 on a
		// 480-wide canvas gives 200/50 = 4, 12 - 4 = 8, and a step of 480/8 = 60. speed/50 must
		// stay below 12 to keep the divisor positive.
		STEP_MOVE_X = canvasWidth / (12 - speed / 50);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 切换帧。需要特别处理的几个状态
	@Override
	public void nextFrame() {
		// Runs on the last frame of the current sequence, before super.nextFrame, so an end
		// handler can switch the sequence and state first.
		if (curFrameIndex == curAction.length - 1) {
			if (this.getState() == STATE_EXPLOSION) {
				// 爆炸结束，恢复状态
				endExplosion();
			} else if (this.getState() == STATE_EXCONTROL) {
				// 离开卡车结束
				endExControl();
			} else if (this.getState() == STATE_ENDCONTROL) {
				// 启动卡车结束
				endControl();
			} else if (this.getState() == STATE_ROTATE_LEFT
					|| this.getState() == STATE_ROTATE_RIGHT) {
				// 旋转结束
				endRotate();
			} else if (this.getState() == STATE_GLIDE_LEFT
					|| this.getState() == STATE_GLIDE_RIGHT) {
				// 侧滑结束
				endGlide();
			}
		}
		super.nextFrame();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 离开卡车结束，设置进入卡车状态。
	public void endExControl() {
		// Needs RoleManager.nowTruck to be set; marks the car as inside the truck and hands
		// driving to it.
		this.setTruckIn(true);
		RoleManager.nowTruck.setDriveState(NPCTruck.DRIVE_STATE_CONTROL);
		this.setState(STATE_NORMAL);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 启动卡车结束
	public void endControl() {
		this.setIsTruck(false);
		this.setTruckOver(false);
		this.setTruckIn(false);
		RoleManager.nowTruck.setDriveState(NPCTruck.DRIVE_STATE_ENDCONTROL);
		// Shifts the car down by the truck height plus a scaled 5 so it sits where the car was
		// before boarding.
		this.setY(this.getY() + carMaterial.getTruckHeight() + Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), 5));// 回到原车高度
		resumeNormal();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 碰撞结束，准备恢复正常形态。
	public void endExplosion() {
		// Re-centres the car horizontally on the road middle at its current y: a middle of 240 and
		// a width of 40 give x = 220.
		int roleX = DatasManager.getInstance().roadLines.getRoadMiddle(y);
		setX(roleX - getWidth() / 2);
		resumeNormal();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 碰撞：设置双倍、燃料、爆炸状态，包括Frame序列。碰撞1下，消耗燃料5个ゲージ。
	@Override
	public void explosion() {
		// super.explosion runs first, and the lines after it override the state, speed and frame
		// sequence.
		super.explosion();
		
		//碰撞次数增加
		UserBehaviorData.explosionIncrease();
		
		this.setIsDouble(false);
		// DELENDFUEL is -5, so each crash takes 5 fuel.
		appendFuel(DELENDFUEL);
		this.setIsLoseControl(true);
		this.setState(STATE_EXPLOSION);
		this.setSpeed(0);
		this.setFrameSequence(CarMaterial.ACTION_ROLE_EXPLOSION);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 旋转
	public void rotate(int side) {
		
		//旋转次数增加
		UserBehaviorData.rotationIncrease();
		
		this.setIsLoseControl(true);
		// Any other side value only counts the rotation and sets lose-control, leaving speed,
		// frames and state unchanged.
		if (side == STATE_ROTATE_LEFT) {
			this.setSpeedState(SPEED_STATE_SUBTRACT, STEP_ADD_NORMAL,
					STEP_SUB_ROTATE);
			this.setFrameSequence(CarMaterial.ACTION_ROLE_ROTATE_LEFT);
			this.setState(STATE_ROTATE_LEFT);
		} else if (side == STATE_ROTATE_RIGHT) {
			this.setSpeedState(SPEED_STATE_SUBTRACT, STEP_ADD_NORMAL,
					STEP_SUB_ROTATE);
			this.setFrameSequence(CarMaterial.ACTION_ROLE_ROTATE_RIGHT);
			this.setState(STATE_ROTATE_RIGHT);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 旋转结束，恢复正常形态。
	private void endRotate() {
		resumeNormal();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 侧滑
	public void glide(int side) {
		this.setIsLoseControl(true);
		if (side == STATE_GLIDE_LEFT) {
			this.setFrameSequence(CarMaterial.ACTION_ROLE_GLIDE_LEFT);
			this.setState(STATE_GLIDE_LEFT);
			this.setSpeedState(SPEED_STATE_SUBTRACT, STEP_ADD_NORMAL,
					STEP_SUB_GLIDE);
			// The sideways drift is opposite to the glide's named side: a left glide moves the car
			// right.
			this.setMoveStateX(MOVE_STATE_X_GLIDE_RIGHT);
		} else if (side == STATE_GLIDE_RIGHT) {
			this.setFrameSequence(CarMaterial.ACTION_ROLE_GLIDE_RIGHT);
			this.setState(STATE_GLIDE_RIGHT);
			this.setSpeedState(SPEED_STATE_SUBTRACT, STEP_ADD_NORMAL,
					STEP_SUB_GLIDE);
			this.setMoveStateX(MOVE_STATE_X_GLIDE_LEFT);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 侧身结束，开始旋转。
	private void endGlide() {
		// Reads the state before rotate changes it, so the rotation takes the same side as the
		// glide.
		this.setMoveStateX(MOVE_STATE_X_STOP);
		if (this.state == STATE_GLIDE_LEFT) {
			rotate(STATE_ROTATE_LEFT);
		} else if (this.state == STATE_GLIDE_RIGHT) {
			rotate(STATE_ROTATE_RIGHT);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 恢复正常状态
	public void resumeNormal() {
		// Shared exit for the timed states; it stops horizontal movement but leaves moveStateY and
		// speedState as they were.
		this.setFrameSequence(CarMaterial.ACTION_ROLE);
		this.setState(STATE_NORMAL);
		this.setMoveStateX(MOVE_STATE_X_STOP);
	}
}
