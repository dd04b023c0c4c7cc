package com.ixtaro.tennis.sm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so adding or changing fields changes the
 * computed id and breaks reading older serialized copies.
 */
public class ActiveSM implements Serializable {
    public String headImg = "";// 头像
    public String book = "";// 预定开始日期
    public String activityId;// 活动ID
    public String count = "";
    /**
     * aType 任务类型 1：球馆；2：场地；3：活动。4:课程。9:赛事；11:私教
     */
    public String aType = "";
    /**
     * Unlike the fields initialised to "", these start as null and need a null check before use.
     */
    public String address;// 活动地址
    public String cityName;
    public String countyName;
    /**
     * fileds is never initialised here and stays null until it is assigned.
     */
    public List<String> fileds;//场地数
    /**
     * time 活动时间 江苏|南京市雨花区 周三 周五 7:30-8:30
     */
    public String time;
    public String title;// 活动标题
    public String money;// 价格
    public String description = "";// 活动描述
    public String limit;// 限额
    public String remark = "";
    public String tel = "";
    public String edate;// 结束时间2017-08
    public String etime;
    public String sdate;// 开始时间2017-08
    public String stime;
    public String createName;// 创建人名称
    /**
     * 是否私人订制
     */
    public String isPrivate;
    public String username;// 用户id

    /**
     * age : 0 年龄
     * city : 所在地区
     * gender : 1
     * credit : 40 信用
     * comment : 评价
     * level : 2.8 水平
     * levelConfirm : 0 是否是认证水平 0否 1是
     * isAuth : 1 是否是认证 0否 1是
     * isSign : 1是否是发起人(teamer.username == username 是发起人)
     * isIn : 1是否在战队里
     */
    public String age = "";
    public String city = "";// 所在地区
    public String gender = "";// 性别
    public String credit = "";// rep 信用
    public String comment = "";// rep 评价
    public String level = "";// rating 水平
    public String levelConfirm = "";// auth_rating 水平认证
    public String isAuth = "";// is_auth 是否实名认证
    public String isSign = "";// isSign 报名
    public String isIn = "";// isIn 进入池子
    public String flag = "";// 0内报 1外报 是否外部报名
    public String isSelected = "";// 0 未选上 1 选上是否已选
    public String mPay = "";// 0 停止支付 1 可用支付是否支付可 用
    public String select = "";// 0 未选上 1 选上 去选择运动员
    // 战队参加已有人数
    public String people = "";
    // 场地id
    public String hasFiled = "";

    public String detail = "";

    /**
     * Both image lists start empty rather than null, so callers can iterate them at once.
     */
    public List<String> imgArray = new ArrayList<>();
    public List<PhotoSM> srcImgArray = new ArrayList<>();
    /**
     * 0 男子 1女子
     */
    public String type = "";
    /**
     * 0单打 1双打
     */
    public String clubtype = "";
    /**
     * 淘汰赛 0 循环赛 1 混合赛 2
     */
    public String method = "";

    public String epId = "";

    public String startTime = "";
    public String endTime = "";
}
