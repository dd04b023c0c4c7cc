/*
 * Deprecated holder for a combined listing response: a status message and flags plus lists of
 * activities, ads, coaches, stadiums, trainings and products. Every private field has a public
 * getter and setter and nothing else; no method validates, copies or derives data. The five entity
 * lists start null until set, while productsList starts as an empty list, so callers must
 * null-check the former. The nested static classes are standalone element records with no link to
 * the outer object, so they can be created and filled independently.
 */
package com.ixtaro.tennis.sm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated so compilers warn on each use; FaXianDataSm2 in this package carries the same
 * six list names as public fields with empty defaults.
 */
@Deprecated
public class FaXianDataSm implements Serializable {

    /**
     * errmsg : 操作成功
     * isSameDevice : 0
     * isSuccess : 1
     * sharePageUrl :
     */

    private String errmsg;
    /**
     * Status flags are kept as strings, as in the sample above, so test them with equals against
     * text such as "1", not numerically.
     */
    private String isSameDevice;
    private String isSuccess;
    /**
     * Stored as given; no format or emptiness check is made.
     */
    private String sharePageUrl;
    /**
     * activityId : 188
     * address : 陕西咸阳渭城区体育场
     * book : 201711010645
     * headImg : Head/2017/10/28/1a25cac0a4b24abd8db0ccb2bf168ad8.jpg
     * limit : 20
     * money : 0
     * remark :
     * time : 2017-11-01 06:45
     * title : 邀您一起参加 网球羽毛球 比赛
     * activityType : 0
     */

    private List<ActivityListEntity> activityList;
    /**
     * headImg :
     * urllink :
     * slideshowType : 0
     * sourcetype : 0
     * targetid : 6
     */

    private List<AdsListEntity> adsList;
    /**
     * headImg :
     * nickname :
     * username :
     */

    private List<CoachListEntity> coachList;
    /**
     * headImg : Head/2017/11/4/d6514d387237471bb489220b401f0900.jpg
     * stadiumId : 632
     * stadiumName : 中联网球俱乐部
     */

    private List<StadiumListEntity> stadiumList;
    /**
     * address :  唐人街亿星广场
     * book : 2016-11-22
     * headImg : Head/2016/11/22/0785af4efe5633934941678861657f2b.jpg
     * limit : 14
     * money : 0
     * remark :
     * time : 2016-11-22 09:00
     * title : 测试赛事bug
     * trainId : 13
     * trainType : 0
     */

    private List<TrainListEntity> trainList;

    /**
     * Setters store the argument as given, with no copy and no null check, so a null argument
     * simply replaces the stored value.
     */
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setIsSameDevice(String isSameDevice) {
        this.isSameDevice = isSameDevice;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setSharePageUrl(String sharePageUrl) {
        this.sharePageUrl = sharePageUrl;
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show through getActivityList.
     */
    public void setActivityList(List<ActivityListEntity> activityList) {
        this.activityList = activityList;
    }

    public void setAdsList(List<AdsListEntity> adsList) {
        this.adsList = adsList;
    }

    public void setCoachList(List<CoachListEntity> coachList) {
        this.coachList = coachList;
    }

    public void setStadiumList(List<StadiumListEntity> stadiumList) {
        this.stadiumList = stadiumList;
    }

    public void setTrainList(List<TrainListEntity> trainList) {
        this.trainList = trainList;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getIsSameDevice() {
        return isSameDevice;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getSharePageUrl() {
        return sharePageUrl;
    }

    /**
     * Returns the stored list itself, or null if never set; adding to it changes this object's
     * contents.
     */
    public List<ActivityListEntity> getActivityList() {
        return activityList;
    }

    public List<AdsListEntity> getAdsList() {
        return adsList;
    }

    public List<CoachListEntity> getCoachList() {
        return coachList;
    }

    public List<StadiumListEntity> getStadiumList() {
        return stadiumList;
    }

    public List<TrainListEntity> getTrainList() {
        return trainList;
    }

    /**
     * Unlike the other lists this starts as an empty ArrayList, so its getter returns non-null
     * unless null is passed to the setter; its element type is the nested ProducstsListBean of
     * GroundPayResultSM.
     */
    private ArrayList<GroundPayResultSM.ProducstsListBean> productsList=new ArrayList<>();
    /**
     * Returns the live list, not a copy, so callers share it with this object.
     */
    public ArrayList<GroundPayResultSM.ProducstsListBean> getProductsList() {
        return productsList;
    }

    /**
     * Accepts null, which makes later getProductsList calls return null.
     */
    public void setProductsList(ArrayList<GroundPayResultSM.ProducstsListBean> productsList) {
        this.productsList = productsList;
    }

    /**
     * Element of trainList; every field starts as an empty string, so getters return "" rather
     * than null until a setter is given null.
     */
    public static class TrainListEntity {
        private String trainId="";
        private String trainType="";
        private String address="";
        private String book="";
        private String headImg="";
        private String limit="";
        private String money="";
        private String remark="";
        private String time="";
        private String title="";

        public String getTrainId() {
            return trainId;
        }

        public void setTrainId(String trainId) {
            this.trainId = trainId;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public String getBook() {
            return book;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getLimit() {
            return limit;
        }

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }


        /**
         * trainType accessors sit after the others but behave the same: plain read and write with
         * no checks.
         */
        public String getTrainType() {
            return trainType;
        }

        public void setTrainType(String trainType) {
            this.trainType = trainType;
        }
    }

    /**
     * Element of stadiumList; fields default to empty strings, so an unfilled entry renders as
     * blanks rather than null.
     */
    public static class StadiumListEntity {
        private String headImg="";
        private String stadiumId="";
        private String stadiumName="";

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setStadiumId(String stadiumId) {
            this.stadiumId = stadiumId;
        }

        public void setStadiumName(String stadiumName) {
            this.stadiumName = stadiumName;
        }


        public String getHeadImg() {
            return headImg;
        }

        public String getStadiumId() {
            return stadiumId;
        }

        public String getStadiumName() {
            return stadiumName;
        }
    }

    /**
     * Element of coachList; unlike the train and stadium elements its fields have no defaults and
     * read null until set.
     */
    public static class CoachListEntity {
        private String headImg;
        private String nickname;
        private String username;

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * Element of adsList; fields have no defaults, so each reads null until set, including urllink
     * declared below.
     */
    public static class AdsListEntity {
        private String headImg;
        private String slideshowType;
        private String sourcetype;
        private String targetid;



        public String getSlideshowType() {
            return slideshowType;
        }

        public void setSlideshowType(String slideshowType) {
            this.slideshowType = slideshowType;
        }

        public String getSourcetype() {
            return sourcetype;
        }

        public void setSourcetype(String sourcetype) {
            this.sourcetype = sourcetype;
        }

        public String getTargetid() {
            return targetid;
        }

        public void setTargetid(String targetid) {
            this.targetid = targetid;
        }

        /**
         * @return the headImg
         */
        public String getHeadImg() {
            return headImg;
        }

        /**
         * @param headImg the headImg to set
         */
        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        /**
         * Declared after the accessors, which Java allows; with no initializer it reads null until
         * setUrllink is called.
         */
        private String urllink;

        public String getUrllink() {
            return urllink;
        }

        public void setUrllink(String urllink) {
            this.urllink = urllink;
        }
    }

    /**
     * Element of activityList; all fields read null until set, and book and time are raw strings
     * with no parsing, though the sample above shows them in different formats.
     */
    public static class ActivityListEntity {
        private String activityId;
        private String address;
        private String book;
        private String headImg;
        private String limit;
        private String money;
        private String remark;
        private String time;
        private String title;
        //收费方式 1表活动 2表课程
        private String paytype;

        public String getPaytype() {
            return paytype;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getAddress() {
            return address;
        }

        public String getBook() {
            return book;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getLimit() {
            return limit;
        }

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        /**
         * Declared last but used by the accessors above; Java resolves fields regardless of
         * position in the class body.
         */
        private String activityType;
    }
}
