/*
 * Lets the user pick search filters in one of three panels (ground, coach, friend), chosen by a
 * top tag grid, and stores each choice in the private "find_sorting" preferences. onCreate builds
 * everything through UIUpdate, which wires the views, resets the filter keys to their defaults,
 * fills the grids and restores what the preferences still hold. Tag taps, checkbox changes and the
 * district result write preferences at once and set isScreening. The start and end pickers go
 * through dateDialogDeal, which keeps the start no later than the end. The confirm button commits
 * the keyword, times and district and finishes with result 1002, while leaving with no filter
 * change makes onDestroy clear the whole preference file.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TimeSelectDialogCallback;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.GirdTagView;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity listens to its own tag grids, to the district, start-time and end-time rows, and to
 * its five checkboxes.
 */
@Deprecated
public class GroundScreeningActivity extends BaseActivity implements GirdTagView.OnGridItemListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout lay_friend;
	/**
	 * Filled in initData with eight entries: "不限" first, then today's date and the six days after
	 * it, each one made by Utils.getTomorrow from the one before.
	 */
	public String[] aWeek;
	private CheckBox cb_m, cb_x, cb_t, cb_receive, cb_cheap;
	private TextView tv_g_stime, tv_g_etime, tv_g_district;
	private LinearLayout lay_ground, lay_coach;
	private GirdTagView gird_type, c_grid_pro, c_grid_fee, c_grid_gender,
			f_grid_ability, f_grid_age, f_grid_gender;
	private SharedPreferences preferences;
	private LinearLayout mLlScreeningDistrict, mLlScreeningStime,
			mLlScreeningEtime;
	private int currentYear, currentMonth, currentDay;// 最近一次选择的日期
	/**
	 * Last accepted start pick, all zero until a start is accepted; dateDialogDeal checks new end
	 * picks against these.
	 */
	private int startYear, startMonth, startDay, startTime, startMinute;
	/**
	 * New start picks are checked against these fields, and endYear == 0 means no end has been
	 * accepted yet, which skips that check.
	 */
	private int endYear, endMonth, endDay, endTime, endMinute;// 最近一次选择的结束日期
	private EditTextWithDel editTextWithDel;
	private String activeStartDate = "";
	private String activeStartTime, activeEndDate, activeEndTime;
	private boolean isScreening;// 是否有筛选条件
	private ImageView isReceiveIV, isCheapIV, service_mIV, service_xIV,
			service_tIV;
	private int currentMinute;
	private int currentTime;
	/**
	 * Selected positions in the coach and friend grids. Each default is the index of that grid's
	 * "不限" entry: 0 for fee, ability and age, and 2 for certification and gender.
	 */
	private int c_fee;
	private int c_pro = 2;
	private int c_gender = 2;
	private int f_ability;
	private int f_age;
	private int f_gender = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_screening);
		UIUpdate();

	}

	public void UIUpdate() {
		// All filter state lives in this one preference file, which onDestroy may clear entirely.
		preferences = getSharedPreferences("find_sorting", MODE_PRIVATE);
		gird_type = (GirdTagView) findViewById(R.id.find_tag_type);
		// The init methods must find the views and write the default preference values before
		// initData fills the grids and reads those values back.
		initToolber();
		initGround();
		initCoach();
		initFriend();
		initData();
		// find_type is not reset by the init methods, so the last chosen panel comes back. A value
		// other than 0, 1 or 2 leaves coach and friend hidden and ground as laid out.
		int find_type = preferences.getInt("find_type", 0);
		gird_type.setCurentSelected(find_type);
		if (find_type == 0) {
			lay_ground.setVisibility(View.VISIBLE);
			lay_coach.setVisibility(View.GONE);
			lay_friend.setVisibility(View.GONE);
		} else if (find_type == 1) {
			lay_ground.setVisibility(View.GONE);
			lay_coach.setVisibility(View.VISIBLE);
			lay_friend.setVisibility(View.GONE);
		} else if (find_type == 2) {

			lay_ground.setVisibility(View.GONE);
			lay_coach.setVisibility(View.GONE);
			lay_friend.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		List<String> tag_list = new ArrayList<String>();
		tag_list.add("球场");
		tag_list.add("教练");
		tag_list.add("球友");
		gird_type.setList(tag_list);
		gird_type.setOnGridItemListener(this);

		List<String> c_fee_list = new ArrayList<String>();
		c_fee_list.add("不限");
		c_fee_list.add("100-150元");
		c_fee_list.add("150-200元");
		c_fee_list.add("200以上");

		c_grid_fee.setList(c_fee_list);
		c_grid_fee.setOnGridItemListener(this);

		List<String> c_pro_list = new ArrayList<String>();
		c_pro_list.add("认证");
		c_pro_list.add("非认证");
		c_pro_list.add("不限");
		c_grid_pro.setList(c_pro_list);
		c_grid_pro.setOnGridItemListener(this);

		List<String> c_gender_list = new ArrayList<String>();
		c_gender_list.add("女教练");
		c_gender_list.add("男教练");
		c_gender_list.add("不限");
		c_grid_gender.setList(c_gender_list);
		c_grid_gender.setOnGridItemListener(this);

		List<String> f_ability_list = new ArrayList<String>();
		f_ability_list.add("不限");
		f_ability_list.add("2.5以下");
		f_ability_list.add("2.5~3.5");
		f_ability_list.add("3.5以上");
		f_grid_ability.setList(f_ability_list);
		f_grid_ability.setOnGridItemListener(this);

		List<String> f_age_list = new ArrayList<String>();
		f_age_list.add("不限");
		f_age_list.add("30岁以下");
		f_age_list.add("30岁~40岁");
		f_age_list.add("40岁以上");
		f_grid_age.setList(f_age_list);
		f_grid_age.setOnGridItemListener(this);

		List<String> f_gender_list = new ArrayList<String>();
		f_gender_list.add("女性");
		f_gender_list.add("男性");
		f_gender_list.add("不限");
		f_grid_gender.setList(f_gender_list);
		f_grid_gender.setOnGridItemListener(this);
		aWeek = new String[8];
		aWeek[0] = "不限";
		aWeek[1] = Utils.getNowDate("yyyy-MM-dd");
		// i runs from 1 to 6 and fills indexes 2 to 7, each from the entry before it.
		for (int i = 1; i < 7; i++) {
			aWeek[i + 1] = Utils.getTomorrow(aWeek[i]);
		}

		// district, g_stime and g_etime are written only by the confirm button and are not reset
		// at start, so a confirmed value shows again; an empty string means nothing was saved.
		String district = preferences.getString("district", "");
		if (!"".equals(district)) {
			tv_g_district.setText("" + district);
		}
		String g_stime = preferences.getString("g_stime", "");
		Log.e("YD", "g_stime>>>>>>>" + g_stime + "district>>>>>>" + district);
		if (!"".equals(g_stime)) {
			tv_g_stime.setText(g_stime + "");
		}
		String g_etime = preferences.getString("g_etime", "");
		if (!"".equals(g_etime)) {
			tv_g_etime.setText(g_etime + "");
		}
		// initGround has just written the unchecked values (1 for both flags, empty service
		// codes), so these tests find nothing set and every checkbox starts unchecked. A stored 0
		// stands for a checked flag.
		int isR = preferences.getInt("isReceive", 1);
		if (isR == 0) {
			cb_receive.setChecked(true);
			isReceiveIV.setVisibility(View.VISIBLE);
		}
		int isC = preferences.getInt("isCheap", 1);
		if (isC == 0) {
			cb_cheap.setChecked(true);
			isCheapIV.setVisibility(View.VISIBLE);
		}
		String g_t = preferences.getString("g_t", "");
		if (!"".equals(g_t)) {
			cb_t.setChecked(true);
			service_tIV.setVisibility(View.VISIBLE);
		}
		String g_x = preferences.getString("g_x", "");
		if (!"".equals(g_x)) {
			cb_x.setChecked(true);
			service_xIV.setVisibility(View.VISIBLE);
		}
		String g_m = preferences.getString("g_m", "");
		if (!"".equals(g_m)) {
			cb_m.setChecked(true);
			service_mIV.setVisibility(View.VISIBLE);
		}

		// These reads return the defaults that initCoach and initFriend just wrote, so each grid
		// starts on its "不限" entry.
		c_fee = preferences.getInt("c_fee", 0);
		c_pro = preferences.getInt("c_pro", 2);
		c_gender = preferences.getInt("c_gender", 2);
		c_grid_fee.setCurentSelected(c_fee);
		c_grid_pro.setCurentSelected(c_pro);
		c_grid_gender.setCurentSelected(c_gender);
		f_ability = preferences.getInt("f_ability", 0);
		f_age = preferences.getInt("f_age", 0);
		f_gender = preferences.getInt("f_gender", 2);
		f_grid_ability.setCurentSelected(f_ability);
		f_grid_age.setCurentSelected(f_age);
		f_grid_gender.setCurentSelected(f_gender);
	}

	private void initFriend() {
		lay_friend = (LinearLayout) findViewById(R.id.lay_tag_friend);
		lay_friend.setVisibility(View.GONE);

		f_grid_ability = (GirdTagView) findViewById(R.id.f_screening_ability);
		f_grid_age = (GirdTagView) findViewById(R.id.f_screening_age);
		f_grid_gender = (GirdTagView) findViewById(R.id.f_screening_gender);
		// Resets the friend filters to each grid's "不限" index on every launch, before initData
		// reads them back.
		preferences.edit().putInt("f_ability", 0).apply();
		preferences.edit().putInt("f_age", 0).apply();
		preferences.edit().putInt("f_gender", 2).apply();
	}

	private void initCoach() {
		lay_coach = (LinearLayout) findViewById(R.id.lay_tag_coach);
		lay_coach.setVisibility(View.GONE);
		c_grid_fee = (GirdTagView) findViewById(R.id.c_screening_fee);
		c_grid_pro = (GirdTagView) findViewById(R.id.c_screening_pro);
		c_grid_gender = (GirdTagView) findViewById(R.id.c_screening_gender);
		// Resets the coach filters the same way: gender and certification to 2, fee to 0.
		preferences.edit().putInt("c_gender", 2).apply();
		preferences.edit().putInt("c_pro", 2).apply();
		preferences.edit().putInt("c_fee", 0).apply();
	}

	private void initGround() {
		lay_ground = (LinearLayout) findViewById(R.id.lay_tag_ground);

		mLlScreeningDistrict = (LinearLayout) findViewById(R.id.ll_g_screening_district);
		mLlScreeningStime = (LinearLayout) findViewById(R.id.ll_g_screening_stime);
		mLlScreeningEtime = (LinearLayout) findViewById(R.id.ll_g_screening_etime);
		tv_g_district = (TextView) findViewById(R.id.g_screening_district);
		tv_g_stime = (TextView) findViewById(R.id.g_screening_stime);
		tv_g_etime = (TextView) findViewById(R.id.g_screening_etime);
		mLlScreeningDistrict.setOnClickListener(this);
		mLlScreeningStime.setOnClickListener(this);
		mLlScreeningEtime.setOnClickListener(this);
		cb_receive = (CheckBox) findViewById(R.id.cb_screening_isReceive);
		cb_cheap = (CheckBox) findViewById(R.id.cb_screening_isCheap);
		cb_t = (CheckBox) findViewById(R.id.cb_screening_service_t);
		cb_x = (CheckBox) findViewById(R.id.cb_screening_service_x);
		cb_m = (CheckBox) findViewById(R.id.cb_screening_service_m);
		isReceiveIV = (ImageView) findViewById(R.id.isReceiveIV);
		service_xIV = (ImageView) findViewById(R.id.service_xIV);
		service_mIV = (ImageView) findViewById(R.id.service_mIV);
		service_tIV = (ImageView) findViewById(R.id.service_tIV);
		isCheapIV = (ImageView) findViewById(R.id.isCheapIV);
		cb_receive.setOnCheckedChangeListener(this);
		cb_cheap.setOnCheckedChangeListener(this);
		cb_t.setOnCheckedChangeListener(this);
		cb_x.setOnCheckedChangeListener(this);
		cb_m.setOnCheckedChangeListener(this);
		// Writes the same values that onCheckedChanged stores on uncheck, so each launch starts
		// with no ground checkbox set.
		preferences.edit().putInt("isReceive", 1).apply();
		preferences.edit().putInt("isCheap", 1).apply();
		preferences.edit().putString("g_t", "").apply();
		preferences.edit().putString("g_x", "").apply();
		preferences.edit().putString("g_m", "").apply();
	}

	public void initToolber() {
		ImageView ivLeft = (ImageView) findViewById(R.id.left_IV);
		ivLeft.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.ll_icon)).setVisibility(View.GONE);
		LinearLayout mllReturn = (LinearLayout) findViewById(R.id.ll_return);
		mllReturn.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		editTextWithDel = (EditTextWithDel) findViewById(R.id.et_search);
		editTextWithDel.setHint("请输入名称/昵称/地点");
		TextView right_title_TV = (TextView) findViewById(R.id.right_title_TV);
		right_title_TV.setVisibility(View.VISIBLE);
		right_title_TV.setText("确定");
		right_title_TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// commit writes each value synchronously, so all of them are stored before
				// setResult and finish run. Saving isScreening as true also keeps onDestroy from
				// clearing the file.
				isScreening = true;
				preferences.edit()
						.putString("keyword",
								editTextWithDel.getText().toString()).commit();
				preferences.edit()
						.putString("g_stime",
								tv_g_stime.getText().toString().trim()).commit();
				preferences.edit()
						.putString("g_etime",
								tv_g_etime.getText().toString().trim()).commit();
				preferences.edit()
						.putString("district",
								tv_g_district.getText().toString().trim())
						.commit();
				preferences.edit().putBoolean("isScreening", isScreening)
						.commit();
				// Hands back the launching intent unchanged with result code 1002; no extras are
				// added here.
				setResult(1002, getIntent());
				finish();
			}
		});
	}

	@Override
	public void OnItemClick(View view, String name, int position) {
		// Any grid tap counts as a filter change, including a tap on the panel selector, so
		// onDestroy keeps the preferences.
		isScreening = true;
		SharedPreferences.Editor edit = preferences.edit();
		// The clicked view is the grid itself, and its id decides which filter the position
		// belongs to.
		GirdTagView grid = (GirdTagView) view;
		switch (grid.getId()) {
		case R.id.find_tag_type:
			// Positions follow the tag order set in initData: 0 is ground, 1 is coach, 2 is
			// friend.
			if (position == 0) {
				lay_ground.setVisibility(View.VISIBLE);
				lay_coach.setVisibility(View.GONE);
				lay_friend.setVisibility(View.GONE);
				edit.putInt("find_type", 0).apply();
			} else if (position == 1) {

				lay_ground.setVisibility(View.GONE);
				lay_coach.setVisibility(View.VISIBLE);
				lay_friend.setVisibility(View.GONE);
				edit.putInt("find_type", 1).apply();
			} else if (position == 2) {

				lay_ground.setVisibility(View.GONE);
				lay_coach.setVisibility(View.GONE);
				lay_friend.setVisibility(View.VISIBLE);
				edit.putInt("find_type", 2).apply();
			}
			break;
		case R.id.c_screening_fee:
			// Each case stores the raw list position. For example, fee position 2 is "150-200元"
			// and gender position 2 is "不限".
			c_fee = position;
			edit.putInt("c_fee", position).apply();
			break;

		case R.id.c_screening_pro:
			c_pro = position;
			edit.putInt("c_pro", position).apply();
			break;

		case R.id.c_screening_gender:
			c_gender = position;
			edit.putInt("c_gender", position).apply();
			break;

		case R.id.f_screening_ability:
			f_ability = position;
			edit.putInt("f_ability", position).apply();
			break;

		case R.id.f_screening_age:
			f_age = position;
			edit.putInt("f_age", position).apply();
			break;

		case R.id.f_screening_gender:
			f_gender = position;
			edit.putInt("f_gender", position).apply();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_g_screening_district:
			// The district comes back from CitySelectActivity under request code 1000 and is
			// handled in onActivityResult.
			startActivityForResult(
					new Intent(this,CitySelectActivity.class).putExtra(
							"fromtype", "groundscreen"), 1000);
			break;
		case R.id.ll_g_screening_stime:
			// Both pickers pass the chosen fields to dateDialogDeal along with the text view to
			// update, and that view's id tells it which end is being set.
			UI.showTimeWheelDialog(this, "选择开始日期",
					new TimeSelectDialogCallback() {

						@Override
						public void selectText(int year, int month, int day,
								int time, int minute) {
							dateDialogDeal(tv_g_stime, year, month, day, time,
									minute);
						}
					});

			break;
		case R.id.ll_g_screening_etime:
			UI.showTimeWheelDialog(this, "选择结束日期",
					new TimeSelectDialogCallback() {

						@Override
						public void selectText(int year, int month, int day,
								int time, int minute) {
							dateDialogDeal(tv_g_etime, year, month, day, time,
									minute);
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * 处理返回的时间
	 */
	private void dateDialogDeal(TextView activeDateTV, int year, int month,
			int day, int time, int minute) {

		// currentYear..currentMinute hold the last date picked in either field, and currentYear == 0
		// means nothing has been picked yet.
		if (activeDateTV.getId() == R.id.g_screening_stime) {
			// The very first start pick skips every check and is always accepted.
			if (currentYear != 0) {
				// A new start is checked against the last accepted end, once an end has been
				// picked. Fields are compared from year down to minute, and the first larger field
				// rejects the pick.
				if (endYear != 0) {
					// Example on the same year, month and day: a start at hour 14, minute 30
					// against an end at 14:20 is equal through the hour and is rejected by the
					// minute check. A start on day 9 against end day 10 is accepted, because later
					// fields are compared only when all earlier ones are equal. An exactly equal
					// start and end passes.
					if (year > endYear) {
						UI.showIToast(this, "开始年份不能大于结束年份");
						return;
					}
					if (endYear == year) {
						if (month > endMonth) {
							UI.showIToast(this, "开始月份不能大于结束月份");
							return;
						}
					}
					if (endYear == year && month == endMonth) {
						if (day > endDay) {
							UI.showIToast(this, "开始日期不能大于结束日期");
							return;
						}
					}
					if (endYear == year && month == endMonth && day == endDay) {
						if (time > endTime) {
							UI.showIToast(this, "开始时间不能大于结束时间");
							return;
						}
					}
					if (endYear == year && month == endMonth && day == endDay
							&& time == endTime) {
						if (minute > endMinute) {
							UI.showIToast(this, "开始时间不能大于结束时间");
							return;
						}
					}

				}

			}

			// These strings have no zero padding; for example, hour 9 and minute 5 give "9:5".
			activeStartTime = time + ":" + minute;
			activeStartDate = "" + year + month + day;
			// Only an accepted pick updates the start fields, so a rejected pick leaves the
			// previous start in force.
			startYear = year;
			startMonth = month;
			startDay = day;
			startTime = time;
			startMinute = minute;
		} else {
			// An end pick needs some earlier accepted pick. Because no end can be accepted first,
			// this means a start must have been chosen.
			if (currentYear == 0) {
				UI.showIToast(this, "请先选择开始时间");
				return;
			}
			// An end is checked against the last accepted start.
			if (startYear != 0) {
				// Mirrors the start checks. With a start at 14:30, an end at 14:20 on the same day
				// fails the minute check, while an end on any later day passes at the day check.
				if (year < startYear) {
					UI.showIToast(this, "结束年份不能小于开始年份");
					return;
				}
				if (startYear == year) {
					if (month < startMonth) {
						UI.showIToast(this, "结束月份不能小于开始月份");
						return;
					}
				}
				if (startYear == year && month == startMonth) {
					if (day < startDay) {
						UI.showIToast(this, "结束日期不能小于开始日期");
						return;
					}
				}
				if (startYear == year && month == startMonth && day == startDay) {
					if (time < startTime) {
						UI.showIToast(this, "结束时间不能小于开始时间");
						return;
					}
				}
				if (startYear == year && month == startMonth && day == startDay
						&& time == startTime) {
					if (minute < startMinute) {
						UI.showIToast(this, "结束时间不能小于开始时间");
						return;
					}
				}
			}
			// Built without padding, like the start strings.
			activeEndTime = time + ":" + minute;
			activeEndDate = "" + year + month + day;
			endYear = year;
			endMonth = month;
			endDay = day;
			endTime = time;
			endMinute = minute;
		}
		String strmonth, strday, strtime;
		// Month, day and hour are zero-padded to two digits for display; for example, month 5, day
		// 3, hour 9, minute 7 show as "-05-03 09:07" after the year.
		if (month < 10) {
			strmonth = "0" + month;
		} else {
			strmonth = month + "";
		}
		if (day < 10) {
			strday = "0" + day;
		} else {
			strday = day + "";
		}
		if (time < 10) {
			strtime = "0" + time;
		} else {
			strtime = time + "";
		}
		// The minute is padded inline the same way, giving the yyyy-MM-dd HH:mm shape that confirm
		// later saves from this text view.
		activeDateTV.setText(year + "-" + strmonth + "-" + strday + " "
				+ strtime + ":" + (minute < 10 ? ("0" + minute) : "" + minute));
		// Reached only after a pick is accepted in either field; rejected picks return earlier and
		// leave these as they were.
		currentYear = year;
		currentMonth = month;
		currentDay = day;
		currentTime = time;
		currentMinute = minute;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With no filter change, every key in the file is wiped, including find_type and earlier
		// confirmed times and district. Any grid tap, checkbox change, district result or confirm
		// sets isScreening and keeps them.
		if (!isScreening) {
			preferences.edit().clear().commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when both the request code and the result code are 1000 and data is present.
		// The district is shown when ToolsUtils.isNull reports it present; otherwise the city is
		// shown.
		if (requestCode == 1000 && resultCode == 1000 && data != null) {
			String district = data.getStringExtra("district");
			String city = data.getStringExtra("city");
			if (!ToolsUtils.isNull(district)) {
				tv_g_district.setText(district);
			} else {
				tv_g_district.setText(city);
			}
			// The chosen place is only shown here; it reaches the preferences when confirm saves
			// the text view.
			isScreening = true;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Any checkbox change, on or off, marks the filters as changed.
		isScreening = true;
		// A checked box stores 0 for the two flags or a fixed code string for a service. An
		// unchecked box restores 1 or an empty string, the values that initGround writes and
		// initData tests.
		if (isChecked) {
			switch (compoundButton.getId()) {
			case R.id.cb_screening_isReceive:
				preferences.edit().putInt("isReceive", 0).apply();
				isReceiveIV.setVisibility(View.VISIBLE);
				break;
			case R.id.cb_screening_service_x:
				service_xIV.setVisibility(View.VISIBLE);
				preferences.edit().putString("g_x", "201003").apply();
				break;
			case R.id.cb_screening_service_m:
				service_mIV.setVisibility(View.VISIBLE);
				preferences.edit().putString("g_m", "201002").apply();
				break;
			case R.id.cb_screening_service_t:
				service_tIV.setVisibility(View.VISIBLE);
				preferences.edit().putString("g_t", "201001").apply();
				break;
			case R.id.cb_screening_isCheap:
				isCheapIV.setVisibility(View.VISIBLE);
				preferences.edit().putInt("isCheap", 0).apply();
				break;
			default:
				break;
			}
		} else {
			switch (compoundButton.getId()) {
			case R.id.cb_screening_isReceive:
				isReceiveIV.setVisibility(View.GONE);
				preferences.edit().putInt("isReceive", 1).apply();
				break;
			case R.id.cb_screening_service_x:
				service_xIV.setVisibility(View.GONE);
				preferences.edit().putString("g_x", "").apply();
				break;
			case R.id.cb_screening_service_m:
				service_mIV.setVisibility(View.GONE);
				preferences.edit().putString("g_m", "").apply();
				break;
			case R.id.cb_screening_service_t:
				service_tIV.setVisibility(View.GONE);
				preferences.edit().putString("g_t", "").apply();
				break;
			case R.id.cb_screening_isCheap:
				isCheapIV.setVisibility(View.GONE);
				preferences.edit().putInt("isCheap", 1).apply();
				break;
			default:
				break;
			}
		}
	}
}
