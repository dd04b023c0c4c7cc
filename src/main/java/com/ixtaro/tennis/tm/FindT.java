/*
 * Four string properties, each with a getter and a setter. Each one starts as "" rather than null,
 * so a reader that never set a value gets an empty string back.
 */
package com.ixtaro.tennis.tm;

/**
 * 发现列表条目的公共部分
 */
public class FindT {
	private String name = "";
	private String imgUrl = "";
	private String distance = "";
	private String detail = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
