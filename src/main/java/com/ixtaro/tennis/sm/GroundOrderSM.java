/*
 * Venue booking order record; every field, including totalPrice, is a string left null until set.
 */
package com.ixtaro.tennis.sm;

public class GroundOrderSM {
    public String orderId;
    public String orderUID;
    public String stadiumId;
    public String stadiumName;
    public String time;
    public String headImg;
    public String status;
    public String totalPrice;
    public String isComment;
    public String isActivity;
}
