/*
 * Holds an integer ID that subclasses set and read back.
 */
package com.velvaza.gameengine.sprite;

/**
 * 游戏对象基类：保存对象的ID
 */
public abstract class GameObject
{
	private int mID;
	
	public void setID(int id)
	{
		this.mID = id;
	}
	
	public int getID()
	{
		return this.mID;
	}
}
