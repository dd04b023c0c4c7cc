/*
 * Receives two identity-card image records (imgSM0, imgSM1), the real name and the card number
 * from the intent, lets the user pick or take one credential photo, uploads it, and then posts all
 * of it in one signed uploadAbilityCertificate request. Tapping coderl1 opens a popup whose choice
 * starts the image picker with request code 100. onActivityResult hands the chosen path to
 * updateFile, which uploads the file and, on success, keeps the server's first image record in
 * imgSM2 and previews the local file. Submitting is refused until imgSM2 is set. After a
 * successful submit, the entries for the two certification screens are removed from
 * ActivityManager and a confirmation dialog closes this one.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.dialog.ValidationOkDialog;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.listener.OnPhotoListener;
import com.ixtaro.tennis.sm.UpdateImgSM;
import com.ixtaro.tennis.utils.ActivityManager;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.utils.UploadPhoto2;
import com.ixtaro.tennis.view.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CertificationImgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView codeImg1;
    private ImageView codeicon1;
    private CertificationImgActivity ctx;
    /**
     * imgSM0 and imgSM1 arrive as Parcelable intent extras; imgSM2 stays null until an upload
     * succeeds, and that null check blocks submission.
     */
    private UpdateImgSM imgSM0, imgSM1, imgSM2;
    private String realname, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificationimg);
        Intent intent = getIntent();
        imgSM0 = intent.getParcelableExtra("imgSM0");
        imgSM1 = intent.getParcelableExtra("imgSM1");
        realname = intent.getStringExtra("realname");
        code = intent.getStringExtra("code");
        initView();
        ctx = this;
        initTitleBar();
        init();
    }

    private void initView() {
        codeImg1 = findViewById(R.id.codeImg1);
        codeicon1 = findViewById(R.id.codeicon1);
        findViewById(R.id.coderl1).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    private void init() {

    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("实名认证");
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
            public void center(boolean isOpen) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coderl1:
                UploadPhoto2 upload1 = new UploadPhoto2(ctx, new OnPhotoListener() {
                    @Override
                    public void onItemClick(int currentP) {
                        // Choice 0 opens the picker straight into the camera through the "TAKE"
                        // extra, and any other choice opens the gallery grid; both allow a single
                        // image with no crop, matching the get(0) in onActivityResult.
                        if (currentP == 0) {
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setCrop(false);// 是否裁剪
                            ImagePicker.getInstance().setMultiMode(false);// 是否多选
                            Intent intent = new Intent(ctx, ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            // Request code 100 is the one onActivityResult pairs with result code
                            // 1004.
                            startActivityForResult(intent, 100);
                        } else {
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setCrop(false);// 是否裁剪
                            ImagePicker.getInstance().setMultiMode(false);// 是否多选
                            Intent intent = new Intent(ctx, ImageGridActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    }
                });
                upload1.showPopup();
                break;
            case R.id.sumbitTV:
                // imgSM2 is set only by a successful updateFile, so the credential photo must be
                // uploaded before the form can be sent.
                if (imgSM2 == null) {
                    UI.showIToast(ctx, "资格证书未上传");
                } else {
                    sumbitTV();
                }
                break;
        }
    }

    //提交实名认证
    private void sumbitTV() {
        // The three image records are the server's upload results, passed through JSONUtil.toJSON
        // next to the name and card number from the intent.
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("name", realname);
        dataObject.put("idcardnumber", code);
        dataObject.put("idcardnumberImg", JSONUtil.toJSON(imgSM0));
        dataObject.put("idcardnumberImg1", JSONUtil.toJSON(imgSM1));
        dataObject.put("credentialsImg", JSONUtil.toJSON(imgSM2));

        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        // The sign is computed over the same datas string that is sent, together with the method
        // name, so dataObject must not change between building datas and building sign.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "uploadAbilityCertificate"));
        params.put("method", "uploadAbilityCertificate");
        // The dialog shown here is dismissed in onAfter of the callback below, after the reply has
        // been handled.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    // A result_code of "0" means success; any other code shows the server's
                    // result_msg, and a body that is not JSON throws in parseObject and shows the
                    // generic failure toast.
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        UI.showIToast(ctx, "提交成功");
                        ToolsUtils.sendBroadCast(ctx, 1);
                        ActivityManager.getInstance().remove(CertificationcardActivity.class.getSimpleName());
                        ActivityManager.getInstance().remove(CertificationActivity.class.getSimpleName());
                        // The activity finishes only when the confirmation dialog reports a click,
                        // not straight after the toast.
                        ValidationOkDialog okDialog = new ValidationOkDialog(ctx, new OnItemClickListener() {
                            @Override
                            public void onItemClick(int currentP, Object obj) {
                                finish();
                            }
                        });
                        okDialog.show();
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

    private void updateFile(final String path) {
        // The upload call takes a list, so the single file is wrapped in one.
        File file = new File(path);
        List<File> files = new ArrayList<>();
        files.add(file);
        // A missing file is reported without sending a request, so loadDialog is never shown for
        // it.
        if (!file.exists()) {
            UI.showIToast(ctx, "图片路径错误");
        } else {
            loadDialog.show();
            HttpUtils.UpdateFileForOkGo(ctx, ctx, AppContext.UPDATEIMG, null, "CUST", files,
                new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject result = JSON.parseObject(s);
                            String code = result.getString("result_code");
                            if ("0".equals(code)) {
                                // result_data is parsed as an array of image records and only the
                                // first is kept; an empty array counts as a failed upload even
                                // though result_code was "0".
                                ArrayList<UpdateImgSM> updateImgSMS = JSONUtil
                                    .parseArray(result.getString("result_data"), UpdateImgSM.class);
                                if (updateImgSMS.size() == 0) {
                                    UI.showIToast(ctx, "上传失败");
                                } else {
                                    imgSM2 = updateImgSMS.get(0);
                                    codeImg1.setVisibility(View.VISIBLE);
                                    codeicon1.setVisibility(View.GONE);
                                    ImageLoaderFactory
                                        .displayNoRoundedImage("file://" + path, codeImg1, 0);
                                }
                            } else {
                                UI.showIToast(ctx, result.getString("result_msg"));
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "上传失败");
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
                        // onError shows its own toast, while onAfter still dismisses the dialog.
                        UI.showIToast(ctx, "服务器数据异常");
                    }
                });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1004 with request 100 handles picks from the popup, and the 1005 branch does
        // the same for request 101; in both, a null intent or an empty item list is ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
                    .getSerializableExtra("extra_result_items");
                if(images != null && images.size()>0){
                    String path= images.get(0).path;
                    updateFile(path);
                }
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
                    .getSerializableExtra("extra_result_items");
                if(images != null && images.size()>0){
                    String path= images.get(0).path;
                    updateFile(path);
                }
            }
        }
    }

}
