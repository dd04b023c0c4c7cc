/*
 * Shows one order from the user's activity and course orders as a list row. bind reads the order's
 * flag, its creator and its status to fill in the labels, the status text and the buttons.
 * Comparing the creator with the logged-in user's login_name decides three things: whether the
 * nickname is labelled as publisher or participant, whether incomeIV shows, and whether cancel is
 * offered. Taps on the info area and on the comment button start activities directly; cancel, pay
 * and confirm-deal taps go to an OrderOperateListener, which receives this view and can read the
 * order through data(). bind must run before any tap, because onClick reads the bound model.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OrderDetailActiveActivity;
import com.ixtaro.tennis.activity.OrderDetailCourseActivity;
import com.ixtaro.tennis.activity.ToCommentActivity;
import com.ixtaro.tennis.controls.listener.OrderOperateListener;
import com.ixtaro.tennis.sm.ActiveOrderSM;

/**
 * 
 * 类描述：我的活动订单
 *
 */
public class MyActiveOrderItemView extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Receives cancel, pay and confirm-deal taps; while it is null those taps do nothing.
	 */
	private OrderOperateListener listener; 
	
	/**
	 * Set only by bind and read by onClick and data(), so it stays null until the first bind.
	 */
	private ActiveOrderSM  model;
	public ImageView orderIV;
	private TextView incomeIV;
	/**
	 * Visible only for non-activity orders (flag other than "0"); bind toggles it.
	 */
	public ImageView aTypeIV;
	private TextView activeNameTV;
	private TextView orderPriceTV;
	private TextView orderStateTV;
	private TextView orderCreatePersonTV;
	private TextView orderAddressTV;
	private TextView orderConsumeTimeTV;
	
	private RelativeLayout orderInfoLayout;
	private Button cancelOrderBtn;
	private Button commentOrderBtn;
	private Button surePayOrderBtn;
	private Button sureDealOrderBtn;
	
	public MyActiveOrderItemView(Context context) {
		super(context);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ui_item_my_active_order, this);
		// Runs after inflate because findViewById only finds the children once the layout is
		// attached to this view.
		init();
	}
	
	private void init(){
		
		orderIV = (ImageView) findViewById(R.id.orderIV);
		incomeIV = (TextView) findViewById(R.id.incomeIV);
		aTypeIV = (ImageView) findViewById(R.id.aTypeIV);
		activeNameTV = (TextView) findViewById(R.id.activeNameTV);
		orderPriceTV = (TextView) findViewById(R.id.orderPriceTV);
		orderCreatePersonTV = (TextView) findViewById(R.id.orderCreatePersonTV);
		orderAddressTV = (TextView) findViewById(R.id.orderAddressTV);
		orderConsumeTimeTV = (TextView) findViewById(R.id.orderConsumeTimeTV);
		orderStateTV = (TextView) findViewById(R.id.orderStateTV);
		
		cancelOrderBtn = (Button) findViewById(R.id.cancelOrderBtn);
		commentOrderBtn = (Button) findViewById(R.id.commentOrderBtn);
		surePayOrderBtn = (Button) findViewById(R.id.surePayOrderBtn);
		sureDealOrderBtn = (Button) findViewById(R.id.sureDealOrderBtn);
		
		orderInfoLayout = (RelativeLayout) findViewById(R.id.orderInfoLayout);
		
		cancelOrderBtn.setOnClickListener(this);
		commentOrderBtn.setOnClickListener(this);
		surePayOrderBtn.setOnClickListener(this);
		sureDealOrderBtn.setOnClickListener(this);
		
		// The info area opens the matching detail screen in onClick; the four buttons share the
		// same handler and are told apart by view id.
		orderInfoLayout.setOnClickListener(this);
		
	}

	/**
	 * Casts without checking, so another type throws ClassCastException, and flag, orderCreator,
	 * status and isComment are read with equals, so a null in them throws NullPointerException.
	 */
	public void bind(Object data) {
		this.model = (ActiveOrderSM) data;
		
		// "0" selects activity wording and hides aTypeIV; every other flag value takes the course
		// wording and shows it.
		if(model.flag.equals("0")){
			aTypeIV.setVisibility(View.GONE);
			orderConsumeTimeTV.setText("活动时间：" + model.time);
			// If the order's creator is the logged-in user, the nickname is labelled as the
			// publisher, otherwise as a participant.
			if(model.orderCreator.equals(MyApplication.getInstance().getUserBean().login_name)){
				orderCreatePersonTV.setText("活动发布人："+model.nickname);
			}else{
				orderCreatePersonTV.setText("活动参与人："+model.nickname);
			}
			orderAddressTV.setText("活动地点："+model.address);
		}else{
			aTypeIV.setVisibility(View.VISIBLE);
			orderConsumeTimeTV.setText("课程时间：" + model.time);
			if(model.orderCreator.equals(MyApplication.getInstance().getUserBean().login_name)){
				orderCreatePersonTV.setText("课程发布人："+model.nickname);
			}else{
				orderCreatePersonTV.setText("课程参与人："+model.nickname);
			}
			orderAddressTV.setText("课程地点："+ model.address);
		}
		
		// incomeIV is shown exactly when the current user did not create the order.
		if(!model.orderCreator.equals(MyApplication.getInstance().getUserBean().login_name)){
			incomeIV.setVisibility(View.VISIBLE);
		}else{
			incomeIV.setVisibility(View.GONE);
		}
		
		
		activeNameTV.setText(model.acTitle);
		// money is appended after the yuan sign as it is, with no number formatting.
		orderPriceTV.setText("¥" + model.money);
		
		// Status codes: "0" unpaid offers pay, "1" paid-not-consumed offers confirm-deal, and both
		// offer cancel only to the creator; "2" completed offers comment; "3" and "4" hide every
		// button; any other code leaves the buttons and state text from the previous bind.
		if (model.status.equals("0")) {
			
			if(model.orderCreator.equals(MyApplication.getInstance().getUserBean().login_name)){
				cancelOrderBtn.setVisibility(View.VISIBLE);
			}else{
				cancelOrderBtn.setVisibility(View.GONE);
			}
			surePayOrderBtn.setVisibility(View.VISIBLE);
			sureDealOrderBtn.setVisibility(View.GONE);
			commentOrderBtn.setVisibility(View.GONE);
			
			orderStateTV.setText("未付款");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_state_text_color));
			
		} else if (model.status.equals("1")) {
			
			if(model.orderCreator.equals(MyApplication.getInstance().getUserBean().login_name)){
				cancelOrderBtn.setVisibility(View.VISIBLE);
			}else{
				cancelOrderBtn.setVisibility(View.GONE);
			}
			
			sureDealOrderBtn.setVisibility(View.VISIBLE);
			surePayOrderBtn.setVisibility(View.GONE);
			commentOrderBtn.setVisibility(View.GONE);
			
			orderStateTV.setText("已付款未消费");
			orderStateTV.setTextColor(ContextCompat.getColor(getContext(), R.color.order_ground_sure_green));
		
		} else if(model.status.equals("2")){
			
			commentOrderBtn.setVisibility(View.VISIBLE);
			cancelOrderBtn.setVisibility(View.GONE);
			surePayOrderBtn.setVisibility(View.GONE);
			sureDealOrderBtn.setVisibility(View.GONE);
			
			orderStateTV.setText("已完成");
			orderStateTV.setTextColor(ContextCompat.getColor(getContext(), R.color.order_ground_cancle));
		
			
			
			// isComment "0" shows the already-rated label on a transparent background; any other
			// value shows the rate label, but only "1" makes the tap open the comment screen.
			if(model.isComment.equals("0")){
				commentOrderBtn.setText("已评价");
				commentOrderBtn.setBackgroundResource(R.drawable.transparent);
			}else{
				commentOrderBtn.setText("评价");
				commentOrderBtn.setBackgroundResource(R.drawable.select_order_gray_backgronud);
			}
			
		
		}else if(model.status.equals("3")){
			
			commentOrderBtn.setVisibility(View.GONE);
			cancelOrderBtn.setVisibility(View.GONE);
			surePayOrderBtn.setVisibility(View.GONE);
			sureDealOrderBtn.setVisibility(View.GONE);
			
			orderStateTV.setText("已撤销");
			orderStateTV.setTextColor(ContextCompat.getColor(getContext(), R.color.order_ground_cancle));
			
		}else if(model.status.equals("4")){
			
			commentOrderBtn.setVisibility(View.GONE);
			cancelOrderBtn.setVisibility(View.GONE);
			surePayOrderBtn.setVisibility(View.GONE);
			sureDealOrderBtn.setVisibility(View.GONE);
			
			orderStateTV.setText("处理中");
			orderStateTV.setTextColor(ContextCompat.getColor(getContext(), R.color.order_state_text_color));
			
		}

	}

	/**
	 * Returns the bound order as Object, so a listener casts it back to ActiveOrderSM.
	 */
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
		
		// Uses the same flag test as bind: "0" opens the activity detail, anything else the course
		// detail. The ids are passed as strings built with ""+, so a null field arrives as "null".
		case R.id.orderInfoLayout:
			if(model.flag.equals("0")){
				Intent intent = new Intent(getContext(),OrderDetailActiveActivity.class);
				intent.putExtra("orderId", ""+model.orderId);
				intent.putExtra("orderUID", ""+model.orderUID);
				getContext().startActivity(intent);
			}else{
				Intent intent = new Intent(getContext(),OrderDetailCourseActivity.class);
				intent.putExtra("orderId", ""+model.orderId);
				intent.putExtra("orderUID", ""+model.orderUID);
				getContext().startActivity(intent);
			}
			break;
			
		// Passes this view, so the listener can get the order through data() and change the row.
		case R.id.cancelOrderBtn:
			if(listener != null){
				listener.cancelOrder(this);
			}
			break;
			
		case R.id.commentOrderBtn:
			// Only isComment "1" opens ToCommentActivity, with fromTab fixed at "0" and the
			// order's nickname, username and ids as string extras; other values ignore the tap.
			if(model.isComment.equals("1")){
				Intent intent2=new Intent(getContext(),ToCommentActivity.class);
				intent2.putExtra("fromTab", "0");
				intent2.putExtra("fromTabName", ""+model.nickname);
				intent2.putExtra("uniqueId", ""+model.username);
				intent2.putExtra("orderId", ""+model.orderId);
				intent2.putExtra("orderUID", ""+model.orderUID);
				getContext().startActivity(intent2);
				
			}
			break;
			
		case R.id.surePayOrderBtn:
			if(listener != null){
				listener.surePay(this);
			}
			break;
			
		// Confirm-deal is only visible for status "1", but the handler forwards the tap whatever
		// the status.
		case R.id.sureDealOrderBtn:
			if(listener != null){
				listener.sureDeal(this);
			}
			break;
		default:
			break;
		}
	}
}
