/*
 * Gathers a stadium's details, booking state and lists of coaches, comments, bookings, extra
 * services and other players into one object, four of those lists using nested bean types and
 * otherService holding plain Strings.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class SmartLockDataSM {
	public String bookId = "";//预定Id，用于提交评论
	public String deviceFieldId = "";//球场设备场地id
	public String fieldBookDate = "";//预约日期
	public String fieldBookMobile = "";//预约人电话
	public String fieldBookUserName = "";//预约人名字
	/**
	 * Kept as a String flag, so checks must compare against "0" or "1" text rather than a number,
	 * and the empty default matches neither.
	 */
	public String hasOrder = "";//是否已预订 0未预订 1已预订
	/**
	 * Coordinates are Strings defaulting to "", so Double.parseDouble on an unset value throws
	 * NumberFormatException.
	 */
	public String latitude = "";//球场坐标
	public String longitude = "";
	public String stadiumAddress = "";//球场地址
	public String stadiumId = "";//球场Id
	public String video = "";
	public String stadiumMobile = "";//球场电话
	public String stadiumName = "";//球场名称
	public String stadiumPhoto = "";//球场照片

	public ArrayList<CoachJsonBean> coachJson;
	public ArrayList<CommentJsonBean> commentJson;
	public ArrayList<FieldBookJsonBean> fieldBookJson;
	public ArrayList<String> otherService;
	public ArrayList<TennisPalJsonBean> tennisPalJson;

	/**
	 * All five lists are created empty here, so each can be iterated or added to without a null
	 * check.
	 */
	public SmartLockDataSM() {
		coachJson = new ArrayList<CoachJsonBean>();
		commentJson = new ArrayList<CommentJsonBean>();
		fieldBookJson = new ArrayList<FieldBookJsonBean>();
		otherService = new ArrayList<String>();
		tennisPalJson = new ArrayList<TennisPalJsonBean>();
	}

	/**
	 * Each nested bean starts every field as "", the same as the outer class.
	 */
	public static class CoachJsonBean {
		public String ball_age = "";
		public String coachId = "";
		public String coachLoginName = "";
		public String coachName = "";
		public String coachPhoto = "";
		public String description = "";
		public String praiserate = "";//好评率
	}

	public static class CommentJsonBean {
		public String commentContext = "";
		public String commentStar = "";
		public String commentTime = "";
		public String commentUserId = "";
		public String commentUserLoginName = "";
		public String commentUserNickName = "";
		public String commentUserPhoto = "";
		public String commmentId = "";
	}

	public static class FieldBookJsonBean {
		public String filedInfo = "";//场地日期
	}
	public static class TennisPalJsonBean {
		public String custId = "";
		public String custLoginName = "";
		public String custNickName = "";
		public String custPhoto = "";
	}
}
