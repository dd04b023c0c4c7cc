/*
 * Callback that passes the View chosen for selectArea to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface GroundAreaListener {

	public void selectArea(View v);

}
