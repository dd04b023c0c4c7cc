/*
 * Callback that passes the clicked recommendation View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 活动推荐点击事件
 */
public interface ActiveTuijianListener {
	public void tuijianClick(View v);
	
}
