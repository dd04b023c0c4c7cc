/*
 * Shows a month calendar of the signed-in user's busy dates and lists events for a selected day,
 * both filled from replies to request type 3230. getBusyDays sends the request. onResponseSuccess
 * checks the packet's type, session id and answer code and posts the reply object to mHandler. The
 * handler rebuilds calendarSM, the selected date fields and today, then redraws the grid through
 * updateUI and the event list through updateThings. The month buttons change monthIndex and redraw
 * a month relative to the selected year and month; a day tap folds that offset into the selection
 * and may send a new request.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.CalendarItemView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.CalendarItemClickListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.CalendarSM;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Implements the click listener for the two month buttons and CalendarItemClickListener for taps
 * on the day cells that setNowMonth creates.
 */
public class MyCalendarActivity extends BaseActivity implements View.OnClickListener,CalendarItemClickListener {
	private Button lastMonthBtn,nextMonthBtn;
	private LinearLayout oneLayout,twoLayout,threeLayout,fourLayout,fiveLayout,sixLayout,thingLayout;
	private TextView nowMonthTV;
	/**
	 * Months between the displayed month and selectYearValue/selectMonthValue, negative for
	 * earlier and positive for later. Paging changes only this; onCalendarClick folds it into the
	 * selected values and brings it back to 0.
	 */
	private int monthIndex = 0;
	/**
	 * Kept in getTime's slash-separated, zero-padded form so setNowMonth can find the type 2 cell
	 * by string equality; after a tap it is also the date sent with the request.
	 */
	private String today;//当前生成日历所在的日期
	/**
	 * Replaced by each 3230 reply and null until the first one, which is why onClick returns early
	 * before then.
	 */
	private CalendarSM calendarSM;
	/**
	 * The selected year, month and day, set from the reply's today or by onCalendarClick; paging
	 * with the buttons leaves them unchanged.
	 */
	private int selectYearValue,selectMonthValue,selectDayValue;
	/**
	 * Shared by every day cell; weight 1 gives each of a row's seven cells an equal share of the
	 * row's spare width.
	 */
	private LinearLayout.LayoutParams params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_calendar);
		initTitleBar();
		init();
		// Sends the first request with an empty date; nothing is drawn until its reply sets
		// calendarSM and today.
		getBusyDays("");
	}
	
	/**
	 * Finds the header, the paging buttons, the six week rows and the event list; this activity
	 * handles both button clicks.
	 */
	private void init(){
		nowMonthTV = (TextView)this.findViewById(R.id.nowMonthTV);
		lastMonthBtn = (Button)findViewById(R.id.lastMonthBtn);
		nextMonthBtn = (Button)findViewById(R.id.nextMonthBtn);
		
		oneLayout = (LinearLayout)findViewById(R.id.oneLayout);
		twoLayout = (LinearLayout)findViewById(R.id.twoLayout);
		threeLayout = (LinearLayout)findViewById(R.id.threeLayout);
		fourLayout = (LinearLayout)findViewById(R.id.fourLayout);
		fiveLayout = (LinearLayout)findViewById(R.id.fiveLayout);
		sixLayout = (LinearLayout)findViewById(R.id.sixLayout);
		
		thingLayout = (LinearLayout)findViewById(R.id.thingLayout);
		
		lastMonthBtn.setOnClickListener(this);
		nextMonthBtn.setOnClickListener(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	}
	
	/**
	 * The left title button closes the screen, the right one is hidden, and center does nothing.
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("我的日程");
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
	 * Rewrites the header as year年month月 and redraws the whole grid for that month; the event list
	 * is not touched.
	 */
	private void updateUI(int year,int month){
		nowMonthTV.setText(year+"年"+month+"月");
		setNowMonth(year,month);
	}
	
	/**
	 * Rebuilds the event list from calendarSM.busyThings, one 17sp line per entry, or a single
	 * placeholder line when the list is empty, so it must run after calendarSM is set.
	 */
	private void updateThings(){
		thingLayout.removeAllViews();
		if (calendarSM.busyThings.size() > 0 ) {
            int thingSize = calendarSM.busyThings.size();
			for (int i = 0; i < thingSize; i++) {
				TextView thingTV = new TextView(MyCalendarActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
				params.setMargins(5, 5, 5, 5);
				thingTV.setTextSize(17);
				thingTV.setLayoutParams(params);
				thingTV.setText(calendarSM.busyThings.get(i));
				thingLayout.addView(thingTV);
			}
		}else{
			TextView thingTV = new TextView(MyCalendarActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			thingTV.setTextSize(17);
			thingTV.setLayoutParams(params);
			thingTV.setText("今日无事件");
			thingLayout.addView(thingTV);
		}
	}
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// Cleared before the checks, so it is reset even for replies that are dropped.
		isContinue = false;
		try {
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(obj)) {
					PacketContent _packet  = PacketsUtils.parsePacket(obj);
					if (_packet != null && _packet.getType().equals("3230")) {
						if (tempPackId.equals(_packet.getSessionId())) {
							// Parsing to int and back normalizes the code, so "00" also counts as
							// 0; a non-numeric code throws and ends in the catch.
							int code = Integer.parseInt(_packet.getAnswerCode());
							String answerCode = String.valueOf(code);
							System.out.println("------_packet.answerCode------" + answerCode);
							if (answerCode.equals("0")) {
								JSONObject rJsonObject = _packet.getRjsonObject();
								// The reply arrives on the network callback; posting to mHandler,
								// created on the main thread with the activity, moves the UI work
								// there.
								Message msg = Message.obtain(mHandler);
								msg.obj = rJsonObject;
								msg.what = 3230;
								msg.sendToTarget();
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
	 * Dismisses the loading dialog first for every message code. Codes -1, -200, -201 and -202
	 * show an error dialog or toast; 3230 carries the reply object posted by onResponseSuccess.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				UI.showPointDialog(MyCalendarActivity.this, "与服务器断开连接");
				break;
				case 3230:
				JSONObject rJsonObject = (JSONObject)msg.obj;
				JSONArray busyDayArray = rJsonObject.getJSONArray("busyDates");
				JSONArray busyThingArray = rJsonObject.getJSONArray("events");
				// A fresh CalendarSM per reply, so busy dates and events from an earlier reply
				// never carry over.
				calendarSM = new CalendarSM();
				calendarSM.today = rJsonObject.getString("today");
				// A real today moves the selection to that date. With "-1", the selection and the
				// today field stay as onCalendarClick left them, and every returned event is
				// listed.
				if (!calendarSM.today.equals("-1")) {
					calendarSM.busyDates.clear();
					if (busyDayArray.size() >= 0 ) {
			            int busyDaySize = busyDayArray.size();
						for (int i = 0; i < busyDaySize; i++) {
							String busyDayString = busyDayArray.getString(i);
							calendarSM.busyDates.add(busyDayString);
						}
					}
					
					// Expects year, month and day separated by slashes, the form getTime builds; a
					// value such as Y/03/05 gives month 3 and day 5 once Integer.valueOf drops the
					// padding.
					String[] timeArray = calendarSM.today.split("/");
					selectYearValue = Integer.valueOf(timeArray[0]);
					selectMonthValue = Integer.valueOf(timeArray[1]);
					selectDayValue = Integer.valueOf(timeArray[2]);
					
					// Must be set before updateUI, because setNowMonth compares every cell's date
					// against it.
					today = calendarSM.today;
					updateUI(selectYearValue, selectMonthValue);
					
					// Events are only loaded when today is a busy date. Otherwise the list shows
					// the no-events line.
					calendarSM.busyThings.clear();
					if (calendarSM.busyDates.contains(calendarSM.today)) {//今日有忙碌事件
						int busyThingsSize = busyThingArray.size();
						for (int i = 0; i < busyThingsSize; i++) {
							String busyThingString = busyThingArray.getString(i);
							calendarSM.busyThings.add(busyThingString);
						}
					}
					updateThings();
				}else {
					calendarSM.busyDates.clear();
					if (busyDayArray.size() >= 0 ) {
			            int busyDaySize = busyDayArray.size();
						for (int i = 0; i < busyDaySize; i++) {
							String busyDayString = busyDayArray.getString(i);
							calendarSM.busyDates.add(busyDayString);
						}
					}
					// Redraws the month that was selected before the request was sent.
					updateUI(selectYearValue, selectMonthValue);
					
					calendarSM.busyThings.clear();
					if (busyThingArray.size() >= 0) {
						int busyThingsSize = busyThingArray.size();
						for (int i = 0; i < busyThingsSize; i++) {
							String busyThingString = busyThingArray.getString(i);
							calendarSM.busyThings.add(busyThingString);
						}
					}
					updateThings();
				}
				break;
			case -201:
				UI.showIToast(MyCalendarActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(MyCalendarActivity.this, "网络超时");
				break;
			case -200:
				UI.showIToast(MyCalendarActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
				
			default:
				break;
			}
		};
	};

	/**
	 * Apart from the base class handling, this just resets isContinue as the success path does.
	 */
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
	
	/**
	 * Builds {"P":{"username":..., "date":nowDay}} for request type 3230 with mHandler as its
	 * target; the reply comes back through onResponseSuccess. Without a network it shows a dialog
	 * and sends nothing.
	 */
	private void getBusyDays(String nowDay){
		if(NetWorkUtils.isConnected(MyCalendarActivity.this)){
			Map<String,Object> map = new HashMap<String,Object>();
			Map<String,Object> pMap = new HashMap<String,Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("date", nowDay);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(MyCalendarActivity.this, "0", "3230", jsonString, "", null, null, "0", mHandler);
		}
		else{
			UI.showPointDialog(MyCalendarActivity.this, "无网络连接");
		}
	}

	@Override
	public void onClick(View v) {
		if (today == null || calendarSM == null) {
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.lastMonthBtn:
			// The target is walked from the selected month on each press, not from the displayed
			// one. Only one loop runs: the first for negative monthIndex, the second for positive.
			// From month 1 with monthIndex -1, the first loop gives month 12 and one year less.
			monthIndex--;

			int lastMonth = selectMonthValue;
			int lastYear = selectYearValue;
			for (int i = 0; i < 0-monthIndex; i++) {
				lastMonth = getLastMonth(lastMonth);
				lastYear = getLastYear(lastYear, lastMonth);
			}
			for (int i = 0; i < monthIndex; i++) {
				lastMonth = getNextMonth(lastMonth);
				lastYear = getNextYear(lastYear, lastMonth);
			}
			updateUI(lastYear, lastMonth);
			
			break;
		case R.id.nextMonthBtn:
			// Same walk as the previous-month case; from month 12 with monthIndex 1, getNextMonth
			// gives 1 and getNextYear adds a year.
			monthIndex++;

			int nextMonth = selectMonthValue;
			int nextYear = selectYearValue;
			for (int i = 0; i < monthIndex; i++) {
				nextMonth = getNextMonth(nextMonth);
				nextYear = getNextYear(nextYear, nextMonth);
			}
			for (int i = 0; i < 0-monthIndex; i++) {
				nextMonth = getLastMonth(nextMonth);
				nextYear = getLastYear(nextYear, nextMonth);
			}
			updateUI(nextYear, nextMonth);
			break;
		}
		
	}
	
	/**
	 * Fills rows of seven cells, Sunday first. firstWeek counts Monday as 1 up to Sunday as 7, and
	 * is also the number of previous-month cells before day 1, except that Sunday needs none. A
	 * current-month cell is type 2 if it equals today, else 3 if it is in busyDates, else 1;
	 * spill-over cells are typed by busyDates alone.
	 */
	private void setNowMonth(int year,int month){
		int firstWeek = getMonthFirstDayWeek(year, month);
		int nowMonthDays = getMonthDays(year, month);
		
		int lastMonth = getLastMonth(month);//上一个月份
		// The year is derived after the month step, so month 1 gives month 12 of the previous
		// year.
		int lastYear = getLastYear(year,lastMonth);
		int lastMonthDays = getMonthDays(lastYear, lastMonth);//上个月的天数
		
		int nextMonth = getNextMonth(month);//下一个月份
		int nextYear = getNextYear(year,nextMonth);
	
		oneLayout.removeAllViews();
		twoLayout.removeAllViews();
		threeLayout.removeAllViews();
		fourLayout.removeAllViews();
		fiveLayout.removeAllViews();
		sixLayout.removeAllViews();
		
		// 日期类型：-1/0 上月(有/无事件)，1 本月，2 今天，3 本月有事件，4/5 下月(有/无事件)
		if (firstWeek == 7) {
			// A month starting on Sunday puts days 1 to 28 exactly into rows one to four, with no
			// previous-month cells.
			for (int i = 1; i <= 7; i++) {//第一行
				String time = getTime(year, month, i);
				CalendarItemView dayView;
				if (today.equals(time)) {//今天
					dayView = new CalendarItemView(this, "" + i, 2);
				}else if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 3);
				}else{
					dayView = new CalendarItemView(this, "" + i, 1);
				}
				dayView.setListener(this);
				oneLayout.addView(dayView,params);
			}
			
			for (int i = 8; i <= 14; i++) {//第二行
				String time = getTime(year, month, i);
				CalendarItemView dayView;
				if (today.equals(time)) {
					dayView = new CalendarItemView(this, "" + i, 2);
				}else if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 3);
				}else{
					dayView = new CalendarItemView(this, "" + i, 1);
				}
				dayView.setListener(this);
				twoLayout.addView(dayView,params);
			}
			
			for (int i = 15; i <= 21; i++) {//第三行
				String time = getTime(year, month, i);
				CalendarItemView dayView;
				if (today.equals(time)) {
					dayView = new CalendarItemView(this, "" + i, 2);
				}else if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 3);
				}else{
					dayView = new CalendarItemView(this, "" + i, 1);
				}
				dayView.setListener(this);
				threeLayout.addView(dayView,params);
			}
			
			for (int i = 22; i <= 28; i++) {//第四行
				String time = getTime(year, month, i);
				CalendarItemView dayView;
				if (today.equals(time)) {
					dayView = new CalendarItemView(this, "" + i, 2);
				}else if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 3);
				}else{
					dayView = new CalendarItemView(this, "" + i, 1);
				}
				dayView.setListener(this);
				fourLayout.addView(dayView,params);
			}
			// A 28-day month starting on Sunday ends at row four, so row five holds next-month
			// days 1 to 7 and row six stays empty.
			if (nowMonthDays == 28) {//2月份
				for (int i = 1; i <= 7; i++) {
					String time = getTime(nextYear, nextMonth, i);
					CalendarItemView dayView;
					if(calendarSM.busyDates.contains(time)){
						dayView = new CalendarItemView(this, "" + i, 4);
					}else{
						dayView = new CalendarItemView(this, "" + i, 5);
					}
					dayView.setListener(this);
					fiveLayout.addView(dayView,params);
				}
			}else if (nowMonthDays >= 29 && nowMonthDays <= 31) {
				// With 29 to 31 days, row five takes the rest and is padded with next-month days
				// up to 35 cells; for 31 days that is days 29 to 31 plus next-month days 1 to 4.
				for (int i = 29; i <= nowMonthDays; i++) {
					String time = getTime(year, month, i);
					CalendarItemView dayView ;
					if (today.equals(time)) {
						dayView = new CalendarItemView(this, "" + i, 2);
					}else if(calendarSM.busyDates.contains(time)){
						dayView = new CalendarItemView(this, "" + i, 3);
					}else{
						dayView = new CalendarItemView(this, "" + i, 1);
					}
					dayView.setListener(this);
					fiveLayout.addView(dayView,params);
				}
				
				for (int i = 1; i <=35-nowMonthDays; i++) {
					String time = getTime(nextYear, nextMonth, i);
					CalendarItemView dayView;
					if(calendarSM.busyDates.contains(time)){
						dayView = new CalendarItemView(this, "" + i, 4);
					}else{
						dayView = new CalendarItemView(this, "" + i, 5);
					}
					dayView.setListener(this);
					fiveLayout.addView(dayView,params);
				}
			}
		}else {
			//上个月的部分
			for (int j = lastMonthDays - firstWeek + 1; j <= lastMonthDays; j++) {
				// The last firstWeek days of the previous month; for example, firstWeek 3 after a
				// 30-day month shows 28, 29 and 30.
				String time = getTime(lastYear, lastMonth, j);
				CalendarItemView dayView ;
				if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" +j, -1);
				}else{
					dayView = new CalendarItemView(this, "" +j, 0);
				}
				dayView.setListener(this);
				oneLayout.addView(dayView,params);
			}
			//本月的
			for (int i = 1; i <= 7-firstWeek; i++) {
				// Completes row one with days 1 to 7-firstWeek; rows two to four then follow in
				// blocks of seven, ending at day 28-firstWeek.
				String time = getTime(year, month, i);
				CalendarItemView dayView;
				if (today.equals(time)) {
					dayView = new CalendarItemView(this, "" + i, 2);
				}else if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 3);
				}else{
					dayView = new CalendarItemView(this, "" + i, 1);
				}
				dayView.setListener(this);
				oneLayout.addView(dayView,params);
			}
			//本月的
			for (int i = 7-firstWeek+1; i <= 7-firstWeek+7; i++) {
				String time = getTime(year, month, i);
				CalendarItemView dayView;
				if (today.equals(time)) {
					dayView = new CalendarItemView(this, "" + i, 2);
				}else if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 3);
				}else{
					dayView = new CalendarItemView(this, "" + i, 1);
				}
				dayView.setListener(this);
				twoLayout.addView(dayView,params);
			}
			for (int i = 7-firstWeek+8; i <= 7-firstWeek+14; i++) {
				String time = getTime(year, month, i);
				CalendarItemView dayView;
				if (today.equals(time)) {
					dayView = new CalendarItemView(this, "" + i, 2);
				}else if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 3);
				}else{
					dayView = new CalendarItemView(this, "" + i, 1);
				}
				dayView.setListener(this);
				threeLayout.addView(dayView,params);
			}
			
			for (int i = 7-firstWeek+15; i <= 7-firstWeek+21; i++) {
				String time = getTime(year, month, i);
				CalendarItemView dayView;
				if (today.equals(time)) {
					dayView = new CalendarItemView(this, "" + i, 2);
				}else if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 3);
				}else{
					dayView = new CalendarItemView(this, "" + i, 1);
				}
				dayView.setListener(this);
				fourLayout.addView(dayView,params);
			}
			// These are the days left after the first four rows, which hold 7-firstWeek+21 days.
			// For example, firstWeek=3 in a 31-day month fills days 1..25, so remainDays=6 (days
			// 26..31), followed by one day of the next month. More than seven go on to a sixth row.
			int remainDays = nowMonthDays-(7-firstWeek+21);
			// Rows five and six split after day 35-firstWeek. With firstWeek 6 in a 31-day month,
			// remainDays is 9, so days 23 to 29 fill row five and days 30 and 31 start row six.
			for (int i = (7-firstWeek+21+1); i <= (7-firstWeek+21+remainDays); i++) {
				String time = getTime(year, month, i);
				CalendarItemView dayView;
				if (today.equals(time)) {
					dayView = new CalendarItemView(this, "" + i, 2);
				}else if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 3);
				}else{
					dayView = new CalendarItemView(this, "" + i, 1);
				}
				dayView.setListener(this);
				(i <= 7-firstWeek+28 ? fiveLayout : sixLayout).addView(dayView,params);
			}
			
			//下个月部分
			for (int i = 1; i<=(remainDays > 7 ? 14 : 7)-remainDays; i++) {
				// Pads the last used row to seven cells: 7-remainDays next-month days on row five,
				// or 14-remainDays on row six. With remainDays 9 that is 5 days; when remainDays
				// is exactly 7, none are added.
				String time = getTime(nextYear, nextMonth, i);
				CalendarItemView dayView;
				if(calendarSM.busyDates.contains(time)){
					dayView = new CalendarItemView(this, "" + i, 4);
				}else{
					dayView = new CalendarItemView(this, "" + i, 5);
				}
				dayView.setListener(this);
				(remainDays > 7 ? sixLayout : fiveLayout).addView(dayView,params);
			}
		}
	}

	/**
	 * Folds monthIndex into the selected year and month first, then acts on the cell's type. Types
	 * 1, 2 and 3 pick a day of the displayed month; -1 and 0 step one month back; 4 and 5 step one
	 * month forward. Types 1, 2, 3, -1 and 4 request that day's data, while 0 and 5 only redraw
	 * and clear the event list.
	 */
	@Override
	public void onCalendarClick(View view) {
		CalendarItemView dayView = (CalendarItemView) view;
		int dayType = dayView.getDayType();
		// After these loops monthIndex is 0; for example, selected month 11 with monthIndex 2
		// becomes month 1 of the next year.
		for (; monthIndex > 0; monthIndex--) {
			selectMonthValue = getNextMonth(selectMonthValue);
			selectYearValue = getNextYear(selectYearValue, selectMonthValue);
		}
		for (; monthIndex < 0; monthIndex++) {
			selectMonthValue = getLastMonth(selectMonthValue);
			selectYearValue = getLastYear(selectYearValue, selectMonthValue);
		}
		if (dayType == 2) {
			//点击今日
			selectDayValue = dayView.getDay();
			// The date is built from the selected year and month, which were moved above to the
			// month reached by paging with the buttons.
			today = getTime(selectYearValue, selectMonthValue, selectDayValue);
			updateUI(selectYearValue, selectMonthValue);
			getBusyDays(today);
		}else if(dayType == 1){
			selectDayValue = dayView.getDay();
			today = getTime(selectYearValue, selectMonthValue, selectDayValue);
			updateUI(selectYearValue, selectMonthValue);
			getBusyDays(today);
		}else if(dayType == 0){
			// The month is stepped before today is built, so the tapped previous-month day becomes
			// the selection and the redraw shows its month with that cell as type 2.
			selectMonthValue = getLastMonth(selectMonthValue);
			selectYearValue = getLastYear(selectYearValue, selectMonthValue);
			selectDayValue = dayView.getDay();
			today = getTime(selectYearValue, selectMonthValue, selectDayValue);
			updateUI(selectYearValue, selectMonthValue);
			// No request is sent, so the event list stays empty for this day.
			thingLayout.removeAllViews();
		}else if (dayType == 5) {
			selectMonthValue = getNextMonth(selectMonthValue);
			selectYearValue = getNextYear(selectYearValue, selectMonthValue);
			selectDayValue = dayView.getDay();
			today = getTime(selectYearValue, selectMonthValue, selectDayValue);
			updateUI(selectYearValue, selectMonthValue);
			thingLayout.removeAllViews();
		}else if (dayType == 3) {
			selectDayValue = dayView.getDay();
			today = getTime(selectYearValue, selectMonthValue, selectDayValue);
			updateUI(selectYearValue, selectMonthValue);
			getBusyDays(today);
		}else if(dayType == -1){
			selectMonthValue = getLastMonth(selectMonthValue);
			selectYearValue = getLastYear(selectYearValue, selectMonthValue);
			selectDayValue = dayView.getDay();
			today = getTime(selectYearValue, selectMonthValue, selectDayValue);
			updateUI(selectYearValue, selectMonthValue);
			getBusyDays(today);
		}else if (dayType == 4) {
			selectMonthValue = getNextMonth(selectMonthValue);
			selectYearValue = getNextYear(selectYearValue, selectMonthValue);
			selectDayValue = dayView.getDay();
			today = getTime(selectYearValue, selectMonthValue, selectDayValue);
			updateUI(selectYearValue, selectMonthValue);
			getBusyDays(today);
		}
	}
	
	/**
	 * Zero-pads month and day to two digits so string comparisons against today and busyDates
	 * match; getTime(Y, 3, 5) gives Y/03/05.
	 */
	private String getTime(int year,int month,int day){
		String time = "";
		if (month < 10) {
			if (day < 10) {
				time = year + "/0" + month + "/0" + day;
			}else {
				time = year + "/0" + month + "/" + day;
			}
		}else {
			if (day < 10) {
				time = year + "/" + month + "/0" + day;
			}else {
				time = year + "/" + month + "/" + day;
			}
		}
		return time;
	}
	
	/**
	 * Expects the month already stepped back by getLastMonth; only a wrap to 12 lowers the year,
	 * so passing the old month would miss the wrap.
	 */
	private int getLastYear(int nowYear,int lastMonth){
		if (lastMonth == 12) {
			return nowYear-1;
		}
		return nowYear;
	}
	
	/**
	 * Expects the month already stepped forward by getNextMonth; only a wrap to 1 raises the year.
	 */
	private int getNextYear(int nowYear,int nextMonth){
		if (nextMonth == 1) {
			return nowYear+1;
		}
		return nowYear;
	}
	
	/**
	 * Months run 1 to 12, and 1 wraps to 12.
	 */
	private int getLastMonth(int month){
		if (month == 1) {
			return 12;
		}
		return month-1;
	}
	
	/**
	 * 12 wraps to 1; other values just increase by one.
	 */
	private int getNextMonth(int month){
		if (month == 12) {
			return 1;
		}
		return month+1;
	}
	
	/**
	 * 通过年月获得该月的第一天的周数
	 */
	private int getMonthFirstDayWeek(int year,int month){
		int week = 0;
		// The text is unpadded, such as a one-digit month, but SimpleDateFormat's numeric parsing
		// still reads it against the yyyy-MM-dd pattern.
		String time = year+"-"+month+"-"+1;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar _cal = Calendar.getInstance();
		try {
			Date date = format.parse(time);
			_cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar numbers Sunday 1 through Saturday 7. Subtracting one and mapping Sunday's 0 to
		// 7 gives Monday 1 through Sunday 7, the scheme setNowMonth relies on.
		week = _cal.get(Calendar.DAY_OF_WEEK)-1;
		if(week == 0 ){
			week = 7;
		}
		return week;
	}
	
	/**
	 * 获得本月的天数
	 */
	private int getMonthDays(int year,int month){
		// Stays 0 for a month outside 1 to 12, since no branch sets it.
		int monthDay = 0;
		boolean isLeapYear = Utils.isLeapYear(year);
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			monthDay = 31;
		}
		if (month == 2) {
			if (isLeapYear) {
				monthDay = 29;
			} else {
				monthDay = 28;
			}

		}
		if (month == 4 || month == 6 || month == 9 || month == 11) {
			monthDay = 30;
		}
		return monthDay;
	}
	
}
