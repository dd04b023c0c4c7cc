package com.ixtaro.tennis.sm;

/**
 * Holds an id, name and no, all null until assigned.
 */
public class PushMoneyRecodeSM {
	public String id;
	public String name;
	public String no;
}
