package com.ixtaro.tennis.sm;

/**
 * One booked slot within a ground order: time, site and field id, all null until assigned.
 */
public class OrderDetail_GroundAreaSM {
	public String time;
	public String site;
	public String fieldId;
}
