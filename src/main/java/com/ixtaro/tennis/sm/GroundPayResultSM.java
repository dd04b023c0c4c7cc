/*
 * Holds a ground payment result: order and stadium identifiers, a red-package title, detail and
 * URL, a feel text, and two nested lists of booked fields and products.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class GroundPayResultSM
{
	public String orderId;
    public String stadiumId;
    public String sName;
    public String title;
    public ArrayList<OrderDetailBean> orderDetail;
    public String redPackageTitle;
    public String redPackageDetail;
    public String redPackageURL;
    
    public String feel;//评价
    public ArrayList<ProducstsListBean> producstsList;//商品列表
	/**
	 * Creates both lists empty, so callers can iterate or add without null checks; the String
	 * fields stay null until assigned.
	 */
	public GroundPayResultSM()
	{
		orderDetail=new ArrayList<OrderDetailBean>();
		producstsList=new ArrayList<ProducstsListBean>();
	}

	public static class OrderDetailBean
	{
	
	    public String fieldId;
	    public String site;
	    public String time;
	}
	public static class ProducstsListBean
	{
		public String id ;
		public String name;
		public String photo;
		public String primecost;
		public String type;
		public String unitprice;
		public String discountprice;
		public String detailurl;
		public String status;
		
	}
}
