/*
 * One obstacle entry: a type code from Barricades and its position, already scaled when
 * loadBarricades builds it.
 */
package com.velvaza.roadfighter.model.datas.barricades;

/**障害物的类。*/
public class BarricadeUnit {
	//障害物类型种类
	public int typeBarricade;
	
	//障害物X
	public int xBarricade;
	
	//障害物Y
	public int yBarricade;
	
	
	public BarricadeUnit(int typeBarricade,int xBarricade,int yBarricade)
	{
		this.typeBarricade=typeBarricade;
		this.xBarricade=xBarricade;
		this.yBarricade=yBarricade;
	}
}
