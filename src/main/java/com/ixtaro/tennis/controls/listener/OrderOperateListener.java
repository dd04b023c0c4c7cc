/*
 * Callback for cancelling, paying or completing an order offline, each given the clicked View.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface OrderOperateListener {

	/** 取消订单 */
	public void cancelOrder(View v);

	/** 确认支付 */
	public void surePay(View v);

	/** 订单线下交易 */
	public void sureDeal(View v);
}
