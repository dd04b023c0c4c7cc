/*
 * Plain record of one money entry; every field is a String starting as null.
 */
package com.ixtaro.tennis.sm;

public class MoneyRecodeSM {
	public String date ;
	public String money ;
	public String owner ;
	public String status ;
	public String cType ;
	public String remark ;
	public String  account ;
}
