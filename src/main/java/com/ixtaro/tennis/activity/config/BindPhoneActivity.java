/*
 * Binds a phone number to an account signed in through a third party, using the nickname, avatar
 * URL and third-party id passed in the intent. If an avatar URL is given, the avatar is downloaded
 * and uploaded right away, and the result is stored in updateImgSMS. In parallel, the user
 * requests an SMS code: getCode records the number in mobile and the returned code in checkCode,
 * and starts the timerHandler countdown. sumbit then checks the typed number and code against
 * those fields locally before sending the bind request. A successful bind stores the returned user
 * and closes the screen.
 */
package com.ixtaro.tennis.activity.config;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.UpdateImgSM;
import com.ixtaro.tennis.sm.UserBean;
import com.ixtaro.tennis.utils.ActivityManager;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.InputMethodUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.PowerfulEditText;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous callbacks and dialogs can use it as their Context.
     */
    private BindPhoneActivity ctx;

    private EditText phoneET;
    private EditText codeET;
    private TextView getCodeTV;

    /**
     * Third-party profile values read from intent extras in onCreate; nickname and thirdId go into
     * the bind request unchanged, while headimgurl is only used to fetch the avatar.
     */
    private String nickname;
    private String headimgurl;
    private String thirdId;

    /**
     * Number the last code was requested for. It is assigned before validation, so even a rejected
     * entry overwrites it; sumbit requires the current input to equal it.
     */
    private String mobile;
    /**
     * Code returned by a successful request. It stays null until then, so sumbit rejects any code
     * typed before a request has succeeded.
     */
    private String checkCode;
    private String tempTel;

    /**
     * Remaining countdown seconds. It is reset to 60 on each successful request and decremented by
     * timerHandler before it is shown, so the first tick shows 59s.
     */
    private int second = 60;

    /**
     * Upload result for the avatar. It starts empty in init, so a bind submitted before the upload
     * succeeds sends an empty array.
     */
    private ArrayList<UpdateImgSM> updateImgSMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);

        ctx = this;
        headimgurl = getStringFromIntent("headimgurl");
        nickname = getStringFromIntent("nickname");
        thirdId = getStringFromIntent("thirdId");

        initTitleBar();
        init();

        // The avatar download starts at once and usually runs while the user types; with no URL,
        // no photo is uploaded at all.
        if (!TextUtils.isEmpty(headimgurl)) {
            getBitmap(headimgurl);
        }

    }

    private void init() {

        phoneET = (PowerfulEditText) findViewById(R.id.phoneET);
        codeET = (PowerfulEditText) findViewById(R.id.codeET);
        getCodeTV = (TextView) findViewById(R.id.getCodeTV);
        getCodeTV.setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        updateImgSMS = new ArrayList<>();

    }


    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("补充资料");
        titleBar.setLeftText("返回");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }

            @Override
            public void left() {

                // Same confirmation as onBackPressed: cancel finishes the activity, while operate
                // is empty, so the user stays on this screen to finish binding.
                UI.showOperateDialog(ctx, "温馨提示", "还差一步即可登录成功，是否继续？", "返回", "继续登录", new OperateDialogListener() {
                    @Override
                    public void operate() {

                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });

            }

            @Override
            public void center(boolean cityOpen) {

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
            return;
        }
        // Only the length is checked, so exactly 11 characters passes even if some are not digits,
        // while a 10-digit entry is rejected.
        if (mobile.length() != 11) {
            UI.showIToast(ctx, "手机号码格式不正确");
            return;
        }
        JSONObject dataObject = new JSONObject();
        dataObject.put("mobile", mobile);
        dataObject.put("type", "2");

        final Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The sign covers the same JSON text sent as datas together with the method name, so both
        // strings must come from the same unchanged dataObject.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "sendCheckCode"));
        params.put("method", "sendCheckCode");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // A result_code of "0" means success. Any other value shows the server's
                    // result_msg, and a malformed body or a missing result_data throws into the
                    // catch and shows the generic failure toast.
                    if ("0".equals(code)) {
                        checkCode = result.getJSONObject("result_data").getString("checkCode");
                        second = 60;
                        // Clearing pending ticks before restarting stops a repeated successful
                        // request from running two countdown chains that would each decrement
                        // second.
                        timerHandler.removeMessages(0);
                        timerHandler.sendEmptyMessage(0);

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
                // onAfter runs after success and after error alike, so the dialog is dismissed
                // here in every case; onError only adds its toast.
                loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                UI.showIToast(ctx, "服务器数据异常");


            }

        });
    }

    private void sumbit() {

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
        if (TextUtils.isEmpty(codeStr)) {
            UI.showIToast(ctx, "验证码不能为空");
            return;
        }
        // A number edited after the code was sent fails here with the wrong-code message, so a
        // code is accepted only for the number it was requested for.
        if (!mmobile.equals(mobile)) {
            UI.showIToast(ctx, "验证码不正确");
            return;
        }
        // The code is compared locally against the server's reply; if no request has succeeded,
        // checkCode is null and equals returns false.
        if (!codeStr.equals(checkCode)) {
            UI.showIToast(ctx, "验证码不正确");
            return;
        }

        JSONObject dataObject = new JSONObject();
        dataObject.put("mobile", mobile);
        dataObject.put("nickName", nickname);
        // photoArray carries the upload list as a JSON string nested inside datas, not as a nested
        // array.
        dataObject.put("photoArray", JSON.toJSONString(updateImgSMS));
        dataObject.put("thirdId", thirdId);

        final Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "thirdLoginBindMobile"));
        params.put("method", "thirdLoginBindMobile");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // On success the returned user becomes the application's current user, a
                        // broadcast is sent, the login screen's entry is removed from
                        // ActivityManager by its simple class name, and this screen finishes after
                        // 500 ms.
                        UserBean userBean = JSONUtil.parseObject(result.getString("result_data"),UserBean.class);
                        MyApplication.getInstance().setUserBean(userBean);
                        ToolsUtils.sendBroadCast(ctx, 0);
                        ActivityManager.getInstance().remove(LoginActivity2.class.getSimpleName());
                        postDelayFinish(500);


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

    // Counts the resend button down once per second
    private Handler timerHandler = new Handler() {
        // Each tick decrements first. Starting from 60, the button shows 59s, 58s … 1s; on the
        // tick that reaches 0 it switches to the resend text and is re-enabled, about 59 seconds
        // after the request. Every tick in between disables the button and schedules the next tick
        // one second later.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    second--;
                    getCodeTV.setText(second + "s");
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


    private void getBitmap(String url) {

        loadDialog.show();
        // The loading dialog shown here stays up through the download and the upload. It is
        // dismissed by this onError, or later by updateFile.
        OkGo.get(url)
                .tag(this)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, Call call, Response response) {
                        // The downloaded bitmap is saved to a local file, because the upload call
                        // takes files rather than a bitmap.
                        String path = FileUtils.saveBitmap(ctx, bitmap);
                        updateFile(path);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadDialog.dismiss();
                    }
                });

    }

    private void updateFile(String path) {
        final File file = new File(path);
        final List<File> files = new ArrayList<>();
        files.add(file);
        // A missing file ends the chain here, so the dialog opened in getBitmap has to be
        // dismissed before returning.
        if (!file.exists()) {
            loadDialog.dismiss();
            UI.showIToast(ctx, "图片路径错误");
            return;
        }
        HttpUtils.UpdateFileForOkGo(ctx, ctx, AppContext.UPDATEIMG, null, "CUST", files, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {

                        // The list is replaced, not appended to, so only the latest upload is
                        // sent; on failure the previous list stays as it was.
                        updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgSM.class);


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
    public void onBackPressed() {

        UI.showOperateDialog(ctx, "温馨提示", "还差一步即可登录成功，是否继续？", "返回", "继续登录", new OperateDialogListener() {
            @Override
            public void operate() {

            }

            @Override
            public void cancel() {
                finish();
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so no delayed message reaches handleMessage after the screen
        // is destroyed.
        timerHandler.removeMessages(0);
        timerHandler = null;
    }
}
