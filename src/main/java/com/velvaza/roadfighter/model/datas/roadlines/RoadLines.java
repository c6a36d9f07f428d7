/*
 * Answers where a car's horizontal span sits relative to the road edges at a given height, taking
 * either screen y, which MapsManager converts, or map y directly. Queries share state:
 * isInRoadMapY and locationNPC store the chosen segment in pointUp and pointDown. getLeftXbyY,
 * getRightXbyY and getRoadWidth read that segment, so one of those calls must come first for the
 * same map y. Call onInitialization, then loadRoadDatas, before any query.
 */
package com.velvaza.roadfighter.model.datas.roadlines;

import android.content.Context;

import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.model.maps.MapsManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Road edges for a level, as points (left x, right x, map y) read from "<cityName>_line". Edges
 * between points are linearly interpolated; past the first or last point the end segment's line
 * goes on.
 */
public class RoadLines {
	private static final String TAG = "DMS_RoadLines";
		
	/**
	 * Results of locationNPC: outside the road, or inside it and nearer the left or the right
	 * edge.
	 */
	public static final int NOINROAD 	= 0;
	public static final int NEARLEFT 	= 1;
	public static final int NEARRIGHT 	= 2;
	
	private ArrayList<RoadPoint> linePointList;
	private RoadPoint pointTemp;
	private RoadPoint pointUp;
	private RoadPoint pointDown;
	
	private Context context;
	
	public RoadLines(){
		linePointList = new ArrayList<RoadPoint>();
	}

	public void onInitialization(Context context){
		this.context = context;
	}
	
	/**
	 * Each line is "left,right,y", scaled through Zoom. Points keep file order, and the segment
	 * search assumes y rises along the list. Returns true when the resource is missing, leaving
	 * the list empty, and false if reading or parsing throws.
	 */
	public boolean loadRoadDatas(String cityName){
		try{
			linePointList.clear();
			int resId = context.getResources().getIdentifier(cityName + "_line", "raw", context.getPackageName());
			
			if(resId == 0){
				return true;
			}			
			float xScale =  DeviceProfile.getInstance().getScale();
			float yScale =  DeviceProfile.getInstance().getScale();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId))); 
			
			String strLine = "";
			String[] strLineIndexs;
			
			strLine = br.readLine();
			while(strLine != null){
				strLineIndexs = strLine.split(",");
				int xLeft = Integer.parseInt(strLineIndexs[0]);
				xLeft = Zoom.zoomWidth(xScale, xLeft);
				int xRight = Integer.parseInt(strLineIndexs[1]);
				xRight = Zoom.zoomWidth(xScale, xRight);
				int yPoint = Integer.parseInt(strLineIndexs[2]);
				yPoint = Zoom.zoomHeight(yScale, yPoint);
				linePointList.add(new RoadPoint(xLeft,xRight,yPoint));
				
				strLine = br.readLine();
			}	
			br.close();
	
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	public boolean isInRoad(int leftX, int rightX, int screenY){
		int mapY = MapsManager.getInstance().getMapYByScrrenY(screenY);		
		return isInRoadMapY(leftX, rightX, mapY);
	}
	
	/**
	 * 判断车是否完全位于路内
	 * @param leftX
	 * @param rightX
	 * @param mapY Map Y 坐标
	 */
	public boolean isInRoadMapY(int leftX, int rightX, int mapY){
		// Needs at least two points. Scanning down from the second-to-last point, it takes the
		// highest i whose y is below mapY, falling back to i 0. With y values 0, 100, 200: mapY
		// 150 picks (100,200), mapY 50 picks (0,100), and mapY 250 picks (100,200).
		for(int i = linePointList.size() - 2; i >= 0; i--){
			pointTemp = linePointList.get(i);
			if(pointTemp.getPointY() < mapY || i == 0){
				pointUp = pointTemp;
				pointDown = linePointList.get(i + 1);
				break;
			}
		}
		
		// The car is in the road only when leftX is at or right of the left edge and rightX is at
		// or left of the right edge. The right edge is computed only when the left test passes.
		boolean inRoad = true;
		int tempLeftX = getLeftXbyY(mapY);
		if(tempLeftX > leftX){
			inRoad = false;
		}
		else{
			int tempRightX = getRightXbyY(mapY);
			
			if(tempRightX < rightX){
				inRoad = false;
			}
		}
		
		return inRoad;
	}
	
	/**
	 * 根据MapY 获取道路最左边x坐标
	 * @param mapY Map Y 坐标
	 */
	public int getLeftXbyY(int mapY){
		// Integer line through the chosen segment. For example, up (left 100, y 0) and down (left
		// 140, y 100) with mapY 50 give 50*40/100+100 = 120; the division truncates.
		return (mapY - pointUp.getPointY()) * (pointDown.getLeftPointX() - pointUp.getLeftPointX()) / (pointDown.getPointY() - pointUp.getPointY()) + pointUp.getLeftPointX();
	}
	
	/**
	 * 根据MapY 获取道路最右边x坐标
	 */
	public int getRightXbyY(int mapY){
		return (mapY - pointUp.getPointY()) * (pointDown.getRightPointX() - pointUp.getRightPointX()) / (pointDown.getPointY() - pointUp.getPointY()) + pointUp.getRightPointX();
	}
	
	/**
	 * 根据MapY 获取道路的宽度
	 */
	public int getRoadWidth(int mapY){
		return getRightXbyY(mapY) - getLeftXbyY(mapY);	
	}
	
	/**
	 * 根据屏幕坐标获取道路中间的x坐标
	 * @param screenY 当前Y在屏幕上的位置
	 */
	public int getRoadMiddle(int screenY){
		int mapY = MapsManager.getInstance().getMapYByScrrenY(screenY);
		isInRoadMapY(0, 0, mapY); // picks the segment at mapY
		int leftX = getLeftXbyY(mapY);
		int rightX = getRightXbyY(mapY);
		
		int width = rightX - leftX;
		return leftX + width / 2; 
	}
	
	
	
	/**
	 * 判断NPC车的位置
	 */
	public int locationNPC(int leftX, int rightX,int screenY){
		int mapY = MapsManager.getInstance().getMapYByScrrenY(screenY);
		
		//找到位于面前的一段线
		for(int i = linePointList.size() - 2; i >= 0; i--){
			pointTemp = linePointList.get(i);
			if(pointTemp.getPointY() < mapY || i == 0){
				pointUp = pointTemp;
				pointDown = linePointList.get(i + 1);
				break;
			}
		}
		
		int location = NOINROAD;
		int tempLeftX = getLeftXbyY(mapY);
		// Example: road 100..300 and car 220..260 give a left distance of 120 and a right distance
		// of 40, so the result is NEARRIGHT. Equal distances give NEARLEFT.
		if(tempLeftX <= leftX){//判断是否在路内
			int tempRightX = getRightXbyY(mapY);
			if(tempRightX >= rightX){
				int leftDistance = leftX - tempLeftX;
				int rightDistance = tempRightX - rightX; 
				if(leftDistance > rightDistance){
					location = NEARRIGHT;
				}
				else{
					location = NEARLEFT;
				}
			}
		}

		return location;
	}
}
