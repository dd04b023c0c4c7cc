/*
 * Detail for one video plus a list of hot VideoSM entries and a list of CommentSM entries. Both
 * lists and all strings start empty except quantity, which starts as "0", so parsing it as a
 * number gives 0 before any count is set.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class VideoInfoDataSM {

    public ArrayList<VideoSM> hotVideoArray = new ArrayList<VideoSM>();
    public ArrayList<CommentSM> commentList = new ArrayList<CommentSM>();
    public String videoId = "";   //视频id
    public String videoName = "";   //视频名字
    public String url = "";   //播放路径
    public String quantity = "0";   //视频点击数量
    public String createtime = "";   //视频创建时间
    public String createuser = "";   //视频创建者id
    public String custName = "";   //视频创建者账号
    public String nickName = "";   //视频创建者昵称
    public String photo = "";   //视频创建者头像
    public String followFlag = "";//是否关注；0-未关注、1-已关注
    public String commentCount = "";   //评论数量
    public String h5URL = "";   //视频播放地址（分享）

}
