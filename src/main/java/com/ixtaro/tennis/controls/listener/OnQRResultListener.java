/*
 * Callback that receives a result object as an untyped Object.
 */
package com.ixtaro.tennis.controls.listener;

public interface OnQRResultListener {

	public void onResult(Object result);

}
