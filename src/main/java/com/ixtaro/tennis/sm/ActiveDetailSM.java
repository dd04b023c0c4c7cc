/*
 * Holds one activity's detail for an order: order identifiers and flag, the ActiveSM itself, and
 * the joined-user and ActiveTuijianSM lists.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class ActiveDetailSM {
    /**
     * 1:历史（主动参加 被动参见）
     * 2:开启（处于报名或参加状态）
     * 3:未成功（没有满报取消）
     * 4:待评论（主动参加未评论）
     */
    public String orderType;
    public String orderId;
    public String orderUID;
    public String hasOrder;

    public ActiveSM activeSM;

    public ArrayList<ActiveJoinSM> joinSMs;
    public ArrayList<ActiveTuijianSM> tuijianSMs;
}
