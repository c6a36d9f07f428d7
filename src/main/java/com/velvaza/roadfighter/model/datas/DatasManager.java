/*
 * Lazily created singleton that owns the road line, barricade, NPC and other data holders;
 * onInitialization passes the context to each in turn and then bumps CityInfoView.LOADPROGRESS by
 * one.
 */
package com.velvaza.roadfighter.model.datas;

import android.content.Context;

import com.velvaza.roadfighter.model.datas.barricades.Barricades;
import com.velvaza.roadfighter.model.datas.npcdatas.NPCDatas;
import com.velvaza.roadfighter.model.datas.other.OtherDatas;
import com.velvaza.roadfighter.model.datas.roadlines.RoadLines;
import com.velvaza.roadfighter.view.worldmap.cityinfo.CityInfoView;

//数据管理类。城市、路线、NPC信息、障害物信息、其他信息的导入。
public class DatasManager {
	private final static String TAG = "DMS_" + DatasManager.class.getSimpleName();

	private static DatasManager instance = null;

	// 路段信息
	public RoadLines roadLines;
	// 障碍物信息
	public Barricades barricades;
	// NPC信息
	public NPCDatas npcDatas;
	// 其他信息
	public OtherDatas otherDatas;

	private DatasManager() {
		roadLines = new RoadLines();
		barricades = new Barricades();
		npcDatas = new NPCDatas();
		otherDatas = new OtherDatas();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static DatasManager getInstance() {
		if (instance == null) {
			instance = new DatasManager();
		}
		return instance;
	}

	/**
	 * Must run before the holders are used, since Barricades, for one, keeps the context it needs
	 * for loading here.
	 */
	public void onInitialization(Context context) {
		roadLines.onInitialization(context);
		barricades.onInitialization(context);
		npcDatas.onInitialization(context);
		otherDatas.onInitialization(context);
		
		//加载进度增加一个单位。
		CityInfoView.LOADPROGRESS++;
	}
}
