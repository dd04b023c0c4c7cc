/*
 * Callback with a separate method for each clicked position in a layout, from top center to bottom
 * right, each receiving the clicked View.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface FaXianClickListener {
	public void clickTopCenter(View v);

	public void clickCenterLeft(View v);

	public void clickCenter(View v);

	public void clickCenterRight(View v);

	public void clickBottomCenter(View v);

	public void clickBottomLeft(View v);
	
	public void clickBottomRight(View v);
}
