/*
 * Public-field data holder where isSuccess starts true and the other flags start false. The
 * constructor takes username before headUrl, unlike the field order, and leaves every flag at its
 * default.
 */
package com.ixtaro.tennis.tm;

public class IMMsg {
	public String sendTime;
	public String headUrl;
	public String username;
	public String msgValue;
	public String aboutuser;
	public boolean isRead;
    public boolean isSending;
    public boolean isSuccess = true;//是否发送成功
    public boolean isHideTime;//隐藏时间
	
	public IMMsg(){}
	
	public IMMsg(String sendTime, String username, String headUrl,
			String msgValue, String aboutuser) {
		super();
		this.sendTime = sendTime;
		this.username = username;
		this.headUrl = headUrl;
		this.msgValue = msgValue;
		this.aboutuser = aboutuser;
	}
}
