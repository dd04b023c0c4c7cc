/*
 * Callback that passes the clicked activity item View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 活动item点击事件
 */
public interface ActiveItemListener {

	public void  activeItemClick(View v);
}
