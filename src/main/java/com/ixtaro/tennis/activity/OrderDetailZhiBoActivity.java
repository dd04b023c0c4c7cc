/*
 * Shows one order's details and lets the user cancel it or go on to pay it. onCreate reads the
 * order id from the intent, binds the views and title bar, then calls getOrderDetail. That method
 * sends a signed getOrderDetail request and, when result_code is "0", parses result_data into
 * dataSM and calls updateUI. The same fetch runs again from onRestart and after a successful
 * updateOrder, so the screen picks up server changes after returning from payment or after a
 * cancel. dataSM is the state the buttons read, and it stays null until the first successful
 * fetch.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.OrderDetailDataSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDetailZhiBoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds this activity so the anonymous dialog and HTTP callbacks can pass it where a Context
	 * is needed.
	 */
	private OrderDetailZhiBoActivity ctx;
	/**
	 * getStringExtra returns null when the extra is absent, which replaces this empty default and
	 * is then sent as the orderId.
	 */
	private String orderId = "";
	/**
	 * Replaced on every successful fetch; while it is null, updateUI changes nothing.
	 */
	private OrderDetailDataSM dataSM;
	private TextView itemTV1,itemTV2,itemTV3,itemTV4,itemTV5,itemTV6,itemTV7,itemTV8;
	private TextView submit ,tuikuan,cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_zhibo);
		ctx = this;
		orderId = getIntent().getStringExtra("orderId");
		initView();
		initTitleBar();
		getOrderDetail();
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("订单详情");
		titleBar.setLeftText("返回");
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
			}

			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean isopen) {
			}
		});
	}

	//更新UI
	private void updateUI() {
		if(dataSM!=null) {
			itemTV1.setText(dataSM.orderName);
			itemTV2.setText(dataSM.orderParentName);
			// Server values are shown as received, with only a minutes suffix or a ¥ prefix added
			// and no number formatting.
			itemTV3.setText(dataSM.quantity+"分钟");
			itemTV4.setText("¥"+dataSM.srcPrices);
			itemTV5.setText("¥"+dataSM.expense);
			// All three buttons are hidden first so a refresh after a status change leaves none of
			// them visible; only status "0" turns cancel and submit back on.
			cancel.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
			tuikuan.setVisibility(View.GONE);
			// Status codes map to labels and colours; any other value, including null, falls
			// through to the processing label.
			if("0".equals(dataSM.status)){
				itemTV6.setText("待支付");
				itemTV6.setTextColor(ContextCompat.getColor(ctx,R.color.tv_red));
				cancel.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);
			}else if("1".equals(dataSM.status)){
				itemTV6.setText("已付款");
				itemTV6.setTextColor(ContextCompat.getColor(ctx,R.color.text_green));
			}else if("2".equals(dataSM.status)){
				itemTV6.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray4));
				itemTV6.setText("已完成");
			}else if("3".equals(dataSM.status)){
				itemTV6.setText("已撤单");
				itemTV6.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray4));
			}else {
				itemTV6.setText("处理中");
				itemTV6.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray4));
			}
			itemTV7.setText(dataSM.orderUID);
			itemTV8.setText(dataSM.createTime);

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.cancel:
				UI.showOperateDialog(ctx, "温馨提示", "是否取消该订单？", "取消",
						"确定", new OperateDialogListener() {
							@Override
							public void operate() {
								// Confirming sends type "2"; the screen changes only after the
								// server answers and updateOrder reloads the detail.
								updateOrder("2");
							}

							@Override
							public void cancel() {
							}
						});
				break;
			case R.id.tuikuan:
				UI.showOperateDialog(ctx, "温馨提示", "当支付成功，由于设备问题导致直播失败，可进行退款", "取消",
						"确定", new OperateDialogListener() {
							@Override
							public void operate() {
							}

							@Override
							public void cancel() {
							}
						});
				break;
			case R.id.submit:
				// Uses the ids from the fetched dataSM, not the intent's orderId; when this
				// activity comes back to the front, onRestart fetches the detail again.
				intent = new Intent(ctx, PublicPay2Activity.class);
				intent.putExtra("orderType", "8");
				intent.putExtra("orderId", dataSM.orderId);
				intent.putExtra("orderUID", dataSM.orderUID);
				startActivity(intent);
				break;
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches on every restart, for example after returning from the payment screen, so the
		// status and buttons match the server.
		getOrderDetail();
	}

	/**
	 * Sends account, orderId, the given type and orderType "8" to confirmOrder. The server's
	 * result_msg is toasted whether or not it succeeded, and only result_code "0" triggers a
	 * reload. Unlike getOrderDetail, no loading dialog is shown.
	 */
	public void updateOrder(String type) {
		JSONObject dataObject = new JSONObject();
		dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
		dataObject.put("orderId", orderId);
		dataObject.put("type", type);
		dataObject.put("orderType", "8");
		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		// The signature covers the same serialized datas string plus the method name, so
		// dataObject must be complete before this call.
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "confirmOrder"));
		params.put("method", "confirmOrder");
		HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if ("0".equals(code)) {
						UI.showIToast(ctx, result.getString("result_msg"));
						getOrderDetail();
					} else
						UI.showIToast(ctx, result.getString("result_msg"));
				} catch (Exception e) {
					// Reached when the body is not JSON or a field read throws; the user sees a
					// generic failure toast instead of the server message.
					UI.showIToast(ctx, "获取数据失败");
					e.printStackTrace();
				}

			}
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
			}
		});
	}



	public void getOrderDetail() {
		JSONObject dataObject = new JSONObject();
		dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
		dataObject.put("orderId", orderId);
		dataObject.put("orderType", "8");
		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getOrderDetail"));
		params.put("method", "getOrderDetail");
		// Shown here and closed in onAfter, which OkGo runs once the request has finished, whether
		// it succeeded or failed.
		loadDialog.show();
		HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if ("0".equals(code)) {
						// Replaces dataSM entirely, so updateUI always redraws from the latest
						// server copy.
						dataSM = JSONUtil.parseObject(result.getString("result_data"), OrderDetailDataSM.class);
						updateUI();
					} else
						UI.showIToast(ctx, result.getString("result_msg"));
				} catch (Exception e) {
					UI.showIToast(ctx, "获取数据失败");
					e.printStackTrace();
				}

			}

			@Override
			public void onAfter(String s, Exception e) {
				loadDialog.dismiss();
				super.onAfter(s, e);
			}
		});
	}

	private void initView() {
		itemTV1 = (TextView)findViewById(R.id.itemTV1);
		itemTV2 = (TextView)findViewById(R.id.itemTV2);
		itemTV3 = (TextView)findViewById(R.id.itemTV3);
		itemTV4 = (TextView)findViewById(R.id.itemTV4);
		itemTV5 = (TextView)findViewById(R.id.itemTV5);
		itemTV6 = (TextView)findViewById(R.id.itemTV6);
		itemTV7 = (TextView)findViewById(R.id.itemTV7);
		itemTV8 = (TextView)findViewById(R.id.itemTV8);
		submit = (TextView)findViewById(R.id.submit);
		tuikuan = (TextView)findViewById(R.id.tuikuan);
		cancel = (TextView)findViewById(R.id.cancel);
		// Only these three views use this activity as their listener, and onClick tells them apart
		// by view id.
		submit.setOnClickListener(this);
		tuikuan.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
}
