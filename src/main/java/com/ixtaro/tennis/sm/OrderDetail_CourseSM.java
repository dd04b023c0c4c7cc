package com.ixtaro.tennis.sm;

/**
 * Holds a course order's detail; it has every field of the activity order detail plus date and
 * count, each a String left null until assigned.
 */
public class OrderDetail_CourseSM {
	public String orderId;
	public String orderUID;
	public String status;
	public String participant;
	public String time;
	public String isComment;
	public String creator;
	public String recipient;
	public String title;
	public String address;
	public String date;
	public String nickname;
	public String feel;
	public String payer;
	public String payTime;
	public String count;
	public String createTime;
	public String limit;
	public String orderCreator;
	public String code;
	public String QRcode;
}
