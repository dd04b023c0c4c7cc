package com.ixtaro.tennis.sm;

import java.util.ArrayList;

/**
 * Collects one seller's header details and that seller's products, split by category into separate
 * ShopSM lists.
 */
public class ShopData
{
	public String sellerName;
	public String sellerid;
	public String sellerPhoto;
	public String sellerLogo;
	public ArrayList<ShopSM> hotArray;
	public ArrayList<ShopSM> oldGoodsArray;
	
	public ArrayList<ShopSM> ballArray;//网球
	public ArrayList<ShopSM> ballLineArray;//网球线
	public ArrayList<ShopSM> batArray;//拍子
	public ArrayList<ShopSM> shoesArray;//鞋子
	public ArrayList<ShopSM> clothesArray;//衣服
	public ArrayList<ShopSM> ticketArray;//票券
	public ArrayList<ShopSM> headPhoneArray;//耳机
	public ArrayList<ShopSM> peripheralArray;//周边、赠品
	
	/**
	 * Seller strings start as "" and all ten lists start empty, so any category with no products
	 * is an empty list rather than null.
	 */
	public ShopData()
	{
		sellerName="";
		sellerid="";
		sellerPhoto="";
		sellerLogo="";
		// The assignments run in a different order from the declarations, which has no effect
		// because each one is independent.
		ballArray=new ArrayList<ShopSM>();
		ballLineArray=new ArrayList<ShopSM>();
		batArray=new ArrayList<ShopSM>();
		clothesArray=new ArrayList<ShopSM>();
		headPhoneArray=new ArrayList<ShopSM>();
		hotArray=new ArrayList<ShopSM>();
		oldGoodsArray=new ArrayList<ShopSM>();
		peripheralArray=new ArrayList<ShopSM>();
		shoesArray=new ArrayList<ShopSM>();
		ticketArray=new ArrayList<ShopSM>();
	}
}
