/*
 * Runs the NPC traffic for one level through a lazily created singleton. A level starts with
 * onInitialization, which supplies the car material used for spawn height, and resetInitInfo.
 * After that, each frame calls update and then onDraw. update moves every live car relative to the
 * role car's speed. It then runs the dodge, collision, overtaking and scoring checks in a fixed
 * order, and afterwards spawns new cars from the NPC data once enough relative distance has built
 * up. Overtakes and credited wrecks are written into three parallel 20-slot arrays that the
 * drawing side reads for score popups. Credited wrecks also drive the one-time wreck achievement.
 */
package com.velvaza.roadfighter.model.cars;

import android.graphics.Canvas;
import android.util.Log;

import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.platform.game.PlatformAdapter;
import com.velvaza.platform.game.WiYunPlatform;
import com.velvaza.roadfighter.model.achievement.AchiProfile;
import com.velvaza.roadfighter.model.cars.factory.BaseCar;
import com.velvaza.roadfighter.model.cars.factory.CarCreator;
import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.cars.npccar.NPCCar;
import com.velvaza.roadfighter.model.cars.rolecar.RoleCar;
import com.velvaza.roadfighter.model.datas.DatasManager;
import com.velvaza.roadfighter.model.datas.barricades.BarricadeUnit;
import com.velvaza.roadfighter.model.datas.barricades.Barricades;
import com.velvaza.roadfighter.model.datas.npcdatas.NPCUnit;
import com.velvaza.roadfighter.model.level.UserBehaviorData;
import com.velvaza.roadfighter.model.maps.MapsManager;
import com.velvaza.roadfighter.view.game.GameActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manage all NPC cars.
 */
public class NPCManager {
	private static final String TAG = "DMS_NPCManager";
	/**
	 * Created on first getInstance call. getInstance is synchronized on the class, so concurrent
	 * first calls still get one instance.
	 */
	private static NPCManager instance = null;
	/**
	 * Live NPC cars in spawn order. It grows in updateNPCList and shrinks only through the
	 * iterator in update; NPC_LIST_SIZE does not cap it.
	 */
	private ArrayList<NPCCar> npcList; // NPC Car list
	/**
	 * Length of the score-popup ring shared by npcShowScore, isShowed and appendScore.
	 */
	private static final int NPC_LIST_SIZE = 20;
	/**
	 * Set by onInitialization; updateNPCList reads its height to place each spawn just above the
	 * top edge, so it must be set before the first update.
	 */
	private CarMaterial carMaterial;
	
	/**
	 * Pixels the role car has gained on normal NPC traffic since the last spawn. update clamps it
	 * at zero, and each spawn resets it to zero.
	 */
	private int carDistance;
	/**
	 * Gap carDistance must reach before the next spawn: the screen height after resetInitInfo,
	 * then the value taken from each spawned NPCUnit.
	 */
	private int nextDistance;
	/**
	 * Position in the NPC data list of the next car to spawn; it advances by one per spawn.
	 */
	private int npcIndex; // npcData index
	
	/**
	 * Parallel with isShowed and appendScore: slot k holds the car, whether its popup is visible,
	 * and the score it displays.
	 */
	private NPCCar[] npcShowScore = new NPCCar[NPC_LIST_SIZE];
	private boolean[] isShowed = new boolean[NPC_LIST_SIZE];
	private int[] appendScore = new int[NPC_LIST_SIZE];
	/**
	 * Next ring slot to write. resetInitInfo leaves it alone, so it carries over between levels.
	 */
	private int scoreIndex = 0;
	/**
	 * Cached from AchiProfile at reset so updateAchievement unlocks at most once per level run.
	 */
	private boolean isWreckAchi;
	/**
	 * Counts only explosions credited through checkExplode; barricade and NPC-on-NPC wrecks are
	 * not counted.
	 */
	private int npcExplosionCount;
	
	private NPCManager() { 
		npcList = new ArrayList<NPCCar>();
	}
	
	/**
	 * Get NPCManager single instance
	 */
	public synchronized static NPCManager getInstance() {
		if (instance == null)
			instance = new NPCManager();
		
		return instance;
	}
	
	/**
	 * Get NPC car list
	 */
	public ArrayList<NPCCar> getNPCList() {
		return npcList;
	}
	
	/**
	 * Get show npc car
	 * @return npcShowScore
	 */
	public NPCCar[] getNpcShow() {
		return npcShowScore;
	}
	
	/**
	 * Get if show score
	 */
	public boolean[] getIsShow() {
		return isShowed;
	}
	
	/**
	 * Set Is Show Score
	 */
	public void setIsShow(int i, boolean isShow) {
		// i must be 0..19, or the array write throws ArrayIndexOutOfBoundsException.
		isShowed[i] = isShow;
	}
	
	/**
	 * Get Score List
	 */
	public int[] getScoreList() {
		return appendScore;
	}
	
	/**
	 * Initialization
	 */
	public void onInitialization(CarMaterial material) {
		carMaterial = material;
	}
	
	/**
	 * Reset init information
	 */
	public void resetInitInfo() {
		npcList.clear();
		npcIndex	= 0;
		carDistance = 0;
		nextDistance 	= -1;
		npcExplosionCount = 0;
		// With carDistance at zero, the first car spawns only after the role car has gained a full
		// screen height on the traffic.
		nextDistance 	= DeviceProfile.getInstance().getDeviceHeight();
		isWreckAchi = AchiProfile.getInstance().getWreck();
		
		// Clears only the visibility flags; stale cars and scores remain in the slots until
		// overwritten.
		for (int i = 0; i < NPC_LIST_SIZE; i++) {
			isShowed[i] = false;
		}
	}
	
	/**
	 * Draw method
	 */
	public void onDraw(Canvas canvas) {
		// Drawn in list order, so cars spawned later paint over earlier ones.
		for (NPCCar curCar : npcList) {
			curCar.onDraw(canvas);
		}
	}
	
	/**
	 * Update method
	 */
	public void update() {
		int roleCarSpeed 	= RoleManager.getInstance().getRoleCar().getPixSpeed();
		// Example: role speed 10 and NPC speed 6 give +4 px per frame; a role speed of 3 gives -3,
		// and a carDistance of 2 would drop to -1, so it is clamped to 0.
		int speedDifference = roleCarSpeed-NPCCar.SPEED_NPCCAR_PIX;
		
		if (carDistance + speedDifference <= 0)
			carDistance = 0;
		else
			carDistance += speedDifference;
		
		// Removal goes through the iterator, so cars can leave the list mid-loop without a
		// ConcurrentModificationException; spawning waits until after the loop for the same
		// reason.
		Iterator<NPCCar> listIterator = npcList.listIterator();
		while (listIterator.hasNext()) {
			NPCCar curNPCCar = listIterator.next();
			
			// A removed car skips every later step of this frame.
			if (isRemoveNPC(curNPCCar)) {
				listIterator.remove();
			} else {
				// Get NPC car at current map and move it
				int mapy = MapsManager.getInstance().getMapYByScrrenY(
						curNPCCar.getY());
				
				// Controlled cars move at the role speed minus the truck speed instead of the
				// normal NPC speed.
				if (curNPCCar.isControl()) {
					updateSpeed(curNPCCar, roleCarSpeed-NPCCar.SPEED_TRUCK_PIX, roleCarSpeed);
				} else {					
					updateSpeed(curNPCCar, speedDifference, roleCarSpeed);
				}
				
				// Move horizontal or up/down
				updateMove(curNPCCar);
				
				// Check collision of car with role car
				collisionRole(curNPCCar);
				
				// Dodge barricade like oil and porscribe
				dodgeBarricades(curNPCCar, mapy);
				
				// Check collision of car and barricades
				collisionBarricades(curNPCCar, mapy);
				
				// Check collision of car and road
				collisionRoad(curNPCCar, mapy);
				
				// Check collision of car and other NPC cars
				collisionOtherNPC(curNPCCar);
				
				// Check exceed NPC car
				checkExceed(curNPCCar);
				
				// Move to next image
				curNPCCar.nextFrame();
				
			}
		}
		
		// Update NPC car information
		updateNPCList();
		
		// Update achievement information
		updateAchievement();
	}
	
	/**
	 * Remove not used NPC car
	 */
	public boolean isRemoveNPC(NPCCar curNPCCar) {
		// True for STATE_REMOVE, for a car wholly above the screen, or for one whose top is below
		// the bottom edge. With height 80, y = -80 is kept and y = -81 is dropped.
		return curNPCCar.getState() == BaseCar.STATE_REMOVE ? true
				: (curNPCCar.getY() < -curNPCCar.getHeight() ? true
				: curNPCCar.getY() > DeviceProfile.getInstance()
						.getDeviceHeight());
	}
	
	/**
	 * Update NPC canr Y speed
	 * @param curNPCCar
	 * @param speedDifference
	 * @param roleCarSpeed
	 */
	private void updateSpeed(NPCCar curNPCCar, int speedDifference, int roleCarSpeed) {
		// A car being shoved sideways (COLL_LEFT or COLL_RIGHT) gets no vertical movement this
		// frame.
		if (curNPCCar.getCollOrient() != NPCCar.COLL_LEFT
				&& curNPCCar.getCollOrient() != NPCCar.COLL_RIGHT) {
			// An exploding car moves by the full role speed, so it stays fixed to the scrolling
			// road rather than to the traffic.
			if (curNPCCar.getState() == BaseCar.STATE_EXPLOSION)
				curNPCCar.setY(curNPCCar.getY() + roleCarSpeed);
			else
				curNPCCar.setY(curNPCCar.getY() + speedDifference);
		}
	}
	
	/**
	 * NPCCar.STEP_MOVE is static, so this per-car call resets the horizontal step that every car's
	 * updateMove reads. Widths other than 240, 320, 480 and 600 leave it unchanged.
	 */
	private void updateMove(NPCCar curNPCCar) {
		if ((curNPCCar.getCollOrient() == NPCCar.COLL_LEFT)
				|| (curNPCCar.getCollOrient() == NPCCar.COLL_RIGHT)) {
			curNPCCar.startMoveH();

			if (DeviceProfile.getInstance().getDeviceWidth() == 320) {
				if (RoleCar.STEP_MOVE_X > 4)
					NPCCar.STEP_MOVE = RoleCar.STEP_MOVE_X;
				else
					NPCCar.STEP_MOVE = 4;
			} else if (DeviceProfile.getInstance().getDeviceWidth() == 480) {
				// While shoved, the step is at least the role car's horizontal step. At width 480,
				// a STEP_MOVE_X of 9 gives 9 and one of 5 gives 6.
				if (RoleCar.STEP_MOVE_X > 6)
					NPCCar.STEP_MOVE = RoleCar.STEP_MOVE_X;
				else
					NPCCar.STEP_MOVE = 6;
			} else if (DeviceProfile.getInstance().getDeviceWidth() == 240) {
				if (RoleCar.STEP_MOVE_X > 3)
					NPCCar.STEP_MOVE = RoleCar.STEP_MOVE_X;
				else
					NPCCar.STEP_MOVE = 3;
			} else if (DeviceProfile.getInstance().getDeviceWidth() == 600) {
				if (RoleCar.STEP_MOVE_X > 7)
					NPCCar.STEP_MOVE = RoleCar.STEP_MOVE_X;
				else
					NPCCar.STEP_MOVE = 7;
			}
		} else {
			if (DeviceProfile.getInstance().getDeviceWidth() == 320) {
				NPCCar.STEP_MOVE = 4;
			} else if (DeviceProfile.getInstance().getDeviceWidth() == 480) {
				NPCCar.STEP_MOVE = 6;
			} else if (DeviceProfile.getInstance().getDeviceWidth() == 240) {
				NPCCar.STEP_MOVE = 3;
			} else if (DeviceProfile.getInstance().getDeviceWidth() == 600) {
				NPCCar.STEP_MOVE = 7;
			}
		}

		// Must come after STEP_MOVE is set, because it moves the car by that step.
		curNPCCar.updateMove();
	}
	
	/**
	 * NPC car forward move 直行车避障
	 * 
	 * @param curNPCCar
	 * @param mapy
	 */
	public void dodgeBarricades(NPCCar curNPCCar, int mapy) {
		// Trucks never dodge.
		if (curNPCCar.getId() != NPCCar.ID_NPCCAR_TRUCK) {
			// Not dodge barricades.
			if (curNPCCar.getDodgeState() == NPCCar.DODGE_STOP) {
				ArrayList<BarricadeUnit> barricadesList = DatasManager
						.getInstance().barricades.getBarList();
				
				int size = barricadesList.size();
				for (int i = 0; i < size; i++) {
					BarricadeUnit currentBaricadeUnit = barricadesList.get(i);
					// A positive value means the barricade has a smaller map y, that is, it lies
					// ahead. Example: mapy 1000 and barricade y 900 give 100, which is considered
					// if DISTANCES_BARRICADES exceeds 100.
					int currentBaricadesY = mapy - currentBaricadeUnit.yBarricade;
					
					// Only the first barricade ahead within range is considered
					if (currentBaricadesY > 0 
							&& NPCCar.DISTANCES_BARRICADES > currentBaricadesY) {
						if (currentBaricadeUnit.typeBarricade == Barricades.BAR_OIL) {
							// Barricade x minus car centre x. Example: barricade 150, radius 40. A
							// centre of 130 gives 20 and the car dodges left; a centre of 170
							// gives -20 and it dodges right; an offset of -40 gives no dodge.
							int offsetX = (currentBaricadeUnit.xBarricade
									- (curNPCCar.getIndentX() + curNPCCar
											.getIndentWidth() / 2));
							
							int intervalValue = DatasManager.getInstance().barricades.getOilRadius();
							if (offsetX > 0 && offsetX < intervalValue) {
								curNPCCar.setDodge(currentBaricadeUnit.typeBarricade,
										currentBaricadeUnit.xBarricade,
										currentBaricadeUnit.yBarricade);
								curNPCCar.dodgeBarricades(NPCCar.DODGE_LEFT);
							} else if (offsetX <= 0 && offsetX > -intervalValue) {
								curNPCCar.setDodge(currentBaricadeUnit.typeBarricade,
										currentBaricadeUnit.xBarricade,
										currentBaricadeUnit.yBarricade);
								curNPCCar.dodgeBarricades(NPCCar.DODGE_RIGHT);
							}
						} else if (currentBaricadeUnit.typeBarricade == Barricades.BAR_PORSCRIBE) {
							int offsetX = (currentBaricadeUnit.xBarricade
									- (curNPCCar.getIndentX() + curNPCCar
											.getIndentWidth() / 2));
							
							int intervalValue = DatasManager.getInstance().barricades
									.getPorscribeRadiusX();
							
							if (offsetX > 0 && offsetX < intervalValue) {
								curNPCCar.setDodge(currentBaricadeUnit.typeBarricade,
										currentBaricadeUnit.xBarricade,
										currentBaricadeUnit.yBarricade);
								curNPCCar.dodgeBarricades(NPCCar.DODGE_LEFT);
							} else if (offsetX <= 0 && offsetX > -intervalValue) {
								curNPCCar.setDodge(currentBaricadeUnit.typeBarricade,
										currentBaricadeUnit.xBarricade,
										currentBaricadeUnit.yBarricade);
								curNPCCar.dodgeBarricades(NPCCar.DODGE_RIGHT);
							}
						}

						// Stops at the first barricade within range even if it caused no dodge, so
						// barricades further down the list are ignored this frame.
						break;
					}
				}
			}
			// Left or right forward move.
			else if ((curNPCCar.getDodgeState() == NPCCar.DODGE_LEFT)
					|| (curNPCCar.getDodgeState() == NPCCar.DODGE_RIGHT)) {
				// An active dodge ends once the car has reached or passed the barricade row
				// (dodgeY >= mapy), or has cleared it sideways beyond the radius.
				int offsetX = (curNPCCar.getDodgeX() - (curNPCCar.getIndentX() + curNPCCar
						.getIndentWidth() / 2));
				
				int barRadius = 0;

				// Is near and in front, not in back.
				if (curNPCCar.getDodgeType() == Barricades.BAR_OIL) {
					barRadius = DatasManager.getInstance().barricades.getOilRadius();
					if ((curNPCCar.getDodgeY() >= mapy)
							|| (offsetX > barRadius) || (offsetX < -barRadius)) {
						curNPCCar.dodgeBarricades(NPCCar.DODGE_STOP);
					}
				} else if (curNPCCar.getDodgeType() == Barricades.BAR_PORSCRIBE) {
					barRadius = DatasManager.getInstance().barricades.getPorscribeRadiusX();
					if ((curNPCCar.getDodgeY() >= mapy)
							|| (offsetX > barRadius) || (offsetX < -barRadius)) {
						curNPCCar.dodgeBarricades(NPCCar.DODGE_STOP);
					}
				}
			}// end of else if.
		}
	}
	
	/**
	 * Check collision with barricades
	 * @param curNPCCar
	 * @param mapy
	 */
	public void collisionBarricades(NPCCar curNPCCar, int mapy) {
		// Trucks ignore barricades.
		if (curNPCCar.getId() != NPCCar.ID_NPCCAR_TRUCK) {
			// End location of current NPC car
			int currCenterX = curNPCCar.getIndentX()
					+ curNPCCar.getIndentWidth() / 2;
			int currCenterY = mapy + curNPCCar.getIndentHeight() / 2;
			// The check runs only when the centre has moved; the previous centre, the current
			// centre and half the width go to isCollision.
			if ((currCenterX != curNPCCar.getLastCenterX())
					|| (currCenterY != curNPCCar.getLastCenterY())) {
				// Check collision
				int barType = DatasManager.getInstance().barricades
						.isCollision(curNPCCar.getLastCenterX(),
								curNPCCar.getLastCenterY(), currCenterX,
								currCenterY, curNPCCar.getIndentWidth() / 2);
				
				// Only STATE_NORMAL cars react. Oil sets a slide whose side comes from the static
				// BAR_OILDIR.
				if (barType == Barricades.BAR_OIL
						&& curNPCCar.getState() == BaseCar.STATE_NORMAL) {
					if (Barricades.BAR_OILDIR) {
						curNPCCar.setMoveState(NPCCar.MOVE_STATE_LEFT);
					} else {
						curNPCCar.setMoveState(NPCCar.MOVE_STATE_RIGHT);
					}
				} else if (barType == Barricades.BAR_PORSCRIBE
						&& curNPCCar.getState() == BaseCar.STATE_NORMAL) {
					// Not routed through checkExplode, so the player gets no score or wreck count
					// for it.
					curNPCCar.explosion();
				}
				
				if ((curNPCCar.getLastCenterY() != currCenterY)
						|| (curNPCCar.getLastCenterX() != currCenterX)) {
					// Stores the centre so the next frame's check starts from here.
					curNPCCar.setLastCenterXY(currCenterX, currCenterY);
				}
			}
		}
	}
	
	/**
	 * Check collision with road
	 * @param curNPCCar
	 * @param currRoadMapsY
	 */
	public void collisionRoad(NPCCar curNPCCar, int currRoadMapsY) {

		// A non-truck that leaves the road while being shoved explodes, and is credited to the
		// player only when the car that shoved it is the role car.
		if (curNPCCar.getId() != NPCCar.ID_NPCCAR_TRUCK) {
			if (!(DatasManager.getInstance().roadLines.isInRoadMapY(
					curNPCCar.getX(), curNPCCar.getRight(), currRoadMapsY))) {
				if ((curNPCCar.getCollOrient() == NPCCar.COLL_LEFT)
						|| (curNPCCar.getCollOrient() == NPCCar.COLL_RIGHT)
						|| (curNPCCar.getCollOrient() == NPCCar.COLL_FINISH)) {

					if (curNPCCar.getCollCarId() == RoleCar.ID_ROLE)
						checkExplode(curNPCCar);
					curNPCCar.explosion();

				} else {
					int edgeX = DatasManager.getInstance().roadLines
							.getLeftXbyY(currRoadMapsY);
					// Clamp to the left edge, then the right. If the car is wider than the road,
					// the right-edge clamp is applied last and wins.
					if (edgeX > curNPCCar.getX()) {
						curNPCCar.setX(edgeX);
					}

					edgeX = DatasManager.getInstance().roadLines
							.getRightXbyY(currRoadMapsY);
					if (edgeX < curNPCCar.getRight()) {
						curNPCCar.setX(edgeX - curNPCCar.getWidth());
					}
				}
			}
		} else {
			// Trucks are only clamped back inside the road and never explode here.
			if (!(DatasManager.getInstance().roadLines.isInRoadMapY(
					curNPCCar.getX(), curNPCCar.getRight(), currRoadMapsY))) {
				int edgeX = DatasManager.getInstance().roadLines.getLeftXbyY(currRoadMapsY);
				if (edgeX > curNPCCar.getX()) {
					curNPCCar.setX(edgeX);
				}

				edgeX = DatasManager.getInstance().roadLines.getRightXbyY(currRoadMapsY);
				if (edgeX < curNPCCar.getRight()) {
					curNPCCar.setX(edgeX - curNPCCar.getWidth());
				}
			}
		}
	}
	
	/**
	 * Check collision with other NPC car
	 * @param npcRef
	 */
	public void collisionOtherNPC(NPCCar npcRef) {
			// Only cars not already in a collision state test against the others.
			if (npcRef.getCollOrient() == NPCCar.COLL_NULL) {
				Iterator<NPCCar> listIterator = npcList.listIterator();
				while (listIterator.hasNext()) {
					NPCCar curCar = listIterator.next();
					
					if (npcRef != curCar) {
						// Each test uses npcRef's two top corners. An uncontrolled NPC truck whose
						// corner lies inside another uncontrolled car wrecks that car.
						if (npcRef.getId() == NPCCar.ID_NPCCAR_TRUCK && !npcRef.isControl() && !curCar.isControl()
								&& ((curCar.isContain(
										npcRef.getIndentX(), npcRef.getIndentY()))
									|| (curCar.isContain(
										npcRef.getIndentX() + npcRef.getIndentWidth(),
										npcRef.getIndentY())))) {
							curCar.explosion();
						} else if (curCar.getId() == NPCCar.ID_NPCCAR_TRUCK
								&& !curCar.isControl() && !npcRef.isControl()
								&& ((curCar.isContain(npcRef.getIndentX(),
										npcRef.getIndentY()))
								|| (curCar.isContain(npcRef.getIndentX()
										+ npcRef.getIndentWidth(), npcRef.getIndentY())))) {
							npcRef.explosion();
						} else if (npcRef.isControl()) {
							if (!RoleManager.getInstance().getRoleCar().isTruck()
									&& ((curCar.isContain(npcRef.getIndentX(),
										npcRef.getIndentY()))
									|| (curCar.isContain(npcRef.getIndentX()
										+ npcRef.getIndentWidth(), npcRef
										.getIndentY())))) {
								curCar.explosion();
							}
						} else if (curCar.isControl()) {
							if (!RoleManager.getInstance().getRoleCar().isTruck()
									&& ((curCar.isContain(npcRef.getIndentX(),
										npcRef.getIndentY()))
									|| (curCar.isContain(npcRef.getIndentX()
										+ npcRef.getIndentWidth(), npcRef
										.getIndentY())))) {
								npcRef.explosion();
							}
						} else if (curCar.isContain(npcRef.getIndentX(),
								npcRef.getIndentY())) {
						npcRef.setCollOrient(NPCCar.COLL_RIGHT, curCar.getId());
						break;
					} else if (curCar.isContain(npcRef.getIndentX()
							+ npcRef.getIndentWidth(), npcRef.getIndentY())) {
						npcRef.setCollOrient(NPCCar.COLL_LEFT, curCar.getId());
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Check collision with role car
	 */
	public void collisionRole(NPCCar curNPCCar) {
		// In truck mode the role car wrecks any uncontrolled NPC touching it and credits the
		// player. This runs before the COLL_NULL checks below.
		if (((RoleManager.getInstance().getRoleCar().isContain(
				curNPCCar.getIndentX(), curNPCCar.getIndentY())) || (RoleManager.getInstance().getRoleCar().isContain(
						curNPCCar.getIndentX() + curNPCCar.getIndentWidth(), curNPCCar.getIndentY())))
				&& RoleManager.getInstance().getRoleCar().isTruck() && !curNPCCar.isControl()) {

			checkExplode(curNPCCar);
			curNPCCar.explosion();
		}

		// Top-left corner inside the role car pushes the NPC right; the top-right corner (next
		// block) pushes it left.
		if (curNPCCar.getCollOrient() == NPCCar.COLL_NULL) {
			if (RoleManager.getInstance().getRoleCar().isContain(
					curNPCCar.getIndentX(), curNPCCar.getIndentY())) {
				// Id 15 is the rainbow pickup. State 7 makes isRemoveNPC drop it next frame, and
				// keeps the second corner from giving the reward again in the same frame.
				if (curNPCCar.getId() == NPCCar.ID_NPCCAR_RAINBOW) {
					UserBehaviorData.inRainbowIncrease();
					curNPCCar.setState(BaseCar.STATE_REMOVE);
					RoleManager.getInstance().getRoleCar().appendFuel(RoleCar.APPENDFUEL);
					RoleManager.getInstance().getRoleCar().appendScore(NPCCar.NPC_RAINBOW_SCORE);
					RoleManager.getInstance().getRoleCar().setIsDouble(true);
					RoleManager.getInstance().setIsShowRainBow(true);
				}else if(curNPCCar.getId() == NPCCar.ID_NPCCAR_TRUCK && !curNPCCar.isControl()){
					RoleManager.getInstance().getRoleCar().explosion();
					RoleManager.getInstance().getRoleCar().setIsExploded(true);
				}else if (!curNPCCar.isControl())
					curNPCCar.setCollOrient(NPCCar.COLL_RIGHT,
							RoleManager.getInstance().getRoleCar().getId());
			}
			if (curNPCCar.getState() != BaseCar.STATE_REMOVE && RoleManager.getInstance().getRoleCar().isContain(
					curNPCCar.getIndentX() + curNPCCar.getIndentWidth(), curNPCCar.getIndentY())) {
				if (curNPCCar.getId() == NPCCar.ID_NPCCAR_RAINBOW) {
					UserBehaviorData.inRainbowIncrease();
					curNPCCar.setState(BaseCar.STATE_REMOVE);
					RoleManager.getInstance().getRoleCar().appendFuel(RoleCar.APPENDFUEL);
					RoleManager.getInstance().getRoleCar().appendScore(NPCCar.NPC_RAINBOW_SCORE);
					RoleManager.getInstance().getRoleCar().setIsDouble(true);
					RoleManager.getInstance().setIsShowRainBow(true);
				}else if(curNPCCar.getId() == NPCCar.ID_NPCCAR_TRUCK && !curNPCCar.isControl()){
					RoleManager.getInstance().getRoleCar().explosion();
					RoleManager.getInstance().getRoleCar().setIsExploded(true);
				}else if (!curNPCCar.isControl())
					curNPCCar.setCollOrient(NPCCar.COLL_LEFT,
							RoleManager.getInstance().getRoleCar().getId());
			}
		}
	}
	
	/**
	 * Check NPC cars exceed player car to give user score
	 */
	private void checkExceed(NPCCar curNPCCar){
		// Bottom edge of the role car's collision box.
		int yPosition = RoleManager.getInstance().getRoleCar().getIndentY()
		+ RoleManager.getInstance().getRoleCar().getIndentHeight();
		
		if (!curNPCCar.getIsExceed()) {
			// The NPC's top has dropped below the role car's bottom, meaning the player has
			// overtaken it. The getIsExceed guard skips cars already handled.
			if ((yPosition < curNPCCar.getIndentY())) {
				curNPCCar.exceed(RoleManager.getInstance().getRoleCar());
				// The score popups use a ring of 20 slots. When scoreIndex reaches 20 the write goes
				// to slot 0 and the next one to slot 1.
				if (scoreIndex < NPC_LIST_SIZE) {
					npcShowScore[scoreIndex] = curNPCCar;
					isShowed[scoreIndex] = true;
					// Read after exceed(...) has run against the role car.
					appendScore[scoreIndex] = RoleManager.getInstance().getRoleCar().getAppendScore();
					scoreIndex++;
				} else {
					scoreIndex = 0;
					npcShowScore[scoreIndex] = curNPCCar;
					isShowed[scoreIndex] = true;
					appendScore[scoreIndex] = RoleManager.getInstance().getRoleCar().getAppendScore();
					scoreIndex++;
				}
			}
		}
	}
	
	/**
	 * Check cars explosion
	 * @param curNPCCar
	 */
	public void checkExplode(NPCCar curNPCCar){
		// The getIsExplode guard keeps a car from being counted or given a popup twice.
		if (!curNPCCar.getIsExplode()) {
			npcExplosionCount ++;
			curNPCCar.explode(RoleManager.getInstance().getRoleCar());
			
			// Shares scoreIndex with checkExceed, so overtakes and wrecks fill the same 20-slot
			// ring.
			if (scoreIndex < NPC_LIST_SIZE) {
				npcShowScore[scoreIndex] = curNPCCar;
				isShowed[scoreIndex] = true;
				appendScore[scoreIndex] = RoleManager.getInstance().getRoleCar().getAppendScore();
				scoreIndex++;
			} else {
				scoreIndex = 0;
				npcShowScore[scoreIndex] = curNPCCar;
				isShowed[scoreIndex] = true;
				appendScore[scoreIndex] = RoleManager.getInstance().getRoleCar().getAppendScore();
				scoreIndex++;
			}
		}
	}
	
	/**
	 * Update NPC car
	 */
	public void updateNPCList() {
		// Get NPC data and create object
		while (nextDistance <= carDistance) {
			// Can spawn several cars in one frame. Example: carDistance 900 and nextDistance 800
			// spawn one car and reset carDistance to 0; a unit gap of 0 would then spawn again at
			// once.
			ArrayList<NPCUnit> npcDatasList = DatasManager.getInstance().npcDatas.getNPCList();
			NPCUnit npcUnit = npcDatasList.get(npcIndex);
			
			// Create a NPCCar object by it's type
			NPCCar tempCar = CarCreator.getInstance().createNPCCar(npcUnit.getNPCType());
			tempCar.onInitialization(carMaterial);
			// Map row at the spawn position, one material height above the screen top, where the
			// road edges are read.
			int mapY = MapsManager.getInstance().getMapYByScrrenY(-carMaterial.getHeight());
			// Maps NPCX into the road span. Example: left 40 and right 280 give a width of 240, so
			// NPCX 300 → 300 % 240 + 40 = 100.
			int leftX = DatasManager.getInstance().roadLines.getLeftXbyY(mapY);
			int rightX = DatasManager.getInstance().roadLines.getRightXbyY(mapY);

			// Set NPC car location
			tempCar.setXY(npcUnit.getNPCX()
					% (rightX - leftX) + leftX, -carMaterial.getHeight());

			// Add NPC car to the list
			npcList.add(tempCar);
			
			// This unit's gap sets when the following car appears, counted from zero.
			nextDistance = npcUnit.getNextCarDistance();
			carDistance = 0;
			npcIndex++;
		}//end-while
	}
	
	/**
	 * Update achievement information
	 */
	private void updateAchievement() {
		// Fires once, when credited explosions reach AchiProfile.NPCEXPLOSIONCOUNT and the wreck
		// achievement is not yet held.
		if (!isWreckAchi && npcExplosionCount >= AchiProfile.NPCEXPLOSIONCOUNT) {
			Log.i(TAG, "achievement => this level opened a achievement of wreck!");
			AchiProfile.getInstance().setWreck(true);
			// Reports the unlock to the game platform, then flags the new achievement on
			// RoleManager.
			PlatformAdapter.getInstance().getPlatform().unlockAchievement(WiYunPlatform.KEY_WRECK, GameActivity.getContext());
			isWreckAchi = true;
			RoleManager.getInstance().setNewAch(true);
		}
	}
	
	public void saveOver() {
	}

	public void savePass() {
	}

	public void printOver() {
	}

	public void printPass() {
	}

}
