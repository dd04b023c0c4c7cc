/*
 * Callback with one method per dialog choice: operate or cancel.
 */
package com.garrotor.api.listener;

/**
 * 通用操作框的事件类
 */
public interface OperateDialogListener {
	
	void operate();
	void cancel();
	
}
