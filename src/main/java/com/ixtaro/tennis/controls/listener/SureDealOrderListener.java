/*
 * Callback that confirms an order either by scanning or by typed code.
 */
package com.ixtaro.tennis.controls.listener;

public interface SureDealOrderListener {

	/**
	 * 扫描确认订单
	 */
	public void scanCode();

	/**
	 * 输入验证码确认订单
	 */
	public void inputCode();

}
