package com.ixtaro.tennis.sm;

/**
 * One course entry. sourceType holds string codes, and the listed codes are 0, 1 and 3.
 */
public class CourseSM {
    public String trainId;
    public String address; //地址
    public String trainName; //课程名称
    public String iconpath; //课程 icon
    public String expense; //价格
    public String sourceType;  //课程类型  0：地方课程 1：教练课程 3：俱乐部课程


}
