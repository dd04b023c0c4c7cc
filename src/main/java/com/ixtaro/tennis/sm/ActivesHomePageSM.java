/*
 * Groups two ActiveSM lists, each created empty rather than null, so callers can iterate them
 * before filling.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class ActivesHomePageSM {
    /**
     * 当地赛事
     */
    public ArrayList<ActiveSM> cityACList = new ArrayList<>();

    /**
     * 课程
     */
    public ArrayList<ActiveSM> courseList = new ArrayList<>();

}
