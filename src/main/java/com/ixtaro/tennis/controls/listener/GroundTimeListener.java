/*
 * Callback that passes the View chosen for selectGTime to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface GroundTimeListener {

	public void selectGTime(View v);
	
}
