/*
 * Video device entry for a field; index is an int defaulting to 0, other fields empty strings.
 */
package com.ixtaro.tennis.sm;

public class FildeVideoSM {

    public String filedid="";
    public String stadiumid="";
    public String devsn="";
    public String ip="";
    public String imageurl="";
    public String name="";
    public String stadiumname="";
    public String id="";
    public int index;
}
