/*
 * Plain public String fields; only the two reply fields default to empty strings, the others start
 * null.
 */
package com.ixtaro.tennis.sm;

public class TaCommentSM {
    public String username;
    public String nickname;
    public String level;
    public String time;
    public String content;
    public String replyContent = "";
    public String replyTime = "";
    public String headImg;
}
