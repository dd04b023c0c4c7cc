/*
 * Callback that hands the View chosen for selectChat to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface ActiveJoinListener {

	public void selectChat(View v);
}
