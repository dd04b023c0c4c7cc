/*
 * Callback that passes a clicked search keyword tag View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 搜索页面关键词
 */
public interface FaXianTagClickListener {
	public void tagClick(View view);
}
