/*
 * One video list item; strings default to empty, timelen and index to 0, and isSelect to false.
 */
package com.ixtaro.tennis.sm;

public class VideoSM {

    public boolean isSelect;
    public String account = "";
    public String fileurl = "";
    public String createtime = "";
    public String deviceid = "";
    public String stadiumname = "";
    public String nickName = "";
    public String name = "";
    public String quantity = "";
    public String stadiumid = "";
    public String url = "";
    public String fieldid = "";
    public String imageurl = "";
    public String id = "";
    public String createuser = "";
    public int timelen;
    public int index;	//预留添加字段，表示是正常的下一页的随机数据，还是刷新的最新数据

    public VideoSM() {

    }

    /**
     * Creates an otherwise empty item that only carries an index value; every other field keeps
     * its default.
     */
    public VideoSM(int index) {
        this.index = index;
    }
}
