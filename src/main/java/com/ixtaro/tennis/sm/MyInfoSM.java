package com.ixtaro.tennis.sm;

import java.util.ArrayList;

/**
 * Holds the signed-in user's profile, balances, counters and flags as Strings that all start as
 * "", plus two image lists created empty, so no field reads null after construction.
 */
public class MyInfoSM {
    /**
     * Amounts and counts here are Strings; Integer.parseInt or Double.parseDouble on the empty
     * default throws NumberFormatException, so parsing code must handle that case.
     */
    public String account_encash ="";//可提现金额
    public String account_total = "";//余额
    public String activities ="";
    public String age = "";
    public String appointment ="";
    public String black_list ="";
    public String canEditLevel ="";//准级是否可以编辑标示1代表级别可以修改
    public String comment ="";//个人签名
    public String commentNum ="";//评论次数
    public String constellation ="";//星座
    public String courses ="";
    public String credit_icon ="";
    public String credit_level ="";
    public String description = "";//教练描述
    public String fans ="";//粉丝
    public String focused ="";//关注
    public String gender ="";//性别
    public String ServicePhone ="";//服务电话
    public String ground_love ="";
    public String isAuth ="";//是否是教练
    public String isSign ="";//是否签到
    public String level ="";
    public String levelConfirm = "";//等级验证
    public String levelCounts = "";//等级验证
    public String login_name ="";
    public String logistics ="";//物流
    public String coachCredential = "";//教练认证
    public String messageNum = "";//消息
    public String nickname = "";
    public String openmobile = "";//公共可见
    public String order ="";//订单数
    public String qq ="";//qq号
    public String shop_car ="";//购物车数量
    public String type ="";//用户类型
    public String weibo ="";//微薄ID
    public String weixinflag ="";//微信标志
    public String zodiac ="";//属相

    /**
     * Both image lists are built at declaration, so callers can add to them without a null check.
     */
    public ArrayList<String> imgArray = new ArrayList<String>();
    public ArrayList<String> srcImgArray = new ArrayList<String>();

}
