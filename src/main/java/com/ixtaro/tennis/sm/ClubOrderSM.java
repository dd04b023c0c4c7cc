/*
 * Club order record of ids, payment flag, status, target, club, time, place and amounts, all
 * strings defaulting to empty.
 */
package com.ixtaro.tennis.sm;

public class ClubOrderSM {
    public String orderId="";
    public String orderUID="";
    public String payflag="";
    public String status="";
    public String targettype="";
    public String targetid="";
    public String headImg="";
    public String targetname="";
    public String clubid="";
    public String clubname="";
    public String times="";
    public String address="";
    public String expense="";
    public String deductions ="";



}
