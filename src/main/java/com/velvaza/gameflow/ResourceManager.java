/*
 * Loads the sound resources through SDDSManager, then steps the inherited progress counter from 0
 * to 5, pausing 200 ms per step and reporting code 0 each time. When all steps are done it reports
 * 1. If loading throws, it skips the steps, stores the exception message in failInfo and reports
 * 2.
 */
package com.velvaza.gameflow;

import android.content.Context;

import com.velvaza.gameengine.resource.ResourceModel;
import com.velvaza.roadfighter.sound.SDDSManager;

public class ResourceManager extends ResourceModel {
	private Context context;
	
	public ResourceManager(Context con) {
		context = con;
		totalProgress   = 5;
		currentProgress = 0;
	}
	
	@Override
	public void ResourcesDatas() {
		try {
			SDDSManager.loadResource(context);
			
			setProgress();
			setProgress();
			setProgress();
			setProgress();
			setProgress();
			
			// 1: finished
			progressChange(1);
		} catch (Exception e) {
			e.printStackTrace();
			failInfo = e.getMessage();
			
			// 2: failed
			progressChange(2);
		}
	}

	public void GCResource() {
		
	}
	
	/**
	 * Any exception here, an interrupted sleep included, is printed and swallowed, so a step never
	 * reaches the failure branch of ResourcesDatas.
	 */
	private void setProgress() {
		try {
			currentProgress++;
			// 0: in progress
			progressChange(0);
			
			Thread.sleep(200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
