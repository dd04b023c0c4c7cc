/*
 * Collects a 1 to 5 star rating and optional text for an order and submits it as request type
 * 3213. init wires the five star images and the submit button to onClick and reads the order and
 * target details from the launching intent. onClick keeps starIndex in step with the selected
 * stars and, on submit, calls toComment once a rating exists. onResponseSuccess turns the matching
 * reply into what 3213 or -3213 for mHandler. mHandler dismisses the loading dialog, then closes
 * the screen on success or shows a failure dialog.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ToCommentActivity extends BaseActivity implements View.OnClickListener{

	private ImageView star1IV,star2IV,star3IV,star4IV,star5IV;
	private EditText commentContentET;
	private Button uploadCommentBtn;
	private TextView objectTV;
	
	/**
	 * Number of stars chosen, 0 to 5. onClick keeps stars 1 to starIndex selected and the rest
	 * unselected, and a value of 0 blocks submission.
	 */
	private int starIndex;
	private String fromTab,fromTabName,uniqueId,orderId,orderUID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_comment);
		initTitleBar();
		init();
	}
	
	private void init(){
		objectTV=(TextView) findViewById(R.id.objectTV);
		star1IV=(ImageView) findViewById(R.id.star1IV);
		star2IV=(ImageView) findViewById(R.id.star2IV);
		star3IV=(ImageView) findViewById(R.id.star3IV);
		star4IV=(ImageView) findViewById(R.id.star4IV);
		star5IV=(ImageView) findViewById(R.id.star5IV);
		commentContentET=(EditText) findViewById(R.id.commentContentET);
		// The submit button reuses the NowPayBtn id with its text replaced; onClick's submit case
		// is keyed on that id.
		uploadCommentBtn=(Button) findViewById(R.id.NowPayBtn);
		uploadCommentBtn.setText(R.string.submit);
		
		star1IV.setOnClickListener(this);
		star2IV.setOnClickListener(this);
		star3IV.setOnClickListener(this);
		star4IV.setOnClickListener(this);
		star5IV.setOnClickListener(this);
		uploadCommentBtn.setOnClickListener(this);
		
		Intent intent=getIntent();
		fromTab=intent.getStringExtra("fromTab");
		fromTabName=intent.getStringExtra("fromTabName");
		uniqueId=intent.getStringExtra("uniqueId");
		orderId=intent.getStringExtra("orderId");
		orderUID=intent.getStringExtra("orderUID");
		// fromTabName goes straight into the prompt. If the extra is absent, string concatenation
		// shows the word null.
		objectTV.setText("您正在对"+fromTabName+"进行评价");
	}
	
	private void initTitleBar() {
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("添加评论");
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
			public void center(boolean isOpen) {
			}
		});
	}
	
	/**
	 * 评论
	 */
	private void toComment(float starLevel,String comment){
		if(NetWorkUtils.isConnected(this)){
			// starLevel arrives as the int starIndex widened to float, so level is stored as a
			// float. Request type 3213 here must match the type checked in onResponseSuccess.
			Map<String, Object> map =new HashMap<String, Object>();
			Map<String, Object> pMap =new HashMap<String, Object>();
			pMap.put("type",fromTab);
			pMap.put("object",uniqueId);
			pMap.put("orderUID",orderUID);
			pMap.put("orderId",orderId);
			pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
			pMap.put("level",starLevel);
			pMap.put("comment",comment);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3213", jsonString, "", null,null,"0", mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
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
						if(type.equals("3213")){
							String sessionId=_packet.getSessionId();
							// Calling equals on tempPackId means a null session id in the reply is
							// rejected rather than throwing, as long as tempPackId is set.
							if(tempPackId.equals(sessionId)){
								// Parsing through Integer turns 00 into 0. A non-numeric code
								// throws and the catch below swallows it.
								String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){
									JSONObject rJsonObject=_packet.getRjsonObject();
									String isSuccess=rJsonObject.getString("isSuccess");
									Message msg=Message.obtain(mHandler);
									// Only isSuccess 0 counts as success. Any other value posts
									// -3213, the same code a non-zero answer code posts below.
									if(isSuccess.equals("0")){
										msg.what=3213;
									}else{
										msg.what=-3213;
									}
									msg.sendToTarget();
								}else{
									mHandler.sendEmptyMessage(-3213);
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
	 * Handles messages on the thread that created the activity, and each message first dismisses
	 * the loading dialog. Codes -1 and -200 to -202 are not posted by this class; they come
	 * through publicRequest, which receives mHandler.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch(msg.what){
			case 3213:
				UI.showIToast(ToCommentActivity.this, "评价成功");
				finish();
				break;
			
			case -3213:
				UI.showPointDialog(ToCommentActivity.this, "提交失败，请稍后重试");
				break;
			
			case -1:
				UI.showPointDialog(ToCommentActivity.this, "与服务器断开连接");
				break;
			case -200:
				UI.showIToast(ToCommentActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(ToCommentActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(ToCommentActivity.this, "请求超时");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each star k follows one rule. If starIndex is k-1 it selects star k, if starIndex is k
		// it clears star k, and otherwise it jumps to k and redraws all five. For example, with 3
		// stars, tapping star 3 drops to 2; from 2, tapping star 5 sets 5 and selects every star;
		// at 1, tapping star 1 drops to 0.
		switch(v.getId()){
		case R.id.star1IV:
			if(starIndex==0){
				starIndex++;
				star1IV.setSelected(true);
			}else if(starIndex==1){
				starIndex--;
				star1IV.setSelected(false);
			}else{
				starIndex=1;
				star1IV.setSelected(true);
				star2IV.setSelected(false);
				star3IV.setSelected(false);
				star4IV.setSelected(false);
				star5IV.setSelected(false);
			}
			break;
		case R.id.star2IV:
			if(starIndex==1){
				starIndex++;
				star2IV.setSelected(true);
			}else if(starIndex==2){
				starIndex--;
				star2IV.setSelected(false);
			}else{
				starIndex=2;
				star1IV.setSelected(true);
				star2IV.setSelected(true);
				star3IV.setSelected(false);
				star4IV.setSelected(false);
				star5IV.setSelected(false);
			}
			break;
		case R.id.star3IV:
			if(starIndex==2){
				starIndex++;
				star3IV.setSelected(true);
			}else if(starIndex==3){
				starIndex--;
				star3IV.setSelected(false);
			}else{
				starIndex=3;
				star1IV.setSelected(true);
				star2IV.setSelected(true);
				star3IV.setSelected(true);
				star4IV.setSelected(false);
				star5IV.setSelected(false);
			}
			break;
		case R.id.star4IV:
			if(starIndex==3){
				starIndex++;
				star4IV.setSelected(true);
			}else if(starIndex==4){
				starIndex--;
				star4IV.setSelected(false);
			}else{
				starIndex=4;
				star1IV.setSelected(true);
				star2IV.setSelected(true);
				star3IV.setSelected(true);
				star4IV.setSelected(true);
				star5IV.setSelected(false);
			}
			break;
		case R.id.star5IV:
			if(starIndex==4){
				starIndex++;
				star5IV.setSelected(true);
			}else if(starIndex==5){
				starIndex--;
				star5IV.setSelected(false);
			}else{
				starIndex=5;
				star1IV.setSelected(true);
				star2IV.setSelected(true);
				star3IV.setSelected(true);
				star4IV.setSelected(true);
				star5IV.setSelected(true);
			}
			break;
		case R.id.NowPayBtn:
			// The text is trimmed and may be empty. Only a rating of at least one star is required
			// before sending.
			String commentText=commentContentET.getText().toString().trim();
			if(starIndex>0){
				Log.e("YD", "starIndex>>>>>>"+starIndex);
				toComment(starIndex,commentText);
			}else{
				UI.showPointDialog(ToCommentActivity.this, "请选择评价星级");
			}
			break;
		}
	}
}
