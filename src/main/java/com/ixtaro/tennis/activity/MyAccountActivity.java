/*
 * Shows the user's balance figures and puts cash withdrawal behind a password check; both are
 * socket requests, of type 8008 and 1088, sent through publicRequest. Replies reach
 * onResponseSuccess, which keeps only the packet whose session id matches tempPackId and passes
 * the result to mHandler as a message coded with the request type, negated on failure. mHandler
 * dismisses the loading dialog, then fills the balance views or opens the withdrawal list.
 * canPushMoney carries the last balance from the 8008 reply to the withdrawal screen, and the
 * balance is fetched in onCreate and again in onRestart.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SurePswListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

@Deprecated
public class MyAccountActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView accountMoneyTV,	//我的资金
	cashMoneyTV,		//提现金额
	redpacketTV;		//红包
	
	private RelativeLayout cashMoneyLayout;	//提现
	private RelativeLayout cashChangeRecodeLayout;	//资金变更记录
	
	private RelativeLayout weixinRechargeLayout;	//微信提现
	private RelativeLayout zhifubaoRechargeLayout;	//支付宝提现
	/**
	 * Stays "-1" until a balance reply arrives; if the password check succeeds before that,
	 * PushMoneyListActivity receives "-1" as canCash.
	 */
	private String canPushMoney = "-1";
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message dismisses the loading dialog first, including messages for the
            // password check, which never shows it.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
			// The codes -200, -201, -202 and -1 are not posted anywhere in this class; mHandler is
			// passed to publicRequest with each request.
			case -201: 
				UI.showIToast(MyAccountActivity.this,"网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(MyAccountActivity.this,"请求超时");
				break;
			case -200: 
				UI.showIToast(MyAccountActivity.this,"无法发送请求到服务器，请稍后重试");
				break;
			case -1: //socket 连接异常通知
				UI.showPointDialog(MyAccountActivity.this, "与服务器断开连接");
				break;
			case 8008: 	//获取账号余额
				JSONObject rJsonObject = (JSONObject) msg.obj;
				String crashMoney = rJsonObject.getString("balance");
				String coldMoney = rJsonObject.getString("freezeamount");
				String redPackage = rJsonObject.getString("redPackage");
				
				// Total assets are balance plus frozen amount, added as decimals. For example,
				// "10.5" and "2" give "¥12.5", while the cash line shows the raw balance string.
				float crashM = CommonUtil.string2float(crashMoney);
				float coldM = CommonUtil.string2float(coldMoney);
				accountMoneyTV.setText("¥"+new BigDecimal(String.valueOf(crashM)).add(new BigDecimal(String.valueOf(coldM))).toPlainString());
				cashMoneyTV.setText("¥"+crashMoney);
				redpacketTV.setText("¥"+redPackage);
				// The raw balance string is kept for the withdrawal screen opened on a 1088
				// success.
				canPushMoney = crashMoney;
				break;
			case -8008:	//获取余额信息失败
				UI.showPointDialog(MyAccountActivity.this, "获取余额信息失败，请稍后重试");
				break;
			case 1088: 	//验证密码成功
				// Reached only after the server verifies the password typed into the
				// cashMoneyLayout dialog.
				Intent cashIntent = new Intent(MyAccountActivity.this, PushMoneyListActivity.class);
				cashIntent.putExtra("canCash", canPushMoney);
				startActivity(cashIntent);
				break;
			case -1088: 	//验证密码失败
				String errorString = (String) msg.obj;
				UI.showPointDialog(MyAccountActivity.this, errorString);
				break;
			default:
				break;
			}
        };
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		
		initTitleBar();
		
		init();
		
		getMoney();
	}
	
	private void init(){
		accountMoneyTV = (TextView) findViewById(R.id.accountMoneyTV);
		cashMoneyTV = (TextView) findViewById(R.id.cashMoneyTV);
		redpacketTV = (TextView) findViewById(R.id.redpacketTV);
		cashMoneyLayout = (RelativeLayout) findViewById(R.id.cashMoneyLayout);
		cashChangeRecodeLayout = (RelativeLayout) findViewById(R.id.cashChangeRecodeLayout);
		weixinRechargeLayout = (RelativeLayout) findViewById(R.id.weixinRechargeLayout);
		zhifubaoRechargeLayout = (RelativeLayout) findViewById(R.id.zhifubaoRechargeLayout);
		
		cashMoneyLayout.setOnClickListener(this);
		cashChangeRecodeLayout.setOnClickListener(this);
		weixinRechargeLayout.setOnClickListener(this);
		zhifubaoRechargeLayout.setOnClickListener(this);
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("我的资产");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
			}
			
			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean isEnable) {
				
			}
		});
	}
	
	/**
	 * 获取余额
	 */
	private void getMoney() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);//获取用户名
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// The dialog shown here is dismissed by whichever message mHandler receives next.
			loadDialog.show();
			publicRequest(this, "0", "8008", jsonString, "0", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// isContinue is cleared on every reply, and when isChaoshi is set the reply is dropped
		// without posting any message.
		isContinue = false;
		try {
			if(isChaoshi)return;
			if (TextUtils.isEmpty(obj))
				return;
			PacketContent _packet = PacketsUtils.parsePacket(obj);
			if (_packet != null) {
				if (_packet.getType().equals("8008")) { // 获取余额
					// A reply whose session id differs from tempPackId is ignored, so only the
					// answer to the latest request is shown.
					if (tempPackId.equals(_packet.getSessionId())) {

						// The answer code passes through Integer.parseInt, so "00" and "0" both
						// count as success, and a non-numeric code throws and is caught below.
						String answerCode = String.valueOf(Integer
								.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------" + answerCode);
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = _packet.getRjsonObject();
							// 进行回调显示
							if (rJsonObject.getString("isSuccess").equals("0")) {
								Message msg = Message.obtain(mHandler,
										8008, rJsonObject);
								msg.sendToTarget();
							} else {
								Message msg = Message.obtain(mHandler, -8008);
								msg.sendToTarget();
							}
						} else {
							Message.obtain(mHandler, -8008).sendToTarget();
						}
					}
				} else if (_packet.getType().equals("1088")) { 	// 验证密码
					if (tempPackId.equals(_packet.getSessionId())) {
						String answerCode = String.valueOf(Integer
								.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------" + answerCode);
						// Unlike the 8008 branch, a nonzero answer code here posts no message at
						// all. isSuccess "0" posts 1088; otherwise -1088 carries the server's
						// errormsg text to the dialog.
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = _packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							if (isSuccess.equals("0")) {
								msg.what = 1088;
							} else {
								String errormsg = rJsonObject.getString("errormsg");
								msg.what = -1088;
								msg.obj = errormsg;
							}
							msg.sendToTarget();
						}
					}
				} 
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponseFail(String string) {
		super.onResponseFail(string);
		isContinue = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cashMoneyLayout:		//提现
			// Withdrawal does not open directly: surePassWord sends the password, and the list
			// opens only from the 1088 message.
			UI.showSurePswDialog(this, new SurePswListener() {
				@Override
				public void surePsw(String psw) {
					surePassWord(psw);
				}
			});
			break;
		case R.id.cashChangeRecodeLayout:	//资金变更记录
			Intent interest_desIntent = new Intent(this,BillsActivity.class);
			startActivity(interest_desIntent);
			break;
		case R.id.weixinRechargeLayout:		// 微信提现
			Intent wxRecIntent = new Intent(this, GetMoneyActivity.class);
			// Both layouts open the same GetMoneyActivity and differ only in payType, "1" here and
			// "0" below.
			wxRecIntent.putExtra("payType", "1");
			startActivity(wxRecIntent);
			break;
		case R.id.zhifubaoRechargeLayout:	// 支付宝提现
			Intent zfbRecIntent = new Intent(this, GetMoneyActivity.class);
			zfbRecIntent.putExtra("payType", "0");
			startActivity(zfbRecIntent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 验证密码
	 * @param psw
	 */
	private void surePassWord(String psw) {
		// Unlike getMoney, no loading dialog is shown for the password check.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);//获取用户名
			pMap.put("password", psw);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "1088", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The balance is requested again on every return to this screen, so the figures are
		// current after coming back from any screen opened here.
		getMoney();
	}
}
