package com.ixtaro.tennis.sm;

import java.util.ArrayList;

/**
 * Holds a product order's detail, consignee and logistics data, with every String starting as ""
 * and a hotProductsList of ShopSM items that the constructor creates empty.
 */
public class OrderProductSM {
	public String orderId = "";
	public String orderName = "";
    public String orderUID = "";
    public String quantity = "";
    public String selllerName = "";
    public String srcPrices = "";
    public String expense = "";
    public String sellerTelephone = "";
    public String consignerName = "";
    public String consignerMobile = "";
    public String consignerAddress= "";
    public String orderParentName = "";
    public String createTime = "";
    public String productId = "";
    public String productSellId = "";
    public String productSpecialName = "";
    public String deliveryId = "";
    public String logisticscompany = "";
    public String logisticsorderid = "";
	public String productPhoto = "";
	public String productName = "";
	/**
	 * Status is kept as free text, so comparisons depend on the exact strings listed beside it,
	 * and the empty default matches none of them.
	 */
	public String orderStatus = ""; //待付款 start, 已付款， 配货中， 已配货， 交易取消
	//待付款 start, 待发货, 配货中, 待签收, 已完成, 交易取消
	public String deliveryStatus = "";
	public String isComment = "";
    public ArrayList<ShopSM> hotProductsList;

	public OrderProductSM() {
		hotProductsList = new ArrayList<ShopSM>();
	}

}
