/*
 * Sets a new password for the mobile number passed in the launching intent. onCreate reads that
 * number and wires the title bar and the submit button. Tapping submit hides the keyboard and runs
 * reRequest, which checks the two entries and sends a signed "forgetPwd" request. The screen
 * closes only when the server replies with result code "0".
 */
package com.ixtaro.tennis.activity.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.garrotor.api.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 重置密码界面
 */
public class FindPswSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so the anonymous callbacks below can pass it as the Context for toasts
     * and requests.
     */
    private FindPswSetActivity ctx;
    /**
     * Read once in onCreate from the "mobile" extra and sent unchanged as the account key in
     * reRequest.
     */
    private String currentMobile;
    private PowerfulEditText pwd1ET, pwd2ET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pws_set);
        ctx = this;
        currentMobile = getStringFromIntent("mobile");
        initTitleBar();
        init();
    }

    private void init() {
        pwd1ET = (PowerfulEditText) findViewById(R.id.pwd1ET);
        pwd2ET = (PowerfulEditText) findViewById(R.id.pwd2ET);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("重置密码");
        titleBar.setLeftText("返回");
        // Only the left action does anything: it closes the screen without submitting.
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sumbitTV://确定
                InputMethodUtil.hideInputMethod(v);
                reRequest();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure. For example, "abc" and "abd" pass
     * both empty checks and fail on equals. The comparison is exact and untrimmed, so "abc " and
     * "abc" also count as different.
     */
    private void reRequest() {
        String pwd1 = pwd1ET.getText().toString();
        String pwd2 = pwd2ET.getText().toString();
        if (TextUtils.isEmpty(pwd1)) {
            UI.showIToast(ctx, "新密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd2)) {
            UI.showIToast(ctx, "确认密码不能为空");
            return;
        }
        if (!pwd1.equals(pwd2)) {
            UI.showIToast(ctx, "两次密码不相同");
            return;
        }
        JSONObject dataObject = new JSONObject();
        dataObject.put("mobile", currentMobile);
        // Only the value returned by MD5Utils.ecode is sent, never pwd1 itself; pwd2 serves only
        // the equality check.
        dataObject.put("newPwd", MD5Utils.ecode(pwd1));

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature is computed over the same JSON text placed in "datas", together with the
        // method name. Both must come from identical text.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "forgetPwd"));
        params.put("method", "forgetPwd");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // On both branches the server's result_msg is shown; only code "0" closes the
                    // screen.
                    if ("0".equals(code)) {
                        UI.showIToast(ctx, result.getString("result_msg"));
                        finish();
                    } else
                        UI.showIToast(ctx, result.getString("result_msg"));
                } catch (Exception e) {
                    // A body that is not JSON, or that has no result_code, ends here with a
                    // generic toast, and the screen stays open.
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Dismisses the loading dialog shown just before the request.
                loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                loadDialog.dismiss();
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }
}
