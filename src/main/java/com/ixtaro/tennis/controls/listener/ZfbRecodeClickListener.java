/*
 * Callback that passes a clicked Alipay record View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 支付宝记录点击事件
 */
public interface ZfbRecodeClickListener {
	public void zfbRecodeClick(View v);
}
