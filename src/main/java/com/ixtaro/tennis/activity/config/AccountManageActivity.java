/*
 * Lets a signed-in user see a masked phone number, open the password change screen, and bind a
 * WeChat account to the app account. Binding either reuses a cached WeChat token record or first
 * asks the WeChat client for authorization. When onResume sees AppContext.isWX set, it trades the
 * authorization code for an access token, fetches the unionid with that token, and finally posts
 * the openid and unionid to the app backend. Each step saves the token record under index 0 before
 * calling the next, and each network step shows the shared loading dialog and hides it in onAfter.
 * The bound state lives in the application-wide UserBean's weixinflag, where "0" means bound.
 */
package com.ixtaro.tennis.activity.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.AlertPswActivity;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.UserBean;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinInfoSM;
import com.garrotor.api.entity.WeixinSM;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AccountManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Self reference used as the Context for intents, toasts, dialogs and HTTP calls made from
     * inside anonymous callbacks.
     */
    private AccountManageActivity ctx;

    private TextView mobileTV;
    /**
     * Shows the WeChat binding state; set once when the screen loads and again after a successful
     * bind.
     */
    private TextView bingTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountmanage);
        ctx = this;
        initView();
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("账号");
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                AccountManageActivity.this.finish ();
            }

            @Override
            public void center(boolean cityOpen) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the exchange starts, so a later resume does not send the same
        // authorization code a second time.
        if (AppContext.isWX) {
            AppContext.isWX = false;
            WXLogin();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemll1:
                Intent pswIntent = new Intent(ctx, AlertPswActivity.class);
                startActivity(pswIntent);
                break;
            case R.id.itemll2:
                // An already bound user only gets a toast; no request is made.
                if ("0".equals(MyApplication.getInstance().getUserBean().weixinflag)) {
                    UI.showIToast(ctx, "已绑定微信");
                } else {
                    if (YD8API.mWX.isWXAppExits()) {
                        // A saved token record for index 0 lets the bind skip the authorization
                        // round trip; without one the user must first authorize in the WeChat
                        // client.
                        WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(ctx, 0);
                        if (weixinSM == null) {
                            toWXShouquan();
                        } else {
                            // "2" is the third-party type sent to the backend for a WeChat
                            // account.
                            bindTId("2", weixinSM.openid, weixinSM.unionid);//微信
                        }
                    } else {
                        UI.showPointDialog(ctx, "您未安装微信客户端");
                    }
                }
                break;
        }
    }

    private void initView() {
        mobileTV = (TextView) findViewById(R.id.mobileTV);
        bingTV = (TextView) findViewById(R.id.bingTV);
        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        StringBuffer stringBuffer = new StringBuffer(MyApplication.getInstance().getUserBean().mobile);
        // Characters at indices 3 to 6 are replaced, so 13812345678 is shown as 138 **** 5678.
        stringBuffer.replace(3, 7, " **** ");
        mobileTV.setText(stringBuffer.toString());

        //微信认证
        if ("0".equals(MyApplication.getInstance().getUserBean().weixinflag)) {
            bingTV.setText("已绑定");
        } else {
            bingTV.setText("尚未绑定");
        }
    }

    /**
     * 获取微信授权
     */
    private void toWXShouquan() {
        // The authorization request is sent from a background thread rather than the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // Uses the state for index 0, the same index used for the app id, the secret and
                // the token cache.
                req.state = YD8API.mWX.getState(0);
                req.transaction = "100登录";
                YD8API.mWX.getApi().sendReq(req);
            }
        }).start();
    }

    private void WXLogin() {
        // Trades the authorization code held by YD8API.mWX for an access token and openid, using
        // the app id and secret for index 0.
        String WXLoginURL = "https://api.weixin.qq.com/sns/oauth2/access_token";
        Map<String, String> params = new HashMap<>();
        params.put("appid", YD8API.mWX.getAppID(0));
        params.put("secret", YD8API.mWX.getSecret(0));
        params.put("code", YD8API.mWX.getCODE());
        params.put("grant_type", YD8API.mWX.getGRANT_TYPE());
        loadDialog.show();
        HttpUtils.requestPostForOkGo (ctx, ctx, WXLoginURL, params, new StringCallback () {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    // A response without "openid" is silently ignored, so the only visible effect
                    // is that the dialog is dismissed.
                    if (result.contains("openid")) {
                        WeixinSM weixinSM = JSON.parseObject(result, WeixinSM.class);
                        // Stamps the record with the current time in milliseconds, stored as a
                        // string.
                        weixinSM.update_time = System.currentTimeMillis() + "";
                        WxAccessTokenKeeper.saveAccessToken(ctx, 0, weixinSM);
                        YD8API.mWX.setOpenid(weixinSM.openid);
                        // Chains straight into the user info call, which shows the loading dialog
                        // again; this call's onAfter then dismisses it.
                        WXUserInfo(weixinSM.access_token, weixinSM.openid);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "微信登录失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                loadDialog.dismiss();
            }
        });
    }

    private void WXUserInfo(final String access_token, final String openid) {
        String WXLoginURL = "https://api.weixin.qq.com/sns/userinfo";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("openid", openid);
        loadDialog.show();
        HttpUtils.requestPostForOkGo (ctx, ctx, WXLoginURL, params, new StringCallback () {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    // Only a response carrying a unionid proceeds. The unionid is merged into the
                    // token record saved by WXLogin, so a later click can bind without authorizing
                    // again.
                    if (result.contains("unionid")) {
                        WeixinInfoSM weixinInfoSM = JSONUtil.parseObject(result, WeixinInfoSM.class);
                        WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(ctx, 0);
                        weixinSM.unionid = weixinInfoSM.unionid;
                        WxAccessTokenKeeper.saveAccessToken(ctx, 0, weixinSM);
                        bindTId("2", openid, weixinSM.unionid);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "微信登录失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                loadDialog.dismiss();
            }
        });
    }

    private void bindTId(String ttype, String tId, String unionid) {
        JSONObject dataObject = new JSONObject();
        // The payload names the app user by login_name and the WeChat account by its openid, sent
        // as tId, together with its unionid.
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("ttype", ttype);
        dataObject.put("tId", tId);
        dataObject.put("unionid", unionid);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature is computed over the exact JSON string sent as datas, together with the
        // method name.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "appUserBindThird"));
        params.put("method", "appUserBindThird");
        loadDialog.show();
        HttpUtils.requestPostForOkGo (ctx, ctx, AppContext.BASEURL, params, new StringCallback () {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSONObject.parseObject(s);
                    String code = result.getString("result_code");
                    // A result_code of "0" means success; the backend's result_msg is shown in
                    // either case.
                    if ("0".equals(code)) {
                        UI.showIToast(ctx, result.getString("result_msg"));
                        UserBean userBean = MyApplication.getInstance().getUserBean();
                        userBean.weixinflag = "0";
                        // The flag is written back to the shared UserBean, so any code that later
                        // reads it sees the account as bound.
                        MyApplication.getInstance().setUserBean(userBean);
                        bingTV.setText("已绑定");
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
                // Runs after both the success and the error callbacks, so the dialog is closed
                // whether or not the bind request succeeded.
                loadDialog.dismiss();
            }
        });
    }

}
