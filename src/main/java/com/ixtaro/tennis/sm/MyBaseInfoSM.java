package com.ixtaro.tennis.sm;

/**
 * Holds a user's editable base profile as Strings that all start as "", so an unloaded field reads
 * as empty rather than null.
 */
public class MyBaseInfoSM {
	public String nickname = "";
    public String realName = "";//真实姓名
    public String sex = "";
    public String type = "";
    public String ballYear = "";
    public String birthday = "";
    public String level = "";
    public String shoufei = "";
    public String credit = "";
    public String  comment = "";
    public String canEditLevel = "";
}
