/*
 * Public string fields describing one listed activity entry; none has a default, so unset fields
 * stay null.
 */
package com.ixtaro.tennis.sm;

public class ActiveTuijianSM {
    public String headImg;
    public String acId;
    public String address;
    public String clubtype;
    public String createName;
    public String limit;
    public String time;
    public String title;
    public String type;
    public String price;
    /**
     * aType 1 地方赛事 2 课程 3 报名教练 4 约教练
     */
    public String aType;
}
