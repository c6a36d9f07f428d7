/*
 * Contract AnimThread ticks: runAnim runs each cycle while getIsShow returns 0.
 */
package com.velvaza.gameengine.sprite;

public interface IRunnable 
{
	public void runAnim();
	
	public int getIsShow();
}
