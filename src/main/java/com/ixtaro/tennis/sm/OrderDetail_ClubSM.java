package com.ixtaro.tennis.sm;

/**
 * Holds a club order's detail, including payment, deduction and code fields; every String starts
 * as "", so unset values read as empty instead of null.
 */
public class OrderDetail_ClubSM {
	public String orderId = "";
	public String orderUID = "";
	public String targettype = "";
	public String expense = "";
	public String payTime = "";
	public String payflag = "";
	public String code = "";
	public String headImg = "";
	public String recipient = "";
	public String deductions = "";
	public String address = "";
	public String createTime = "";
	public String times = "";
	public String status = "";
	public String QRcode = "";
	public String targetname = "";
	public String clubid = "";
	public String clubname = "";
	public String targetid = "";
	public String payer = "";
}
