/*
 * Stadium price entry; minutes is an int defaulting to 0, other fields empty strings.
 */
package com.ixtaro.tennis.sm;

public class FildePriceSM {

    public String currtPrice="";
    public String deviceType="";
    public String isFree="";
    public String price="";
    public String stadiumid="";
    public String templateId="";
    public int  minutes;

}
