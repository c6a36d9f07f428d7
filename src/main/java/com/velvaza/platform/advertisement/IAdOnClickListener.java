package com.velvaza.platform.advertisement;

/**
 * 广告的点击监听
 * 
 */
public interface IAdOnClickListener {
	
	/**
	 * 广告点击时触发
	 * 
	 * @param adViewId
	 *           广告View的唯一标识
	 */
	void onAdClicked(int adViewId);

	/**
	 * 广告加载失败时触发
	 * 
	 * @param adViewId
	 *          广告View的唯一标识
	 */
	void onAdLoadFailed(int adViewId);

	/**
	 * 广告加载完毕时触发
	 * 
	 * @param adViewId
	 *        广告View的唯一标识
	 */
	void onAdLoaded(int adViewId);

	/**
	 * 广告的退出按钮被点击时触发
	 * 
	 * @param adViewId
	 *           广告View的唯一标识
	 */
	void onExitButtonClicked(int adViewId);
}
