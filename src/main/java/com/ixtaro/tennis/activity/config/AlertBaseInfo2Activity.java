/*
 * Shows the signed-in user's basic profile and lets them edit it and send it back to the server.
 * onCreate binds the views, starts an async fetch whose success callback fills the shared
 * myBaseInfoSM model and calls updateUI, then wires the title bar. The title bar's right button
 * toggles isEdit. While editing, row taps change the model through wheel dialogs, a date dialog,
 * or child activities whose results come back in onActivityResult. A second tap on the right
 * button sends the whole model through setUserInfo.
 */
package com.ixtaro.tennis.activity.config;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.AlertNickNameActivity;
import com.ixtaro.tennis.activity.AlertRealNameActivity;
import com.ixtaro.tennis.activity.AlertShouFeiActivity;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TimeSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.MyBaseInfoSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 基本信息
 */
@Deprecated
public class AlertBaseInfo2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Self-reference used as the Context for intents, dialogs and network calls, including inside
     * the anonymous callbacks.
     */
    private AlertBaseInfo2Activity ctx;
    /**
     * onClick ignores every row tap unless this is true. The title bar's right button flips it,
     * and a successful submit sets it back to false.
     */
    private boolean isEdit;
    private TextView itemTV1;
    private ImageView itemIV1;
    private TextView itemTV2;
    private ImageView itemIV2;
    private TextView itemTV3;
    private ImageView itemIV3;
    private TextView itemTV4;
    private ImageView itemIV4;
    private TextView itemTV5;
    private ImageView itemIV5;
    private TextView itemTV6;
    private ImageView itemIV6;
    private TextView itemTV7;
    private ImageView itemIV7;
    private TextView itemTV8;
    private ImageView itemIV8;
    /**
     * Stays null until getUserInfo succeeds, so onClick and the title bar's right() both check it
     * before touching it.
     */
    private MyBaseInfoSM myBaseInfoSM;
    /**
     * Filled by init with one entry per year from 1970 through the current year, as the choices
     * for the playing-year wheel.
     */
    private String[] years;
    /**
     * Filled from the stored yyyyMMdd birthday in updateUI and later from the date dialog's ints
     * without zero padding (month 5 becomes "5"), then passed back to the dialog as its initial
     * selection.
     */
    private String birthYear = "";
    private String birthMonth = "";
    private String birthDay = "";
    /**
     * Level choices offered by the level wheel dialog; the value picked is stored as the literal
     * string.
     */
    public static String[] aValues = {"2.0", "2.5", "3.0", "3.5", "4.0", "4.5", "5.0"};
    /**
     * Fee row, kept as a field because updateUI shows or hides it by user type.
     */
    private LinearLayout itemll8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before init because the fetch started in init ends in updateUI, which
        // writes to the views bound here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_baseinfo2);
        ctx = this;
        initView();
        init();
        initTitleBar();
    }

    /**
     * Copies the model into the rows, showing "未填" for empty text fields.
     */
    private void updateUI() {
        if (myBaseInfoSM != null) {
            itemTV1.setText(myBaseInfoSM.nickname);
            if (!TextUtils.isEmpty(myBaseInfoSM.nickname)) {
                itemTV1.setText(myBaseInfoSM.nickname);
            } else {
                itemTV1.setText("未填");
            }

            if (!TextUtils.isEmpty(myBaseInfoSM.realName)) {
                itemTV2.setText(myBaseInfoSM.realName);
            } else {
                itemTV2.setText("未填");
            }

            // Sex "0" shows 女, "1" shows 男, and any other value shows 保密; getSex and setSex use
            // the same mapping.
            if (myBaseInfoSM.sex.equals("0")) {
                itemTV3.setText("女");
            } else if (myBaseInfoSM.sex.equals("1")) {
                itemTV3.setText("男");
            } else {
                itemTV3.setText("保密");
            }

            // Type "0" shows 球友 and any other value shows 教练; this row has no edit case in
            // onClick.
            if (myBaseInfoSM.type.equals("0")) {
                itemTV4.setText("球友");
            } else {
                itemTV4.setText("教练");
            }

            if (!TextUtils.isEmpty(myBaseInfoSM.ballYear)) {
                itemTV5.setText(myBaseInfoSM.ballYear);
            } else {
                itemTV5.setText("未填");
            }
            // Splits birthday as yyyyMMdd and needs at least six characters. For example,
            // "19900512" gives "1990", "05" and "12", shown as 1990-05-12.
            if (!TextUtils.isEmpty(myBaseInfoSM.birthday)) {
                birthYear = myBaseInfoSM.birthday.substring(0, 4);
                birthMonth = myBaseInfoSM.birthday.substring(4, 6);
                birthDay = myBaseInfoSM.birthday.substring(6);
                itemTV6.setText(birthYear + "-" + birthMonth + "-" + birthDay);
            } else {
                itemTV6.setText("未填");
            }
            if (!TextUtils.isEmpty(myBaseInfoSM.level)) {
                itemTV7.setText(myBaseInfoSM.level);
            } else {
                itemTV7.setText("未填");
            }
            // The fee row is shown only for type "1", the same value that displays as 教练.
            if ("1".equals(myBaseInfoSM.type)) {
                itemll8.setVisibility(View.VISIBLE);
            } else {
                itemll8.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(myBaseInfoSM.shoufei)) {
                itemTV8.setText(myBaseInfoSM.shoufei);
            } else {
                itemTV8.setText("未填");
            }
        }
    }

    private void init() {
        // Starts the async profile fetch, then sends broadcast code 1 through ToolsUtils.
        getUserInfo();//获取用户信息
        ToolsUtils.sendBroadCast(ctx, 1);
        Calendar cal = Calendar.getInstance();
        int initYear = cal.get(Calendar.YEAR);
        // Array length is initYear - 1969, so the last index holds the current year.
        years = new String[initYear - 1970 + 1];
        for (int i = 0; i <= initYear - 1970; i++) {
            // The int addition happens before the string concatenation, so i = 5 gives "1975".
            years[i] = 1970 + i + "";
        }
    }

    @Override
    public void onClick(View v) {
        // The type row (itemll4) is registered in initView but has no case here, so tapping it
        // does nothing.
        if (isEdit && myBaseInfoSM != null) {
            switch (v.getId()) {
                // Request codes 10, 11 and 12 must match onActivityResult, which also needs the
                // child's result code to equal the request code.
                case R.id.itemll1:
                    //昵称
                    Intent realIntent = new Intent(ctx, AlertNickNameActivity.class);
                    realIntent.putExtra("nickname", myBaseInfoSM.nickname);
                    startActivityForResult(realIntent, 10);
                    break;
                case R.id.itemll2: //真实姓名
                    Intent rIntent = new Intent(ctx, AlertRealNameActivity.class);
                    rIntent.putExtra("realname", myBaseInfoSM.realName);
                    startActivityForResult(rIntent, 11);
                    break;
                case R.id.itemll3: //性别
                    // Preselects the current sex label and passes "保密" as the default; the chosen
                    // label is turned back into a code by setSex.
                    UI.showSingleWheelDialog(ctx, "我的性别", getResources().getStringArray(R.array.Sex), getSex(), "保密", new SingleSelectDialogCallback() {
                        @Override
                        public void selectText(String selectText) {
                            setSex(selectText);
                        }
                    });
                    break;
                case R.id.itemll5: //打球年份
                    if (years != null) {
                        // Preselects the stored ballYear and passes "2017" as the default; the
                        // choice goes straight into the model and the row.
                        UI.showSingleWheelDialog(ctx, "打球年份", years, myBaseInfoSM.ballYear, "2017", new SingleSelectDialogCallback() {
                            @Override
                            public void selectText(String item) {
                                myBaseInfoSM.ballYear = item;
                                itemTV5.setText(item);
                            }
                        });
                    }
                    break;
                case R.id.itemll6: //出生年月
                    // The picked date is written to the model as a zero-padded yyyyMMdd string,
                    // which is the form updateUI parses.
                    UI.showSelectDateDialog(ctx, birthYear, birthMonth, birthDay, new TimeSelectDialogCallback() {
                        @Override
                        public void selectText(int year, int month, int day, int hour, int minute) {
                            birthYear = year + "";
                            birthMonth = month + "";
                            birthDay = day + "";
                            // %02d pads month and day: 1990, 5, 12 shows as 1990-05-12 and is
                            // stored as "19900512".
                            itemTV6.setText(String.format(Locale.CHINA, "%02d-%02d-%02d", year, month, day));
                            myBaseInfoSM.birthday = String.format(Locale.CHINA, "%02d%02d%02d", year, month, day);
                        }
                    });
                    break;
                case R.id.itemll7: //能力等级
                    // The level can be picked only while canEditLevel is not "1". A successful
                    // submit sets it to "1", so the level locks after one save.
                    if (!"1".equals(myBaseInfoSM.canEditLevel)) {//可编辑才能编辑
                        UI.showSingleWheelDialog(ctx, "选择能力等级", aValues, myBaseInfoSM.level, "2.0", new SingleSelectDialogCallback() {
                            @Override
                            public void selectText(String selectText) {
                                itemTV7.setText(selectText);
                                myBaseInfoSM.level = selectText;
                            }
                        });
                    }
                    break;
                case R.id.itemll8: //收费
                    Intent shoufeiIntent = new Intent(ctx, AlertShouFeiActivity.class);
                    shoufeiIntent.putExtra("shoufei", myBaseInfoSM.shoufei);
                    startActivityForResult(shoufeiIntent, 12);
                    break;
            }
        }
    }

    //=======获取转义后的
    private String getSex() {
        // Turns the stored code into the label the sex wheel preselects.
        return myBaseInfoSM.sex.equals("0") ? "女" : myBaseInfoSM.sex.equals("1") ? "男" : "保密";
    }

    //====设置
    private void setSex(String text) {
        // Any label other than 女 or 男 is stored as code "2".
        itemTV3.setText(text);
        if (text.equals("女")) {
            myBaseInfoSM.sex = "0";
        } else if (text.equals("男")) {
            myBaseInfoSM.sex = "1";
        } else {
            myBaseInfoSM.sex = "2";
        }
    }

    /**
     * Shows the edit indicator on each editable row while isEdit is true. itemIV4 is never shown
     * because the type row is not editable. The model must be non-null, which holds for both
     * callers: right() after its null check and the submit success handler.
     */
    private void editType() {
        itemIV1.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        itemIV2.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        itemIV3.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        itemIV5.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        itemIV6.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        itemIV7.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        itemIV8.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // A locked level hides its indicator even in edit mode, matching the check in onClick.
        if ("1".equals(myBaseInfoSM.canEditLevel)) {
            itemIV7.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("基本信息");
        titleBar.setLeftText("返回");
        titleBar.setRightText("编辑");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                // Nothing happens until the profile has loaded.
                if (myBaseInfoSM != null) {
                    isEdit = !isEdit;
                    editType();
                    if (isEdit) {
                        titleBar.setRightText("提交");
                    } else {
                        // Leaving edit mode submits right away. The button reads 编辑 and isEdit is
                        // false before the server answers, and edits stay in the local model if
                        // the submit fails.
                        setUserInfo();
                        titleBar.setRightText("编辑");
                    }
                }
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean backOnCurrentCity) {
            }
        });
    }

    private void initView() {
        itemTV1 = (TextView) findViewById(R.id.itemTV1);
        itemIV1 = (ImageView) findViewById(R.id.itemIV1);
        itemTV2 = (TextView) findViewById(R.id.itemTV2);
        itemIV2 = (ImageView) findViewById(R.id.itemIV2);
        itemTV3 = (TextView) findViewById(R.id.itemTV3);
        itemIV3 = (ImageView) findViewById(R.id.itemIV3);
        itemTV4 = (TextView) findViewById(R.id.itemTV4);
        itemIV4 = (ImageView) findViewById(R.id.itemIV4);
        itemTV5 = (TextView) findViewById(R.id.itemTV5);
        itemIV5 = (ImageView) findViewById(R.id.itemIV5);
        itemTV6 = (TextView) findViewById(R.id.itemTV6);
        itemIV6 = (ImageView) findViewById(R.id.itemIV6);
        itemTV7 = (TextView) findViewById(R.id.itemTV7);
        itemIV7 = (ImageView) findViewById(R.id.itemIV7);
        itemTV8 = (TextView) findViewById(R.id.itemTV8);
        itemIV8 = (ImageView) findViewById(R.id.itemIV8);
        itemll8 = (LinearLayout) findViewById(R.id.itemll8);
        // Every row, including the non-editable type row, routes taps to onClick.
        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        findViewById(R.id.itemll3).setOnClickListener(this);
        findViewById(R.id.itemll4).setOnClickListener(this);
        findViewById(R.id.itemll5).setOnClickListener(this);
        findViewById(R.id.itemll6).setOnClickListener(this);
        findViewById(R.id.itemll7).setOnClickListener(this);
        itemll8.setOnClickListener(this);
    }

    //===========获取用户信息
    private void getUserInfo() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("deviceId", Utils.getDeviceIdMd5(ctx));
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getUserBaseInfo"));
        params.put("method", "getUserBaseInfo");
        loadDialog.show();

        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(body);
                    String code = result.getString("result_code");
                    // Only result_code "0" counts as success; any other code shows the server's
                    // result_msg.
                    if ("0".equals(code)) {
                        // Replaces the whole model with the parsed result_data and redraws every
                        // row.
                        myBaseInfoSM = JSONUtil.parseObject(result.getString("result_data"), MyBaseInfoSM.class);
                        updateUI();
                    } else {
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // A malformed body or a failure while parsing or applying it lands here.
                    UI.showIToast(ctx, "获取数据失败");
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
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }

    //============》》提交用户信息
    private void setUserInfo() {
        // Sends every editable field, plus area fixed to "未知". type and canEditLevel are not sent.
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("ballYear", myBaseInfoSM.ballYear);
        dataObject.put("birthday", myBaseInfoSM.birthday);
        dataObject.put("level", myBaseInfoSM.level);
        dataObject.put("area", "未知");
        dataObject.put("realName", myBaseInfoSM.realName);
        dataObject.put("sex", myBaseInfoSM.sex);
        dataObject.put("nickname", myBaseInfoSM.nickname);
        dataObject.put("shoufei", myBaseInfoSM.shoufei);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The sign is computed over the same JSON string placed in datas, so the two must come
        // from the same unchanged object.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "updateUserBaseInfo"));
        params.put("method", "updateUserBaseInfo");
        loadDialog.show();

        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(body);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // Repeats the reset that right() has already done, and adds the level lock
                        // below.
                        isEdit = false;
                        // Locks the level locally, so it can no longer be picked and its indicator
                        // is hidden.
                        myBaseInfoSM.canEditLevel = "1";
                        titleBar.setRightText("编辑");
                        editType();
                        UI.showIToast(ctx, result.getString("result_msg"));
                        // Sends the same broadcast code 1 as init, after the profile has changed.
                        ToolsUtils.sendBroadCast(ctx, 1);
                    } else {
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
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
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each child must return its value in the "name" extra. Any other result code leaves the
        // model unchanged, and any change stays local until the next submit.
        if (requestCode == 10 && resultCode == 10) {
            //昵称
            String nickname = data.getStringExtra("name");
            myBaseInfoSM.nickname = nickname;
            itemTV1.setText(nickname);
        } else if (requestCode == 11 && resultCode == 11) {
            String name = data.getStringExtra("name");
            //真实姓名
            myBaseInfoSM.realName = name;
            itemTV2.setText(name);
        } else if (requestCode == 12 && resultCode == 12) {
            String name = data.getStringExtra("name");
            //收费
            myBaseInfoSM.shoufei = name;
            itemTV8.setText(name);
        }
    }
}
