package com.ixtaro.tennis.sm;

/**
 * Lists one course the user published; count is a String starting at "", not a number.
 */
public class MyPublishCourseSM {
	public String stadiumName = "";
	public String time = "";
	public String trainId = "";
	public String trainName = "";
	public String count = "";
	public String sourceType = "";//课程类型 ,0  扫地神拳课程,1  教练发布课程
}
