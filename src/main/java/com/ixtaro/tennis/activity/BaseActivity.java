/*
 * Base screen that most app activities extend. It registers itself with YD8API as the response
 * listener and the current activity. It reacts to pushed packets: a forced logout when the same
 * account logs in elsewhere, and incoming chat messages that are stored in the local database and
 * acknowledged. It also offers helpers that send socket requests and watch them for failure or
 * timeout, start Alipay and WeChat payments, and fetch a stadium's fields over HTTP before opening
 * the video screen. The request helpers share tempPackId, isContinue and isChaoshi, so a new
 * request resets the state of any earlier one.
 */
package com.ixtaro.tennis.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.config.LoginActivity2;
import com.ixtaro.tennis.client.ClientFactory;
import com.ixtaro.tennis.controls.dialog.LoadingDialog;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.ForceOutListener;
import com.ixtaro.tennis.db.DBHelper;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.services.SendServices;
import com.ixtaro.tennis.sm.FieldSM;
import com.ixtaro.tennis.utils.ActivityManager;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.NotificationUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.PowerfulEditText;
import com.ixtaro.tennis.view.TitleBarView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.garrotor.api.YD8API;
import com.garrotor.api.db.DataRow;
import com.garrotor.api.db.DataTable;
import com.garrotor.api.listener.ResponseListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;
import com.garrotor.api.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.mina.core.session.IoSession;

public class BaseActivity extends FragmentActivity implements ResponseListener {
	/**
	 * Pack id returned by the most recent send; each request helper overwrites it, so it belongs
	 * only to the latest request.
	 */
	public String tempPackId;
	// Polled by the request threads while other threads clear it, so every write must reach them.
	public volatile boolean isContinue = false;
	/**
	 * Set to false when a request starts and to true when it fails with -200, -201 or -202.
	 */
	public boolean isChaoshi = false;
	
	public LoadingDialog loadDialog;
	public TitleBarView titleBar;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(!BaseActivity.this.isFinishing()){
				switch (msg.what) {
				case 1001:
					// msg.obj carries the username from a 1001 packet. The dialog appears only
					// when it matches the logged-in user, so notices for other accounts are
					// ignored.
					if(MyApplication.getInstance().getUserBean().login_name.equals(msg.obj.toString())){
						MyApplication.getInstance().clearUser();
						UI.showForceOutDialog(BaseActivity.this, "账户已在其他设备登录！", new ForceOutListener() {
							@Override
							public void reLogin() {
								ToolsUtils.sendBroadCast(BaseActivity.this, 1);
								ActivityManager.getInstance().clearTopActivity(MenuActivity.class.getSimpleName());
								Intent backIntent = new Intent(BaseActivity.this,LoginActivity2.class);
								backIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								BaseActivity.this.startActivity(backIntent);
							}
						});
					}
					break;
				case 2002:
					//保存好友
					AppContext.imMsgNum = AppContext.imMsgNum + 1;
					PacketContent _packet = (PacketContent) msg.obj;
					JSONObject imJsonObject = _packet.getUjsonObject();
					String fromUserName = imJsonObject.getString("F");
					
					JSONObject pJsonObject = _packet.getPjsonObject();
					String fromNickName = pJsonObject.getString("nickname");
					String fromUserUrl = pJsonObject.getString("mHeadUrl");
					String fromSendTime = pJsonObject.getString("sendTime");
					String insertTime = Utils.getNowDate("yyyy-MM-dd HH:mm:ss");
					
					String fromType = pJsonObject.getString("type");
					String messageId = pJsonObject.getString("id");
					
					String fromMsg = _packet.getTextData();
					NotificationUtil.getInstance().setNotification(BaseActivity.this, 100,""+ fromNickName,""+ fromMsg, "韵动8消息");
					if(titleBar != null){
						titleBar.setIMMsg(AppContext.imMsgNum);
					}
					//朋友是否存在
					boolean isInserted = BaseActivity.this.isInsertedDB(fromUserName, MyApplication.getInstance().getUserBean().login_name);
					long contractInsert = 0;
					if(!isInserted){
						ContentValues contractsValues = new ContentValues();
						contractsValues.put("username", fromUserName);
						contractsValues.put("nickname", fromNickName);
						contractsValues.put("imgurl", fromUserUrl);
						contractsValues.put("type", fromType);
						contractsValues.put("updatetime", fromSendTime);
						contractsValues.put("msgvalue", fromMsg);
						contractsValues.put("ishave", 1);
						contractsValues.put("msgissuccess", 0);
						contractsValues.put("whose", MyApplication.getInstance().getUserBean().login_name);
						contractInsert = DBHelper.insertData("m_contracts", contractsValues);
						System.out.println("------contractInsert-----"+contractInsert);
					}else{
						ContentValues contractsValues = new ContentValues();
						contractsValues.put("imgurl", fromUserUrl);
						contractsValues.put("nickname", fromNickName);
						contractsValues.put("updatetime", fromSendTime);
						contractsValues.put("msgvalue", fromMsg);
						contractsValues.put("ishave", 1);
						contractsValues.put("msgissuccess", 0);
						String whereClause = "username = ? and whose = ?";
						String[] whereArgs = new String[]{fromUserName,MyApplication.getInstance().getUserBean().login_name};
						contractInsert = DBHelper.updateData("m_contracts", contractsValues, whereClause, whereArgs);
					}
					//保存消息
					ContentValues msgValues = new ContentValues();
					msgValues.put("author", fromUserName);
					msgValues.put("createtime", fromSendTime);
					msgValues.put("inserttime", insertTime);
					msgValues.put("msgvalue", fromMsg);
					msgValues.put("issuccess", 0);
					msgValues.put("aboutuser", MyApplication.getInstance().getUserBean().login_name);
					msgValues.put("headurl", fromUserUrl);
					msgValues.put("isread", "1");
					long msgInsert = DBHelper.insertData("m_message", msgValues);
					
					// The server is acknowledged with 2003 only when neither write returned -1.
					// The avatar is then copied onto every stored message from this sender, so
					// older rows show the current picture.
					if(contractInsert != -1 && msgInsert != -1){
						ContentValues msgUpdateValues = new ContentValues();
						msgUpdateValues.put("headurl", fromUserUrl);
						String whereClause = "author = ? and aboutuser = ?";
						String[] whereArgs = new String[]{fromUserName,MyApplication.getInstance().getUserBean().login_name};
						DBHelper.updateData("m_message", msgUpdateValues, whereClause, whereArgs);
						
						//通知服务器已经收到
						BaseActivity.this.nitifyMessageToWeb(fromType, messageId);
					}
					break;
				}
			}
		};
	};
	/**
	 * Camera flow chains two requests. Code 8, storage, asks on success for the camera under code
	 * 6, and code 6 opens the camera. Code 7 asks for storage and then opens the album. A denial
	 * or an empty result only shows a toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 6) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				PhotoUtils.openCamera(this);
			} else {
				Toast.makeText(this, "请开启应用拍照权限", Toast.LENGTH_SHORT).show();
			}
		}
		if (requestCode == 8) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6);
			else
				Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
		}
		if (requestCode == 7) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				PhotoUtils.openAlbum(this);
			} else {
				Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/**
	 * Registers this screen as YD8API's current activity and response listener, so pushed packets
	 * reach the most recently created screen. It also adds the screen to ActivityManager's stack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YD8API.mActivity = this;
		YD8API.cHandler.setListener(this);
		loadDialog = UI.getLoadingDialog2(this);
		ActivityManager.getInstance().addActivity(this);
	}
	/**
	 * Coming back to an existing screen re-registers it, taking over the listener from whichever
	 * screen registered last.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		YD8API.mActivity = this;
		YD8API.cHandler.setListener(this);
	}
	public int getScreenWidth(){
		return MyApplication.getInstance().screenWidth;
	}
	public int getScreenHeight(){
		return MyApplication.getInstance().screenHeight;
	}
	public float getDensity(){
		return MyApplication.getInstance().density;
	}
	
	/**
	 * Sends a socket request on a new thread, then keeps spinning on that thread while isContinue
	 * is true. Results go to handler: -200 when the send returns no pack id or a false flag, -201
	 * as soon as AppContext.isConnect is false, and -202 after 20000 ms, which also clears the
	 * client. The loop ends once isContinue becomes false, either here or through other code.
	 * Nothing is sent if the activity is already finishing.
	 */
	public void publicRequest(final Activity activity,final String talkType, final String requsetType, 
			final String json, final String plainText, final byte[] voiceData, final byte[] imageData, final String interType, final Handler handler){
		if(activity.isFinishing()){
			return;
		}
		loadDialog.show();
		final long requestStart = System.currentTimeMillis();
		AppContext.startLoad = requestStart;
		isChaoshi = false;
		isContinue = true;
		new Thread() {  
			public void run() {
				try {  
					ArrayList<Object> resultList = SendServices.sendRequest(activity, talkType, requsetType, json, plainText, voiceData, imageData, interType);
					tempPackId = (String) resultList.get(0);
					boolean isSendSuccess = (Boolean) resultList.get(1);
					// Clearing isContinue here skips the wait loop entirely, so the handler gets
					// exactly one -200.
					if (TextUtils.isEmpty(tempPackId) || ! isSendSuccess) {
						Message msg = Message.obtain(handler, -200);
						msg.sendToTarget();
						isChaoshi = true;
						isContinue = false;
					}
					while(isContinue){
						long time = System.currentTimeMillis();
						if(AppContext.isConnect){
							// The 20000 ms limit counts from this request's own start time, so a
							// later request does not push it back.
							if(time-requestStart>=20000){
								System.out.println("----wsfessd202sds----");
								ClientFactory.clearClient();
								Message msg = Message.obtain(handler, -202);
								msg.sendToTarget();
								isChaoshi = true;
								isContinue = false;
							}
						}else{
							Message msg = Message.obtain(handler, -201);
							msg.sendToTarget();
							isChaoshi = true;
							isContinue = false;
							break;
						}
					}
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
			}
		}.start();
	}
	
	/**
	 * Same watch loop as publicRequest, but without the isFinishing check. isLoad shows or hides
	 * the dialog. With a null handler the request is sent without any timeout or failure messages,
	 * and isContinue stays true.
	 */
	public void publicWeakRequest(final Activity activity,final String talkType, final String requsetType, 
			final String json, final String plainText, final byte[] voiceData, final byte[] imageData, final String interType, final Handler handler, boolean isLoad){
		if(isLoad){
			loadDialog.show();
		}else{
			loadDialog.dismiss();
		}
		final long requestStart = System.currentTimeMillis();
		AppContext.startLoad = requestStart;
		isChaoshi = false;
		isContinue = true;
		new Thread() {  
			public void run() {
				try {  
					ArrayList<Object> resultList = SendServices.sendRequest(activity, talkType, requsetType, json, plainText, voiceData, imageData, interType);
					tempPackId = (String) resultList.get(0);
					if (handler != null) {
						boolean isSendSuccess = (Boolean) resultList.get(1);
						if (TextUtils.isEmpty(tempPackId) || ! isSendSuccess) {
							Message msg = Message.obtain(handler, -200);
							msg.sendToTarget();
							isChaoshi = true;
							isContinue = false;
						}
						while(isContinue){
							long time = System.currentTimeMillis();
							if(AppContext.isConnect){
								if(time-requestStart>=20000){
									System.out.println("----555345435---"+requsetType);
									ClientFactory.clearClient();
									Message msg = Message.obtain(handler, -202);
									msg.sendToTarget();
									isChaoshi = true;
									isContinue = false;
								}
							}else{
								Message msg = Message.obtain(handler, -201);
								msg.sendToTarget();
								isChaoshi = true;
								isContinue = false;
								break;
							}
						}
					}
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
			}
		}.start();
	}
	
	/**
	 * Variant of publicRequest that neither shows the loading dialog nor checks isFinishing. The
	 * failure and timeout codes sent to handler are the same.
	 */
	public void publicRequestNoDialog(final Activity activity,final String talkType, final String requsetType, 
			final String json, final String plainText, final byte[] voiceData, final byte[] imageData, final String interType, final Handler handler){
		final long requestStart = System.currentTimeMillis();
		AppContext.startLoad = requestStart;
		isChaoshi = false;
		isContinue = true;
		new Thread() {  
			public void run() {
				try {  
					ArrayList<Object> resultList = SendServices.sendRequest(activity, talkType, requsetType, json, plainText, voiceData, imageData, interType);
					tempPackId = (String) resultList.get(0);
					boolean isSendSuccess = (Boolean) resultList.get(1);
					if (TextUtils.isEmpty(tempPackId) || ! isSendSuccess) {
						Message msg = Message.obtain(handler, -200);
						msg.sendToTarget();
						isChaoshi = true;
						isContinue = false;
					}
					while(isContinue){
						long time = System.currentTimeMillis();
						if(AppContext.isConnect){
							if(time-requestStart>=20000){
								System.out.println("----publicRequestNoDialog---");
								ClientFactory.clearClient();
								Message msg = Message.obtain(handler, -202);
								msg.sendToTarget();
								isChaoshi = true;
								isContinue = false;
							}
						}else{
							Message msg = Message.obtain(handler, -201);
							msg.sendToTarget();
							isChaoshi = true;
							isContinue = false;
							break;
						}
					}
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
			}
		}.start();
	}
	
	/**
	 * Runs Alipay's blocking payV2 off the main thread and posts the result map to handler with
	 * what 10000. When there is no network, nothing is posted at all.
	 */
	public void zfbPay(final Activity activity, final String orderInfo, final Handler handler) {
		if(NetWorkUtils.isConnected(this)){
			new Thread() {
				public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(BaseActivity.this);
						// 调用支付接口，获取支付结果
						Map<String, String> result = alipay.payV2(orderInfo, true);
						Message msg = Message.obtain(handler, 10000, result);
						msg.sendToTarget();
				};
			}.start();
		}
	}
	/**
	 * Copies the server-issued order fields into a WeChat PayReq and sends it through the API held
	 * by YD8API.mWX. The outcome arrives elsewhere, not through this method.
	 */
	public void wxPay(String appid, String partnerid,String prepayid,String noncestr,String timestamp,String packageValue, String sign){
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = packageValue;
		req.sign = sign;
		YD8API.mWX.getApi().sendReq(req);
	}
	
	//发送消息到中心服务器
	public void nitifyMessageToWeb(final String type, final String msgId){
		new Thread(){
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> pMap = new HashMap<String, Object>();
					pMap.put("type",type);
					pMap.put("id",msgId);
					map.put("P", pMap);
					String jsonString = JSON.toJSONString(map);
					System.out.println("-------send-----2003----");
					SendServices.sendRequest(BaseActivity.this, "1", "2003", jsonString, "", null, null, "0");
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * 消息成功后返回接口
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		try{
			if(!TextUtils.isEmpty(obj)){
				// Only packets that parse are handled, and any exception from parsing or number
				// conversion is caught and printed below.
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if(_packet != null){
					// Big type 1 carries chat traffic and is handled only while a user is loaded.
					// Every other big type is checked only for the 1001 force-out notice.
					if(Integer.valueOf(_packet.getBigType())==1){
						if(MyApplication.getInstance().isLoad(this, false, false)){
							// When the registered current activity is one of these four screens,
							// chat packets are not stored or counted here.
							String activityName = YD8API.mActivity.getClass().toString();
							if(activityName.equals(IMBoxActivity.class.toString()) ||
								activityName.equals(IMBoxTalkActivity.class.toString()) ||
								activityName.equals(IMBoxFocusActivity.class.toString()) ||
								activityName.equals(LookGalleryActivity.class.toString())){
								return;
							}
							String type = _packet.getType();
							if(type.equals("2002")){
								// Round-trips the answer code through an int, so "00" or "000"
								// compares equal to "0". A non-numeric code throws and is caught
								// below.
								String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
								System.out.println("----answerCode-----"+answerCode);
								if(answerCode.equals("0")){
									Message msg = Message.obtain();
									msg.what = 2002;
									msg.obj = _packet;
									// Hands the packet to mHandler so the database writes and
									// notification run on the main thread.
									mHandler.sendMessage(msg);
								}
							}
						}else{
							return;
						}
					}else{
						String type = _packet.getType();
						if(type.equals("1001")){
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("----answerCode-----"+answerCode);
							if(answerCode.equals("0")){
								String msg = _packet.getPjsonObject().getString("username");
								Message message = Message.obtain(mHandler, 1001, msg);
								message.sendToTarget();
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("-------Exception-------");
		}
	 }
	@Override
	public void onResponseFail(String obj) {}

	
	/**
	 * While the loading dialog is visible, Back only closes the dialog, and a second press leaves
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * 是否插入过数据
	 * @param insertId
	 * @param whose
	 * @return
	 */
	public boolean  isInsertedDB(String insertId,String whose){  
        String sql  =   "select * from m_contracts where username= ? and whose = ?";  
        DataTable table = DBHelper.queryData(sql, new String[] { insertId,whose });
        boolean visExits= false;  
        if(table != null) {  
        	ArrayList<DataRow> rows = table.getRows();
            if(rows.size()>0){
            	visExits= true;
            }else{
            	visExits= false;
            }
        }
        System.out.println("----visExits----"+visExits);
        return visExits;  
    }
	
	/** The year, month, day, hour and minute of a "yyyy-MM-dd HH:mm" date label; a missing part is 0. */
	public static int[] getDatePick(String label){
		// Splits on dash, space and colon. Parts after the fifth are ignored because the loop
		// stops at pick.length.
		String[] parts = label.split("[- :]");
		int[] pick = new int[5];
		for (int i = 0; i < pick.length && i < parts.length; i++) {
			pick[i] = CommonUtil.string2int(parts[i]);
		}
		return pick;
	}

	/**
	 * Turns an eight-digit compact value into dashed form by parsing it as yyyyMMdd and
	 * re-applying yyyy-MM-dd to the same formatter. Null, empty or already dashed input, and input
	 * that fails to parse, is returned unchanged.
	 */
	public static String getDate2(String dateT){
		if (dateT!=null&&!"".equals(dateT)&&!dateT.contains("-")) {
			SimpleDateFormat  date = new SimpleDateFormat("yyyyMMdd");
			try {
				Date  newDate = date.parse(dateT);
				date.applyPattern("yyyy-MM-dd");
				return date.format(newDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dateT;
	}
	/**
	 * Reparses the label with DateUtil.dateFormatYMDHM and reformats it with
	 * DateUtil.dateFormatYMd2. Both patterns are defined in DateUtil.
	 */
	public static String getDate3(String dateT){
		Date date= DateUtil.getDateByFormat(dateT, DateUtil.dateFormatYMDHM);
		return DateUtil.getStringByFormat(date, DateUtil.dateFormatYMd2);
	}
	/**
	 * 显示或隐藏密码开关
	 * @param etPassword
	 */
	protected void showOrHide(final PowerfulEditText etPassword){
		final ImageView WatchPwd = (ImageView) findViewById(R.id.watchPwd);
		WatchPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WatchPwd.setSelected(!WatchPwd.isSelected());
				if(WatchPwd.isSelected()) {
					etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				etPassword.setSelection(etPassword.length());
			}
		});
	}
	
	/**
	 * 判断字符串是否为可用
	 * @param content
	 * @return
	 */
	public boolean getBooleanState(String content){
		// Also treats the literal text "null", as produced by string conversion of a missing
		// value, as unusable.
		return content != null && !"".equals(content) && !"null".equals(content);
	}
	
	/**
	 * 获取字符串
	 * @param key
	 * @return
	 */
	protected String getStringFromIntent(String key){
		// Returns an empty string when the extra is absent, so callers can skip a null check for
		// that case.
		return !getIntent().hasExtra(key) ? "" : getIntent().getStringExtra(key);
	}
	/**
	 * 延迟销毁改界面
	 */
	protected void postDelayFinish(long delayMillis){
		// The Handler binds to the calling thread's looper, so this must be called from a thread
		// that has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, delayMillis);
	}
	
	/**
	 * 获取目前支持的城市
	 */
	public void getCitys(Handler mHandler) {
		if(NetWorkUtils.isConnected(this)){
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			String nowName = MyApplication.getInstance().getUserBean().login_name;
			pMap.put("username", nowName);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0","3233",jsonString,"", null, null,"0",mHandler);
		}
	}

	/**
	 * Posts the JSON in datas together with a sign computed over that same string and the method
	 * name. Result code "0" leads to a parse of result_data.fieldList and the field selection. Any
	 * other code shows result_msg as a toast.
	 */
	public void getStadiumFieldListByOrder(final String groundId) {
		JSONObject dataObject = new JSONObject();
		dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
		dataObject.put("stadiumId", groundId);
		Map<String, String> params = new HashMap<>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getStadiumFieldListByOrder"));
		params.put("method", "getStadiumFieldListByOrder");
		loadDialog.show();
		HttpUtils.requestPostForOkGo(this, this, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if("0".equals(code)){
						ArrayList<FieldSM> fieldSMS= JSONUtil.parseArray(result.getJSONObject("result_data").getString("fieldList"),FieldSM.class);
						selectDialog(groundId, fieldSMS);
					}else{
						UI.showIToast(BaseActivity.this, result.getString("result_msg"));
					}
				} catch (Exception e) {
					UI.showIToast(BaseActivity.this, "获取数据失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				loadDialog.dismiss();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				loadDialog.dismiss();
				UI.showIToast(BaseActivity.this, "服务器数据异常");
			}
		});
	}

	/**
	 * With no fields it only shows a toast. With exactly one field it opens the video screen
	 * directly. With more than one, the user picks a field from a single-choice dialog first.
	 */
	private void selectDialog(final String groundId, ArrayList<FieldSM> fieldSMS) {
		if(fieldSMS.size() == 0){
			UI.showIToast(this, "当前时间段暂无人直播");
		}else if(fieldSMS.size() == 1){
			goVideoActivity(groundId, fieldSMS.get(0));
		}else{
			UI.showSingleDialog(this, "请选择片次", fieldSMS, new OnItemClickListener<FieldSM>() {
				@Override
				public void onItemClick(int currentP, FieldSM fieldSM) {
					goVideoActivity(groundId, fieldSM);
				}
			});
		}
	}

	private void goVideoActivity(String groundId, FieldSM fieldSM) {
		Intent intent = new Intent(this, VideoActivity2.class);
		intent.putExtra("fieldSM", fieldSM);
		intent.putExtra("groundId", groundId);
		startActivity(intent);
	}

	/**
	 * The dialog is dismissed before super.onDestroy while the window still exists. OkGo requests
	 * tagged with this activity are then cancelled so that late callbacks do not touch a destroyed
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
		super.onDestroy();
		OkGo.getInstance().cancelTag(this);
	}
}
