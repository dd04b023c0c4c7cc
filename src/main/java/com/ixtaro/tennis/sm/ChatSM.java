/*
 * One chat message record with sender, receiver, time and content; every field defaults to an
 * empty string.
 */
package com.ixtaro.tennis.sm;

public class ChatSM {

    public String name="";
    public String content="";// 内容
    public String sendTime="";
    public String mHeadUrl="";
    public String fromID="";
    public String toID="";
    public String peopleCount="";
    public String type="";

}
