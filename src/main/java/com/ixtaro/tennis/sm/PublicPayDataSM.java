package com.ixtaro.tennis.sm;

/**
 * Carries payment prompt data; amounts such as expense and balance are Strings starting at "".
 */
public class PublicPayDataSM {
	public String orderName = "";
	public String orderUID = "";
    public String redPackage= "";
    public String expense = "";
    public String balance = "";
    public String orderId = "";
}
