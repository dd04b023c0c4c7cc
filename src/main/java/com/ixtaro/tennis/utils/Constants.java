/*
 * Shared string keys paired with the int codes meant to go with them, plus a broadcast action
 * name. Codes under different keys overlap: INFO_TYPE_ADD, ACTIVE_DETAIL_MY and MY_ACTIVE_COURSE
 * are all 0, so a reader must check the key before reading the number.
 */
package com.ixtaro.tennis.utils;

public class Constants {
	/**
	 * 更新UserInfo信息的标识字段
	 */
	public static final String INFO_TYPE = "update_type";
	/**
	 * 0：添加UserInfo信息 
	 * 1：更改UserInfo信息
	 */
	public static final int INFO_TYPE_ADD = 0;
	public static final int INFO_TYPE_UPDATE = 1;
	
	
	/**
	 * 启动Activity的标识字段
	 */
	public static final String ACTIVE_DETAIL_DIFFERENT = "active_detail_different";
	/**
	 * 0：自己发布的活动详情
	 */
	public static final int ACTIVE_DETAIL_MY = 0;
	/**
	 * 1：他人发布的活动详情
	 */
	public static final int ACTIVE_DETAIL_TA = 1;
	
	/**
	 * 登录广播常量
	 */
	public static final String LOGIN_BROADCAST = "com.ixtaro.login";
	/**
	 * 推送跳转类型的标识字段
	 */
	public static final String PUSH_ACTIVITY_TYPE = "push_activty_type";
	/**
	 * PUSH_ACTIVITY_TYPE = 0
	 */
	public static final int MY_ACTIVE_COURSE = 0;
	/**
	 * PUSH_ACTIVITY_TYPE = 1
	 */
	public static final int HIS_ACTIVE_COURSE = 1;

}
