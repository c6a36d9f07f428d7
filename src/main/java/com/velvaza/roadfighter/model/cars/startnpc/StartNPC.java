/*
 * Scrolls a group of start-line cars upward: resetInit copies their positions from OtherDatas,
 * update moves each one up by MOVESTEP per call until the last entry has left the top, and draw
 * paints the one bitmap at every position while visible.
 */
package com.velvaza.roadfighter.model.cars.startnpc;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.velvaza.roadfighter.model.cars.factory.CarMaterial;
import com.velvaza.roadfighter.model.datas.DatasManager;

public class StartNPC {

	// 显示
	private boolean visible;
	private Bitmap bmpStartNPC;
	private int bmpNPCHeight;

	private static final int MOVESTEP = 10;

	// 位置
	private int[][] npcLocation;

	public StartNPC() {
		bmpStartNPC = CarMaterial.getInstance().getCarBmps()[17];
		bmpNPCHeight = bmpStartNPC.getHeight();

		resetInit();
	}

	public void resetInit() {
		int[][] infoTmp = DatasManager.getInstance().otherDatas.getStartNpcs();

		// A fresh copy, so update's changes never alter the loaded data and resetInit can restart
		// the scroll.
		npcLocation = new int[infoTmp.length][2];

		for (int i = 0; i < infoTmp.length; i++) {
			npcLocation[i][0] = infoTmp[i][0];
			npcLocation[i][1] = infoTmp[i][1];
		}

		visible = true;
	}

	public boolean isVisible() {
		return visible;
	}

	public void update() {
		if (visible) {
			int arrayLength = npcLocation.length;
			for (int i = 0; i < arrayLength; i++) {
				npcLocation[i][1] -= MOVESTEP;
			}

			// Only the last entry is tested, and it needs at least one entry; once its bottom edge
			// is above y 0 the whole group is hidden.
			if (npcLocation[arrayLength - 1][1] + bmpNPCHeight < 0) {
				visible = false;
			}
		}
	}

	public void draw(Canvas canvas) {
		if (visible) {
			for (int i = 0; i < npcLocation.length; i++) {
				canvas.drawBitmap(bmpStartNPC, npcLocation[i][0],
						npcLocation[i][1], null);
			}
		}
	}
}
