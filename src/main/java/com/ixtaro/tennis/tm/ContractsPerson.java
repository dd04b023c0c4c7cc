/*
 * Plain data holder with public mutable fields and no checks. The eight-argument constructor
 * copies each argument into the field of the same name, and the empty constructor leaves the
 * strings null and the ints at zero.
 */
package com.ixtaro.tennis.tm;

public class ContractsPerson {
	public String username;
	public String imgUrl;
	public String nickName;
	public String msg;
	public String updateTime;
	public String type;
	public int msgIsSuccess;
	public int isHaveNew;//是否有未读消息
	
	public ContractsPerson(){}
	
	public ContractsPerson(String username, String imgUrl, String nickName,
			String msg, String updateTime, String type, int msgIsSuccess,int isHaveNew) {
		super();
		this.username = username;
		this.imgUrl = imgUrl;
		this.nickName = nickName;
		this.msg = msg;
		this.updateTime = updateTime;
		this.type = type;
		this.msgIsSuccess = msgIsSuccess;
		this.isHaveNew = isHaveNew;
	}
}
