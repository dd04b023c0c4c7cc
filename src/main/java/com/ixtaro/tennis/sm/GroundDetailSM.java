/*
 * Full detail of one venue: identity and reservation flag, images, opening hours, services,
 * per-date counts, contact and location, coaches, comments, and nested activity and training
 * lists. Every list starts empty and every String field, here and in both nested classes, starts
 * as "", so readers get non-null values before fields are assigned; only the two ints differ.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class GroundDetailSM {

    public String StadiumID="";
    public String isReserve="";
    // 场地信息
    public String comment = "";// 评论
    /**
     * An int total kept apart from the comment text and commentList; nothing here ties it to the
     * list's size.
     */
    public int commentTotal ;// 总评论
    public ArrayList<String> gImgList = new ArrayList<>();// 场地图片
    public ArrayList<String> srcImgArray = new ArrayList<>();// 场地原图图片
    public String gName = "";// 场地名称
    /**
     * Opening and closing times are plain text with no parsing here; the two samples use different
     * separators.
     */
    public String workStartTime = "";      // 开始营业时间 "11.00"
    public String workEndTime = "";      // 闭馆时间 "22:00"
    /**
     * Defaults to 1 rather than 0, so an object never filled in carries 1 here.
     */
    public int isCollect=1;// 是否收藏

    public ArrayList<String> otherService = new ArrayList<>();// 其他服务

    /**
     * One GroundCountSM per listed date, each with its own discount markers.
     */
    public ArrayList<GroundCountSM> gLeftList = new ArrayList<>();// 场地假日列表

    public String address = "";// 地址
    public String mobile = "";
    public String description = "";// 描述

    public ArrayList<GTrainSM> gCoachList = new ArrayList<>();// 教练队列
    public ArrayList<GCommentSM> commentList = new ArrayList<>();// 评论队列

    /**
     * Coordinates are strings; parse both before any distance calculation.
     */
    public String latitude = "";// 纬度
    public String longitude = "";// 经度
    public String device = "";
    public String video = "";
    public String self = "";
    public String distance="";//对于自己的距离
    public String redPackage="";//红包余额

    /**
     * 营业时间 ： 1,2,3,4,5,6,7
     */
    public String workTime="";


    /**
     * activityList : [{"activityId":"22","activityName":"2016.11.11活动","activityPhoto":"Head/2016/10/25/16f8c106cbb00ac6d9337481edcc6c0a.png","clubName":"中网","expense":"1.00","count":"2","startdate":"2016-11-11 09:10:00"}]
     * isReserve : 1
     * trainList : [{"trainId":"9","trainName":"我有潜力2","trainPhoto":"Head/2016/10/25/a4fe18288eb7b99d6f94a1e5d8d94208.png","clubName":"中联体育中心","expense":"0.12","count":"11"}]
     * StadiumID : 7
     */


    public ArrayList<ActivityListBean> activityList = new ArrayList<>();

    public ArrayList<TrainListBean> trainList = new ArrayList<>();



    /**
     * Nested element of activityList; count and expense are strings, so compare or add them only
     * after parsing.
     */
    public static class ActivityListBean {
        /**
         * activityId : 22
         * activityName : 2016.11.11活动
         * activityPhoto : Head/2016/10/25/16f8c106cbb00ac6d9337481edcc6c0a.png
         * clubName : 中网
         * expense : 1.00
         * count : 2
         * startdate : 2016-11-11 09:10:00
         */

        public String activityId ="";
        public String activityName ="";
        public String activityPhoto ="";
        public String clubName ="";
        public String expense ="";
        /**
         * 已参加人数
         */
        public String count ="";
        public String startdate ="";
    }

    /**
     * Nested element of trainList; unlike ActivityListBean it has no startdate but adds
     * sourcetype, absent from the sample above.
     */
    public static class TrainListBean {
        /**
         * trainId : 9
         * trainName : 我有潜力2
         * trainPhoto : Head/2016/10/25/a4fe18288eb7b99d6f94a1e5d8d94208.png
         * clubName : 中联体育中心
         * expense : 0.12
         * count : 11
         */

        public String clubName ="";
        public String expense ="";
        public String trainId ="";
        public String trainName ="";
        public String trainPhoto ="";
        /**
         * 已参加人数
         */
        public String count ="";
        public String sourcetype ="";
    }
}
