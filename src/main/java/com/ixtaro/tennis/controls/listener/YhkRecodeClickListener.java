/*
 * Callback that passes a clicked bank card record View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 银行卡记录点击事件
 */
public interface YhkRecodeClickListener {
	public void yhkRecodeClick(View v);
}
