package com.ixtaro.tennis.sm;

/**
 * One entry of ActiveDetailSM.joinSMs. Every field is stored as a string, including age and
 * credit.
 */
public class ActiveJoinSM {
    public String username;// 用户id
    public String headImg;
    public String type;// 标签
    public String detail;// 明细
    public String nickname;// 昵称
    public String gender;//性别
    public String age; // 年龄
    public String city; // 所在地区
    public String credit;// 信用
    public String isSelect; // 是否有权限查看
}
