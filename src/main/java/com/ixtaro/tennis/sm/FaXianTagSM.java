package com.ixtaro.tennis.sm;

/**
 * 发现 搜索 + 推荐 标签
 */
public class FaXianTagSM {

    /**
     * code : 1,2,3,4
     * columnname : type
     * name : 地方赛事
     * type : type
     * url :
     */

    public String code;
    /**
     * code, above, can hold several comma-separated values, as in 1,2,3,4.
     */
    public String columnname;
    public String name;
    public String type;
    public String url;
}
