/*
 * First registration step: the user enters a phone number, requests a verification code, then
 * types a password and the code. getCode checks that the number has 11 characters, calls
 * sendCheckCode with type "2", remembers the number and the code returned in result_data, and
 * starts a 60-second countdown on the get-code button through timerHandler. sumbit validates the
 * fields and requires the current phone text to equal the number the code was sent to and the
 * typed code to equal the stored one. It then passes the mobile and password to
 * Register2InfoActivity and closes; onDestroy cancels pending ticks.
 */
package com.ixtaro.tennis.activity.config;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.InputMethodUtil;
import com.ixtaro.tennis.view.PowerfulEditText;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private RegisterActivity ctx;

    private PowerfulEditText phoneET;
    private PowerfulEditText pwdET;
    private PowerfulEditText codeET;
    private TextView getCodeTV;

    /**
     * Seconds left on the countdown; reset to 60 on each successful code request and decremented
     * by timerHandler once per tick.
     */
    private int second = 60;
    /**
     * Number of the last code request; it is set from the field before validation, so even a
     * rejected number overwrites it.
     */
    private String mobile = "";
    /**
     * Code returned by sendCheckCode; it stays empty until a request succeeds, so before then
     * sumbit rejects any non-empty code.
     */
    private String checkCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ctx = this;

        initTitleBar();
        init();
    }

    private void init() {
        phoneET = (PowerfulEditText) findViewById(R.id.phoneET);
        pwdET = (PowerfulEditText) findViewById(R.id.pwdET);
        codeET = (PowerfulEditText) findViewById(R.id.codeET);
        getCodeTV = (TextView) findViewById(R.id.getCodeTV);
        getCodeTV.setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
        // sumbit enforces only the lower bound of 6 characters.
        pwdET.setHint("请输入6-15位密码");
        showOrHide(pwdET);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("注册");
        titleBar.setLeftText("返回");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean flag) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCodeTV:
                getCode();
                break;
            case R.id.sumbitTV:
                InputMethodUtil.hideInputMethod(v);
                sumbit();
                break;
        }
    }

    private void getCode() {
        mobile = phoneET.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            UI.showIToast(ctx, "手机号码不能为空");
        } else if (mobile.length() != 11) {
            UI.showIToast(ctx, "手机号码格式不正确");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            // 2：注册
            jsonObject.put("type", "2");
            Map<String, String> params = new HashMap<>();
            params.put("datas", jsonObject.toJSONString());
            params.put("sign", CommonUtil.sign(jsonObject.toJSONString(), "sendCheckCode"));
            params.put("method", "sendCheckCode");
            loadDialog.show();
            HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        String code = jsonObject.getString("result_code");
                        if ("0".equals(code)) {
                            checkCode = jsonObject.getJSONObject("result_data").getString("checkCode");
                            second = 60;
                            // Message 0 starts the countdown at once: with second at 60, the first
                            // tick shows "59s" and disables the button.
                            timerHandler.sendEmptyMessage(0);
                        } else {
                            UI.showIToast(ctx, jsonObject.getString("result_msg"));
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
    }

    private void sumbit() {
        String pwdStr = pwdET.getText().toString();
        String codeStr = codeET.getText().toString();
        String mmobile = phoneET.getText().toString();
        if (TextUtils.isEmpty(mmobile)) {
            UI.showIToast(ctx, "手机号不能为空");
            return;
        }
        if (mmobile.length() != 11) {
            UI.showIToast(ctx, "手机号码格式不正确");
            return;
        }
        if (TextUtils.isEmpty(pwdStr)) {
            UI.showIToast(ctx, "密码不能为空");
            return;
        }
        if (pwdStr.length() < 6) {
            UI.showIToast(ctx, "密码不能少于6位");
            return;
        }
        if (TextUtils.isEmpty(codeStr)) {
            UI.showIToast(ctx, "验证码不能为空");
            return;
        }
        // A code is tied to the number it was sent to, so editing the phone after requesting a
        // code blocks submission.
        if (!mmobile.equals(mobile)) {
            UI.showIToast(ctx, "验证码不正确");
            return;
        }
        if (!checkCode.equals(codeStr)) {
            UI.showIToast(ctx, "验证码不正确");
            return;
        }
        // The password travels as a plain extra; Register2InfoActivity encodes it when it builds
        // its request.
        Intent intent = new Intent(ctx, Register2InfoActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("pwd", pwdStr);
        startActivity(intent);
        // finish removes this step, so leaving the next screen does not return here.
        finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    second--;
                    getCodeTV.setText(second + "s");
                    // Example: after 60 ticks second is 0, so the text becomes "重发验证码", the button
                    // is re-enabled and no further tick is scheduled.
                    if (second <= 0) {
                        getCodeTV.setText("重发验证码");
                        getCodeTV.setEnabled(true);
                    } else {
                        getCodeTV.setEnabled(false);
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing pending message 0 stops the countdown from touching getCodeTV after the screen
        // is destroyed.
        timerHandler.removeMessages(0);
        timerHandler = null;
    }

}
