package com.ixtaro.tennis.sm;

/**
 * Live stream record holding flv, m3u8 and rtmp addresses for one stream.
 */
public class GroundLiveSM {

    public String createuser="";
    public String createtime="";
    public int status;
    public String flv="";
    public String m3u8="";
    /**
     * deviceindex defaults to 1, while status and timelen default to 0.
     */
    public int deviceindex=1;
    public String rtmp="";
    public int timelen;
    public String stadiumid="";
    public String id="";
    public String account="";
    public String stadiumname="";
    public String createName="";

        /*
    场地关注列表新增字段

    createName      创建。昵称
    createNickName  创建者。备注名
    createSex     创建。性别
    createLevel    创建者。等级
    logonname      创建。电话号码
    createPhoto    创建。头像
    createFans      创建。粉丝阿表
    createAddress   创建。活动地址*/
    public String createNickName="";
    public String createSex="";
    public String createLevel="";
    public String logonname="";
    public String createPhoto="";
    public String createFans="";
    public String createAddress="";
    public String followFlag=""; //0:关注 1：取消



}
