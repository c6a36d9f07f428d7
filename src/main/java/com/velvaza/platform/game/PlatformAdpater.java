package com.velvaza.platform.game;

/**
 * Lazily created singleton that hands out the single IPlatform implementation, fixed to
 * WiYunPlatform.
 */
public class PlatformAdpater {
	
	private static PlatformAdpater instance = null;
	
	private IPlatform platform = null;
	
	private PlatformAdpater() {
		platform = new WiYunPlatform();
	}
	
	/**
	 * Synchronized so two threads asking at once cannot build two adapters.
	 */
	public synchronized static PlatformAdpater getInstance() {
		if (instance == null) {
			instance = new PlatformAdpater();
		}
		return instance;
	}
	
	public IPlatform getPlatform() {
		return platform;
	}
	
}
