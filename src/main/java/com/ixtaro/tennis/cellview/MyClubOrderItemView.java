/*
 * Shows one club order as a list row, built from a ClubOrderSM. targettype picks activity ("6"),
 * course ("7") or, for any other value, match wording and the matching detail screen, and onClick
 * repeats that three-way choice. status, together with payflag for status "0", decides the state
 * text and whether cancel and pay are shown. Those two taps go to an OrderOperateListener that
 * receives this view, and tapping the info area starts a detail activity directly.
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

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OrderClubActiveDetailActivity;
import com.ixtaro.tennis.activity.OrderClubContestDetailActivity;
import com.ixtaro.tennis.activity.OrderClubCourseDetailActivity;
import com.ixtaro.tennis.controls.listener.OrderOperateListener;
import com.ixtaro.tennis.sm.ClubOrderSM;

/**
 * 
 * 类描述：我的活动订单
 *
 */
public class MyClubOrderItemView extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Receives cancel and pay taps; while it is null those taps do nothing.
	 */
	private OrderOperateListener listener; 
	
	/**
	 * Set only when bind gets non-null data; onClick reads it without a check, so a tap needs a
	 * prior non-null bind.
	 */
	private ClubOrderSM  model;
	public ImageView orderIV;
	public ImageView aTypeIV;
	private TextView activeNameTV;
	private TextView orderPriceTV;
	private TextView orderStateTV;
	private TextView orderCreatePersonTV;
	private TextView orderAddressTV;
	private TextView orderConsumeTimeTV;
	
	private RelativeLayout orderInfoLayout;
	private Button cancelOrderBtn;
	private Button surePayOrderBtn;
	
	public MyClubOrderItemView(Context context) {
		super(context);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ui_item_my_club_order, this);
		init();
	}
	
	private void init(){
		
		orderIV = (ImageView) findViewById(R.id.orderIV);
		aTypeIV = (ImageView) findViewById(R.id.aTypeIV);
		activeNameTV = (TextView) findViewById(R.id.activeNameTV);
		orderPriceTV = (TextView) findViewById(R.id.orderPriceTV);
		orderCreatePersonTV = (TextView) findViewById(R.id.orderCreatePersonTV);
		orderAddressTV = (TextView) findViewById(R.id.orderAddressTV);
		orderConsumeTimeTV = (TextView) findViewById(R.id.orderConsumeTimeTV);
		orderStateTV = (TextView) findViewById(R.id.orderStateTV);
		
		cancelOrderBtn = (Button) findViewById(R.id.cancelOrderBtn);
		surePayOrderBtn = (Button) findViewById(R.id.surePayOrderBtn);
		
		orderInfoLayout = (RelativeLayout) findViewById(R.id.orderInfoLayout);
		
		cancelOrderBtn.setOnClickListener(this);
		surePayOrderBtn.setOnClickListener(this);
		
		orderInfoLayout.setOnClickListener(this);
		
	}

	/**
	 * A null argument changes nothing: the model, texts and buttons from the previous bind stay as
	 * they were.
	 */
	public void bind(Object data) {
		
		if(data != null){
			this.model = (ClubOrderSM) data;
			
			// "6" and "7" choose activity and course wording, with aTypeIV shown only for "7";
			// every other targettype is shown as a match.
			if(model.targettype.equals("6")){
				
				aTypeIV.setVisibility(View.GONE);
				orderConsumeTimeTV.setText("活动时间：" + model.times);
				orderCreatePersonTV.setText("俱乐部："+model.clubname);
				orderAddressTV.setText("活动地点："+ model.address);
				
			}else if(model.targettype.equals("7")){
				
				aTypeIV.setVisibility(View.VISIBLE);
				orderConsumeTimeTV.setText("课程时间：" + model.times);
				orderCreatePersonTV.setText("俱乐部："+model.clubname);
				orderAddressTV.setText("课程地点："+model.address);
				
			}else{
			
				aTypeIV.setVisibility(View.GONE);
				orderConsumeTimeTV.setText("比赛时间：" + model.times);
				orderCreatePersonTV.setText("俱乐部："+model.clubname);
				orderAddressTV.setText("比赛地点："+ model.address);
			
			}
			
			activeNameTV.setText(model.targetname);
			// expense is appended after the yuan sign as it is, with no number formatting.
			orderPriceTV.setText("¥" + model.expense);
			
			// Only status "0" looks at payflag: "1" (paying) and "2" (paid) hide both buttons, and
			// a payflag outside "0" to "2" leaves the buttons and text from the previous bind.
			if (model.status.equals("0")) {
				
				// An unpaid order shows both the cancel and the pay button.
				if("0".equals(model.payflag)){
					cancelOrderBtn.setVisibility(View.VISIBLE);
					surePayOrderBtn.setVisibility(View.VISIBLE);
					orderStateTV.setText("未付款");
					orderStateTV.setTextColor(getResources().getColor(R.color.order_state_text_color));
				}else if("1".equals(model.payflag)){
					cancelOrderBtn.setVisibility(View.GONE);
					surePayOrderBtn.setVisibility(View.GONE);
					orderStateTV.setText("付款中");
					orderStateTV.setTextColor(getResources().getColor(R.color.order_ground_cancle));
				}else if("2".equals(model.payflag)){
					cancelOrderBtn.setVisibility(View.GONE);
					surePayOrderBtn.setVisibility(View.GONE);
					orderStateTV.setText("已付款");
					orderStateTV.setTextColor(getResources().getColor(R.color.order_ground_cancle));
				}
				
			} else if (model.status.equals("1")) {
				
				// Completed, in green, with no buttons.
				cancelOrderBtn.setVisibility(View.GONE);
				surePayOrderBtn.setVisibility(View.GONE);
				orderStateTV.setText("已完成");
				orderStateTV.setTextColor(ContextCompat.getColor(getContext(), R.color.order_ground_sure_green));
			
			} else if(model.status.equals("2")){
				
				// Cancelled, with no buttons.
				cancelOrderBtn.setVisibility(View.GONE);
				surePayOrderBtn.setVisibility(View.GONE);
				orderStateTV.setText("已撤销");
				orderStateTV.setTextColor(ContextCompat.getColor(getContext(), R.color.order_ground_cancle));
				
			}else{
				// Every status other than "0", "1" and "2" is shown as processing, with no
				// buttons.
				cancelOrderBtn.setVisibility(View.GONE);
				surePayOrderBtn.setVisibility(View.GONE);
				orderStateTV.setText("处理中");
				orderStateTV.setTextColor(ContextCompat.getColor(getContext(), R.color.order_ground_cancle));
			}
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
		
		// Tells the registered views apart by id; any other id falls through to the default and
		// does nothing.
		switch (v.getId()) {
		
		case R.id.orderInfoLayout:
			// Uses the same targettype split as bind. Each branch passes orderId and orderUID as
			// strings built with ""+, so a null field arrives as "null".
			if(model.targettype.equals("6")){
				// 活动
				Intent intent = new Intent(getContext(),OrderClubActiveDetailActivity.class);
				intent.putExtra("orderId", ""+model.orderId);
				intent.putExtra("orderUID", ""+model.orderUID);
				getContext().startActivity(intent);
			}else if(model.targettype.equals("7")){
				// 课程
				Intent intent = new Intent(getContext(),OrderClubCourseDetailActivity.class);
				intent.putExtra("orderId", ""+model.orderId);
				intent.putExtra("orderUID", ""+model.orderUID);
				getContext().startActivity(intent);
			}else{
				// 比赛
				Intent intent = new Intent(getContext(),OrderClubContestDetailActivity.class);
				intent.putExtra("orderId", ""+model.orderId);
				intent.putExtra("orderUID", ""+model.orderUID);
				getContext().startActivity(intent);
			}
			
			break;
			
		// Passes this view, so the listener can get the order through data() and refresh the row.
		case R.id.cancelOrderBtn:
			if(listener != null){
				listener.cancelOrder(this);
			}
			break;
			
		// Pay is only visible for status "0" with payflag "0", but the handler forwards the tap
		// whatever the state.
		case R.id.surePayOrderBtn:
			if(listener != null){
				listener.surePay(this);
			}
			break;
			
		default:
			break;
		}
	}
}
