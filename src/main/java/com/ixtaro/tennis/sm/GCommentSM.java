/*
 * Serializable comment entry with user, time, image, level, text and reply; empty-string defaults
 * make a missing reply read as "".
 */
package com.ixtaro.tennis.sm;

import java.io.Serializable;

public class GCommentSM implements Serializable {

    public String username = "";// 第一个用户名
    public String nickname = "";// 昵称
    public String time = "";// 时间
    public String imgUrl = "";// 图片
    public String level = "";// 级别
    public String comment = "";// 评论
    public String replyContent = "";
    public String replyTime = "";

}
