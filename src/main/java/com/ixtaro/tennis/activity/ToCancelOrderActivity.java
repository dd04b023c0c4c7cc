/*
 * Lets the user pick a cancellation reason for an order and sends it to the server as request type
 * 3223. init reads orderId, orderUID and orderType from the launching intent, shows the reason
 * buttons that fit the order type, and wires a radio listener that records the choice in
 * reasonType. The title bar's right button turns reasonType into a Chinese label and calls
 * cancelOrder, which posts the request with mHandler. onResponseSuccess filters the reply and
 * posts a what code to mHandler. mHandler dismisses the loading dialog and shows the outcome on
 * the thread that owns it.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 撤单申请
 */
public class ToCancelOrderActivity extends BaseActivity{
	
	private RadioButton userSelfReasonRbtn,//自身原因
						weatherReasonRbtn,//天气原因
						groundReasonRbtn,//场馆原因
						trainerfReasonRbtn,//教练原因
						organigerCancelfReasonRbtn,//组织者取消
						otherReasonRbtn;//其他原因
	/**
	 * Index of the chosen reason, 0 to 5, set by the radio listener and mapped to a label on
	 * submit. It starts at 0, so submitting without touching the buttons sends 自身原因.
	 */
	private int reasonType;//提交的原因
	private String orderId,orderUID,orderType;//撤单请求的参数
	private View groundReasonView,trainerReasonView,organigerCancelReasonView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_cancel_order);
		initTitleBar();
		init();
	}

	private void init(){
		userSelfReasonRbtn=(RadioButton) findViewById(R.id.userSelfReasonRbtn);
		weatherReasonRbtn=(RadioButton) findViewById(R.id.weatherReasonRbtn);
		groundReasonRbtn=(RadioButton) findViewById(R.id.groundReasonRbtn);
		trainerfReasonRbtn=(RadioButton) findViewById(R.id.trainerfReasonRbtn);
		organigerCancelfReasonRbtn=(RadioButton) findViewById(R.id.organigerCancelfReasonRbtn);
		otherReasonRbtn=(RadioButton) findViewById(R.id.otherReasonRbtn);
		
		groundReasonView=findViewById(R.id.groundReasonView);
		trainerReasonView=findViewById(R.id.trainerfReasonView);
		organigerCancelReasonView=findViewById(R.id.organigerCancelfReasonView);
		
		
		Intent intent=getIntent();
		orderId=intent.getStringExtra("orderId");
		orderUID=intent.getStringExtra("orderUID");
		orderType=intent.getStringExtra("orderType");
		// orderType must be present in the intent, or equals throws. Type 0 shows the venue reason
		// and hides the coach reason. Every other value does the opposite, and the organiser
		// reason stays hidden in every branch.
		if(orderType.equals("0")){
			groundReasonRbtn.setVisibility(View.VISIBLE);//场馆原因
			groundReasonView.setVisibility(View.VISIBLE);
			trainerfReasonRbtn.setVisibility(View.GONE);
			organigerCancelfReasonRbtn.setVisibility(View.GONE);
			trainerReasonView.setVisibility(View.GONE);
			organigerCancelReasonView.setVisibility(View.GONE);
		}else if(orderType.equals("1")){
			groundReasonRbtn.setVisibility(View.GONE);
			trainerfReasonRbtn.setVisibility(View.VISIBLE);//教练原因
			organigerCancelfReasonRbtn.setVisibility(View.GONE);
			groundReasonView.setVisibility(View.GONE);
			trainerReasonView.setVisibility(View.VISIBLE);
			organigerCancelReasonView.setVisibility(View.GONE);
		}else if(orderType.equals("2")||orderType.equals("5")){
			groundReasonRbtn.setVisibility(View.GONE);
			trainerfReasonRbtn.setVisibility(View.VISIBLE);
			organigerCancelfReasonRbtn.setVisibility(View.GONE);
			groundReasonView.setVisibility(View.GONE);
			trainerReasonView.setVisibility(View.VISIBLE);
			organigerCancelReasonView.setVisibility(View.GONE);
		}else{
			groundReasonRbtn.setVisibility(View.GONE);
			trainerfReasonRbtn.setVisibility(View.VISIBLE);
			organigerCancelfReasonRbtn.setVisibility(View.GONE);
			groundReasonView.setVisibility(View.GONE);
			trainerReasonView.setVisibility(View.VISIBLE);
			organigerCancelReasonView.setVisibility(View.GONE);
		}
		
		// Uses getCheckedRadioButtonId rather than the checkedId argument. If the group is cleared
		// it returns -1, no case matches, and reasonType keeps its last value.
		RadioGroup group=(RadioGroup) findViewById(R.id.reasonGroup);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkId=group.getCheckedRadioButtonId();
				switch(checkId){
				case R.id.userSelfReasonRbtn://自身原因
					reasonType=0;
					break;
				case R.id.weatherReasonRbtn://天气原因
					reasonType=1;
					break;
				case R.id.groundReasonRbtn://场馆原因
					reasonType=2;
					break;
				case R.id.trainerfReasonRbtn://教练原因
					reasonType=3;
					break;
				case R.id.organigerCancelfReasonRbtn://组织者取消
					reasonType=4;
					break;
				case R.id.otherReasonRbtn://其他原因
					reasonType=5;
					break;
				}
			}
		});
	}
	
	private void initTitleBar() {
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("撤单申请");
		titleBar.setLeftText("返回");
		titleBar.setRightText("提交");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				// The server receives the label text, not the index: reasonType 3 becomes 教练原因. A
				// value outside 0 to 5 would leave the empty string.
				String reason="";
				if(reasonType==0){
					reason="自身原因";
				}else if(reasonType==1){
					reason="天气原因";
				}else if(reasonType==2){
					reason="场馆原因";
				}else if(reasonType==3){
					reason="教练原因";
				}else if(reasonType==4){
					reason="组织者取消";
				}else if(reasonType==5){
					reason="其他原因";
				}
				cancelOrder(reason);
			}
			@Override
			public void left() {
				finish();
			}
			@Override
			public void center(boolean isOpen) {
			}
		});
	}

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue=false;
		try {
			if(!isChaoshi){
				String _msg=obj;
				if(!TextUtils.isEmpty(_msg)){
					PacketContent _packet=PacketsUtils.parsePacket(_msg);
					if(_packet!=null){
						String type=_packet.getType();
						if(type.equals("3223")){
							String sessionId=_packet.getSessionId();
							// Only a reply with the 3223 type sent by cancelOrder and a session id
							// equal to tempPackId is acted on. Replies to other requests pass
							// through untouched.
							if(sessionId.equals(tempPackId)){
								// Parsing through Integer normalises the code, so 00 becomes 0. A
								// non-numeric code throws and is swallowed by the catch below. A
								// non-zero code posts nothing to mHandler.
								String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){
									JSONObject rJsonObject=_packet.getRjsonObject();
									String isSuccess=rJsonObject.getString("isSuccess");
									// isSuccess 0 posts what 0. A value of 1 posts what 1, and any
									// other value posts what 2; both carry the server's errormsg
									// as obj and are shown the same way.
									if(isSuccess.equals("0")){
										Message msg=Message.obtain(mHandler, 0);
										msg.sendToTarget();
									}else if(isSuccess.equals("1")){
										String errormsg=rJsonObject.getString("errormsg");
										Message msg=Message.obtain(mHandler, 1,errormsg);
										msg.sendToTarget();
									}else{
										String errormsg=rJsonObject.getString("errormsg");
										Message msg=Message.obtain(mHandler, 2,errormsg);
										msg.sendToTarget();
									}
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
	public void onResponseFail(String error) {
		super.onResponseFail(error);
		isContinue=false;
	}

	/**
	 * Runs each message on the thread that created the activity, which lets network callbacks
	 * reach the UI. Every message first dismisses the loading dialog. Codes -1 and -200 to -202
	 * are not posted by this class; mHandler is handed to publicRequest, so they come through that
	 * call.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch(msg.what){
			case 0:
				UI.showIToast(ToCancelOrderActivity.this, "撤单成功");
				finish();
				break;
			case 1:
				String error1=(String) msg.obj;
				UI.showPointDialog(ToCancelOrderActivity.this, error1);
				break;
			case 2:
				String error2=(String) msg.obj;
				UI.showPointDialog(ToCancelOrderActivity.this, error2);
				break;
			case -1:
				UI.showPointDialog(ToCancelOrderActivity.this, "与服务器断开连接");
				break;
			case -200:
				UI.showIToast(ToCancelOrderActivity.this, "请求失败");
				break;
			case -201:
				UI.showIToast(ToCancelOrderActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(ToCancelOrderActivity.this, "请求超时");
				break;
			}
		}
	};
	
	/**
	 * 提交撤单申请
	 */
	private void cancelOrder(String reason){
		if(NetWorkUtils.isConnected(this)){
			// The body is nested as {"P": {orderId, orderUID, type, reason, username}}. type is
			// the raw orderType string, and username comes from the logged-in user held by
			// MyApplication.
			Map<String, Object> map =new HashMap<String, Object>();
			Map<String, Object> pMap =new HashMap<String, Object>();
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			pMap.put("type", orderType); 
			pMap.put("reason", reason);
			pMap.put("username",MyApplication.getInstance().getUserBean().login_name);  
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// Request type 3223 here must match the type checked in onResponseSuccess.
			publicRequest(this, "0", "3223", jsonString, "0", null,null,"0", mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
}
