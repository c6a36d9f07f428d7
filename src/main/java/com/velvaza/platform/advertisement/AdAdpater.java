package com.velvaza.platform.advertisement;

public class AdAdpater {

	private static AdAdpater instance;
	private IAdvertisement adWiYun;

	/**
	 * Only this one advertisement implementation is ever created.
	 */
	private AdAdpater() {
		adWiYun = new WiYunAd();
	}

	/**
	 * Lazily created singleton; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized AdAdpater getInstance() {
		if (instance == null) {
			instance = new AdAdpater();
		}
		return instance;
	}

	public IAdvertisement getAdvertisement() {
		return adWiYun;
	}
}
