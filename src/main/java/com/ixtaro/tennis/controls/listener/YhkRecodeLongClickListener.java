/*
 * Callback that passes a long-pressed bank card record View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 银行卡记录长按事件
 */
public interface YhkRecodeLongClickListener {
	public void yhkRecodeLongClick(View v);
}
