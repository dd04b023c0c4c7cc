/*
 * A data holder for a city and its counties. Each county yields an upper-cased pinyin sort key
 * made from its name.
 */
package com.ixtaro.tennis.cityOut;

import com.ixtaro.tennis.cityOut.view.PinyinUtils;

import java.util.ArrayList;

/**
 * 当地的城市
 *
 */

public class LocalCityBean {
	
	public String cityId = "";					// 城市ID
	public String cityName = "";				// 名称
	
	/**
	 * The list starts empty rather than null, so callers can iterate it without a null check.
	 */
	public ArrayList<CountiesBean> counties = new ArrayList<CountiesBean>();	// 区域List
	
	public static class CountiesBean {	

		public String id = "";					// 区域ID
		public String name = "";				// 区域名称
		public String quantity = "";			// 数量
		
		public String getSortLetters() {
			return PinyinUtils.getPingYin(name).toUpperCase();
		}
	}
}
