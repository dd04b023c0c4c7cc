/*
 * Holds a result string, an error message and a DataBean payload, and DataBean carries ids, text
 * details and four lists of nested entry beans. Every member is a plain field behind a getter and
 * setter pair that only stores or returns the reference. Inside DataBean and its nested classes,
 * each String starts as an empty string and each list as an empty ArrayList, so a new object gives
 * non-null values for them until a setter stores null. The outer three fields have no initializer
 * and stay null until set.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer wrapper: result and errmsg sit beside the data payload, and nothing in this class ties one
 * to the other.
 */
public class SmartLockGroundSM {

    /**
     * Null until setData runs, so code reaching the nested lists through getData must check it
     * first.
     */
    private DataBean data;
    /**
     * Unlike the DataBean strings, errmsg and result start null, so compare them in a null-safe
     * way.
     */
    private String errmsg;
    private String result;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Static nested class, so it needs no outer SmartLockGroundSM instance and can be built on its
     * own and attached with setData.
     */
    public static class DataBean {
        /**
         * The three int ids default to 0 when never set, which reads the same as a stored 0.
         */
        private int bookId;
        private int deviceFieldId;
        private int stadiumId;
        /**
         * The String fields here start as empty strings, so getters return "" rather than null
         * unless a setter was given null.
         */
        private String fieldBookDate = "";
        private String fieldBookMobile = "";
        private String fieldBookUserName = "";
        private String stadiumAddress = "";
        private String stadiumMobile = "";
        private String stadiumName = "";
        private String stadiumPhoto = "";
        /**
         * Kept as a String rather than a boolean; the code sets no rule on which values it holds.
         */
        private String hasOrder = "";

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public String getHasOrder() {
            return hasOrder;
        }

        /**
         * Stores the argument as given, so passing null replaces the "" default and getHasOrder
         * then returns null; the other String setters behave the same way.
         */
        public void setHasOrder(String hasOrder) {
            this.hasOrder = hasOrder;
        }

        public int getDeviceFieldId() {
            return deviceFieldId;
        }

        public void setDeviceFieldId(int deviceFieldId) {
            this.deviceFieldId = deviceFieldId;
        }

        public String getFieldBookDate() {
            return fieldBookDate;
        }

        public void setFieldBookDate(String fieldBookDate) {
            this.fieldBookDate = fieldBookDate;
        }

        public String getFieldBookMobile() {
            return fieldBookMobile;
        }

        public void setFieldBookMobile(String fieldBookMobile) {
            this.fieldBookMobile = fieldBookMobile;
        }

        public String getFieldBookUserName() {
            return fieldBookUserName;
        }

        public void setFieldBookUserName(String fieldBookUserName) {
            this.fieldBookUserName = fieldBookUserName;
        }

        public String getStadiumAddress() {
            return stadiumAddress;
        }

        public void setStadiumAddress(String stadiumAddress) {
            this.stadiumAddress = stadiumAddress;
        }

        public int getStadiumId() {
            return stadiumId;
        }

        public void setStadiumId(int stadiumId) {
            this.stadiumId = stadiumId;
        }

        public String getStadiumMobile() {
            return stadiumMobile;
        }

        public void setStadiumMobile(String stadiumMobile) {
            this.stadiumMobile = stadiumMobile;
        }

        public String getStadiumName() {
            return stadiumName;
        }

        public void setStadiumName(String stadiumName) {
            this.stadiumName = stadiumName;
        }

        public String getStadiumPhoto() {
            return stadiumPhoto;
        }

        public void setStadiumPhoto(String stadiumPhoto) {
            this.stadiumPhoto = stadiumPhoto;
        }

        /**
         * The four lists are created with the object, so each getter returns an empty, mutable
         * ArrayList on a new DataBean, even though these fields are declared after the scalar
         * accessors.
         */
        private List<CoachJsonBean> coachJson = new ArrayList<>();
        private List<CommentJsonBean> commentJson = new ArrayList<>();
        private List<FieldBookJsonBean> fieldBookJson = new ArrayList<>();
        private List<TennisPalJsonBean> tennisPalJson = new ArrayList<>();

        /**
         * Returns the stored list itself, not a copy; adding or removing items through it changes
         * this DataBean.
         */
        public List<CoachJsonBean> getCoachJson() {
            return coachJson;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * here too; null replaces the empty default.
         */
        public void setCoachJson(List<CoachJsonBean> coachJson) {
            this.coachJson = coachJson;
        }

        /**
         * Same sharing rule as getCoachJson: the returned list is the live field, not a snapshot.
         */
        public List<CommentJsonBean> getCommentJson() {
            return commentJson;
        }

        public void setCommentJson(List<CommentJsonBean> commentJson) {
            this.commentJson = commentJson;
        }

        public List<FieldBookJsonBean> getFieldBookJson() {
            return fieldBookJson;
        }

        public void setFieldBookJson(List<FieldBookJsonBean> fieldBookJson) {
            this.fieldBookJson = fieldBookJson;
        }

        public List<TennisPalJsonBean> getTennisPalJson() {
            return tennisPalJson;
        }

        public void setTennisPalJson(List<TennisPalJsonBean> tennisPalJson) {
            this.tennisPalJson = tennisPalJson;
        }


        /**
         * One entry of tennisPalJson: an int custId defaulting to 0 and three strings defaulting
         * to empty.
         */
        public static class TennisPalJsonBean {

            private int custId;
            private String custNickName = "";
            private String custLoginName = "";
            private String custPhoto = "";

            public int getCustId() {
                return custId;
            }

            public void setCustId(int custId) {
                this.custId = custId;
            }

            public String getCustNickName() {
                return custNickName;
            }

            public void setCustNickName(String custNickName) {
                this.custNickName = custNickName;
            }

            public String getCustPhoto() {
                return custPhoto;
            }

            public void setCustPhoto(String custPhoto) {
                this.custPhoto = custPhoto;
            }

            public String getCustLoginName() {
                return custLoginName;
            }

            public void setCustLoginName(String custLoginName) {
                this.custLoginName = custLoginName;
            }
        }

        /**
         * One entry of fieldBookJson holding a single string, empty by default.
         */
        public static class FieldBookJsonBean {

            private String filedInfo = "";

            public String getFiledInfo() {
                return filedInfo;
            }

            public void setFiledInfo(String filedInfo) {
                this.filedInfo = filedInfo;
            }
        }

        /**
         * One entry of commentJson; all eight fields, including commentStar and commentUserId, are
         * strings, so any numeric use needs parsing by the caller.
         */
        public static class CommentJsonBean {

            private String commentContext = "";
            private String commentStar = "";
            private String commentTime = "";
            private String commentUserId = "";
            private String commentUserNickName = "";
            private String commentUserLoginName = "";
            private String commentUserPhoto = "";
            private String commmentId = "";

            public String getCommentContext() {
                return commentContext;
            }

            public void setCommentContext(String commentContext) {
                this.commentContext = commentContext;
            }

            public String getCommentStar() {
                return commentStar;
            }

            public String getCommentUserLoginName() {
                return commentUserLoginName;
            }

            public void setCommentUserLoginName(String commentUserLoginName) {
                this.commentUserLoginName = commentUserLoginName;
            }

            public void setCommentStar(String commentStar) {
                this.commentStar = commentStar;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public String getCommentUserId() {
                return commentUserId;
            }

            public void setCommentUserId(String commentUserId) {
                this.commentUserId = commentUserId;
            }

            public String getCommentUserNickName() {
                return commentUserNickName;
            }

            /**
             * The parameter name differs from the field, but the value is stored in
             * commentUserNickName.
             */
            public void setCommentUserNickName(String commentUserNick) {
                this.commentUserNickName = commentUserNick;
            }

            public String getCommentUserPhoto() {
                return commentUserPhoto;
            }

            public void setCommentUserPhoto(String commentUserPhoto) {
                this.commentUserPhoto = commentUserPhoto;
            }

            public String getCommmentId() {
                return commmentId;
            }

            public void setCommmentId(String commmentId) {
                this.commmentId = commmentId;
            }
        }

        /**
         * One entry of coachJson: coachId is an int defaulting to 0, and the three other fields
         * are strings defaulting to empty.
         */
        public static class CoachJsonBean {

            private int coachId;
            private String coachName = "";
            private String coachPhoto = "";
            private String coachLoginName = "";

            public String getCoachLoginName() {
                return coachLoginName;
            }

            public void setCoachLoginName(String coachLoginName) {
                this.coachLoginName = coachLoginName;
            }

            public int getCoachId() {
                return coachId;
            }

            public void setCoachId(int coachId) {
                this.coachId = coachId;
            }

            public String getCoachName() {
                return coachName;
            }

            public void setCoachName(String coachName) {
                this.coachName = coachName;
            }

            public String getCoachPhoto() {
                return coachPhoto;
            }

            public void setCoachPhoto(String coachPhoto) {
                this.coachPhoto = coachPhoto;
            }
        }
    }
}
