/*
 * Callback with a single no-argument reLogin method for the handler to act on.
 */
package com.ixtaro.tennis.controls.listener;

public interface ForceOutListener {

	public void reLogin();
	
}
