/*
 * Priced booking slot for one field and time bucket, with a rule for picking the charged price.
 */
package com.ixtaro.tennis.sm;

public class AreaSM {
	public String timebucketid;
	public String fid;
	public String site;
	public String time;
	public String cheap;
	public String discounttype;
	public int isSale;
	public double price;//预销售价格
	public String memberflag = "";
	public double discountprice;//特殊时段价格
	public int totalP;
	public int currentP;
	public int parentP;

	public AreaSM(){}
	/**
	 * Argument order puts fid before timebucketid, unlike the field order; totalP, currentP,
	 * parentP and memberflag keep their defaults.
	 */
	public AreaSM(String fid, String timebucketid, String site, String time,
			double price,double discountprice ,String cheap,String discounttype, int isSale) {
		super();
		this.fid = fid;
		this.timebucketid = timebucketid;
		this.site = site;
		this.time = time;
		this.price = price;
		this.discountprice = discountprice;
		this.cheap = cheap;
		this.discounttype = discounttype;
		this.isSale = isSale;
	}
	public double getRealPrice(){
		// Exactly "0" in cheap selects discountprice, anything else including null selects price;
		// cheap "0", price 80, discountprice 60 gives 60.
		return "0".equals(cheap)?discountprice:price;
	}
}
