/*
 * Venue record whose public fields all start as "", so an unset key reads as an empty string and
 * not null. getId/setId, getName/setName and getImgUrl/setImgUrl read and write stadiumId,
 * stadiumName and headImg, while the field names keep the server keys. Every other accessor maps
 * one to one onto the field of the same name. The flags are strings, and the meaning of their
 * values is noted beside each field.
 */
package com.ixtaro.tennis.tm;

/**
 * 场馆，字段名即服务器返回的键；id、name、imgUrl 即 stadiumId、stadiumName、headImg
 */
public class Ground {
	public String stadiumId = "";//场馆id
	public String stadiumName = "";
	public String headImg = "";
	/**
	 * Kept as text, so the caller must parse it to get the 0 to 1 rate; for example "0.85" is 85
	 * percent.
	 */
	public String comment = "";//好评率 0~1
	public String address = "";
	public String distance = "";
	public String detail = "";
	/**
	 * Latitude and longitude are text; an unset one is "", and Double.parseDouble throws
	 * NumberFormatException on it, so check before converting.
	 */
	public String latitude = "";
	public String longitude = "";
	public String isReserve = "";//0 可在线预订
	public String device = "";//0 有智能灯锁
	public String video = "";//0 有视频服务
	public String self = "";//0 自建
	public String cheap = "";//0 特价
	public String discounttype = "";
	public String redPackage = "";//1 有红包
	/**
	 * Decides whether titleName and titlePrice describe a course, an activity or nothing.
	 */
	public String recommendType = "";//0 课程 1 活动 2 无
	public String titleName = "";//推荐的课程/活动名
	public String titlePrice = "";

	public String getId() {
		return stadiumId;
	}

	/**
	 * Writes stadiumId itself, so getId and the public field always agree.
	 */
	public void setId(String id) {
		this.stadiumId = id;
	}

	public String getName() {
		return stadiumName;
	}

	public void setName(String name) {
		this.stadiumName = name;
	}

	public String getImgUrl() {
		return headImg;
	}

	public void setImgUrl(String imgUrl) {
		this.headImg = imgUrl;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getIsReserve() {
		return isReserve;
	}

	public void setIsReserve(String isReserve) {
		this.isReserve = isReserve;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getSelf() {
		return self;
	}

	public void setSelf(String self) {
		this.self = self;
	}

	public String getCheap() {
		return cheap;
	}

	public void setCheap(String cheap) {
		this.cheap = cheap;
	}

	public String getDiscounttype() {
		return discounttype;
	}

	public void setDiscounttype(String discounttype) {
		this.discounttype = discounttype;
	}

	public String getRedPackage() {
		return redPackage;
	}

	public void setRedPackage(String redPackage) {
		this.redPackage = redPackage;
	}

	public String getRecommendType() {
		return recommendType;
	}

	public void setRecommendType(String recommendType) {
		this.recommendType = recommendType;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitlePrice() {
		return titlePrice;
	}

	public void setTitlePrice(String titlePrice) {
		this.titlePrice = titlePrice;
	}
}
