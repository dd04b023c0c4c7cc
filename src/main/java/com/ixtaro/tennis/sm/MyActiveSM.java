package com.ixtaro.tennis.sm;

/**
 * Describes one activity in a user's list; all fields start as "", including the coded sourceType
 * and status values.
 */
public class MyActiveSM {
	public String county = "";
	public String activityId = "";
	public String city = "";
	public String createUserId = "";
	public String activityName = "";
	public String createUserName = "";
	public String time = "";
	public String photo = "";
	public String sourceType = "";//活动来源, 0 官方, 1 个人发布
	public String status = "";//状态,0 待付款,1 已支付 2已参与,3已评价过
	public String expense = "";
}
