/*
 * Carries a group's settings; only clubid and name start as "", and all other fields, including
 * numeric-looking ones such as grouplimit, stay null until assigned.
 */
package com.ixtaro.tennis.sm;

public class GroupSM {
	public String clubid = "";
	public String createtime;
	public String name = "";
	public String id;
	public String type;
	public String playtype;
	public String gender;
	public String enrolltype;
	public String expense;
	public String isvalid;
	public String grouplimit;
	public String jointoplimit;
	public String createuser;
	public String targettype;
	public String targetid;
	public String status;
	public String updateuser;
}
