package com.ixtaro.tennis.sm;

import com.ixtaro.tennis.utils.DateUtil;

public class BillSM {
	// "key": "BAL20161014152724802505",
	// "recordName": "224",
	// "time": "2016-10-14 15:27:24",
	// "expense": "8",
	// "type": "0"

	// key账单号，recordName活动名称，time交易时间，expense交易金额，type交易类型 0赛币消费
	// 1活动报名 2用户充值 3场地预销售 4私人教练订单 5私人订制 6赛币赠送 7赛币兑现 8自主活动取消
	// 9课程取消 10天数课程取消 11私人订制取消 12小时课程取消 13活动取消 14主动被动取消 15收课金额
	// 16充值原路返回 17赛币提现返还 18赛币充值带入（校正）

	public String id;
	public String type;
	public String recordName;
	public String time;
	public String expense;

	/**
	 * Hands time to DateUtil.dateToStamp21, so time must be in the form the sample above shows,
	 * like 2016-10-14 15:27:24.
	 */
	public String getTimeHead(){
		return DateUtil.dateToStamp21(time);
	}
}
