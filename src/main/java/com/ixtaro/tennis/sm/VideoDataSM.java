/*
 * Holds stream addresses, anchor and venue details and a list of VideoDevices for one live video
 * entry. Every String starts empty and devices starts as an empty ArrayList, so a new object has
 * no null strings or lists; index in both classes defaults to 0.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class VideoDataSM {

    public String flv = "";   //播放直播路径
    public String m3u8 = "";   //播放直播路径
    public String rtmp = "";   //播放直播路径
    public String user_nickName = "";   //主播昵称
    public String user_img = "";   //主播头像
    public String user_id = "";   //主播id
    public String user_type = "";   //主播type
    public String followFlag = "";//是否关注；0-未关注、1-已关注
    public String stadiumName = "";   //场地名称
    public String stadiumId = "";   //场地id
    public String deviceid = "";   //视频设备id，用于SDK的直播播放
    /**
     * There is no setter, so callers add devices to this list directly and share its reference.
     */
    public ArrayList<VideoDevices> devices = new ArrayList<>();

    public int index;	//预留添加字段，表示是正常的下一页的随机数据，还是刷新的最新数据，
    public static class VideoDevices {

        public String id = "";
        public String imageurl = "";
        public String name = "";
        public String isSelect = "";
        public int index;       //预留添加字段，表示是正常的下一页的随机数据，还是刷新的最新数据，
    }

}
