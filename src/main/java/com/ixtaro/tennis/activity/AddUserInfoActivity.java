/*
 * Collects profile details on one screen and writes them into the shared AppContext.tempUser
 * before opening AddUserHeadPhotoActivity. Each picker's result goes straight into tempUser as
 * soon as it is chosen: ability level, play year and birth date. The nickname, real name, fee and
 * gender are only copied from the views when the next button is pressed. The birth-date dialog is
 * built on its first use and then reused, and its wheels are moved to the last confirmed date each
 * time it opens. Whether the fee row and the certificate upload are shown depends on the user type
 * in tempUser.
 */
package com.ixtaro.tennis.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.utils.Utils;

/**
 * @ClassName: AddUserInfoActivity
 * @Description: 完善信息
 */
public class AddUserInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText nickNameET,realNameET,shoufeiET;//别名，真实姓名，收费金额
	private RelativeLayout playDateLayout,canLevelLayout,birthDateLayout,boyLayout,girlLayout;
	private LinearLayout shoufeiLayout;
	private TextView playDateTV,canLevelTV,birthDateTV;//时间
	private String playYear;//打球年份
	/**
	 * Gender code passed to setSex: 1 after the boy option is selected, 0 after the girl option,
	 * and 2 when neither is selected.
	 */
	private int gender=2;
	/**
	 * Toggle state of the two gender options; onClick keeps at most one of them true.
	 */
	private boolean boygender,girlgender;
	private Button uploadBtn,NextBtn;
	
	private Dialog birthDia;
	private WheelView yearWheelView,monthWheelView,dayWheelView;//生日wheel有关
	/**
	 * Birth date built by the OK button as year plus two-digit month and day, e.g. 1990-3-5
	 * becomes "19900305".
	 */
	private String tempBirth;
	/**
	 * Last confirmed birth date. It preselects the wheels when the dialog opens and is the year
	 * the play year is checked against.
	 */
	private int birthYear,birthMonth,birthDay;
	
	/**
	 * Built once inside birthDialog and swapped onto the day wheel to match the month length; each
	 * is null until the dialog has been opened.
	 */
	private ArrayWheelAdapter<String> dayAdapter_28,dayAdapter_29,dayAdapter_30,dayAdapter_31;
	public String[] Day_28=new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28"};
	public String[] Day_29=new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29"};
	public String[] Day_30=new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};
	public String[] Day_31=new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	
	/**
	 * Choices offered by the ability level wheel dialog, in ascending order.
	 */
	public static String[] aValues={"2.0","2.5","3.0","3.5","4.0","4.5","5.0"};//用于能力等级dialog
	
	 @Override
	 protected void onCreate( Bundle arg0) {
	  super.onCreate(arg0);
	  this.setContentView(R.layout.activity_user_addinfo);
	  init();
	  initTitleBar(); 
	 }

	 private void init(){
	  nickNameET = (EditText) findViewById(R.id.nickNameET);
	  realNameET = (EditText) findViewById(R.id.realNameET);
	  shoufeiET = (EditText) findViewById(R.id.shoufeiET);
	  playDateLayout = (RelativeLayout) findViewById(R.id.playDateLayout);
	  canLevelLayout = (RelativeLayout) findViewById(R.id.canLevelLayout);
	  birthDateLayout = (RelativeLayout) findViewById(R.id.birthDateLayout);
	  boyLayout = (RelativeLayout) findViewById(R.id.boyLayout);
	  girlLayout = (RelativeLayout) findViewById(R.id.girlLayout);
	  shoufeiLayout = (LinearLayout) findViewById(R.id.shoufeiLayout);
	  playDateTV = (TextView) findViewById(R.id.playDateTV);
	  canLevelTV = (TextView) findViewById(R.id.canLevelTV);
	  birthDateTV = (TextView) findViewById(R.id.birthDateTV);
	  uploadBtn = (Button) findViewById(R.id.uploadBtn);
	  NextBtn = (Button) findViewById(R.id.NextBtn);
	  // Type 0 users get neither the fee field nor the certificate upload button; every other type
	  // sees both.
	  if (AppContext.tempUser.getUserType()==0) {
		  uploadBtn.setVisibility(View.GONE);
		  shoufeiLayout.setVisibility(View.GONE);
	  }else {
		  uploadBtn.setVisibility(View.VISIBLE);
		  shoufeiLayout.setVisibility(View.VISIBLE);
	  }
	  playDateLayout.setOnClickListener(this);
	  canLevelLayout.setOnClickListener(this);
	  birthDateLayout.setOnClickListener(this);
	  boyLayout.setOnClickListener(this);
	  girlLayout.setOnClickListener(this);
	  uploadBtn.setOnClickListener(this);
	  NextBtn.setOnClickListener(this);
	  //默认出生年月日，1990-01-01
	  birthYear = 1990;
	  birthMonth = 1;
	  birthDay = 1;
	 }
	 
	 private void initTitleBar(){
		 titleBar = (TitleBarView) findViewById(R.id.titleBar);
			titleBar.setTitle("完善资料");
			titleBar.setLeftText("返回");
			titleBar.setRightText("跳过");
			titleBar.setIMBoxVisibility(View.GONE);
			// Both title bar actions only close the screen; nothing typed into the text fields is
			// saved.
			titleBar.setListener(new TitleBarListener() {

			 @Override
			 public void right() {
				 finish();
			 }
			 
			 @Override
			 public void left() {
			  finish();
			 }

			 @Override
			 public void center(boolean isShort) {
			 }
			 
			});
	 }
	 
	 @Override
	 protected void onResume() {
	  super.onResume();
	  // The flag is cleared after finish() so that it closes this screen only once. finish() does
	  // not return early, so the reset still runs.
	  if (AppContext.isUpdate) {
		  finish();
		AppContext.isUpdate = false;
		}
	 }

	 @Override
	 protected void onRestart() {
	  super.onRestart();
	  // Runs when the screen comes back from another activity, such as the certificate upload, so
	  // the button label shows whether an ability photo is now stored.
	  if (AppContext.tempUser.getAlibityPhoto()!=null) {
		  uploadBtn.setText("已上传");
	  }else {
	   uploadBtn.setText("上传能力证书");
	  }
	 }
	 
	 @Override
	 public void onClick(View v) {
	  switch (v.getId()) {
	  case R.id.uploadBtn:
	   // Only type 1 opens the upload screen; other non-zero types see the button, but tapping it
	   // does nothing.
	   if (AppContext.tempUser.getUserType()==1) {
	    Intent nextIntent = new Intent(AddUserInfoActivity.this,AddUserCardActivity.class);
	    nextIntent.putExtra("uploadType", "wanshan");
	    startActivity(nextIntent);
	   }
	   break;
	  case R.id.birthDateLayout:
	   birthDialog(birthYear,birthMonth, birthDay);
	   break;
	  case R.id.canLevelLayout:
	   // Preselects the level shown on screen, or "3.0" when nothing has been chosen yet; the
	   // chosen value goes to both tempUser and the label.
	   String tempCanLevelStr = canLevelTV.getText().toString();
	      if (TextUtils.isEmpty(tempCanLevelStr)) {
	       tempCanLevelStr="3.0";
	      }
	   UI.showSingleWheelDialog(AddUserInfoActivity.this, "选择能力等级", aValues,tempCanLevelStr,"3.0",new SingleSelectDialogCallback() {
	                  
	                  @Override
	                  public void selectText(String str) {
	                   AppContext.tempUser.setAlibityLevel(str);
	                   canLevelTV.setText(str);
	                  }
	                 });
	   break;
	  case R.id.playDateLayout:
	   // Preselects the last chosen year, which is null until one is picked, with "2005" as the
	   // fallback argument. The result is stored in playYear, in the label and in tempUser.
	   UI.showSingleWheelDialog(AddUserInfoActivity.this, "打球年份", AppContext.yearValues, playYear, "2005", new SingleSelectDialogCallback() {
           
           @Override
           public void selectText(String str) {
            playYear = str;
            playDateTV.setText(str);
            AppContext.tempUser.setPlayTime(str);
           }
          });
	   break;
	  case R.id.boyLayout:
	   // Tapping boy toggles it and always clears girl. A first tap gives gender 1 and the pressed
	   // background; a second tap returns gender to 2. The girl background is reset in both cases.
	   boygender=!boygender;//点击布尔值发生变化
	   girlgender=false;
	   if (boygender) {
	    gender=1;
	    boyLayout.setBackgroundResource(R.drawable.train_down);
	   }else {
	    gender=2;
	    boyLayout.setBackgroundResource(R.drawable.train_up);
	   }
	   girlLayout.setBackgroundResource(R.drawable.player_up);
	   break;
	  case R.id.girlLayout:
	   // Mirror of the boy case: a first tap gives gender 0, a second tap gives 2, and boy is
	   // always cleared.
	   boygender=false;//点击布尔值发生变化
	   girlgender=!girlgender;
	   if (girlgender) {
	    gender=0;
	    girlLayout.setBackgroundResource(R.drawable.player_down);
	   }else {
	    gender=2;
	    girlLayout.setBackgroundResource(R.drawable.player_up);
	   }
	   boyLayout.setBackgroundResource(R.drawable.train_up);
	   break;
	  case R.id.NextBtn:
	   // The age check runs only when both a birthday and a play year are stored in tempUser. If
	   // either is empty, the fields are saved and the next screen opens without a check.
	   if(TextUtils.isEmpty(AppContext.tempUser.getBirthday())||(TextUtils.isEmpty(AppContext.tempUser.getPlayTime()))){
	    String nickNameStr = nickNameET.getText().toString();
	    String realNameStr = realNameET.getText().toString();
	    // Spaces are stripped from the fee text before it is stored.
	    String shoufeiStr = shoufeiET.getText().toString().replaceAll(" ", "");
	    //保存填写的信息
	    AppContext.tempUser.setNickName(nickNameStr);
	    AppContext.tempUser.setRealName(realNameStr);
	    AppContext.tempUser.setSex(gender);
	    AppContext.tempUser.setShoufei(shoufeiStr);
	    Intent nextIntent = new Intent(AddUserInfoActivity.this,AddUserHeadPhotoActivity.class);
	    startActivity(nextIntent);
	   }else{
	    // The play year must be strictly later than birthYear. Play year 2005 with birth year 1990
	    // proceeds; play year 1990 with birth year 1990 shows the warning and stays on this
	    // screen.
	    int pYear=Integer.valueOf(AppContext.tempUser.getPlayTime());
	    if(pYear>birthYear){
	     String nickNameStr = nickNameET.getText().toString();
	     String realNameStr = realNameET.getText().toString();
	     String shoufeiStr = shoufeiET.getText().toString().replaceAll(" ", "");
	     //保存填写的信息
	     AppContext.tempUser.setNickName(nickNameStr);
	     AppContext.tempUser.setRealName(realNameStr);
	     AppContext.tempUser.setSex(gender);
	     AppContext.tempUser.setShoufei(shoufeiStr);
	     Intent nextIntent = new Intent(AddUserInfoActivity.this,AddUserHeadPhotoActivity.class);
	     startActivity(nextIntent);
	    }else{
	     UI.showPointDialog(AddUserInfoActivity.this, "打球年份必须大于出生日期");
	    }
	   }
	   break;
	  default:
	   break;
	  }
	 }
	 
	 /**
	 * 生日选择组件
	 * @param curYear 初始年份
	 * @param curMonth 初始月份
	 * @param curDay 初始日
	 */
	private void birthDialog(int curYear,int curMonth,int curDay){
	  // The views, adapters and listeners are created on the first call only. Later calls skip
	  // this block and go straight to positioning the wheels for the passed date.
	  if (birthDia==null) {
	   birthDia = new Dialog(AddUserInfoActivity.this, R.style.AutocloseDialog);
	   birthDia.setCanceledOnTouchOutside(true);// 点击屏幕外关闭
	   birthDia.setCancelable(true);
	   birthDia.setContentView(R.layout.ui_dialog_date);// 自定义布局
	   TextView titleTV = (TextView) birthDia.findViewById(R.id.titleTV);
	   titleTV.setText("出生年月");
	   Button dateOkBtn = (Button) birthDia.findViewById(R.id.dateOkBtn);
	   Button dateCancelBtn = (Button) birthDia.findViewById(R.id.dateCancelBtn);
	   yearWheelView = (WheelView) birthDia.findViewById(R.id.yearWheelView);
	   monthWheelView = (WheelView) birthDia.findViewById(R.id.monthWheelView);
	   dayWheelView = (WheelView) birthDia.findViewById(R.id.dayWheelView);
	   // All three wheels wrap around, so scrolling past the last item returns to the first.
	   yearWheelView.setCyclic(true);
	   yearWheelView.setLineColor("#a3ec61");
	   monthWheelView.setCyclic(true);
	   monthWheelView.setLineColor("#a3ec61");
	   dayWheelView.setCyclic(true);
	   dayWheelView.setLineColor("#a3ec61");
	   //年
	   final ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(AppContext.yearValues);
	   yearWheelView.setAdapter(yearAdapter);
	   //月
	   NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
	   monthWheelView.setAdapter(monthAdapter);
	   //天
	   dayAdapter_31 = new ArrayWheelAdapter<String>(Day_31);
	   dayAdapter_30 = new ArrayWheelAdapter<String>(Day_30);
	   dayAdapter_29 = new ArrayWheelAdapter<String>(Day_29);
	   dayAdapter_28 = new ArrayWheelAdapter<String>(Day_28);
	   //年份变化时，重置月份和天数
	   yearWheelView.addChangingListener(new OnWheelChangedListener() {
	    
	    @Override
	    public void onChanged(WheelView wheel, int oldValue, int newValue) {
	     // A year that differs from the last confirmed birthYear resets the month to its first
	     // item and the day wheel to a new 31-day list at day 1.
	     String selectYearStr = yearWheelView.getAdapter().getItem(newValue);
	     if (!selectYearStr.equals(String.valueOf(birthYear))) {
	      monthWheelView.setCurrentItem(0);
		  dayWheelView.setAdapter(new ArrayWheelAdapter<String>(Day_31));
		  dayWheelView.setCurrentItem(0);
	     }
	    }
	   });
	   //月份变化时，更改的天数
	   monthWheelView.addChangingListener(new OnWheelChangedListener() {
	    
	    @Override
	    public void onChanged(WheelView wheel, int oldValue, int newValue) {
	     int i = Integer.valueOf(monthWheelView.getAdapter().getItem(newValue));
	     // The day count is picked from the chosen year and month. A result outside 28 to 31 leaves
	     // the previous day adapter in place.
	     int month = Utils.getMonthDays(Integer.parseInt(yearAdapter.getItem(yearWheelView.getCurrentItem())), i);
	     if (month==30) {
	      dayWheelView.setAdapter(dayAdapter_30);
	     }else if(month==31){
	      dayWheelView.setAdapter(dayAdapter_31);
	     }else if (month==29) {
	      dayWheelView.setAdapter(dayAdapter_29);
	     }else if(month==28){
	      dayWheelView.setAdapter(dayAdapter_28);
	     }
	     // Every month change moves the day back to the first item, so a day index from a longer
	     // month never remains selected.
	     dayWheelView.setCurrentItem(0);
	    }
	   });
	   //天发生变化时
	   dayWheelView.addChangingListener(new OnWheelChangedListener() {
	    
	    @Override
	    public void onChanged(WheelView wheel, int oldValue, int newValue) {
	     
	    }
	   });
	   //确定
	   dateOkBtn.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
	     birthDia.dismiss();
	     // The date is read from the current wheel positions, so the day comes from whichever day
	     // adapter is currently attached.
	     birthYear = Integer.parseInt(yearAdapter.getItem(yearWheelView.getCurrentItem()));
	     birthMonth = Integer.parseInt(monthWheelView.getAdapter().getItem(monthWheelView.getCurrentItem()));
	     birthDay = Integer.parseInt(dayWheelView.getAdapter().getItem(dayWheelView.getCurrentItem()));
	     // Month and day are zero-padded only in the stored string. March 5, 1990 is stored as
	     // "19900305" but shown as "1990-3-5".
	     tempBirth = String.valueOf(birthYear); 
	     if (birthMonth<10) {
	      tempBirth += "0"+birthMonth;
	     }else {
	      tempBirth += birthMonth;
	     }
	     if (birthDay<10) {
	      tempBirth += "0"+birthDay;
	     }else {
	      tempBirth += birthDay;
	     }
	     birthDateTV.setText(birthYear+"-"+birthMonth+"-"+birthDay);
		 AppContext.tempUser.setBirthday(tempBirth);
	    }
	   });
	   //取消
	   dateCancelBtn.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
	     birthDia.dismiss();
	    }
	   });
	  }
	  //获取所选年份在数组中的位次
	  for (int i = 0; i < AppContext.yearValues.length; i++) {
	   if (AppContext.yearValues[i].equals(String.valueOf(curYear))) {
	    yearWheelView.setCurrentItem(i);
	   }
	  }
	  //monthWheelView适配器支持1-12月份
	  for (int i = 0; i < 12; i++) {
	   // curMonth is matched against the first 12 entries of AppContext.pushMonthData, and the
	   // matching index is used directly as the month wheel position.
	   if (AppContext.pushMonthData[i].equals(String.valueOf(curMonth))) {
	    monthWheelView.setCurrentItem(i);
	   }
	  }
	  //按当月天数设置天的适配器
	  int month = Utils.getMonthDays(curYear, curMonth);
	  if (month==30) {
	   dayWheelView.setAdapter(dayAdapter_30);
	  }else if(month==31){
	   dayWheelView.setAdapter(dayAdapter_31);
	  }else if (month==29) {
	   dayWheelView.setAdapter(dayAdapter_29);
	  }else if(month==28){
	   dayWheelView.setAdapter(dayAdapter_28);
	  }
	  //当前天在数组中的位次
	  for (int i = 0; i < dayWheelView.getAdapter().getItemsCount(); i++) {
	   if (dayWheelView.getAdapter().getItem(i).equals(String.valueOf(curDay))) {
	    dayWheelView.setCurrentItem(i);
	   }
	  }
	  birthDia.show();
	 }
}
