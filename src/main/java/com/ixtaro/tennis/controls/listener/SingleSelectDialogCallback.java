/*
 * Callback that returns the single text item chosen in a dialog.
 */
package com.ixtaro.tennis.controls.listener;

public interface SingleSelectDialogCallback {
	public void selectText(String text);
}
