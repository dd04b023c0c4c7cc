/*
 * One controllable device function: a kind from the four CONTROL_ constants, a display name, and
 * whether it can be used.
 */
package com.ixtaro.tennis.sm;

public class ControlSM {


	static public final int CONTROL_LIGHT = 0;
	static public final int CONTROL_LOCK = 1;
	static public final int CONTROL_VIDEO = 2;
	static public final int CONTROL_LUBO = 3;


	/**
	 * Stores values without checking type against the constants; desID is never set here and stays
	 * 0.
	 */
	public ControlSM(int type,String tag,boolean useable)
	{
		this.type = type;
		this.tagname = tag;
		this.useable = useable;
	}
	public int type = 0;//控制类型
	public String tagname = "";//控制名称
	public boolean useable=false;//是否可以使用 黄色点代表可控状态 
	@Deprecated
	public int desID;//开关的开 关 tag
}
