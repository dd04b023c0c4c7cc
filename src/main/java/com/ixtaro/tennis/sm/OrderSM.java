package com.ixtaro.tennis.sm;

import java.io.Serializable;

public class OrderSM implements Serializable
{
	public String coachNickName = "";
	/**
	 * Unlike the other fields it has no default, so it is null whenever no value is assigned.
	 */
	public String orderType ;// "5"或null 根据接口返回，决定值
	public String orderContentName = "";
	public String orderExpense = "";
	public String orderId = "";
	public String orderParentName = "";
	public String orderPhoto = "";
	public String orderQuantity = "";
	public String orderUId = "";
	public String isComment = "";
	public String status = "";
	public String orderParentId = "";
	public String sourceType = "";//订单对应单据来源类型   1活动  2训练营
	@Deprecated
	public String orderStatus = "";// 状态,当前订单状态, 待付款   已付款 交易取消  待评价  已评价 扫地神拳   
	public String deliveryStatus = "";
	@Deprecated
	public String orderPayStatus  = "";
	public String parentid  = "";//订单父id
}
