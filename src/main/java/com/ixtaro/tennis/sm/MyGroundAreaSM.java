package com.ixtaro.tennis.sm;

/**
 * Holds one booked time slot at a ground; every field starts as null.
 */
public class MyGroundAreaSM {
	public String time;
	public String gAddress;
	public String site;
	public String timebucketid;//时间ID
}
