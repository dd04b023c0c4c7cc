/*
 * Shows one club-activity order and lets the user pay or cancel it. onCreate reads the order id
 * and UID from the launching Intent, then getOrderDetail sends a "3222" request. onResponseSuccess
 * matches each reply to the pending request by session id, checks its answer and result flags, and
 * posts a Message to mHandler, which fills the shared mOrderDetail_clubSM and calls updateUI.
 * updateUI uses the order's status and payflag to pick the state label and to show either the pay
 * bar or the consume code with its QR image. The pay button sends a "322f" request whose reply
 * opens PublicPayActivity, and onRestart fetches the details again so the screen reflects changes
 * made on the pay or cancel screens.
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
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.OrderDetail_ClubSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 *
 * 俱乐部活动订单 详情
 */

public class OrderClubContestDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private String orderId, orderUID, clubtype;
	private Button NowPayBtn;// 立即支付
	private LinearLayout payLayout;// 支付栏

	private TextView aOrderNameTV, aOrderCreateNameTV, aOrderaddressTV,
			aOrderConsumeTimeTV, aOrderIdTV, aOrderCreateTimeTV,
			aOrderMoneyTV,aOrderStateTV, aOrderGetMoneyPersonTV,
			aOrderPayPersonTV, aOrderOkCodeTV;
	private ImageView aOrderOkQRIV;
	private LinearLayout aOrderOkCodeLayout;
	/**
	 * Null until the first successful detail reply. The click handlers, the cancel action and
	 * updateUI all check for null, so taps made before the data arrives do nothing.
	 */
	private OrderDetail_ClubSM mOrderDetail_clubSM;// 俱乐部订单详单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTitleBar must run before init, which must run before getOrderDetail. init reads
		// orderId and orderUID from the Intent, and without it the first request would carry null
		// ids.
		setContentView(R.layout.activity_order_club_contest_detail);
		initTitleBar();
		init();
		getOrderDetail();
	}

	private void init() {
		aOrderNameTV = (TextView) findViewById(R.id.aOrderNameTV);
		aOrderCreateNameTV = (TextView) findViewById(R.id.aOrderCreateNameTV);
		aOrderaddressTV = (TextView) findViewById(R.id.aOrderaddressTV);
		aOrderConsumeTimeTV = (TextView) findViewById(R.id.aOrderConsumeTimeTV);
		aOrderIdTV = (TextView) findViewById(R.id.aOrderIdTV);
		aOrderCreateTimeTV = (TextView) findViewById(R.id.aOrderCreateTimeTV);
		aOrderMoneyTV = (TextView) findViewById(R.id.aOrderMoneyTV);
		aOrderStateTV = (TextView) findViewById(R.id.aOrderStateTV);
		aOrderGetMoneyPersonTV = (TextView) findViewById(R.id.aOrderGetMoneyPersonTV);
		aOrderPayPersonTV = (TextView) findViewById(R.id.aOrderPayPersonTV);
		aOrderOkCodeTV = (TextView) findViewById(R.id.aOrderOkCodeTV);
		aOrderOkQRIV = (ImageView) findViewById(R.id.aOrderOkQRIV);
		aOrderOkCodeLayout = (LinearLayout) findViewById(R.id.aOrderOkCodeLayout);
		payLayout = (LinearLayout) findViewById(R.id.payLayout);

        
		NowPayBtn = (Button) findViewById(R.id.NowPayBtn);
		// This is only the initial label. updateUI replaces it with the pay-now text when the
		// order is unpaid.
		NowPayBtn.setText(R.string.pay);

		aOrderOkQRIV.setOnClickListener(this);
		NowPayBtn.setOnClickListener(this);

		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		orderUID = intent.getStringExtra("orderUID");
	}
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("俱乐部活动订单");
		titleBar.setLeftText("返回");

		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				// 活动订单取消：未付款(payflag=0)时可取消，orderType=5
				if(mOrderDetail_clubSM!=null && "0".equals(mOrderDetail_clubSM.payflag)){
					// The ids come from the loaded model, not from the Intent fields. The right
					// button therefore does nothing until the details have loaded, and nothing
					// once payflag is no longer "0".
					Intent cancelOrderIntent = new Intent(OrderClubContestDetailActivity.this,ToCancelOrderActivity.class);
					cancelOrderIntent.putExtra("orderId", mOrderDetail_clubSM.orderId);
					cancelOrderIntent.putExtra("orderUID", mOrderDetail_clubSM.orderUID);
					cancelOrderIntent.putExtra("orderType", "5");
					startActivity(cancelOrderIntent);
				}
			}

			@Override
			public void left() {

				OrderClubContestDetailActivity.this.finish();
			}

			@Override
			public void center(boolean isShow) {
			}
		});
	}

	/**
	 * For status "0", payflag "0" shows the pay bar and a red unpaid label and hides the code
	 * area. Payflag "2" hides the pay bar and shows the consume code and QR image. Any other
	 * payflag leaves the visibility as it was. Statuses "1" and "2" also hide the title bar's
	 * right button, so a consumed or revoked order offers no cancel. Recipient and payer are set
	 * for every status.
	 */
	private void updateUI() {
		
		if (mOrderDetail_clubSM != null) {

			aOrderNameTV.setText(mOrderDetail_clubSM.targetname);
			aOrderCreateNameTV.setText(mOrderDetail_clubSM.clubname);
			aOrderaddressTV.setText(mOrderDetail_clubSM.address);
			aOrderConsumeTimeTV.setText(mOrderDetail_clubSM.times);
			aOrderIdTV.setText(mOrderDetail_clubSM.orderUID);
			aOrderCreateTimeTV.setText(mOrderDetail_clubSM.createTime);
			// Example: an expense of "120" displays as "120元".
			aOrderMoneyTV.setText(String.format(Locale.CHINA, "%s元",
					mOrderDetail_clubSM.expense));

			if (mOrderDetail_clubSM.status.equals("0")) {
				if("0".equals(mOrderDetail_clubSM.payflag)){
					payLayout.setVisibility(View.VISIBLE);
					
					NowPayBtn.setText("马上付款");
					
					aOrderStateTV.setText("未付款");
					aOrderStateTV.setTextColor(getResources().getColor(R.color.red));
					
					aOrderOkCodeLayout.setVisibility(View.GONE);// 消费码和二维码
				}else if("2".equals(mOrderDetail_clubSM.payflag)){
					payLayout.setVisibility(View.GONE);
					
					aOrderStateTV.setText("已付款");
					aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
					
					aOrderOkCodeLayout.setVisibility(View.VISIBLE);
					aOrderOkCodeTV.setText(mOrderDetail_clubSM.code);

					ImageLoaderFactory.displayImage(this,mOrderDetail_clubSM.QRcode,aOrderOkQRIV);

				}

			} else if (mOrderDetail_clubSM.status.equals("1")) {
				titleBar.setRightVisibility(View.GONE);
				payLayout.setVisibility(View.GONE);
				
				aOrderStateTV.setText("已确认消费");
				aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
				
				aOrderOkCodeLayout.setVisibility(View.VISIBLE);
				ImageLoaderFactory.displayImage(this,mOrderDetail_clubSM.QRcode,aOrderOkQRIV);

				aOrderOkCodeTV.setText(mOrderDetail_clubSM.code);

			} else if (mOrderDetail_clubSM.status.equals("2")) {
				titleBar.setRightVisibility(View.GONE);
				payLayout.setVisibility(View.GONE);
				
				aOrderStateTV.setText("已撤销");
				aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
				
				aOrderOkCodeLayout.setVisibility(View.GONE);
			}

			aOrderGetMoneyPersonTV.setText(mOrderDetail_clubSM.recipient);
			aOrderPayPersonTV.setText(mOrderDetail_clubSM.payer);

		}
	}

	/**
	 * The Handler is created while the activity is being built, so handleMessage runs on that
	 * thread and may touch views. onResponseSuccess only posts messages here. Every message first
	 * dismisses loadDialog, whatever its code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
            case 12847:// 确认支付信息
                JSONObject rJsonObject_publicPay = (JSONObject)msg.obj;
                // This builds the payment screen's extras from the confirm reply. Note that
                // orderId here is the reply's value, not the field.
                String orderId = rJsonObject_publicPay.getString("orderId");
                String orderUID = rJsonObject_publicPay.getString("orderUID");
                String remark = rJsonObject_publicPay.getString("remark");
                JSONArray colorArray = rJsonObject_publicPay.getJSONArray("color");
                ArrayList<String> color = new ArrayList<String>();
                
                int colorSize;
                // A reply without a color array gives an empty list instead of failing on size().
                if(colorArray==null){
                	colorSize = 0;
                }else{
                	colorSize = colorArray.size();
                }
                
                for(int i=0; i<colorSize; i++){
                    String colorName = colorArray.getString(i);
                    color.add(colorName);
                }
                
                String orderFee = rJsonObject_publicPay.getString("orderFee");
                String totalamount = rJsonObject_publicPay.getString("totalamount");
                
                Intent payIntent = new Intent(OrderClubContestDetailActivity.this,PublicPayActivity.class);
                payIntent.putExtra("orderId", orderId);
                payIntent.putExtra("orderUID", orderUID);
                payIntent.putExtra("orderType", "2");//2:俱乐部活动支付
                payIntent.putExtra("remark", remark);
                payIntent.putStringArrayListExtra("color", color);
                payIntent.putExtra("orderFee", orderFee);
                payIntent.putExtra("totalamount", totalamount);
                startActivity(payIntent);
                
				break;
			case -12847:// 确认支付信息失败
				UI.showPointDialog(OrderClubContestDetailActivity.this,
						"数据获取失败，请稍后重试");
				break;
			case 3222:
				
				JSONObject rJsonObject = (JSONObject) msg.obj;
				
				String type = rJsonObject.getString("type");
		        // The model is parsed only when both type and targettype are "5". Any other
		        // combination leaves the screen unchanged and shows no message.
		        if(type.equals("5")){
		        	String targettype = rJsonObject.getString("targettype");
		        	if(targettype.equals("5")){
                        mOrderDetail_clubSM = JSONUtil.parseObject(rJsonObject.toJSONString(),OrderDetail_ClubSM.class);
                        updateUI();
		        	}
		        }
		        
				
				break;
			case -3222:
				UI.showPointDialog(OrderClubContestDetailActivity.this,
						"数据获取失败，请稍后重试");
				break;
			case 3224:
				UI.showIToast(OrderClubContestDetailActivity.this, "订单已完成");
				// After a successful consume confirmation the details are fetched again, so the
				// status label and code area update.
				getOrderDetail();
				break;
			case -3224:
				if(msg!=null && msg.obj.toString().isEmpty()){
					UI.showPointDialog(OrderClubContestDetailActivity.this,"确认消费失败，请稍后重试");
				}else{
					 UI.showPointDialog(OrderClubContestDetailActivity.this,msg.obj.toString());
				}
				
				break;
			case -1:
				UI.showPointDialog(OrderClubContestDetailActivity.this,
						"与服务器断开连接");
				break;
			case -200:
				UI.showIToast(OrderClubContestDetailActivity.this,
						"无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(OrderClubContestDetailActivity.this,
						"网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(OrderClubContestDetailActivity.this,
						"请求超时");
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onResponseSuccess(IoSession session, final String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			// Replies are ignored while isChaoshi is set.
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(obj)) {
					PacketContent packet = null;
					packet = PacketsUtils.parsePacket(obj);

					if (packet != null) {
						String answerCode;
						if (packet.getType().equals("3222")) {// 订单详情
							// Each branch handles only a reply whose session id equals tempPackId,
							// and drops others silently. The answer code is parsed as an int and
							// turned back into a string, so "00" counts as "0". A non-numeric code
							// throws, and the catch below drops the reply.
							if (tempPackId.equals(packet.getSessionId())) {
								// 验证返回值
								answerCode = String.valueOf(Integer
										.parseInt(packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"
										+ answerCode);
								if (answerCode.equals("0")) {// 0表示正常,
									JSONObject rJsonObject = packet
											.getRjsonObject();
									String result = rJsonObject.getString("result");
			                        Message msg = Message.obtain(mHandler);
									
									// A result of "0" carries the reply JSON to the handler. Any
									// other result posts -3222 with no object. A non-zero answer
									// code posts no message at all.
									if (result.equals("0")) {
										msg.what = 3222;
										msg.obj = rJsonObject;
									} else  {
										msg.what = -3222;
									}
									msg.sendToTarget();
								}
							}
						}
		                 else if (packet.getType().equals("322f")) {// 确认支付信息
		                     if (tempPackId.equals(packet.getSessionId())) {
		                         // 验证返回值
		                         answerCode = String.valueOf(Integer.parseInt(packet.getAnswerCode()));
		                         System.out.println("------_packet.answerCode------" + answerCode);
		                         if (answerCode.equals("0")) {// 0表示正常,
		                             JSONObject rJsonObject_publicPay = packet.getRjsonObject();
		                             String isSuccess = rJsonObject_publicPay.getString("isSuccess");
		                             Message msg = Message.obtain(mHandler);
		                             // This follows the same pattern as the detail branch, but
		                             // uses isSuccess instead of result. Only the success message
		                             // carries the JSON, which the handler reads for the pay
		                             // screen.
		                             if(isSuccess.equals("0")){
		                                 msg.what = 12847;
		                                 msg.obj=rJsonObject_publicPay;
		                             }
		                                 else {
		                                     msg.what = -12847;
		                             }
		                             msg.sendToTarget();

		                         }
		                     }
		                 }
						else if (packet.getType().equals("3224")) {// 确认消费
							if (tempPackId.equals(packet.getSessionId())) {
								// 验证返回值
								answerCode = String.valueOf(Integer
										.parseInt(packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"
										+ answerCode);
								if (answerCode.equals("0")) {// 0表示正常,
									JSONObject rJsonObject = packet
											.getRjsonObject();
		                            Message msg = Message.obtain(mHandler);
									if (rJsonObject.getString("isSuccess").equals("0")) {
										msg.what = 3224;
									} else  {
										// A missing errormsg is passed on as an empty string, so
										// the generic message in the handler appears when it is
										// missing or empty.
										String errormsg=rJsonObject.getString("errormsg");
										msg.obj=errormsg==null?"":errormsg;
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
			e.printStackTrace();
		}

	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aOrderOkQRIV:
			
			// Tapping the QR image before the details load does nothing. Once they have loaded,
			// the model's QRcode value is shown in a large-image dialog.
			if(mOrderDetail_clubSM!=null){
				UI.showLargeImageDialog(this, mOrderDetail_clubSM.QRcode);
			}
			break;
		case R.id.NowPayBtn:
		    // This is the same condition under which updateUI shows the pay bar, so a tap after
		    // the status has changed sends nothing.
		    if(mOrderDetail_clubSM!=null && mOrderDetail_clubSM.status.equals("0")
                &&"0".equals(mOrderDetail_clubSM.payflag)){
		        toPayOrder();
		    }
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// This runs whenever the user returns to this screen, for example from the pay or cancel
		// screen. It fetches the order again so the shown status matches the latest reply.
		getOrderDetail();
	}

	public void getOrderDetail() {

		// The body is {"P":{"username":…,"orderId":…,"orderUID":…,"type":"5","flag":"0"}}, sent as
		// packet type "3222". Its reply is handled in the "3222" branch of onResponseSuccess.
		// Without a connection only a dialog is shown and nothing is sent.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();

			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
            pMap.put("orderUID",orderUID);
            pMap.put("type","5");
            pMap.put("flag","0");
			map.put("P", pMap);

			String jsonString = JSON.toJSONString(map);
			publicRequest(OrderClubContestDetailActivity.this, "0",
					"3222", jsonString, "0", null, null,"0",
					mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	/**
	 * 俱乐部活动——马上付款（调用统一接口）
	 */
	private void toPayOrder(){
	    // Sends the payment confirm request "322f", whose reply reaches the handler as 12847 or
	    // -12847. The only caller is onClick, after it has checked that mOrderDetail_clubSM is
	    // non-null, and the orderUID read relies on that check. orderId comes from the Intent
	    // field, while orderUID comes from the loaded model.
	    if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();

            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("orderId", orderId);
            pMap.put("orderUID",mOrderDetail_clubSM.orderUID);
            pMap.put("type","5");
            map.put("P", pMap);

            String jsonString = JSON.toJSONString(map);
            publicRequest(OrderClubContestDetailActivity.this, "0",
                          "322f", jsonString, "0", null, null,"0",
                          mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
	}
}
