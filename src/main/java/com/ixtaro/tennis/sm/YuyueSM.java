/*
 * Twelve public String fields with no defaults; each stays null until assigned, including the date
 * and hour fields.
 */
package com.ixtaro.tennis.sm;

public class YuyueSM {
    public String username;
    public String nickname;
    public String gender;
    public String age;
    public String headImg;
    public String endhour;
    public String resultflag;
    public String date;
    public String starthour;
    public String aId;
    public String createTime;
    public String type;

}
