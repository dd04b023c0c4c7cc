/*
 * Callback for quitActive, aboutActive and aboutUser, each receiving the clicked View.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface MyJoinActiveListener {
	
	public void quitActive(View v);
	
	public void aboutActive(View v);
	
	public void aboutUser(View v);

}
