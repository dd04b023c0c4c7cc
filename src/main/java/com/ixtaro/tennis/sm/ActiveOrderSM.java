/*
 * Mutable record of one activity order: identifiers, price, direction flag, status, title, place,
 * time, comment flag and the user and creator names, all public strings with no defaults, so unset
 * fields read null.
 */
package com.ixtaro.tennis.sm;

public class ActiveOrderSM {
    public String CreateName;
    public String acId;// “地方赛事:赛事id,俱乐部私教1对多（1对1）:活动id,教练:约教id”
    public String orderId;
    public String orderUID;
    public String money;
    public String flag;// 主动被动参加 0被动；1主动
    public String status;
    public String acTitle;
    public String address;
    public String time;
    public String isComment;
    public String headImg;
    public String orderCreator;// 订单创建人

    /**
     * 用户账号
     */
    public String username;

    /**
     * 昵称
     */
    public String nickname;
}
