package com.ixtaro.tennis.sm;

public class PushActiveSM {
	public String acId;
    public String createName;
    public String title;
    public String time;
    public String limit;//最多参与人数
    public String book;//已经参与人数
    public String headImg;//头像
    public String address;//地址
    public String flag ;//是否是收费 0 不收 1 收费
    public String remark;//费用说明
    public String aType;
    public String money;//费用
    /**
     * The string select and the boolean isSelect are separate, and nothing here keeps them in
     * step.
     */
    public String select;//是否选中
    public boolean isSelect;
}
