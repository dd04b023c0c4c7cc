/*
 * Outcome-only callback: neither success nor fail receives any data.
 */
package com.garrotor.api.listener;

/**
 * 通用的请求返回监听器
 */
public interface RequestListener {
	
	void success();
	void fail();
}
