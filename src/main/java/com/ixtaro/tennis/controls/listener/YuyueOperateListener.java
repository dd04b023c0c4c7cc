/*
 * Callback for refusing or accepting a booking, each given the clicked View.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface YuyueOperateListener {

	/** 拒绝预约 */
	public void refuse(View v);

	/** 确认预约 */
	public void accept(View v);
}
