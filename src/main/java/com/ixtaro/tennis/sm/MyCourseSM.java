package com.ixtaro.tennis.sm;

/**
 * Describes one course entry; counts such as classNumber, enrollCount and jointoplimit are kept as
 * Strings starting at "" and need parsing before arithmetic.
 */
public class MyCourseSM {
	public String time = "";
	public String stadiumName = "";
	public String trainId = "";
	public String trainName = "";
	public String classNumber = "";
	public String attendeCount = "";
	public String createUserName = "";
	public String jointoplimit = "";
	public String enrollCount = "";
	public String joinstartdate = "";
	public String status = "";
	public String sourceType = "";//课程类型 ,0  扫地神拳课程,1  教练发布课程
}
