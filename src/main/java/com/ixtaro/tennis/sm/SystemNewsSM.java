/*
 * Seven public String fields with no defaults, so each is null until assigned.
 */
package com.ixtaro.tennis.sm;

public class SystemNewsSM {
    public String createName;
    public String content;
    public String time;
    public String type;
    public String mID;
    public String readFlag;
    public String targetId;

}
