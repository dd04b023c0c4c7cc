/*
 * Signs the user in either with a phone number and password or through WeChat. The WeChat path
 * exchanges an authorization code for an access token, then fetches the user's unionid, then asks
 * the server for a third-party login. Both server requests are JSON with one "P" map holding the
 * credentials plus the last saved location. They go out through publicRequest with packet type
 * "1080" or "1082" and mHandler. onResponseSuccess keeps only replies whose session id equals
 * tempPackId and forwards each outcome to mHandler as a Message. The handler fills
 * AppContext.CurrentUser and tempUser, rewrites the m_user table and finishes the activity.
 * onRestart resumes the WeChat flow or auto-logs in after registration, chosen by flags in
 * AppContext.
 */
package com.ixtaro.tennis.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.db.DBHelper;
import com.ixtaro.tennis.tm.TempUser;
import com.ixtaro.tennis.tm.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.TempPoint;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.https.HttpsUtil;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.ValidateUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.mina.core.session.IoSession;

/** 
*  登录页面
*/
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText nameET;
	private EditText pswET;
	private TextView forgetPswTV;
	private RelativeLayout WxLoginLayout;
	private RelativeLayout loginLayout;
	private String loginName;
	private String loginPsw;
	private String WXLoginURL;
	/**
	 * Assigned only while null, from locationPrefrence, on the first login attempt; after that the
	 * same values are reused for every request while this activity lives.
	 */
	private TempPoint tempPoint;//当前位置信息
	/**location文件中保存的SharedPreferences*/
	private SharedPreferences locationPrefrence;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Slot 0 is the same index later passed to getAppID, getSecret, getState and
		// WxAccessTokenKeeper, so registration must happen here before any click reaches
		// isWXAppExits or sendReq.
		YD8API.mWX.setApi(this, 0);
		YD8API.mWX.regToWX(0);
		initView();
		initTitleBar();
	}
	private void initView(){
		nameET=(EditText) findViewById(R.id.nameET);
		pswET=(EditText) findViewById(R.id.pswET);
		WxLoginLayout=(RelativeLayout) findViewById(R.id.WxLoginLayout);
		loginLayout=(RelativeLayout) findViewById(R.id.loginLayout);
		forgetPswTV=(TextView) findViewById(R.id.forgetPswTV);
		forgetPswTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		WxLoginLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		forgetPswTV.setOnClickListener(this);
		//获取上一次定位的位置信息
		locationPrefrence=getSharedPreferences("location", 0);
	}
	private void initTitleBar(){
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("登录");
		titleBar.setLeftText("返回");
		titleBar.setRightText("注册");
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				Intent regIntent = new Intent(LoginActivity.this,RegisterTelActivity.class); 
				startActivity(regIntent);
			}
			@Override
			public void left() {
				finish();
			}
			@Override public void center(boolean cityOpen) {}
		});
	}
	/**
	 * 根据账号和密码登录
	 * @param username
	 * @param psw
	 */
	private void startLogin(String username,String psw){
		// A null or empty field stops here with a dialog, so no request is built.
		if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(psw)){
			if(NetWorkUtils.isConnected(this)){
				//如果当前位置信息为空以及市为-1，则不发送登录请求
				if(tempPoint==null){
					tempPoint=new TempPoint();
					tempPoint.province=locationPrefrence.getString("province", "-1");
					tempPoint.city=locationPrefrence.getString("city", "-1");
					tempPoint.district=locationPrefrence.getString("district", "-1");
					tempPoint.latitude=locationPrefrence.getString("latitude", "-1");
					tempPoint.longitude=locationPrefrence.getString("longitude", "-1");
					tempPoint.accuracy=locationPrefrence.getString("accuracy", "-1");
				}
				
				// With no saved city the default "-1" survives, and the method returns silently:
				// no dialog and no request. A fresh install with no stored location, for example,
				// gets no response to the login tap.
				if(!tempPoint.city.equals("-1")){
					Map<String, Object> map=new HashMap<String, Object>();
					Map<String, Object> pMap=new HashMap<String, Object>();
					pMap.put("username", username);
					// The server receives the MD5Utils.ecode result, not the typed password.
					pMap.put("password", MD5Utils.ecode(psw));
					// A null province is replaced by the city value so the key is never null.
					if(tempPoint.province==null){
						pMap.put("province", tempPoint.city);
					}else{
						pMap.put("province", tempPoint.province);
					}
					pMap.put("city", tempPoint.city);
					pMap.put("county", tempPoint.district);
					// Concatenating with "" yields a string even for a null field, giving the text
					// "null".
					pMap.put("latitude", tempPoint.latitude+"");
					pMap.put("longitude",tempPoint.longitude+"");
					pMap.put("accuracy",tempPoint.accuracy+"");
					map.put("P",pMap);
					
					String jsonString=JSON.toJSONString(map);
					// The type "1080" here is the one onResponseSuccess matches to recognise the
					// password-login reply.
					publicRequest(this, "0", "1080", jsonString, "", null,null,"0",mHandler);
				}
			}else{
				UI.showPointDialog(this, "无网络连接");
			}
		}else{
			UI.showPointDialog(this, "用户名密码不能为空");
		}
	}
	@Override
	public void onResponseSuccess(IoSession session,String obj) {
		super.onResponseSuccess(session,obj);
		// Cleared on every reply, before the isChaoshi check, so it is reset even for replies that
		// are ignored.
		isContinue=false;
		try {
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(obj)) {
					PacketContent _packet=PacketsUtils.parsePacket(obj);
					if(_packet==null){//防止解析出错,服务器未知格式
						return;
					}
					if (_packet.getType().equals("1080")) {
						if(_packet.getSessionId().equals(tempPackId)){//数据是当前请求返回的，则进行操作
							// Round-tripping through parseInt normalises padded codes, e.g. "000"
							// becomes "0" and matches below. A non-numeric code throws
							// NumberFormatException, which the outer catch absorbs, so that reply
							// is dropped.
							String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							// A non-zero answer code posts no message, so the handler never runs
							// for it and loadDialog is not dismissed from here.
							if(answerCode.equals("0")){
								JSONObject jsonObject=_packet.getRjsonObject();
								String loginResult = jsonObject.getString("loginResult");
								System.out.println("-----loginResult------"+loginResult);
								// Only the values "0", "1" and "2" post a message; any other
								// loginResult is ignored.
								if("0".equals(loginResult)){//登录成功
									Message msg=Message.obtain();
									msg.what=0;
									msg.obj=jsonObject;
									mHandler.sendMessage(msg);
								}else if("1".equals(loginResult)){//密码或用户名不正确
									Message msg=Message.obtain();
									msg.what=1;
									mHandler.sendMessage(msg);
								}else if("2".equals(loginResult)){//用户不存在
									Message msg=Message.obtain();
									msg.what=2;
									mHandler.sendMessage(msg);
								}
							}
						}//判断回包与当次请求关联
					}else if(_packet.getType().equals("1082")){//第三方登录返回
						if(_packet.getSessionId().equals(tempPackId)){//数据是当前请求返回的，则进行操作
							String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							if(answerCode.equals("0")){
								JSONObject jsonObject=_packet.getRjsonObject();
								String isSuccess = jsonObject.getString("isSuccess");
								// obtain(mHandler) sets the target that sendToTarget uses. A
								// missing isSuccess makes equals throw, and the catch below
								// swallows it.
								Message msg=Message.obtain(mHandler);
								if(isSuccess.equals("0")){//登录成功
									msg.obj=jsonObject;
									msg.what=1082;
								}else{//登录失败
									msg.what=-1082;
								}
								msg.sendToTarget();
							}
						}//判断回包与当次请求关联
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The no-argument constructor binds to the looper of the thread creating the activity, where
	 * all UI work below runs. Codes -1 and -200 to -202 are never posted by this class itself;
	 * mHandler is only handed to publicRequest for them.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message, success or failure, first closes the loading dialog if it is showing.
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				UI.showPointDialog(LoginActivity.this, "与服务器断开连接");
				break;
			case -202:
				UI.showIToast(LoginActivity.this, "请求超时");
				break;
			case -201:
				UI.showIToast(LoginActivity.this, "网络断开，请检查网络设置");
				break;
			case -200:
				UI.showIToast(LoginActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -1082://第三方登录失败
				UI.showPointDialog(LoginActivity.this, "登录失败，请稍后重试");
				break;
			case 1082://第三方登录成功
				JSONObject rJsonObject = (JSONObject) msg.obj;
				String realflag = rJsonObject.getString("realflag");
				// Only realflag "0" copies the profile; any other value just records isReal=false
				// and isThird=2, and the activity still finishes below.
				if(realflag.equals("0")){//已实名登录
					AppContext.isReal=true;
					AppContext.isThird=-1;
					//用户信息
					String username = rJsonObject.getString("login_name");
					String mobile = rJsonObject.getString("mobile");
					String nickname = rJsonObject.getString("nickname");
					String type = rJsonObject.getString("type");//用户类型
					String headUrl = rJsonObject.getString("mHeadUrl");
					String isSign = rJsonObject.getString("isSign");
					String qqflag = rJsonObject.getString("qqflag");
					String weiboflag = rJsonObject.getString("weiboflag");
					String weixinflag = rJsonObject.getString("weixinflag");
					if(AppContext.CurrentUser==null)
						AppContext.CurrentUser=new UserInfo();
					AppContext.CurrentUser.setUserName(username);
					AppContext.CurrentUser.setTelphone(mobile);
					AppContext.CurrentUser.setNickName(nickname);
					AppContext.CurrentUser.setUserType(type);
					AppContext.CurrentUser.setHeadImg(headUrl);
					AppContext.CurrentUser.setIsSign(isSign);
					AppContext.CurrentUser.setQQNum(qqflag);
					AppContext.CurrentUser.setWeiboNum(weiboflag);
					AppContext.CurrentUser.setWeixinNum(weixinflag);
					if (AppContext.tempUser == null)
						AppContext.tempUser = new TempUser();  
					// 保存用户信息
					AppContext.tempUser.setUserName(username);
					AppContext.tempUser.setTelphone(mobile);
					AppContext.tempUser.setNickName(nickname);
					// A non-numeric type makes Integer.valueOf throw here. This case has no
					// surrounding try, so the remaining steps, including finish, do not run.
					AppContext.tempUser.setUserType(Integer.valueOf(type));
					// Old user rows are cleared before the new profile is written, so after a
					// login the table holds only the latest user's row, if any.
					DBHelper.deleteData("m_user", null, null);
					// For user type "2" the table is left empty after the clear above; only the
					// in-memory AppContext objects keep the profile.
					if(!type.equals("2")){
						ContentValues cv = new ContentValues();
						cv.put("username", username);
						cv.put("telphone", mobile);
						cv.put("nickname", nickname);
						cv.put("usertype", type);
						cv.put("headurl", headUrl);
						cv.put("issign", isSign);
						cv.put("qqflag", qqflag);
						cv.put("weiboflag", weiboflag);
						cv.put("weixinflag", weixinflag);
						long userId = DBHelper.insertData("m_user",
								cv);
						System.out.println("---------userId----------" + userId);
					}
					
				}else{//未实名登录
					AppContext.isReal=false;
					AppContext.isThird=2;
				}
				
				// Reached for both realflag outcomes, so the login screen closes whenever the
				// third-party login itself succeeds.
				finish();
				break;
			case 0:
				try {
					// Any exception while reading fields or parsing type jumps to the catch,
					// skipping the toast, the flag updates and finish, so the screen stays open.
					JSONObject jsonObject = (JSONObject) msg.obj;
					String username = jsonObject.getString("login_name");
					String mobile = jsonObject.getString("mobile");
					String nickname = jsonObject.getString("nickname");
					String type = jsonObject.getString("type");//用户类型
					String headUrl = jsonObject.getString("mHeadUrl");
					String isSign = jsonObject.getString("isSign");
					String weiboflag = jsonObject.getString("weiboflag");
					String qqflag = jsonObject.getString("qqflag");
					String weixinflag = jsonObject.getString("weixinflag");
					if(AppContext.CurrentUser==null)
						AppContext.CurrentUser=new UserInfo();
					AppContext.CurrentUser.setUserName(username);
					AppContext.CurrentUser.setTelphone(mobile);
					AppContext.CurrentUser.setNickName(nickname);
					AppContext.CurrentUser.setUserType(type);
					AppContext.CurrentUser.setHeadImg(headUrl);
					AppContext.CurrentUser.setIsSign(isSign);
					AppContext.CurrentUser.setQQNum(qqflag);
					AppContext.CurrentUser.setWeiboNum(weiboflag);
					AppContext.CurrentUser.setWeixinNum(weixinflag);
					if (AppContext.tempUser == null)
						AppContext.tempUser = new TempUser();  
					// 保存用户信息
					AppContext.tempUser.setUserName(username);
					AppContext.tempUser.setTelphone(mobile);
					AppContext.tempUser.setNickName(nickname);
					AppContext.tempUser.setUserType(Integer.valueOf(type));
					DBHelper.deleteData("m_user", null, null);
					ContentValues cv = new ContentValues();
					cv.put("username", username);
					cv.put("telphone", mobile);
					cv.put("nickname", nickname);
					cv.put("usertype", type);
					cv.put("headurl", headUrl);
					cv.put("issign", isSign);
					cv.put("qqflag", qqflag);
					cv.put("weiboflag", weiboflag);
					cv.put("weixinflag", weixinflag);
					long userId = DBHelper.insertData("m_user",
							cv);
					System.out.println("---------userId----------" + userId);
					UI.showIToast(LoginActivity.this, "登录成功");
					// The flags are set only after the database write, so a failure above leaves
					// them unchanged.
					AppContext.isReal=true;
					AppContext.isThird=-1;
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				UI.showPointDialog(LoginActivity.this, "用户名或密码不正确,请重新填写");
				break;
			case 2:
				UI.showPointDialog(LoginActivity.this, "用户不存在");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		//微信/第三方登录回调
		if(AppContext.isWX){
			AppContext.isWX=false;
			// The authorization code and grant type come from YD8API.mWX, combined with the app id
			// and secret of slot 0.
			WXLoginURL="https://api.weixin.qq.com/sns/oauth2/access_token?"+
					"appid="+YD8API.mWX.getAppID(0)+"&secret="+YD8API.mWX.getSecret(0)
					+"&code="+YD8API.mWX.getCODE()+"&grant_type="+YD8API.mWX.getGRANT_TYPE()+"";
			new WXLoginAsyncTask().execute(WXLoginURL);
		}else if(AppContext.regSuccess){//注册成功后，自动登录
			AppContext.regSuccess=false;
			nameET.setText(AppContext.tempUser.getTelphone());
			pswET.setText(AppContext.tempUser.getPassword());
			startLogin(AppContext.tempUser.getTelphone(), AppContext.tempUser.getPassword());
		}
	}
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue=false;
		
	}
	private class WXLoginAsyncTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String result=toWXRequest(params[0]);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// toWXRequest returns "" on a non-200 status or an I/O error. In that case the text
			// contains no "openid" and the failure dialog is shown.
			if(result.contains("openid")){
				WeixinSM weixinSM=JSON.parseObject(result, WeixinSM.class);
				// The save time is stored as a millisecond string alongside the token; nothing in
				// this class reads it back.
				weixinSM.update_time=System.currentTimeMillis()+"";
				WxAccessTokenKeeper.saveAccessToken(LoginActivity.this, 0, weixinSM);
				//微信已授权，获取用户信息
				YD8API.mWX.setOpenid(weixinSM.openid);
				String infoUrl="https://api.weixin.qq.com/sns/userinfo?access_token="+
						weixinSM.access_token+"&openid="+weixinSM.openid;
				// The openid is handed to the next task because the user-info reply is only
				// searched for "unionid".
				new WXUserInfoAsyncTask(weixinSM.openid).execute(infoUrl);
			}else{
				UI.showPointDialog(LoginActivity.this, "微信登录失败");
			}
		}
		
	}
	private class WXUserInfoAsyncTask extends AsyncTask<String, Void, String>{
		private String openid;
		public WXUserInfoAsyncTask(String openid){
			this.openid=openid;
		}
		@Override
		protected String doInBackground(String... params) {
			String resultString=toWxUserInfo(params[0]);
			return resultString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.contains("unionid")){
				String unionid=JSON.parseObject(result).getString("unionid");
				// The token saved moments earlier is reloaded, given the unionid and saved again.
				// Later taps on the WeChat button can then skip authorization and reuse both ids.
				WeixinSM weixinSM=WxAccessTokenKeeper.getAccessToken(LoginActivity.this, 0);
				weixinSM.unionid=unionid;
				WxAccessTokenKeeper.saveAccessToken(LoginActivity.this, 0, weixinSM);
				// "2" is the third-party type this class sends for WeChat; it becomes ttype in the
				// 1082 request.
				disanfangLogin("2", openid, unionid);//微信
			}else{
				UI.showPointDialog(LoginActivity.this, "微信登录失败");
			}
		}
		
	}
	/**
	 * Only dispatches the authorization request; nothing here waits for the answer. The exchange
	 * starts in onRestart once AppContext.isWX is set.
	 */
	private void toWXShouquan(){
		SendAuth.Req req=new SendAuth.Req();
		req.scope="snsapi_userinfo";
		req.state=YD8API.mWX.getState(0);
		req.transaction="100登录";
		YD8API.mWX.getApi().sendReq(req);
	}
	/**
	 * 通过微信登录Url获取ACCESS_TOKEN
	 * @param url
	 * @return
	 */
	private String toWXRequest(String url){
		//创建HttpClient并设置Https支持
		HttpClient httpClient=HttpsUtil.getHttpsClient();
		// Runs on the AsyncTask background thread. Any non-200 status or caught exception leaves
		// the result as "", which callers treat as failure.
		HttpGet httpGet=new HttpGet(url);
		String result="";
		try {
			HttpResponse response=httpClient.execute(httpGet);
			if(response.getStatusLine().getStatusCode()==200){
				HttpEntity entity=response.getEntity();
				result=EntityUtils.toString(entity, "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 通过微信用户信息接口获取用户UnionId
	 * @param url
	 * @return
	 */
	private String toWxUserInfo(String url){
		// Same shape as toWXRequest: "" on any failure, which WXUserInfoAsyncTask detects by the
		// absence of "unionid".
		HttpClient httpClient=HttpsUtil.getHttpsClient();
		HttpGet httpGet=new HttpGet(url);
		String result="";
		try {
			HttpResponse response=httpClient.execute(httpGet);
			if(response.getStatusLine().getStatusCode()==200){
				HttpEntity entity=response.getEntity();
				result=EntityUtils.toString(entity, "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 第三方登录
	 * @param type  ttype: 第三方用户的类型
	 * @param tid  第三方用户对应的id
	 * @param unionid  第三方用户对应的unionid
	 */
	private void disanfangLogin(String type,String tid,String unionid){
		// Uses the same lazy location fill and the same rule as startLogin: a city of "-1" returns
		// silently without sending.
		if(NetWorkUtils.isConnected(this)){
			if(tempPoint==null){
				tempPoint=new TempPoint();
				tempPoint.province=locationPrefrence.getString("province", "-1");
				tempPoint.city=locationPrefrence.getString("city", "-1");
				tempPoint.district=locationPrefrence.getString("district", "-1");
				tempPoint.latitude=locationPrefrence.getString("latitude", "-1");
				tempPoint.longitude=locationPrefrence.getString("longitude", "-1");
				tempPoint.accuracy=locationPrefrence.getString("accuracy", "-1");
			}
			if(!tempPoint.city.equals("-1")){
				Map<String, Object> map=new HashMap<String, Object>();
				Map<String, Object> pMap=new HashMap<String, Object>();
				if(tempPoint.province==null){
					pMap.put("province", tempPoint.city);
				}else{
					pMap.put("province", tempPoint.province);
				}
				pMap.put("city", tempPoint.city);
				pMap.put("county", tempPoint.district);
				// String.valueOf turns a null into the text "null" instead of leaving the key
				// empty.
				pMap.put("latitude", String.valueOf(tempPoint.latitude));
				pMap.put("longitude",String.valueOf(tempPoint.longitude));
				pMap.put("accuracy",String.valueOf(tempPoint.accuracy));
				pMap.put("ttype", type);
				pMap.put("tId", tid);
				pMap.put("unionid", unionid);
				map.put("P",pMap);
				
				String jsonString=JSON.toJSONString(map);
				// Packet type "1082" is the one onResponseSuccess routes to the third-party
				// branch.
				publicRequest(this, "0", "1082", jsonString, "", null,null,"0",mHandler);
			}
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed and the reference dropped.
		if(loadDialog!=null){
			loadDialog.dismiss();
			loadDialog=null;
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetPswTV:
			Intent findPswIntent = new Intent(this,FindPswCodeActivity.class); 
			startActivity(findPswIntent);
			break;
		case R.id.WxLoginLayout://微信登录
			// When a saved token exists, authorization is skipped and the stored openid and
			// unionid are used as they are; this branch does not check the token's age.
			if(YD8API.mWX.isWXAppExits()){
				WeixinSM weixinSM=WxAccessTokenKeeper.getAccessToken(LoginActivity.this, 0);
				if(weixinSM==null){//未获取微信授权，则需要进行授权
					toWXShouquan();//进行微信授权
				}else{
					/**
					 * 微信已授权，直接用openid、unionid三方登陆
					 */
					disanfangLogin("2", weixinSM.openid, weixinSM.unionid);
				}
			}else{
				UI.showPointDialog(LoginActivity.this, "您未安装微信客户端");
			}
			break;
		case R.id.loginLayout://登录
			loginName=nameET.getText().toString();
			loginPsw=pswET.getText().toString();
			// Only the phone format is checked here; an empty password is caught later by
			// startLogin.
			if(ValidateUtil.mobileValidate(loginName)){
				startLogin(loginName, loginPsw);
			}else{
				UI.showPointDialog(LoginActivity.this, "手机号格式不正确");
			}
			break;
		default:
			break;
		}
	}

}
