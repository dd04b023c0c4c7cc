/*
 * Shows another user's profile, loads it from the server with a "3121" request, and lets the
 * viewer follow, block, message, book, call or share that user. Replies arrive in
 * onResponseSuccess, which checks the packet type and session id and then posts a Message to
 * mHandler. For a profile reply, the handler copies the JSON into a fresh OtherInfoSM and calls
 * updateUI to redraw the profile views. Follow and block actions go out through toFocusOrBlack as
 * "320c" requests, and their replies update relation, the title bar text and the follow button
 * text. otherInfoSM stays null until the first profile reply, so onClick ignores taps until then;
 * the profile is requested again on every onRestart.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.IImage;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.IImageClickListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.OtherInfoSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.listener.ShareListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.CreditUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 *他人主页
 *
 */
public class OtherInfoActivity extends BaseActivity implements OnClickListener,IImageClickListener{
	private LinearLayout remindLayout;//未支付订单提醒栏
	private TextView recentLoginTV;//最近登录时间
	private TextView taNickNameTV;//Ta的昵称
	/**
	 * Holds one IImage per entry of imgArray; updateUI clears and refills it on each profile
	 * reply.
	 */
	private LinearLayout imgLayout;
	private ImageView taHeadIV;//Ta的头像
	private ImageView taAbilityIV;//Ta的能力级别
	/**
	 * Passed with ageIV to ToolsUtils.setSex, and made visible on every redraw.
	 */
	private LinearLayout ageLayout;
	private ImageView ageIV;//性别
	private TextView ageTV;//年龄
	private TextView userTypeIV;//用户类型
	/**
	 * Badge that updateUI makes visible for coaches only when isAuth is "0".
	 */
	private TextView  renzhengIV;
	/**
	 * Badge that updateUI makes visible for coaches only when isSign is "0".
	 */
	private TextView  qianyueIV;
	private TextView areaTV;//区域
	private TextView fansNumTV;//粉丝数
	private TextView distanceTV;//距离
	private TextView pulishShowTV;//可发布的活动或者课程
	
	private TextView selfNoteTV;//自我描述
	private TextView TaActivieNumTV;//Ta的活动数量
	private TextView TaCommentTV;//Ta的评价
	private TextView TaRealNameTV;//Ta的真实姓名
	private TextView TaTelTV;//Ta的电话
	private TextView TaShoufeiTV;//Ta的收费
	private TextView TaGoodTV;//Ta的好评率
	private TextView TaPlayYearsTV;//Ta的打球年限
	private ImageView TaCreditIV;//Ta的信用
	private ImageView TaAbilityPhotoIV;//Ta的能力证明
	/**
	 * Arrow shown only when certificate is "0", the same case in which tapping the ability row
	 * opens the large image.
	 */
	private ImageView TaAbilityGoIV;
	/**
	 * Hidden when mobile_public is not 0; nothing in this class makes it visible again.
	 */
	private ImageView TaTelShowIv;
	private RelativeLayout TaActiviesLayout;//Ta的活动
	private RelativeLayout TaCommentLayout;//Ta的评价
	private RelativeLayout TaShoufeiLayout;//Ta的收费
	private RelativeLayout TaAbilityPhotoLayout;//Ta的能力证明  
	
	private View viewWithPhone;//Ta的电话下的分割线
	private View viewWithAbility;//Ta的能力证明下的分割线
	private View viewWithCoach;//预约下的分割线
	
	private Button yuyueCoachBtn;//预约教练
	private Button sendMsgBtn;//发消息
	private Button addFocusBtn;//关注or取消关注
	
	/**
	 * Username of the profile's owner, read from the launching Intent's "username" extra in init;
	 * it is sent in the profile, follow/block and share requests and passed to the screens opened
	 * from here.
	 */
	private String username;
	/**
	 * Null until the first successful "3121" reply; each such reply replaces it with a new
	 * instance, which mHandler then fills.
	 */
	private OtherInfoSM otherInfoSM;
	/**
	 * Set from the reply's relation in updateUI and from the returned type after a "320c" success;
	 * it decides which toFocusOrBlack type the title bar and the follow button send.
	 */
	private int relation; //0标识未拉黑、未关注 1表示关注；2表示拉黑
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);
		YD8API.mWX.setApi(this, 0);
		YD8API.mWX.regToWX(0);
		initTitleBar();
		init();
		
		requestInfo();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		requestInfo();
	}


	/**
	 * Runs only when isLoad(this, true) passes. Dialog type 2 shares to a chat through
	 * shareToWX(0) and type 3 to the timeline through shareToWX(1); any other type does nothing.
	 * When the client is not installed, only a notice is shown.
	 */
	private void shareDialog(){
		if(MyApplication.getInstance().isLoad(OtherInfoActivity.this, true)){
			UI.showShareDialog(this,new ShareListener() {
				
				@Override
				public void shareTo(int type) {
					if(YD8API.mWX.isWXAppExits()){
						if (type == 2) {
							shareToWX(0);
						}else if (type == 3) {
							shareToWX(1);
						}
					}else{
						UI.showPointDialog(OtherInfoActivity.this, "您未安装微信客户端");
					}
				}
			});
		}
	}
	
	
	/**
	 * The right text starts as 拉黑 until updateUI sets it. right() picks the request from relation:
	 * 0 sends "0" and 2 sends "2", while 1 (following) is refused with a dialog, so a followed
	 * user must be unfollowed before blocking. The align-right text opens the share dialog.
	 */
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("他人主页");
		titleBar.setLeftText("返回");
		titleBar.setRightText("拉黑");
		titleBar.setAlignRightText("分享");
		titleBar.setRightAlignRightListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog();
			}
		});
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				if(MyApplication.getInstance().isLoad(OtherInfoActivity.this, true)){
					if (relation == 0) {
						toFocusOrBlack("0");
					}else if (relation == 1) {
						UI.showPointDialog(OtherInfoActivity.this, "已经关注用户，不能拉黑操作");
					}else if (relation == 2) {
						toFocusOrBlack("2");
					}
				}
			}

			@Override
			public void left() {
				OtherInfoActivity.this.finish();
			}

			@Override
			public void center(boolean cityOpen) {
			}
			
		});
	}
	
	/**
	 * Looks up every view field and wires the clickable ones to onClick; updateUI reads these
	 * fields, so they must be bound before the first reply is drawn.
	 */
	private void init(){
		remindLayout=(LinearLayout) this.findViewById(R.id.remindLayout);
		recentLoginTV = (TextView) this.findViewById(R.id.recentLoginTV);
		taNickNameTV = (TextView) this.findViewById(R.id.taNickNameTV);
		pulishShowTV = (TextView) this.findViewById(R.id.pulishShowTV);
		imgLayout= (LinearLayout) findViewById(R.id.imgLayout);
		taHeadIV = (ImageView) this.findViewById(R.id.taHeadIV);
		taAbilityIV = (ImageView) this.findViewById(R.id.taAbilityIV);
		ageLayout = (LinearLayout) this.findViewById(R.id.ageLayout);
		ageIV = (ImageView) this.findViewById(R.id.ageIV);
		ageTV = (TextView) this.findViewById(R.id.ageTV);
		userTypeIV = (TextView) this.findViewById(R.id.tv_userType);
		renzhengIV = (TextView) this.findViewById(R.id.tv_rz);
		qianyueIV = (TextView) this.findViewById(R.id.tv_qy);
		areaTV = (TextView) this.findViewById(R.id.areaTV);
		fansNumTV = (TextView) this.findViewById(R.id.fansNumTV);
		distanceTV = (TextView) this.findViewById(R.id.distanceTV);
		selfNoteTV = (TextView) this.findViewById(R.id.selfNoteTV);
		TaActivieNumTV = (TextView) this.findViewById(R.id.TaActivieNumTV);
		TaCommentTV = (TextView) this.findViewById(R.id.TaCommentTV);
		TaRealNameTV = (TextView) this.findViewById(R.id.TaRealNameTV);
		TaTelTV = (TextView) this.findViewById(R.id.TaTelTV);
		TaShoufeiTV = (TextView) this.findViewById(R.id.TaShoufeiTV);
		TaGoodTV = (TextView) this.findViewById(R.id.TaGoodTV);
		TaPlayYearsTV = (TextView) this.findViewById(R.id.TaPlayYearsTV);
		TaCreditIV = (ImageView) this.findViewById(R.id.TaCreditIV);
		TaAbilityPhotoIV = (ImageView) this.findViewById(R.id.TaAbilityPhotoIV);
		TaAbilityGoIV = (ImageView) this.findViewById(R.id.TaAbilityGoIV);
		TaTelShowIv = (ImageView) this.findViewById(R.id.TaTelShowIv);
		TaActiviesLayout = (RelativeLayout) this.findViewById(R.id.TaActiviesLayout);
		TaCommentLayout = (RelativeLayout) this.findViewById(R.id.TaCommentLayout);
		TaShoufeiLayout = (RelativeLayout) this.findViewById(R.id.TaShoufeiLayout);
		viewWithPhone = (View) this.findViewById(R.id.view_with_phone);
		TaAbilityPhotoLayout = (RelativeLayout) this.findViewById(R.id.TaAbilityPhotoLayout);
		viewWithAbility = (View) this.findViewById(R.id.view_with_ability);
		yuyueCoachBtn = (Button) this.findViewById(R.id.yuyueCoachBtn);
		viewWithCoach = (View) this.findViewById(R.id.view_with_coach);
		sendMsgBtn =  (Button) this.findViewById(R.id.sendMsgBtn);
		addFocusBtn = (Button) this.findViewById(R.id.addFocusBtn);
		
		username = getIntent().getStringExtra("username");
		
		remindLayout.setOnClickListener(this);
		TaActiviesLayout.setOnClickListener(this);
		TaCommentLayout.setOnClickListener(this);
		TaTelTV.setOnClickListener(this);
		TaAbilityPhotoLayout.setOnClickListener(this);
		yuyueCoachBtn.setOnClickListener(this);
		sendMsgBtn.setOnClickListener(this);
		addFocusBtn.setOnClickListener(this);
	}
	
	/**
	 * Maps the level string to one of seven drawables by exact text match: "5.0" gives _07 down to
	 * "2.5" giving _02, and any other text, such as "2.0" or "5", gives _01. isConfirm true picks
	 * the bright set, and false picks the set_ash set.
	 */
	private void setLevel(boolean isConfirm,String level){
		if (isConfirm) {
			if (level.equals("5.0")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_07);
			}else if (level.equals("4.5")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_06);
			}else if (level.equals("4.0")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_05);
			}else if (level.equals("3.5")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_04);
			}else if (level.equals("3.0")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_03);
			}else if (level.equals("2.5")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_02);
			}else {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_01);
			}
		}else {
			if (level.equals("5.0")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_07);
			}else if (level.equals("4.5")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_06);
			}else if (level.equals("4.0")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_05);
			}else if (level.equals("3.5")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_04);
			}else if (level.equals("3.0")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_03);
			}else if (level.equals("2.5")) {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_02);
			}else {
				taAbilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_01);
			}
		}
	}

	/**
	 * Copies otherInfoSM into the views and is called only from the 3121 branch of mHandler, after
	 * every field has been filled. The unpaid-order reminder bar shows only when hasOrder is "0",
	 * and tapping it opens that order's details.
	 */
	private void updateUI(){
		/*未支付订单提醒*/
		if(otherInfoSM.hasOrder.equals("0")){
			remindLayout.setVisibility(View.VISIBLE);
		}else{
			remindLayout.setVisibility(View.GONE);
		}
		
		// Type "0" is shown as an ordinary player: the fee, ability-proof and booking rows are
		// hidden, together with their dividers.
		if (otherInfoSM.type.equals("0")) {
			userTypeIV.setSelected(false);
			userTypeIV.setText(R.string.ball_friend);
			TaShoufeiLayout.setVisibility(View.GONE);
			viewWithPhone.setVisibility(View.GONE);
			TaAbilityPhotoLayout.setVisibility(View.GONE);
			viewWithAbility.setVisibility(View.GONE);
			yuyueCoachBtn.setVisibility(View.GONE);
			viewWithCoach.setVisibility(View.GONE);
			pulishShowTV.setText(R.string.other_pulish_activie);
		}else {
			// Any type other than "0" counts as a coach. Only this branch touches the renzheng and
			// qianyue badges, so for type "0" they keep their earlier visibility.
			userTypeIV.setSelected(true);
			userTypeIV.setText(R.string.coach);
			TaShoufeiLayout.setVisibility(View.VISIBLE);
			viewWithPhone.setVisibility(View.VISIBLE);
			TaAbilityPhotoLayout.setVisibility(View.VISIBLE);
			viewWithAbility.setVisibility(View.VISIBLE);
			yuyueCoachBtn.setVisibility(View.VISIBLE);
			viewWithCoach.setVisibility(View.VISIBLE);
			pulishShowTV.setText(R.string.other_pulish_activie_or_course);
			//认证图标的show or  hide
			if(otherInfoSM.isAuth.equals("0")){
				renzhengIV.setVisibility(View.VISIBLE);
			}else{
				renzhengIV.setVisibility(View.GONE);
			}
			//签约图标的show or  hide
			if(otherInfoSM.isSign.equals("0")){
				qianyueIV.setVisibility(View.VISIBLE);
			}else{
				qianyueIV.setVisibility(View.GONE);
			}
		}
		
		/*用户昵称*/
		taNickNameTV.setText(otherInfoSM.nickname);

		ageLayout.setVisibility(View.VISIBLE);
		userTypeIV.setVisibility(View.VISIBLE);
		/*最近登录时间*/
		recentLoginTV.setText(getResources().getString(R.string.recent_login_time,otherInfoSM.login_time));

		/*用户级别*/
		if (otherInfoSM.levelConfirm.equals("0")) {
			// levelConfirm "0" selects the set_ash icons through setLevel(false, …); any other
			// value selects the bright ones.
			setLevel(false, otherInfoSM.level);
		}else {
			setLevel(true, otherInfoSM.level);
		}
		/*所在区域*/
		areaTV.setText(getResources().getString(R.string.area,otherInfoSM.area));
		/*粉丝数量*/
		fansNumTV.setText(getResources().getString(R.string.fans_num,otherInfoSM.fans));

		// Clearing first stops a second reply, such as the one after onRestart, from adding the
		// images again beside the old ones.
		imgLayout.removeAllViews();
		int imgNum = otherInfoSM.imgArray.size();
		if (imgNum > 0) {
			// The first URL also serves as the round head picture; the same list then builds the
			// gallery strip.
			ImageLoaderFactory.displayCircleImage(this, otherInfoSM.imgArray.get(0), taHeadIV);
		}
		if (imgNum > 0) {
			for (int i = 0; i < imgNum; i++) {
				// Each IImage keeps its position i, which galleryClick reads back to open the
				// gallery at that picture.
				IImage img = new IImage(this, i, otherInfoSM.imgArray.get(i));
				img.setListener(this);
				// Equal weight 1.0 with wrap_content splits leftover width evenly, so each of
				// three images gets a third of the spare space.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				params.gravity = Gravity.CENTER_VERTICAL;
				img.setLayoutParams(params);
				imgLayout.addView(img);
			}
		}
		/*用户性别*/
		ToolsUtils.setSex(otherInfoSM.gender,ageLayout, ageIV);
		
		/*用户年龄*/
		ageTV.setText(otherInfoSM.age);

		/*距离*/
		distanceTV.setText(otherInfoSM.distance);
		
		/*自我描述*/
		selfNoteTV.setText("自我描述："+otherInfoSM.description);
		
		/*Ta的活动数量*/
		String strAcSum = otherInfoSM.acSum.toString();
		// Only a positive count is shown: "12" shows 12, while zero or a negative value hides the
		// view.
		if (!ToolsUtils.isNull(""+otherInfoSM.acSum)) {
			int acSum = Integer.parseInt(strAcSum);
			if (acSum > 0) {
				TaActivieNumTV.setText(""+acSum);
			}else {
				TaActivieNumTV.setVisibility(View.GONE);
			}
		}else {
			TaActivieNumTV.setVisibility(View.GONE);
		}
			
		
		/*Ta的评价*/
		String strCommnetNum = otherInfoSM.commentNum.toString();
		// Same rule as the activity count: only a count above zero is shown.
		if (!ToolsUtils.isNull(strCommnetNum)) {
			int commentNum = Integer.parseInt(strCommnetNum);
			if (commentNum > 0) {
				TaCommentTV.setText(""+commentNum);
			}else {
				TaCommentTV.setVisibility(View.GONE);
			}
		}else {
			TaCommentTV.setVisibility(View.GONE);
		}
		
		/*Ta的真实姓名*/
		if (TextUtils.isEmpty(otherInfoSM.real_name)) {
			TaRealNameTV.setText("不公开");
		}else {
			TaRealNameTV.setText(otherInfoSM.real_name);
		}
		
		/*Ta的电话号码*/
		if(otherInfoSM.mobile_public==0){
			// mobile_public 0 shows the number and keeps the call icon. fastjson's getIntValue
			// gives 0 when the key is missing, so an absent flag also shows the number.
			TaTelTV.setText(otherInfoSM.mobile);
		}else{
			TaTelTV.setText("不公开");
			TaTelShowIv.setVisibility(View.GONE);
		}
		
		/*Ta的收费*/
		if (!TextUtils.isEmpty(otherInfoSM.fee_level)) {
			// A fee of "80" is shown as ¥80/小时; a null or empty fee shows 未填写.
			TaShoufeiTV.setText("¥"+otherInfoSM.fee_level+"/小时");
		}else {
			TaShoufeiTV.setText("未填写");
		}
		
		/*Ta的能力证明*/
		if (otherInfoSM.certificate.equals("0")) {
			// certificate "0" shows the arrow and, when the reply carried image bytes, decodes
			// them and passes them through PhotoUtils.zoomBitmap(…, 60, 50). Other values only
			// hide the arrow and leave any earlier photo in place.
			TaAbilityGoIV.setVisibility(View.VISIBLE);
			if (otherInfoSM.abilityData != null) {
				Bitmap abilityBitmap = BitmapFactory.decodeByteArray(otherInfoSM.abilityData, 0, otherInfoSM.abilityData.length);
				TaAbilityPhotoIV.setImageBitmap(PhotoUtils.zoomBitmap(abilityBitmap, 60, 50));
			}
		}else {
			TaAbilityGoIV.setVisibility(View.GONE);
		}
		
		/*Ta的信用级别*/
		CreditUtils.setColorByCredit(otherInfoSM.credit_icon, TaCreditIV);
		
		/*Ta的好评率*/
		if(!TextUtils.isEmpty(otherInfoSM.comment)){
			// The rate is a fraction multiplied by 100 and truncated by the int cast: "0.5" gives
			// 50%, and "0.955" gives 95%, not 96%.
			TaGoodTV.setText((int)(Double.valueOf(otherInfoSM.comment)*100)+"%");
		}else{
			TaGoodTV.setText("0%");
		}
		
		/*Ta的打球年限*/
		if(!TextUtils.isEmpty(otherInfoSM.ball_age)){
			TaPlayYearsTV.setText(otherInfoSM.ball_age+"年");
		}else{
			TaPlayYearsTV.setText("未填写");
		}
		
		// Syncs relation with the server's value: "0" is none, "1" is following (the button offers
		// unfollow) and "2" is blocked (the title offers unblock). Any other value leaves relation
		// and both texts unchanged.
		if (otherInfoSM.relation.equals("0")) {
			relation = 0;
			titleBar.setRightText("拉黑");
			addFocusBtn.setText(R.string.add_focus);
		}else if (otherInfoSM.relation.equals("1")) {
			relation = 1;
			titleBar.setRightText("拉黑");
			addFocusBtn.setText(R.string.canle_focus);
		}else if (otherInfoSM.relation.equals("2")) {
			relation = 2;
			titleBar.setRightText("取消拉黑");
			addFocusBtn.setText(R.string.add_focus);
		}
	}
	
	
	/**
	 * Runs on the thread that created it, which for an activity field is the main thread, so view
	 * changes caused by replies happen here. Every message first dismisses loadDialog if it is
	 * showing, whatever its code.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			// onResponseSuccess posts -3121, 3121, 0 and 2. The other negative codes report
			// connection problems, and any unlisted code is ignored.
			switch (msg.what) {
			case -3121:
				UI.showIToast(OtherInfoActivity.this, "数据异常");
				break;
			// 与服务器断开连接
			case -1:
				UI.showPointDialog(OtherInfoActivity.this, "与服务器断开连接");
				break;
			case -201:
				UI.showIToast(OtherInfoActivity.this, "网络断开，请检查网络设置");
				break;
			case -200:
				UI.showIToast(OtherInfoActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -202:
				UI.showIToast(OtherInfoActivity.this, "请求超时");
				break;
			// For a failed "320c" reply, the text is the server's errormsg.
			case 2: // 请求数据失败
				UI.showIToast(OtherInfoActivity.this, (String) msg.obj);
				break;
			case 3121:
					// A null reply is replaced by an empty object, so every getString below yields
					// null instead of throwing.
					JSONObject jsonObject = (JSONObject)msg.obj;
					if (jsonObject == null) jsonObject = new JSONObject();
					otherInfoSM.hasOrder = jsonObject.getString("hasOrder");
					otherInfoSM.orderId = jsonObject.getString("orderId");
					otherInfoSM.orderUID = jsonObject.getString("orderUID");
					otherInfoSM.login_name = jsonObject.getString("login_name");
					otherInfoSM.nickname = jsonObject.getString("nickname");
					JSONArray	jsonArray = jsonObject.getJSONArray("imgArray");
					int size = 0;
					// A missing imgArray counts as size 0 and leaves an empty list, so updateUI
					// and the share thumbnail see no images instead of null.
					if (jsonArray == null) {
						size = 0;
					}else {
						size = jsonArray.size();
					}
					
					otherInfoSM.imgArray = new ArrayList<String>();
					for (int i = 0; i < size; i++) {
						String url = jsonArray.getString(i);
						otherInfoSM.imgArray.add(url);
					}
					
					
						// srcImgArray is read only by galleryClick. Its positions are expected to
						// match imgArray's, because the gallery index comes from the strip built
						// from imgArray.
						JSONArray	srcJsonArray = jsonObject.getJSONArray("srcImgArray");
					int srcSize = 0;
					if (srcJsonArray == null) {
						srcSize = 0;
					}else {
						srcSize = srcJsonArray.size();
					}
					
					otherInfoSM.srcImgArray = new ArrayList<String>();
					for (int i = 0; i < srcSize; i++) {
						String url = srcJsonArray.getString(i);
						otherInfoSM.srcImgArray.add(url);
					}
					
					otherInfoSM.gender = jsonObject.getString("gender");
					otherInfoSM.commentNum = jsonObject.getString("commentNum");
					otherInfoSM.mobile = jsonObject.getString("mobile");
					otherInfoSM.mobile_public = jsonObject.getIntValue("mobile_public");
					otherInfoSM.real_name = jsonObject.getString("real_name");
					
					otherInfoSM.level = jsonObject.getString("level");
					otherInfoSM.credit_level = jsonObject.getString("credit_level");
					otherInfoSM.comment = jsonObject.getString("comment");
					otherInfoSM.description = jsonObject.getString("description");
					otherInfoSM.fee_level = jsonObject.getString("fee_level");
					otherInfoSM.constellation = jsonObject.getString("constellation");
					otherInfoSM.zodiac = jsonObject.getString("zodiac");
					
					// The reply key is "activities", but it fills acSum, the count shown on the
					// activities row.
					otherInfoSM.acSum = jsonObject.getString("activities");
					otherInfoSM.constellation = jsonObject.getString("constellation");
					otherInfoSM.age = jsonObject.getString("age");
					otherInfoSM.ball_age = jsonObject.getString("ball_age");
					
					otherInfoSM.certificate = jsonObject.getString("certificate");
					otherInfoSM.login_time = jsonObject.getString("login_time");
					
					otherInfoSM.isAuth = jsonObject.getString("isAuth");
					otherInfoSM.isSign = jsonObject.getString("isSign");
					otherInfoSM.distance = jsonObject.getString("distance");
					otherInfoSM.area = jsonObject.getString("area");
					otherInfoSM.relation = jsonObject.getString("relation");
					otherInfoSM.type = jsonObject.getString("type");
					otherInfoSM.credit_icon = jsonObject.getString("credit_icon");
					otherInfoSM.levelConfirm = jsonObject.getString("levelConfirm");
					otherInfoSM.fans = jsonObject.getString("fans");
					System.out.println("--------update----------");
					
					// otherInfoSM here is the instance onResponseSuccess created just before
					// posting, and it already holds abilityData.
					updateUI();
				break;
				
			case 0:
				UI.showIToast(OtherInfoActivity.this, "操作成功");
				String type = (String)msg.obj;
				// The server's type sets the new state: "0" means blocked (relation 2) and "1"
				// means following (1). "2" and any other value, such as "3" after an unfollow,
				// mean none (0).
				if(type.equals("0")){
					relation = 2;
					titleBar.setRightText("取消拉黑");
					addFocusBtn.setText("添加关注");
				}else if(type.equals("1")){
					relation = 1;
					titleBar.setRightText("拉黑");
					addFocusBtn.setText("取消关注");
				}else if(type.equals("2")){
					relation = 0;
					titleBar.setRightText("拉黑");
					addFocusBtn.setText("添加关注");
				}else{
					relation = 0;
					titleBar.setRightText("拉黑");
					addFocusBtn.setText("添加关注");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds {"P":{"username":<profile>,"myusername":<viewer's login_name>}} and sends it as a
	 * "3121" request with mHandler. Without a connection it only shows a dialog, and nothing is
	 * requested.
	 */
	private void requestInfo() {
		if (NetWorkUtils.isConnected(OtherInfoActivity.this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();

			pMap.put("username", username); 
			String nowName = MyApplication.getInstance().getUserBean().login_name;
			pMap.put("myusername", nowName);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			
			publicRequest(this, "0", "3121", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(OtherInfoActivity.this, "无网络连接");
		}
	}
	
	/**
	 * Receives the raw reply text, and does nothing when isChaoshi is set or the text is empty. A
	 * reply is handled only when its packet type matches and its session id equals tempPackId.
	 * Only answer code 0 produces a message. Any exception, such as a non-numeric answer code, is
	 * printed and swallowed.
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// Cleared on every reply, whether or not it is handled; onResponseFail does the same.
		isContinue = false;
		try {
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent packet = PacketsUtils.parsePacket(obj);
				if (packet != null) {
					// 判断消息类型
					if (packet.getType().equals("3121")) { // 获取他人信息应答（3121）
						System.out.println("00000000");
						if (tempPackId.equals(packet.getSessionId())) {
							// 通过sessionId，确定唯一请求
							// 应答code标识码
							int anwserCode = Integer.parseInt((packet
									.getAnswerCode()));
							System.out.println("---------anwserCode------" + anwserCode);
							if (anwserCode == 0) {
								// 获取取 rJSON 的 JsonObject对象
								JSONObject jsonObject = packet
										.getRjsonObject();
								// An answer without an rJSON object becomes -3121, which shows the
								// 数据异常 toast.
								if (jsonObject == null) {
									// 数据异常
									Message msg = Message.obtain(mHandler,
											-3121, "");
									msg.sendToTarget();
								} else {
									// A new OtherInfoSM is made for each reply. abilityData comes
									// from the packet's image data, not the JSON, and may be null,
									// which updateUI and onClick check.
									otherInfoSM = new OtherInfoSM();
									otherInfoSM.abilityData = packet.getImageData();

									Message msg = Message.obtain(mHandler,
											3121, jsonObject);
									msg.sendToTarget();
								}
							}
						}
					}else if (packet.getType().equals("320c")) {
						if (tempPackId.equals(packet.getSessionId())) {
							int anwserCode = Integer.parseInt((packet
									.getAnswerCode()));
							System.out.println("---------anwserCode------" + anwserCode);
							if (anwserCode == 0) {
								// 获取取 rJSON 的 JsonObject对象
								JSONObject rJSONJsonObject = packet
										.getRjsonObject();
								// isSuccess "0" posts what 0 with the returned type; any other
								// value posts what 2 with errormsg for a toast.
								String isSuccess = rJSONJsonObject
										.getString("isSuccess");

								Message msg = Message.obtain();
								if (isSuccess.equals("0")) {
									String type = rJSONJsonObject
											.getString("type");
									msg.what = 0;
									msg.obj = type;
								} else {
									String errormsg = rJSONJsonObject
											.getString("errormsg");
									msg.what = 2;
									msg.obj = errormsg;
								}

								mHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only clears isContinue after the base call; no message is posted from here.
	 */
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
	
	@Override
	public void onClick(View v) {
		// Every tap is ignored until the first profile reply sets otherInfoSM. Most targets also
		// require isLoad(this, true), but the phone, ability photo and reminder targets skip that
		// check.
		if(otherInfoSM != null){
			switch (v.getId()) {
			case R.id.TaCommentLayout://Ta的评价
				if(otherInfoSM != null&&MyApplication.getInstance().isLoad(OtherInfoActivity.this, true)){
					Intent CommentIntent = new Intent(OtherInfoActivity.this,TaCommentActivity.class);
					CommentIntent.putExtra("username", username);
					CommentIntent.putExtra("fromTab", "0");
					OtherInfoActivity.this.startActivity(CommentIntent);
				}
				break;
			case R.id.yuyueCoachBtn://预约教练
				if(otherInfoSM != null&&MyApplication.getInstance().isLoad(OtherInfoActivity.this, true)){
					// Booking opens only when hasOrder is "1". Any other value, including "0",
					// which also shows the reminder bar, shows the unpaid-order dialog.
					if(otherInfoSM.hasOrder.equals("1")){
						Intent yuyueIntent = new Intent(OtherInfoActivity.this, YuyueTrainActivity2.class);
						// Passes login_name from the reply, not the username extra.
						yuyueIntent.putExtra("taUserName", otherInfoSM.login_name);
						startActivity(yuyueIntent);
					}else{
						UI.showPointDialog(OtherInfoActivity.this, "您有未支付教练订单，请先完成支付");
					}
				}
				break;
			case R.id.sendMsgBtn://发私信
				if(otherInfoSM != null&&MyApplication.getInstance().isLoad(OtherInfoActivity.this, true)){
					Intent imIntent = new Intent(OtherInfoActivity.this, IMBoxTalkActivity.class);
					imIntent.putExtra("nickname", otherInfoSM.nickname);
					imIntent.putExtra("username", username);
					// The first image URL is sent as the chat head picture; with no images, an
					// empty string is sent.
					if(otherInfoSM.imgArray!=null&&otherInfoSM.imgArray.size()>0){
						imIntent.putExtra("headUrl", otherInfoSM.imgArray.get(0));
					}else{
						imIntent.putExtra("headUrl", "");
					}
					imIntent.putExtra("fromPage", "otherInfo");
					
					startActivity(imIntent);
				}
				break;
			case R.id.addFocusBtn://关注或取消关注
				if(otherInfoSM != null&&MyApplication.getInstance().isLoad(OtherInfoActivity.this, true)){
					// relation 0 sends "1" to follow, 1 sends "3" to unfollow, and 2 (blocked) is
					// refused with a dialog.
					if (relation ==0) {
						toFocusOrBlack("1");
					}else if (relation == 1) {
						toFocusOrBlack("3");
					}else if (relation == 2) {
						UI.showPointDialog(this, "已经拉黑用户，不能关注操作");
					}
				}
				break;
			case R.id.TaActiviesLayout://TA的活动
				if(otherInfoSM != null&&MyApplication.getInstance().isLoad(OtherInfoActivity.this, true)){
					Intent intent1 = new Intent(OtherInfoActivity.this, MyPushActivesActivity.class);
					intent1.putExtra("username", username);
					intent1.putExtra("usertype", otherInfoSM.type);
					intent1.putExtra("push_activty_type", 1);
					startActivity(intent1);
				}
				break;
			case R.id.TaTelTV://拨打ta的电话
				// Offered only when the number is public and non-empty. Confirming opens the
				// dialer with tel:<mobile>, where the user still has to place the call.
				if(otherInfoSM != null&&otherInfoSM.mobile_public==0&&!TextUtils.isEmpty(otherInfoSM.mobile)){
					UI.showOperateDialog(OtherInfoActivity.this, "呼叫", "是否前往呼叫该用户", "取消", "前往",
							new OperateDialogListener() {

								@Override
								public void operate() {
									Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+otherInfoSM.mobile));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									OtherInfoActivity.this.startActivity(intent);
								}

								@Override
								public void cancel() {
								}

							});
				}
				break;
			case R.id.TaAbilityPhotoLayout://点击放大能力图片
				// Decodes the full ability bytes again, unscaled, for the large-image dialog.
				if(otherInfoSM != null&&otherInfoSM.certificate.equals("0")){
					if(otherInfoSM.abilityData != null){
						Bitmap abilityBitmap = BitmapFactory.decodeByteArray(otherInfoSM.abilityData, 0, otherInfoSM.abilityData.length);
						UI.showLargeImageDialog(this, abilityBitmap);
					}
				}
				break;
			case R.id.remindLayout:
				// 点击提醒栏，跳转到订单详情界面
				Intent orderDetailIntent = new Intent(OtherInfoActivity.this,
						OrderDetailTrainerActivity.class);
				// orderId and orderUID come from the last profile reply.
				orderDetailIntent.putExtra("orderId", otherInfoSM.orderId);
				orderDetailIntent.putExtra("orderUID", otherInfoSM.orderUID);
				startActivity(orderDetailIntent);
				break;
			}
		}
	}
	
	/**
	 * Sends {"P":{"username":<viewer>,"oUsername":<profile>,"type":type}} as a "320c" request. The
	 * title bar passes "0" and "2", and the follow button passes "1" and "3". relation changes
	 * only when the reply arrives, so a second tap before then sends the same type again.
	 */
	private void toFocusOrBlack(String type){
		if (NetWorkUtils.isConnected(OtherInfoActivity.this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();

			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("oUsername", username);
			pMap.put("type", type);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "320c", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(OtherInfoActivity.this, "无网络连接");
		}
	}
	
	/**
	 * Builds a web-page share for this profile: flag 0 targets a chat and any other value the
	 * timeline. Does nothing before the first profile reply.
	 */
	@SuppressWarnings("deprecation")
	private void shareToWX(int flag){
		if(otherInfoSM != null){
			WXWebpageObject webpage = new WXWebpageObject();
			String nowName = MyApplication.getInstance().getUserBean().login_name;
			// In the URL template, TARGETTYPE becomes "1", TARGETID the profile username and
			// LOGINNAME the viewer's login name; String.replace changes every occurrence.
			webpage.webpageUrl = YD8API.tennisShareUrl.replace("TARGETTYPE", "1").replace("TARGETID", username).replace("LOGINNAME", nowName);
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "韵动网球";
			msg.description = "我邀请大家一起来网球韵动，快来报名吧！";

			Bitmap bitmap = null;
			// loadImageSync returns only once loading finishes or fails, so this call waits for
			// the first profile image.
			if(otherInfoSM.imgArray != null && otherInfoSM.imgArray.size() > 0){
				bitmap = ImageLoader.getInstance().loadImageSync(otherInfoSM.imgArray.get(0));
			}
			// With no image, or one that failed to load, a bundled drawable URI is loaded and used
			// as is; only a downloaded image goes through createBitmapThumbnail.
			if(bitmap == null){
				bitmap = ImageLoader.getInstance().loadImageSync("drawable://2130837918");
			}else{
				bitmap = CommonUtil.createBitmapThumbnail(bitmap);
			}
			msg.setThumbImage(bitmap);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "101" + "分享";
			req.message = msg;
			if (flag == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				// Only timeline sharing checks that the installed client reports at least this API
				// level. Below it the share stops with a message. Chat sharing has no check.
				if (YD8API.mWX.getApi().getWXAppSupportAPI() < 0x21020001) {
					UI.showPointDialog(OtherInfoActivity.this, "您的微信版本过低，不能分享到朋友圈");
					return;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
			}
			// Reached every time for chats, and for the timeline only after the version check
			// passes.
			YD8API.mWX.getApi().sendReq(req);
		}
	}

	/**
	 * Opens the gallery on srcImgArray at the tapped image's index, with whoseImage set to "ta";
	 * overridePendingTransition(0, 0) removes the switch animation.
	 */
	@Override
	public void galleryClick(View view) {
		IImage tempImageView = (IImage) view;
		int lookIndex = tempImageView.getIndex();
		Intent intent = new Intent(this, LookGalleryActivity.class);
		intent.putExtra("images", otherInfoSM.srcImgArray);

		intent.putExtra("lookIndex", lookIndex);
		intent.putExtra("whoseImage", "ta");
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
}
