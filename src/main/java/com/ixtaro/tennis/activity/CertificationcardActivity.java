/*
 * Collects a real name, an ID number and two uploaded ID photos, then hands them to
 * CertificationImgActivity. Tapping either photo area records a slot in imgType and opens a
 * camera-or-album chooser. The picked file comes back through onActivityResult and is uploaded by
 * updateFile. On success the server's UpdateImgSM is stored in imgSM0 or imgSM1, and the local
 * file is previewed in the matching ImageView. imgType is shared state, read both when the picker
 * opens and when the upload reply arrives. submit refuses to continue until both text fields and
 * both stored uploads are present.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnPhotoListener;
import com.ixtaro.tennis.sm.UpdateImgSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.InputMethodUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.UploadPhoto2;
import com.ixtaro.tennis.view.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 实名认证
 */
public class CertificationcardActivity extends BaseActivity implements View.OnClickListener {

    private EditText realnameET;
    private EditText codeET;
    private ImageView codeImg1, codeicon1, codeImg2, codeicon2;

    private String openmobile = "";
    private CertificationcardActivity ctx;
    /**
     * Slot for the current pick: 0 means the first photo area (codeImg1, imgSM0), and any other
     * value means the second. It is set in onClick and read again inside the asynchronous upload
     * callback.
     */
    private int imgType;
    /**
     * Server records for the two uploaded photos. Each stays null until its slot's upload returns
     * a non-empty result_data array, and submit blocks while either is null.
     */
    private UpdateImgSM imgSM0, imgSM1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificationcard);
        initView();
        // Assigned before any click can happen, because onClick, the chooser and the upload
        // callbacks all pass ctx as their context.
        ctx = this;
        initTitleBar();
        init();
    }

    private void initView() {
        realnameET = (EditText) findViewById(R.id.realnameET);
        codeET = (EditText) findViewById(R.id.codeET);
        codeImg1 = (ImageView) findViewById(R.id.codeImg1);
        codeicon1 = (ImageView) findViewById(R.id.codeicon1);
        codeImg2 = (ImageView) findViewById(R.id.codeImg2);
        codeicon2 = (ImageView) findViewById(R.id.codeicon2);
        findViewById(R.id.coderl1).setOnClickListener(this);
        findViewById(R.id.coderl2).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    private void init() {

    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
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
            public void center(boolean cityOpen) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sumbitTV:
                InputMethodUtil.hideSoftInput(ctx);
                submit();
                break;
            case R.id.coderl1:
                imgType = 0;
                showSelectImgDialog();
                break;
            case R.id.coderl2:
                imgType = 1;
                showSelectImgDialog();
                break;
            default:
                break;
        }
    }

    private void showSelectImgDialog() {
        // Either choice sets up the ImagePicker instance for one uncropped image in single mode
        // and starts ImageGridActivity with request code 100. The camera choice (0) also adds the
        // TAKE extra; the album choice (1) opens the grid as is. The result arrives in
        // onActivityResult.
        new UploadPhoto2(ctx, new OnPhotoListener() {
            @Override
            public void onItemClick(int currentP) {//0为拍照，1为相册
                if (currentP == 0) {

                    ImagePicker.getInstance().setSelectLimit(1);
                    ImagePicker.getInstance().setCrop(false);//是否剪切
                    ImagePicker.getInstance().setMultiMode(false);//多选

                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, 100);

                } else {
                    ImagePicker.getInstance().setSelectLimit(1);
                    ImagePicker.getInstance().setCrop(false);//是否剪切
                    ImagePicker.getInstance().setMultiMode(false);//多选

                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        }).showPopup();
    }

    private void submit() {

        String realnameETString = realnameET.getText().toString().trim();
        if (TextUtils.isEmpty(realnameETString)) {
            UI.showIToast(ctx, "请输入真实姓名");
            return;
        }
        String codeETString = codeET.getText().toString().trim();
        if (TextUtils.isEmpty(codeETString)) {
            UI.showIToast(ctx, "请输入身份证号");
            return;
        }
        if (imgSM0 == null || imgSM1 == null) {
            UI.showIToast(ctx, "身份证未上传");
            return;
        }

        Intent intent = new Intent(ctx,CertificationImgActivity.class);
        intent.putExtra("realname",realnameETString);
        intent.putExtra("code",codeETString);
        // putExtra accepts these objects directly, so UpdateImgSM is Serializable or Parcelable.
        // The next screen receives the server records, not the local files.
        intent.putExtra("imgSM0",imgSM0);
        intent.putExtra("imgSM1",imgSM1);
        startActivity(intent);


    }

    private void imgSrc(int imgType, String filepath) {
        if (imgType == 0) {
            codeImg1.setVisibility(View.VISIBLE);
            codeicon1.setVisibility(View.GONE);
            ImageLoaderFactory.displayNoRoundedImage("file://" + filepath, codeImg1, 0);
        } else {
            codeImg2.setVisibility(View.VISIBLE);
            codeicon2.setVisibility(View.GONE);
            ImageLoaderFactory.displayNoRoundedImage("file://" + filepath, codeImg2, 0);
        }
    }

    private void updateFile(final String path) {
        // The list is built before the existence check. A missing file shows a toast and returns
        // before the loading dialog opens, so no dismiss is needed.
        File file = new File(path);
        final List<File> files = new ArrayList<>();
        files.add(file);
        if (!file.exists()) {
            UI.showIToast(ctx, "图片路径错误");
            return;
        }
        // The dialog opened here is closed only in onAfter, which runs after both the success and
        // the error path.
        loadDialog.show();
        HttpUtils.UpdateFileForOkGo(ctx, ctx, AppContext.UPDATEIMG, null, "CUST", files, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // Only result_code "0" counts as success. Any other code shows the server's
                    // result_msg, and the slot keeps its previous record.
                    if ("0".equals(code)) {
                        ArrayList<UpdateImgSM> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgSM.class);
                        // Only the first element of result_data is used. An empty array counts as
                        // a failed upload and leaves imgSM0 and imgSM1 unchanged.
                        if (updateImgSMS.size() == 0) {
                            UI.showIToast(ctx, "上传失败");
                        } else {
                            if (imgType == 0) {
                                imgSM0 = updateImgSMS.get(0);
                            } else {
                                imgSM1 = updateImgSMS.get(0);
                            }
                            // The preview is updated only after the record is stored, so a shown
                            // image always has a matching record for submit.
                            imgSrc(imgType, path);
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
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with request 100, or 1005 with request 101, leads to an upload;
        // every other pair is ignored. In both cases a null intent or an empty extra_result_items
        // list does nothing, and only the first selected image's path is uploaded.
        if (resultCode == 1004) {
            if (null != data && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (null != images && images.size() > 0) {
                    updateFile(images.get(0).path);
                }
            }
        } else if (resultCode == 1005) {
            if (null != data && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");// 这个是选择的集合
                if (null != images && images.size() > 0) {
                    updateFile(images.get(0).path);
                }
            }
        }
    }
}
