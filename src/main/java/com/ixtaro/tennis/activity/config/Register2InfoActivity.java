/*
 * Finishes a registration started by RegisterActivity, which passes the mobile number and plain
 * password as intent extras, by collecting a nickname and an optional avatar. Tapping the avatar
 * opens a popup whose choice launches the image picker; the picked image is previewed in a circle
 * and uploaded at once, and the server's parsed photo records replace updateImgSMS. Submitting
 * builds a userRegister request from the mobile, nickname, encoded password, those records and
 * stored location values. On success the returned user is stored app-wide, the LoginActivity2
 * entry is removed through ActivityManager, a broadcast is sent and the screen closes. Both the
 * back key and the title-bar back ask for confirmation before leaving.
 */
package com.ixtaro.tennis.activity.config;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnPhotoListener;
import com.ixtaro.tennis.sm.UpdateImgSM;
import com.ixtaro.tennis.sm.UserBean;
import com.ixtaro.tennis.utils.ActivityManager;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.InputMethodUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.utils.UploadPhoto2;
import com.ixtaro.tennis.view.PowerfulEditText;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.utils.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册
 */
public class Register2InfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same object as this; the anonymous listeners below use it wherever the activity is needed as
     * a context.
     */
    private Register2InfoActivity ctx;
    private PowerfulEditText userET;
    private ImageView headIV;

    // 存储图片地址
    private ArrayList<UpdateImgSM> updateImgSMS;
    /**
     * Plain password from the previous screen; it is only encoded when the register request is
     * built.
     */
    private String pwd;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2info);
        ctx = this;

        // Keys must match the extras RegisterActivity puts: "pwd" and "mobile".
        pwd = getStringFromIntent("pwd");
        mobile = getStringFromIntent("mobile");

        initTitleBar();
        init();
    }

    private void init() {
        userET = (PowerfulEditText) findViewById(R.id.userET);
        headIV = (ImageView) findViewById(R.id.headIV);
        headIV.setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        // Starts empty so a registration without an avatar still sends photoArray, serialized as
        // [].
        updateImgSMS = new ArrayList<>();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("设置昵称");
        titleBar.setLeftText("返回");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                // The cancel callback closes the screen; operate does nothing, so choosing to
                // continue leaves the user on this page.
                UI.showOperateDialog(ctx, "温馨提示", "还差一步即可注册成功，是否继续？", "返回", "继续注册", new OperateDialogListener() {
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
            public void center(boolean flag) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        //隐藏软件盘
        InputMethodUtil.hideInputMethod(v);
        // The keyboard is hidden for any click before dispatching on the view id.
        switch (v.getId()) {
            case R.id.sumbitTV:
                InputMethodUtil.hideInputMethod(v);
                String username = userET.getText().toString();
                // Only emptiness is checked; a nickname made of spaces passes.
                if (TextUtils.isEmpty(username)) {
                    UI.showIToast(ctx, "昵称不能为空");
                    return;
                }

                registerInfo(username);
                break;
            case R.id.headIV:
                // UploadPhoto2 shows a popup and reports the chosen row index: index 0 adds the
                // "TAKE" extra to the picker intent, and any other index opens the grid without
                // it.
                UploadPhoto2 uploadPhoto2 = new UploadPhoto2(ctx, new OnPhotoListener() {
                    @Override
                    public void onItemClick(int currentP) {
                        if (0 == currentP) {
                            //设置是否开启裁剪功能
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setCrop(true);
                            ImagePicker.getInstance().setMultiMode(false);
                            Intent intent = new Intent(ctx, ImageGridActivity.class);
                            intent.putExtra("TAKE", true);
                            // Request code 100 is the one onActivityResult matches for a picked
                            // image.
                            startActivityForResult(intent, 100);
                        } else {
                            //设置是否开启裁剪功能
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setCrop(true);
                            ImagePicker.getInstance().setMultiMode(false);
                            Intent intent = new Intent(ctx, ImageGridActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    }
                });

                uploadPhoto2.showPopup();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        UI.showOperateDialog(ctx, "温馨提示", "还差一步即可注册成功，是否继续？", "返回", "继续注册", new OperateDialogListener() {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by the picker's result code first and then by request code; only the
        // first image is used, matching the select limit of 1.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageLoaderFactory.displayCircleImage("file://" + images.get(0).path, headIV);
                    updateFile(images.get(0).path);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {//点击返回按钮

            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageLoaderFactory.displayCircleImage("file://" + images.get(0).path, headIV);
                    updateFile(images.get(0).path);
                }
            }
        }
    }

    /**
     * Wraps the single path in a one-element list, the shape UpdateFileForOkGo takes, and uploads
     * it under the "CUST" tag.
     */
    private void updateFile(String path) {
        File file = new File(path);
        List<File> files = new ArrayList<>();
        files.add(file);
        // A missing file only shows a toast: no request is sent and updateImgSMS keeps its
        // previous value.
        if (!file.exists()) {
            UI.showIToast(ctx, "图片路径错误");
        } else {
            loadDialog.show();
            // loadDialog comes from BaseActivity; onAfter closes it once the request ends, whether
            // it succeeded or failed.
            HttpUtils.UpdateFileForOkGo(ctx, ctx, AppContext.UPDATEIMG, null, "CUST", files, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        String code = jsonObject.getString("result_code");
                        // result_code "0" means success; any other code shows the server's
                        // result_msg and leaves the stored records unchanged.
                        if ("0".equals(code)) {
                            // The returned list replaces the earlier one, so picking a new avatar
                            // discards the previous upload's records; a parse exception goes to
                            // the catch and keeps the old list.
                            updateImgSMS = JSONUtil.parseArray(jsonObject.getString("result_data"), UpdateImgSM.class);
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

    private void registerInfo(String username) {
        // Guards against a null list left by the upload parse, so photoArray still serializes as
        // an array.
        if (null == updateImgSMS) {
            updateImgSMS = new ArrayList<>();
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", mobile);
        jsonObject.put("nickName", username);
        // Only the output of MD5Utils.ecode goes into the payload; pwd itself is never sent.
        jsonObject.put("password", MD5Utils.ecode(pwd));
        // photoArray is a JSON string placed inside the JSON object, so its content is encoded
        // twice once datas is serialized.
        jsonObject.put("photoArray", JSON.toJSONString(updateImgSMS));
        // Values are read from the "location" preferences; the literal strings are used only when
        // nothing is stored.
        jsonObject.put("latitude", PreferenceUtils.getValue(ctx, "location", "latitude", "31.2334695443"));
        jsonObject.put("longitude", PreferenceUtils.getValue(ctx, "location", "longitude", "121.4291216223"));
        jsonObject.put("accuracy", PreferenceUtils.getValue(ctx, "location", "accuracy", "60"));
        Map<String, String> params = new HashMap<>();
        // datas and sign are built from the same toJSONString output, so the sign covers exactly
        // the text sent, and the method name "userRegister" feeds both the sign and the method
        // parameter.
        params.put("datas", jsonObject.toJSONString());
        params.put("sign", CommonUtil.sign(jsonObject.toJSONString(), "userRegister"));
        params.put("method", "userRegister");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    String code = jsonObject.getString("result_code");
                    if ("0".equals(code)) {
                        // The user returned in result_data becomes the app-wide current user
                        // before this screen closes.
                        UserBean userBean = JSONUtil.parseObject(jsonObject.getString("result_data"), UserBean.class);
                        MyApplication.getInstance().setUserBean(userBean);
                        // 关闭登陆页面
                        ActivityManager.getInstance().remove(LoginActivity2.class.getSimpleName());
                        UI.showIToast(ctx, jsonObject.getString("result_msg"));
                        ToolsUtils.sendBroadCast(ctx, 0);
                        finish();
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
