/*
 * Public fields named exactly like the userinfo JSON keys they receive.
 */
package com.garrotor.api.entity;

/**
 * 微信用户信息（sns/userinfo 返回）
 */
public class WeixinInfoSM {

	public String nickname;
	public String headimgurl;
	public String unionid;

}
