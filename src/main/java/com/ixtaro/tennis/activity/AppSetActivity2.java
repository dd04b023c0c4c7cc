/*
 * Settings menu with seven rows that open account management, address management, privacy and
 * about screens, run an update check, clear caches or log out. Logout asks for confirmation, then
 * posts a signed appUserLogout call over HTTP. On result_code "0" it clears the stored user,
 * broadcasts code 1, opens the login screen and closes this one.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.config.AccountManageActivity;
import com.ixtaro.tennis.activity.config.LoginActivity2;
import com.ixtaro.tennis.activity.small.AddressManageActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.utils.AppUpdateUtils;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AppSetActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Keeps this activity so the anonymous listeners can pass it as a Context; it is set in
     * onCreate before init wires any listener.
     */
    private AppSetActivity2 ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_set2);
        ctx = this;
        initTitleBar();
        init();
    }

    private void init() {
        // Rows 1 to 7 map, in this order, to account, address, privacy, update check, cache
        // clearing, about and logout in onClick.
        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        findViewById(R.id.itemll3).setOnClickListener(this);
        findViewById(R.id.itemll4).setOnClickListener(this);
        findViewById(R.id.itemll5).setOnClickListener(this);
        findViewById(R.id.itemll6).setOnClickListener(this);
        findViewById(R.id.itemll7).setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBar.setTitle("设置");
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
            public void center(boolean cityOpen) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemll1:
                Intent aintent = new Intent(ctx, AccountManageActivity.class);
                startActivity(aintent);
                break;
            case R.id.itemll2:
                Intent intent2 = new Intent(ctx, AddressManageActivity.class);
                startActivity(intent2);
                break;
            case R.id.itemll3:
                Intent pintent2 = new Intent(ctx, PrivacyActivity.class);
                startActivity(pintent2);
                break;
            case R.id.itemll4:
                AppUpdateUtils updateUtils = new AppUpdateUtils(ctx, ctx, true);
                updateUtils.updateVersion(true);
                break;
            case R.id.itemll5:
                // Both caches are cleared, and success is shown without checking either result.
                FileUtils.clearCache(ctx);
                ImageLoaderFactory.clearCache(ctx);
                UI.showIToast(ctx, "清理成功");
                break;
            case R.id.itemll6:
                Intent aboutIntent = new Intent(ctx, AboutOurActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.itemll7:
                // Logout runs only after the user confirms; cancel does nothing.
                UI.showOperateDialog(ctx, "温馨提示", "是否退出该账号", "取消", "确定",new OperateDialogListener() {
                    @Override
                    public void operate() {
                        appUserLogout();
                    }

                    @Override
                    public void cancel() {
                    }
                });
                break;
        }
    }

    private void appUserLogout(){
        // datas carries the username and an MD5 device id as JSON. sign is computed by
        // CommonUtil.sign from that same JSON string and the method name, so both must come from
        // the unchanged dataObject.
        final JSONObject dataObject = new JSONObject();
        dataObject.put("username",MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("deviceId", Utils.getDeviceIdMd5(ctx));
        Map<String, String> params = new HashMap<>();
        params.put("datas",dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "appUserLogout"));
        params.put("method","appUserLogout");
        // The loading dialog is shown before posting and dismissed in onAfter, which OkGo calls
        // after both success and error, so a failed call does not leave it open.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx,ctx,AppContext.BASEURL,params,new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // A reply that cannot be parsed throws into the catch and shows a failure
                    // toast; any code other than "0" shows the server's result_msg.
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // On success it follows the same sequence as the older settings screen:
                        // clear the user, broadcast 1, open login, finish.
                        MyApplication.getInstance().clearUser();
                        ToolsUtils.sendBroadCast(ctx, 1);
                        UI.showIToast(ctx, "退出成功");
                        Intent intent = new Intent(ctx, LoginActivity2.class);
                        startActivity(intent);
                        AppSetActivity2.this.finish();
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
        });

    }

}
