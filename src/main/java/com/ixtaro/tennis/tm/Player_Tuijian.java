/*
 * Holds seven string fields, each initialised to an empty string rather than null.
 */
package com.ixtaro.tennis.tm;

public class Player_Tuijian {
	public String headImg = "";
	public String nickname = "";
	public String username = "";
	public String detail = "";
	public String distance = "";
	public String age = "";
	public String gender = "";
}
