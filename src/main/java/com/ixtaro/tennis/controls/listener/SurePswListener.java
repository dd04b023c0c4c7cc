/*
 * Callback that hands the entered password string to its handler.
 */
package com.ixtaro.tennis.controls.listener;

public interface SurePswListener {

	/** 确认密码 */
	public void surePsw(String psw);

}
