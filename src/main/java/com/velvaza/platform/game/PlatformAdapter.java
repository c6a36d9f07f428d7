/*
 * Lazily creates one shared adapter whose constructor fixes the service implementation to
 * WiYunPlatform; callers reach it through getInstance().getPlatform().
 */
package com.velvaza.platform.game;

public class PlatformAdapter {
	
	private static PlatformAdapter instance = null;
	
	private IPlatform platform = null;
	
	private PlatformAdapter() {
		platform = new WiYunPlatform();
	}
	
	public synchronized static PlatformAdapter getInstance() {
		if (instance == null) {
			instance = new PlatformAdapter();
		}
		return instance;
	}
	
	public IPlatform getPlatform() {
		return platform;
	}
	
}
