package com.ixtaro.tennis.sm;

/**
 * Holds an activity order's detail; every field is a String left null until assigned, so readers
 * must check for null before use.
 */
public class OrderDetail_ActiveSM {
	public String orderId;
	public String orderUID;
	public String status;
	public String participant;
	public String isComment;
	public String creator;
	public String title;
	public String address;
	public String time;
	public String nickname;
	public String feel;
	public String payer;
	public String recipient;
	public String payTime;
	public String createTime;
	public String limit;
	public String orderCreator;
	public String code;
	public String QRcode;
}
