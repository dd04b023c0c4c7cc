/*
 * One user row for the follow, fan and blacklist lists. Its profile fields are public strings, set
 * one by one or through the seven-argument constructor. The selection flag is private and can only
 * be changed through setIsSelect.
 */
package com.ixtaro.tennis.sm;

/**
 * 关注、粉丝、黑名单列表中的用户
 */
public class MyRelationSM {
    public String username;// 用户id
    public String headImg;
    public String nickname;// 昵称
    public String age; // 年龄
    public String gender;//性别
    public String userType;// 用户类型 0 球友 1 教练 2 微信用户
    public String city; // 所在地区
    public String credit;// 信用
    public String detail;// 明细
    public String distance;
    public int type;// 列表类型，由MyFansAdapter设置
    /**
     * Starts false, so every new row is unselected until setIsSelect(true) is called.
     */
    private boolean isSelect;

    public MyRelationSM() {
    }

    /**
     * Leaves credit, detail and distance null and type 0; callers that need them assign the public
     * fields afterwards.
     */
    public MyRelationSM(String username, String headImg, String nickname, String age, String gender,
            String userType, String city) {
        this.username = username;
        this.headImg = headImg;
        this.nickname = nickname;
        this.age = age;
        this.gender = gender;
        this.userType = userType;
        this.city = city;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
