/*
 * Loads the scripted non-player cars for a level from the raw resource "<cityName>_npc" and hands
 * them out as NPCUnit records. Call onInitialization first so loadNPCDatas has a Context. Each
 * load clears the previous list, and getNPCList returns that same list object, so a later load
 * changes what earlier callers hold.
 */
package com.velvaza.roadfighter.model.datas.npcdatas;

import android.content.Context;

import com.velvaza.gameengine.util.Zoom;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.model.cars.npccar.NPCCar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NPCDatas {
	private static final String TAG = "DMS_NPCDatas";
	
	/**
	 * Single-letter codes read from the first column of each data line, each mapped to an NPCCar
	 * type id.
	 */
	private final static String NPC_TYPE_YELLOW 	= "A";
	private final static String NPC_TYPE_GREEN 		= "B";
	private final static String NPC_TYPE_BLUE 		= "C";
	private final static String NPC_TYPE_RED 		= "D";
	private final static String NPC_TYPE_RAINBOW	= "G";	
	private final static String NPC_TYPE_TRUCK		= "T";
	
	private Context context;
	private ArrayList<NPCUnit> npcUnitList;
	
	public NPCDatas(){
		npcUnitList = new ArrayList<NPCUnit>();
			
	}
	
	public void onInitialization(Context context){
		this.context = context;
	}
	
	/**
	 * Returns true on success and also when no such resource exists, leaving the list empty.
	 * Returns false only when reading or parsing throws; units parsed before the failure stay in
	 * the list.
	 */
	public boolean loadNPCDatas(String cityName){
		try{
			npcUnitList.clear();
			int resId = context.getResources().getIdentifier(cityName + "_npc", "raw", context.getPackageName());
			
			if(resId == 0){
				return true;
			}			
			float xScale =  DeviceProfile.getInstance().getScale();
			float yScale =  DeviceProfile.getInstance().getScale();
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId))); 
			
			String strLine = "";
			String[] strNPCIndexs;
			
			strLine = br.readLine();
			// Each line is "type,x,distance", e.g. "B,120,300" gives a green car at x 120 and
			// distance 300, both passed through Zoom with the device scale.
			while(strLine != null){
				strNPCIndexs = strLine.split(",");

				//转换NPC车的类型
				int typeCar = -1;
				// A code that matches none of the six letters leaves the type at -1.
				if(strNPCIndexs[0].equals(NPC_TYPE_YELLOW)){
					typeCar = NPCCar.ID_NPCCAR_YELLOW;
				}
				else if(strNPCIndexs[0].equals(NPC_TYPE_GREEN)){
					typeCar = NPCCar.ID_NPCCAR_GREEN;
				}
				else if(strNPCIndexs[0].equals(NPC_TYPE_BLUE)){
					typeCar = NPCCar.ID_NPCCAR_BLUE;
				}
				else if(strNPCIndexs[0].equals(NPC_TYPE_RED)){
					typeCar = NPCCar.ID_NPCCAR_RED;
				}
				else if(strNPCIndexs[0].equals(NPC_TYPE_RAINBOW)){
					typeCar = NPCCar.ID_NPCCAR_RAINBOW;
				}
				else if(strNPCIndexs[0].equals(NPC_TYPE_TRUCK)){
					typeCar = NPCCar.ID_NPCCAR_TRUCK;
				}
								
				int xNPC = Integer.parseInt(strNPCIndexs[1]);
				xNPC = Zoom.zoomWidth(xScale, xNPC);
				
				int nextCarDistance = Integer.parseInt(strNPCIndexs[2]);
				nextCarDistance = Zoom.zoomHeight(yScale, nextCarDistance);
				
				npcUnitList.add(new NPCUnit(typeCar,xNPC,nextCarDistance));
				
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

	
	public ArrayList<NPCUnit> getNPCList(){
		return npcUnitList;
	}

}
