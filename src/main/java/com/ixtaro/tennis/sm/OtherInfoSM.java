package com.ixtaro.tennis.sm;

import java.util.ArrayList;

/**
 * Holds another user's public profile, order link and image lists; most fields stay null until
 * assigned, including both image lists and abilityData.
 */
public class OtherInfoSM {
	public String orderId;

	public String orderUID;
	public String mobile;
	/**
	 * The only preset value: mobile_public starts at 1, while every other field starts null.
	 */
	public int mobile_public = 1;
	public String hasOrder;
	public String distance;

	public String age;
	public String ball_age;
	public String nickname;
	public String gender;
	public String type;
	public String relation;
	public String comment;// 个性签名
	public String area;

	public String levelConfirm;
	public String fee_level;
	public String credit_icon;
	public String credit_level;
	public String real_name;
	public String acSum;
	public String login_name;
	public String isSign;
	public String zodiac;
	public String constellation;
	public ArrayList<String> imgArray;
	public ArrayList<String> srcImgArray;
	
	public String commentNum;//评论次数
	public String login_time;
	public String fans;//粉丝数
	public String level;//等级
	public String description;//个人描述
	public String isAuth;//是否是教练
	public String certificate;//认证
	/**
	 * Raw bytes with no length rule here; null until assigned.
	 */
	public byte[] abilityData;
}
