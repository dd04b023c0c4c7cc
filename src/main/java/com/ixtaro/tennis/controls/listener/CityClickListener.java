/*
 * Callback that passes the clicked city View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface CityClickListener {
	
	public void cityClick(View v);

}
