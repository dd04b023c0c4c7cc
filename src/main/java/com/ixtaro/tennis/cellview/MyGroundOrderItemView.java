/*
 * Shows one ground booking in a list. bind maps the order's status code to a state label, a label
 * colour and which of four action buttons are visible, and it shows a badge on activity-linked
 * orders. Clicks on the cancel, pay and confirm buttons go to an OrderOperateListener together
 * with this view, so the owner can read the order back through data(). Clicks on the comment
 * button or the info area start activities directly, passing the order's ids as string extras.
 * bind must run before any click, since onClick reads model fields.
 */
package com.ixtaro.tennis.cellview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OrderDetailGroundActivity;
import com.ixtaro.tennis.activity.ToCommentActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.OrderOperateListener;
import com.ixtaro.tennis.sm.GroundOrderSM;

public class MyGroundOrderItemView extends FrameLayout implements OnClickListener {
	private GroundOrderSM model;
	/**
	 * Optional callback; while it is null, clicks on the cancel, pay and confirm buttons do
	 * nothing.
	 */
	private OrderOperateListener listener;

	public ImageView orderIV;
	private TextView orderNameTV;
	private TextView orderPriceTV;
	private TextView orderConsumeTimeTV;
	private TextView orderStateTV;

	private Button cancelOrderBtn, commentOrderBtn, surePayOrderBtn, sureDealOrderBtn;
	private RelativeLayout orderInfoLayout;
	/** 活动订单标识 */
	private ImageView GLActiveIV;

	public MyGroundOrderItemView(Context context) {
		super(context);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ui_item_my_ground_order, this);
		init();
	}

	private void init() {
		orderIV = (ImageView) findViewById(R.id.orderIV);
		orderNameTV = (TextView) findViewById(R.id.orderNameTV);
		orderPriceTV = (TextView) findViewById(R.id.orderPriceTV);
		orderConsumeTimeTV = (TextView) findViewById(R.id.orderConsumeTimeTV);
		orderStateTV = (TextView) findViewById(R.id.orderStateTV);
		cancelOrderBtn = (Button) findViewById(R.id.cancelOrderBtn);
		commentOrderBtn = (Button) findViewById(R.id.commentOrderBtn);
		surePayOrderBtn = (Button) findViewById(R.id.surePayOrderBtn);
		sureDealOrderBtn = (Button) findViewById(R.id.sureDealOrderBtn);
		orderInfoLayout = (RelativeLayout) findViewById(R.id.orderInfoLayout);
		GLActiveIV = (ImageView) findViewById(R.id.GLActiveIV);

		cancelOrderBtn.setOnClickListener(this);
		commentOrderBtn.setOnClickListener(this);
		surePayOrderBtn.setOnClickListener(this);
		sureDealOrderBtn.setOnClickListener(this);
		orderInfoLayout.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void bind(Object data) {
		this.model = (GroundOrderSM) data;
	
		orderNameTV.setText(model.stadiumName);
		// The total is appended as-is after the currency sign, so any number formatting must
		// already be in totalPrice.
		orderPriceTV.setText("¥" + model.totalPrice);// 订单金额
		orderConsumeTimeTV.setText("预定消费时间：" + model.time);
		// Each branch sets all four buttons explicitly because the same view can be bound again
		// with another order. A status other than "0" to "4" leaves the buttons, label and colour
		// from the previous bind unchanged.
		if (model.status.equals("0")) {// 点击按钮：支付   
			cancelOrderBtn.setVisibility(View.VISIBLE);// 取消和支付按钮可见
			surePayOrderBtn.setVisibility(View.VISIBLE);
			sureDealOrderBtn.setVisibility(View.GONE);
			commentOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("未付款");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_state_text_color));
		} else if (model.status.equals("1")) {// 点击按钮：确认
			cancelOrderBtn.setVisibility(View.VISIBLE);
			sureDealOrderBtn.setVisibility(View.VISIBLE);
			surePayOrderBtn.setVisibility(View.GONE);
			commentOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("已付款未消费");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_ground_sure_green));
		} else if (model.status.equals("2")) {// 点击按钮：去评论
			commentOrderBtn.setVisibility(View.VISIBLE);
			cancelOrderBtn.setVisibility(View.GONE);
			surePayOrderBtn.setVisibility(View.GONE);
			sureDealOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("已完成");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_ground_cancle));
			// Completed orders always show the comment button. An isComment of "0" turns it into a
			// flat label on a transparent background, which matches onClick: it opens the comment
			// screen only when isComment is "1".
			if (model.isComment.equals("0")) {// 0已评价//1未评论
				commentOrderBtn.setText("已评价");
				commentOrderBtn.setBackgroundResource(R.drawable.transparent);
			} else {
				commentOrderBtn.setText("评价");
				commentOrderBtn.setBackgroundResource(R.drawable.select_order_gray_backgronud);
			}
		} else if (model.status.equals("3")) {// 点击按钮：没有
			commentOrderBtn.setVisibility(View.GONE);
			cancelOrderBtn.setVisibility(View.GONE);
			surePayOrderBtn.setVisibility(View.GONE);
			sureDealOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("已撤销");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_ground_cancle));
		} else if (model.status.equals("4")) {// 点击按钮：处理中无
			commentOrderBtn.setVisibility(View.GONE);
			cancelOrderBtn.setVisibility(View.GONE);
			surePayOrderBtn.setVisibility(View.GONE);
			sureDealOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("处理中");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_state_text_color));
		}
		// Unlike status, isActivity uses a plain else, so any value other than "0" hides the
		// badge.
		if (model.isActivity.equals("0")) {// 0 活动订单
			GLActiveIV.setVisibility(View.VISIBLE);
		} else {
			GLActiveIV.setVisibility(View.GONE);
		}
	}

	public Object data() {
		return model;
	}

	public OrderOperateListener getListener() {
		return listener;
	}

	public void setListener(OrderOperateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentOrderBtn:
			// For already-reviewed orders the tap does nothing, even though the button is visible.
			if (model.isComment.equals("1")) {
				Intent intent = new Intent(getContext(), ToCommentActivity.class);
				// Each value is prefixed with "" so that it is sent as a String whatever its field
				// type; the receiving activity must read these extras as strings.
				intent.putExtra("fromTab", "1");
				intent.putExtra("fromTabName", "" + model.stadiumName);// 场馆名字
				intent.putExtra("uniqueId", "" + model.stadiumId);// 场馆ID
				intent.putExtra("orderId", "" + model.orderId);// 订单ID
				intent.putExtra("orderUID", "" + model.orderUID);// 订单UID
				getContext().startActivity(intent);
			}

			break;
		case R.id.cancelOrderBtn:
			// An order tied to an activity cannot be cancelled here. The user gets a prompt dialog
			// instead, and the listener is not called.
			if (model.isActivity.equals("0")) { 
				UI.showPointDialog(getContext(), "请先取消相对应的活动订单");
			} else { 
				if (listener != null) {
					listener.cancelOrder(this);
				}
			}
			break;
		case R.id.surePayOrderBtn:
			if (listener != null) {
				listener.surePay(this);
			}
			break;
		case R.id.sureDealOrderBtn:
			if (listener != null) {
				listener.sureDeal(this);
			}
			break;
		// The detail screen opens with only the order id and UID, whether or not a listener is
		// set.
		case R.id.orderInfoLayout:
			Intent intent = new Intent(getContext(), OrderDetailGroundActivity.class);
			intent.putExtra("orderId", "" + model.orderId);
			intent.putExtra("orderUID", "" + model.orderUID);
			getContext().startActivity(intent);// 开启详情页面
			break;
		default:
			break;
		}
	}

}
