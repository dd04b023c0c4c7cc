/*
 * Shows one activity order fetched from the server and drives its pay, confirm, cancel and comment
 * actions from the order's status. onCreate binds the views, reads orderId and orderUID from the
 * launching Intent and sends a "3222" detail request through publicRequest. onResponseSuccess
 * keeps only replies of a known type whose session id equals tempPackId, then posts a Message with
 * a positive or negative what code to mHandler. The handler builds aOrderDetailSM and calls
 * updateUI, opens the pay screen, or shows errors. The title-bar right action and NowPayBtn both
 * branch on the same status and on whether the logged-in user is orderCreator. onRestart fetches
 * the order again.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.ixtaro.tennis.sm.OrderDetail_ActiveSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class OrderDetailActiveActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set from the launching Intent and never replaced. getOrderDetail, toPayOrder and
	 * toSureDealOrder all send it.
	 */
	private String orderId;
	/**
	 * Starts as the Intent extra but is overwritten by each successful detail reply, so later
	 * requests send the server's value.
	 */
	private String orderUID;
	private String clubtype;
	/**
	 * Null until the first detail reply with type "2" and flag "0", and replaced by a new object
	 * on each later one. The title-bar and click handlers check it for null before use.
	 */
	private OrderDetail_ActiveSM aOrderDetailSM;
	/**
	 * Holds NowPayBtn. updateUI shows it at status 0 only to orderCreator, at status 1 to
	 * everyone, and hides it at statuses 2 to 4.
	 */
	private LinearLayout payLayout;

	private TextView aOrderNameTV;
	private TextView aOrderCreateNameTV;
	private TextView aOrderaddressTV;
	private TextView aOrderConsumeTimeTV;
	private TextView aOrderLimitTV;
	private TextView aOrderJoinPersonTV;
	private TextView aOrderGetMoneyPersonTV;
	private TextView aOrderPayPersonTV;
	private TextView aOrderIdTV;
	private TextView aOrderCreateTimeTV;
	private TextView aOrderMoneyTV;//活动费用
	private TextView aOrderStateTV;//活动状态
	/**
	 * Both the label and the action of this button depend on status: pay at "0", confirm
	 * consumption at "1".
	 */
	private Button NowPayBtn;

	/**
	 * Visible only at status "1" and only to orderCreator, where it shows the confirmation code
	 * and its QR image.
	 */
	private LinearLayout aOrderOkCodeLayout;
	private TextView aOrderOkCodeTV;
	private ImageView aOrderOkQRIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixtaro.tennis.R.layout.activity_order_active_detail);
		initTitleBar();
		// init must run before getOrderDetail because it fills orderId and orderUID, which the
		// request sends. Missing extras stay null and are sent as null.
		init();
		getOrderDetail();
	}

	private void init(){
		aOrderNameTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderNameTV);
		aOrderCreateNameTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderCreateNameTV);
		aOrderaddressTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderaddressTV);
		aOrderConsumeTimeTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderConsumeTimeTV);
		aOrderLimitTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderLimitTV);
		aOrderJoinPersonTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderJoinPersonTV);
		aOrderIdTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderIdTV);
		aOrderCreateTimeTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderCreateTimeTV);
		aOrderMoneyTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderMoneyTV);
		aOrderStateTV = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderStateTV);
		aOrderGetMoneyPersonTV  = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderGetMoneyPersonTV);
		aOrderPayPersonTV  = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderPayPersonTV);
		aOrderOkCodeTV  = (TextView) findViewById(com.ixtaro.tennis.R.id.aOrderOkCodeTV);
		aOrderOkQRIV  = (ImageView) findViewById(com.ixtaro.tennis.R.id.aOrderOkQRIV);
		aOrderOkCodeLayout = (LinearLayout) findViewById(com.ixtaro.tennis.R.id.aOrderOkCodeLayout);
		payLayout = (LinearLayout) findViewById(com.ixtaro.tennis.R.id.payLayout);
		NowPayBtn = (Button) findViewById(com.ixtaro.tennis.R.id.NowPayBtn);
		// Initial label only; updateUI replaces it once the status is known.
		NowPayBtn.setText(com.ixtaro.tennis.R.string.pay);
		aOrderOkQRIV.setOnClickListener(this);
		NowPayBtn.setOnClickListener(this);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		orderUID = intent.getStringExtra("orderUID");
	}

	/**
	 * The right button starts as cancel order. Its meaning comes from aOrderDetailSM.status when
	 * tapped, so a tap before the first detail reply does nothing.
	 */
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(com.ixtaro.tennis.R.id.titleBar);
		titleBar.setTitle("活动订单");
		titleBar.setLeftText("返回");
		titleBar.setRightText("取消订单");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				if(aOrderDetailSM!=null){
					// Statuses "0" and "1" open the cancel screen with orderType "2".
					if(aOrderDetailSM.status.equals("0")||aOrderDetailSM.status.equals("1")){
						Intent cancelOrderIntent = new Intent(OrderDetailActiveActivity.this,ToCancelOrderActivity.class);
						cancelOrderIntent.putExtra("orderId", aOrderDetailSM.orderId);
						cancelOrderIntent.putExtra("orderUID", aOrderDetailSM.orderUID);
						cancelOrderIntent.putExtra("orderType", "2");
						startActivity(cancelOrderIntent);
					}else if(aOrderDetailSM.status.equals("2")){
						// At status "2" the comment screen opens only when isComment is "1". Any
						// other value leaves the tap without effect, although updateUI labels the
						// button "评价" for every value except "0".
						if(aOrderDetailSM.isComment.equals("1")){
							Intent commentIntent = new Intent(OrderDetailActiveActivity.this,ToCommentActivity.class);
							commentIntent.putExtra("fromTab", "0");
							// This branch compares login_name with creator. If they match, the
							// comment targets the participant name and orderCreator. Otherwise it
							// targets nickname and creator.
							if(MyApplication.getInstance().getUserBean().login_name.equals(aOrderDetailSM.creator)){
								commentIntent.putExtra("fromTabName", aOrderDetailSM.participant);
								commentIntent.putExtra("uniqueId", aOrderDetailSM.orderCreator);
							}else{
								commentIntent.putExtra("fromTabName", aOrderDetailSM.nickname);
								commentIntent.putExtra("uniqueId", aOrderDetailSM.creator);
							}
							commentIntent.putExtra("orderId", aOrderDetailSM.orderId);
							commentIntent.putExtra("orderUID", aOrderDetailSM.orderUID);
							startActivity(commentIntent);
						}
					}
				}
			}
			@Override
			public void left() {
				finish();
			}
			@Override
			public void center(boolean cityOpen) {
			}
		});
	}


	/**
	 * Needs aOrderDetailSM with non-null feel, status and isComment, because equals is called on
	 * them. Only the handler calls it, right after building the object. A status outside "0" to
	 * "4" leaves the button and layout visibility as they were.
	 */
	private void updateUI(){
		aOrderNameTV.setText(aOrderDetailSM.title);
		aOrderCreateNameTV.setText(aOrderDetailSM.nickname);
		aOrderaddressTV.setText(aOrderDetailSM.address);
		aOrderConsumeTimeTV.setText(aOrderDetailSM.time);
		// Appends the persons unit, so limit "8" shows as "8人".
		aOrderLimitTV.setText(aOrderDetailSM.limit+"人");
		aOrderJoinPersonTV.setText(aOrderDetailSM.participant);
		aOrderIdTV.setText(aOrderDetailSM.orderUID);
		aOrderCreateTimeTV.setText(aOrderDetailSM.createTime);
		// A fee of "0" shows the text saying the initiator pays. Otherwise the yuan unit is
		// appended, so "50" shows as "50元".
		if(aOrderDetailSM.feel.equals("0")){
			aOrderMoneyTV.setText("发起人请客");
		}else{
			aOrderMoneyTV.setText(aOrderDetailSM.feel+"元");
		}
		// Status codes as displayed below: "0" unpaid, "1" paid but not consumed, "2" completed,
		// "3" revoked, "4" processing.
		if(aOrderDetailSM.status.equals("0")){
			titleBar.setRightVisibility(View.VISIBLE);
			titleBar.setRightText("取消订单");
			if(MyApplication.getInstance().getUserBean().login_name.equals(aOrderDetailSM.orderCreator)){
				payLayout.setVisibility(View.VISIBLE);
				NowPayBtn.setText("马上付款");
			}else{
				payLayout.setVisibility(View.GONE);
			}
			aOrderStateTV.setText("未付款");
			aOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			aOrderOkCodeLayout.setVisibility(View.GONE);
		}else if(aOrderDetailSM.status.equals("1")){
			titleBar.setRightVisibility(View.VISIBLE);
			titleBar.setRightText("取消订单");
			// At status 1 everyone sees the confirm button. onClick then splits creator and
			// non-creator into different flows.
			payLayout.setVisibility(View.VISIBLE);
			NowPayBtn.setText("确认消费");
			aOrderStateTV.setText("已付款，未消费");
			aOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			if(MyApplication.getInstance().getUserBean().login_name.equals(aOrderDetailSM.orderCreator)){
				aOrderOkCodeLayout.setVisibility(View.VISIBLE);
				// Loads the QRcode value into aOrderOkQRIV. The same value is what onClick
				// enlarges.
				ImageLoaderFactory.displayImage(this, aOrderDetailSM.QRcode, aOrderOkQRIV);
				aOrderOkCodeTV.setText(aOrderDetailSM.code);
			}else{
				aOrderOkCodeLayout.setVisibility(View.GONE);
			}
		}else if(aOrderDetailSM.status.equals("2")){
			titleBar.setRightVisibility(View.VISIBLE);
			if(aOrderDetailSM.isComment.equals("0")){
				titleBar.setRightText("已评价");
			}else{
				titleBar.setRightText("评价");
			}
			payLayout.setVisibility(View.GONE);
			aOrderStateTV.setText("已完成");
			aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
			aOrderOkCodeLayout.setVisibility(View.GONE);
		}else if(aOrderDetailSM.status.equals("3")){
			// Hiding the right button at statuses 3 and 4 means right() cannot be reached there.
			titleBar.setRightVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			aOrderStateTV.setText("已撤销");
			aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
			aOrderOkCodeLayout.setVisibility(View.GONE);
		}else if(aOrderDetailSM.status.equals("4")){
			titleBar.setRightVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			aOrderStateTV.setText("处理中");
			aOrderStateTV.setTextColor(getResources().getColor(R.color.red));
			aOrderOkCodeLayout.setVisibility(View.GONE);
		}
		// Recipient and payer are filled for every status.
		aOrderGetMoneyPersonTV.setText(aOrderDetailSM.recipient);
		aOrderPayPersonTV.setText(aOrderDetailSM.payer);
	}

	@Override
	public void onResponseSuccess(IoSession session,String obj) {
		super.onResponseSuccess(session,obj);
		isContinue = false;
		try{
			if(!isChaoshi){
				if(!TextUtils.isEmpty(obj)){
					PacketContent _packet = PacketsUtils.parsePacket(obj);
					if(_packet!=null){
						if(_packet.getType().equals("3222")){//活动订单详情
							if(tempPackId.equals(_packet.getSessionId())){
								String answerCode = _packet.getAnswerCode();
								// Normalises the answer code through an int, so "0000" becomes
								// "0". A non-numeric code throws and lands in the catch block. A
								// non-zero code posts no message, so the handler never runs for
								// it.
								answerCode = String.valueOf(Integer.parseInt(answerCode));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){
									JSONObject rJsonObject = _packet.getRjsonObject();
									String result = rJsonObject.getString("result");
									Message msg = Message.obtain(mHandler);
									// A result of "0" sends 3222 carrying the JSON. Any other
									// result sends -3222 with no payload.
									if(result.equals("0")){
										msg.what = 3222;
										msg.obj = rJsonObject;
									}else{
										msg.what = -3222;
									}
									msg.sendToTarget();
								}
							}
						}else if(_packet.getType().equals("322f")){//提交订单支付
							if(tempPackId.equals(_packet.getSessionId())){
								String answerCode = _packet.getAnswerCode();
								answerCode = String.valueOf(Integer.parseInt(answerCode));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){
									JSONObject rJsonObject = _packet.getRjsonObject();
									String isSuccess = rJsonObject.getString("isSuccess");
									Message msg = Message.obtain(mHandler);
									// A successful pay-submit reply carries the JSON the handler
									// needs to build the PublicPayActivity Intent.
									if(isSuccess.equals("0")){
										msg.what = 12847;
										msg.obj = rJsonObject;
									}else{
										msg.what = -12847;
									}
									msg.sendToTarget();
								}
							}
						}else if(_packet.getType().equals("3224")){//确认处理订单
							if(tempPackId.equals(_packet.getSessionId())){
								String answerCode = _packet.getAnswerCode();
								answerCode = String.valueOf(Integer.parseInt(answerCode));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){
									JSONObject rJsonObject = _packet.getRjsonObject();
									Message msg = Message.obtain(mHandler);
									if(rJsonObject.getString("isSuccess").equals("0")){
										msg.what = 3224;
									}else{
										// A missing errormsg is passed on as an empty string. The
										// generic failure text is shown only when errormsg is
										// empty.
										String errormsg = rJsonObject.getString("errormsg");
										msg.obj = errormsg==null ? "" : errormsg;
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
			// Any exception, such as a missing field, is printed and that reply is dropped without
			// a message.
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		// Beyond the superclass handling, only isContinue is cleared; no message is posted to
		// mHandler.
		isContinue = false;
	}

	@Override
	protected void onRestart() {
		// Fetches the order again when returning from the cancel, pay, comment or code screens, so
		// the status shown is current.
		super.onRestart();
		getOrderDetail();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case 3222:
				JSONObject rJsonObject = (JSONObject) msg.obj;
				// Accepts the reply only when type is "2" and flag is "0", the same values
				// getOrderDetail sends.
				if(rJsonObject.getString("type").equals("2")){//活动订单详情
					String flag = rJsonObject.getString("flag");
					if(flag.equals("0")){
						aOrderDetailSM = new OrderDetail_ActiveSM();
						aOrderDetailSM.orderId = rJsonObject.getString("orderId");
						aOrderDetailSM.orderUID = rJsonObject.getString("orderUID");
						// Copies the server's orderUID into the field, so later getOrderDetail and
						// toSureDealOrder calls send it.
						orderUID = rJsonObject.getString("orderUID");
						aOrderDetailSM.status = rJsonObject.getString("status");
						aOrderDetailSM.isComment = rJsonObject.getString("isComment");
						aOrderDetailSM.title = rJsonObject.getString("title");
						aOrderDetailSM.creator = rJsonObject.getString("creator");
						aOrderDetailSM.nickname = rJsonObject.getString("nickname");
						aOrderDetailSM.address = rJsonObject.getString("address");
						aOrderDetailSM.time = rJsonObject.getString("time");
						aOrderDetailSM.limit = rJsonObject.getString("limit");
						aOrderDetailSM.participant = rJsonObject.getString("participant");
						aOrderDetailSM.createTime = rJsonObject.getString("createTime");
						aOrderDetailSM.feel = rJsonObject.getString("feel");
						aOrderDetailSM.recipient = rJsonObject.getString("recipient");
						aOrderDetailSM.payer = rJsonObject.getString("payer");
						aOrderDetailSM.payTime = rJsonObject.getString("payTime");
						aOrderDetailSM.code = rJsonObject.getString("code");
						aOrderDetailSM.QRcode = rJsonObject.getString("QRcode");
						aOrderDetailSM.orderCreator = rJsonObject.getString("orderCreator");
						updateUI();
					}
				}
				break;

			case -3222:
				UI.showPointDialog(OrderDetailActiveActivity.this, "数据获取失败，请稍后重试");
				break;

			case 3224:
				UI.showIToast(OrderDetailActiveActivity.this, "订单已完成");
				// Fetches the order again after a confirmation, so the new status and buttons
				// appear.
				getOrderDetail();
				break;
			case -3224:
				// The existing errormsg rule applies here: an empty payload means the generic
				// confirm-failed dialog is shown.
				if(msg!=null&&msg.obj.toString().isEmpty()){
					UI.showPointDialog(OrderDetailActiveActivity.this, "确认消费失败，请稍后重试");
				}else{
					UI.showPointDialog(OrderDetailActiveActivity.this, msg.obj.toString());
				}
				break;

			case 12847://提交支付
				JSONObject rJsonObject12847 = (JSONObject) msg.obj;
				String orderId12847 = rJsonObject12847.getString("orderId");
				String orderUID12847 = rJsonObject12847.getString("orderUID");
				String remark12847 = rJsonObject12847.getString("remark");
				// A null color array yields an empty list. For example, ["a","b"] becomes a
				// two-item list passed as the "color" extra.
				JSONArray colorArray12847 = rJsonObject12847.getJSONArray("color");
				ArrayList<String> color12847 = new ArrayList<String>();
				int length12847 = 0;
				if(colorArray12847!=null){
					length12847 = colorArray12847.size();
				}
				for(int i=0;i<length12847;i++){
					String colorValue = colorArray12847.getString(i);
					color12847.add(colorValue);
				}
				String orderFee12847 = rJsonObject12847.getString("orderFee");
				String totalamount12847 = rJsonObject12847.getString("totalamount");
				// Opens the pay screen with orderType "2" and the amounts exactly as strings from
				// the reply.
				Intent payIntent = new Intent(OrderDetailActiveActivity.this,PublicPayActivity.class);
				payIntent.putExtra("orderId", orderId12847);
				payIntent.putExtra("orderUID", orderUID12847);
				payIntent.putExtra("orderType", "2");
				payIntent.putExtra("remark", remark12847);
				payIntent.putStringArrayListExtra("color", color12847);
				payIntent.putExtra("orderFee", orderFee12847);
				payIntent.putExtra("totalamount", totalamount12847);
				startActivity(payIntent);
				break;
			case -12847:
				UI.showPointDialog(OrderDetailActiveActivity.this, "数据获取失败，请稍后重试");
				break;
			// Codes -200, -201, -202 and -1 are not posted by this class's own code. mHandler is
			// also handed to publicRequest.
			case -200:
				UI.showIToast(OrderDetailActiveActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(OrderDetailActiveActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(OrderDetailActiveActivity.this, "请求超时");
				break;
			case -1://与服务器断开连接
				UI.showPointDialog(OrderDetailActiveActivity.this, "与服务器断开连接");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixtaro.tennis.R.id.aOrderOkQRIV:
			// Tapping the small QR image shows the same QRcode value enlarged.
			if(aOrderDetailSM!=null){
				UI.showLargeImageDialog(this, aOrderDetailSM.QRcode);
			}
			break;

		case com.ixtaro.tennis.R.id.NowPayBtn:
			if(aOrderDetailSM!=null){
				// At status "0" only orderCreator can start payment. For others the button is
				// hidden and a tap does nothing.
				if(aOrderDetailSM.status.equals("0")){
					if(MyApplication.getInstance().getUserBean().login_name.equals(aOrderDetailSM.orderCreator)){
						toPayOrder();
					}
				}else if(aOrderDetailSM.status.equals("1")){
					if(MyApplication.getInstance().getUserBean().login_name.equals(aOrderDetailSM.orderCreator)){
						toSureDealOrder();
					}else{
						// A non-creator at status "1" chooses between scanning, which opens
						// CaptureActivity with no extras, and typing the code in OkCodeActivity
						// with orderId, orderUID and type "2".
						UI.showSureDealOrderDialog(OrderDetailActiveActivity.this, new SureDealOrderListener() {
							@Override
							public void scanCode() {
								Intent scanIntent = new Intent(OrderDetailActiveActivity.this, CaptureActivity.class);
								startActivity(scanIntent);
							}
							@Override
							public void inputCode() {
								Intent inputIntent = new Intent(OrderDetailActiveActivity.this, OkCodeActivity.class);
								inputIntent.putExtra("orderId", aOrderDetailSM.orderId);
								inputIntent.putExtra("orderUID", aOrderDetailSM.orderUID);
								inputIntent.putExtra("type", "2");
								startActivity(inputIntent);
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
	/**
	 * Sends packet "3222" with body {"P":{username, orderId, orderUID, type "2", flag "0"}},
	 * serialised by fastjson. With no network it shows a dialog and sends nothing. It is called
	 * from onCreate, onRestart and after a confirm succeeds.
	 */
	public void getOrderDetail(){
		if(NetWorkUtils.isConnected(this)){
			Map<String,Object> map=new HashMap<String, Object>();

			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			pMap.put("type", "2");
			pMap.put("flag", "0");
			map.put("P",pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(OrderDetailActiveActivity.this, "0", "3222",jsonString, "0", null, null, "0", mHandler);
		}else{
			UI.showPointDialog(OrderDetailActiveActivity.this, "无网络连接");
		}
	}

	/**
	 * Needs aOrderDetailSM to be non-null, which onClick checks first. Unlike the other requests
	 * it sends type "1" and takes orderUID from aOrderDetailSM. The reply comes back as "322f".
	 */
	private void toPayOrder(){
		if(NetWorkUtils.isConnected(this)){
			Map<String,Object> map=new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", aOrderDetailSM.orderUID);
			pMap.put("type", "1");
			map.put("P",pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(OrderDetailActiveActivity.this, "0", "322f",jsonString, "0", null, null, "0", mHandler);
		}else{
			UI.showPointDialog(OrderDetailActiveActivity.this, "无网络连接");
		}
	}

	/**
	 * Asks for confirmation first. Only the positive button sends "3224", and the negative button
	 * just closes the dialog.
	 */
	private void toSureDealOrder(){
		new AlertDialog.Builder(OrderDetailActiveActivity.this,
				R.style.MyDialog_light)
				.setTitle("请确认是否交易?")
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(NetWorkUtils.isConnected(OrderDetailActiveActivity.this)){
							Map<String,Object> map=new HashMap<String, Object>();
							Map<String, Object> pMap = new HashMap<String, Object>();
							pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
							pMap.put("orderId", orderId);
							pMap.put("orderUID", orderUID);
							pMap.put("type", "2");
							// Sends the creator's own confirmation code from the latest detail
							// reply, so the creator confirms without scanning.
							pMap.put("code", aOrderDetailSM.code);
							map.put("P",pMap);
							String jsonString=JSON.toJSONString(map);
							publicRequest(OrderDetailActiveActivity.this, "0", "3224",jsonString, "0", null, null, "0", mHandler);
						}else{
							UI.showPointDialog(OrderDetailActiveActivity.this, "无网络连接");
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

}
