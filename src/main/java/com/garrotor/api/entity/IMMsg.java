/*
 * Plain message record with five public strings set by the full constructor, plus isSending and
 * isSuccess flags, isSuccess starting true.
 */
package com.garrotor.api.entity;

public class IMMsg {

	public String sendTime;
	public String username;
	public String headUrl;
	public String msgValue;
	public String aboutuser;

	public boolean isSending;
	public boolean isSuccess = true;

	public IMMsg(String sendTime, String username, String headUrl,
			String msgValue, String aboutuser) {
		this.sendTime = sendTime;
		this.username = username;
		this.headUrl = headUrl;
		this.msgValue = msgValue;
		this.aboutuser = aboutuser;
	}

	public IMMsg() {
	}
}
