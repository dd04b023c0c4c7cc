/*
 * Shows one trainer order as a list row. Which action buttons it offers depends on the order
 * status and on whether the current user created the order. bind copies a TrainerOrderSM into the
 * views and stores it for onClick. Tapping the info area opens the order detail screen, and
 * tapping comment opens the comment screen. Cancel, pay and deal taps go to an
 * OrderOperateListener that the owner sets with setListener. The listener receives this view and
 * can read the order back through data().
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OrderDetailTrainerActivity;
import com.ixtaro.tennis.activity.ToCommentActivity;
import com.ixtaro.tennis.controls.listener.OrderOperateListener;
import com.ixtaro.tennis.sm.TrainerOrderSM;
import com.ixtaro.tennis.utils.ToolsUtils;

public class MyTrainerOrderItemView extends FrameLayout implements View.OnClickListener{
	private TextView trainerNameTV,
					 trainerAgeTV,
					 incomeIV,
					 orderPriceTV,
					 orderConsumeTimeTV,
					 orderStateTV;
	private Button 	 cancelOrderBtn,
					 commentOrderBtn,
					 surePayOrderBtn,
					 sureDealOrderBtn;
	private TrainerOrderSM model;
	public  ImageView orderIV;
	public  ImageView trainerAgeIV;
	private LinearLayout trainerAgeLayout;
	private RelativeLayout orderInfoLayout;
	/**
	 * It may be null, and then taps on cancel, pay or deal do nothing.
	 */
	private OrderOperateListener listener;

	public MyTrainerOrderItemView(Context context) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.ui_item_my_trainer_order, this);
		init();
	}

	private void init() {
		orderIV = (ImageView) this.findViewById(R.id.orderIV);
		incomeIV = (TextView) this.findViewById(R.id.incomeIV);
		trainerNameTV = (TextView) this.findViewById(R.id.trainerNameTV);
		trainerAgeLayout = (LinearLayout) findViewById(R.id.trainerAgeLayout);
		trainerAgeIV = (ImageView) findViewById(R.id.trainerAgeIV);
		trainerAgeTV = (TextView) this.findViewById(R.id.trainerAgeTV);
		orderPriceTV = (TextView) this.findViewById(R.id.orderPriceTV);
		orderConsumeTimeTV = (TextView) this.findViewById(R.id.orderConsumeTimeTV);
		orderStateTV = (TextView) this.findViewById(R.id.orderStateTV);
		cancelOrderBtn = (Button) this.findViewById(R.id.cancelOrderBtn);
		commentOrderBtn = (Button) this.findViewById(R.id.commentOrderBtn);
		surePayOrderBtn = (Button) this.findViewById(R.id.surePayOrderBtn);
		sureDealOrderBtn = (Button) this.findViewById(R.id.sureDealOrderBtn);
		orderInfoLayout = (RelativeLayout) findViewById(R.id.orderInfoLayout);
		
		cancelOrderBtn.setOnClickListener(this);
		commentOrderBtn.setOnClickListener(this);
		surePayOrderBtn.setOnClickListener(this);
		sureDealOrderBtn.setOnClickListener(this);
		orderInfoLayout.setOnClickListener(this);
	}
	
	public void bind(Object data) {
		model = (TrainerOrderSM) data;
		trainerNameTV.setText(model.nickname);
		ToolsUtils.setSex(model.gender, trainerAgeLayout, trainerAgeIV);
		trainerAgeTV.setText(model.age);
		// The income marker shows only when the order creator's login_name is not the logged-in
		// user's.
		if (!model.orderCreator.equals(MyApplication.getInstance().getUserBean().login_name)) {
			incomeIV.setVisibility(View.VISIBLE);
		} else {
			incomeIV.setVisibility(View.GONE);
		}
		orderPriceTV.setText("\u00A5"+model.totalPrice);
		orderConsumeTimeTV.setText("消费时间："+model.time);
		//先是按钮的显示与隐藏
		//状态  0：未付款  1：已付款  2：已完成  3：已撤销 4处理中
		if (model.status.equals("0")) {
			// Each branch sets every button it controls. A status outside "0"–"4" matches no
			// branch, so the buttons and state text keep whatever the previous bind left on this
			// view.
			cancelOrderBtn.setVisibility(View.VISIBLE);
			surePayOrderBtn.setVisibility(View.VISIBLE);
			sureDealOrderBtn.setVisibility(View.GONE);
			commentOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("未付款");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_state_text_color));
		} else if (model.status.equals("1")) {
			//只有订单创建者显示取消订单
			if (model.orderCreator.equals(MyApplication.getInstance().getUserBean().login_name)) {
				cancelOrderBtn.setVisibility(View.VISIBLE);
			} else  {
				cancelOrderBtn.setVisibility(View.GONE);
			}
			sureDealOrderBtn.setVisibility(View.VISIBLE);
			surePayOrderBtn.setVisibility(View.GONE);
			commentOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("已付款未消费");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_ground_sure_green));
		} else if (model.status.equals("2")) {
			commentOrderBtn.setVisibility(View.VISIBLE);
			cancelOrderBtn.setVisibility(View.GONE);
			surePayOrderBtn.setVisibility(View.GONE);
			sureDealOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("已完成");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_ground_cancle));
			// isComment "0" turns the button into a plain "已评价" label with a transparent
			// background, and any other value shows the "评价" button. onClick opens the comment
			// screen only for "1".
			if (model.isComment.equals("0")) {
				commentOrderBtn.setText("已评价");
				commentOrderBtn.setBackgroundResource(R.drawable.transparent);
			} else {
				commentOrderBtn.setBackgroundResource(R.drawable.select_order_gray_backgronud);
				commentOrderBtn.setText("评价");
			}
		} else if (model.status.equals("3")) {
			commentOrderBtn.setVisibility(View.GONE);
			cancelOrderBtn.setVisibility(View.GONE);
			surePayOrderBtn.setVisibility(View.GONE);
			sureDealOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("已撤销");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_ground_cancle));
		} else if (model.status.equals("4")) {
			commentOrderBtn.setVisibility(View.GONE);
			cancelOrderBtn.setVisibility(View.GONE);
			surePayOrderBtn.setVisibility(View.GONE);
			sureDealOrderBtn.setVisibility(View.GONE);
			orderStateTV.setText("处理中");
			orderStateTV.setTextColor(getResources().getColor(R.color.order_state_text_color));
		}
	}

	/**
	 * Lets a listener that was handed this view get the order it shows.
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
		case R.id.orderInfoLayout:
			Intent intent = new Intent(getContext(),OrderDetailTrainerActivity.class);
			// The empty-string prefix turns each id into a String extra, whatever the field's
			// type.
			intent.putExtra("orderId", "" + model.orderId);
			intent.putExtra("orderUID", "" + model.orderUID);
			getContext().startActivity(intent);
			break;
		case R.id.cancelOrderBtn:
			if (listener != null) {
				listener.cancelOrder(this);
			}
			break;
		case R.id.commentOrderBtn:
			// Only isComment "1" opens the comment screen. Taps for "0" or any other value are
			// ignored.
			if (model.isComment.equals("1")) {
				Intent commentIntent = new Intent(getContext(),ToCommentActivity.class);
				commentIntent.putExtra("fromTab", "0");
				commentIntent.putExtra("fromTabName", "" + model.nickname);
				// uniqueId carries the model's username, while fromTabName carries the nickname
				// for display.
				commentIntent.putExtra("uniqueId", "" + model.username);
				commentIntent.putExtra("orderId", "" + model.orderId);
				commentIntent.putExtra("orderUID", "" + model.orderUID);
				getContext().startActivity(commentIntent);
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
		default:
			break;
		}
	}
}
