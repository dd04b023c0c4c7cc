/*
 * Shows one court-booking order and lets the user pay for it, cancel it, confirm its use, review
 * it or open a court lock. onCreate sends a detail request, and the network callback matches each
 * reply to the pending request id and forwards it as a Message to mHandler. mHandler builds
 * gOrderDetailSM from the reply and calls updateUI to redraw the screen. The status string ("0" to
 * "4") decides which views show and what the title bar's right button and NowPayBtn do, and a
 * positive parentid overrides that. Confirming use sends a second request whose success reloads
 * the details, as does onRestart.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.OrderDetail_GroundAreaSM;
import com.ixtaro.tennis.sm.OrderDetail_GroundSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class OrderDetailGroundActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView gName, gOrderConsumeTimeTV, gOrderIdTV, gOrderCreateTV,
			gOrderMoneyTV, gOrderStateTV, gOrderPayPersonTV, gOrderokCodeTV;
	private LinearLayout orderAreaLayout, payLayout;
	private RelativeLayout okCodeLayout;
	private Button NowPayBtn, OpenDoor;
	private View line;
	/**
	 * Both come from the launching Intent's extras; orderId goes into every request, and orderUID
	 * is what the confirm-use request sends.
	 */
	private String orderId, orderUID;
	/**
	 * Stays null until the first accepted detail reply, so the right title button and both click
	 * cases do nothing before then; each reload replaces it with a new object.
	 */
	private OrderDetail_GroundSM gOrderDetailSM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_ground_detail);
		initTitleBar();
		init();
		// init must run before this call, because it reads the orderId extra that the request
		// sends.
		getOrderDetail();
	}
	
	private void init() {
		gName = (TextView) findViewById(R.id.gName); //场馆名
		gOrderConsumeTimeTV=  (TextView) findViewById(R.id.gOrderConsumeTimeTV); //消费时间：名
		orderAreaLayout = (LinearLayout) findViewById(R.id.orderAreaLayout); //片区。。。
		gOrderIdTV = (TextView) findViewById(R.id.gOrderIdTV); //订单号
		gOrderCreateTV  =  (TextView) findViewById(R.id.gOrderCreateTV); //制定时间。。
		gOrderMoneyTV	=  (TextView) findViewById(R.id.gOrderMoneyTV); //总金额
		gOrderStateTV	=  (TextView) findViewById(R.id.gOrderStateTV); //状态
		gOrderPayPersonTV = (TextView) findViewById(R.id.gOrderPayPersonTV); // 支付人
		gOrderokCodeTV = (TextView) findViewById(R.id.gOrderokCodeTV); // 验证码
		line = findViewById(R.id.line);
		okCodeLayout = (RelativeLayout) findViewById(R.id.okCodeLayout); // 验证码
		
		payLayout = (LinearLayout) findViewById(R.id.payLayout);
		NowPayBtn = (Button) findViewById(R.id.NowPayBtn);
		OpenDoor = (Button) findViewById(R.id.OpenDoor);
		// updateUI later replaces this text for statuses "0" and "1" and when there is a parent
		// order.
		NowPayBtn.setText(R.string.sure_pay);
		
		NowPayBtn.setOnClickListener(this);
		OpenDoor.setOnClickListener(this);
		
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		orderUID = intent.getStringExtra("orderUID");
	}
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("场馆订单");
		titleBar.setLeftText("返回");
		titleBar.setRightText("取消订单");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				if (gOrderDetailSM != null) {
					if (gOrderDetailSM.status.equals("2")) { //订单完成才可评价
						if (gOrderDetailSM.isComment.equals("1")) {
							Intent intent = new Intent(
									OrderDetailGroundActivity.this, ToCommentActivity.class);
							intent.putExtra("fromTab", "1"); 
							intent.putExtra("fromTabName", gOrderDetailSM.sName);
							intent.putExtra("uniqueId", gOrderDetailSM.stadiumId);
							intent.putExtra("orderId", gOrderDetailSM.orderId);
							intent.putExtra("orderUID", gOrderDetailSM.orderUID);
							startActivity(intent);
						}
					} else if (gOrderDetailSM.status.equals("0") // 未付款 --- 可取消
							|| gOrderDetailSM.status.equals("1")) { // 已付款且未消费 ----- 可取消
						Intent intent = new Intent(
								OrderDetailGroundActivity.this,
								ToCancelOrderActivity.class);
						intent.putExtra("orderId", gOrderDetailSM.orderId);
						intent.putExtra("orderUID", gOrderDetailSM.orderUID);
						intent.putExtra("orderType", "0"); 
						startActivity(intent);
					}
				}
			}
			@Override
			public void left() {
				finish();
			}
			@Override
			public void center(boolean isCenter) {
			}
		});
	}
	/**
	 * Needs gOrderDetailSM with non-null status, and non-null isComment when status is "2". Each
	 * status branch sets only some views, so a view a branch leaves alone keeps the state it had
	 * from the layout or an earlier call.
	 */
	private void updateUI() {
		gName.setText(gOrderDetailSM.sName);
		gOrderConsumeTimeTV.setText(gOrderDetailSM.time);
		
		int areaSize = gOrderDetailSM.orderDetail.size();
		// Clears the rows from a previous load so that a reload does not add the same areas twice.
		orderAreaLayout.removeAllViews();
		if (areaSize>0) {
			for (int i = 0; i < areaSize; i++) {
				OrderDetail_GroundAreaSM orderAreaSM = gOrderDetailSM.orderDetail.get(i);
				TextView areaTV = new TextView(this);
				// Each booked area becomes one grey row of "site time".
				areaTV.setText(orderAreaSM.site+ " " +orderAreaSM.time);
				areaTV.setTextColor(getResources().getColor(R.color.gray));
				orderAreaLayout.addView(areaTV);
			}
		}
		
		// 订单号
		gOrderIdTV.setText(gOrderDetailSM.orderUID);
		// 预订时间
		gOrderCreateTV.setText(gOrderDetailSM.createTime);
		// 费用
		gOrderMoneyTV.setText(gOrderDetailSM.feel + "元");
		// 订单状态 0:未付款 1:已付款未消费 2:已完成 3:已撤销 4:处理中
		if (gOrderDetailSM.status.equals("0")) { // 未付款
			// When unpaid, NowPayBtn reads as a pay button, and clicking it opens the payment
			// screen.
			titleBar.setRightVisibility(View.VISIBLE);
			titleBar.setRightText("取消订单");
			payLayout.setVisibility(View.VISIBLE);
			NowPayBtn.setText("马上付款");
			gOrderStateTV.setText("未付款");
			gOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			okCodeLayout.setVisibility(View.GONE);
		} else if (gOrderDetailSM.status.equals("1")) { // 已付款且未消费
			titleBar.setRightVisibility(View.VISIBLE);
			titleBar.setRightText("取消订单");
			payLayout.setVisibility(View.VISIBLE);
			NowPayBtn.setText("确认消费");
			gOrderStateTV.setText("已付款，未消费");
			gOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			// Only this state shows the consume code and the lock button together with the
			// confirm-use button.
			okCodeLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			OpenDoor.setVisibility(View.VISIBLE);
			gOrderokCodeTV.setText(gOrderDetailSM.code);
		} else if (gOrderDetailSM.status.equals("2")) { 	// 已完成 
			// A value of "0" hides the right button. The "已评价" text is set but not seen; "1" shows
			// "评价", which matches the check in right().
			if (gOrderDetailSM.isComment.equals("0")) {
				titleBar.setRightVisibility(View.GONE);
				titleBar.setRightText("已评价");
			} else {
				titleBar.setRightVisibility(View.VISIBLE);
				titleBar.setRightText("评价");
			}
			OpenDoor.setVisibility(View.VISIBLE);
			payLayout.setVisibility(View.VISIBLE);
			NowPayBtn.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			gOrderStateTV.setText("已完成");
			gOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
			okCodeLayout.setVisibility(View.GONE);
		} else if (gOrderDetailSM.status.equals("3")) {// 已撤销
			// Statuses "3" and "4" hide both the pay row and the right button. A status outside
			// "0" to "4" changes none of the views in this chain.
			titleBar.setRightVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			gOrderStateTV.setText("已撤销");
			gOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
			okCodeLayout.setVisibility(View.GONE);
		} else if (gOrderDetailSM.status.equals("4")) {	// 处理中
			titleBar.setRightVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			gOrderStateTV.setText("处理中");
			gOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			okCodeLayout.setVisibility(View.GONE);
		}
		
		// 支付人
		gOrderPayPersonTV.setText(gOrderDetailSM.payer);
		
		// 有父订单时只提供下载APP入口
		if (CommonUtil.string2int(gOrderDetailSM.parentid)>0) {
			titleBar.setRightVisibility(View.GONE);
			payLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			OpenDoor.setVisibility(View.GONE);
			NowPayBtn.setVisibility(View.VISIBLE);
			NowPayBtn.setText("更多操作请下载韵动吧APP");
		}
		
		
	}
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			// Replies are dropped while isChaoshi is set or when the body is empty.
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent packet = PacketsUtils.parsePacket(obj);
				if (packet != null) {
					if (packet.getType().equals("3222")) { // 订单详情
						// Only a reply whose session id equals tempPackId, the id of the latest
						// request, is used; older replies are ignored.
						if (tempPackId.equals(packet.getSessionId())) {
							// Parsing and re-printing normalises the code, so "00" becomes "0". A
							// non-numeric code throws and is caught below. A non-zero code posts
							// no message.
							String answerCode = String.valueOf(Integer
									.parseInt(packet.getAnswerCode()));
							System.out
									.println("------_packet.answerCode------"+answerCode);
							if (answerCode.equals("0")) {
								JSONObject rJsonObject = packet.getRjsonObject();
								String result = rJsonObject.getString("result");
								Message msg = Message.obtain(mHandler);
								// result "0" posts the order JSON; any other value posts the
								// failure code, which shows a retry dialog.
								if (result.equals("0")) {
									msg.what = 3222;
									msg.obj = rJsonObject;
								} else {
									msg.what = -3222; 
								}
								msg.sendToTarget();
							}
						}
					} else if (packet.getType().equals("322f")) { // 付款
						if (tempPackId.equals(packet.getSessionId())) {
							String answerCode = String.valueOf(Integer
									.parseInt(packet.getAnswerCode()));
							System.out
									.println("------_packet.answerCode------"+answerCode);
							if (answerCode.equals("0")) {		
								JSONObject rJsonObject = packet.getRjsonObject();
								String isSuccess = rJsonObject.getString("isSuccess");
								Message msg = Message.obtain(mHandler);
								// isSuccess "0" forwards the JSON, because the handler reads
								// orderId and orderUID from it.
								if (isSuccess.equals("0")) {
									msg.what = 12847;
									msg.obj = rJsonObject;
								} else {
									msg.what = -12847;
								}
								msg.sendToTarget();
							}
						}
					} else if (packet.getType().equals("3224")) { // 订单完成
						if (tempPackId.equals(packet.getSessionId())) {
							String answerCode = String.valueOf(Integer
									.parseInt(packet.getAnswerCode()));
							System.out
									.println("------_packet.answerCode------"+answerCode);
							if (answerCode.equals("0")) {							
								JSONObject rJsonObject = packet.getRjsonObject();
								Message msg = Message.obtain(mHandler);
								String isSuccess = rJsonObject.getString("isSuccess");
								// errormsg is attached in both outcomes, but the handler only uses
								// it on failure.
								String errormsg = rJsonObject.getString("errormsg");
								msg.obj = errormsg;
								if (isSuccess.equals("0")) {
									msg.what = 3224;
								} else {
									msg.what = -3224;
								}
								msg.sendToTarget();
							}
						}
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
	/**
	 * Every message first closes the loading dialog, then its what code chooses the action. Codes
	 * -1 and -200 to -202 show connection errors.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case 3222:
				JSONObject rJsonObject = (JSONObject) msg.obj;
				// Only replies of type "0" are handled, the same type getOrderDetail asks for; any
				// other type leaves the screen as it is.
				if (rJsonObject.getString("type").equals("0")) {
					gOrderDetailSM = new OrderDetail_GroundSM();
					gOrderDetailSM.orderId = rJsonObject.getString("orderId");
					gOrderDetailSM.orderUID = rJsonObject.getString("orderUID");
					gOrderDetailSM.status = rJsonObject.getString("status");
					gOrderDetailSM.stadiumId = rJsonObject.getString("stadiumId");
					gOrderDetailSM.sName = rJsonObject.getString("sName");
					gOrderDetailSM.time = rJsonObject.getString("time");
					gOrderDetailSM.createTime = rJsonObject.getString("createTime");
					gOrderDetailSM.feel = rJsonObject.getString("feel"); // 总费用
					gOrderDetailSM.payer = rJsonObject.getString("payer");
					gOrderDetailSM.payTime = rJsonObject.getString("payTime");
					gOrderDetailSM.code = rJsonObject.getString("code"); //消费码
					gOrderDetailSM.isComment = rJsonObject.getString("isComment");
					
					gOrderDetailSM.parentid = rJsonObject.getString("parentid");
					gOrderDetailSM.androidApp = rJsonObject.getString("androidApp");
					
					JSONArray areaJsonArray = rJsonObject.getJSONArray("orderDetail");
					gOrderDetailSM.orderDetail.clear();
					// A missing orderDetail array counts as zero areas, so the list stays empty.
					int areaSize = areaJsonArray == null ? 0  : areaJsonArray.size();
					for (int i = 0; i < areaSize; i++) {
						JSONObject areaJsonObj = areaJsonArray.getJSONObject(i);
						OrderDetail_GroundAreaSM orderAreaSM = new OrderDetail_GroundAreaSM();
						orderAreaSM.site = areaJsonObj.getString("site");
						orderAreaSM.time = areaJsonObj.getString("time");
						orderAreaSM.fieldId = areaJsonObj.getString("fieldId");
						gOrderDetailSM.orderDetail.add(orderAreaSM);
					}
					updateUI();
				}
				break;
			case -3222:
				UI.showPointDialog(OrderDetailGroundActivity.this, "数据获取失败，请稍后重试");
				break;
			case 12847: // 付款
				JSONObject payJsonObject = (JSONObject) msg.obj;
				// The ids come from the reply, not from the loaded order, and orderType "9" is the
				// same value the direct pay button sends.
				String orderId = payJsonObject.getString("orderId");
				String orderUID = payJsonObject.getString("orderUID");
				Intent intent = new Intent(
						OrderDetailGroundActivity.this,
						PublicPay2Activity.class);	
				intent.putExtra("orderType", "9"); 
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderUID", orderUID);
				startActivity(intent);
				break;
			case -12847:
				UI.showPointDialog(OrderDetailGroundActivity.this, "数据获取失败，请稍后重试");
				break;
			case 3224: // 确认完成
				UI.showIToast(OrderDetailGroundActivity.this, "订单已完成");
				// Reloads the order so the screen moves to the completed state.
				getOrderDetail();
				break;
			case -3224:
				// Falls back to a generic message when the server gave no errormsg or an empty
				// one.
				if (msg.obj == null || msg.obj.toString().isEmpty()) {
					UI.showPointDialog(OrderDetailGroundActivity.this, "确认消费失败，请稍后重试");
				}else{
					UI.showPointDialog(OrderDetailGroundActivity.this, msg.obj.toString());
				}
				
				break;
			case -1: 
				UI.showPointDialog(OrderDetailGroundActivity.this, "与服务器断开连接");
				break;
			case -200:
				UI.showIToast(OrderDetailGroundActivity.this,
						"无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(OrderDetailGroundActivity.this,
						"网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(OrderDetailGroundActivity.this, "请求超时");
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.OpenDoor:
			if (gOrderDetailSM != null) {
				
				// Maps site name to fieldId. A repeated site keeps only its last fieldId: areas
				// A(f1), B(f2), A(f3) give {A=f3, B=f2}, so two choices. HashMap order is not the
				// order the areas were listed in.
				final Map<String, String> map = new HashMap<String, String>();
				for (OrderDetail_GroundAreaSM groundAreaSM : gOrderDetailSM.orderDetail) {
					map.put(groundAreaSM.site, groundAreaSM.fieldId);
				}
				List<String> keys = new ArrayList<String>();
				keys.addAll(map.keySet());
				String[] kk = new String[keys.size()];
				for (int i = 0; i < keys.size(); i++) {
					kk[i] = keys.get(i);
				}
				// With no sites a toast shows, with one site the lock screen opens directly, and
				// with more the user picks one in a dialog.
				if (kk.length == 0) {
					UI.showIToast(OrderDetailGroundActivity.this, "暂无片次");
				} else if (kk.length == 1) {
					Intent setIntent = new Intent(this,SmartLockGroundActivity2.class);
					setIntent.putExtra("fieldid", map.get(kk[0]));
					setIntent.putExtra("stadiumId", gOrderDetailSM.stadiumId);
					startActivity(setIntent);
				} else {
					UI.showSingleDialog(this, "选择片次", kk, "", new SingleSelectDialogCallback() {
						@Override
						public void selectText(String text) {
							Intent setIntent = new Intent(OrderDetailGroundActivity.this,
									SmartLockGroundActivity2.class);
							// The chosen text is one of the map's keys, so the lookup returns that
							// site's fieldId.
							setIntent.putExtra("fieldid", map.get(text));
							setIntent.putExtra("stadiumId", gOrderDetailSM.stadiumId);
							startActivity(setIntent);
						}
					});
				}
			}
			break;
		case R.id.NowPayBtn:
			if (gOrderDetailSM != null) {
				// A parent order opens its androidApp link in a viewer. Otherwise status "0" pays,
				// "1" asks to confirm use, and other statuses do nothing.
				if (CommonUtil.string2int(gOrderDetailSM.parentid)>0) { // 打开APP下载地址
					Uri uri = Uri.parse(gOrderDetailSM.androidApp);    
					Intent it = new Intent(Intent.ACTION_VIEW, uri);    
					startActivity(it);
				} else {
					if (gOrderDetailSM.status.equals("0")) { //未付款-- 马上付款
						Intent intent = new Intent(this,
								PublicPay2Activity.class);	
						intent.putExtra("orderType", "9"); 
						intent.putExtra("orderId", gOrderDetailSM.orderId);
						intent.putExtra("orderUID", gOrderDetailSM.orderUID);
						startActivity(intent);
					} else if (gOrderDetailSM.status.equals("1")) { // 确认消费
						toSureDealOrder();
					}
				}
			}
			break;
        default:
			break;
		}
	}
	/**
	 * Reloads when the user comes back, so changes made on the pay, cancel or review screens
	 * appear.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getOrderDetail();
	}
	/**
	 * Sends packet "3222" with body {"P":{username, orderId, type "0", flag ""}}. The reply
	 * returns through onResponseSuccess to mHandler. Without a network it only shows a dialog.
	 */
	public void getOrderDetail() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username",
					MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId); 
			pMap.put("type", "0"); 
			pMap.put("flag", ""); 
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3222", jsonString, "0",null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	/**
	 * Sends packet "322f" with the intent's orderId and the loaded orderUID, so gOrderDetailSM
	 * must already be set.
	 */
	private void  toPayOrder() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", gOrderDetailSM.orderUID);  
			pMap.put("type", "0");
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "322f", jsonString, "0",null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	/**
	 * Sends nothing until the user presses the confirm button. Then packet "3224" carries the
	 * order's consume code; success shows a toast and reloads, and failure shows the server's
	 * message.
	 */
	private void toSureDealOrder(){
		UI.showOperateDialog(this, "温馨提示", "请确认是否交易?", "取消", "确定", true, new OperateDialogListener() {
			@Override
			public void operate() {
				if (NetWorkUtils.isConnected(OrderDetailGroundActivity.this)) {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> pMap = new HashMap<String, Object>();
					pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
					pMap.put("orderId", orderId);
					pMap.put("orderUID", orderUID);
					pMap.put("type", "0");
					pMap.put("code", gOrderDetailSM.code);
					map.put("P", pMap);
					String jsonString = JSON.toJSONString(map);
					publicRequest(OrderDetailGroundActivity.this, "0", "3224", jsonString, "0",null, null, "0", mHandler);
				} else {
					UI.showPointDialog(OrderDetailGroundActivity.this, "无网络连接");
				}
			}
			@Override
			public void cancel() {
			}
		});
	}
}
