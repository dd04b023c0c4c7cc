/*
 * Callback that returns a chosen start year, month, day, hour and minute.
 */
package com.ixtaro.tennis.controls.listener;

public interface TimeSelectDialogCallback {
	public void selectText(int startYear, int startMonth, int startDay,
			int startHour, int startMinute);
}
