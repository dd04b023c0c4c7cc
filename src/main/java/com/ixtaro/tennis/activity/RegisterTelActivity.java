/*
 * Collects a mobile number for registration, mirrors it in a 3-4-4 grouped display as it is typed,
 * and on the title bar's right action validates it and sends a type "3000" request through
 * publicRequest. The reply comes into onResponseSuccess, which matches it against tempPackId,
 * reads its type, result and VCode fields, and posts a message to handler. The handler closes the
 * loading dialog, then either stores the number and code in AppContext and opens
 * RegisterCodeActivity or shows an error. onRestart closes this screen once AppContext.regSuccess
 * is set.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 注册
 */
public class RegisterTelActivity extends BaseActivity implements
		View.OnClickListener {
	
	private EditText telED;
	private TextView telTV;
	private TextView protocolTV;
	private ImageView weiboIV;
	private ImageView qqIV;
	private ImageView weixinIV;

	/**
	 * Set on each right-button press and read again when a success message arrives, so later edits
	 * to the field do not change the number handed to the next screen.
	 */
	private String tempTel;// 电话

	/**
	 * Codes 0 and 1 are posted by onResponseSuccess, and the negative codes report send, network,
	 * disconnect and timeout failures. The default Handler constructor binds to the looper of the
	 * thread that creates the activity, so these branches run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissing before the switch means every message, including unhandled codes, ends
			// the loading state.
			if (loadDialog != null && loadDialog.isShowing())
				loadDialog.dismiss();
			switch (msg.what) {
			// 无法发送请求到服务器
			case -200:
				UI.showIToast(RegisterTelActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			// 网络断开
			case -201:
				UI.showIToast(RegisterTelActivity.this, "网络断开，请检查网络设置");
				break;
			// 断开与服务器连接
			case -1:
				UI.showPointDialog(RegisterTelActivity.this,
						"与服务器断开连接");
				break;
			// 请求超时
			case -202:
				UI.showIToast(RegisterTelActivity.this, "请求超时");
				break;
			// 获取验证码成功
			case 0:
				try {
					String tempCode = (String) msg.obj;
					// The next screen gets the number and code through AppContext, not through
					// intent extras.
					AppContext.tempTel = tempTel;
					AppContext.tempCode = tempCode;
					Intent codeIntent = new Intent(RegisterTelActivity.this,
							RegisterCodeActivity.class);
					startActivity(codeIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// 发送失败 1 该手机号已被注册
			case 1:
				UI.showPointDialog(RegisterTelActivity.this, "验证码获取失败,该手机号已被注册");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_tel);
		initTitleBar();
		init();
	}

	private void init() {
		telED = (EditText) findViewById(R.id.telED);
		telTV = (TextView) findViewById(R.id.telTV);
		protocolTV = (TextView) findViewById(R.id.protocolTV);
		weiboIV = (ImageView) findViewById(R.id.weiboIV);
		qqIV = (ImageView) findViewById(R.id.qqIV);
		weixinIV = (ImageView) findViewById(R.id.weixinIV);

		weiboIV.setOnClickListener(this);
		qqIV.setOnClickListener(this);
		weixinIV.setOnClickListener(this);

		// 按 3-4-4 分组显示输入的手机号
		telED.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Each length range rebuilds the whole display from the current text. For example,
				// "13812345678" (length 11) becomes "138 1234 5678". Lengths 3 and 7 get a
				// trailing space, and an empty field shows nothing.
				if (s. length() < 3) {
					telTV.setText(s);
				}
				if (s.length() == 3) {
					String tempStr1 = s.toString() + " ";
					telTV.setText(tempStr1);

				}
				if (s.length() > 3 && s.length() < 7) {
					String tempStr1 = s.toString().substring(0, 3);
					String tempStr2 = s.toString().substring(3, s.length());
					telTV.setText(tempStr1 + " " + tempStr2);
				}
				if (s.length() == 7) {
					
					String tempStr1 = s.toString().substring(0, 3);
					String tempStr2 = s.toString().substring(3, 7);
					telTV.setText(tempStr1 + " " + tempStr2 + " ");
				}
				if (s.length() > 7) {
					String tempStr1 = s.toString().substring(0, 3);
					String tempStr2 = s.toString().substring(3, 7);
					String tempStr3 = s.toString().substring(7, s.length());
					telTV.setText(tempStr1 + " " + tempStr2 + " " + tempStr3);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The span covers indexes 0 to 8, which is the full length of the eight-character string,
		// so the whole text is coloured.
		SpannableString msp = new SpannableString("点击查看用户协议");
		msp.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.cyan_zi)), 0, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTV.setText(msp);
		protocolTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		protocolTV.setOnClickListener(this);
	}

	private void initTitleBar() {

		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		titleBar.setTitle("注册");
		titleBar.setLeftText("返回");
		titleBar.setRightText("下一步");
		// 8 is the value of View.GONE.
		titleBar.setIMBoxVisibility(8);

		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				
				// The number must be non-empty and then pass ValidateUtil.mobileValidate, in that
				// order, before any request is sent.
				tempTel  =telED.getText().toString();
				
				if (!TextUtils.isEmpty(tempTel)) {// 用户已输入手机号
				
				if (ValidateUtil.mobileValidate(tempTel)) {
				
					requestCode();
				}else {
					
					UI.showPointDialog(RegisterTelActivity.this, "手机号码格式不正确");
				}
				}else {
					UI.showPointDialog(RegisterTelActivity.this, "请输入手机号");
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

	
	@Override
	protected void onRestart() {
		super.onRestart();
		
			// When a later registration step sets regSuccess and the user comes back here, this
			// screen finishes instead of staying in the back stack.
			if (AppContext.regSuccess) {
				finish();
			}
			
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.protocolTV:
			intent = new Intent(this, PublicWebActivity.class);// 注册协议
			// 3 注册协议
			intent.putExtra("from", 3);
			startActivity(intent);
			break;
		}
	}
	
	
	//申请验证码
	private void requestCode(){
		
		if (NetWorkUtils.isConnected(this)) {
			
			// This produces a body such as {"P":{"phone":"13812345678","type":"0"}}, where type
			// "0" asks for a registration code.
			Map<String , Object> map = new HashMap<String, Object>();
			
			Map<String , Object> pMap = new HashMap<String, Object>();
			
			pMap.put("phone", tempTel);//电话号码
			pMap.put("type", "0");//0注册
			
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
		
			// The "3000" passed here is the packet type that onResponseSuccess checks for, and
			// handler receives the results.
			publicRequest(this, "0", "3000", jsonString, "", null, null, "0", handler);
			
		}else {
			UI.showPointDialog(RegisterTelActivity.this, "无网络连接");
		}
	}
	
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// isContinue is cleared on any reply. Replies that arrive while isChaoshi is set are
		// ignored.
		isContinue = false;
		try {
			if (!isChaoshi) {

				if (!TextUtils.isEmpty(obj)) {

					PacketContent _packet = PacketsUtils.parsePacket(obj);
					if (_packet != null) {

						if (_packet.getType().equals("3000")) {// 发送验证码
							
							// Only a reply whose session id equals tempPackId is handled, so
							// replies to other requests are dropped.
							if (_packet.getSessionId().equals(tempPackId)) {
							// The parse and re-format normalise the code, so "000" becomes "0". A
							// non-numeric code throws NumberFormatException, which is caught
							// below.
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);

							if (answerCode.equals("0")) {

								// 业务

								JSONObject jsonObject = _packet
										.getRjsonObject();
							
								String codeType = jsonObject
										.getString("type");// 发送验证码类型
								String codeResult = jsonObject
										.getString("result");// 发送验证码成功失败结果
								String tempCode = jsonObject
										.getString("VCode");// 验证码

								// Only type "0" is handled. A result of "0" posts message 0
								// carrying VCode, and any other result posts message 1.
								if (codeType.equals("0")) {// 注册验证码
									if (codeResult.equals("0")) {
										// 获取验证码成功

										Message msg = Message.obtain();
										msg.what = 0;
										msg.obj = tempCode;
										handler.sendMessage(msg);

									} else {// 发送失败 该手机号已被注册

										Message msg = Message.obtain();
										msg.what = 1;
										handler.sendMessage(msg);

									}
								}

							}

						}
					}
					}

				}
			}

		} catch (Exception e) {
			// Parse errors and null fields are printed, and the reply is dropped without posting
			// to handler.
			e.printStackTrace();
		}
	}
	

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		// Clears isContinue like a successful reply but posts nothing to handler.
		isContinue = false;
	}
}
