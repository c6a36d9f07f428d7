/*
 * A lazily created singleton that hands out one shared WiYunAd as the advertisement
 * implementation.
 */
package com.velvaza.platform.advertisement;

public class AdAdapter {

	private static AdAdapter instance;
	private IAdvertisement adWiYun;

	private AdAdapter() {
		adWiYun = new WiYunAd();
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized AdAdapter getInstance() {
		if (instance == null) {
			instance = new AdAdapter();
		}
		return instance;
	}

	public IAdvertisement getAdvertisement() {
		return adWiYun;
	}
}
