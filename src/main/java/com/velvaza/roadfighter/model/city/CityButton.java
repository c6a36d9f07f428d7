/*
 * Plain holder for one city's name, button, state and map position, with public fields and no
 * logic.
 */
package com.velvaza.roadfighter.model.city;

import com.velvaza.gameengine.ui.button.ImgButton;

/**
 * 城市对应的按钮类。
 *
 */
public class CityButton {
		
	//城市名
	public String name;
	
	//城市按钮
	public ImgButton imgButton;
	
	//城市状态
	public int state;
	
	//城市位置X、Y
	public int cityX;
	public int cityY;
}
