package com.ixtaro.tennis.sm;

import java.io.Serializable;

public class FaXianResultDataSM implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 用来存发现页 的Result消息
     * 消息类型
     * 1	场地
     * 2	教练（老师）
     * 3	教练课
     * 4	活动
     * 5	私人订制课
     */
    public String type;
    /**
     * position defaults to 0 and isShowRecommend defaults to false when they are not set.
     */
    public int position;//在标准类*列表中的位置
    public FaXianResultParentSM data;//返回的数据对象
    public boolean isShowRecommend=false;// 是否显示推荐 只有课程+活动会用到

}
