/*
 * Holds a ground order's detail with a list of booked slots, which the constructor creates empty
 * so slots can be added without a null check.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class OrderDetail_GroundSM {
	public String orderId;
	public String orderUID;
	public String status;
	public String parentid = "0";// 例如日历中直接下单的订单parentid为0，从“订单”下单的为其他，要区分开
	/**
	 * Preset to a fixed string, so it is never null unless reassigned.
	 */
	public String androidApp = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixtaro.newtennis";// apk路径
	public String sName;
	public String stadiumId;
	public ArrayList<OrderDetail_GroundAreaSM> orderDetail;
	public String payer;
	public String time;
	public String code;
	public String payTime;
	public String isComment;
	public String feel;
	public String createTime;
	
	public OrderDetail_GroundSM() {
		orderDetail = new ArrayList<OrderDetail_GroundAreaSM>();
	}

}
