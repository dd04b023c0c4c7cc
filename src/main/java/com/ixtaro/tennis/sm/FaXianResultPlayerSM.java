package com.ixtaro.tennis.sm;

/**
 * Player result. Unlike the other subclasses it has no id field, only logonname and nickname.
 */
public class FaXianResultPlayerSM extends FaXianResultParentSM{
    private static final long serialVersionUID = 1L;
    public String nickname;// 昵称
    public String photo;// 头像
    public String gender;// 性别
    public String creditlevel;// 信用等级
    public String distance;// 距离
    public String description;// 个性签名
    public String logonname;// 电话号码
    public String birthdate;// 出生年月

}
