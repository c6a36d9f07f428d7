package com.velvaza.platform.advertisement;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告业务接口
 * 
 */
public interface IAdvertisement {

	/**
	 * 广告位置 -- 上
	 */
	public static final int ADVIEW_TOP = 1;

	/**
	 * 广告位置 -- 下
	 */
	public static final int ADVIEW_BOTTOM = 2;

	/**
	 * 广告位置 -- ID
	 */
	public static final int ADVIEW_ID = 3;

	/**
	 * 添加顶部广告条
	 * 
	 * @param ctx
	 *           上下文
	 * @param layout
	 *         布局
	 * @param keyId
	 *             广告资源ID
	 */
	public abstract void addTopAdView(Context ctx, ViewGroup layout, String keyId);

	/**
	 * 添加底部广告条
	 * 
	 * @param ctx
	 *           上下文
	 * @param layout
	 *         布局
	 * @param keyId
	 *             广告资源ID
	 */
	public abstract void addBottomAdView(Context ctx, ViewGroup layout, String keyId);

	/**
	 * 添加广告条
	 * 
	 * @param ctx
	 *           上下文
	 * @param id
	 *              布局ID 
	 * @param keyId
	 *             广告资源ID
	 */
	public abstract void addAdViewById(Context ctx, int id, String keyId);

	/**
	 * 请求上部广告条
	 */
	public abstract void requestTopAdView();

	/**
	 * 请求下部广告条
	 */
	public abstract void requestBottomAdView();

	/**
	 * 请求ID广告条
	 */
	public abstract void requestAdViewId();

	/**
	 * 设置广告点击监听器
	 * 
	 * @param listener
	 *        上部广告点击事件
	 */
	public abstract void setOnClickTopAdView(IAdOnClickListener listener);

	/**
	 * 设置广告点击监听器
	 * 
	 * @param listener
	 *        底部广告点击事件
	 */
	public abstract void setOnClickBottomAdView(IAdOnClickListener listener);

	/**
	 * 设置广告点击监听器
	 * 
	 * @param listener
	 *        ID广告点击事件
	 */
	public abstract void setOnClickAdViewId(IAdOnClickListener listener);
}
