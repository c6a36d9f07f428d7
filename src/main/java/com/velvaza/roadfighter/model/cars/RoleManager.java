/*
 * Drives the player's car each frame from touch input: the height of a touch on screen sets a
 * target speed, its x position steers the car, and the car's speed band picks a screen row it
 * drifts toward. update() runs speed, movement, collisions with barricades, road edges and NPC
 * cars, then counts top speed frames and checks in-level achievements. onInitialization and
 * resetInitInfo prepare a level from the city, start position, bonus speed and fuel, and the
 * achievements already held; saveOver turns the run into a final score and writes scores and
 * achievements to the profiles. One shared instance keeps this state, so the touch stored by
 * onTouchEvent is what the next update reads.
 */
package com.velvaza.roadfighter.model.cars;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.platform.game.PlatformAdapter;
import com.velvaza.platform.game.WiYunPlatform;
import com.velvaza.roadfighter.model.LoaderDatas;
import com.velvaza.roadfighter.model.achievement.AchiProfile;
import com.velvaza.roadfighter.model.cars.factory.BaseCar;
import com.velvaza.roadfighter.model.cars.factory.CarCreator;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.npccar.NPCCar;
import com.velvaza.roadfighter.model.cars.npccar.NPCTruck;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;
import com.velvaza.roadfighter.model.datas.DatasManager;
import com.velvaza.roadfighter.model.datas.barricades.Barricades;
import com.velvaza.roadfighter.model.level.UserBehaviorData;
import com.velvaza.roadfighter.model.maps.MapsManager;
import com.velvaza.roadfighter.model.profile.CarProfile;
import com.velvaza.roadfighter.model.profile.CityProfile;
import com.velvaza.roadfighter.view.game.GameActivity;

import java.util.Iterator;

/**
 * Lazily created singleton; the private constructor measures screen lines, so DeviceProfile must
 * be ready before the first getInstance call.
 */
public class RoleManager {
	private static final String TAG = "DMS_RoleManager";
	private static RoleManager instance;

	private RoleCar roleCar;
	private String cityName;
	private int totalLineCount;
	private int actionKey;

	private int clickX;
	private int clickY;
	/**
	 * Screen y thresholds that split touches into speed bands, each set to device height minus a
	 * scaled offset, so bumperLine4 lies highest on screen (smallest y) and bumperLine1 lowest.
	 */
	private int bumperLine1, bumperLine2, bumperLine3, bumperLine4;
	public final int BUMPERLINE1 = 36;
	public final int BUMPERLINE2 = 54;
	public final int BUMPERLINE3 = 72;
	public final int BUMPERLINE4 = 90;
	public final int RESUME_X_WIDTH = 50;
	private int resumeWidth;

	/**
	 * Screen y rows the car drifts to for each speed band, set like the bumper lines; a larger
	 * constant puts the row higher, so faster bands sit further up and the truck row is highest.
	 */
	private int carLine1, carLine2, carLine3, carLine4, carLine5;
	private int carLine_Truck;
	public final int CARLINE_TRUCK = 350;
	public final int CARLINE5 = 240;
	public final int CARLINE4 = 160;
	public final int CARLINE3 = 150;
	public final int CARLINE2 = 140;
	public final int CARLINE1 = 130;

	/**
	 * Frames in this level spent at exactly the top speed; recordHighSpeed counts them and
	 * resetInitInfo clears them.
	 */
	private long curHighSpeedFrame;
	private long lastHighSpeedFrame;
	/**
	 * Stored high speed frames of every city but the current one, filled by getTotalSpeedTime.
	 */
	private long totalHighSpeedFrameExceptCurCity;
	/**
	 * Truck the player took over in collisionNPC; static, so other classes can read it without the
	 * manager.
	 */
	public static NPCTruck nowTruck;

	/**
	 * Score stored in CityProfile, loaded in resetInitInfo and added to the live or final score
	 * when testing the total-score achievement.
	 */
	private long accumulativeScore;

	// -- achievement flags read from the profiles when the level starts --
	private boolean isMrHighScore;
	private boolean isMrTotalScore;
	private boolean isHighSpeed;
	private boolean isNewAch;
	private boolean isNewHigh = false;
	private boolean isShowRainBowScore;
	private int lastHighScore;
	private int lastTotalScore;

	// -- the achievement opened at the end of this level --
	private boolean isOpenHighScore;
	private boolean isOpenTotalScore;
	private boolean isOpenSafeRunning;
	private boolean isOpenDangerFinish;
	private boolean isOpenHighSpeed;

	// -- check the in-game achievements every frame --
	private void updateAchievement() {
		// The flag makes this unlock fire at most once, since it is set true right after; the live
		// score plus the stored accumulative score must reach the threshold.
		if (isMrTotalScore == false && roleCar.getScore() + this.accumulativeScore >= AchiProfile.MRTOTALSCORE) {
			Log.i(TAG, "achievement => this level opened a achievement of total score!");
			AchiProfile.getInstance().setMrTotalScore(true);
			// -- the method of achievement --
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_MRTOTALSCORE, GameActivity.getContext());
			isMrTotalScore = true;
			isOpenTotalScore = true;
			this.setNewAch(true);
		}

		// Other cities' stored frames plus this level's frames; e.g. 400 stored elsewhere plus 100
		// here meets a 500 frame threshold.
		if (isHighSpeed == false && totalHighSpeedFrameExceptCurCity + curHighSpeedFrame >= AchiProfile.HIGHSPEEDDURATION) {
			// Stores this city's frame count before unlocking, so the profile holds the frames
			// that earned it.
			CityProfile.getInstance().setHighSpeedTime(cityName, curHighSpeedFrame);
			Log.i(TAG, "achievement => this level opened a achievement of high speed!");
			AchiProfile.getInstance().setHighSpeed(true);
			// -- the method of achievement --
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_HIGHSPEED, GameActivity.getContext());
			isHighSpeed = true;
			isOpenHighSpeed = true;
			this.setNewAch(true);
		}
	}

	/**
	 * Bonus from CarProfile added only to the top band target speed; recordHighSpeed uses the same
	 * sum, so both must agree.
	 */
	private int appendSpeed;
	private int finalScore;

	private int leftFuel;
	// -- score points per unit of fuel left at the end --
	private int modulus = 20;

	// -- sum the high speed frames of all cities except the current one --
	public void getTotalSpeedTime() {
		// Sums every city in the list, then takes out the current city's stored value; e.g. cities
		// worth 100 and 50 with the current one at 50 gives 100.
		totalHighSpeedFrameExceptCurCity = 0L;
		for (int i = 0; i < CityProfile.getInstance().getCityList().size(); i++) {
			totalHighSpeedFrameExceptCurCity += CityProfile.getInstance().getHighSpeedTime(CityProfile.getInstance().getCityList().get(i));
		}
		// -- reduce curCity's highSpeed frame --
		totalHighSpeedFrameExceptCurCity -= CityProfile.getInstance().getHighSpeedTime(cityName);
	}

	// -- get maxSpeed according to the touch position --
	public void updateSpeed() {
		// Only the normal state lets a touch change the target speed; in any other state the car's
		// own updateSpeed still runs below.
		if (roleCar.getState() == BaseCar.STATE_NORMAL) {
			if (actionKey == MotionEvent.ACTION_DOWN || actionKey == MotionEvent.ACTION_MOVE) {
				// Smaller y is higher on screen. With lines at 764, 746, 728 and 710, a touch at y
				// 720 falls between 710 and 728 and picks BUMPER_SPEED_4; a touch at y 770 falls
				// below every line and picks BUMPER_SPEED_1.
				if (clickY <= bumperLine4) {
					roleCar.setMaxSpeed(appendSpeed + RoleCar.BUMPER_SPEED_5);
				} else if (bumperLine4 < clickY && clickY <= bumperLine3) {
					roleCar.setMaxSpeed(RoleCar.BUMPER_SPEED_4);
				} else if (bumperLine3 < clickY && clickY <= bumperLine2) {
					roleCar.setMaxSpeed(RoleCar.BUMPER_SPEED_3);
				} else if (bumperLine2 < clickY && clickY <= bumperLine1) {
					roleCar.setMaxSpeed(RoleCar.BUMPER_SPEED_2);
				} else {
					roleCar.setMaxSpeed(RoleCar.BUMPER_SPEED_1);
				}
				roleCar.setSpeedState(RoleCar.SPEED_STATE_ADD, RoleCar.STEP_ADD_NORMAL, RoleCar.STEP_SUB_NORMAL);
			} else if (actionKey == MotionEvent.ACTION_UP) {
				// Lifting the finger starts slowing down; any other action code leaves the speed
				// state as it was.
				roleCar.setSpeedState(RoleCar.SPEED_STATE_SUBTRACT, RoleCar.STEP_ADD_NORMAL, RoleCar.STEP_SUB_NORMAL);
			}
		}
		roleCar.updateSpeed();
	}

	// -- get moveState according to the touch position --
	public void updateMove() {
		// Center of the drawn car, measured against the touch x for steering and glide recovery.
		int curRoleCenterX = roleCar.getIndentX() + roleCar.getWidth() / 2;
		// -- states 1, 9 and 8 steer toward the touch; 5 and 6 are spinning --
		if (roleCar.getState() == BaseCar.STATE_NORMAL || roleCar.getState() == BaseCar.STATE_ENDCONTROL || roleCar.getState() == BaseCar.STATE_EXCONTROL) {
			if (actionKey == MotionEvent.ACTION_DOWN || actionKey == MotionEvent.ACTION_MOVE) {
				// A gap of one pixel or less stops sideways motion, so the car does not jitter
				// around the finger; the gap is passed on to size the sideways step.
				if (clickX - curRoleCenterX > 1) {
					RoleCar.setSTEP_MOVE_XBySpeed(roleCar.getSpeed(), clickX - curRoleCenterX);
					roleCar.setMoveStateX(RoleCar.MOVE_STATE_X_RIGHT);
				} else if (curRoleCenterX - clickX > 1) {
					RoleCar.setSTEP_MOVE_XBySpeed(roleCar.getSpeed(), curRoleCenterX - clickX);
					roleCar.setMoveStateX(RoleCar.MOVE_STATE_X_LEFT);
				} else {
					roleCar.setMoveStateX(RoleCar.MOVE_STATE_X_STOP);
				}
			} else if (actionKey == MotionEvent.ACTION_UP) {
				roleCar.setMoveStateX(RoleCar.MOVE_STATE_X_STOP);
			}
		} else if (roleCar.getState() == BaseCar.STATE_GLIDE_LEFT) {
			// To end a glide the finger must be more than resumeWidth to the side opposite the
			// glide; each recovery is counted in UserBehaviorData.
			if (clickX - curRoleCenterX > resumeWidth) {
				// -- AchievementCondition accumulate --
				UserBehaviorData.recoverIncrease();
				roleCar.resumeNormal();
			}
		} else if (roleCar.getState() == BaseCar.STATE_GLIDE_RIGHT) {
			if (curRoleCenterX - clickX > resumeWidth) {
				// -- AchievementCondition accumulate --
				UserBehaviorData.recoverIncrease();
				roleCar.resumeNormal();
			}
		}

		// The speed band picks the target row. The slowest band clamps with >=, the others test
		// for an exact match and otherwise move up or down. Moving down also sets the map scroll
		// to the car's pixel speed plus 3.
		if (roleCar.getSpeed() <= RoleCar.BUMPER_SPEED_1) {
			// -- transform carY position and scrollMapY --
			if (roleCar.getY() >= carLine1) {
				roleCar.setY(carLine1);
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_STOP);
			} else {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_DOWN);
				MapsManager.getInstance().setMoveSpeed(roleCar.getPixSpeed() + 3);
			}
		} else if (RoleCar.BUMPER_SPEED_1 < roleCar.getSpeed() && roleCar.getSpeed() <= RoleCar.BUMPER_SPEED_2) {
			if (roleCar.getY() == carLine2) {
				roleCar.setY(carLine2);
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_STOP);
			} else if (roleCar.getY() < carLine2) {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_DOWN);
				MapsManager.getInstance().setMoveSpeed(roleCar.getPixSpeed() + 3);
			} else {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_UP);
			}
		} else if (RoleCar.BUMPER_SPEED_2 < roleCar.getSpeed() && roleCar.getSpeed() <= RoleCar.BUMPER_SPEED_3) {
			if (roleCar.getY() == carLine3) {
				roleCar.setY(carLine3);
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_STOP);
			} else if (roleCar.getY() < carLine3) {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_DOWN);
				MapsManager.getInstance().setMoveSpeed(roleCar.getPixSpeed() + 3);
			} else {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_UP);
			}
		} else if (RoleCar.BUMPER_SPEED_3 < roleCar.getSpeed() && roleCar.getSpeed() <= RoleCar.BUMPER_SPEED_4) {
			if (roleCar.getY() == carLine4) {
				roleCar.setY(carLine4);
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_STOP);
			} else if (roleCar.getY() < carLine4) {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_DOWN);
				MapsManager.getInstance().setMoveSpeed(roleCar.getPixSpeed() + 3);
			} else {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_UP);
			}
		} else if (RoleCar.BUMPER_SPEED_4 < roleCar.getSpeed() && roleCar.getSpeed() < RoleCar.TRUCK_SPEED) {
			if (roleCar.getY() == carLine5) {
				roleCar.setY(carLine5);
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_STOP);
			} else if (roleCar.getY() < carLine5) {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_DOWN);
				MapsManager.getInstance().setMoveSpeed(roleCar.getPixSpeed() + 3);
			} else {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_UP);
			}
		} else {
			// -- when role want to get truck --
			if (roleCar.getY() > carLine_Truck) {
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_UP);
			} else {
				roleCar.setY(carLine_Truck);
				roleCar.setMoveStateY(RoleCar.MOVE_STATE_Y_STOP);
			}
		}
		// Applies the move states chosen above, so the car's position changes before the collision
		// checks in update.
		roleCar.updateMove();
	}

	public void update() {
		// Map y taken before the car moves this frame; the barricade and road checks use this
		// value.
		int curRoleMapY = MapsManager.getInstance().getMapYByScrrenY(roleCar.getIndentY());
		this.updateSpeed();
		this.updateMove();
		this.collisionBarricades(curRoleMapY);
		this.collisionRoad(curRoleMapY);
		this.collisionNPC();
		roleCar.update();
		this.recordHighSpeed();
		this.updateAchievement();
		// Advances the car's animation frame after all state changes for this frame.
		roleCar.nextFrame();
	}

	// -- record the time that in highSpeed --
	private void recordHighSpeed() {
		// Only the exact top speed counts, so appendSpeed must match the value updateSpeed set as
		// maximum.
		if (roleCar.getSpeed() == appendSpeed + RoleCar.BUMPER_SPEED_5) {
			curHighSpeedFrame++;
		}
	}

	// -- CollisionBarricades --
	public void collisionBarricades(int curRoleMapY) {
		// A car driving a truck ignores barricades.
		if (roleCar.isTruck() == false) {
			int curCenterX = roleCar.getIndentX() + roleCar.getIndentWidth() / 2;
			int curCenterY = curRoleMapY + roleCar.getIndentHeight() / 2;
			// Tests only when the center moved: a swept check from last frame's center to this
			// one, with half the car width as radius, so fast moves cannot skip over a barricade.
			if (curCenterX != roleCar.getLastCenterX() || curCenterY != roleCar.getLastCenterY()) {
				int barrType = DatasManager.getInstance().barricades.isCollision(roleCar.getLastCenterX(), roleCar.getLastCenterY(), curCenterX, curCenterY,
						roleCar.getIndentWidth() / 2);
				// -- 1 is oil, 2 is barricade --
				if (barrType == Barricades.BAR_OIL && roleCar.getState() == BaseCar.STATE_NORMAL) {
					// -- UserBehaviorData accumulate --
					UserBehaviorData.oilIncrease();
					// Oil only acts in the normal state; the glide direction comes from the static
					// BAR_OILDIR flag, and the double flag is cleared first.
					if (Barricades.BAR_OILDIR) {
						roleCar.setIsDouble(false);
						roleCar.glide(BaseCar.STATE_GLIDE_LEFT);
					} else {
						roleCar.setIsDouble(false);
						roleCar.glide(BaseCar.STATE_GLIDE_RIGHT);
					}
				} else if (barrType == Barricades.BAR_PORSCRIBE && roleCar.getState() == BaseCar.STATE_NORMAL) {
					// -- UserBehaviorData accumulate --
					UserBehaviorData.barricadeIncrease();
					// A barricade hit in the normal state explodes the car and marks the run as
					// not exploded-free for the safe running test.
					roleCar.explosion();
					roleCar.setIsExploded(true);
				}
				if (roleCar.getLastCenterY() != curCenterY || roleCar.getLastCenterX() != curCenterX) {
					// Stores this center as the start of next frame's sweep.
					this.roleCar.setLastCenterXY(curCenterX, curCenterY);
				}
			}
		}
	}

	// -- CollisionRoad --
	public void collisionRoad(int curRoleMapY) {
		if (roleCar.isTruck() == false) {
			// Off road below MINEXPLOSION speed the car loses speed and is pushed back inside the
			// road edges at its map y; at or above it the car explodes.
			if (DatasManager.getInstance().roadLines.isInRoad(roleCar.getIndentX(), roleCar.getIndentX() + roleCar.getIndentWidth(), roleCar.getIndentY()) == false) {
				if (roleCar.getSpeed() < RoleCar.MINEXPLOSION) {
					roleCar.subtractSpeed();
					int roadLine1Left = DatasManager.getInstance().roadLines.getLeftXbyY(curRoleMapY);
					if (roadLine1Left > roleCar.getX()) {
						this.roleCar.setX(roadLine1Left);
					}
					int roadLine1Right = DatasManager.getInstance().roadLines.getRightXbyY(curRoleMapY);
					if (roadLine1Right < roleCar.getRight()) {
						// Right edge clamp places the car's right side on the road edge.
						this.roleCar.setX(roadLine1Right - roleCar.getWidth());
					}
				} else {
					roleCar.explosion();
					roleCar.setIsExploded(true);
				}
			}
		} else if (DatasManager.getInstance().roadLines.isInRoad(roleCar.getIndentX(), roleCar.getIndentX() + roleCar.getIndentWidth(), roleCar.getIndentY()) == false) {
			int roadLine1Left = DatasManager.getInstance().roadLines.getLeftXbyY(curRoleMapY);
			if (roadLine1Left > roleCar.getX()) {
				this.roleCar.setX(roadLine1Left);
			}
			int roadLine1Right = DatasManager.getInstance().roadLines.getRightXbyY(curRoleMapY);
			if (roadLine1Right < roleCar.getRight()) {
				this.roleCar.setX(roadLine1Right - roleCar.getWidth());
			}
		}
	}

	// -- collisionDection between roleCar and npcCar; rainbow cars are removed from the NPC List
	public void collisionNPC() {
		for (Iterator<NPCCar> iterator = NPCManager.getInstance().getNPCList().listIterator(); iterator.hasNext();) {
			NPCCar carObject = iterator.next();
			if (roleCar.isTruck()) {
				// In a truck, any uncontrolled NPC touching either front corner is blown up, with
				// NPCManager adding the explosion effect.
				if (carObject.isContain(roleCar.getIndentX(), roleCar.getIndentY()) || carObject.isContain(roleCar.getIndentX() + roleCar.getIndentWidth(), roleCar.getIndentY())) {
					if (carObject.isControl() == false) {
						// -- when role get the truck, there is a explode ball effect!
						NPCManager.getInstance().checkExplode(carObject);
						carObject.explosion();

					}
				}
			} else {
				// Hitting the rear of an uncontrolled NPC at the front center, in the normal
				// state, takes it over; the cast relies on IsHitAstern being true only for trucks.
				if (roleCar.getState() == BaseCar.STATE_NORMAL && carObject.IsHitAstern(roleCar.getIndentX() + roleCar.getIndentWidth() / 2, roleCar.getIndentY())
						&& carObject.isControl() == false) {
					carObject.setControl(true);
					nowTruck = (NPCTruck) carObject;
					// Snaps the car onto the truck's position and switches car state and animation
					// to truck driving.
					roleCar.setXY(carObject.getX(), carObject.getY());
					nowTruck.setDriveState(NPCTruck.DRIVE_STATE_EXCONTROL);
					roleCar.setIsTruck(true);
					roleCar.setState(BaseCar.STATE_EXCONTROL);
					roleCar.setFrameSequence(CarMaterial.ACTION_ROLE_TRUCK_EX);
				} else if (carObject.isContain(roleCar.getIndentX(), roleCar.getIndentY())) {
					// -- id 15 is the rainbow car, id 16 explodes the role car --
					if (carObject.getId() == NPCCar.ID_NPCCAR_RAINBOW) {
						// -- UserBehaviorData accumulate --
						UserBehaviorData.inRainbowIncrease();
						// Removes through the iterator so the loop over the NPC list stays valid;
						// the rainbow car adds fuel, score and the double flag.
						iterator.remove();
						roleCar.appendFuel(RoleCar.APPENDFUEL);
						roleCar.appendScore(NPCCar.NPC_RAINBOW_SCORE);
						this.setIsShowRainBow(true);
						roleCar.setIsDouble(true);
					} else if (carObject.getId() == NPCCar.ID_NPCCAR_TRUCK && carObject.isControl() == false) {
						roleCar.explosion();
						roleCar.setIsExploded(true);
					} else {
						if (carObject.isControl() == false) {
							roleCar.setIsDouble(false);
							// Contact at the front left corner glides the car left and tells the
							// NPC which side was hit; cars already under control are ignored.
							roleCar.glide(BaseCar.STATE_GLIDE_LEFT);
							carObject.setCollOrient(NPCCar.COLL_LEFT, roleCar.getId());
						}
					}
					// Returns after the first corner contact, so at most one NPC collision is
					// handled per frame.
					return;
				} else if (carObject.isContain(roleCar.getIndentX() + roleCar.getIndentWidth(), roleCar.getIndentY())) {
					if (carObject.getId() == NPCCar.ID_NPCCAR_RAINBOW) {
						// -- UserBehaviorData accumulate --
						UserBehaviorData.inRainbowIncrease();
						iterator.remove();
						roleCar.appendFuel(RoleCar.APPENDFUEL);
						roleCar.appendScore(NPCCar.NPC_RAINBOW_SCORE);
						this.setIsShowRainBow(true);
						roleCar.setIsDouble(true);
					} else if (carObject.getId() == NPCCar.ID_NPCCAR_TRUCK && carObject.isControl() == false) {
						roleCar.explosion();
						roleCar.setIsExploded(true);
					} else {
						if (carObject.isControl() == false) {
							roleCar.setIsDouble(false);
							// Mirror of the left corner case: the front right corner glides the
							// car right.
							roleCar.glide(BaseCar.STATE_GLIDE_RIGHT);
							carObject.setCollOrient(NPCCar.COLL_RIGHT, roleCar.getId());
						}
					}
					return;
				}
			}
		}
	}

	// -- findPassRows according curMapY, check max RowsPassed --
	public boolean isPassEndPoint() {
		// Rows the map has passed at the car's y against the map's total length loaded in
		// onInitialization.
		if (MapsManager.getInstance().getPassTileRows(roleCar.getY()) >= totalLineCount) {
			return true;
		} else {
			return false;
		}
	}

	public int getLastTotalScore() {
		return lastTotalScore;
	}

	public int getLastHighScore() {
		return lastHighScore;
	}

	public int getFinalScore() {
		return finalScore;
	}

	public void saveOver() {
		// -- calculate game summary --
		this.leftFuel = this.roleCar.getFuel();
		// e.g. score 1000 with 25 fuel left gives 1000 + 25 * 20 = 1500.
		this.finalScore = this.roleCar.getScore() + leftFuel * modulus;

		this.lastTotalScore = CityProfile.getInstance().getTotalScore();
		// Read before setHighScore below, so the old best is still available to work out how much
		// the total rises.
		this.lastHighScore = CityProfile.getInstance().getHighScore(cityName);

		// -- Accumulation final score
		CityProfile.getInstance().setAccumulativeScore(finalScore);

		// -- Record rate that roleCar in HighSpeed current level --
		CityProfile.getInstance().setHighSpeedTime(cityName, curHighSpeedFrame);

		// -- judge MrAccumulativeScore --
		if (isMrTotalScore == false && finalScore + this.accumulativeScore >= AchiProfile.MRTOTALSCORE) {
			Log.i(TAG, "achievement => this level opened a achievement of total score!");
			AchiProfile.getInstance().setMrTotalScore(true);
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_MRTOTALSCORE, GameActivity.getContext());
			isMrTotalScore = true;
			isOpenTotalScore = true;
			this.setNewAch(true);
		}

		// -- judge newHighScore --
		if (finalScore > lastHighScore && isPassEndPoint()) {
			// -- judge newHighScore --
			CityProfile.getInstance().setHighScore(this.cityName, finalScore);
			// -- if new finalScore bigger than past finalScore .. sum it.
			CityProfile.getInstance().appendTotalScore(finalScore - lastHighScore);
			this.setNewHigh(true);
		} else {
			this.setNewHigh(false);
		}

		// -- judge MrHighScore --
		if (isMrHighScore == false && CityProfile.getInstance().getTotalScore() >= AchiProfile.MRHIGHSCORE) {
			Log.i(TAG, "achievement => this level opened a achievement of high score!");
			AchiProfile.getInstance().setMrHighScore(true);
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_MRHIGHSCORE, GameActivity.getContext());
			isMrHighScore = true;
			isOpenHighScore = true;
			this.setNewAch(true);
		}

		// -- judge SafeRunning --
		if (roleCar.isLoseControl() == false && roleCar.isExploded() == false) {
			CityProfile.getInstance().setIsSafeRunning(cityName, true);
		}
		// Opened once, when the safe running count first reaches 3.
		if (AchiProfile.getInstance().getIsSafeRunning() == false && CityProfile.getInstance().getSafeRunningTimes() >= AchiProfile.SAFERUNNINGTIMES) {
			Log.i(TAG, "achievement => this level opened a achievement of safe running!");
			isOpenSafeRunning = true;
			AchiProfile.getInstance().setIsSafeRunning(true);
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_SAFERUNNING, GameActivity.getContext());
			this.setNewAch(true);
		}

		// -- judge DangerFinish --
		if (isOpenDangerFinish == false && roleCar.getFuel() < AchiProfile.DANGERFINISHFUEL && isPassEndPoint()) {
			Log.i(TAG, "achievement => this level opened a achievement of danger finish!");
			CityProfile.getInstance().setIsDangerFinish(cityName, true);
			AchiProfile.getInstance().setDangerFinish(true);
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_DANGERFINISH, GameActivity.getContext());
			isOpenDangerFinish = true;
			this.setNewAch(true);
		}
	}

	public void setIsShowRainBow(boolean isShowRainBowScore) {
		this.isShowRainBowScore = isShowRainBowScore;
	}

	public boolean getIsShowRainBow() {
		return isShowRainBowScore;
	}

	public void addAppendSpeed(int appendSpeed) {
		// Adds to the current bonus instead of replacing it; resetInitInfo and onInitialization
		// set it back to the CarProfile value.
		this.appendSpeed = this.appendSpeed + appendSpeed;
	}

	public RoleCar getRoleCar() {
		return roleCar;
	}

	public int getBumperLineY1() {
		return bumperLine1;
	}

	public int getBumperLineY2() {
		return bumperLine2;
	}

	public int getBumperLineY3() {
		return bumperLine3;
	}

	public int getBumperLineY4() {
		return bumperLine4;
	}

	public boolean isOpenHighScore() {
		return isOpenHighScore;
	}

	public boolean isOpenTotalScore() {
		return isOpenTotalScore;
	}

	public boolean isOpenSafeRunning() {
		return isOpenSafeRunning;
	}

	public boolean isOpenDangerFinish() {
		return isOpenDangerFinish;
	}

	public boolean isOpenHighSpeed() {
		return isOpenHighSpeed;
	}

	private RoleManager() {
		this.roleCar = CarCreator.getInstance().createRoleCar(RoleCar.ID_ROLE);
		// Lines are measured once here from the device height and scale; a later change to either
		// is not reflected.
		bumperLine1 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), BUMPERLINE1);
		bumperLine2 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), BUMPERLINE2);
		bumperLine3 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), BUMPERLINE3);
		bumperLine4 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), BUMPERLINE4);

		carLine1 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), CARLINE1);
		carLine2 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), CARLINE2);
		carLine3 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), CARLINE3);
		carLine4 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), CARLINE4);
		carLine5 = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), CARLINE5);
		carLine_Truck = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(DeviceProfile.getInstance().getScale(), CARLINE_TRUCK);
		resumeWidth = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), RESUME_X_WIDTH);
	}

	/**
	 * Synchronized, so two threads cannot create two instances.
	 */
	public static synchronized RoleManager getInstance() {
		if (instance == null) {
			instance = new RoleManager();
		}
		return instance;
	}

	public void onInitialization(CarMaterial animImage) {
		// Set first because getTotalSpeedTime below reads cityName.
		this.cityName = LoaderDatas.getInstance().getCurCity();

		roleCar.onInitialization(animImage);
		roleCar.setXY(DatasManager.getInstance().otherDatas.getRoleStartXY()[0], DatasManager.getInstance().otherDatas.getRoleStartXY()[1]);

		this.totalLineCount = MapsManager.getInstance().getTotalLength();
		this.getTotalSpeedTime();

		roleCar.setIsExploded(false);
		roleCar.setIsLoseControl(false);

		this.setNewAch(false);
		this.setIsShowRainBow(false);
		// Bonus speed from the CarProfile upgrades; resetInitInfo sets it again.
		appendSpeed = CarProfile.getInstance().getAdvAppendSpeed();
	}

	// -- reset the level state; the advance items add maxSpeed and fuel --
	public void resetInitInfo() {
		// Starts as if the finger is lifted, so the car slows until the first touch.
		this.actionKey = MotionEvent.ACTION_UP;
		this.curHighSpeedFrame = 0;
		// Uses the cityName set in onInitialization, so onInitialization must run before this.
		this.getTotalSpeedTime();
		roleCar.setIsExploded(false);
		roleCar.setIsLoseControl(false);
		roleCar.reset();

		// Starting fuel is MAXFUEL plus the upgrade bonus from CarProfile.
		roleCar.setFuel(CarProfile.getInstance().getAdvAppendFuel() + RoleCar.MAXFUEL);
		appendSpeed = CarProfile.getInstance().getAdvAppendSpeed();

		// -- load the achievements already unlocked --
		this.isMrHighScore = AchiProfile.getInstance().getMrHighScore();
		this.isMrTotalScore = AchiProfile.getInstance().getMrTotalScore();
		this.isHighSpeed = AchiProfile.getInstance().getHighSpeed();

		this.lastHighSpeedFrame = CityProfile.getInstance().getHighSpeedTime(cityName);
		this.accumulativeScore = CityProfile.getInstance().getAccumulativeScore();

		// -- close all the achievement opened for this level --
		this.isOpenHighScore = false;
		this.isOpenTotalScore = false;
		this.isOpenSafeRunning = false;
		// Taken from the city's stored flag, not cleared, so a city that earned danger finish does
		// not unlock it again.
		this.isOpenDangerFinish = CityProfile.getInstance().getIsDangerFinish(cityName);
		this.isOpenHighSpeed = false;
		this.setNewAch(false);
		this.setIsShowRainBow(false);
	}

	public void setActionKey(int actionKey) {
		this.actionKey = actionKey;
	}

	public void onTouchEvent(float touchX, float touchY, int eventAction) {
		// Only stores the touch; the next update reads it, with coordinates truncated to whole
		// pixels.
		this.actionKey = eventAction;
		this.clickX = (int) touchX;
		this.clickY = (int) touchY;
	}

	public void onDraw(Canvas canvas) {
		roleCar.onDraw(canvas);
	}

	public final int getTotalLineCount() {
		return totalLineCount;
	}

	public void setNewAch(boolean isNewAch) {
		this.isNewAch = isNewAch;
	}

	public boolean isNewAch() {
		return isNewAch;
	}

	/**
	 * Set by saveOver; true only when this run beat the city's best and reached the end point.
	 */
	public void setNewHigh(boolean isNewHigh) {
		this.isNewHigh = isNewHigh;
	}

	public boolean isNewHigh() {
		return isNewHigh;
	}

}
