package com.velvaza.gameengine.physics;

public class Acceleration 
{
	//加速度(<0.0f減速, 0.0f一定速率, >0.0f加速)
	protected float mAcceleration;
	//所需間距
	protected float mSpacing;
	//所需總時間
	protected float mTotalTime;
	
	public Acceleration()
	{
	}
	

	/**
	 * 設定間距與指定時間, 計算加速度
	 * 
	 * @param spacing			間距
	 * @param totalTime			時間(單位:秒)
	 */
	public void setSpacingTime(float spacing,float totalTime)
	{
		this.mTotalTime = totalTime;
		// From S = a*t^2/2 solved for a; e.g. spacing 50 over 5 s gives a = 100/25 = 4. A
		// totalTime of 0 divides by zero and yields Infinity or NaN.
		this.mAcceleration = (2 * spacing) / (totalTime * totalTime);
	}
		
	/**
	 * 直接設定加速度
	 * 
	 * @param acceleration		加速度
	 * 	(0.0-1.0每秒速度由0達到1)
	 */
	public void setAcceleration(float acceleration)
	{
		this.mAcceleration = acceleration;
	}
	
	public float getAcceleration()
	{
		return this.mAcceleration;
	}
	
	//公式：S=1/2*at2(t的平) 
	/**
	 * 取得指定時間所要移動間距
	 * 	S = 1/2*a*t的平方
	 * @param currentTime
	 * @return
	 */
	public float getSpacing(float currentTime)
    {
		// Distance covered from rest after currentTime seconds; with a = 4 and t = 2 it returns 8.
		return (this.mAcceleration * currentTime * currentTime) / 2;
    }
}
