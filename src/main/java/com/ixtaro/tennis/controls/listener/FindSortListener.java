package com.ixtaro.tennis.controls.listener;

/**
 * 活动排序
 */
public interface FindSortListener {
	/**
	 * 排序点击事件
	 * @param i 排序顺序值
	 */
	public void item(int i);
}
