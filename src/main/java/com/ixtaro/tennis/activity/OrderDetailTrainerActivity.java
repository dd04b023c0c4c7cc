/*
 * Shows one coach order to the signed-in user and lets them cancel, pay, confirm or review it,
 * depending on its status. onCreate wires the views, reads orderId and orderUID from the launching
 * intent and sends a "3222" detail request. onResponseSuccess matches each reply by packet type
 * and tempPackId and posts a Message to mHandler, which builds tOrderDetailSM and calls updateUI.
 * updateUI and the click handlers branch on the same status string and on whether the login name
 * equals orderCreator, so no action works until tOrderDetailSM is loaded. Pay ("322f") and confirm
 * ("3224") replies come back through the same handler, and a confirm success or onRestart sends a
 * fresh detail request.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SureDealOrderListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.OrderDetail_TrainerSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 教练订单详情
 */
public class OrderDetailTrainerActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Filled by updateUI from tOrderDetailSM; tOrderCreateName shows rnickname while
	 * tOrderTrainerNameTV shows cnickname.
	 */
	private TextView tOrderIdTV, tOrderCreateTimeTV, tOrderMoneyTV,
			tOrderPayPersonTV, tOrderPayTimeTV, tOrderGetMoneyPersonTV,
			tOrderConsumeTimeTV, tOrderStateTV, tOrderTrainerNameTV,
			tOrderOkCodeTV, tOrderCreateName;
	private ImageView tOrderOkQRIV;
	/**
	 * tOrderOkCodeLayout holds the confirmation code and QR image and is shown only to the order
	 * creator in status "1"; payLayout holds NowPayBtn, whose label and action change with status.
	 */
	private LinearLayout tOrderOkCodeLayout, payLayout;
	private Button NowPayBtn;

	/**
	 * Taken from the launching intent; orderId keys the detail and pay requests, while this
	 * orderUID is the one the confirm request sends.
	 */
	private String orderId, orderUID;

	/**
	 * Stays null until the first successful "3222" reply of type "1"; every button handler checks
	 * it for null, so taps made before loading do nothing.
	 */
	private OrderDetail_TrainerSM tOrderDetailSM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_trainer_detail);
		initTitleBar();
		init();
		// Must follow init, because the request reads orderId, which init takes from the intent.
		getOrderDetail();
	}

	private void init() {
		tOrderTrainerNameTV = (TextView) findViewById(R.id.tOrderTrainerNameTV);
		tOrderCreateName = (TextView) findViewById(R.id.tOrderCreateName);
		tOrderConsumeTimeTV = (TextView) findViewById(R.id.tOrderConsumeTimeTV);
		tOrderIdTV = (TextView) findViewById(R.id.tOrderIdTV);
		tOrderCreateTimeTV = (TextView) findViewById(R.id.tOrderCreateTimeTV);
		tOrderMoneyTV = (TextView) findViewById(R.id.tOrderMoneyTV);
		tOrderStateTV = (TextView) findViewById(R.id.tOrderStateTV);
		tOrderGetMoneyPersonTV = (TextView) findViewById(R.id.tOrderGetMoneyPersonTV);
		tOrderPayPersonTV = (TextView) findViewById(R.id.tOrderPayPersonTV);
		tOrderPayTimeTV = (TextView) findViewById(R.id.tOrderPayTimeTV);
		tOrderOkCodeTV = (TextView) findViewById(R.id.tOrderOkCodeTV);
		tOrderOkQRIV = (ImageView) findViewById(R.id.tOrderOkQRIV);
		payLayout = (LinearLayout) findViewById(R.id.payLayout);
		NowPayBtn = (Button) findViewById(R.id.NowPayBtn);
		// Placeholder label; updateUI replaces it with the pay or confirm text once the status is
		// known.
		NowPayBtn.setText(R.string.going_pay);
		tOrderOkCodeLayout = (LinearLayout) findViewById(R.id.tOrderOkCodeLayout);
		tOrderOkQRIV.setOnClickListener(this);
		NowPayBtn.setOnClickListener(this);
		Intent intent = getIntent();
		// getStringExtra returns null when the launcher did not supply the extra.
		orderId = intent.getStringExtra("orderId");
		orderUID = intent.getStringExtra("orderUID");
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("教练订单");
		titleBar.setLeftText("返回");
		// Initial text only; updateUI resets the right action's text and visibility for each
		// status.
		titleBar.setRightText("取消订单");
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				// Acts on the last loaded state: status "0" or "1" opens cancellation with
				// orderType "1", status "2" with isComment "1" opens the review screen, and every
				// other case does nothing.
				if (tOrderDetailSM != null) {
					if (tOrderDetailSM.status.equals("0")
							|| tOrderDetailSM.status.equals("1")) {
						Intent intent = new Intent(
								OrderDetailTrainerActivity.this,
								ToCancelOrderActivity.class);
						intent.putExtra("orderId", tOrderDetailSM.orderId);
						intent.putExtra("orderUID", tOrderDetailSM.orderUID);
						intent.putExtra("orderType", "1");
						startActivity(intent);
					} else if (tOrderDetailSM.status.equals("2")
							&& tOrderDetailSM.isComment.equals("1")) {
						Intent intent = new Intent(
								OrderDetailTrainerActivity.this,
								ToCommentActivity.class);
						intent.putExtra("fromTab", "0");
						// The review targets the other party: if the login name equals username,
						// the creator's rnickname and orderCreator are passed; otherwise cnickname
						// and username are passed.
						if (MyApplication.getInstance().getUserBean().login_name
								.equals(tOrderDetailSM.username)) {
							intent.putExtra("fromTabName",
									tOrderDetailSM.rnickname);
							intent.putExtra("uniqueId",
									tOrderDetailSM.orderCreator);
						} else {
							intent.putExtra("fromTabName",
									tOrderDetailSM.cnickname);
							intent.putExtra("uniqueId", tOrderDetailSM.username);
						}
						intent.putExtra("orderId", tOrderDetailSM.orderId);
						intent.putExtra("orderUID", tOrderDetailSM.orderUID);
						startActivity(intent);
					}
				}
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

	/**
	 * Runs only from mHandler, after tOrderDetailSM has been filled, so all view updates happen on
	 * the handler's thread.
	 */
	private void updateUI() {
		tOrderTrainerNameTV.setText(tOrderDetailSM.cnickname);
		tOrderCreateName.setText(tOrderDetailSM.rnickname);
		tOrderConsumeTimeTV.setText(tOrderDetailSM.time);
		tOrderIdTV.setText(tOrderDetailSM.orderUID);
		tOrderCreateTimeTV.setText(tOrderDetailSM.createTime);
		tOrderMoneyTV.setText(tOrderDetailSM.feel + "元");

		// Each status branch sets the title action, payLayout, state text and colour, and the code
		// layout together; a status outside "0" to "4" leaves those views as they were, while the
		// shared fields above and below are still updated.
		if (tOrderDetailSM.status.equals("0")) {// 未付款
			titleBar.setRightVisibility(View.VISIBLE);
			titleBar.setRightText("取消订单");
			// Only the creator of an unpaid order sees the pay button, and onClick repeats the
			// same check before paying.
			if (MyApplication.getInstance().getUserBean().login_name
					.equals(tOrderDetailSM.orderCreator)) {
				payLayout.setVisibility(View.VISIBLE);
				NowPayBtn.setText("马上付款");
			} else {
				payLayout.setVisibility(View.GONE);
			}
			tOrderStateTV.setText("未付款");
			tOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			tOrderOkCodeLayout.setVisibility(View.GONE);
		} else if (tOrderDetailSM.status.equals("1")) {// 已付款 未消费
			if (tOrderDetailSM.orderCreator.equals(MyApplication.getInstance()
					.getUserBean().login_name)) {
				titleBar.setRightVisibility(View.VISIBLE);
				titleBar.setRightText("取消订单");
			} else {
				titleBar.setRightVisibility(View.GONE);
			}
			// Both sides see the button in status "1", but onClick gives the creator a direct
			// confirmation and the other party a scan-or-type dialog.
			payLayout.setVisibility(View.VISIBLE);
			NowPayBtn.setText("确认消费");
			tOrderStateTV.setText("已付款，未消费");
			tOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			if (MyApplication.getInstance().getUserBean().login_name
					.equals(tOrderDetailSM.orderCreator)) {
				tOrderOkCodeLayout.setVisibility(View.VISIBLE);
				ImageLoaderFactory.displayImage(this, tOrderDetailSM.QRcode,
						tOrderOkQRIV);
				tOrderOkCodeTV.setText(tOrderDetailSM.code);
			} else {
				tOrderOkCodeLayout.setVisibility(View.GONE);
			}
		} else if (tOrderDetailSM.status.equals("2")) {// 已完成
			titleBar.setRightVisibility(View.VISIBLE);
			// isComment "0" labels the action as already reviewed; right() then does nothing,
			// because it acts only on "1".
			if (tOrderDetailSM.isComment.equals("0")) {
				titleBar.setRightText("已评价");
			} else {
				titleBar.setRightText("评价");
			}
			payLayout.setVisibility(View.GONE);
			tOrderStateTV.setText("已完成");
			tOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
			tOrderOkCodeLayout.setVisibility(View.GONE);
		} else if (tOrderDetailSM.status.equals("3")) {// 已撤销
			titleBar.setRightVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			tOrderStateTV.setText("已撤销");
			tOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
			tOrderOkCodeLayout.setVisibility(View.GONE);
		} else if (tOrderDetailSM.status.equals("4")) {// 处理中
			titleBar.setRightVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			tOrderStateTV.setText("处理中");
			tOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			tOrderOkCodeLayout.setVisibility(View.GONE);
		}
		tOrderGetMoneyPersonTV.setText(tOrderDetailSM.recipient);
		tOrderPayPersonTV.setText(tOrderDetailSM.payer);
		tOrderPayTimeTV.setText(tOrderDetailSM.payTime);
	}

	@Override
	public void onResponseSuccess(IoSession session, String data) {
		super.onResponseSuccess(session, data);
		// Cleared for every reply, before any filtering, so even an ignored or unparsable packet
		// resets it.
		isContinue = false;
		try {

			// A reply that arrives while isChaoshi is set is dropped without notifying the
			// handler.
			if (isChaoshi)
				return;
			if (TextUtils.isEmpty(data))
				return;
			PacketContent _packet = PacketsUtils.parsePacket(data);
			if (_packet == null) {
				return;
			}
			// Replies are routed by packet type and accepted only when their session id equals
			// tempPackId, so a reply to an earlier request is ignored. Results reach mHandler as
			// Message codes: a positive code for success, carrying the JSON body where needed, and
			// a negative code for failure.
			if (_packet.getType().equals("3222")) {
				if (tempPackId.equals(_packet.getSessionId())) {
					// Parsing and re-stringifying normalises the code, so "000" becomes "0" and
					// passes the check below. A non-numeric code throws into the catch, and a
					// non-zero code posts nothing, so neither case shows an error.
					String answerCode = String.valueOf(Integer
							.parseInt(_packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------"
							+ answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = _packet.getRjsonObject();
						String result = rJsonObject.getString("result");
						Message msg = Message.obtain(mHandler);
						// Any result other than "0" is reported as a detail-loading failure; on
						// success, msg.obj carries the whole reply object for the handler to read.
						if (result.equals("0")) {
							msg.what = 3222;
							msg.obj = rJsonObject;
						} else {
							msg.what = -3222;
						}
						msg.sendToTarget();
					}
				}
			} else if (_packet.getType().equals("322f")) {
				if (tempPackId.equals(_packet.getSessionId())) {
					String answerCode = String.valueOf(Integer
							.parseInt(_packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------"
							+ answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = _packet.getRjsonObject();
						String isSuccess = rJsonObject.getString("isSuccess");
						Message msg = Message.obtain(mHandler);
						// On success the reply carries the payment parameters that the handler
						// forwards to PublicPayActivity.
						if (isSuccess.equals("0")) {// 获取到订单
							msg.what = 12847;
							msg.obj = rJsonObject;
						} else {
							msg.what = -12847;
						}
						msg.sendToTarget();
					}
				}
			} else if (_packet.getType().equals("3224")) {// 确认消费
				if (tempPackId.equals(_packet.getSessionId())) {
					String answerCode = String.valueOf(Integer
							.parseInt(_packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------"
							+ answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = _packet.getRjsonObject();
						Message msg = Message.obtain(mHandler);
						// Only the outcome is posted; on success the handler refetches the details
						// instead of reading this reply.
						if (rJsonObject.getString("isSuccess").equals("0")) {
							msg.what = 3224;
						} else {
							msg.what = -3224;
						}
						msg.sendToTarget();
					}
				}
			}
		} catch (Exception e) {
			// Any parse or missing-field error ends here with a stack trace and no message to the
			// handler, so the loading dialog is not dismissed by this path.
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String error) {
		// Only the flag is reset here. The handler also handles codes -202, -201, -200 and -1,
		// which this class never posts itself.
		super.onResponseFail(error);
		isContinue = false;
	}

	/**
	 * Created during activity construction, so it is bound to the main thread's looper, and
	 * handleMessage runs view updates there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog first, so success and failure both end the
			// wait.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -202:// 请求超时
				UI.showIToast(OrderDetailTrainerActivity.this, "请求超时");
				break;
			case -201:// 无网络连接
				UI.showIToast(OrderDetailTrainerActivity.this, "网络断开，请检查网络设置");
				break;
			case -200:// 无法发送请求到服务器
				UI.showIToast(OrderDetailTrainerActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -1:// 与服务器断开连接
				UI.showPointDialog(OrderDetailTrainerActivity.this, "与服务器断开连接");
				break;
			case 3222:// 获取教练详情
				JSONObject rJsonObject = (JSONObject) msg.obj;
				// Only type "1" replies fill the model; other types are ignored and show nothing.
				if (rJsonObject.getString("type").equals("1")) {
					tOrderDetailSM = new OrderDetail_TrainerSM();
					tOrderDetailSM.orderId = rJsonObject.getString("orderId");
					tOrderDetailSM.orderUID = rJsonObject.getString("orderUID");
					tOrderDetailSM.status = rJsonObject.getString("status");
					tOrderDetailSM.isComment = rJsonObject.getString("isComment");
					tOrderDetailSM.rnickname = rJsonObject.getString("rnickname");
					tOrderDetailSM.username = rJsonObject.getString("username");
					tOrderDetailSM.cnickname = rJsonObject.getString("cnickname");
					tOrderDetailSM.time = rJsonObject.getString("time");
					tOrderDetailSM.tel = rJsonObject.getString("tel");
					tOrderDetailSM.createTime = rJsonObject.getString("createTime");
					tOrderDetailSM.feel = rJsonObject.getString("feel");
					tOrderDetailSM.recipient = rJsonObject.getString("recipient");
					tOrderDetailSM.payer = rJsonObject.getString("payer");
					tOrderDetailSM.payTime = rJsonObject.getString("payTime");
					tOrderDetailSM.code = rJsonObject.getString("code");
					tOrderDetailSM.QRcode = rJsonObject.getString("QRcode");
					tOrderDetailSM.orderCreator = rJsonObject.getString("orderCreator");
					tOrderDetailSM.custReserveFlag = rJsonObject.getString("custReserveFlag");
					updateUI();
				}
				break;
			case -3222:// 获取教练详情失败
				UI.showPointDialog(OrderDetailTrainerActivity.this, "数据获取失败，请稍后重试");
				break;
			case 3224:// 确认消费
				UI.showIToast(OrderDetailTrainerActivity.this, "订单已完成");
				// Refetching after confirmation lets updateUI show the new status.
				getOrderDetail();
				break;
			case -3224:
				UI.showPointDialog(OrderDetailTrainerActivity.this, "确认消费失败，请稍后重试");
				break;
			case -12847:// 获取订单失败
				UI.showPointDialog(OrderDetailTrainerActivity.this,
						"数据获取失败，请稍后重试");
				break;
			case 12847:// 获取订单成功
				JSONObject payJsonObject = (JSONObject) msg.obj;
				String orderId = payJsonObject.getString("orderId");
				String orderUID = payJsonObject.getString("orderUID");
				String remark = payJsonObject.getString("remark");
				JSONArray colorArray = payJsonObject.getJSONArray("color");
				ArrayList<String> color = new ArrayList<String>();
				// A missing color array yields an empty list, so PublicPayActivity always receives
				// a non-null list.
				int size = colorArray == null ? 0 : colorArray.size();
				for (int i = 0; i < size; i++) {
					String colors = colorArray.getString(i);
					color.add(colors);
				}
				String orderFee = payJsonObject.getString("orderFee");
				String totalamount = payJsonObject.getString("totalamount");
				Intent intent = new Intent(OrderDetailTrainerActivity.this,
						PublicPayActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderUID", orderUID);
				intent.putExtra("orderType", "1");
				intent.putExtra("remark", remark);
				intent.putStringArrayListExtra("color", color);
				intent.putExtra("orderFee", orderFee);
				intent.putExtra("totalamount", totalamount);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.NowPayBtn:
			// The button's meaning depends on status and role. For an unpaid order, only the
			// creator can pay. For a paid order, the creator confirms directly and any other
			// viewer picks scan or code entry. Other statuses do nothing.
			if (tOrderDetailSM != null) {
				if (tOrderDetailSM.status.equals("0")) {// 未支付
					if (MyApplication.getInstance().getUserBean().login_name
							.equals(tOrderDetailSM.orderCreator)) {
						toPayOrder();
					}
				} else if (tOrderDetailSM.status.equals("1")) {// 已支付未消费
					if (MyApplication.getInstance().getUserBean().login_name
							.equals(tOrderDetailSM.orderCreator)) {
						// custReserveFlag "0" blocks the creator's confirmation; any other value
						// opens the confirm dialog.
						if (tOrderDetailSM.custReserveFlag.equals("0")) {
							UI.showPointDialog(this, "该教练还未处理您的预约，不能确认消费");
						} else {
							toSureDealOrder();
						}
					} else {
						// The non-creator confirms by scanning the creator's QR code or typing its
						// code, on separate screens. When this activity restarts, onRestart
						// reloads the status.
						UI.showSureDealOrderDialog(this,
								new SureDealOrderListener() {

									@Override
									public void scanCode() {
										Intent intent = new Intent(
												OrderDetailTrainerActivity.this,
												CaptureActivity.class);
										startActivity(intent);
									}

									@Override
									public void inputCode() {
										Intent intent = new Intent(
												OrderDetailTrainerActivity.this,
												OkCodeActivity.class);
										intent.putExtra("orderId",
												tOrderDetailSM.orderId);
										intent.putExtra("orderUID",
												tOrderDetailSM.orderUID);
										intent.putExtra("type", "1");
										startActivity(intent);
									}

								});
					}
				}
			}
			break;
		case R.id.tOrderOkQRIV:// 显示大二维码
			if (tOrderDetailSM != null) {
				// Shows the same QRcode URL that updateUI loaded into the small image.
				UI.showLargeImageDialog(this, tOrderDetailSM.QRcode);
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches whenever the activity comes back to the foreground, so changes made on the
		// cancel, pay, comment or code screens appear without manual refresh.
		getOrderDetail();
	}

	/**
	 * 获取教练订单详情
	 */
	public void getOrderDetail() {
		// Parameters are nested under "P", e.g.
		// {"P":{"username":…,"orderId":…,"type":"1","flag":""}}, and the reply returns through
		// onResponseSuccess as type "3222".
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("type", "1");
			pMap.put("flag", "");
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3222", jsonString, "0", null, null, "0",
					mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/***
	 * 去支付
	 */
	private void toPayOrder() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			// Reads tOrderDetailSM without a null check; onClick calls this only after confirming
			// it is loaded.
			pMap.put("orderUID", tOrderDetailSM.orderUID);
			pMap.put("type", "1");
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "322f", jsonString, "0", null, null, "0",
					mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/*** 确认消费**/
	private void toSureDealOrder() {
		// The request is sent only from operate(), when the user picks the confirm button;
		// cancel() is empty, so dismissing the dialog sends nothing.
		UI.showOperateDialog(OrderDetailTrainerActivity.this, "温馨提示",
				"请确认是否交易?", "取消", "确定", true, new OperateDialogListener() {

					@Override
					public void operate() {
						if (NetWorkUtils.isConnected(OrderDetailTrainerActivity.this)) {
							Map<String, Object> map = new HashMap<String, Object>();
							Map<String, Object> pMap = new HashMap<String, Object>();
							pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
							pMap.put("orderId", orderId);
							pMap.put("orderUID", orderUID);
							pMap.put("type", "1");
							// The code sent is the confirmation code from the loaded details, the
							// same one shown to the creator in tOrderOkCodeTV.
							pMap.put("code", tOrderDetailSM.code);
							map.put("P", pMap);
							String jsonString = JSON.toJSONString(map);
							publicRequest(OrderDetailTrainerActivity.this, "0", "3224", jsonString, "0", null,
									null, "0", mHandler);
						} else {
							UI.showPointDialog(OrderDetailTrainerActivity.this, "无网络连接");
						}
					}

					@Override
					public void cancel() {

					}
				});
	}

}
