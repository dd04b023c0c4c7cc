/*
 * Coach record whose public fields all start as "", with names that match the server keys.
 * getName/setName and getImgUrl/setImgUrl read and write nickname and headImg. These are the same
 * accessor names Ground uses for its name and image fields. The other accessors map onto fields of
 * the same name.
 */
package com.ixtaro.tennis.tm;

/**
 * 教练，字段名即服务器返回的键；name、imgUrl 即 nickname、headImg
 */
public class Train {
	public String username = "";
	public String nickname = "";
	public String headImg = "";
	public String age = "";
	public String gender = "";
	public String city = "";
	public String feelevel = "";//每小时收费
	/**
	 * Text holding a 0 to 1 rate; parse it before using it as a number.
	 */
	public String comment = "";//好评率 0~1
	public String credit = "";//信用
	/**
	 * certificated and contractflag carry their noted meaning only as "0"; a field never set holds
	 * "", which is not "0".
	 */
	public String certificated = "";//0 已认证
	public String contractflag = "";//0 已签约
	public String detail = "";

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return nickname;
	}

	/**
	 * Writes nickname, so getName and the public field return the same value.
	 */
	public void setName(String name) {
		this.nickname = name;
	}

	public String getImgUrl() {
		return headImg;
	}

	public void setImgUrl(String imgUrl) {
		this.headImg = imgUrl;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFeelevel() {
		return feelevel;
	}

	public void setFeelevel(String feelevel) {
		this.feelevel = feelevel;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCertificated() {
		return certificated;
	}

	public void setCertificated(String certificated) {
		this.certificated = certificated;
	}

	public String getContractflag() {
		return contractflag;
	}

	public void setContractflag(String contractflag) {
		this.contractflag = contractflag;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
