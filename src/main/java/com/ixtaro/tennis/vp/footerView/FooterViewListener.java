package com.ixtaro.tennis.vp.footerView;

/**
 * Footer View 监听事件
 *
 */
public interface FooterViewListener {

	/**
	 * 没有更多内容
	 */
	public void onNoMore();
	
	/**
	 * 没有更多..内容
	 */
	public void onNoMore(CharSequence text);
	
	/**
	 * 正在加载更多内容
	 */
	public void onLoadingMore();
	
	/**
	 * 异常
	 */
	public void onError(CharSequence text);
	
	/**
	 * 网络变动状态 
	 */
	public void onNetChange(boolean action);
	
}
