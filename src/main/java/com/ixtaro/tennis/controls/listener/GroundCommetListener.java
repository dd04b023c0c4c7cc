/*
 * Callback that passes the View clicked for a comment to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface GroundCommetListener {

	public void g_commentClick(View v);
	
}
