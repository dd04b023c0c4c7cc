/*
 * Field entry with id, name and live-video marker, all empty-string defaults.
 */
package com.ixtaro.tennis.sm;

public class GroundFiledSM {
    public String fieldId="";   //场地id
    public String fieldName="";//场地名称
    public String existLive="";//是否有视频

}
