/*
 * Public string fields named after the keys of an OAuth token reply.
 */
package com.garrotor.api.entity;

public class WeixinSM {
	
	public String access_token;
	public String expires_in;
	public String refresh_token;
	public String openid;
	public String scope;
	public String update_time;
	public String unionid;
	
}
