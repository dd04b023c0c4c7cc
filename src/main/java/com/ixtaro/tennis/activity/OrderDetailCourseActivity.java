/*
 * Shows one course order fetched from the server and lets the user cancel, review, pay for or
 * confirm it, depending on its status. onCreate reads orderId and orderUID from the launching
 * Intent, and getOrderDetail then sends a "3222" request. The reply reaches onResponseSuccess,
 * which filters it by packet type and session id and posts a Message to mHandler; the handler
 * builds cOrderDetailSM from the JSON and calls updateUI. updateUI picks the title-bar action, the
 * button text and the visible sections from the status and from whether the logged-in user is the
 * order creator. The pay ("322f") and confirm ("3224") requests take the same path from request to
 * callback to handler, and onRestart and a successful confirm both reload the detail.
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
import com.ixtaro.tennis.sm.OrderDetail_CourseSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class OrderDetailCourseActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Parsed order from the latest "3222" reply. It is null until the first reply is handled, so
	 * every click path checks it before reading status. Each reload replaces it with a new
	 * instance.
	 */
	private OrderDetail_CourseSM cOrderDetailSM;

	private TextView cOrderNameTV, cOrderCreateNameTV, cOrderaddressTV,
			cOrderDateTV, cOrderTimeTV, cOrderCourseNumTV, cOrderLimitTV,
			cOrderJoinPersonTV, cOrderIdTV, cOrderCreateTimeTV, cOrderMoneyTV,
			cOrderStateTV, cOrderGetMoneyPersonTV, cOrderPayPersonTV;

	private TextView cOrderOkCodeTV;

	private ImageView cOrderOkQRIV;

	private Button NowPayBtn;

	private LinearLayout cOrderOkCodeLayout, payLayout;

	/**
	 * orderId and orderUID start as the launching Intent's extras; orderUID is overwritten with
	 * the server's value on each detail reply.
	 */
	private String orderId, orderUID, clubtype;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_course_detail);

		initTitleBar();

		// init must run before getOrderDetail, because init reads orderId and orderUID from the
		// Intent and the request sends them.
		init();

		getOrderDetail();
	}

	private void init() {
		cOrderNameTV = (TextView) findViewById(R.id.cOrderNameTV);
		cOrderCreateNameTV = (TextView) findViewById(R.id.cOrderCreateNameTV);
		cOrderaddressTV = (TextView) findViewById(R.id.cOrderaddressTV);
		cOrderDateTV = (TextView) findViewById(R.id.cOrderDateTV);
		cOrderTimeTV = (TextView) findViewById(R.id.cOrderTimeTV);
		cOrderCourseNumTV = (TextView) findViewById(R.id.cOrderCourseNumTV);
		cOrderLimitTV = (TextView) findViewById(R.id.cOrderLimitTV);
		cOrderJoinPersonTV = (TextView) findViewById(R.id.cOrderJoinPersonTV);
		cOrderIdTV = (TextView) findViewById(R.id.cOrderIdTV);
		cOrderCreateTimeTV = (TextView) findViewById(R.id.cOrderCreateTimeTV);
		cOrderMoneyTV = (TextView) findViewById(R.id.cOrderMoneyTV);
		cOrderStateTV = (TextView) findViewById(R.id.cOrderStateTV);
		cOrderGetMoneyPersonTV = (TextView) findViewById(R.id.cOrderGetMoneyPersonTV);
		cOrderPayPersonTV = (TextView) findViewById(R.id.cOrderPayPersonTV);

		cOrderOkCodeTV = (TextView) findViewById(R.id.cOrderOkCodeTV);

		cOrderOkQRIV = (ImageView) findViewById(R.id.cOrderOkQRIV);
		cOrderOkCodeLayout = (LinearLayout) findViewById(R.id.cOrderOkCodeLayout);
		payLayout = (LinearLayout) findViewById(R.id.payLayout);

		NowPayBtn = (Button) findViewById(R.id.NowPayBtn);
		// updateUI replaces this default label for statuses 0 and 1.
		NowPayBtn.setText(R.string.going_pay);

		cOrderOkQRIV.setOnClickListener(this);

		NowPayBtn.setOnClickListener(this);

		// getStringExtra yields null for an absent extra, and these values go unchanged into the
		// request maps.
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		orderUID = intent.getStringExtra("orderUID");
	}

	/**
	 * The right button's label and visibility set here only cover the first draw; updateUI resets
	 * them per status, and right() decides its action again from status at click time.
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("课程订单");
		titleBar.setLeftText("返回");
		titleBar.setRightText("取消订单");
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				if (cOrderDetailSM != null) {
					// Status 0 (unpaid) and status 1 (paid, not yet used) open cancellation with
					// orderType "3", the same type the pay screen receives for course orders.
					if (cOrderDetailSM.status.equals("0")
							|| cOrderDetailSM.status.equals("1")) {
						// 取消订单
						Intent intent = new Intent(
								OrderDetailCourseActivity.this,
								ToCancelOrderActivity.class);
						intent.putExtra("orderId", cOrderDetailSM.orderId);
						intent.putExtra("orderUID", cOrderDetailSM.orderUID);
						intent.putExtra("orderType", "3");
						startActivity(intent);
					} else if (cOrderDetailSM.status.equals("2")
							&& cOrderDetailSM.isComment.equals("1")) {
						// 去评价
						Intent intent = new Intent(
								OrderDetailCourseActivity.this,
								ToCommentActivity.class);
						intent.putExtra("fromTab", "0");
						// The review is offered only for status 2 with isComment "1", since
						// updateUI labels "0" as already reviewed. It targets the other party: a
						// user whose login_name matches creator reviews the participant,
						// identified by orderCreator, and anyone else reviews nickname under
						// creator.
						if (MyApplication
								.getInstance()
								.getUserBean()
								.login_name
								.equals(cOrderDetailSM.creator)) {
							intent.putExtra("fromTabName",
									cOrderDetailSM.participant);
							// 对方的UID
							intent.putExtra("uniqueId",
									cOrderDetailSM.orderCreator);
						} else {
							intent.putExtra("fromTabName",
									cOrderDetailSM.nickname);
							// 对方的UID
							intent.putExtra("uniqueId", cOrderDetailSM.creator);
						}

						intent.putExtra("orderId", cOrderDetailSM.orderId);
						intent.putExtra("orderUID", cOrderDetailSM.orderUID);
						startActivity(intent);
					}
				}
			}

			@Override
			public void left() {
				finish();

			}

			@Override
			public void center(boolean isShowMask) {

			}
		});
	}

	/**
	 * 更新界面
	 * */
	private void updateUI() {
		// Called only from the 3222 case after cOrderDetailSM is filled, so its fields are read
		// without null checks. The fee gets a yuan suffix, so a feel of "80" shows as "80元".
		cOrderNameTV.setText(cOrderDetailSM.title);
		cOrderCreateNameTV.setText(cOrderDetailSM.nickname);
		cOrderaddressTV.setText(cOrderDetailSM.address);
		cOrderDateTV.setText(cOrderDetailSM.date);
		cOrderTimeTV.setText(cOrderDetailSM.time);
		cOrderCourseNumTV.setText(cOrderDetailSM.count);
		cOrderLimitTV.setText(cOrderDetailSM.limit);
		cOrderJoinPersonTV.setText(cOrderDetailSM.participant);
		cOrderIdTV.setText(cOrderDetailSM.orderUID);
		cOrderCreateTimeTV.setText(cOrderDetailSM.createTime);
		cOrderMoneyTV.setText(cOrderDetailSM.feel + "元");

		// Each status branch sets the title-bar action, the pay row and the code row together. A
		// status outside 0 to 4 leaves all three as the previous call set them, while the text
		// fields above and below are still updated.
		if (cOrderDetailSM.status.equals("0")) {
			titleBar.setRightVisibility(View.VISIBLE);
			titleBar.setRightText("取消订单");

			// Only the creator may pay an unpaid order, matching the check in onClick.
			if (MyApplication.getInstance().getUserBean().login_name
					.equals(cOrderDetailSM.orderCreator)) {
				payLayout.setVisibility(View.VISIBLE);
				NowPayBtn.setText("马上付款");
			} else {
				payLayout.setVisibility(View.GONE);
			}

			cOrderStateTV.setText("未付款");
			cOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			cOrderOkCodeLayout.setVisibility(View.GONE);
		} else if (cOrderDetailSM.status.equals("1")) {
			titleBar.setRightVisibility(View.VISIBLE);
			titleBar.setRightText("取消订单");

			// In status 1 the button shows for everyone: onClick confirms directly for the creator
			// and offers scan or code entry to anyone else.
			payLayout.setVisibility(View.VISIBLE);
			NowPayBtn.setText("确认消费");

			cOrderStateTV.setText("已付款，未消费");
			cOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			// Only the creator sees the QR image and code; tapping the image opens it enlarged in
			// onClick.
			if (MyApplication.getInstance().getUserBean().login_name
					.equals(cOrderDetailSM.orderCreator)) {
				cOrderOkCodeLayout.setVisibility(View.VISIBLE);
				ImageLoaderFactory.displayImage(this, cOrderDetailSM.QRcode,
						cOrderOkQRIV);
				cOrderOkCodeTV.setText(cOrderDetailSM.code);
			} else {
				cOrderOkCodeLayout.setVisibility(View.GONE);
			}
		} else if (cOrderDetailSM.status.equals("2")) {
			titleBar.setRightVisibility(View.VISIBLE);
			// isComment "0" means a review exists, so the label is only informational; right()
			// acts only on "1".
			if (cOrderDetailSM.isComment.equals("0")) {
				titleBar.setRightText("已评价");
			} else {
				titleBar.setRightText("评价");
			}
			payLayout.setVisibility(View.GONE);

			cOrderStateTV.setText("已结束");
			cOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
			cOrderOkCodeLayout.setVisibility(View.GONE);
		} else if (cOrderDetailSM.status.equals("3")) {
			// Cancelled (3) and processing (4) orders offer no title-bar action.
			titleBar.setRightVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);

			cOrderStateTV.setText("已撤销");
			cOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
			cOrderOkCodeLayout.setVisibility(View.GONE);
		} else if (cOrderDetailSM.status.equals("4")) {
			titleBar.setRightVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);

			cOrderStateTV.setText("处理中");
			cOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			cOrderOkCodeLayout.setVisibility(View.GONE);
		}

		cOrderGetMoneyPersonTV.setText(cOrderDetailSM.recipient);
		cOrderPayPersonTV.setText(cOrderDetailSM.payer);
	}

	@Override
	public void onResponseSuccess(IoSession session, String responseMessage) {
		super.onResponseSuccess(session, responseMessage);

		// The flag is cleared on every response, before any filtering, including replies to other
		// packets and replies after isChaoshi is set.
		isContinue = false;

		try {
			// Once isChaoshi is set, replies are ignored without posting any message.
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(responseMessage)) {
					PacketContent _packet = PacketsUtils
							.parsePacket(responseMessage);

					if (_packet != null) {
						// 订单详情(课程)
						if (_packet.getType().equals("3222")) {
							// Only a reply whose session id equals tempPackId is handled; other
							// replies of the same type are dropped.
							if (tempPackId.equals(_packet.getSessionId())) {
								// 状态
								String answerCode = String
										.valueOf(Integer.parseInt(_packet
												.getAnswerCode()));
								System.out
										.println("------_packet.answerCode------"
												+ answerCode);

								// The round trip through Integer.parseInt normalises the answer
								// code, so "0000" compares equal to "0". A non-numeric code throws
								// and lands in the catch below, and any non-zero code posts
								// nothing to mHandler.
								if (answerCode.equals("0")) {
									JSONObject rJsonObject = _packet
											.getRjsonObject();

									String result = rJsonObject
											.getString("result");

									// Message.obtain(mHandler) targets the handler, so
									// sendToTarget moves the view work off this callback onto the
									// handler's thread. A result of "0" carries the JSON to the
									// 3222 case; anything else posts -3222.
									Message msg = Message.obtain(mHandler);
									if (result.equals("0")) {
										msg.what = 3222;
										msg.obj = rJsonObject;
									} else {
										msg.what = -3222;
									}
									msg.sendToTarget();
								}
							}
						}
						// 立即付款
						else if (_packet.getType().equals("322f")) {
							if (tempPackId.equals(_packet.getSessionId())) {
								// 状态
								String answerCode = String
										.valueOf(Integer.parseInt(_packet
												.getAnswerCode()));
								System.out
										.println("------_packet.answerCode------"
												+ answerCode);
								if (answerCode.equals("0")) {
									JSONObject rJsonObject = _packet
											.getRjsonObject();

									String isSuccess = rJsonObject
											.getString("isSuccess");

									// 12847 is the decimal value of hex 0x322f, the packet type. A
									// failure posts its negation with no payload.
									Message msg = Message.obtain(mHandler);

									if (isSuccess.equals("0")) {
										msg.what = 12847;
										msg.obj = rJsonObject;
									} else {
										msg.what = -12847;
									}
									msg.sendToTarget();
								}
							}
						}
						// 确认消费
						else if (_packet.getType().equals("3224")) {
							if (tempPackId.equals(_packet.getSessionId())) {
								// 状态
								String answerCode = String
										.valueOf(Integer.parseInt(_packet
												.getAnswerCode()));
								System.out
										.println("------_packet.answerCode------"
												+ answerCode);

								if (answerCode.equals("0")) {
									JSONObject rJsonObject = _packet
											.getRjsonObject();

									Message msg = Message.obtain(mHandler);
									// On failure the server's errormsg travels as msg.obj so the
									// handler can show it; on success obj stays null.
									if (rJsonObject.getString("isSuccess")
											.equals("0")) {
										msg.what = 3224;
									} else {
										msg.obj = rJsonObject
												.getString("errormsg");
										msg.what = -3224;
									}
									msg.sendToTarget();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions from parsing or field access are printed and swallowed, so the handler
			// gets no message for that reply.
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String msg) {
		super.onResponseFail(msg);
		// Clears the same in-flight flag that a successful response clears.
		isContinue = false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cOrderOkQRIV:
			// Opens the QR code in a zoomable dialog; updateUI shows the image only to the creator
			// in status 1.
			if (cOrderDetailSM != null) {
				// 加载可缩放的图片
				UI.showLargeImageDialog(OrderDetailCourseActivity.this,
						cOrderDetailSM.QRcode);
			}
			break;
		case R.id.NowPayBtn:
			if (cOrderDetailSM != null) {
				// The action is worked out again from status and creator at click time, mirroring
				// updateUI. Status 0 pays only for the creator, status 1 confirms directly for the
				// creator, and other users choose how to supply the code.
				if (cOrderDetailSM.status.equals("0")) {
					if (MyApplication.getInstance().getUserBean()
							.login_name.equals(cOrderDetailSM.orderCreator)) {
						// 立即付款
						toPayOrder();
					}
				} else if (cOrderDetailSM.status.equals("1")) {
					if (MyApplication.getInstance().getUserBean()
							.login_name.equals(cOrderDetailSM.orderCreator)) {
						toSureDealOrder();
					} else {
						UI.showSureDealOrderDialog(
								OrderDetailCourseActivity.this,
								new SureDealOrderListener() {

									@Override
									public void scanCode() {
										// The scanner is started without any order extras.
										Intent intent = new Intent(
												OrderDetailCourseActivity.this,
												CaptureActivity.class);
										startActivity(intent);
									}

									@Override
									public void inputCode() {
										// Manual entry passes the order ids and type "3", the
										// course-order type also used for cancellation.
										Intent intent = new Intent(
												OrderDetailCourseActivity.this,
												OkCodeActivity.class);
										intent.putExtra("orderId",
												cOrderDetailSM.orderId);
										intent.putExtra("orderUID",
												cOrderDetailSM.orderUID);
										intent.putExtra("type", "3");
										startActivity(intent);
									}
								});
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads after returning from the cancel, review, pay or code screens, so status and
		// labels reflect any change made there.
		getOrderDetail();
	}

	/**
	 * 获取详情
	 */
	public void getOrderDetail() {
		// Sends {"P":{...}} as JSON. The 3222 case builds the order only when the reply carries
		// type "2" and flag "1", and ignores any other reply.
		if (NetWorkUtils.isConnected(this)) {
			// 公共请求方法
			Map<String, Object> map = new HashMap<String, Object>();
			// 构建私有数据
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean()
					.login_name);
			pMap.put("orderId", orderId);
			// After the first reply this is the server's orderUID rather than the Intent's,
			// because the handler overwrites the field.
			pMap.put("orderUID", orderUID);
			pMap.put("type", "2");
			pMap.put("flag", "1");
			map.put("P", pMap);
			String p = JSON.toJSONString(map);
			publicRequest(this, "0", "3222", p, "0", null, null, "0",
					mHandler);
		} else
			UI.showPointDialog(this, "无网络连接");
	}

	/**
	 * 立即付款
	 */
	private void toPayOrder() {
		// Only called from onClick after cOrderDetailSM is checked non-null; the reply is handled
		// as 12847.
		if (NetWorkUtils.isConnected(this)) {
			// 公共请求方法
			Map<String, Object> map = new HashMap<String, Object>();
			// 构建私有数据
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean()
					.login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", cOrderDetailSM.orderUID);
			pMap.put("type", "1");

			map.put("P", pMap);
			String p = JSON.toJSONString(map);
			publicRequest(this, "0", "322f", p, "0", null, null, "0", mHandler);
		} else
			UI.showPointDialog(this, "无网络连接");
	}

	/**
	 * 确认消费
	 */
	private void toSureDealOrder() {
		if (NetWorkUtils.isConnected(this)) {
			// 公共请求方法
			Map<String, Object> map = new HashMap<String, Object>();
			// 构建私有数据
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean()
					.login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			pMap.put("type", "3");
			// Sends the code from the last loaded detail; a successful 3224 reply reloads the
			// order.
			pMap.put("code", cOrderDetailSM.code);

			map.put("P", pMap);
			String p = JSON.toJSONString(map);
			publicRequest(this, "0", "3224", p, "0", null, null, "0", mHandler);
		} else
			UI.showPointDialog(this, "无网络连接");
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, success or failure, first dismisses the loading dialog if it is
			// showing.
			if (loadDialog != null && loadDialog.isShowing())
				loadDialog.dismiss();

			switch (msg.what) {
			case -201:// 网络断开
				UI.showIToast(OrderDetailCourseActivity.this, "网络断开，请检查网络设置");
				break;
			case -200:// 无法连接到服务器
				UI.showIToast(OrderDetailCourseActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -202:// 请求超时
				UI.showIToast(OrderDetailCourseActivity.this, "请求超时");
				break;
			case -1:// 与服务器断开连接
				UI.showPointDialog(OrderDetailCourseActivity.this, "与服务器断开连接");
				break;
			case -3222:
				UI.showPointDialog(OrderDetailCourseActivity.this, "数据获取失败，请稍后重试");
				break;
			case 3222:
				JSONObject mJsonObject = (JSONObject) msg.obj;
				if (mJsonObject.getString("type").equals("2")) {
					String flag = mJsonObject.getString("flag");
					if (flag.equals("1")) {
						// A fresh object per reply, so no field from an earlier load carries over.
						// orderUID is also copied into the activity field used by later requests.
						cOrderDetailSM = new OrderDetail_CourseSM();
						cOrderDetailSM.orderId = mJsonObject
								.getString("orderId");
						cOrderDetailSM.orderUID = mJsonObject
								.getString("orderUID");
						orderUID = mJsonObject.getString("orderUID");
						cOrderDetailSM.status = mJsonObject.getString("status");
						cOrderDetailSM.isComment = mJsonObject
								.getString("isComment");
						cOrderDetailSM.title = mJsonObject.getString("title");
						cOrderDetailSM.creator = mJsonObject
								.getString("creator");
						cOrderDetailSM.nickname = mJsonObject
								.getString("nickname");
						cOrderDetailSM.address = mJsonObject
								.getString("address");
						cOrderDetailSM.date = mJsonObject.getString("date");
						cOrderDetailSM.time = mJsonObject.getString("time");
						cOrderDetailSM.count = mJsonObject.getString("count");
						cOrderDetailSM.limit = mJsonObject.getString("limit");
						cOrderDetailSM.participant = mJsonObject
								.getString("participant");
						cOrderDetailSM.createTime = mJsonObject
								.getString("createTime");
						cOrderDetailSM.feel = mJsonObject.getString("feel");
						cOrderDetailSM.recipient = mJsonObject
								.getString("recipient");
						cOrderDetailSM.payer = mJsonObject.getString("payer");
						cOrderDetailSM.payTime = mJsonObject
								.getString("payTime");
						cOrderDetailSM.code = mJsonObject.getString("code");
						cOrderDetailSM.QRcode = mJsonObject.getString("QRcode");

						cOrderDetailSM.orderCreator = mJsonObject
								.getString("orderCreator");

						updateUI();
					}
				}
				break;
			case -12847:
				UI.showPointDialog(OrderDetailCourseActivity.this, "数据获取失败，请稍后重试");
				break;
			case 12847:
				JSONObject sureOrderJsonObject = (JSONObject) msg.obj;
				// These locals shadow the activity's orderId and orderUID; the fields are not
				// changed here.
				String orderId = sureOrderJsonObject.getString("orderId");
				String orderUID = sureOrderJsonObject.getString("orderUID");
				String remark = sureOrderJsonObject.getString("remark");// 商品名称
				JSONArray gameDetailsJsonArray = sureOrderJsonObject
						.getJSONArray("color");

				ArrayList<String> color = new ArrayList<String>();
				// A missing color array yields an empty list rather than a null extra.
				int gameDetailsJsonArraySize = gameDetailsJsonArray == null ? 0
						: gameDetailsJsonArray.size();
				for (int j = 0; j < gameDetailsJsonArraySize; j++) {
					String str = gameDetailsJsonArray.getString(j);
					color.add(str);
				}

				String orderFee = sureOrderJsonObject.getString("orderFee");
				String totalamount = sureOrderJsonObject
						.getString("totalamount");

				Intent payIntent = new Intent(OrderDetailCourseActivity.this,
						PublicPayActivity.class);
				payIntent.putExtra("orderId", orderId);// 订单ID
				payIntent.putExtra("orderUID", orderUID);
				payIntent.putExtra("orderType", "3");
				payIntent.putExtra("remark", remark);
				payIntent.putStringArrayListExtra("color", color);
				payIntent.putExtra("orderFee", orderFee);// 商品费用
				payIntent.putExtra("totalamount", totalamount);// 总费用
				startActivity(payIntent);
				break;
			case -3224:
				Object ob = msg.obj;

				// obj is set only by the failure branch, holding the server's errormsg; when that
				// is null the generic text is shown instead.
				if (ob != null) {
					UI.showPointDialog(OrderDetailCourseActivity.this,
							msg.obj.toString());
				} else {
					UI.showPointDialog(OrderDetailCourseActivity.this,
							"确认消费失败，请稍后重试");
				}
				break;
			case 3224:
				UI.showIToast(OrderDetailCourseActivity.this, "订单已完成");
				// Reloads so the view shows whatever status the server now reports.
				getOrderDetail();
				break;

			default:
				break;
			}
		}
	};

}
