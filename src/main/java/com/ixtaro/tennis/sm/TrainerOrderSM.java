/*
 * Public String fields with no initializers, so every field, including totalPrice and status, is
 * null until set and holds text rather than numbers.
 */
package com.ixtaro.tennis.sm;

public class TrainerOrderSM {
    public String orderId;
    public String orderUID;
    public String orderCreator;
    public String headImg;
    public String nickname;
    public String username;
    public String rname;
    public String time;
    public String gender;
    public String age;
    public String status;
    public String totalPrice;
    public String isComment;//此订单是否已评论
    public String custReserveFlag;
}
