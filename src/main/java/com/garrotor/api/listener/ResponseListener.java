/*
 * Success receives the MINA session plus a tips string; failure gets only tips.
 */
package com.garrotor.api.listener;

import org.apache.mina.core.session.IoSession;

/**
 * 通用的请求返回监听器
 */
public interface ResponseListener {
	void onResponseSuccess(IoSession session, String tips);
	void onResponseFail(String tips);
}
