/*
 * Shows the confirmation page after a court order is paid, filling four text views from intent
 * extras and offering three actions: opening the activity-posting screen for a result, or sharing
 * the order as a web link to a WeChat chat or to the timeline. Both share paths first check that
 * the client is installed and record the choice in wxShare. When the activity restarts with
 * AppContext.isWX set, it clears the flag, exchanges the code for an access token on a background
 * task, saves the parsed token and then repeats the share that wxShare names.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.https.HttpsUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class GroundPayResultActivity extends BaseActivity implements View.OnClickListener{

	private TextView orderUIDTV;

	private TextView orderMoneyTV;

	private TextView groundNameTV;

	private TextView orderUseTimeTV;

	private RelativeLayout nowPushActiveLayout;

	private RelativeLayout sendToWxFriendLayout;

	private RelativeLayout sendToWxCircleLayout;
	
	/**
	 * 订单ID
	 */
	private String orderId;
	
	/**
	 * 用户订单UID
	 */
	private String orderUID;

	private String groundName;

	private String orderUseTime;

	private String nowCity;
	
	/**
	 * Stays 0 until a share button is pressed, and in that case a token exchange finishing in
	 * onPostExecute replays no share.
	 */
	private int wxShare;//2分享给朋友 3分享给朋友圈
	
	private String WXLoginURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_pay_result);
		// The API object is set and registered here, before any click can reach shareToWX, which
		// sends through YD8API.mWX.getApi().
		YD8API.mWX.setApi(this, 0);
		YD8API.mWX.regToWX(0);
		initTitleBar();
		init(savedInstanceState);
	}

	private void init(Bundle savedInstanceState){
		orderUIDTV = (TextView) findViewById(R.id.orderUIDTV);
		orderMoneyTV = (TextView) findViewById(R.id.orderMoneyTV);
		groundNameTV = (TextView) findViewById(R.id.groundNameTV);
		orderUseTimeTV = (TextView) findViewById(R.id.orderUseTimeTV);
		nowPushActiveLayout = (RelativeLayout) findViewById(R.id.nowPushActiveLayout);
		sendToWxFriendLayout = (RelativeLayout) findViewById(R.id.sendToWxFriendLayout);
		sendToWxCircleLayout = (RelativeLayout) findViewById(R.id.sendToWxCircleLayout);
		
		nowPushActiveLayout.setOnClickListener(this);
		sendToWxFriendLayout.setOnClickListener(this);
		sendToWxCircleLayout.setOnClickListener(this);
		
		// priceSum is only displayed, so it stays local, while the other extras go into fields
		// because onClick and shareToWX read them later.
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		orderUID = intent.getStringExtra("orderUID");
		groundName = intent.getStringExtra("groundName");
		orderUseTime = intent.getStringExtra("orderUseTime");
		String priceSum = intent.getStringExtra("priceSum");
		nowCity = intent.getStringExtra("nowCity");
		
		orderUIDTV.setText(orderUID);
		orderMoneyTV.setText(priceSum);
		groundNameTV.setText(groundName);
		orderUseTimeTV.setText(orderUseTime);
	}

	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("订单支付成功");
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
			public void center(boolean cityOpen) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when both the request and result codes are 3204, the code onClick passes to
		// startActivityForResult; a pushResult of "0" then closes this page too.
		if(requestCode == 3204 && resultCode == 3204){
			String pushResult = data.getStringExtra("pushResult");
			if(pushResult.equals("0")){
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nowPushActiveLayout:
			Intent pushActiveIntent = new Intent(GroundPayResultActivity.this,PushActiveActivity.class);
			// The "1" for fromPush and the current city go to the posting screen, whose reply
			// comes back through onActivityResult.
			pushActiveIntent.putExtra("fromPush","1");
			pushActiveIntent.putExtra("city",nowCity);
			startActivityForResult(pushActiveIntent, 3204);
			break;
		case R.id.sendToWxFriendLayout:
			// Without the client installed, wxShare is left unchanged and nothing is sent; a
			// dialog is shown instead.
			if(YD8API.mWX.isWXAppExits()){
				// wxShare is set before sharing so that a later token exchange in onRestart
				// repeats this same target, here a chat.
				wxShare = 2;
				shareToWX(0);
			}else{
				UI.showPointDialog(this, "您未安装微信客户端");
			}
			break;
		case R.id.sendToWxCircleLayout:
			if(YD8API.mWX.isWXAppExits()){
				// The value 3 makes a later replay call shareToWX(1), the timeline path.
				wxShare = 3;
				shareToWX(1);
			}else{
				UI.showPointDialog(this, "您未安装微信客户端");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(AppContext.isWX){
			// The flag is cleared before the task starts, so each time it is set, at most one
			// token request follows, even if the activity restarts again before the task ends.
			AppContext.isWX = false;
			// The app id, secret, code and grant type are sent as query parameters, and the JSON
			// reply is handled in onPostExecute on the UI thread.
			WXLoginURL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+YD8API.mWX.getAppID(0)+"&secret="+YD8API.mWX.getSecret(0)+"&code="+
					YD8API.mWX.getCODE()+"&grant_type="+YD8API.mWX.getGRANT_TYPE();
			new WXLoginAsyncTask().execute(WXLoginURL);
		}
	}

	/**************微信登录授权相关 start*************/
	private void toWXShouquan(){
		SendAuth.Req req = new SendAuth.Req(); 
		req.scope = "snsapi_userinfo"; 
		req.state = YD8API.mWX.getState(0); 
		req.transaction = ""; 
		YD8API.mWX.getApi().sendReq(req); 
	}

	/**
	 * 微信登录 第二步 通过签名向微信发请求 返回数据
	 */
	private class WXLoginAsyncTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread because toWXRequest blocks on the network call.
			String result = toWXRequest(params[0]);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// toWXRequest returns an empty string on a non-200 status or an I/O error, which holds
			// no openid, so a failed exchange skips saving and sharing without any message.
			if(result.contains("openid")){//返回内容包含openid表明登录凭证获取成功
				WeixinSM weixinSM = JSON.parseObject(result, WeixinSM.class);
				YD8API.mWX.setOpenid(weixinSM.openid);
				// The save time, in milliseconds, is stamped on the token before it is stored.
				weixinSM.update_time = System.currentTimeMillis()+"";
				WxAccessTokenKeeper.saveAccessToken(GroundPayResultActivity.this, 0, weixinSM);
				// Replays the share that was chosen before authorization: 2 sends to a chat and 3
				// to the timeline.
				if(wxShare == 2){
					shareToWX(0);
				}else if(wxShare == 3){
					shareToWX(1);
				}
			}
		}
	}

	/** 通过签名 请求微信获取授权信息  AsyncTask的doInBackground方法中调用 */
	private String toWXRequest(String  url){
		HttpClient httpClient = HttpsUtil.getHttpsClient();
		HttpGet httpGet = new HttpGet(url);
		HttpResponse response;
		// Starting empty means every failure path returns "" rather than null.
		String result = "";
		try {
			response = httpClient.execute(httpGet);
			if(response.getStatusLine().getStatusCode()==200){
				result = EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**************微信登录授权相关 end*************/

	/**到微信好友或朋友圈中去
	 * @param flag 0 分享给 微信好友   1：分享到微信朋友圈
	 */
	private  void shareToWX(int flag){
		WXWebpageObject webpage = new WXWebpageObject();
		// Each placeholder is replaced wherever it occurs: TARGETTYPE by "4", TARGETID by orderId
		// and LOGINNAME by the current user name, so an order id of 123 fills every TARGETID with
		// 123.
		webpage.webpageUrl =  YD8API.tennisShareUrl.replace("TARGETTYPE", "4").replace("TARGETID", orderId)
				.replace("LOGINNAME", AppContext.CurrentUser.getUserName());

		WXMediaMessage msg = new WXMediaMessage(webpage);    
		msg.title = "【订单】"+groundName;
		// With orderUseTime "10:00" and nickname "A", the description reads "10:00,A预定的场地".
		msg.description = orderUseTime+","+AppContext.CurrentUser.getNickName()+"预定的场地"; 

		// 分享缩略图
		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
		msg.setThumbImage(thumb);


		//构造一个Req 
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "101分享"; 
		req.message = msg; 
		// Flag 0 sends to a chat. Any other flag posts to the timeline, where the client's
		// reported API level is checked first.
		if(flag==0){	
			req.scene = SendMessageToWX.Req.WXSceneSession; 
		}else{ 
			//WXAppSupportAPI 获取当前微信SDK版本号，判断其是否支持微信分享功能。    
			int wxSdkVersion = YD8API.mWX.getApi().getWXAppSupportAPI();       
			if (wxSdkVersion >= 0x21020001) {     
				req.scene = SendMessageToWX.Req.WXSceneTimeline; 
			} else {      
				UI.showPointDialog(this, "您的微信版本过低，不能分享到朋友圈");
				// Returning here means no request is sent when the client is too old for the
				// timeline.
				return;
			}  
		}
		//调用api接口发送数据到微信 
		YD8API.mWX.getApi().sendReq(req); 
	}

}
