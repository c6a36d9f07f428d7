package com.velvaza.roadfighter.model.datas.other;

import android.content.Context;

import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class OtherDatas {
	private static final String TAG = "DMS_OtherDatas";
	
	private int[][] arrayStartNpc;
	private int endLineIndex;
	private int[] roleStartXY;
	
	private Context context;
	
	public OtherDatas(){
		arrayStartNpc = new int[7][2];
		roleStartXY = new int[2];
	}
	
	public void onInitialization(Context context){
		this.context = context;
	}
	
	public boolean loadOtherDatas(String cityName){
		try{
			int resId = context.getResources().getIdentifier(cityName + "_other", "raw", context.getPackageName());
			
			if(resId == 0){
				return true;
			}			
			
			float xScale =  DeviceProfile.getInstance().getScale();
			float yScale =  DeviceProfile.getInstance().getScale();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId))); 
			String strLine = "";
			String[] strLineIndexs;
			
			int index = 0;
			strLine = br.readLine();
			while(strLine != null){
				if(index == 0){
					// Points are separated by '#', each as "x,y", e.g. "100,400#200,300" gives two
					// points.
					strLineIndexs = strLine.split("#");
					
					if(strLineIndexs.length != 0){
						arrayStartNpc = new int[strLineIndexs.length][2];						
						for(int i = 0; i < strLineIndexs.length; i++){
							String[] strPoint = strLineIndexs[i].split(",");
							
							
							arrayStartNpc[i][0] = Integer.parseInt(strPoint[0]);
							arrayStartNpc[i][0] = Zoom.zoomWidth(xScale, arrayStartNpc[i][0]);
							
							arrayStartNpc[i][1] = Integer.parseInt(strPoint[1]);
							// Y is flipped against 480 and then measured up from the device
							// height: file y 400 becomes 80, is zoomed, and is subtracted from
							// getDeviceHeight().
							arrayStartNpc[i][1] = 480 - arrayStartNpc[i][1];
							arrayStartNpc[i][1] = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(yScale, arrayStartNpc[i][1]);
						}
					}
				}
				else if(1 == index){
					String[] strPoint = strLine.split(",");
					
					roleStartXY[0] = Integer.parseInt(strPoint[0]);
					
					roleStartXY[0] = Zoom.zoomWidth(xScale, roleStartXY[0]);
							
					roleStartXY[1] = Integer.parseInt(strPoint[1]);
					roleStartXY[1] = 480 - roleStartXY[1];
					roleStartXY[1] = DeviceProfile.getInstance().getDeviceHeight() - Zoom.zoomHeight(yScale, roleStartXY[1]);
					
				}
				else if(index == 2){
					// Unlike the points, this value is stored unscaled.
					endLineIndex = Integer.parseInt(strLine);
				}
				
				strLine = br.readLine();
				index++;
			}	
			br.close();
			
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}	
	
	public int[][] getStartNpcs(){
		return arrayStartNpc;
	}
	
	public int[] getRoleStartXY(){
		return roleStartXY;
	}
	
	public int getEndLineIndex(){
		return endLineIndex;
	}
}
