/*
 * Serializable bean whose private fields are read and written only through getter and setter
 * pairs. Each string starts empty, so a getter returns non-null until its setter stores null.
 */
package com.ixtaro.tennis.tm;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * A fixed version id keeps previously serialized instances readable after compatible field
	 * changes; changing it makes old serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String telphone = "";
	private String userName = "";
	private String weiboNum = "";
	private String weixinNum = "";
	private String qqNum = "";
	private String userType="";
	private String nickName = "";
	private String headImg = "";
	/**
	 * Starts false and is read through isShifouwanshan, the boolean getter form.
	 */
	private boolean shifouwanshan;
	private String isSign="";//是否签到，0未签到1已经签到
	
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getWeiboNum() {
		return weiboNum;
	}
	public void setWeiboNum(String weiboNum) {
		this.weiboNum = weiboNum;
	}
	public String getWeixinNum() {
		return weixinNum;
	}
	public void setWeixinNum(String weixinNum) {
		this.weixinNum = weixinNum;
	}
	/**
	 * The accessor names use QQNum while the field is qqNum; because the name starts with two
	 * capitals, bean tools keep the property name as QQNum.
	 */
	public String getQQNum() {
		return qqNum;
	}
	public void setQQNum(String qqNum) {
		this.qqNum = qqNum;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public boolean isShifouwanshan() {
		return shifouwanshan;
	}
	public void setShifouwanshan(boolean shifouwanshan) {
		this.shifouwanshan = shifouwanshan;
	}

	public String getIsSign() {
		return isSign;
	}
	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}
}
