/*
 * Shows the detail page for another user's tennis activity or course, and lets the viewer sign up,
 * withdraw, invite friends or share the page to WeChat. onCreate reads the id and kind from the
 * launching intent and sends a 3206 request. Replies arrive in onResponseSuccess, which posts a
 * message to mHandler; the handler parses the 3206 payload into detailSM and calls updateUI to
 * rebuild every section. Join (3209) and quit (3228) replies either open the pay screen or trigger
 * a fresh 3206 reload, so the page always redraws from server data. Sharing needs detailSM and,
 * after a WeChat login round-trip, resumes in onRestart.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.ActiveTuijianItemView;
import com.ixtaro.tennis.cellview.JoinItemView;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.ActiveTuijianListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.ActiveDetailSM;
import com.ixtaro.tennis.sm.ActiveJoinSM;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.sm.ActiveTuijianSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.https.HttpsUtil;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.listener.ShareListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.HttpUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.mina.core.session.IoSession;

/**
 * The class is its own click listener for the header, join, invite and expand controls, and the
 * listener for taps on recommendation items.
 */
public class ActiveDetail_TaActivity extends BaseActivity implements View.OnClickListener,ActiveTuijianListener {
	private RelativeLayout  remindLayout,ageLayout,botop;
	private LinearLayout detail_countLayout,detail_areaLayout,activeAreaLayout,joinLayout,activeTjLayout;
	private TextView timeTV,titleTV,telTV,noteTV,moneyTV,limitTV,joinNumTV,addressTV,countTV,taAbilityTV,userNameTV,ageTV,goodTV;
	private TextView titleLeftTV,addressLeftTV,moneyLeftTV,noteleftTV,timeLeftTV,detailTitleTV,maybeLoveTV;
	
	private ImageView userImgIV,userTypeIV,abilityIconIV,moreTjIV,ageIV,isRzIV,isQyIV;
	private Button toFriendBtn,toJoinBtn;
	/**
	 * Picks one of two share description templates in shareToWX.
	 */
	private Random random;
	/**
	 * qianzhui holds the word that prefixes every field label ("活动" or "课程"), set by initData from
	 * aType.
	 */
	private String activityId,qianzhui,WXLoginURL;
	//0：活动  1：课程
	private int aType,wxShare;
	/**
	 * Stays null until the first 3206 reply is parsed, so the click handlers and the share dialog
	 * test it before use.
	 */
	private ActiveDetailSM detailSM;
	/**
	 * moreTj is true while recommendations past the third are shown; isQuitOrJoin is set before a
	 * join or quit request is sent, and the timeout branch of mHandler is the one place that
	 * clears it.
	 */
	private boolean moreTj,isQuitOrJoin;
	/**
	 * Filled asynchronously by getShareBitmap; shareToWX attaches it as the thumbnail only if it
	 * has arrived.
	 */
	private Bitmap shareBitmap;
	/**
	 * Runs on the main thread, so every view update triggered by a network reply goes through
	 * here. The loading dialog is dismissed before any branch, so each outcome, error or success,
	 * closes it.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			// Besides the codes posted by onResponseSuccess, the handler reacts to -1, -200, -201
			// and -202, showing a dialog or toast for each.
			switch(msg.what){
			case -1:
				UI.showPointDialog(ActiveDetail_TaActivity.this, "与服务器断开连接");
				break;
			case -200:
				UI.showIToast(ActiveDetail_TaActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(ActiveDetail_TaActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(ActiveDetail_TaActivity.this, "请求超时");
				// On a timeout after a join or quit, the page is reloaded so it shows the server's
				// current sign-up state instead of guessing whether the change went through.
				if(isQuitOrJoin){
					isQuitOrJoin=false;
					getActiveDetail();
				}
				break;
			case 3206:
				try {
					// A fresh ActiveDetailSM replaces the old one on every reply, so nothing from
					// a previously shown activity, such as a recommendation opened by
					// tuijianClick, leaks into the new page.
					detailSM=new ActiveDetailSM();
					JSONObject jsonObject=(JSONObject)msg.obj;
					detailSM.activeSM=new ActiveSM();
					detailSM.activeSM.activityId=jsonObject.getString("acId");
					detailSM.activeSM.title=jsonObject.getString("title");
					detailSM.activeSM.username=jsonObject.getString("username");
					detailSM.activeSM.createName=jsonObject.getString("createName");
					detailSM.activeSM.headImg=jsonObject.getString("headImg");
					detailSM.activeSM.type=jsonObject.getString("type");
					detailSM.activeSM.time=jsonObject.getString("time");
					detailSM.activeSM.address=jsonObject.getString("address");
					detailSM.activeSM.money=jsonObject.getString("money");
					detailSM.activeSM.limit=jsonObject.getString("limit");
					detailSM.activeSM.book=jsonObject.getString("book");
					detailSM.activeSM.select=jsonObject.getString("select");
					detailSM.activeSM.description=jsonObject.getString("description");
					detailSM.activeSM.remark=jsonObject.getString("remark");
					detailSM.activeSM.aType=jsonObject.getString("aType");
					detailSM.activeSM.tel=jsonObject.getString("tel");
					detailSM.activeSM.age=jsonObject.getString("age");
					detailSM.activeSM.city=jsonObject.getString("city");
					detailSM.activeSM.gender=jsonObject.getString("gender");
					detailSM.activeSM.credit=jsonObject.getString("credit");
					detailSM.activeSM.comment=jsonObject.getString("comment");
					detailSM.activeSM.level=jsonObject.getString("level");
					detailSM.activeSM.levelConfirm=jsonObject.getString("levelConfirm");
					detailSM.activeSM.isAuth=jsonObject.getString("isAuth");
					detailSM.activeSM.isSign=jsonObject.getString("isSign");
					detailSM.activeSM.isIn=jsonObject.getString("isIn");
					detailSM.activeSM.flag=jsonObject.getString("flag");
					detailSM.activeSM.mPay=jsonObject.getString("mPay");
					//只有活动信息带有是否私密字段
					if(detailSM.activeSM.aType.equals("0")){
						detailSM.activeSM.isPrivate=jsonObject.getString("isPrivate");
					}
					detailSM.activeSM.count=jsonObject.getString("count");
					detailSM.activeSM.people=jsonObject.getString("people");
					// Each of "fileds", "pList" and "tList" may be missing from the reply; a null
					// array counts as size 0, which leaves an empty list rather than null for
					// updateUI to read.
					JSONArray fJsonArray=jsonObject.getJSONArray("fileds");
					int fSize=0;
					detailSM.activeSM.fileds=new ArrayList<String>();
					if (fJsonArray == null) {
						fSize = 0;
					} else {
						fSize = fJsonArray.size();
					}
					String filed;
					for(int i=0;i<fSize;i++){
						filed=fJsonArray.getString(i);
						detailSM.activeSM.fileds.add(filed);
					}
					
					JSONArray pJsonArray=jsonObject.getJSONArray("pList");
					int pSize;
					if (pJsonArray == null) {
						pSize = 0;
					} else {
						pSize = pJsonArray.size();
					}
					detailSM.joinSMs=new ArrayList<ActiveJoinSM>();
					ActiveJoinSM joinSM;
					JSONObject pJsonObject;
					for(int i=0;i<pSize;i++){
						pJsonObject=pJsonArray.getJSONObject(i);
						joinSM=new ActiveJoinSM();
						joinSM.headImg=pJsonObject.getString("headImg");
						joinSM.nickname=pJsonObject.getString("nickname");
						joinSM.username=pJsonObject.getString("username");
						joinSM.age=pJsonObject.getString("age");
						joinSM.city=pJsonObject.getString("city");
						joinSM.gender=pJsonObject.getString("gender");
						joinSM.credit=pJsonObject.getString("credit");
						joinSM.credit=pJsonObject.getString("credit");
						joinSM.detail=pJsonObject.getString("detail");
						joinSM.isSelect=pJsonObject.getString("isSelect");
						joinSM.type=pJsonObject.getString("type");
						detailSM.joinSMs.add(joinSM);
					}
					
					detailSM.tuijianSMs=new ArrayList<ActiveTuijianSM>();
					JSONArray tJsonArray=jsonObject.getJSONArray("tList");
					int tSize;
					if (tJsonArray == null) {
						tSize = 0;
					} else {
						tSize = tJsonArray.size();
					}
					ActiveTuijianSM tuijianSM;
					JSONObject tJsonObject;
					for(int i=0;i<tSize;i++){
						tJsonObject=tJsonArray.getJSONObject(i);
						tuijianSM=new ActiveTuijianSM();
						tuijianSM.headImg=tJsonObject.getString("headImg");
						tuijianSM.title=tJsonObject.getString("title");
						tuijianSM.aType=tJsonObject.getString("aType");
						tuijianSM.acId=tJsonObject.getString("acId");
						tuijianSM.time=tJsonObject.getString("time");
						tuijianSM.address=tJsonObject.getString("address");
						detailSM.tuijianSMs.add(tuijianSM);
					}
					//订单相关信息：0：有订单 1：无订单
					detailSM.hasOrder=jsonObject.getString("hasOrder");
					detailSM.orderId=jsonObject.getString("orderId");
					detailSM.orderUID=jsonObject.getString("orderUID");
					detailSM.orderType=jsonObject.getString("orderType");
					
					// The avatar download starts here on its own thread, so it may still be
					// running when updateUI and even a share happen.
					getShareBitmap(detailSM.activeSM.headImg);
					
					// Any missing key or bad value above throws into the catch below, so updateUI
					// is skipped and the page keeps its previous content.
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3209:
				// Only a paid entry with online payment (money above 0 and mPay "0") opens the pay
				// screen. For example money "0" gives 0.0, which is not above 0, so the user just
				// gets the success toast and a reload.
				if(Double.valueOf(detailSM.activeSM.money)>0){
					if(detailSM.activeSM.mPay.equals("0")){
						JSONObject rJsonObject=(JSONObject)msg.obj;
						String orderId=rJsonObject.getString("orderId");
						String orderUID=rJsonObject.getString("orderUID");
						String remark=rJsonObject.getString("remark");
						JSONArray colorArray=rJsonObject.getJSONArray("color");
						ArrayList<String> color=new ArrayList<String>();
						int cSize=0;
						if (colorArray == null) {
							cSize = 0;
						} else {
							cSize = colorArray.size();
						}
						String str;
						for(int i=0;i<cSize;i++){
							str=colorArray.getString(i);
							color.add(str);
						}
						String orderFee=rJsonObject.getString("orderFee");
						String totalamount=rJsonObject.getString("totalamount");
						
						Intent payIntent=new Intent(ActiveDetail_TaActivity.this,PublicPayActivity.class);
						payIntent.putExtra("orderId", orderId);
						payIntent.putExtra("orderUID", orderUID);
						// The order type sent to the pay screen is "2" for an activity (aType "0")
						// and "3" for anything else.
						if(detailSM.activeSM.aType.equals("0")){
							payIntent.putExtra("orderType", "2");
						}else{
							payIntent.putExtra("orderType", "3");
						}
						payIntent.putExtra("remark", remark);
						payIntent.putStringArrayListExtra("color", color);
						payIntent.putExtra("orderFee", orderFee);
						payIntent.putExtra("totalamount", totalamount);
						startActivity(payIntent);
					}else{
						UI.showIToast(ActiveDetail_TaActivity.this, "报名成功");
						getActiveDetail();
					}
				}else{
					UI.showIToast(ActiveDetail_TaActivity.this, "报名成功");
					getActiveDetail();
				}
				break;
			case -3209:
				UI.showPointDialog(ActiveDetail_TaActivity.this,(String)msg.obj);
				break;
			// A successful withdrawal reloads the detail so the button text and participant list
			// follow the server.
			case 3228:
				UI.showIToast(ActiveDetail_TaActivity.this, "退出成功");
				getActiveDetail();
				break;
			case -3228:
				UI.showPointDialog(ActiveDetail_TaActivity.this,(String)msg.obj);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_detail_ta);
		YD8API.mWX.setApi(this, 0);
		YD8API.mWX.regToWX(0);
		initTitleBar();
		// init must run after initTitleBar because initData, called from init, sets the title on
		// titleBar.
		init();
		getActiveDetail();
	}
	
	/**
	 * Binds all views, wires the clickable ones to this activity and reads "activityId" and
	 * "aType" from the "activeDetail" bundle; the bundle must be present or the lookup throws.
	 */
	private void init(){
		userImgIV=(ImageView)findViewById(R.id.userImgIV);
		detailTitleTV=(TextView)findViewById(R.id.detailTitleTV);
		userNameTV=(TextView)findViewById(R.id.userNameTV);
		remindLayout=(RelativeLayout)findViewById(R.id.remindLayout);
		ageLayout=(RelativeLayout)findViewById(R.id.ageLayout);
		ageIV=(ImageView)findViewById(R.id.ageIV);
		ageTV=(TextView)findViewById(R.id.ageTV);
		userTypeIV=(ImageView)findViewById(R.id.userTypeIV);
		isRzIV=(ImageView)findViewById(R.id.isRzIV);
		isQyIV=(ImageView)findViewById(R.id.isQyIV);
		abilityIconIV=(ImageView)findViewById(R.id.abilityIconIV);
		taAbilityTV=(TextView)findViewById(R.id.taAbilityTV);
		goodTV=(TextView)findViewById(R.id.goodTV);
		
		titleTV=(TextView)findViewById(R.id.titleTV);
		titleLeftTV=(TextView)findViewById(R.id.titleLeftTV);
		timeLeftTV=(TextView)findViewById(R.id.timeLeftTV);
		timeTV=(TextView)findViewById(R.id.timeTV);
		addressLeftTV=(TextView)findViewById(R.id.addressLeftTV);
		addressTV=(TextView)findViewById(R.id.addressTV);
		moneyLeftTV=(TextView)findViewById(R.id.moneyLeftTV);
		moneyTV=(TextView)findViewById(R.id.moneyTV);
		limitTV=(TextView)findViewById(R.id.limitTV);
		telTV=(TextView)findViewById(R.id.telTV);
		noteleftTV=(TextView)findViewById(R.id.noteleftTV);
		noteTV=(TextView)findViewById(R.id.noteTV);
		joinNumTV=(TextView)findViewById(R.id.joinNumTV);
		countTV=(TextView)findViewById(R.id.countTV);
		maybeLoveTV=(TextView)findViewById(R.id.maybeLoveTV);
		
		detail_countLayout=(LinearLayout)findViewById(R.id.detail_countLayout);
		detail_areaLayout=(LinearLayout)findViewById(R.id.detail_areaLayout);
		activeAreaLayout=(LinearLayout)findViewById(R.id.activeAreaLayout);
		joinLayout=(LinearLayout)findViewById(R.id.joinLayout);
		activeTjLayout=(LinearLayout)findViewById(R.id.activeTjLayout);
		moreTjIV=(ImageView)findViewById(R.id.moreTjIV);
		botop=(RelativeLayout)findViewById(R.id.botop);
		toFriendBtn=(Button)findViewById(R.id.toFriendBtn);
		toJoinBtn=(Button)findViewById(R.id.toJoinBtn);
		
		remindLayout.setOnClickListener(this);
		userImgIV.setOnClickListener(this);
		moreTjIV.setOnClickListener(this);
		toFriendBtn.setOnClickListener(this);
		toJoinBtn.setOnClickListener(this);
		
		Bundle bundle = this.getIntent().getBundleExtra("activeDetail");
		activityId=bundle.getString("activityId");
		aType = bundle.getInt("aType");
		initData();
		random=new Random();
	}
	
	/**
	 * Switches the labels between activity (aType 0) and course (aType 1) wording; the course-only
	 * lesson count row is hidden for activities. For any other aType qianzhui keeps its previous
	 * value, null on the first call.
	 */
	private void initData(){
		if(aType==0){
			titleBar.setTitle("活动详情");
			detailTitleTV.setText("活动详情");
			qianzhui="活动";
			detail_countLayout.setVisibility(View.GONE);
			maybeLoveTV.setText("你可能感兴趣的活动");
		}else if(aType==1){
			titleBar.setTitle("课程详情");
			detailTitleTV.setText("课程详情");
			qianzhui="课程";
			detail_countLayout.setVisibility(View.VISIBLE);
			maybeLoveTV.setText("你可能感兴趣的课程");
		}
		titleLeftTV.setText(qianzhui+"名称：");
		timeLeftTV.setText(qianzhui+"时间：");
		addressLeftTV.setText(qianzhui+"地点：");
		moneyLeftTV.setText(qianzhui+"费用：");
		noteleftTV.setText(qianzhui+"备注：");
	}

	/**
	 * The right title button opens the share dialog; flag 2 shares to a chat and flag 3 to the
	 * timeline, and nothing happens until detailSM has loaded.
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("详情");
		titleBar.setLeftText("返回");
		titleBar.setRightText("分享");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				UI.showShareDialog(ActiveDetail_TaActivity.this, new ShareListener() {
					@Override
					public void shareTo(int flag) {
						if(detailSM != null){
							wxShare=flag;
							if(YD8API.mWX.isWXAppExits()){
								if(flag==2){
									shareToWX(0);
								}else if(flag==3){
									shareToWX(1);
								}
							}else{
								UI.showPointDialog(ActiveDetail_TaActivity.this, "您未安装微信客户端");
							}
							
						}
					}
				}
						);
			}
			@Override
			public void left() {
				finish();
			}
			@Override
			public void center(boolean isLeft) {
			}
		});
	}
	
	/**
	 * Rebuilds every section from detailSM; each container is emptied first, so calling it again
	 * after a reload does not duplicate rows.
	 */
	private void updateUI(){
		//订单相关提醒
		if(detailSM.hasOrder.equals("0")){
			remindLayout.setVisibility(View.VISIBLE);
		}else{
			remindLayout.setVisibility(View.GONE);
		}
		//------------发起人基本信息--------------------
		ImageLoaderFactory.displayImage(this, detailSM.activeSM.headImg, userImgIV);
		userNameTV.setText(detailSM.activeSM.createName);
		// Gender "0" uses the girl styling, "1" the boy styling, and any other value the neutral
		// style.
		if(detailSM.activeSM.gender.equals("0")){
			ageLayout.setBackgroundResource(R.drawable.girl_age);
			ageIV.setBackgroundResource(R.drawable.girl_gender_bai);
			ageTV.setTextColor(getResources().getColor(R.color.girl_color));
		}else if(detailSM.activeSM.gender.equals("1")){
			ageLayout.setBackgroundResource(R.drawable.boy_age);
			ageIV.setBackgroundResource(R.drawable.boy_gender_bai);
			ageTV.setTextColor(getResources().getColor(R.color.blue));
		}else{
			ageLayout.setBackgroundResource(R.drawable.secret_age);
			ageIV.setBackgroundResource(R.drawable.secret_gender);
			ageTV.setTextColor(getResources().getColor(R.color.secret_color));
		}
		ageTV.setText(detailSM.activeSM.age);
		
		// Creator type "0" gets the player icon with both badges hidden; other types get the
		// trainer icon, with the certified and signed badges showing the "yes" image when isAuth
		// or isSign is "0".
		if(detailSM.activeSM.type.equals("0")){
			userTypeIV.setBackgroundResource(R.drawable.user_player_icon);
			isRzIV.setVisibility(View.GONE);
			isQyIV.setVisibility(View.GONE);
		}else{
			userTypeIV.setBackgroundResource(R.drawable.user_trainer_icon);
			isRzIV.setVisibility(View.VISIBLE);
			isQyIV.setVisibility(View.VISIBLE);
			if(detailSM.activeSM.isAuth.equals("0")){
				isRzIV.setBackgroundResource(R.drawable.is_rz);
			}else{
				isRzIV.setBackgroundResource(R.drawable.is_rz_no);
			}
			if(detailSM.activeSM.isSign.equals("0")){
				isQyIV.setBackgroundResource(R.drawable.is_qy);
			}else{
				isQyIV.setBackgroundResource(R.drawable.is_qy_no);
			}
		}
		// levelConfirm "0" means the level is unconfirmed, so "未认证" replaces the level text.
		if(detailSM.activeSM.levelConfirm.equals("0")){
			abilityIconIV.setBackgroundResource(R.drawable.ability_icon_no);
			taAbilityTV.setText("未认证");
		}else{
			abilityIconIV.setBackgroundResource(R.drawable.ability_icon_yes);
			taAbilityTV.setText(detailSM.activeSM.level);
		}
		// comment is a ratio; multiplying by 100 and casting to int truncates, so "0.987" gives
		// 98.7 and displays "好评率98%".
		goodTV.setText("好评率"+(int)(Double.valueOf(detailSM.activeSM.comment)*100)+"%");
		
		//------------活动相关信息--------------------
		titleTV.setText(detailSM.activeSM.title);
		timeTV.setText(detailSM.activeSM.time);
		addressTV.setText(detailSM.activeSM.address);
		// A fee of zero shows that the organiser pays; otherwise mPay "0" marks online payment and
		// any other value offline payment. limitTV below shows select over limit, for example
		// "3/10".
		if(Double.valueOf(detailSM.activeSM.money)==0){
			moneyTV.setText("发起人请客");
		}else{
			if(detailSM.activeSM.mPay.equals("0")){
				moneyTV.setText("线上支付￥"+detailSM.activeSM.money+"/人");
			}else{
				moneyTV.setText("线下支付￥"+detailSM.activeSM.money+"/人");
			}
		}
		limitTV.setText(detailSM.activeSM.select+"/"+detailSM.activeSM.limit);
		telTV.setText(detailSM.activeSM.tel);
		noteTV.setText(detailSM.activeSM.description);
		int aSize=0;
		// Activities list each field name as a small gray TextView; courses only toggle the
		// section's visibility without adding names and show the lesson count instead.
		if(aType==0){
			activeAreaLayout.removeAllViews();
			if (detailSM.activeSM.fileds == null) {
				aSize = 0;
			} else {
				aSize = detailSM.activeSM.fileds.size();
			}
			if(aSize<=0){
				detail_areaLayout.setVisibility(View.GONE);
			}else{
				detail_areaLayout.setVisibility(View.VISIBLE);
				for(int i=0;i<aSize;i++){
					TextView areaTV=new TextView(this);
					areaTV.setTextSize(10);
					areaTV.setTextColor(getResources().getColor(R.color.gray));
					areaTV.setText(detailSM.activeSM.fileds.get(i));
					activeAreaLayout.addView(areaTV);
				}
			}
		}else{
			activeAreaLayout.removeAllViews();
			if (detailSM.activeSM.fileds == null) {
				aSize = 0;
			} else {
				aSize = detailSM.activeSM.fileds.size();
			}
			if(aSize<=0){
				detail_areaLayout.setVisibility(View.GONE);
			}else{
				detail_areaLayout.setVisibility(View.VISIBLE);
			}
			countTV.setText(detailSM.activeSM.count+"节");
		}
		
		//------------参加信息--------------------
		joinNumTV.setText("报名参加的人（"+detailSM.joinSMs.size()+"）");
		int joinNum=detailSM.joinSMs.size();
		joinLayout.removeAllViews();
		if(joinNum>0){
			JoinItemView joinItemView;
			for(int i=0;i<joinNum;i++){
				joinItemView=new JoinItemView(this);
				joinItemView.bind(detailSM.joinSMs.get(i));
				joinLayout.addView(joinItemView);
			}
		}else{
			TextView nullTV=new TextView(this);
			nullTV.setSingleLine(true);
			nullTV.setTextColor(getResources().getColor(R.color.gray));
			nullTV.setText("暂无");
			joinLayout.addView(nullTV);
		}
		
		//------------活动推荐--------------------
		int tjNum=detailSM.tuijianSMs.size();
		activeTjLayout.removeAllViews();
		moreTjIV.setBackgroundResource(R.drawable.xiangxia);
		moreTj=false;
		if(tjNum>0){
			ActiveTuijianItemView tjItemView;
			if(tjNum>3){
				moreTjIV.setVisibility(View.VISIBLE);
				for(int i=0;i<3;i++){
					tjItemView=new ActiveTuijianItemView(this);
					tjItemView.setData(detailSM.tuijianSMs.get(i));
					tjItemView.setListener(this);
					activeTjLayout.addView(tjItemView);
				}
			}else{
				moreTjIV.setVisibility(View.GONE);
				for(int i=0;i<tjNum;i++){
					tjItemView=new ActiveTuijianItemView(this);
					tjItemView.setData(detailSM.tuijianSMs.get(i));
					tjItemView.setListener(this);
					activeTjLayout.addView(tjItemView);
				}
			}
		}else{
			TextView nullTV=new TextView(this);
			nullTV.setSingleLine(true);
			nullTV.setTextColor(getResources().getColor(R.color.gray));
			nullTV.setText("暂无推荐");
			nullTV.setGravity(Gravity.CENTER_VERTICAL);
			activeTjLayout.addView(nullTV);
		}
		
		//------------底部数据--------------------
		if(detailSM.activeSM.isIn.equals("0")){
			toJoinBtn.setText("退出报名");
		}else{
			toJoinBtn.setText("报名参加");
		}
		// flag "0" shows both the share button and the bottom action bar; any other value hides
		// both.
		if(detailSM.activeSM.flag.equals("0")){
			titleBar.setRightVisibility(View.VISIBLE);
			botop.setVisibility(View.VISIBLE);
		}else{
			titleBar.setRightVisibility(View.GONE);
			botop.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue=false;
		try {
			if(!isChaoshi&&!TextUtils.isEmpty(obj)){
				PacketContent _packet= PacketsUtils.parsePacket(obj);
				if(_packet!=null){
					if(_packet.getType().equals("3206")){
						if(tempPackId.equals(_packet.getSessionId())){
							// Parsing to int and back normalises the code, so "00" becomes "0"; a
							// non-numeric code throws and is swallowed by the catch below.
							String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							if(answerCode.equals("0")){
								JSONObject rJsonObject=_packet.getRjsonObject();
								if(rJsonObject!=null){
									Message msg3206=Message.obtain(mHandler,3206,rJsonObject);
									msg3206.sendToTarget();
								}
							}
						}
					}else if(_packet.getType().equals("3209")){
						if(tempPackId.equals(_packet.getSessionId())){
							String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							if(answerCode.equals("0")){
								JSONObject rJsonObject=_packet.getRjsonObject();
								// isSuccess "0" posts the reply for the pay or reload step, "1"
								// posts the server's errmsg for a dialog, and any other value
								// posts nothing.
								String isSuccess=rJsonObject.getString("isSuccess");
								if(isSuccess.equals("0")){
									Message msg3209=Message.obtain();
									msg3209.what=3209;
									msg3209.obj=rJsonObject;
									mHandler.sendMessage(msg3209);
								}else if(isSuccess.equals("1")){
									String errMsg=rJsonObject.getString("errmsg");
									Message msg3209=Message.obtain();
									msg3209.what=-3209;
									msg3209.obj=errMsg;
									mHandler.sendMessage(msg3209);
								}
							}
						}
					}else if(_packet.getType().equals("3228")){
						if(_packet.getSessionId().equals(tempPackId)){
							String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							if(answerCode.equals("0")){
								JSONObject _jsonObject=_packet.getRjsonObject();
								// Unlike the join reply, any isSuccess other than "0" counts as
								// failure here.
								String isSuccess=_jsonObject.getString("isSuccess");
								Message msg=Message.obtain(mHandler);
								if(isSuccess.equals("0")){
									msg.what=3228;
								}else{
									String errmsg=_jsonObject.getString("errmsg");
									msg.what=-3228;
									msg.obj=errmsg;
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
	};
	
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.toFriendBtn:
			if(detailSM!=null){
				if(AppContext.isReal){
					if(AppContext.CurrentUser.getUserType().equals("2")){
						Intent setPswAndTypeIntent=new Intent(this,SetPswAndTypeActivity.class);
						startActivity(setPswAndTypeIntent);
					}else{
						Intent to_friendIntent=new Intent(this,ToFriendActivity.class);
						to_friendIntent.putExtra("activityId", detailSM.activeSM.activityId);
						to_friendIntent.putExtra("aType", detailSM.activeSM.aType);
						startActivity(to_friendIntent);
					}
				}else{
					if(AppContext.isThird==-1){
						UI.showOperateDialog(this, "提示", "您尚未登录，是否前去登录", "继续逛逛", "马上登录", new OperateDialogListener() {
									@Override
									public void operate() {
										Intent realIntent=new Intent(ActiveDetail_TaActivity.this, LoginActivity.class);
										startActivity(realIntent);
									}
									@Override
									public void cancel() {
									}
								});
					}else{
						UI.showIToast(this,"您不是正式用户，请填写更多信息");
						Intent toRealIntent=new Intent(this,BindInfo_TelActivity.class);
						startActivity(toRealIntent);
					}
				}
			}
			break;
		case R.id.toJoinBtn:
			if(detailSM!=null){
				if(AppContext.isReal){
					if(AppContext.CurrentUser.getUserType().equals("2")){
						Intent setPswAndTypeIntent=new Intent(this,SetPswAndTypeActivity.class);
						startActivity(setPswAndTypeIntent);
					}else{
						if(detailSM.activeSM.isIn.equals("0")){
							quitActive();
						}else{
							// Sign-up is blocked while an unpaid order is pending (hasOrder "0"),
							// matching the reminder shown by updateUI.
							if(detailSM.hasOrder.equals("0")){
								UI.showPointDialog(this, "您有未支付相关订单，不能再次报名");
							}else{
								joinActive();
							}
						}
					}
				}else{
					if(AppContext.isThird==-1){
						UI.showOperateDialog(this, "提示", "您尚未登录，是否前去登录", "继续逛逛", "马上登录", new OperateDialogListener() {
							@Override
							public void operate() {
								Intent realIntent=new Intent(ActiveDetail_TaActivity.this, LoginActivity.class);
								startActivity(realIntent);
							}
							@Override
							public void cancel() {
							}
						});
					}else{
						UI.showIToast(this,"您不是正式用户，请填写更多信息");
						Intent toRealIntent=new Intent(this,BindInfo_TelActivity.class);
						startActivity(toRealIntent);
					}
				}
			}
			break;
		// Reads detailSM without a null test; the layout is only made visible by updateUI, after
		// detailSM is set. orderType "0" opens the activity order screen, any other value the
		// course order screen.
		case R.id.remindLayout:
			Intent orderDetailIntent=new Intent();
			if(detailSM.orderType.equals("0")){
				orderDetailIntent.setClass(this,OrderDetailActiveActivity.class);
			}else{
				orderDetailIntent.setClass(this,OrderDetailCourseActivity.class);
			}
			orderDetailIntent.putExtra("orderId",detailSM.orderId);
			orderDetailIntent.putExtra("orderUID",detailSM.orderUID);
			startActivity(orderDetailIntent);
			break;
		case R.id.userImgIV:
			if(detailSM!=null){
				Intent intent=new Intent(this,OtherInfoActivity.class);
				intent.putExtra("username", detailSM.activeSM.username);
				startActivity(intent);
			}
			break;
		case R.id.moreTjIV:
			if(detailSM!=null){
				// Toggling only matters when more than 3 recommendations exist. Expanding appends
				// items from index 3 on, and collapsing removes every child from the last down to
				// index 3, leaving the first three.
				if(detailSM.tuijianSMs.size()>3){
					moreTj=!moreTj;
					if(moreTj){
						moreTjIV.setBackgroundResource(R.drawable.xiangshang);
						ActiveTuijianItemView tjItemView;
						for(int i=3;i<detailSM.tuijianSMs.size();i++){
							tjItemView=new ActiveTuijianItemView(this);
							tjItemView.setData(detailSM.tuijianSMs.get(i));
							tjItemView.setListener(this);
							activeTjLayout.addView(tjItemView);
						}
					}else{
						moreTjIV.setBackgroundResource(R.drawable.xiangxia);
						int lastNum=3;
						ActiveTuijianItemView tjItemView;
						//从后往前移除，避免下标错位
						for(int i=activeTjLayout.getChildCount()-1;i>=lastNum;i--){
							tjItemView=(ActiveTuijianItemView)activeTjLayout.getChildAt(i);
							activeTjLayout.removeView(tjItemView);
						}
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		getActiveDetail();
		if(AppContext.isWX){
			AppContext.isWX=false;
			WXLoginURL="https://api.weixin.qq.com/sns/oauth2/access_token?appid="+YD8API.mWX.getAppID(0)
					+"&secret="+YD8API.mWX.getSecret(0)
					+"&code="+YD8API.mWX.getCODE()
					+"&grant_type="+YD8API.mWX.getGRANT_TYPE();
			new WXLoginAsyncTask().execute(WXLoginURL);
		}
	}
	
	/**
	 * Sends the 3206 detail request as {"P":{"acId","username","aType"}}. The username is the real
	 * account name, or "0#uid", "1#openid" or "2#openid#unionid" for third-party logins, and stays
	 * "" for any other isThird value.
	 */
	private void getActiveDetail(){
		if(NetWorkUtils.isConnected(this)){
			Map<String,Object> map=new HashMap<String, Object>();
			Map<String,Object> pMap=new HashMap<String, Object>();
			//活动或课程id
			pMap.put("acId", activityId);
			String nowName="";
			if(AppContext.isReal){
				nowName=AppContext.CurrentUser.getUserName();
			}else{
				if(AppContext.isThird==0){
					nowName="0#"+YD8API.mSina.getUID();
				}else if(AppContext.isThird==1){
					nowName="1#"+YD8API.mTencent.getOpenId();
				}else if(AppContext.isThird==2){
					WeixinSM weixinSM=WxAccessTokenKeeper.getAccessToken(this,0);
					nowName="2#"+weixinSM.openid+"#"+weixinSM.unionid;
				}
			}
			pMap.put("username",nowName);
			pMap.put("aType", aType);
			
			map.put("P", pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(this,"0","3206",jsonString,"", null, null, "0", mHandler);
		}else{
			UI.showPointDialog(this,"无网络连接");
		}
	}
	
	/**
	 * Sends the 3209 sign-up request for the current activityId and aType under the logged-in
	 * user; onClick calls it only for real accounts, so CurrentUser is set.
	 */
	private void joinActive(){
		if(NetWorkUtils.isConnected(this)){
			isQuitOrJoin=true;
			Map<String,Object> map=new HashMap<String, Object>();
			Map<String,Object> pMap=new HashMap<String, Object>();
			pMap.put("activityId", activityId);
			pMap.put("type", aType);
			pMap.put("username",AppContext.CurrentUser.getUserName());
			map.put("P", pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(this, "0", "3209", jsonString, "", null, null, "0", mHandler);
		}else{
			UI.showPointDialog(this,"无网络连接");
		}
	}
	
	/**
	 * Same shape as joinActive but sends type 3228 to withdraw.
	 */
	private void quitActive(){
		if(NetWorkUtils.isConnected(this)){
			isQuitOrJoin=true;
			Map<String,Object> map=new HashMap<String, Object>();
			Map<String,Object> pMap=new HashMap<String, Object>();
			pMap.put("activityId", activityId);
			pMap.put("type", aType);
			pMap.put("username",AppContext.CurrentUser.getUserName());
			map.put("P", pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(this, "0", "3228", jsonString, "", null, null, "0", mHandler);
		}else{
			UI.showPointDialog(this,"无网络连接");
		}
	}

	@Override
	public void tuijianClick(View view) {
		ActiveTuijianItemView tempView=(ActiveTuijianItemView)view;
		ActiveTuijianSM tempSM=(ActiveTuijianSM)tempView.getData();
		activityId=tempSM.acId;
		if(tempSM.aType.equals("0")){
			aType=0;
		}else{
			aType=1;
		}
		initData();
		getActiveDetail();
	}
	
	/**
	 * Asks the WeChat client for authorization with the user-info scope, using the state value
	 * stored for app slot 0.
	 */
	private void toWXShouquan(){
		SendAuth.Req req=new SendAuth.Req();
		req.scope="snsapi_userinfo";
		req.state=YD8API.mWX.getState(0);
		req.transaction="";
		YD8API.mWX.getApi().sendReq(req);
	}
	
	/**
	 * Performs a blocking GET, so it must run off the main thread as WXLoginAsyncTask does. Any
	 * status other than 200, or an I/O or protocol error, yields "".
	 */
	private String toWXRequest(String url){
		HttpClient httpClient = HttpsUtil.getHttpsClient();
		HttpGet httpGet = new HttpGet(url);
		String result="";
		HttpResponse response;
		try {
			response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * flag 0 sends to a chat and flag 1 to the timeline. The link comes from the shared URL
	 * template with TARGETTYPE set to "2" for activities or "3" for courses, TARGETID set to
	 * activityId and LOGINNAME set to the same name built in getActiveDetail.
	 */
	private void shareToWX(int flag){
		//初始化一个WXWebpageObject对象
		WXWebpageObject webpage=new WXWebpageObject();
		String nowName="";
		if(AppContext.isReal){
			nowName=AppContext.CurrentUser.getUserName();
		}else{
			if(AppContext.isThird==0){
				nowName="0#"+YD8API.mSina.getUID();
			}else if(AppContext.isThird==1){
				nowName="1#"+YD8API.mTencent.getOpenId();
			}else if(AppContext.isThird==2){
				WeixinSM weixinSM=WxAccessTokenKeeper.getAccessToken(this,0);
				nowName="2#"+weixinSM.openid+"#"+weixinSM.unionid;
			}
		}
		//填写网页的url
		if(aType==0){
			webpage.webpageUrl=YD8API.tennisShareUrl.replace("TARGETTYPE","2").replace("TARGETID", activityId).replace("LOGINNAME", nowName);
		}else{
			webpage.webpageUrl=YD8API.tennisShareUrl.replace("TARGETTYPE","3").replace("TARGETID", activityId).replace("LOGINNAME", nowName);
		}
		//用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg=new WXMediaMessage(webpage);
		//填写标题
		if(aType==0){
			msg.title="【活动】"+detailSM.activeSM.title;
		}else{
			msg.title="【课程】"+detailSM.activeSM.title;
		}
		// nextInt(2) picks 0 or 1, choosing between two descriptions; the wording is chosen by the
		// loaded item's aType, while the title prefix follows the page's aType.
		int dRandom=random.nextInt(2);
		if(dRandom==0){
			if(detailSM.activeSM.aType.equals("0")){
				msg.description=detailSM.activeSM.time+",我邀请大家一起来网球韵动，快来报名吧！";
			}else{
				msg.description="金牌教练"+detailSM.activeSM.createName+"的课程，让你快速突破能力的瓶颈，享受网球的乐趣！";
			}
		}else{
			if(detailSM.activeSM.aType.equals("0")){
				msg.description=detailSM.activeSM.time+",在"+detailSM.activeSM.address+"有一场网球活动等你来报名！";
			}else{
				msg.description=detailSM.activeSM.createName+"教练的网球培训课程开班了，报名从速！";
			}
		}
		if(shareBitmap!=null){
			msg.setThumbImage(shareBitmap);
		}
        //构造一个Req
        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req.transaction="101分享";
        //transaction字段用于唯一标识一个请求
        req.message=msg;
        // flag 0 shares to a chat; flag 1 shares to the timeline and needs a client API level of
        // at least the checked value.
        if(flag==0){
        	req.scene=SendMessageToWX.Req.WXSceneSession;
        }else{
        	if(YD8API.mWX.getApi().getWXAppSupportAPI()>=0x21020001){
        		req.scene=SendMessageToWX.Req.WXSceneTimeline;
        	}else{
    			UI.showPointDialog(this, "您的微信版本过低，不能分享到朋友圈");
    			return;
        	}
        }
        //调用api接口发送分享到微信
		YD8API.mWX.getApi().sendReq(req);
	}
	
	/**
	 * Downloads the image on a plain thread and writes shareBitmap when the bytes arrive; if the
	 * download returns null, any earlier bitmap is kept.
	 */
	private void getShareBitmap(final String url){
		new Thread(){
			public void run() {
				byte[] data=HttpUtils.getByte(url);
				if(data!=null){
					shareBitmap=BitmapFactory.decodeByteArray(data,0,data.length);
				}
			};
		}.start();
	}
		
	/**
	 * Exchanges the login code for a token off the main thread, saves it with its update time,
	 * then repeats the share the user chose before logging in.
	 */
	private class WXLoginAsyncTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String result=toWXRequest(params[0]);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty or error reply lacks "openid", so nothing is saved and no share is sent.
			if(result.contains("openid")){
				WeixinSM weixinSM=JSON.parseObject(result, WeixinSM.class);
				YD8API.mWX.setOpenid(weixinSM.openid);
				weixinSM.update_time=System.currentTimeMillis()+"";
				WxAccessTokenKeeper.saveAccessToken(ActiveDetail_TaActivity.this,0,weixinSM);
				if(wxShare==2){
					shareToWX(0);
				}else if(wxShare==3){
					shareToWX(1);
				}
			}
		}
	}

}
