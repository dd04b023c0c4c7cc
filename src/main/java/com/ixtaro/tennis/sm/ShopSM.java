/*
 * Describes one shop product with its prices, counts, photos, comments, questions and selectable
 * special variants, plus per-purchase selection state; it and both nested beans implement
 * Serializable.
 */
package com.ixtaro.tennis.sm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopSM implements Serializable {
	public String detailurl;//详细信息，有h5网页
	public String discountprice;
	public String id;
	public String name;
	public String photo;
	public String primecost;
	public String status;
	public String type;
	public String unitprice;
	public String detail;
	public String quizCount;
	public String productSellCount;
	public String commentCount;
	public String category;
	public ArrayList<PhotosListBean> photosList;
	public ArrayList<CommentSM> commentList;
	public ArrayList<CommentSM> quizList;

	public List<SpecialBean> specialArray;//特殊标签
	/**
	 * Index into specialArray; the list starts empty, so index 0 refers to an entry only once
	 * variants are added.
	 */
	public int selectSpeciaIndex = 0;//选中哪一个
	/**
	 * Starts at 1, so a fresh product represents a single item to buy.
	 */
	public int buyCount = 1;//购买数量
	/**
	 * A float that holds 0.0 until a payment amount is assigned.
	 */
	public float tempPaymoney;//实付金额

	public ShopSM() {
		detailurl = "";
		discountprice = "";
		id = "";
		name = "";
		photo = "";
		primecost = "";
		status = "";
		type = "";
		unitprice = "";
		//detail
		detail = "";
		quizCount = "";
		productSellCount = "";
		commentCount = "";
		category = "";
		photosList = new ArrayList<PhotosListBean>();
		commentList = new ArrayList<CommentSM>();
		quizList = new ArrayList<CommentSM>();

		specialArray = new ArrayList<SpecialBean>();
	}

	public static class PhotosListBean implements Serializable {
		public String id;
		public String name;
	}
	public static class SpecialBean implements Serializable {
		public String specialId = "";
		public String productId = "";
		public String flagname = "";
		public String content = "";
		public String quantity = "";
		public String primecost = "";
		public String discountprice = "";
		public String unitprice = "";
		public boolean isSelected;//是否选中
	}
}
