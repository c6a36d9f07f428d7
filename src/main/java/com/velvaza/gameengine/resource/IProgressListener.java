package com.velvaza.gameengine.resource;

/**
 * Callbacks arrive on whatever thread reports progress; listeners that touch views have to account
 * for that.
 */
public interface IProgressListener
{	
	/**
	 * 加载资源时显示加载情况采用回调方法，请加载资源的子线程处理该方法 
	 * @param total				总数
	 * @param current			当前数量
	 */
	public void currentProgress(int total,int current);
	
	/**
	 * 加载结束要显示的时候采用该回调方法，请加载资源的子线程处理该方法 
	 * @param total					总数
	 */
	public void loadingOver(int total);
	
	/**
	 * 加载失败后要采取处理方法要显示的时候采用该回调方法，请加载资源的子线程处理该方法 
	 * @param progress					加载到的进度
	 */
	public void loadingFail(int progress, String failInfo);
}
