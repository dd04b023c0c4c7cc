package com.ixtaro.tennis.cityOut;

/**
 * 热门城市
 *
 */

public class HotCityBean {

	/** 城市ID */
	public String cid = "";
	/** 名称 */
	public String cname = "";
}
