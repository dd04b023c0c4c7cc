package com.ixtaro.tennis.sm;

/**
 * Holds a trainer order's detail, including both rnickname and cnickname; every field is a String
 * left null until assigned.
 */
public class OrderDetail_TrainerSM {
	public String orderId;
	public String orderUID;
	public String status;
	public String time;
	public String isComment;
	public String tel;
	public String recipient;
	public String QRcode;
	public String rnickname;
	public String orderCreator;
	public String code;
	public String custReserveFlag;
	public String username;
	public String payer;
	public String cnickname;
	public String payTime;
	public String feel;
	public String createTime;
}
