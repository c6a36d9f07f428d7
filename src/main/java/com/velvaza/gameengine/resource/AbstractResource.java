/*
 * Base for resource holders: setContext stores a Context in a protected field for subclasses,
 * which implement loading bitmaps and sounds, coordinate conversion, static data loading and
 * freeing.
 */
package com.velvaza.gameengine.resource;

import android.content.Context;

/**
 * 资源管理父类
 */
public abstract class AbstractResource 
{
	//资源管理用到的Context
	protected Context mContext = null;
	
	/**
	 * 設定目前的Context
	 */
	public void setContext(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * 載入Bitmap, 音效
	 */
	public abstract void loadResource();

	/**
	 * 轉換座標
	 */
	public abstract void convertCoordinate();
	
	/**
	 * 載入靜態資料
	 */
	public abstract void loadStaticDatas();
	
	/**
	 * 釋放記憶體	
	 */
	public abstract void freeResource();
}
