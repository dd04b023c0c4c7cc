/*
 * Callback that passes a screen orientation value to a listener.
 */
package com.valnovel.library;

public interface OnFullScreenListener {
	void getScreenOrientation(int screenOrientation);
}
