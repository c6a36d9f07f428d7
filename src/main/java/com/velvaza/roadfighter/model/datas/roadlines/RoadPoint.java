/*
 * Mutable holder for one road sample: left edge x, right edge x and map y, as RoadLines fills it
 * from a data line. The no-argument constructor leaves all three at 0, and toString prints them
 * for logging.
 */
package com.velvaza.roadfighter.model.datas.roadlines;

public class RoadPoint {
	private int xLeftPoint;
	private int xRightPoint;
	private int yPoint;	
	
	public RoadPoint(){
		
	}
	
	public RoadPoint(int xLeftPoint, int xRightPoint, int yPoint){
		this.xLeftPoint = xLeftPoint;
		this.xRightPoint = xRightPoint;
		this.yPoint = yPoint;
	}
	
	public void setLeftPointX(int xPoint){
		this.xLeftPoint = xPoint;
	}
	
	public int getLeftPointX(){
		return xLeftPoint;
	}
	
	public void setRightPointX(int xPoint){
		this.xRightPoint = xPoint;
	}
	
	public int getRightPointX(){
		return xRightPoint;
	}
	
	public void setPointY(int yPoint){
		this.yPoint = yPoint;
	}
	
	public int getPointY(){
		return yPoint;
	}
	
	public String toString(){
		return "left x=" + xLeftPoint + " right x=" + xRightPoint + " y=" + yPoint;
	}
}
