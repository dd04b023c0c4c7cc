package com.ixtaro.tennis.controls.listener;

/**
 * Receives an order status as an int rather than a view.
 */
public interface OrderTypeListener {
	/** 
	 * 订单条目点击
	 * @param orderType 订单状态
	 **/
	public void onItemClick(int orderType);
}
