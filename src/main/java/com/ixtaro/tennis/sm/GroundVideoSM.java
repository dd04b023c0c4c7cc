/*
 * Describes one stadium video record; every String field starts as "" and the int fields quantity,
 * status and timelen start at 0, so unset values never read as null.
 */
package com.ixtaro.tennis.sm;

public class GroundVideoSM {
	public String createuser = "";
	public String logonname = "";
	public String createtime = "";
	public String createNickName = "";
	public String savefile = "";
	public String filename = "";
	public String fileurl = "";
	public int quantity;
	public String stadiumid = "";
	public String imageurl = "";
	public String id = "";
	public String stadiumname = "";
	public int status;
	public String account = "";
	public String videoname = "";
	public int timelen ;
}
