package com.ixtaro.tennis.sm;

import java.io.Serializable;

/**
 * Serializable base with no fields of its own. Each subclass fixes serialVersionUID at 1L, so
 * field changes keep the same id and must stay compatible with stored copies.
 */
public class FaXianResultParentSM implements Serializable {
    private static final long serialVersionUID = 1L;


/*
    场地

    id	场地id
    name	球馆名称
    status	球馆状态 0未认证 1已认证
    address	场馆地址
    distance	距离
    praiserate	好评率
    photo	球馆形象图

    教练(老师)

            nickname	教练昵称
    logonname	教练手机号码
    photo	教练形象图
    gender	教练性别 1-男 2-女
    praiserate	好评率
    distance	距离
    birthdate	教练出生日期
    feescale	系统抽成
    contractflag	合同状态 0-无合同 1-合同签署中 2-合同已签署
    certificated	认证状态 1-未提交认证信息 2-已提交认证 3-认证通过待签合同 4-认证被拒绝 5-认证完成
    activityaddress	教練开展活动地址

    教练课(私教课)
    createuser	发起人id
    createname	发起人昵称
    id	活动id
    name	活动名字
    upperlimit	人数上限
    photo	活动形象图
    address	地址
    startdate	开始时间(格式yyyy-MM-dd HH:mm)
    STADIUMID	教练所属场馆id
    STADIUMNAME	教练所属场馆名称
    expense	课程收费

    活动
    createuser	发起人id
    createname	发起人昵称
    id	活动id
    name	活动名字
    upperlimit	人数上限
    photo	活动形象图
    address	地址
    startdate	开始时间(格式yyyy-MM-dd HH:mm)
    enddate	结束时间(格式yyyy-MM-dd HH:mm)

    私人定制
    createname	发起人昵称
    createuser	发起人id
    id	活动id
    list	图片集合
    name	活动名字
    photo	活动形象图
    upperlimit	可加入人数
    address	地址
    startdate	开始时间(格式yyyy-MM-dd HH:mm)
    enddate	结束时间(格式yyyy-MM-dd HH:mm)
    expense	费用(单位：元)
    join	参加人数
 */
}
