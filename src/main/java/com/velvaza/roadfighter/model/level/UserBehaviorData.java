/*
 * Keeps per-level counters of player events in static fields and reports them through the
 * MobclickAgent analytics library. initLevel must run first: it stores the Context and city name
 * and zeroes every counter. Each increase method then bumps one counter and returns its new value,
 * and submitUserBehaviorData sends one event per counter under an ID built from the city name. All
 * state is static and shared by every caller, with no synchronization.
 */
package com.velvaza.roadfighter.model.level;

import android.content.Context;

import com.mobclick.android.MobclickAgent;

/** 
*	描述:关卡中用户的行为数据统计和提交
*			     
*/
public final class UserBehaviorData {
	private static Context context;
	
	private static String cityName;
	private static int countOil;
	private static int countBarricade;
	private static int countEnterTruck;
	private static int countExplosion;
	private static int countInRainbow;
	private static int countRotation;
	private static int countRecover;
	
	/**
	 * 初始化关卡用户数据
	 * @param cityName 关卡的城市名
	 * @throws Exception cityName为空或者null抛出异常
	 */
	public static final void initLevel(Context context,String cityName) throws Exception{
		// Rejects a null Context or a null or empty city name before any field is written, so a
		// failed call keeps the previous level's state.
		if(cityName == null || cityName.length() == 0 || context == null){
			throw new Exception("CityName can not be empty. and context can not be null");
		}
		
		UserBehaviorData.cityName = cityName;
		UserBehaviorData.context = context;
		
		countOil = 0;
		countBarricade = 0;
		countEnterTruck = 0;
		countExplosion = 0;
		countInRainbow = 0;
		countRotation = 0;
		countRecover = 0;
	}
	
	/**
	 * 提交用户行为数据到友盟后台
	 */
	public static final void submitUserBehaviorData() throws Exception{
		// Eight events go out under the same event ID, each with a label and a value: a fixed 1
		// marking one played game, then the seven counters. Throws if initLevel never ran, because
		// the city name is still null.
		MobclickAgent.onEvent(context,convert2EventID(cityName), "OneGameCount", 1);
		MobclickAgent.onEvent(context,convert2EventID(cityName), "countOil", countOil);
		MobclickAgent.onEvent(context,convert2EventID(cityName), "countRarricade", countBarricade);
		MobclickAgent.onEvent(context,convert2EventID(cityName), "countEnterTruck", countEnterTruck);
		MobclickAgent.onEvent(context,convert2EventID(cityName), "countExplosion", countExplosion);
		MobclickAgent.onEvent(context,convert2EventID(cityName), "countInRainbow", countInRainbow);
		MobclickAgent.onEvent(context,convert2EventID(cityName), "countRotation", countRotation);
		MobclickAgent.onEvent(context,convert2EventID(cityName), "countRecover", countRecover);
	}
	
	/**
	 * 将传入的字符串转换成eventID.
	 * 例如传入"beijing",转换后的结果为"UBD_Beijing"
	 * @throws Exception idStr为空或者null抛出异常
	 */
	private static final String convert2EventID(String idStr) throws Exception{
		if(idStr == null || idStr.length() == 0){
			throw new Exception("CityName can not be empty");
		}
		
		// The first character must be a lowercase ASCII letter for the 32 offset to capitalize it;
		// the rest of the string is copied unchanged.
		return "UBD_" + (char) (idStr.charAt(0) - 32) + idStr.substring(1);
	}
	
	/**
	 * 油桶计数增加
	 * @return 当前油桶计数
	 */
	public final static int oilIncrease(){
		// Pre-increment, so the first call after initLevel returns 1.
		return ++countOil;
	}
	
	/**
	 * 路障计数增加
	 * @return 当前路障计数
	 */
	public final static int barricadeIncrease(){
		return ++countBarricade;
	}
	
	/**
	 * 进卡车次数计数增加
	 * @return 当前进卡车次数计数
	 */
	public final static int enterTruckIncrease(){
		return ++countEnterTruck;
	}
	
	/**
	 * 爆炸次数计数增加
	 * @return 当前爆炸次数计数
	 */
	public final static int explosionIncrease(){
		return ++countExplosion;
	}
	
	/**
	 * 进彩虹次数计数增加
	 * @return 当前次数计数
	 */
	public final static int inRainbowIncrease(){
		return ++countInRainbow;
	}
	
	/**
	 * 旋转次数计数增加
	 * @return 当前旋转次数计数
	 */
	public final static int rotationIncrease(){
		return ++countRotation;
	}
	
	/**
	 * 复活次数增加
	 * @return 当前复活次数计数
	 */
	public final static int recoverIncrease(){
		return ++countRecover;
	}
}
