/*
 * Public-field holder for the same six list names as FaXianDataSm: activities, ads, coaches,
 * products, stadiums and trainings. Each list is created empty, so it is non-null unless a caller
 * reassigns it, and every element class defaults each field to an empty string, so readers get ""
 * rather than null for missing values.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class FaXianDataSm2 {

    public ArrayList<ActivityListBean> activityList = new ArrayList<>();
    public ArrayList<AdsListBean> adsList = new ArrayList<>();
    public ArrayList<CoachListBean> coachList = new ArrayList<>();
    /**
     * Reuses the product element type nested in GroundPayResultSM, the same type FaXianDataSm uses
     * for its product list.
     */
    public ArrayList<GroundPayResultSM.ProducstsListBean> productsList = new ArrayList<>();
    public ArrayList<StadiumListBean> stadiumList = new ArrayList<>();
    public ArrayList<TrainListBean> trainList = new ArrayList<>();

    /**
     * Compared with FaXianDataSm.TrainListEntity, the single time field is replaced by a startDate
     * and endDate pair.
     */
    public static class TrainListBean {
        public String address = "";
        public String book = "";
        public String headImg = "";
        public String limit = "";
        public String money = "";
        public String remark = "";
        public String startDate = "";
        public String endDate = "";
        public String title = "";
        public String trainId = "";
        public String trainType = "";
    }

    public static class StadiumListBean {
        public String headImg = "";
        public String stadiumId = "";
        public String stadiumName = "";
    }

    public static class CoachListBean {
        public String headImg = "";
        public String nickname = "";
        public String username = "";
    }

    /**
     * Carries activityType and paytype alongside a startDate and endDate pair in place of a single
     * time string.
     */
    public static class ActivityListBean {
        public String activityId = "";
        public String activityType = "";
        public String address = "";
        public String book = "";
        public String headImg = "";
        public String limit = "";
        public String money = "";
        public String remark = "";
        public String startDate = "";
        public String endDate = "";
        public String title = "";
        public String paytype = "";

    }

    public static class AdsListBean {
        public String headImg = "";
        public String slideshowType = "";
        public String sourcetype = "";
        public String targetid = "";
        public String urllink = "";
    }
}
