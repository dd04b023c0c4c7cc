/*
 * Lets the logged-in user view and edit their profile. onCreate fetches the current profile with a
 * signed "getUserInfo" request and fills the form through updateUI. Gender, playing year and the
 * picked image path live in fields; the click handlers, the wheel dialog and onActivityResult
 * change them. The title bar's right action checks nickname and real name, then saves. If no image
 * was picked it calls submit with an empty head image; otherwise it uploads the file first and
 * submits the first upload record as JSON. A successful save sends a broadcast and closes the
 * screen after a short delay.
 */
package com.ixtaro.tennis.activity.config;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnPhotoListener;
import com.ixtaro.tennis.sm.UpdateImgSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.InputMethodUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.utils.UploadPhoto2;
import com.ixtaro.tennis.view.TitleBarView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 编辑个人资料
 */
public class InfoEditActivity extends BaseActivity implements View.OnClickListener {
    private InfoEditActivity ctx;
    private CircleImageView headImg;
    private TextView maleTV, femaleTV, playAgeTV;
    private EditText nicknameET, realnameET, infoET;
    /**
     * gender starts at "2", which selects neither label; "1" is male and "0" is female, as set in
     * onClick and read in updateUI. imgpath stays empty until onActivityResult stores a picked
     * image, and it decides whether saving uploads first.
     */
    private String nickname = "", name = "", gender = "2", description = "", playyear = "", headImgurl = "", imgpath = "";
    /**
     * Choices for the playing-year wheel dialog, built once in initView.
     */
    private String[] years;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoedit);
        ctx = this;
        initView();
        initTitleBar();
        getUserInfo();
    }

    private void initView() {
        headImg = (CircleImageView) findViewById(R.id.headImg);
        maleTV = (TextView) findViewById(R.id.maleTV);
        femaleTV = (TextView) findViewById(R.id.femaleTV);
        nicknameET = (EditText) findViewById(R.id.nicknameET);
        realnameET = (EditText) findViewById(R.id.realnameET);
        playAgeTV = (TextView) findViewById(R.id.playAgeTV);
        infoET = (EditText) findViewById(R.id.infoET);

        headImg.setOnClickListener(this);
        maleTV.setOnClickListener(this);
        femaleTV.setOnClickListener(this);
        playAgeTV.setOnClickListener(this);

        // The list runs from 1970 through the current year inclusive. With current year Y the
        // array gets Y - 1969 entries, and index i holds 1970 + i, so the last index, Y - 1970,
        // holds Y.
        int initYear = Calendar.getInstance().get(Calendar.YEAR);
        years = new String[initYear - 1969];
        for (int i = 0; i <= initYear - 1970; i++) {
            years[i] = (i + 1970) + "";
        }
    }

    /**
     * Copies the server profile into the fields first, then into the views. headImgurl is only
     * used to show the avatar; the save request sends either the new upload record or an empty
     * string as headImg.
     */
    private void updateUI(JSONObject jsonObject) {
        nickname = jsonObject.getString("nickName");
        name = jsonObject.getString("name");
        gender = jsonObject.getString("gender");
        description = jsonObject.getString("description");
        playyear = jsonObject.getString("playyear");
        headImgurl = jsonObject.getString("headImg");

        // The avatar loads asynchronously. On failure a default drawable is shown; a cancelled
        // load leaves the view as it was.
        ImageLoaderFactory.loadImage(headImgurl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                headImg.setImageResource(R.drawable.back_default_cicle);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                headImg.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // Both labels are cleared first, so any gender other than "0" or "1" shows no selection.
        maleTV.setSelected(false);
        femaleTV.setSelected(false);
        if ("0".equals(gender))
            femaleTV.setSelected(true);
        else if ("1".equals(gender))
            maleTV.setSelected(true);

        nicknameET.setText(nickname);
        realnameET.setText(name);
        // The year arrives under the key "playyear" but submit sends it back as "ballYear".
        playAgeTV.setText(playyear);
        infoET.setText(description);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("编辑资料");
        titleBar.setLeftText("返回");
        titleBar.setRightText("完成");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                // An empty nickname or real name stops here with a toast and no request.
                if (inputIsEmpty())
                    return;
                if (TextUtils.isEmpty(imgpath)) {
                    submit("");
                } else {
                    upLoadImg();
                }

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
        // The keyboard is hidden on every handled click, before the switch.
        InputMethodUtil.hideInputMethod(v);
        switch (v.getId()) {
            case R.id.headImg://上传头像
                // Position 0 opens the image grid with "TAKE" set to true; any other position
                // opens it without. Both limit the picker to one cropped image in single mode and
                // use request code 100, so the choice comes back through onActivityResult.
                new UploadPhoto2(ctx, new OnPhotoListener() {
                    @Override
                    public void onItemClick(int currentP) {
                        if (currentP == 0) {//拍照
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setCrop(true);
                            ImagePicker.getInstance().setMultiMode(false);
                            Intent intent = new Intent(ctx, ImageGridActivity.class);
                            intent.putExtra("TAKE", true);
                            startActivityForResult(intent, 100);
                        } else {
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setCrop(true);
                            ImagePicker.getInstance().setMultiMode(false);
                            Intent intent = new Intent(ctx, ImageGridActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    }
                }).showPopup();
                break;
            case R.id.maleTV:
                gender = "1";
                maleTV.setSelected(true);
                femaleTV.setSelected(false);
                break;
            case R.id.femaleTV:
                gender = "0";
                maleTV.setSelected(false);
                femaleTV.setSelected(true);
                break;
            case R.id.playAgeTV:
                // The chosen year updates both the field and the label; submit sends the field.
                UI.showSingleWheelDialog(ctx, "打球年份", years, playyear, "2018", new SingleSelectDialogCallback() {
                    @Override
                    public void selectText(String content) {
                        playyear = content;
                        playAgeTV.setText(content);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the profile by the current user's login_name. On code "0", result_data goes to
     * updateUI; any other code shows the server's message and leaves the form at its initial
     * values.
     */
    private void getUserInfo() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getUserInfo"));
        params.put("method", "getUserInfo");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        JSONObject infoJson = result.getJSONObject("result_data");
                        updateUI(infoJson);
                    } else
                        UI.showIToast(ctx, result.getString("result_msg"));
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

    /**
     * 上传所选头像图片
     */
    private void upLoadImg() {
        File file = new File(imgpath);
        List<File> files = new ArrayList<File>();
        files.add(file);
        // A missing file shows a toast and sends no request, and the save is dropped.
        if (!file.exists()) {
            UI.showIToast(ctx, "图片路径错误");
            return;
        }

        // 构造上传请求
        loadDialog.show();
        // Uploads under the "CUST" type with no extra parameters. result_data is parsed into a
        // list of UpdateImgSM, and only the first entry is serialized and passed to submit, which
        // starts a second request. An empty list ends here without saving and without a message.
        HttpUtils.UpdateFileForOkGo(ctx, ctx, AppContext.UPDATEIMG, null, "CUST", files, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<UpdateImgSM> updateImgSMS = (ArrayList<UpdateImgSM>) JSONUtil.parseArray(result.getString("result_data"), UpdateImgSM.class);
                        if (updateImgSMS.size() > 0) {
                            submit(JSON.toJSONString(updateImgSMS.get(0)));
                        }
                    } else
                        UI.showIToast(ctx, result.getString("result_msg"));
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
                // This handler shows a toast but does not dismiss the dialog itself, unlike the
                // other two requests.
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }

    /**
     * Returns true at the first field that is empty after trimming, so a nickname of only spaces
     * is rejected too.
     */
    private boolean inputIsEmpty() {
        if (TextUtils.isEmpty(nicknameET.getText().toString().trim())) {
            UI.showIToast(ctx, "昵称不能为空");
            return true;
        }
        if (TextUtils.isEmpty(realnameET.getText().toString().trim())) {
            UI.showIToast(ctx, "真实姓名不能为空");
            return true;
        }
        return false;
    }

    /**
     * The same checks are repeated because submit also runs from the upload callback, after an
     * asynchronous gap.
     */
    private void submit(String imgJson) {
        String nicknameETString = nicknameET.getText().toString().trim();
        if (TextUtils.isEmpty(nicknameETString)) {
            UI.showIToast(ctx, "昵称不能为空");
            return;
        }

        String realnameETString = realnameET.getText().toString().trim();
        if (TextUtils.isEmpty(realnameETString)) {
            UI.showIToast(ctx, "真实姓名不能为空");
            return;
        }

        // The description may be empty; only trimming is applied.
        String infoETString = infoET.getText().toString().trim();

        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("name", realnameETString);
        dataObject.put("nickName", nicknameETString);
        dataObject.put("gender", gender);
        // Holds "" when no new image was picked, otherwise the JSON of the first UpdateImgSM
        // returned by the upload.
        dataObject.put("headImg", imgJson);
        dataObject.put("ballYear", playyear);
        dataObject.put("description", infoETString);


        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature uses the exact text placed in "datas", so any change to dataObject must
        // happen before both lines.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "saveUserInfo"));
        params.put("method", "saveUserInfo");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // On success a broadcast is sent with the value 1, and the screen closes
                        // after a 500 ms delay through postDelayFinish.
                        ToolsUtils.sendBroadCast(ctx, 1);
                        UI.showIToast(ctx, "修改成功");
                        postDelayFinish(500);
                    } else
                        UI.showIToast(ctx, result.getString("result_msg"));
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
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1004 with request code 100 and result code 1005 with request code 101 are
        // handled alike. The first returned item's path goes into imgpath and is decoded straight
        // into the avatar for preview. A null or empty list returns early and leaves imgpath as it
        // was.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images == null || images.size() <= 0)
                    return;
                imgpath = images.get(0).path;
                headImg.setImageBitmap(BitmapFactory.decodeFile(imgpath));
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // With nothing selected the earlier image path, if any, is kept and will still be
                // uploaded.
                if (images == null || images.size() <= 0)
                    return;
                imgpath = images.get(0).path;
                headImg.setImageBitmap(BitmapFactory.decodeFile(imgpath));
            }
        }
    }
}
