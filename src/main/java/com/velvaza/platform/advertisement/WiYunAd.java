/*
 * Manages three independent ad banner slots: top, bottom, and one placed in a LinearLayout found
 * by id. Each slot has its own view and listener fields. An add method creates and attaches the
 * slot's view, a request method asks that view for a new ad, and setOnClick installs an inner
 * adapter that tags the SDK's callbacks with ADVIEW_TOP, ADVIEW_BOTTOM or ADVIEW_ID. The request
 * and setOnClick methods do nothing until the slot's add method has run.
 */
package com.velvaza.platform.advertisement;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wiyun.ad.AdView;

/**
 * 广告信息
 * 
 */
public class WiYunAd implements IAdvertisement {
	/** 速度广告条 */
	public static final String KEY_ADVIEW_ADDSPEED = "YOUR_ADDSPEED_AD_ID";

	/** 汽油广告条 */
	public static final String KEY_ADVIEW_ADDOIL = "YOUR_ADDOIL_AD_ID";

	/** 过关广告条 */
	public static final String KEY_ADVIEW_PASS_BOTTOM = "YOUR_BOTTOM_AD_ID";

	/** 暂停广告条 */
	public static final String KEY_ADVIEW_PAUSE_BOTTOM = "YOUR_PAUSE_BOTTOM_AD_ID";

	/** 失败广告条 */
	public static final String KEY_ADVIEW_OVER_BOTTOM = "YOUR_BOTTOM_AD_ID";

	/** 顶部广告条 */
	private AdView adViewTop;

	/** 底部广告条 */
	private AdView adViewBottom;

	/** ID广告条 */
	private AdView adViewId;

	/** 顶部广告条监听 */
	private IAdOnClickListener adListenerTop;

	/** 底部广告条监听 */
	private IAdOnClickListener adListenerBottom;

	/** ID广告条监听 */
	private IAdOnClickListener adListenerId;

	/** 默认参数 */
	private RelativeLayout.LayoutParams paramsView = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/** 顶部广告条参数 */
	private RelativeLayout.LayoutParams lPTop = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/** 底部广告条参数 */
	private RelativeLayout.LayoutParams lPBottom;

	/**
	 * Adds the alignment rules so the top view pins to the parent's top edge and the bottom view
	 * to its bottom edge in a RelativeLayout.
	 */
	public WiYunAd() {
		lPTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lPBottom = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lPBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	@Override
	public void addBottomAdView(Context ctx, ViewGroup layout, String keyId) {
		// Each call replaces the stored view; an earlier one stays in its layout but is no longer
		// reached by the request or listener methods.
		adViewBottom = new AdView(ctx);
		// addView below passes lPBottom, which replaces these shared match-parent params.
		adViewBottom.setLayoutParams(paramsView);
		adViewBottom.setResId(keyId);
		// 显示获取广告的loading图
		adViewBottom.setShowLoadingHint(true);
		// 当获取广告失败时隐藏广告条
		adViewBottom.setGoneIfFail(true);
		// 设置广告条自动刷新的时间间隔为60秒
		adViewBottom.setRefreshInterval(60);
		// 设置文本颜色
		adViewBottom.setTextColor(0xffcbcbbc);
		// 设置背景颜色
		adViewBottom.setBackgroundColor(0xff121514);
		layout.addView(adViewBottom, lPBottom);
	}

	@Override
	public void addTopAdView(Context ctx, ViewGroup layout, String keyId) {
		adViewTop = new AdView(ctx);
		adViewTop.setLayoutParams(paramsView);
		adViewTop.setResId(keyId);
		// 显示获取广告的loading图
		adViewTop.setShowLoadingHint(true);
		// 当获取广告失败时隐藏广告条
		adViewTop.setGoneIfFail(true);
		// 设置广告条自动刷新的时间间隔为60秒
		adViewTop.setRefreshInterval(60);
		// 设置文本颜色
		adViewTop.setTextColor(0xffcbcbbc);
		// 设置背景颜色
		adViewTop.setBackgroundColor(0xff121514);
		layout.addView(adViewTop, lPTop);
	}

	@Override
	public void addAdViewById(Context ctx, int id, String keyId) {
		// ctx must be an Activity, and id must name a LinearLayout in its current views.
		LinearLayout adLayoutId = (LinearLayout) ((Activity) ctx).findViewById(id);
		// 注意：注意要使用当前上下文，当前实例为Activity，不要用ApplicationContext
		adViewId = new AdView(ctx);
		// 设置广告条自动刷新的时间间隔为60秒
		adViewId.setRefreshInterval(60);
		// 设置广告条的资源ID
		adViewId.setResId(keyId);
		// Full width, wrap-content height; only this slot requests its first ad inside its add
		// method.
		adLayoutId.addView(adViewId, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 手动刷新广告
		adViewId.requestAd();
	}

	@Override
	public void requestBottomAdView() {
		// A no-op until addBottomAdView has created the view.
		if (adViewBottom != null) {
			adViewBottom.requestAd();
		}
	}

	@Override
	public void requestTopAdView() {
		if (adViewTop != null) {
			adViewTop.requestAd();
		}
	}

	@Override
	public void requestAdViewId() {
		if (adViewId != null) {
			adViewId.requestAd();
		}
	}

	@Override
	public void setOnClickTopAdView(IAdOnClickListener listenerTop) {
		// If called before addTopAdView, listenerTop is dropped rather than kept for later.
		if (adViewTop != null) {
			// Bound only to the current view; a view made by a later addTopAdView gets no adapter
			// until this method runs again.
			adViewTop.setListener(new AdTopListener());
			this.adListenerTop = listenerTop;
		}
	}

	@Override
	public void setOnClickBottomAdView(IAdOnClickListener listenerBottom) {
		if (adViewBottom != null) {
			// Same rule as the top slot.
			adViewBottom.setListener(new AdBottomListener());
			this.adListenerBottom = listenerBottom;
		}
	}

	@Override
	public void setOnClickAdViewId(IAdOnClickListener listenerId) {
		if (adViewId != null) {
			adViewId.setListener(new AdIdListener());
			this.adListenerId = listenerId;
		}
	}

	/**
	 * 顶部广告条监听
	 * 
	 */
	public class AdTopListener implements AdView.AdListener {
		@Override
		public void onAdClicked() {
			// Reads the outer field at callback time, so it forwards to the last stored listener;
			// 1 marks the top slot.
			if (adListenerTop != null) {
				adListenerTop.onAdClicked(ADVIEW_TOP);
			}
		}

		@Override
		public void onAdLoadFailed() {
			if (adListenerTop != null) {
				adListenerTop.onAdLoadFailed(ADVIEW_TOP);
			}
		}

		@Override
		public void onAdLoaded() {
			if (adListenerTop != null) {
				adListenerTop.onAdLoaded(ADVIEW_TOP);
			}
		}

		@Override
		public void onExitButtonClicked() {
			if (adListenerTop != null) {
				adListenerTop.onExitButtonClicked(ADVIEW_TOP);
			}
		}
	}

	/**
	 * 底部广告条监听
	 * 
	 */
	public class AdBottomListener implements AdView.AdListener {
		@Override
		public void onAdClicked() {
			if (adListenerBottom != null) {
				// The slot constant lets one IAdOnClickListener shared by several slots tell them
				// apart.
				adListenerBottom.onAdClicked(ADVIEW_BOTTOM);
			}
		}

		@Override
		public void onAdLoadFailed() {
			if (adListenerBottom != null) {
				adListenerBottom.onAdLoadFailed(ADVIEW_BOTTOM);
			}
		}

		@Override
		public void onAdLoaded() {
			if (adListenerBottom != null) {
				adListenerBottom.onAdLoaded(ADVIEW_BOTTOM);
			}
		}

		@Override
		public void onExitButtonClicked() {
			if (adListenerBottom != null) {
				adListenerBottom.onExitButtonClicked(ADVIEW_BOTTOM);
			}
		}
	}

	/**
	 * ID广告条监听
	 * 
	 */
	public class AdIdListener implements AdView.AdListener {
		@Override
		public void onAdClicked() {
			if (adListenerId != null) {
				// Forwards with ADVIEW_ID (3); the null check covers a null listener argument.
				adListenerId.onAdClicked(ADVIEW_ID);
			}
		}

		@Override
		public void onAdLoadFailed() {
			if (adListenerId != null) {
				adListenerId.onAdLoadFailed(ADVIEW_ID);
			}
		}

		@Override
		public void onAdLoaded() {
			if (adListenerId != null) {
				adListenerId.onAdLoaded(ADVIEW_ID);
			}
		}

		@Override
		public void onExitButtonClicked() {
			if (adListenerId != null) {
				adListenerId.onExitButtonClicked(ADVIEW_ID);
			}
		}

	}
}
