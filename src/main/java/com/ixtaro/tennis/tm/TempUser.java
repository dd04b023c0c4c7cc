/*
 * Mutable holder for what a user enters across the registration and profile steps. Text fields
 * stay null until set, and the two int fields default to 0. Each of the three pictures is kept
 * twice, as raw bytes and as a local file path, through separate setters; nothing here keeps the
 * two in step, so a caller replacing one should also update the other.
 */
package com.ixtaro.tennis.tm;

/**
 * 注册、完善资料过程中暂存的用户信息，图片保存为字节和本地文件路径
 */
public class TempUser {
	private String userName;
	private String telphone;
	private String password;
	private String nickName;
	private String realName;
	/**
	 * Primitive, so a user type that was never set reads as 0, the same as the value listed for
	 * 球友.
	 */
	private int userType;//0 球友 1 教练
	/**
	 * No values are defined here; it reads 0 until setSex is called.
	 */
	private int sex;
	private String birthday;
	private String playTime;//球龄
	private String shoufei;
	private String alibityLevel;
	private String note;
	/**
	 * setHeadImg stores the caller's array itself, not a copy, so later writes to that array show
	 * through getHeadImg; the same holds for idCard and alibityPhoto.
	 */
	private byte[] headImg;
	/**
	 * A path set here is not read or checked against the bytes by this class; the file may be
	 * missing by the time a caller uses it.
	 */
	private String headImgFilePath;
	private byte[] idCard;
	private String idCardFilePath;
	private byte[] alibityPhoto;
	private String alibityPhotoFilePath;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getShoufei() {
		return shoufei;
	}

	public void setShoufei(String shoufei) {
		this.shoufei = shoufei;
	}

	public String getAlibityLevel() {
		return alibityLevel;
	}

	public void setAlibityLevel(String alibityLevel) {
		this.alibityLevel = alibityLevel;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public byte[] getHeadImg() {
		return headImg;
	}

	public void setHeadImg(byte[] headImg) {
		this.headImg = headImg;
	}

	public String getHeadImgFilePath() {
		return headImgFilePath;
	}

	public void setHeadImgFilePath(String headImgFilePath) {
		this.headImgFilePath = headImgFilePath;
	}

	public byte[] getIdCard() {
		return idCard;
	}

	public void setIdCard(byte[] idCard) {
		this.idCard = idCard;
	}

	public String getIdCardFilePath() {
		return idCardFilePath;
	}

	public void setIdCardFilePath(String idCardFilePath) {
		this.idCardFilePath = idCardFilePath;
	}

	public byte[] getAlibityPhoto() {
		return alibityPhoto;
	}

	public void setAlibityPhoto(byte[] alibityPhoto) {
		this.alibityPhoto = alibityPhoto;
	}

	public String getAlibityPhotoFilePath() {
		return alibityPhotoFilePath;
	}

	public void setAlibityPhotoFilePath(String alibityPhotoFilePath) {
		this.alibityPhotoFilePath = alibityPhotoFilePath;
	}
}
