/*
 * Shows and edits the signed-in user's basic profile: nickname, real name, sex, user type, play
 * year, birthday, ability level, and a fee row for coaches. On create it requests the profile as
 * packet type "3216". onResponseSuccess matches the reply to tempPackId and posts it to mHandler,
 * which fills baseInfoSM, seeds the shared draft AppContext.tempInfo and redraws the rows. The
 * title bar's right button first switches to edit mode. In edit mode, row taps open pickers or
 * other screens, and a later press sends the draft as packet type "3218". The draft is redrawn in
 * onRestart and cleared in onDestroy.
 */
package com.ixtaro.tennis.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.MyBaseInfoSM;
import com.ixtaro.tennis.tm.TempBaseInfo;
import com.garrotor.api.YD8API;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 个人基本信息
 *
 */
public class AlertBaseInfoActivity extends BaseActivity implements OnClickListener{

	/**
	 * Tappable rows. Every tap is ignored unless isEdit is true and the profile has loaded.
	 */
	private RelativeLayout nickNameLayout,realNameLayout,sexLayout,playYearLayout,birthLayout,
				abilityLevelLayout,shoufeiLayout;
	private TextView nickNameTV,realNameTV,genderTV,userTypeTV,playYearTV,birthTV,abilityLevelTV,shoufeiTV;
	private Dialog birthDia;
	/**
	 * Edit arrows, toggled together by setEditType.
	 */
	private ImageView nickNameIV,realNameIV,genderIV,playYearIV,birthIV,
		abilityLevelIV,shoufeiIV;
	
	/**
	 * Starts false, is set by the first right-button press, and goes back to false only when a
	 * "3218" save succeeds. It gates onClick and onRestart.
	 */
	private boolean isEdit;	//是否编辑
	/**
	 * Ability-level choices offered on the level row's wheel.
	 */
	public static String[] aValues ={"2.0","2.5","3.0","3.5","4.0","4.5","5.0"};
	/**
	 * Stays null until a "3216" reply succeeds. onClick checks it, so no editing happens before
	 * the profile has loaded.
	 */
	private MyBaseInfoSM baseInfoSM;
	
	/**
	 * The last loaded or confirmed birthday. updateUI sets it, the date dialog's OK button updates
	 * it, and the submit check and the year-wheel listener both read it.
	 */
	private int birthYear,birthMonth,birthDay;
	/**
	 * Birthday as yyyyMMdd, built on OK and copied into the draft.
	 */
	private String tempBirth;
	
	private WheelView yearWheelView,monthWheelView,dayWheelView;
	/**
	 * Built once with the date dialog. The day wheel swaps between the four day adapters to match
	 * the month length.
	 */
	private ArrayWheelAdapter<String> yearAdapter,dayAdapter_31,dayAdapter_30,dayAdapter_29,dayAdapter_28;

	/**
	 * Day labels as strings. The chosen day is parsed back from the selected label.
	 */
	public String[] Day_28 = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28"};
	public String[] Day_29 = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29"};
	public String[] Day_30 = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};
	public String[] Day_31 = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_baseinfo);
		YD8API.mWX.setApi(this, 0);
		YD8API.mWX.regToWX(0);
		// getBaseInfo runs last because its reply redraws views that init has just looked up.
		initTitleBar();
		init();
		getBaseInfo();
	}
	
	private void init(){
		nickNameTV = (TextView) this.findViewById(R.id.nickNameTV);
		realNameTV = (TextView) this.findViewById(R.id.realNameTV);
		genderTV = (TextView) this.findViewById(R.id.genderTV);
		userTypeTV = (TextView) this.findViewById(R.id.userTypeTV);
		playYearTV = (TextView) this.findViewById(R.id.playYearTV);
		birthTV = (TextView) this.findViewById(R.id.birthTV);
		abilityLevelTV = (TextView) this.findViewById(R.id.abilityLevelTV);
		shoufeiTV = (TextView) this.findViewById(R.id.shoufeiTV);
		
		nickNameIV = (ImageView) this.findViewById(R.id.nickNameIV);
		realNameIV = (ImageView) this.findViewById(R.id.realNameIV);
		genderIV = (ImageView) this.findViewById(R.id.genderIV);
		playYearIV = (ImageView) this.findViewById(R.id.playYearIV);
		birthIV = (ImageView) this.findViewById(R.id.birthIV);
		abilityLevelIV = (ImageView) this.findViewById(R.id.abilityLevelIV);
		shoufeiIV = (ImageView) this.findViewById(R.id.shoufeiIV);
		
		nickNameLayout = (RelativeLayout) this.findViewById(R.id.nickNameLayout);
		realNameLayout = (RelativeLayout) this.findViewById(R.id.realNameLayout);
		sexLayout = (RelativeLayout) this.findViewById(R.id.sexLayout);
		playYearLayout = (RelativeLayout) this.findViewById(R.id.playYearLayout);
		birthLayout = (RelativeLayout) this.findViewById(R.id.birthLayout);
		abilityLevelLayout = (RelativeLayout) this.findViewById(R.id.abilityLevelLayout);
		shoufeiLayout = (RelativeLayout) this.findViewById(R.id.shoufeiLayout);
		nickNameLayout.setOnClickListener(this);
		realNameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		playYearLayout.setOnClickListener(this);
		birthLayout.setOnClickListener(this);
		abilityLevelLayout.setOnClickListener(this);
		shoufeiLayout.setOnClickListener(this);
		// The fee row is shown only for user type "1". Any other value hides it.
		if(AppContext.CurrentUser.getUserType().equals("1")){	//教练
			shoufeiLayout.setVisibility(View.VISIBLE);
		}else{
			shoufeiLayout.setVisibility(View.GONE);
		}
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("基本信息");
		titleBar.setLeftText("返回");
		titleBar.setRightText("编辑");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				
				// The first press only enters edit mode. Later presses submit, and the screen
				// stays in edit mode until the server confirms. If play year or birthday is empty,
				// the draft is sent unchecked.
				if(!isEdit){
					isEdit = true;
					titleBar.setRightText("提交");
					setEditType(1);
				}else{
					if(TextUtils.isEmpty(AppContext.tempInfo.playYear) || 
							TextUtils.isEmpty(AppContext.tempInfo.birthday)){
						alertInfo();
					}else{
						int playYear =  Integer.valueOf(AppContext.tempInfo.playYear);
						// Compares the draft play year with birthYear, not with the draft birthday
						// string. For example, 2005 against 1990 submits, while 1988 against 1990
						// shows the warning dialog.
						if(playYear > birthYear){
							alertInfo();
						}else{
							UI.showPointDialog(AlertBaseInfoActivity.this, "打球年份必须大于出生日期");
						}
					}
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
	
	private void updateUI(){
		// Empty or null text is shown as "未填". The same fallback applies to each text row below.
		if(!TextUtils.isEmpty(baseInfoSM.nickname)){
			nickNameTV.setText(baseInfoSM.nickname);
		}else{
			nickNameTV.setText("未填");
		}
		if(!TextUtils.isEmpty(baseInfoSM.realName)){
			realNameTV.setText(baseInfoSM.realName);
		}else{
			realNameTV.setText("未填");
		}
		
		// Sex code "0" is female and "1" is male. Any other code is shown as secret.
		if(baseInfoSM.sex.equals("0")){
			genderTV.setText("女");
		}else if(baseInfoSM.sex.equals("1")){
			genderTV.setText("男");
		}else{
			genderTV.setText("保密");
		}
		// Type "0" is a player. Any other value is shown as coach.
		if(baseInfoSM.type.equals("0")){
			userTypeTV.setText("球友");
		}else{
			userTypeTV.setText("教练");
		}
		if(!TextUtils.isEmpty(baseInfoSM.ballYear)){
			playYearTV.setText(baseInfoSM.ballYear);
		}else{
			playYearTV.setText("未填");
		}
		
		// Reads the birthday as yyyyMMdd. For example, "19900512" gives 1990, 5 and 12 and is
		// shown unpadded as "1990-5-12".
		if(!TextUtils.isEmpty(baseInfoSM.birthday)){
			birthYear = Integer.valueOf(baseInfoSM.birthday.substring(0, 4));
			birthMonth = Integer.valueOf(baseInfoSM.birthday.substring(4, 6));
			birthDay = Integer.valueOf(baseInfoSM.birthday.substring(6));
			birthTV.setText(birthYear + "-" + birthMonth + "-" + birthDay);
		}else{
			// With no birthday, the date picker starts at 1990-1-1.
			birthYear = 1990;
			birthMonth = 1;
			birthDay = 1;
			birthTV.setText("未填");
		}
		if(!TextUtils.isEmpty(baseInfoSM.level)){
			abilityLevelTV.setText(baseInfoSM.level);
		}else{
			abilityLevelTV.setText("未填");
		}
		if(!TextUtils.isEmpty(baseInfoSM.shoufei)){
			shoufeiTV.setText(baseInfoSM.shoufei);
		}else{
			shoufeiTV.setText("未填");
		}
		
		// The draft is null on first use or after onDestroy cleared it. Each load overwrites it
		// with server values, so any unsent edits are dropped. The user type is not copied.
		if(AppContext.tempInfo == null){
			AppContext.tempInfo = new TempBaseInfo();
		}
		AppContext.tempInfo.nickname = baseInfoSM.nickname;
		AppContext.tempInfo.realName = baseInfoSM.realName;
		AppContext.tempInfo.sex = baseInfoSM.sex;
		AppContext.tempInfo.playYear = baseInfoSM.ballYear;
		AppContext.tempInfo.birthday = baseInfoSM.birthday;
		AppContext.tempInfo.abilityLevel = baseInfoSM.level;
		AppContext.tempInfo.shoufei = baseInfoSM.shoufei;
	}
	
	/**
	 * 发送请求个人资料
	 */
	private void getBaseInfo() {
		// Sends {"P":{"username":...}} as type "3216", with replies routed to mHandler. When
		// offline, only a dialog is shown and baseInfoSM stays null, so the rows stay inert.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String,Object> pMap = new HashMap<String, Object>();
			pMap.put("username", AppContext.CurrentUser.getUserName());
			map.put("P",pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3216", jsonString, "",
					null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	/**
	 * 发送修改个人资料
	 */
	private void alertInfo() {
		// Sends every draft field under "P" as type "3218". Values come from AppContext.tempInfo,
		// not from baseInfoSM.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String,Object> pMap = new HashMap<String, Object>();
			pMap.put("username", AppContext.CurrentUser.getUserName());
			pMap.put("nickname", AppContext.tempInfo.nickname);
			pMap.put("ballYear", AppContext.tempInfo.playYear);
			pMap.put("shoufei", AppContext.tempInfo.shoufei);
			pMap.put("birthday", AppContext.tempInfo.birthday);
			pMap.put("level", AppContext.tempInfo.abilityLevel);
			pMap.put("realName", AppContext.tempInfo.realName);
			pMap.put("sex", AppContext.tempInfo.sex);
			map.put("P",pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3218", jsonString, "",
					null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	/*
	 *更新UI 
	 */
	
	private Handler mHandler = new Handler() {

		// The loading dialog is dismissed for every message before the case is handled.
		public void handleMessage(Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			// Negative codes -200 to -202 and -1 report transport failures, as toasts or a dialog.
			case -202:
				UI.showIToast(AlertBaseInfoActivity.this, "请求超时");
				break;
			case -200:
				UI.showIToast(AlertBaseInfoActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(AlertBaseInfoActivity.this, "网络断开，请检查网络设置");
				break;
			case -1:
				UI.showPointDialog(AlertBaseInfoActivity.this, "与服务断开连接");
				break;
			// A failed save. obj carries the server's errormsg text.
			case -3218:
				UI.showIToast(AlertBaseInfoActivity.this, (String)msg.obj);
				break;
			// A successful save leaves edit mode and hides the arrows. The rows keep the draft
			// values, and neither a reload nor a baseInfoSM update happens.
			case 3218:
				UI.showIToast(AlertBaseInfoActivity.this, "修改资料成功");
				isEdit = false;
				titleBar.setRightText("编辑");
				setEditType(0);
				break;
			case -3216:
				UI.showPointDialog(AlertBaseInfoActivity.this, "获取数据失败，请稍后重试");
				break;
			// obj is the reply JSONObject. A missing key gives a null field. The nickname is also
			// pushed to CurrentUser.
			case 3216:
				JSONObject jsonObject = (JSONObject)msg.obj;
				baseInfoSM = new MyBaseInfoSM();
				baseInfoSM.nickname = jsonObject.getString("nickname");
				baseInfoSM.realName = jsonObject.getString("realName");
				baseInfoSM.sex = jsonObject.getString("sex");
				baseInfoSM.type = jsonObject.getString("type");
				baseInfoSM.ballYear = jsonObject.getString("ballYear");
				baseInfoSM.birthday = jsonObject.getString("birthday");
				baseInfoSM.level = jsonObject.getString("level");
				baseInfoSM.shoufei = jsonObject.getString("shoufei");
				baseInfoSM.credit = jsonObject.getString("credit");
				baseInfoSM.comment = jsonObject.getString("comment");
				AppContext.CurrentUser.setNickName(baseInfoSM.nickname);
				updateUI();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResponseSuccess(IoSession session, String message) {
		super.onResponseSuccess(session, message);
		// Any reply clears isContinue. If isChaoshi is set, the reply is dropped after that.
		this.isContinue = false;
		try {
			if (isChaoshi) {
				return;
			} else if (!TextUtils.isEmpty(message)) {
				PacketContent _packet = PacketsUtils.parsePacket(message);
				if (_packet != null) {
					if(_packet.getType().equals("3216")){	//获取我的基本信息
						// Only a reply whose session id equals tempPackId is handled, so replies
						// to other requests are ignored. A non-zero answer code posts nothing.
						if(tempPackId.equals(_packet.getSessionId())){
							// Parsing to int and back normalises the code, so "00" becomes "0".
							String code = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + code);
							if (code.equals("0")) {
								JSONObject jsonObject = _packet.getRjsonObject();
								String isSuccess = jsonObject.getString("isSuccess");
								// Results go through mHandler so the views are changed only from
								// the handler's thread. isSuccess "0" means success.
								Message msg = Message.obtain(mHandler);
								if (isSuccess.equals("0")) {
									msg.what = 3216;
									msg.obj = jsonObject;
								}else {
									msg.what = -3216;
								}
								msg.sendToTarget();
							}
						}
					}else if(_packet.getType().equals("3218")){	//修改基本信息
						if(tempPackId.equals(_packet.getSessionId())){
							String code = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + code);
							if (code.equals("0")) {
								JSONObject jsonObject = _packet.getRjsonObject();
								String isSuccess = jsonObject.getString("isSuccess");
								Message msg = Message.obtain(mHandler);
								if (isSuccess.equals("0")) {
									msg.what = 3218;
								}else {
									// The server's error text rides in msg.obj for the -3218
									// toast.
									String errormsg = jsonObject.getString("errormsg");
									msg.what = -3218;
									msg.obj = errormsg;
								}
								msg.sendToTarget();
							}
						}
					}
				}
			}
		} catch (final Exception e) {
			// Parse errors, and a missing isSuccess, end here and post no message.
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		// Only clears isContinue. No user message is shown from here.
		this.isContinue = false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// On return from another screen while editing, redraws the rows that such screens edit
		// from the draft. Null shows "未填", but an empty string is shown as it is. A null sex
		// leaves the label unchanged.
		if(isEdit){
			if(AppContext.tempInfo != null){
				if(AppContext.tempInfo.nickname != null){
					nickNameTV.setText(AppContext.tempInfo.nickname);
				}else{
					nickNameTV.setText("未填");
				}
				if(AppContext.tempInfo.realName != null){
					realNameTV.setText(AppContext.tempInfo.realName);
				}else{
					realNameTV.setText("未填");
				}
				
				if(AppContext.tempInfo.sex != null){
					if(AppContext.tempInfo.sex.equals("0")){
						genderTV.setText("女");
					}else if(AppContext.tempInfo.sex.equals("1")){
						genderTV.setText("男");
					}else{
						genderTV.setText("保密");
					}
				}
				if(AppContext.tempInfo.shoufei != null){
					shoufeiTV.setText(AppContext.tempInfo.shoufei);
				}else{
					shoufeiTV.setText("未填");
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent realIntent;
		switch (v.getId()) {
		// Each edit screen's start value comes from baseInfoSM, not from the draft.
		case R.id.nickNameLayout:
			if(isEdit && baseInfoSM != null){
				realIntent = new Intent(this,AlertNickNameActivity.class);
				realIntent.putExtra("nickname",baseInfoSM.nickname);
				startActivity(realIntent);
			}
			break;
		// Real name and fee share AlertRealNameActivity. They differ by the "type" extra, 0 or 2,
		// and by the extra key.
		case R.id.realNameLayout:
			if(isEdit && baseInfoSM != null){
				realIntent = new Intent(this,AlertRealNameActivity.class);
				realIntent.putExtra("realname",baseInfoSM.realName);
				realIntent.putExtra("type",0);
				startActivity(realIntent);
			}
			break;
		case R.id.sexLayout:
			if(isEdit && baseInfoSM != null){
				selectSexDialog();
			}
			break;
		case R.id.playYearLayout:
			if(isEdit && baseInfoSM != null){
				// The callback writes both the label and the draft. The draft is sent only on
				// submit.
				UI.showSingleWheelDialog(this, "选择打球年份", AppContext.yearValues, AppContext.tempInfo.playYear, "2005", new SingleSelectDialogCallback() {

					@Override
					public void selectText(String _text) {
						playYearTV.setText(_text);
						AppContext.tempInfo.playYear = _text;
					}
				});
			}
			break;
		case R.id.birthLayout:
			if(isEdit && baseInfoSM != null){
				// Opens the picker at the last loaded or confirmed date.
				birthDateDialog(birthYear,birthMonth,birthDay);
			}
			break;
		case R.id.abilityLevelLayout:
			if(isEdit && baseInfoSM != null){
				UI.showSingleWheelDialog(this, "选择能力等级", aValues, AppContext.tempInfo.abilityLevel, "3.0", new SingleSelectDialogCallback() {

					@Override
					public void selectText(String _text) {
						abilityLevelTV.setText(_text);
						AppContext.tempInfo.abilityLevel = _text;
					}
				});
			}
			break;
		case R.id.shoufeiLayout:
			if(isEdit && baseInfoSM != null){
				Intent shoufeiIntent = new Intent(this,AlertRealNameActivity.class);
				shoufeiIntent.putExtra("shoufei",baseInfoSM.shoufei);
				shoufeiIntent.putExtra("type",2);
				startActivity(shoufeiIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换编辑状态：0 隐藏编辑箭头，其他显示
	 */
	private void setEditType(int type){
		if(type == 0){
			nickNameIV.setVisibility(View.GONE);
			realNameIV.setVisibility(View.GONE);
			genderIV.setVisibility(View.GONE);
			playYearIV.setVisibility(View.GONE);
			birthIV.setVisibility(View.GONE);
			abilityLevelIV.setVisibility(View.GONE);
			shoufeiIV.setVisibility(View.GONE);
		}else{
			nickNameIV.setVisibility(View.VISIBLE);
			realNameIV.setVisibility(View.VISIBLE);
			genderIV.setVisibility(View.VISIBLE);
			playYearIV.setVisibility(View.VISIBLE);
			birthIV.setVisibility(View.VISIBLE);
			abilityLevelIV.setVisibility(View.VISIBLE);
			shoufeiIV.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 选择性别
	 */
	private void selectSexDialog(){
		// A new dialog is built on each call. The button matching the draft sex gets checkbox_s,
		// and any code other than "0" or "1" highlights secret.
		final Dialog sexDia = new Dialog(this, R.style.AutocloseDialog);
		sexDia.setCanceledOnTouchOutside(true);
		sexDia.setCancelable(true);
		sexDia.setContentView(R.layout.ui_dialog_select_sex);
		Button boyBtn = (Button) sexDia.findViewById(R.id.boyBtn);
		Button girlBtn = (Button) sexDia.findViewById(R.id.girlBtn);
		Button secretBtn = (Button) sexDia.findViewById(R.id.secretBtn);
		if(AppContext.tempInfo.sex.equals("0")){
			boyBtn.setBackgroundResource(R.drawable.checkbox);
			girlBtn.setBackgroundResource(R.drawable.checkbox_s);
			secretBtn.setBackgroundResource(R.drawable.checkbox);
		}else if(AppContext.tempInfo.sex.equals("1")){
			boyBtn.setBackgroundResource(R.drawable.checkbox_s);
			girlBtn.setBackgroundResource(R.drawable.checkbox);
			secretBtn.setBackgroundResource(R.drawable.checkbox);
		}else{
			boyBtn.setBackgroundResource(R.drawable.checkbox);
			girlBtn.setBackgroundResource(R.drawable.checkbox);
			secretBtn.setBackgroundResource(R.drawable.checkbox_s);
		}
		boyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexDia.dismiss();
				// The buttons store "1" for male, "0" for female and "2" for secret, then refresh
				// the label through setSex.
				AppContext.tempInfo.sex = "1";
				setSex();
			}
		});
		girlBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexDia.dismiss();
				AppContext.tempInfo.sex = "0";
				setSex();
			}
		});
		secretBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sexDia.dismiss();
				AppContext.tempInfo.sex = "2";
				setSex();
			}
		});
		sexDia.show();
	}
	
	/**
	 * The dialog, wheels and listeners are built only on the first call and reused after. Each
	 * call then moves the wheels to the given date.
	 */
	private void birthDateDialog(final int initYear,final int initMonth,final int initDay) {
		if (birthDia == null) {
			birthDia = new Dialog(this, R.style.AutocloseDialog);
			birthDia.setCanceledOnTouchOutside(true);
			birthDia.setCancelable(true);
			birthDia.setContentView(R.layout.ui_dialog_date);
			
			TextView titleTV = (TextView) birthDia.findViewById(R.id.titleTV);
			titleTV.setText("出生年月");
			Button dateOkBtn = (Button) birthDia
					.findViewById(R.id.dateOkBtn);
			Button dateCancelBtn = (Button) birthDia
					.findViewById(R.id.dateCancelBtn);
			yearWheelView = (WheelView) birthDia.findViewById(R.id.yearWheelView);
			monthWheelView = (WheelView) birthDia.findViewById(R.id.monthWheelView);
			dayWheelView = (WheelView) birthDia.findViewById(R.id.dayWheelView);
			yearWheelView.setCyclic(true);
			yearWheelView.setLineColor("#a3ec61");
			monthWheelView.setCyclic(true);
			monthWheelView.setLineColor("#a3ec61");
			dayWheelView.setCyclic(true);
			dayWheelView.setLineColor("#a3ec61");
			yearAdapter = new ArrayWheelAdapter<String>(AppContext.yearValues);
			yearWheelView.setAdapter(yearAdapter);
			NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1,12);
			monthWheelView.setAdapter(monthAdapter);
			dayAdapter_31 = new ArrayWheelAdapter<String>(Day_31);
			dayAdapter_30 = new ArrayWheelAdapter<String>(Day_30);
			dayAdapter_29 = new ArrayWheelAdapter<String>(Day_29);
			dayAdapter_28 = new ArrayWheelAdapter<String>(Day_28);
			yearWheelView.addChangingListener(new OnWheelChangedListener()  {
				@Override
				public void onChanged(WheelView wheel, int oldValue,int newValue) {
					// Picking a year other than birthYear resets to January with a fresh 31-day
					// day wheel at day 1. Picking back to birthYear leaves the wheels as they are.
					if(!yearWheelView.getAdapter().getItem(newValue).equals(String.valueOf(birthYear))){
						monthWheelView.setCurrentItem(0);
						dayWheelView.setAdapter(new ArrayWheelAdapter<String>(Day_31));
						dayWheelView.setCurrentItem(0);
					}
				}
			});
			monthWheelView.addChangingListener(new OnWheelChangedListener()  {
				@Override
				public void onChanged(WheelView wheel, int oldValue,int newValue) {
					// The day count follows the chosen year and month. The day wheel always jumps
					// back to its first entry.
					int maxday = Utils.getMonthDays(Integer.parseInt(yearAdapter.getItem(yearWheelView.getCurrentItem())),
							Integer.valueOf(monthWheelView.getAdapter().getItem(newValue)));
					// For example, year 2000 with month 2 gives 29 days, so dayAdapter_29 is used.
					// Any other count keeps the current adapter.
					if(maxday == 30){
						dayWheelView.setAdapter(dayAdapter_30);
					}else if(maxday == 31){
						dayWheelView.setAdapter(dayAdapter_31);
					}else if(maxday == 29){
						dayWheelView.setAdapter(dayAdapter_29);
					}else if(maxday == 28){
						dayWheelView.setAdapter(dayAdapter_28);
					}
					dayWheelView.setCurrentItem(0);
				}
			});
			dayWheelView.addChangingListener(new OnWheelChangedListener()  {
				@Override
				public void onChanged(WheelView wheel, int oldValue,int newValue) {
						
				}
			});
			dateOkBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					birthDia.dismiss();
					// The fields are read from the current items and parsed from their display
					// strings.
					birthYear = Integer.parseInt(yearAdapter.getItem(yearWheelView.getCurrentItem()));
					birthMonth = Integer.parseInt(monthWheelView.getAdapter().getItem(monthWheelView.getCurrentItem()));
					birthDay = Integer.parseInt(dayWheelView.getAdapter().getItem(dayWheelView.getCurrentItem()));
					
					tempBirth = String.valueOf(birthYear);
					// Zero-pads month and day. For example, 1995, 3, 7 becomes "19950307", the
					// layout updateUI slices with substring, while the label stays "1995-3-7".
					if(birthMonth <10){
						tempBirth += "0" + birthMonth;
					}else{
						tempBirth += birthMonth;
					}
					if(birthDay <10){
						tempBirth += "0" + birthDay;
					}else{
						tempBirth += birthDay;
					}
					birthTV.setText(birthYear + "-" + birthMonth + "-" + birthDay);
					// Only the draft changes here. The server sees the new birthday on the next
					// submit.
					AppContext.tempInfo.birthday = tempBirth;
				}
			});
			dateCancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					birthDia.dismiss();
				}
			});
		}
		
		// Selects initYear in the year list. If it is not found, the wheel keeps its position. The
		// loop does not break, so the last match would win.
		for (int i = 0; i < AppContext.yearValues.length; i++) {
			if(AppContext.yearValues[i].equals(String.valueOf(initYear))){
				
				yearWheelView.setCurrentItem(i);
			}
		}
		// Matches initMonth by string against the first 12 entries of AppContext.pushMonthData.
		for (int i = 0; i < 12; i++) {
			if(AppContext.pushMonthData[i].equals(String.valueOf(initMonth))){
				monthWheelView.setCurrentItem(i);
			}
		}
		
		// The day adapter follows initYear and initMonth. initDay is then selected by its label,
		// and if it has no match, setCurrentItem is not called.
		int maxday = Utils.getMonthDays(initYear, initMonth);
		if(maxday == 30){
			dayWheelView.setAdapter(dayAdapter_30);
		}else if(maxday == 31){
			dayWheelView.setAdapter(dayAdapter_31);
		}else if(maxday == 29){
			dayWheelView.setAdapter(dayAdapter_29);
		}else if(maxday == 28){
			dayWheelView.setAdapter(dayAdapter_28);
		}
		for (int i = 0; i < dayWheelView.getAdapter().getItemsCount(); i++) {
			if(dayWheelView.getAdapter().getItem(i).equals(String.valueOf(initDay))){
				dayWheelView.setCurrentItem(i);
			}
		}
		
		birthDia.show();
	}
	
	/*
	 * 显示性别
	 */
	private void setSex(){
		// Uses the same sex codes as updateUI and selectSexDialog.
		if(AppContext.tempInfo.sex.equals("0")){	//女
			genderTV.setText("女");
		}else if(AppContext.tempInfo.sex.equals("1")){	//男
			genderTV.setText("男");
		}else{	//保密
			genderTV.setText("保密");
		}
	}

	@Override
	public void finish() {
		// Also runs for the title bar's back button, which calls finish().
		Intent updateIntent = new Intent();
		if(baseInfoSM != null){
			updateIntent.putExtra("nickname",baseInfoSM.nickname);
		}
		// -1 is Activity.RESULT_OK. The nickname is put in only when the info was loaded. The
		// result is set before finishing, since it is delivered then.
		setResult(-1, updateIntent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared draft so the next visit starts from server data. updateUI creates a
		// new one.
		AppContext.tempInfo = null;
	}
}
