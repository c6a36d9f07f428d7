/*
 * Loads a city's oil and nail obstacles from a raw resource and tests the player's movement
 * against them. onInitialization must run first, since it stores the context and computes the
 * scaled radii; loadBarricades then replaces the list, and isCollision scans it on each move. An
 * oil hit also records in the static BAR_OILDIR which side of the oil the car was on.
 */
package com.velvaza.roadfighter.model.datas.barricades;

import android.content.Context;

import com.velvaza.gameengine.physics.MathPro;
import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Barricades {
	private final static String TAG = "DMS_" + Barricades.class.getSimpleName();

	// 种類
	// 0 null
	// 1 油
	// 2 钉
	public static final int BAR_NULL = 0;
	public static final int BAR_OIL = 1;
	public static final int BAR_PORSCRIBE = 2;
	/**
	 * Written by isCollision on each oil hit: false when the car centre is right of the oil, true
	 * when left.
	 */
	public static boolean BAR_OILDIR = false; // false为右，true为左

	// 半径
	private int radiusOil;
	private int radiusPorscribeX;
	private int radiusPorscribeY;

	private static final String STR_BAR_OIL = "O";
	private static final String STR_BAR_PORSCRIBE = "P";

	private Context context;

	/** 障害物信息。 */
	private ArrayList<BarricadeUnit> barricadesList = new ArrayList<BarricadeUnit>();

	public Barricades() {

	}

	public void onInitialization(Context context) {
		this.context = context;
		radiusOil = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 14);
		radiusPorscribeX = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 14);
		radiusPorscribeY = Zoom.zoomWidth(DeviceProfile.getInstance().getScale(), 8);
	}

	/**
	 * 从raw资源读取城市对应的障害物信息（每行：类型,X,Y）。
	 */
	public boolean loadBarricades(String cityName) {
		try {

			// Cleared first, so a city without a resource ends with an empty list, and a read that
			// fails keeps only the rows read before the error.
			barricadesList.clear();

			String whichXml = cityName + "_barrier";
			int idXml = context.getResources().getIdentifier(whichXml, "raw", context.getPackageName());
			// getIdentifier returns 0 when no such resource exists, which counts as success with
			// no obstacles.
			if (idXml == 0) {
				return true;
			} else {
				float scale = DeviceProfile.getInstance().getScale();
				// 打开读取文件对应的流。

				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(
						idXml)));
				String strLine = reader.readLine();
				while (strLine != null) {
					// Each line is type,X,Y; a type other than O or P becomes BAR_NULL, which
					// isCollision ignores.
					String[] strLineIndexs = strLine.split(",");

					// 0=null、1=油、2=钉
					int bt = BAR_NULL;
					if (strLineIndexs[0].equals(STR_BAR_OIL)) {
						bt = BAR_OIL;
					} else if (strLineIndexs[0].equals(STR_BAR_PORSCRIBE)) {
						bt = BAR_PORSCRIBE;
					}

					int bx = Zoom.zoomWidth(scale, Integer.parseInt(strLineIndexs[1]));
					int by = Zoom.zoomHeight(scale, Integer.parseInt(strLineIndexs[2]));
					barricadesList.add(new BarricadeUnit(bt, bx, by));

					strLine = reader.readLine();
				}
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 获取障害物信息
	public ArrayList<BarricadeUnit> getBarList() {
		return barricadesList;
	}

	// 障害物碰撞
	public int isCollision(int lastXCenter, int lastYCenter, int curXCenter, int curYCenter, int radiusCar) {
		int barSize = barricadesList.size();

		for (int i = 0; i < barSize; i++) {
			BarricadeUnit unit = barricadesList.get(i);
			if (unit.typeBarricade == BAR_OIL) {
				// Skips units whose y is more than the two radii away from the current centre.
				if (unit.yBarricade + radiusOil + radiusCar >= curYCenter && unit.yBarricade - radiusOil - radiusCar <= curYCenter) {
					int dist = 0;
					// When y changed, the distance comes from MathPro.GetMinDistance over the
					// obstacle point and the last and current centres.
					if (lastYCenter != curYCenter) {
						dist = MathPro.GetMinDistance(unit.xBarricade, unit.yBarricade,
								lastXCenter, lastYCenter, curXCenter, curYCenter);
					} else {
						// With no vertical move, a product of at most zero means the obstacle's x
						// lies between the last and current x: last 90, current 110, obstacle 100
						// give -10 × 10 = -100, so the distance is 0.
						if ((lastXCenter - unit.xBarricade) * (curXCenter - unit.xBarricade) <= 0) {
							dist = 0;
						} else {
							dist = Math.abs(curXCenter - unit.xBarricade);
						}
					}

					if (dist <= radiusOil + radiusCar) {

						if (curXCenter - unit.xBarricade > 0) {
							BAR_OILDIR = false;
						} else if (curXCenter - unit.xBarricade < 0) {
							BAR_OILDIR = true;
						} else {

							// When the car is centred exactly on the oil, the side is chosen from
							// the parity of the current time in milliseconds.
							if (System.currentTimeMillis() % 2 == 0) {
								BAR_OILDIR = true;
							} else {
								BAR_OILDIR = false;
							}
						}

						// The first hit in list order wins; later obstacles are not checked.
						return BAR_OIL;
					}
				}
			} else if (unit.typeBarricade == BAR_PORSCRIBE) {
				if (unit.yBarricade + radiusPorscribeY + radiusCar >= curYCenter && unit.yBarricade
						- radiusPorscribeY - radiusCar <= curYCenter) {
					if (lastYCenter != curYCenter) {
						int dist = MathPro.GetMinDistance(unit.xBarricade, unit.yBarricade,
								lastXCenter, lastYCenter, curXCenter, curYCenter);

						// Vertical movement is measured against the Y radius, horizontal-only
						// movement against the X radius.
						if (dist <= radiusPorscribeY + radiusCar) {
							return BAR_PORSCRIBE;
						}
					} else {
						int dist = 0;
						if ((lastXCenter - unit.xBarricade) * (curXCenter - unit.xBarricade) <= 0) {
							dist = 0;
						} else {
							dist = Math.abs(curXCenter - unit.xBarricade);

						}

						if (dist <= radiusPorscribeX + radiusCar) {
							return BAR_PORSCRIBE;
						}
					}
				}
			}
		}
		return BAR_NULL;
	}

	public int getOilRadius() {
		return radiusOil;
	}

	public int getPorscribeRadiusX() {
		return radiusPorscribeX;
	}

}
