/*
 * Lets the user pick a date and an hour range, add a note and submit a booking with the coach
 * named by the "taUserName" intent extra. init presets the date to the day after today. The two
 * wheel dialogs write the chosen date and hours into fields and text views. The booking button or
 * the title bar's right action checks that both text views are filled, then calls pushYuyue, which
 * sends a "321c" request. onResponseSuccess matches the reply and posts a Message to mHandler,
 * which clears isPushing, shows the outcome and, on success, opens PublicPayActivity with the
 * order details.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Booking screen driven by two wheel dialogs and one network request; isPushing is shared by both
 * submit paths and the result handler.
 */
@Deprecated
public class YuyueTrainActivity extends BaseActivity implements OnClickListener{
	private TextView yuyueDateTV;		//预约日期
	private TextView yuyueTimeTV;		//预约时间段
	private EditText noteED;		//留言内容
	private Button yuyueBtn;	//预约按钮
	private RelativeLayout yuyueDateLayout;
	private RelativeLayout yuyueTimeLayout;
	
	/**
	 * Display text "start-end" built by the time dialog, e.g. "9:00-11:00"; it is only shown,
	 * never sent.
	 */
	private String yuyueTime;
	/**
	 * Compact date sent as "date", built by the date dialog from zero-padded parts, so month 3 and
	 * day 7 give the year followed by "0307".
	 */
	private String yuyueDate;
	private String coachUserName;
	/**
	 * Set by pushYuyue and cleared by mHandler; while true, neither submit path sends another
	 * request.
	 */
	private boolean isPushing;	//防止重复提交
	/**
	 * These defaults must match entries in the two hour arrays below, because the time dialog
	 * preselects its wheels by exact string match; only the part before ':' is sent.
	 */
	private String yuyueStartTime="8:00";	//开始时间
	private String yuyueEndTime="9:00";		//结束时间
	/**
	 * Entry i of the start list is one hour before entry i of the end list; both hold 18 entries,
	 * so a start wheel at 23:00 lines up with 24:00.
	 */
	public String YUYUE_START_TIME[] = new String[]{"6:00","7:00","8:00","9:00","10:00","11:00","12:00",
													"13:00","14:00","15:00","16:00","17:00","18:00",
													"19:00","20:00","21:00","22:00","23:00"};
	public String YUYUE_END_TIME[] = new String[]{"7:00","8:00","9:00","10:00","11:00","12:00","13:00",
													"14:00","15:00","16:00","17:00","18:00","19:00",
													"20:00","21:00","22:00","23:00","24:00"};
	/**
	 * Day lists of 28 to 31 entries; the date dialog swaps among them by the month's day count so
	 * the day wheel never offers a day the month lacks.
	 */
	public String Day_28[] = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28"};

	public String Day_29[] = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28","29"};

	public String Day_30[] = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28","29","30"};

	public String Day_31[] = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28","29","30","31"};
	/**
	 * The chosen date, preset by init and rewritten only when the date dialog accepts a choice; it
	 * also seeds that dialog's wheels.
	 */
	private int yuyueYear;
	private int yuyueMonth;
	private int yuyueDay;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyue_trainer);
		initTitleBar();
		init();
	}

	private void init(){
		yuyueDateLayout = (RelativeLayout) findViewById(R.id.yuyueDateLayout);
		yuyueTimeLayout = (RelativeLayout) findViewById(R.id.yuyueTimeLayout);
		
		yuyueDateTV = (TextView) findViewById(R.id.yuyueDateTV);
		yuyueTimeTV = (TextView) findViewById(R.id.yuyueTimeTV);
		noteED = (EditText) findViewById(R.id.noteED);
		// The booking button reuses the NowPayBtn view and gets its label from R.string.course.
		yuyueBtn = (Button) findViewById(R.id.NowPayBtn);
		yuyueBtn.setText(R.string.course);
		yuyueDateLayout.setOnClickListener(this);
		yuyueTimeLayout.setOnClickListener(this);
		yuyueBtn.setOnClickListener(this);
		// getStringExtra returns null when the extra is absent, and that null is then sent as
		// "coach".
		coachUserName = getIntent().getStringExtra("taUserName");
		int nowYear = Utils.getYear();
		int[] monthDayWeek = Utils.getMonthDayWeek();
		// Day count of the current month, compared below with today's day to decide whether
		// tomorrow rolls into the next month.
		int startMonthDays = Utils.getMonthDays(monthDayWeek[0]);

		//初始化时间
		if (startMonthDays == 31){
			// Treats monthDayWeek[0] as the current month and monthDayWeek[1] as today's day. The
			// last day of a 31-day month rolls to the 1st of the next month, and only month 12
			// also moves the year, e.g. month 12 day 31 gives year+1, month 1, day 1.
			if (monthDayWeek[1] == 31){
				if (monthDayWeek[0] == 12){
					yuyueYear = nowYear+1;
					yuyueMonth = 1;
					yuyueDay =1;
				}else {
					yuyueYear = nowYear;
					yuyueMonth = monthDayWeek[0]+1;
					yuyueDay =1;
				}
			}else{
				// Not the last day, so only the day moves on, e.g. day 14 becomes day 15 in the
				// same month and year.
				yuyueYear = nowYear;
				yuyueMonth = monthDayWeek[0];
				yuyueDay =monthDayWeek[1]+1;
			}
		}else  if (startMonthDays == 30){
			// Last day of a 30-day month goes to the 1st of the next month in the same year; the
			// 29- and 28-day branches below do the same.
			if (monthDayWeek[1] == 30){
				yuyueYear = nowYear;
				yuyueMonth = monthDayWeek[0]+1;
				yuyueDay =1;
			}else{
				yuyueYear = nowYear;
				yuyueMonth = monthDayWeek[0];
				yuyueDay =monthDayWeek[1]+1;
			}
		}else  if (startMonthDays == 29){
			if (monthDayWeek[1] == 29){
				yuyueYear = nowYear;
				yuyueMonth = monthDayWeek[0]+1;
				yuyueDay =1;
			}else{
				yuyueYear = nowYear;
				yuyueMonth = monthDayWeek[0];
				yuyueDay =monthDayWeek[1]+1;
			}
		}else  if (startMonthDays == 28){
			if (monthDayWeek[1] == 28){
				yuyueYear = nowYear;
				yuyueMonth = monthDayWeek[0]+1;
				yuyueDay =1;
			}else {
				yuyueYear = nowYear;
				yuyueMonth = monthDayWeek[0];
				yuyueDay =monthDayWeek[1]+1;
			}
		}
	}
	
	/**
	 * Sets up the title bar; its right action repeats the booking button's empty-field check
	 * before submitting.
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("预约教练");
		titleBar.setLeftText("返回");
		titleBar.setRightText("确定");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				String yuyueDateString = yuyueDateTV.getText().toString();
				String yuyueTimeString = yuyueTimeTV.getText().toString();
				String noteString = noteED.getText().toString().trim();
				if(TextUtils.isEmpty(yuyueDateString) || TextUtils.isEmpty(yuyueTimeString)){
					UI.showPointDialog(YuyueTrainActivity.this, "预约日期和预约时间段不能为空");
					return;
				}
				// Skips the request while one is still outstanding.
				if(!isPushing)
					pushYuyue(noteString);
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
	

	/**
	 * Sends the booking only when NetWorkUtils reports a connection; otherwise a dialog explains
	 * that there is no network.
	 */
	private void pushYuyue(String noteString) {
		if(NetWorkUtils.isConnected(this)){
			// The booking button and the title-bar confirm check this flag, and mHandler clears it
			// when any result message arrives.
			isPushing=true;
			// Payload shape is {"P": {...}} serialised with fastjson; the user name comes from the
			// application's stored user bean.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("coach", coachUserName);
			pMap.put("date", yuyueDate);
			// Only the hour is sent, so "8:00" becomes "8" and "24:00" becomes "24".
			pMap.put("starthour", yuyueStartTime.split(":")[0]);
			pMap.put("endhour", yuyueEndTime.split(":")[0]);
			pMap.put("comment", noteString);
			map.put("P", pMap);
			String TSaccess = JSON.toJSONString(map);
			// Uses request type "321c" and hands mHandler to the base class; onResponseSuccess
			// accepts only replies of that same type.
			publicRequest(this, "0", "321c", TSaccess,"",null,null,"0",mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	/**
	 * Receives every outcome message. It dismisses loadDialog when showing and clears isPushing
	 * before the switch, so any result, success or failure, allows a new submission.
	 */
	private Handler mHandler = new Handler(){  
        @Override
        public void handleMessage(android.os.Message msg) {
            if(loadDialog != null && loadDialog.isShowing())
    			loadDialog.dismiss();
            isPushing=false;
            // The negative codes carry transport failures: send failure, server disconnect,
            // network loss and timeout, each shown as its own message.
            switch (msg.what) {
            case -200:
            	UI.showIToast(YuyueTrainActivity.this, "无法发送请求到服务器，请稍后重试");
            	break;
            case -1:
        		UI.showPointDialog(YuyueTrainActivity.this, "与服务器断开连接");
        		break;
            case -201:
            	UI.showIToast(YuyueTrainActivity.this, "网络断开，请检查网络设置");
            	break;
            case -202:
            	UI.showIToast(YuyueTrainActivity.this, "请求超时");
            	break;
            case 0:
            	UI.showIToast(YuyueTrainActivity.this, "预约申请成功，请支付订单");
            	// For what 0, msg.obj is the reply JSONObject posted by onResponseSuccess.
            	JSONObject rJsonObject = (JSONObject) msg.obj;
            	String orderId = rJsonObject.getString("orderId");
            	String orderUID = rJsonObject.getString("orderUID");
            	String remark = rJsonObject.getString("remark");
            	JSONArray colorArray = rJsonObject.getJSONArray("color");
            	ArrayList<String> color = new ArrayList<String>();
            	// A missing "color" array gives an empty list rather than a NullPointerException
            	// in the loop.
            	int colorSize = colorArray==null ? 0 :colorArray.size();
            	for(int i=0;i<colorSize;i++){
            		String str = colorArray.getString(i);
            		color.add(str);
            	}
            	
            	String orderFee = rJsonObject.getString("orderFee");
            	String totalamount = rJsonObject.getString("totalamount");
            	
            	Intent payIntent = new Intent(YuyueTrainActivity.this,PublicPayActivity.class);
            	payIntent.putExtra("orderId", orderId);
            	payIntent.putExtra("orderUID", orderUID);
            	// The order type is fixed at "1" for bookings made here.
            	payIntent.putExtra("orderType", "1");
            	payIntent.putExtra("remark", remark);
            	payIntent.putStringArrayListExtra("color", color);
            	payIntent.putExtra("orderFee", orderFee);
            	payIntent.putExtra("totalamount", totalamount);
            	startActivity(payIntent);
				// Closing this screen means backing out of payment does not return to the filled
				// form.
				finish();
            	break;
            case 1:
            	// For what 1, msg.obj is a String: the server's errmsg or the fixed failure text.
            	String errmsg = (String) msg.obj;
            	UI.showPointDialog(YuyueTrainActivity.this, errmsg);
            	break;
            default:
            	break;
            }
        }
	};
	
	/**
	 * Runs for each incoming packet; it turns a matching booking reply into a Message for
	 * mHandler.
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue=false;
		try {
			// Replies are ignored when isChaoshi is set or the body is empty.
			if(isChaoshi || TextUtils.isEmpty(obj))
				return;
			PacketContent _packet = PacketsUtils.parsePacket(obj);
			// 接收的数据是属于服务器的数据
			if (_packet != null) {
				// Only replies of type "321c" whose session id equals tempPackId are handled;
				// replies to other requests fall through untouched.
				if (_packet.getType().equals("321c") && tempPackId.equals(_packet.getSessionId())) {
					// Parsing and re-printing normalises the code, so "00" compares equal to "0".
					// A non-numeric code throws and is handled by the catch below.
					String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------"+answerCode);
					// Answer code 0 posts the reply to mHandler. Any other code posts a failure
					// message as what 1.
					if ("0".equals(answerCode)) {
						JSONObject jsonObject = _packet.getRjsonObject();
						// isSuccess "0" posts what 0 with the whole reply; any other value posts
						// what 1 with the server's errmsg. A missing isSuccess throws, and the
						// catch below handles it.
						String isSuccess = jsonObject.getString("isSuccess");
						Message msg = Message.obtain(mHandler);
						if (isSuccess.equals("0")) {
							msg.what = 0;
							msg.obj = jsonObject;
						}else{
				    		String errMsg = jsonObject.getString("errmsg");
				    		msg.what = 1;
				    		msg.obj = errMsg;
						}
						msg.sendToTarget();
					} else {
						Message.obtain(mHandler, 1, "预约失败，请稍后重试").sendToTarget();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (isPushing)
				Message.obtain(mHandler, 1, "预约失败，请稍后重试").sendToTarget();
		}
	}
	/**
	 * Runs the base failure handling and then clears isContinue.
	 */
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue=false;
	}
	
	/**
	 * Routes the two row taps to their dialogs and the booking button to validation and
	 * submission.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yuyueDateLayout:
			System.out.println("------yuyueMonth------" + yuyueMonth);
			getYuyueDateDialog(yuyueYear, yuyueMonth, yuyueDay);
			break;
		case R.id.yuyueTimeLayout:
			getYuyueTimeDialog(yuyueStartTime, yuyueEndTime);
			break;
		case R.id.NowPayBtn:
			// Same checks as the title bar's right action; both text views must be non-empty
			// before pushYuyue runs.
			if(!isPushing){
				String yuyueDateString = yuyueDateTV.getText().toString();
				String yuyueTimeString = yuyueTimeTV.getText().toString();
				String noteString = noteED.getText().toString().trim();
				if(TextUtils.isEmpty(yuyueDateString) || TextUtils.isEmpty(yuyueTimeString)){
					UI.showPointDialog(YuyueTrainActivity.this, "预约日期和预约时间段不能为空");
					return;
				}
				pushYuyue(noteString);
			}
			break;
			
		default:
			break;
		}
	}
	

	/**
	 * 预约日期
	 * @param year
	 * @param month
	 * @param day
	 */
	private void getYuyueDateDialog(int year, int month, int day) {
		// Builds a year, month and day wheel dialog preset to the given date; it can be cancelled
		// by a touch outside it or by the back key.
		final Dialog dateDia = new Dialog(YuyueTrainActivity.this, R.style.AutocloseDialog);
		dateDia.setCanceledOnTouchOutside(true);
		dateDia.setCancelable(true);
		dateDia.setContentView(R.layout.ui_dialog_yuyue_date);
		Button yuyueOkBtn=(Button) dateDia.findViewById(R.id.yuyueOkBtn);
		Button yuyueCancelBtn=(Button) dateDia.findViewById(R.id.yuyueCancelBtn);
		final WheelView yearWheelView=(WheelView) dateDia.findViewById(R.id.birthYearWheelView);
		final WheelView monthWheelView=(WheelView) dateDia.findViewById(R.id.birthMonthWheelView);
		final WheelView dayWheelView=(WheelView) dateDia.findViewById(R.id.birthDayWheelView);
		yearWheelView.setLineColor("#a3ec61");
		monthWheelView.setCyclic(true);
		monthWheelView.setLineColor("#a3ec61");
		dayWheelView.setCyclic(true);
		dayWheelView.setLineColor("#a3ec61");
		final ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(AppContext.pushYearData);
		yearWheelView.setAdapter(yearAdapter);
		// Only the first two entries of AppContext.pushYearData are searched; the one equal to the
		// year is preselected.
		for(int i=0;i<2;i++){
			if(AppContext.pushYearData[i].equals(""+year)){
				yearWheelView.setCurrentItem(i);
			}
		}
		// The month wheel shows 1 to 12, while preselection matches against
		// AppContext.pushMonthData, so index i there must stand for the same month as item i here.
		final NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
		monthWheelView.setAdapter(monthAdapter);
		for(int i=0;i<12;i++){
			if(AppContext.pushMonthData[i].equals(""+month)){
				monthWheelView.setCurrentItem(i);
			}
		}

		final ArrayWheelAdapter<String> dayAdapter_31 = new ArrayWheelAdapter<String>(Day_31);
		final ArrayWheelAdapter<String> dayAdapter_30 = new ArrayWheelAdapter<String>(Day_30);
		final ArrayWheelAdapter<String> dayAdapter_29 = new ArrayWheelAdapter<String>(Day_29);
		final ArrayWheelAdapter<String> dayAdapter_28 = new ArrayWheelAdapter<String>(Day_28);
		// Picks the day list by the month's day count, e.g. a 30-day month gets Day_30.
		int monthDays = Utils.getMonthDays(month);

			if (monthDays == 30){
				dayWheelView.setAdapter(dayAdapter_30);
			}else if (monthDays == 31){
				dayWheelView.setAdapter(dayAdapter_31);
			}else if (monthDays == 29){
				dayWheelView.setAdapter(dayAdapter_29);
			}else if (monthDays == 28){
				dayWheelView.setAdapter(dayAdapter_28);
			}


		// Preselects the day by text match, so day 15 selects index 14.
		for(int i=0;i<dayWheelView.getAdapter().getItemsCount();i++){
			if(dayWheelView.getAdapter().getItem(i).equals(""+day)){
				dayWheelView.setCurrentItem(i);
			}
		}
		yearWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//判断年的
					//具体的月需要改变
				if (!yearWheelView.getAdapter().getItem(newValue).equals(""+yuyueYear)){
						monthWheelView.setCurrentItem(0);
						dayWheelView.setAdapter(new ArrayWheelAdapter<String>(Day_31));
						dayWheelView.setCurrentItem(0);
				}
			}
		});
		
		monthWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing the month swaps the day list and resets the day to the first item, so a
				// day such as 31 cannot stay selected after a move to a 30-day month.
				int monthDays = Utils.getMonthDays(Integer.valueOf(monthWheelView.getAdapter().getItem(newValue)));

				if (monthDays == 30){
					dayWheelView.setAdapter(dayAdapter_30);
				}else if (monthDays == 31){
					dayWheelView.setAdapter(dayAdapter_31);
				}else if (monthDays == 29){
					dayWheelView.setAdapter(dayAdapter_29);
				}else if (monthDays == 28){
					dayWheelView.setAdapter(dayAdapter_28);
				}
				dayWheelView.setCurrentItem(0);
			}
		});
		dayWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
			}
		});
		yuyueOkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDia.dismiss();

				// Reads today's date again when the dialog is confirmed, so the check uses the
				// time of confirmation, not the time the dialog opened.
				int nowYear = Utils.getYear();
				int[] monthDayWeek = Utils.getMonthDayWeek();

				// Reads the three wheels through their adapters; the month and day come back as
				// text and are parsed to int.
				int year = Integer.parseInt(yearAdapter.getItem(yearWheelView.getCurrentItem()));
				int month = Integer.parseInt(monthWheelView.getAdapter().getItem(monthWheelView.getCurrentItem()));
				int day = Integer.parseInt(dayWheelView.getAdapter().getItem(dayWheelView.getCurrentItem()));
				//如果选中的年份和当前年份相同
				if (nowYear == year){
					//判断月份
					if (month == monthDayWeek[0]){
						if (day > monthDayWeek[1]){
							yuyueYear = year;
							yuyueMonth = month;
							yuyueDay = day;
							String tempMonth;
							String tempDay ;
							// Zero-pads the month and day to two digits, e.g. month 3 day 7 gives
							// "03" and "07", so yuyueDate is the year then "0307" and the label is
							// "year-03-07".
							if(yuyueMonth<10){
								tempMonth="0"+yuyueMonth;
								if(yuyueDay<10){
									tempDay="0"+yuyueDay;
								}else{
									tempDay=""+yuyueDay;
								}
							}else{
								tempMonth=""+yuyueMonth;
								if(yuyueDay<10){
									tempDay="0"+yuyueDay;
								}else{
									tempDay=""+yuyueDay;
								}
							}
							yuyueDate = ""+yuyueYear+tempMonth+tempDay;
							yuyueDateTV.setText(yuyueYear+"-"+tempMonth+"-"+tempDay);
						}else {
							UI.showPointDialog(YuyueTrainActivity.this, "日期不合法，请重新选择");
						}
					}else if (month > monthDayWeek[0]){
						yuyueYear = year;
						yuyueMonth = month;
						yuyueDay = day;
						String tempMonth;
						String tempDay ;
						if(yuyueMonth<10){
							tempMonth="0"+yuyueMonth;
							if(yuyueDay<10){
								tempDay="0"+yuyueDay;
							}else{
								tempDay=""+yuyueDay;
							}
						}else{
							tempMonth=""+yuyueMonth;
							if(yuyueDay<10){
								tempDay="0"+yuyueDay;
							}else{
								tempDay=""+yuyueDay;
							}
						}
						yuyueDate = ""+yuyueYear+tempMonth+tempDay;
						yuyueDateTV.setText(yuyueYear+"-"+tempMonth+"-"+tempDay);
					}else {
						UI.showPointDialog(YuyueTrainActivity.this, "日期选择有误，请核对后选择");
					}

				}else {
					yuyueYear = year;
					yuyueMonth = month;
					yuyueDay = day;
					String tempMonth;
					String tempDay ;
					if(yuyueMonth<10){
						tempMonth="0"+yuyueMonth;
						if(yuyueDay<10){
							tempDay="0"+yuyueDay;
						}else{
							tempDay=""+yuyueDay;
						}
					}else{
						tempMonth=""+yuyueMonth;
						if(yuyueDay<10){
							tempDay="0"+yuyueDay;
						}else{
							tempDay=""+yuyueDay;
						}
					}
					yuyueDate = ""+yuyueYear+tempMonth+tempDay;
					yuyueDateTV.setText(yuyueYear+"-"+tempMonth+"-"+tempDay);
				}
			}
		});
		yuyueCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDia.dismiss();
			}
		});
		dateDia.show();
	}

	/**
	 * 预约时间
	 * @param initStartTime
	 * @param initEndTime
	 */
	private void getYuyueTimeDialog(String initStartTime,String initEndTime){
		// Builds the start and end hour wheels, preselected to the current values by exact string
		// match.
		final Dialog timeDia = new Dialog(YuyueTrainActivity.this, R.style.AutocloseDialog);
		timeDia.setCanceledOnTouchOutside(true);
		timeDia.setCancelable(true);
		timeDia.setContentView(R.layout.ui_dialog_yuyue_time);
		TextView titleTV = (TextView) timeDia.findViewById(R.id.titleTV);
		titleTV.setText("预约时间段");
		Button birthOkBtn=(Button) timeDia.findViewById(R.id.birthOkBtn);
		Button birthCancelBtn=(Button) timeDia.findViewById(R.id.birthCancelBtn);
		final WheelView startWheelView=(WheelView) timeDia.findViewById(R.id.startWheelView);
		final WheelView endWheelView=(WheelView) timeDia.findViewById(R.id.endWheelView);
		startWheelView.setCyclic(true);
		startWheelView.setLineColor("#a3ec61");
		endWheelView.setCyclic(true);
		endWheelView.setLineColor("#a3ec61");
		
		final ArrayWheelAdapter<String> startAdapter = new ArrayWheelAdapter<String>(YUYUE_START_TIME);
		final ArrayWheelAdapter<String> endAdapter = new ArrayWheelAdapter<String>(YUYUE_END_TIME);
		
		startWheelView.setAdapter(startAdapter);
		// If no entry equals initStartTime, the start wheel keeps its default item.
		for(int i=0;i<YUYUE_START_TIME.length;i++){
			if(YUYUE_START_TIME[i].equals(initStartTime)){
				startWheelView.setCurrentItem(i);
			}
		}
		endWheelView.setAdapter(endAdapter);
		for(int i=0;i<YUYUE_END_TIME.length;i++){
			if(YUYUE_END_TIME[i].equals(initEndTime)){
				endWheelView.setCurrentItem(i);
			}
		}
		startWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
			}
		});
		
		endWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
			}
		});
		
		birthOkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDia.dismiss();
				String tempStartTime=startAdapter.getItem(startWheelView.getCurrentItem());
				String tempEndTime=endAdapter.getItem(endWheelView.getCurrentItem());
				// Only the hour part is compared, e.g. "9:00" gives 9.
				String[] start = tempStartTime.split(":");
				String[] end = tempEndTime.split(":");
				int startHour = Integer.valueOf(start[0]);
				int endHour = Integer.valueOf(end[0]);
				// The start hour must be strictly before the end hour, so 9:00 to 9:00 is rejected
				// and 9:00 to 11:00 is stored as "9:00-11:00".
				if(startHour<endHour){
					yuyueStartTime=tempStartTime;
					yuyueEndTime=tempEndTime;
					yuyueTime=yuyueStartTime+"-"+yuyueEndTime;
					yuyueTimeTV.setText(yuyueTime);
				}else{
					UI.showPointDialog(YuyueTrainActivity.this, "时间选择有误，请核对后选择");
				}
			}
		});
		birthCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDia.dismiss();
			}
		});
		timeDia.show();
	}


	
	
	
}
