/*
 * Lets the user choose or photograph a head image, crop it, and then submit the whole pending
 * profile held in AppContext.tempUser to the server. Tapping the image area opens the UploadPhoto
 * popup. Album (100) and camera (101) results are forwarded to a crop intent (102), and the
 * cropped bitmap is written back into tempUser by userPick. The title bar's right action stores
 * the note and calls createPush. createPush joins up to three photos into one byte array,
 * describes them in a JSON header and sends both as a type 3002 request. onResponseSuccess turns
 * the reply into Message codes, and handler shows the outcome.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.utils.UploadPhoto;
import com.garrotor.api.YD8API;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Relies on fields inherited from BaseActivity (titleBar, loadDialog, isContinue, isChaoshi,
 * tempPackId) and on publicRequest to send the packet and receive the reply.
 */
public class AddUserHeadPhotoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout toHeadImgLayout;
    private ImageView headIV;
    /**
     * Set when an album or camera image comes back, before cropping, and copied into tempUser only
     * once the crop returns a bitmap; its extension later decides the "T" type sent for the head
     * image.
     */
    private String newFilePath;// 图片文件路径
    private Bitmap headBtm;
    /**
     * A new UploadPhoto is built on every tap, so no popup state carries over between taps.
     */
    private UploadPhoto uploadUtil;
    private EditText userNoteET;
    private FileUtils fileUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_addphoto);
        init();
        initTitleBar();
    }

    private void init() {
        toHeadImgLayout = (LinearLayout) findViewById(R.id.toHeadImgLayout);
        headIV = (ImageView) findViewById(R.id.headIV);
        userNoteET = (EditText) findViewById(R.id.userNoteET);
        toHeadImgLayout.setOnClickListener(this);
        // Kept for createPush, which asks it for each photo's file type from its path.
        fileUtils = new FileUtils(this);

        //设置头像
        if (AppContext.tempUser.getHeadImg() != null) {
            // Shows a head image already held in tempUser, so returning to this screen keeps the
            // earlier choice; decodeByteArray gives null if the bytes are not a decodable image.
            headBtm = BitmapFactory.decodeByteArray(AppContext.tempUser.getHeadImg(), 0, AppContext.tempUser.getHeadImg().length);
            Drawable drawable = new BitmapDrawable(headBtm);
            headIV.setBackgroundDrawable(drawable);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("完善资料");
        titleBar.setLeftText("返回");
        titleBar.setRightText("完成");
        titleBar.setIMBoxVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                // The note must be in tempUser before createPush runs, because createPush reads
                // every profile field from tempUser, not from the views.
                String userNote = userNoteET.getText().toString().trim();
                AppContext.tempUser.setNote(userNote);
                createPush();
            }

            @Override
            public void left() {
                AddUserHeadPhotoActivity.this.finish();
            }

            @Override
            public void center(boolean isCity) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip the switch, so the old image and path stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:// 从相册选择图片返回
                    Uri uri = data.getData();
                    if (uri != null) {
                        // 得到的图片路径
                        newFilePath = PhotoUtils.getFilePath(uri, this);
                        // Album images are cropped to 200x200; camera images below use 250x250.
                        Intent albumIntent = PhotoUtils.createPhotoPick(
                                uri, 200, 200);
                        startActivityForResult(albumIntent,
                                102);
                        break;
                    }
                    break;
                case 101:// 拍照返回
                    // The camera launcher leaves the photo path in the static YD8API.PaizhaoPath;
                    // it is cleared right after reading so a later camera result cannot reuse a
                    // stale path.
                    newFilePath = YD8API.PaizhaoPath;
                    YD8API.PaizhaoPath = null;
                    File file = new File(newFilePath);
                    Intent cameraIntent = PhotoUtils.createPhotoPick(
                            Uri.fromFile(file), 250, 250);
                    startActivityForResult(cameraIntent,
                            102);
                    break;
                case 102:// 修改图片返回
                    if (data != null) {
                        System.out.println("------EDIT_PHOTO-----");
                        Bundle extras = data.getExtras();
                        // The crop activity returns the cropped image as a Parcelable under the
                        // "data" extra.
                        Bitmap bitmap = extras.getParcelable("data");
                        if (bitmap != null) {
                            userPick(bitmap);// 显示用户头像
                        }
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 显示用户头像
    private void userPick(Bitmap photo) {
        if (photo != null) {
            // Path and bytes are stored together so the type and size sent by createPush describe
            // the same image.
            AppContext.tempUser.setHeadImgFilePath(newFilePath);
            AppContext.tempUser.setHeadImg(PhotoUtils.bitmapToByte(photo));
            headIV.setBackgroundDrawable(new BitmapDrawable(photo));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toHeadImgLayout://头像上传
                uploadUtil = new UploadPhoto(AddUserHeadPhotoActivity.this);
                uploadUtil.showPopup();
                break;
            default:
                break;
        }
    }

    private void createPush() {
        // Without a connection only a dialog is shown and no request is built.
        if (!NetWorkUtils.isConnected(this)) {
            UI.showPointDialog(this, "无网络连接");
            return;
        }
        String sPhoto5 = null;
        byte[] bPhoto5 = null;
        //各种照片信息
        int bIDCard_Len = 0, bAlibityByte_Len = 0, bHeadImgByte_Len = 0;
        byte[] bIDCard, bAlibityByte, bHeadImgByte;

        if (AppContext.tempUser.getIdCard() == null) {
            bIDCard_Len = 0;
        } else {
            bIDCard_Len = AppContext.tempUser.getIdCard().length;
        }

        if (AppContext.tempUser.getAlibityPhoto() == null) {
            bAlibityByte_Len = 0;
        } else {
            bAlibityByte_Len = AppContext.tempUser.getAlibityPhoto().length;
        }

        if (AppContext.tempUser.getHeadImg() == null) {
            bHeadImgByte_Len = 0;
        } else {
            bHeadImgByte_Len = AppContext.tempUser.getHeadImg().length;
        }

        if (AppContext.tempUser.getIdCard() == null) {
            bIDCard = new byte[0];
        } else {
            bIDCard = AppContext.tempUser.getIdCard();
        }

        if (AppContext.tempUser.getAlibityPhoto() == null) {
            bAlibityByte = new byte[0];
        } else {
            bAlibityByte = AppContext.tempUser.getAlibityPhoto();
        }

        if (AppContext.tempUser.getHeadImg() == null) {
            bHeadImgByte = new byte[0];
        } else {
            bHeadImgByte = AppContext.tempUser.getHeadImg();
        }
        // 3张照片依次拼接
        bPhoto5 = new byte[bIDCard_Len + bAlibityByte_Len + bHeadImgByte_Len];
        System.arraycopy(bIDCard, 0, bPhoto5, 0, bIDCard_Len);
        System.arraycopy(bAlibityByte, 0, bPhoto5, bIDCard_Len, bAlibityByte_Len);
        System.arraycopy(bHeadImgByte, 0, bPhoto5, bIDCard_Len + bAlibityByte_Len, bHeadImgByte_Len);

        String idCardFilePath=AppContext.tempUser.getIdCardFilePath();
        String alibityPhotoFilePath=AppContext.tempUser.getAlibityPhotoFilePath();
        String headImgFilePath = AppContext.tempUser.getHeadImgFilePath();

        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> pMap = new HashMap<String, Object>();
        pMap.put("tel", AppContext.tempUser.getTelphone());
        pMap.put("nickname", AppContext.tempUser.getNickName());
        pMap.put("realName", AppContext.tempUser.getRealName());
        pMap.put("birthday", AppContext.tempUser.getBirthday());
        pMap.put("playdate", AppContext.tempUser.getPlayTime());
        pMap.put("shoufei", AppContext.tempUser.getShoufei());
        pMap.put("level", AppContext.tempUser.getAlibityLevel());
        pMap.put("gender", AppContext.tempUser.getSex());
        pMap.put("note", AppContext.tempUser.getNote());
        map.put("P", pMap);

        // 文件列表
        List<Map<String, Object>> iList = new ArrayList<Map<String, Object>>();
        // An entry is added only when the photo has a path, while its "S" comes from the byte
        // length; entries keep the same ID, AC, HD order as the packed bytes, so summing earlier
        // "S" values gives each photo's offset.
        if (!TextUtils.isEmpty(idCardFilePath)) {
            Map<String, Object> idCardMap = new HashMap<String, Object>();
            idCardMap.put("S", bIDCard_Len);
            idCardMap.put("N", "ID");
            idCardMap.put("T", fileUtils.getFileType(idCardFilePath));
            iList.add(idCardMap);
        }

        if (!TextUtils.isEmpty(alibityPhotoFilePath)) {
            Map<String, Object> alibityMap = new HashMap<String, Object>();
            alibityMap.put("S", bAlibityByte_Len);
            alibityMap.put("N", "AC");
            alibityMap.put("T", fileUtils.getFileType(alibityPhotoFilePath));
            iList.add(alibityMap);
        }
        if (!TextUtils.isEmpty(headImgFilePath)) {
            Map<String, Object> headImgMap = new HashMap<String, Object>();
            headImgMap.put("S", bHeadImgByte_Len);
            headImgMap.put("N", "HD");
            headImgMap.put("T", fileUtils.getFileType(headImgFilePath));
            iList.add(headImgMap);
        }
        map.put("IF", iList);
        // The header has "P" for profile fields and "IF" for the file list; it travels as the
        // string part and bPhoto5 as the binary part of the request.
        sPhoto5 = JSON.toJSONString(map);

        // Type "3002" must match the type checked in onResponseSuccess and the codes used by
        // handler.
        publicRequest(AddUserHeadPhotoActivity.this, "0", "3002", sPhoto5, "", null, bPhoto5, "5", handler);
    }

	/*
	 * Handler---------------------
	 */

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is closed first for every message, whatever the outcome.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
                case 3002:
                    UI.showIToast(AddUserHeadPhotoActivity.this, "更新资料成功");
                    // AppContext.isUpdate is raised before finishing so other screens can notice
                    // the profile changed.
                    AppContext.isUpdate=true;
                    finish();
                    break;
                case -3002:
                    String errorMsg = (String) msg.obj;
                    UI.showPointDialog(AddUserHeadPhotoActivity.this, errorMsg);
                    break;
                case -1:// 网络连接错误
                    UI.showPointDialog(AddUserHeadPhotoActivity.this, "与服务器断开连接");
                    break;
                case -200:
                    UI.showIToast(AddUserHeadPhotoActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:
                    UI.showIToast(AddUserHeadPhotoActivity.this, "网络断开，请检查网络设置");
                    break;
                case -202:
                    UI.showIToast(AddUserHeadPhotoActivity.this, "网络超时");
                    break;
            }
        }
    };

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        // isContinue is cleared on any reply, before the checks below decide whether it belongs to
        // this request.
        isContinue = false;
        try {
            // Replies that arrive while isChaoshi is true are dropped without a message.
            if (!isChaoshi) {
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                if (_packet != null) {
                    // Only a 3002 reply whose session id equals tempPackId, the id of the request
                    // sent, is handled; any other packet is ignored.
                    if (_packet.getType().equals("3002") && _packet.getSessionId().equals(tempPackId)) {
                        // Parsing and printing the number turns a padded code such as "00" into
                        // "0"; a non-numeric code throws and is caught below, so no message is
                        // posted.
                        String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                        System.out.println("------_packet.answerCode------" + answerCode);
                        if (answerCode.equals("0")) {
                            JSONObject jsonObject = _packet.getRjsonObject();
                            // An updateResult of "0" means the update was stored; any other value
                            // sends the server's errormsg text to the dialog.
                            if (jsonObject.getString("updateResult").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 3002;
                                handler.sendMessage(msg);
                            } else {
                                String errormsg = jsonObject.getString("errormsg");
                                Message msg = Message.obtain();
                                msg.what = -3002;
                                msg.obj = errormsg;
                                handler.sendMessage(msg);
                            }
                        } else {
                            // A non-zero answer code gets a fixed failure text instead of a server
                            // message.
                            Message msg = Message.obtain();
                            msg.what = -3002;
                            msg.obj = "更新资料失败";
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFail(String message) {
        super.onResponseFail(message);
        // Only isContinue is cleared here; no message reaches handler from this path.
        isContinue = false;
    }
}
