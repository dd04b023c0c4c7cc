/*
 * Lets a user book a session with a coach: pick a date and an hourly slot from wheel dialogs, add
 * a note, then submit a booking whose reply opens a payment screen. The coach's user name comes
 * from the fragment arguments, and init() sets the default date to the day after today. The two
 * dialogs write the accepted date and hours into shared fields, and pushYuyue() sends them as a
 * "321c" request. The reply reaches onResponseSuccess(), which passes the result to mHandler;
 * onAfter() queues a message that dismisses the host's loading dialog. The casts need the host
 * activity to be a YuyueTrainActivity2, and the isPushing flag blocks a second submit until
 * mHandler handles a message.
 */
package com.ixtaro.tennis.fragment.yuyuetrain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixtaro.tennis.activity.PublicPayActivity;
import com.ixtaro.tennis.activity.YuyueTrainActivity2;
import com.ixtaro.tennis.client2.RequestUtil2;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.listener.Response2Listener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/***
 * 教练预约
 */
public class Train_YuYueFragment extends BaseFragment implements Response2Listener, View.OnClickListener{

	/**
	 * Coach user name read from the "taUserName" argument in init() and sent as the "coach" field
	 * of the request.
	 */
	private String coachUserName;
	
	private View rootView;

	private RelativeLayout yuyueDateLayout, yuyueTimeLayout;
	private TextView yuyueDateTV, yuyueTimeTV;
	private EditText noteED;
	private Button yuyueBtn;

	/**
	 * Current date selection, first set to tomorrow by init(), then replaced each time the date
	 * dialog accepts a pick; it also preselects the wheels when the dialog reopens.
	 */
	private int yuyueYear;
	private int yuyueMonth;
	private int yuyueDay;
	
	/**
	 * Compact date sent as "date": the year digits followed by a two-digit month and a two-digit
	 * day, set only when the date dialog accepts a pick.
	 */
	private String yuyueDate;
	private String yuyueTime;
	/**
	 * Slot bounds as "H:00" strings; they preselect the time wheels and only their hour part,
	 * before the colon, is sent.
	 */
	private String yuyueStartTime = "8:00";
	private String yuyueEndTime = "9:00";

	/**
	 * Set when a request is sent and cleared by mHandler on any message, so taps on the submit
	 * button are ignored while a request is in flight.
	 */
	private boolean isPushing;


	/**
	 * Stores the coach name under "taUserName", the key init() reads back.
	 */
	public static Train_YuYueFragment newInstance(String taUserName) {
		Train_YuYueFragment fragmentCommon = new Train_YuYueFragment();
		Bundle bundle = new Bundle();
		bundle.putString("taUserName", taUserName);
		fragmentCommon.setArguments(bundle);
		return fragmentCommon;
	}

	//设置数据
	public String[] YUYUE_START_TIME = { "6:00", "7:00", "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
			"16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00" };

	/**
	 * Each end entry is one hour after the start entry at the same index, so matching positions
	 * give a one-hour slot; the end list reaches "24:00" so a slot can start at 23:00.
	 */
	public String[] YUYUE_END_TIME = { "7:00", "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00",
			"17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "24:00" };

	/**
	 * Day lists for the day wheel, one per month length; the dialog swaps between them as the
	 * month changes.
	 */
	public String[] Day_28 = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28" };
	public String[] Day_29 = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29" };
	public String[] Day_30 = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30" };
	public String[] Day_31 = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" };

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_train_yuyue, container, false);

		return rootView;
	}

	@Override
	protected void initData() {
		// findView() must run before init(), because init() attaches click listeners to the views
		// it looks up.
		findView();
		init();
	}

	private void findView() {
		yuyueDateLayout = (RelativeLayout) rootView.findViewById(R.id.yuyueDateLayout);
		yuyueTimeLayout = (RelativeLayout) rootView.findViewById(R.id.yuyueTimeLayout);
		yuyueDateTV = (TextView) rootView.findViewById(R.id.yuyueDateTV);
		yuyueTimeTV = (TextView) rootView.findViewById(R.id.yuyueTimeTV);
		noteED = (EditText) rootView.findViewById(R.id.noteED);
		// The submit button is looked up by the NowPayBtn id, the same id onClick() switches on.
		yuyueBtn = (Button) rootView.findViewById(R.id.NowPayBtn);

	}

	private void init() {

		coachUserName = getArguments().getString("taUserName");
		
		yuyueDateLayout.setOnClickListener(this);
		yuyueTimeLayout.setOnClickListener(this);
		yuyueBtn.setOnClickListener(this);
		
		
		int nowYear = Utils.getYear();
		
		// Index 0 is used as the current month and index 1 as the current day of the month.
		int[] monthDayWeek = Utils.getMonthDayWeek();
		
		// Works out tomorrow from the current month's length: on its last day the month moves on
		// and the day becomes 1, otherwise the day goes up by one. Example: on day 30 of a 30-day
		// month, yuyueMonth becomes the next month and yuyueDay 1.
		int startMonthDays = Utils.getMonthDays(monthDayWeek[0]);
		if (startMonthDays == 31) {   //当月31
			if (monthDayWeek[1] == 31) {   //当天31
				// Only the last day of month 12 rolls the year over, to month 1, day 1 of the next
				// year.
				if (monthDayWeek[0] == 12 ) {   //12月31日
					yuyueYear = nowYear + 1;   //年加1
					yuyueMonth = 1;  //月为1
					yuyueDay = 1;    //日为1
				}else {
					yuyueYear = nowYear; //年不加1
					yuyueMonth = monthDayWeek[0] + 1;  //月加1
					yuyueDay = 1;    //日为1
				}
			}else {
				yuyueYear = nowYear; //年不加1
				yuyueMonth = monthDayWeek[0];  //月不加1
				yuyueDay = monthDayWeek[1] + 1;    //日加1
			}
		}else if (startMonthDays == 30) {   //当月30
			if (monthDayWeek[1] == 30) {   //当天30
				yuyueYear = nowYear; //年不加1
				yuyueMonth = monthDayWeek[0] + 1;  //月加1
				yuyueDay = 1;    //日为1
			}else {
				yuyueYear = nowYear; //年不加1
				yuyueMonth = monthDayWeek[0];  //月不加1
				yuyueDay = monthDayWeek[1] + 1;    //日加1
			}
		}else if (startMonthDays == 29) {   //当月29
			if (monthDayWeek[1] == 29) {   //当天29
				yuyueYear = nowYear; //年不加1
				yuyueMonth = monthDayWeek[0] + 1;  //月加1
				yuyueDay = 1;    //日为1
			}else {
				yuyueYear = nowYear; //年不加1
				yuyueMonth = monthDayWeek[0];  //月不加1
				yuyueDay = monthDayWeek[1] + 1;    //日加1
			}
		}else if (startMonthDays == 28) {   //当月28
			if (monthDayWeek[1] == 28) {   //当天28
				yuyueYear = nowYear; //年不加1
				yuyueMonth = monthDayWeek[0] + 1;  //月加1
				yuyueDay = 1;    //日为1
			}else {
				yuyueYear = nowYear; //年不加1
				yuyueMonth = monthDayWeek[0];  //月不加1
				yuyueDay = monthDayWeek[1] + 1;    //日加1
			}
		}
	}
	
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		try {
			if (!TextUtils.isEmpty(obj)) {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				// Only replies of type "321c", the type pushYuyue() sends, are handled; others are
				// dropped.
				if (_packet != null && _packet.getType().equals("321c")) {
					String answerCode = _packet.getAnswerCode();

					// The answer code is read as an integer, so "00" also counts as success; a
					// non-numeric code throws and is caught below. A non-zero code sends no
					// message here, leaving only the onAfter() message.
					Integer code = Integer.parseInt(answerCode);

					if (String.valueOf(code).equals("0")) {
						JSONObject jsonObject = _packet.getRjsonObject();
						String isSuccess = jsonObject.getString("isSuccess");
						Message msg = Message.obtain(mHandler);
						// An isSuccess of "0" passes the whole JSON object for the payment screen;
						// anything else passes the server's errmsg text to show in a dialog.
						if (isSuccess.equals("0")) {
							msg.what = 0;
							msg.obj = jsonObject;
						} else {
							String errMsg = jsonObject.getString("errmsg");
							msg.what = 1;
							msg.obj = errMsg;
						}
						msg.sendToTarget();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String message) {
	}

	@Override
	public void onAfter() {
		// Message 2 only dismisses the loading dialog, so it closes after every reply, including
		// one that sent no message of its own.
		mHandler.sendEmptyMessage(2);
	}

	/**
	 * Runs on the looper of the thread that creates the fragment. What 0 opens payment, what 1
	 * shows an error, what 2 closes the loading dialog; each clears isPushing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isPushing = false;
			switch (msg.what) {
			case 0:
				// The fragment may have left its activity before the reply arrives; then the
				// success result is dropped.
				if (getActivity() == null) {
					break;
				}
				((YuyueTrainActivity2) getActivity()).loadDialog.dismiss();
				
				UI.showIToast(getActivity(), "预约申请成功，请支付订单");
				JSONObject rJsonObject = (JSONObject) msg.obj;
				String orderId = rJsonObject.getString("orderId");
				String orderUID = rJsonObject.getString("orderUID");
				String remark = rJsonObject.getString("remark");
				JSONArray colorArray = rJsonObject.getJSONArray("color");
				ArrayList<String> color = new ArrayList<String>();
				// A missing "color" array gives an empty list rather than a null extra.
				int colorSize = colorArray != null ? colorArray.size(): 0;
				for (int i = 0; i < colorSize; i++) {
					String str = colorArray.getString(i);
					color.add(str);
				}
				String orderFee = rJsonObject.getString("orderFee");
				String totalamount = rJsonObject.getString("totalamount");
				
				Intent payIntent = new Intent(getActivity(), PublicPayActivity.class);
				payIntent.putExtra("orderId", orderId);
				payIntent.putExtra("orderUID", orderUID);
				// The payment screen receives orderType "1" along with the order fields copied
				// from the reply.
				payIntent.putExtra("orderType", "1");
				payIntent.putExtra("remark", remark);
				payIntent.putStringArrayListExtra("color", color);
				payIntent.putExtra("orderFee", orderFee);
				payIntent.putExtra("totalamount", totalamount);
				startActivity(payIntent);
				break;
			case 1:
				if (getActivity() != null) {
					UI.showPointDialog(getActivity(), (String) msg.obj);
				}
				break;

			case 2:
				if (getActivity() != null) {
					((YuyueTrainActivity2) getActivity()).loadDialog.dismiss();
				}
				break;
			}
		}
	};

	private void pushYuyue(String noteString) {
		
		((YuyueTrainActivity2) getActivity()).loadDialog.show();
		
		if (NetWorkUtils.isConnected(getActivity())) {
			// Set only after the network check passes, so a failed check leaves the button usable.
			isPushing = true;

			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("coach", coachUserName);
			pMap.put("date", yuyueDate);
			// Only the hour before the colon is sent; with the defaults, starthour is "8" and
			// endhour is "9".
			pMap.put("starthour", yuyueStartTime.split(":")[0]);
			pMap.put("endhour", yuyueEndTime.split(":")[0]);
			pMap.put("comment", noteString);
			
			// The parameters are nested under a "P" key in the JSON body.
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// Registers this fragment as the listener so the reply comes back to
			// onResponseSuccess() and onAfter().
			RequestUtil2.getInstance().setResponseListener(this)
					.publicWeakRequest(getActivity(), "0", "321c", jsonString, "", null, null, "0");

		} else {
			((YuyueTrainActivity2) getActivity()).loadDialog.dismiss();
			UI.showPointDialog(getActivity(), "无网络连接");
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.NowPayBtn:
			if (!isPushing) {
				// Checks the text shown in the two views, not the fields behind them; in this code
				// only the dialogs' OK handlers set that text.
				String yuyueDateString = yuyueDateTV.getText().toString();
				String yuyueTimeString = yuyueTimeTV.getText().toString();
				String noteString = noteED.getText().toString().trim();
				if (TextUtils.isEmpty(yuyueDateString) || TextUtils.isEmpty(yuyueTimeString)) {
					UI.showPointDialog(getActivity(), "预约日期和预约时间段不能为空");
				}else {
					pushYuyue(noteString);
				}
				
			}
			break;

		case R.id.yuyueDateLayout:
			System.out.println("------yuyueMonth------"+yuyueMonth);
			getYuyueDateDialog(yuyueYear, yuyueMonth, yuyueDay);
			break;

		case R.id.yuyueTimeLayout:
			getYuyueTimeDialog(yuyueStartTime,yuyueEndTime);
			break;
		}
	}

	//预约日期选择
	private void getYuyueDateDialog(int initYear, int initMonth, int initDay) {
		
		final Dialog dateDia = new Dialog(getActivity(), R.style.AutocloseDialog);
		dateDia.setCanceledOnTouchOutside(true);
		dateDia.setCancelable(true);
		dateDia.setContentView(R.layout.ui_dialog_yuyue_date);

		Button yuyueOkBtn = (Button) dateDia.findViewById(R.id.yuyueOkBtn);
		Button yuyueCancelBtn = (Button) dateDia.findViewById(R.id.yuyueCancelBtn);

		final WheelView yearWheelView = (WheelView) dateDia.findViewById(R.id.birthYearWheelView);
		final WheelView monthWheelView = (WheelView) dateDia.findViewById(R.id.birthMonthWheelView);
		final WheelView dayWheelView = (WheelView) dateDia.findViewById(R.id.birthDayWheelView);
		yearWheelView.setLineColor("#a3ec61");
		monthWheelView.setCyclic(true);
		yearWheelView.setLineColor("#a3ec61");
		dayWheelView.setCyclic(true);
		dayWheelView.setLineColor("#a3ec61");

		final ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(AppContext.pushYearData);
		yearWheelView.setAdapter(yearAdapter);
		// Only the first two entries of pushYearData are compared to initYear for the
		// preselection.
		for (int i = 0; i < 2; i++) {
			if (AppContext.pushYearData[i].equals(initYear + "")) {
				yearWheelView.setCurrentItem(i);
			}
		}

		// The month wheel shows 1 to 12; it is preselected at the index whose pushMonthData entry
		// equals initMonth as a string.
		final NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
		monthWheelView.setAdapter(monthAdapter);
		for (int i = 0; i < 12; i++) {
			if (AppContext.pushMonthData[i].equals(initMonth + "")) {
				monthWheelView.setCurrentItem(i);
			}
		}
		final ArrayWheelAdapter<String> dayAdapter_31 = new ArrayWheelAdapter<String>(Day_31);
		final ArrayWheelAdapter<String> dayAdapter_30 = new ArrayWheelAdapter<String>(Day_30);
		final ArrayWheelAdapter<String> dayAdapter_29 = new ArrayWheelAdapter<String>(Day_29);
		final ArrayWheelAdapter<String> dayAdapter_28 = new ArrayWheelAdapter<String>(Day_28);

		// The day list follows the length of initMonth; the selected day is then found by
		// comparing each entry to initDay as text.
		int monthDays = Utils.getMonthDays(initMonth);
		if (monthDays == 30) {
			dayWheelView.setAdapter(dayAdapter_30);
		} else if (monthDays == 31) {
			dayWheelView.setAdapter(dayAdapter_31);
		} else if (monthDays == 29) {
			dayWheelView.setAdapter(dayAdapter_29);
		} else if (monthDays == 28) {
			dayWheelView.setAdapter(dayAdapter_28);
		}

		for (int i = 0; i < dayWheelView.getAdapter().getItemsCount(); i++) {
			if (dayWheelView.getAdapter().getItem(i).equals(initDay + "")) {
				dayWheelView.setCurrentItem(i);
			}
		}

		yearWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				String item = (String) yearWheelView.getAdapter().getItem(newValue);
				// Choosing a year other than the current yuyueYear moves the month wheel to its
				// first item and gives the day wheel the 31-day list at its first entry.
				if (!item.equals(yuyueYear + "")) {
					monthWheelView.setCurrentItem(0);
					ArrayWheelAdapter<String> xxxdayAdapter_31 = new ArrayWheelAdapter<String>(Day_31);
					dayWheelView.setAdapter(xxxdayAdapter_31);
					dayWheelView.setCurrentItem(0);
				}
			}
		});

		monthWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The month wheel's entry is turned into a month number, whose length picks the
				// day list; the day wheel then goes back to its first entry so it never points
				// past the end of a shorter list.
				int days = Utils.getMonthDays(Integer.valueOf(monthWheelView.getAdapter().getItem(newValue)));
				if (days == 30) {
					dayWheelView.setAdapter(dayAdapter_30);
				} else if (days == 31) {
					dayWheelView.setAdapter(dayAdapter_31);
				} else if (days == 29) {
					dayWheelView.setAdapter(dayAdapter_29);
				} else if (days == 28) {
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

		yuyueOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDia.dismiss();
				
				int nowYear = Utils.getYear();
				int[] monthDayWeek = Utils.getMonthDayWeek();
				
				int year = Integer.parseInt(yearAdapter.getItem(yearWheelView.getCurrentItem()));
				int month = Integer.parseInt((String) monthWheelView.getAdapter().getItem(monthWheelView.getCurrentItem()));
				int day = Integer.parseInt((String) dayWheelView.getAdapter().getItem(dayWheelView.getCurrentItem()));
				// Rules for accepting a pick: in the current year and month the day must be after
				// today, so today itself is rejected; in the current year but another month, the
				// month must be later; in another year any pick is accepted.
				if (nowYear == year) {
					if (month == monthDayWeek[0]) {
						// Example: if today is day 15, picking day 16 of this month is accepted
						// and day 15 is rejected.
						if (day > monthDayWeek[1]) {
							yuyueYear = year;
	    					yuyueMonth = month;
	    					yuyueDay = day;
	    					
	    					String tempMonth;
	    					String tempDay;
	    					// Months and days below 10 get a leading zero. Example: month 3, day 7
	    					// gives "03" and "07", so yuyueDate is the year followed by "0307" and
	    					// the label shows year-03-07.
	    					if (yuyueMonth < 10) {
	    						tempMonth = "0"+yuyueMonth;
	    						if (yuyueDay < 10) {
	    							tempDay = "0"+yuyueDay;
								}else {
									tempDay = ""+yuyueDay;
								}
							}else {
								tempMonth = ""+yuyueMonth;
								if (yuyueDay < 10) {
	    							tempDay = "0"+yuyueDay;
								}else {
									tempDay = ""+yuyueDay;
								}
							}
	    					
	    					yuyueDate = yuyueYear+""+tempMonth+tempDay;
	    					yuyueDateTV.setText(yuyueYear+"-"+tempMonth+"-"+tempDay);
						}else {
							UI.showPointDialog(getActivity(), "日期不合法，请重新选择");
						}
					}else {
						// A pick in an earlier month of the current year shows an error and leaves
						// the earlier selection as it was.
						if (month > monthDayWeek[0]) {
							yuyueYear = year;
	    					yuyueMonth = month;
	    					yuyueDay = day;
	    					
	    					String tempMonth;
	    					String tempDay;
	    					if (yuyueMonth < 10) {
	    						tempMonth = "0"+yuyueMonth;
	    						if (yuyueDay < 10) {
	    							tempDay = "0"+yuyueDay;
								}else {
									tempDay = ""+yuyueDay;
								}
							}else {
								tempMonth = ""+yuyueMonth;
								if (yuyueDay < 10) {
	    							tempDay = "0"+yuyueDay;
								}else {
									tempDay = ""+yuyueDay;
								}
							}
	    					
	    					yuyueDate = yuyueYear+""+tempMonth+tempDay;
	    					yuyueDateTV.setText(yuyueYear+"-"+tempMonth+"-"+tempDay);	
						}else {
							UI.showPointDialog(getActivity(), "日期选择有误，请核对后选择");
						}
					}
				}else {
					// A different year is accepted without the month and day checks.
					yuyueYear = year;
					yuyueMonth = month;
					yuyueDay = day;
					
					String tempMonth;
					String tempDay;
					if (yuyueMonth < 10) {
						tempMonth = "0"+yuyueMonth;
						if (yuyueDay < 10) {
							tempDay = "0"+yuyueDay;
						}else {
							tempDay = ""+yuyueDay;
						}
					}else {
						tempMonth = ""+yuyueMonth;
						if (yuyueDay < 10) {
							tempDay = "0"+yuyueDay;
						}else {
							tempDay = ""+yuyueDay;
						}
					}
					
					yuyueDate = yuyueYear+""+tempMonth+tempDay;
					yuyueDateTV.setText(yuyueYear+"-"+tempMonth+"-"+tempDay);
				}
				
			}
		});

		yuyueCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDia.dismiss();
			}
		});
		dateDia.show();

	}

	private void getYuyueTimeDialog(String initStartTime, String initEndTime) {
		final Dialog timeDia = new Dialog(getActivity(), R.style.AutocloseDialog);
		timeDia.setCanceledOnTouchOutside(true);
		timeDia.setCancelable(true);
		timeDia.setContentView(R.layout.ui_dialog_yuyue_time);

		TextView titleTV = (TextView) timeDia.findViewById(R.id.titleTV);
		
		titleTV.setText("预约时间段");

		Button birthOkBtn = (Button) timeDia.findViewById(R.id.birthOkBtn);
		Button birthCancelBtn = (Button) timeDia.findViewById(R.id.birthCancelBtn);

		final WheelView startWheelView = (WheelView) timeDia.findViewById(R.id.startWheelView);
		final WheelView endWheelView = (WheelView) timeDia.findViewById(R.id.endWheelView);
		startWheelView.setCyclic(true);
		startWheelView.setLineColor("#a3ec61");
		endWheelView.setCyclic(true);
		endWheelView.setLineColor("#a3ec61");

		final ArrayWheelAdapter<String> startAdapter = new ArrayWheelAdapter<String>(YUYUE_START_TIME);
		final ArrayWheelAdapter<String> endAdapter = new ArrayWheelAdapter<String>(YUYUE_END_TIME);
		
		startWheelView.setAdapter(startAdapter);
		// Preselects the wheel items whose text matches the current start and end times, which are
		// "8:00" and "9:00" before any pick.
		for (int i = 0; i < YUYUE_START_TIME.length; i++) {
			if (YUYUE_START_TIME[i].equals(initStartTime)) {
				startWheelView.setCurrentItem(i);
			}
		}
		endWheelView.setAdapter(endAdapter);
		for (int i = 0; i < YUYUE_END_TIME.length; i++) {
			if (YUYUE_END_TIME[i].equals(initEndTime)) {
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
		
		birthOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDia.dismiss();
				String tempStartTime = startAdapter.getItem(startWheelView.getCurrentItem());
				String tempEndTime = endAdapter.getItem(endWheelView.getCurrentItem());
				// Hours are read from the text before the colon, so "24:00" gives 24.
				String[] start= tempStartTime.split(":");
				String[] end= tempEndTime.split(":");
				int startHour = Integer.valueOf(start[0]);
				int endHour = Integer.valueOf(end[0]);
				
				// The end hour must be later than the start: "8:00" to "9:00" is accepted and
				// stored as "8:00-9:00", while "10:00" to "10:00" shows an error and keeps the
				// earlier slot.
				if (startHour < endHour) {
					yuyueStartTime = tempStartTime;
					yuyueEndTime = tempEndTime;
					yuyueTime = yuyueStartTime+"-"+yuyueEndTime;
					yuyueTimeTV.setText(yuyueTime);
				}else {
					UI.showPointDialog(getActivity(), "时间选择有误，请核对后选择");
				}
				
				
			}
		});
		birthCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDia.dismiss();
			}
		});
		timeDia.show();

	}

}
