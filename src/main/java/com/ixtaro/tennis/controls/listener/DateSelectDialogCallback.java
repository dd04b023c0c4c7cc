/*
 * Callback that returns the chosen calendar and time strings from a dialog.
 */
package com.ixtaro.tennis.controls.listener;

public interface DateSelectDialogCallback {
	public void selectText(String calendar, String time);
}
