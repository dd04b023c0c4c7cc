package com.ixtaro.tennis.sm;

/**
 * Coach entry in GroundDetailSM.gCoachList. praiserate and ball_age are strings that start as "".
 */
public class GTrainSM {

    public String username = "";// id
    public String nickname = "";// 昵称
    public String imgUrl = "";// 图片链接
    public String praiserate = "";// 好评率

    public String ball_age = "";// 球龄
    public String description = "";// 描述

}
