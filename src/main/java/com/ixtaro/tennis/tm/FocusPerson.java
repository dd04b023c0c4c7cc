/*
 * Exposes six profile strings through getters only. No method shown here assigns them, so they
 * stay null after plain construction. The selection flag is the one value callers can change,
 * through setIsSelect, and it starts false.
 */
package com.ixtaro.tennis.tm;

/**
 * 关注的人
 */
public class FocusPerson {
	private String imgUrl;
	private String nickName;
	private String age;
	private String gender;
	private String type;//用户类型
	private String userNote;//位置备注
	private boolean isSelect;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getType() {
		return type;
	}

	public String getUserNote() {
		return userNote;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
