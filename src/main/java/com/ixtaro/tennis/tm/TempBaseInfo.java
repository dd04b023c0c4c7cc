/*
 * Groups string fields that start as empty strings, except sex, which starts null.
 */
package com.ixtaro.tennis.tm;

public class TempBaseInfo {
	public String nickname = "";
	public String realName = "";
	public String playYear = "";
	public String birthday = "";
	public String abilityLevel = "";
	public String shoufei = "";
	public String sex;
}
