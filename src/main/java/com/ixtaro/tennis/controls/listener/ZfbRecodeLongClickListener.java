/*
 * Callback that passes a long-pressed Alipay record View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 支付宝记录长按事件
 */
public interface ZfbRecodeLongClickListener {
	public void zfbRecodeLongClick(View v);
}
