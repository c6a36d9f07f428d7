package com.velvaza.gameengine.resource;

/**
 * Subject side of an observer pattern: registered resources are loaded or freed together.
 */
public interface ISubjectResource 
{
	/**
	 * 加载Bitmap
	 */
	void loadResource();

	/**
	 * 注册类别到数组
	 * @param abstractResource
	 */
	void registerObject(AbstractResource abstractResource);
	/**
	 * 註销类别到数组
	 * @param abstractResource
	 */
	void unregisterObject(AbstractResource abstractResource);
	
	/**
	 * 释放内存
	 */
	void freeResource();

}
