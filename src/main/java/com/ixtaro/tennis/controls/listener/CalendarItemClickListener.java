/*
 * Callback that passes the clicked calendar control View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 日历控件点击监听
 */
public interface CalendarItemClickListener {
	
	public void onCalendarClick(View v);

}
