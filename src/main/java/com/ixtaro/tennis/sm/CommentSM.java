package com.ixtaro.tennis.sm;

import java.io.Serializable;

/**
 * Serializable comment with a reply part. photos is one string, not a list, and every field starts
 * as "".
 */
public class CommentSM implements Serializable {

    public String commentId = "";// 评论ID
    public String objectid = "";//对象id
    public String commentTime = "";// 评论时间
    public String content = "";// 评论内容
    public String orderId = "";// 订单ID
    public String photos = "";// 照片
    public String replyContent = "";// 回复内容
    public String replyTime = "";// 回复时间
    public String status = "";// 状态
    public String userId = "";// 用户id
    public String userName = "";// 用户名称
    public String userNickName = "";// 用户昵称
}
