package com.ixtaro.tennis.sm;

/**
 * Plain order detail record whose fields, including quantity, expense and srcPrices, are all
 * Strings left null until assigned.
 */
public class OrderDetailDataSM {
	public String orderId;
    public String name;
    public String orderUID;
    public String quantity;
    public String expense;
    public String address;
    public String mobile;
    public String createTime;
    public String status;
   public String srcPrices;
    public String orderName;
    public String orderParentName;
}
