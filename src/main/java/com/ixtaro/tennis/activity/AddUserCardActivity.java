/*
 * Lets a coach attach an ID photo and an ability-certificate photo, in one of two modes read from
 * the "uploadType" intent extra. In "wanshan" mode, picked photos are stored in a TempUser, and
 * the button finishes once both are present. In "shangchuan" mode, request 3237 first loads any
 * photos the server already holds. Request 3236 then uploads the photos as one concatenated byte
 * buffer, described by a list of size, name and type entries. Network replies reach
 * onResponseSuccess, which stores the image bytes in getIFData and posts a code to mHandler;
 * mHandler updates the views. Tapping an image sets uploadType, which decides which slot the next
 * picked photo fills.
 */
package com.ixtaro.tennis.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.tm.TempUser;
import com.ixtaro.tennis.utils.UploadPhoto;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.parket.FileContent;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * @des 上传认证教练相关证件(身份证、能力证书)
 */
@Deprecated
public class AddUserCardActivity extends BaseActivity implements View.OnClickListener  {
    
    private String addPhotoType;
    private Button uploadBtn;
    private ImageView idcardUploadIV,abilityUploadIV;
    private TextView idcardPhotoTV,abilityPhotoTV;

    /**
     * Set by the image-view clicks before the picker opens, and read by userNewPick to route the
     * returned bitmap.
     */
    private int uploadType; // 0 身份证 1 能力证书
    private Bitmap idCardBtm,abilityBtm;
    private UploadPhoto upload;
    private TempUser tempUser;
    private String newFilePath;
    
    private String idType,acType;
    private int acByteDataLength;
    private byte[] acByteData,idByteData;
    private int idByteDataLength;
    /**
     * Raw image buffer from the last 3237 reply; the handler slices it by the sizes in the file
     * list.
     */
    private byte[] getIFData;
    /**
     * True when the button may send request 3236: after the server reports no photos, or after the
     * user picks a new one.
     */
    private boolean isNeedPush;
    
    /**
     * Receives the codes posted by onResponseSuccess and is also handed to publicRequest; the
     * loading dialog is dismissed before any code is handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
            case -3237:
                UI.showPointDialog(AddUserCardActivity.this, "获取失败，请稍后重试");
                break;
            case -3236:
                // The server's errormsg text from a failed 3236 reply is shown as is.
                UI.showPointDialog(AddUserCardActivity.this, (String)msg.obj);
                break;
                
            case 3237:
                @SuppressWarnings("unchecked")
                List<FileContent> ifList = (List<FileContent>) msg.obj;
                if(ifList == null){
                    return;
                }
                // With one entry, the whole file starts at offset 0 of getIFData, and its name
                // decides which slot it fills: "ID" goes to the ID card, and anything else goes to
                // the certificate.
                int ifListSize =  ifList.size();                    
                if (ifListSize > 0) {
                    // The server already has photos, so the button does nothing until the user
                    // picks a new one.
                    isNeedPush = false;
                    if(ifListSize == 1){
                        FileContent tempIF = ifList.get(0);
                        if (tempIF.getName().equals("ID")) {
                            idByteDataLength = tempIF.getSize();
                            idType = tempIF.getType();
                            idByteData = new byte[idByteDataLength];
                            System.arraycopy(getIFData, 0, idByteData, 0,
                                    idByteDataLength);
                            idCardBtm = BitmapFactory.decodeByteArray(idByteData, 0,
                                    idByteDataLength);
                            idcardUploadIV.setImageBitmap(idCardBtm);
                        } else {
                            acByteDataLength = tempIF.getSize();
                            acType = tempIF.getType();
                            acByteData = new byte[acByteDataLength];
                            System.arraycopy(getIFData, 0, acByteData, 0,
                                    acByteDataLength);
                            abilityBtm = BitmapFactory.decodeByteArray(acByteData, 0,
                                    acByteDataLength);
                            abilityUploadIV.setImageBitmap(abilityBtm);
                        }
                    } else if(ifListSize == 2){
                        // The list order only decides which entry's size and type go to which
                        // field; the buffer is always sliced with ID first and AC after.
                        FileContent tempIF = ifList.get(0);
                        if (tempIF.getName().equals("ID")) {
                            idByteDataLength = tempIF.getSize();
                            idType = tempIF.getType();
                            acByteDataLength = ifList.get(1).getSize();
                            acType = ifList.get(1).getType();
                        } else {
                            acByteDataLength = tempIF.getSize();
                            acType = tempIF.getType();
                            idByteDataLength = ifList.get(1).getSize();
                            idType = ifList.get(1).getType();
                        }
                        idByteData = new byte[idByteDataLength];
                        acByteData = new byte[acByteDataLength];
                        // Example: ID size 1200 and AC size 800 take bytes 0–1199 for the ID card
                        // and 1200–1999 for the certificate, matching the order uploadUserAuthInfo
                        // writes.
                        System.arraycopy(getIFData, 0, idByteData, 0, idByteDataLength);
                        System.arraycopy(getIFData, idByteDataLength, acByteData, 0, acByteDataLength);
                        idCardBtm = BitmapFactory.decodeByteArray(idByteData, 0, idByteDataLength);
                        abilityBtm = BitmapFactory.decodeByteArray(acByteData, 0, acByteDataLength);
                        idcardUploadIV.setImageBitmap(idCardBtm);
                        abilityUploadIV.setImageBitmap(abilityBtm);
                    }
                    
                } else {
                    // An empty list means nothing is on the server, so the button is allowed to
                    // upload.
                    isNeedPush = true;
                }
                break;
            case 3236:
                UI.showPointDialog(AddUserCardActivity.this, "上传成功，请等待审核");
                // Hidden after a successful upload so the same photos are not sent again from this
                // screen.
                uploadBtn.setVisibility(View.GONE);
                break;
            case -202:
                UI.showIToast(AddUserCardActivity.this, "请求超时");
                break;
            case -201:
                UI.showIToast(AddUserCardActivity.this, "网络断开，请检查网络设置");
                break;
            case -200:
                UI.showIToast(AddUserCardActivity.this, "无法发送请求到服务器，请稍后重试");
                break;
            case -1:
                UI.showPointDialog(AddUserCardActivity.this, "与服务器断开连接");
                break;
            default:
                break;
            }
        }
    };
    
    /*--------------- Init -------------------*/
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_idcard);
        tempUser = new TempUser();
        init();
        initTitleBar();
    }
    
    private void init() {
        idcardUploadIV = (ImageView) findViewById(R.id.idcardUploadIV);
        abilityUploadIV = (ImageView) findViewById(R.id.abilityUploadIV);
        idcardPhotoTV = (TextView) findViewById(R.id.idcardPhotoTV);
        abilityPhotoTV = (TextView) findViewById(R.id.abilityPhotoTV);
        uploadBtn = (Button) findViewById(R.id.NowPayBtn);
        uploadBtn.setText(R.string.course);
        
        idcardUploadIV.setOnClickListener(this);
        abilityUploadIV.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        
        // Any value other than "wanshan" or "shangchuan" loads nothing here and makes the upload
        // button do nothing.
        addPhotoType = getIntent().getStringExtra("uploadType");
        if(addPhotoType.equals("wanshan")){
            idcardPhotoTV.setText(R.string.upload_card);
            abilityPhotoTV.setText(R.string.upload_ability_card);
            // Earlier picks held by the TempUser are shown again, if it has any.
            if(tempUser.getIdCard() != null){
                Bitmap idcardBitmap = BitmapFactory.decodeByteArray(tempUser.getIdCard(), 0, tempUser.getIdCard().length);
                idcardUploadIV.setImageBitmap(idcardBitmap);
                
            }
            if(tempUser.getAlibityPhoto() != null){
                Bitmap abilityBitmap = BitmapFactory.decodeByteArray(tempUser.getAlibityPhoto(), 0, tempUser.getAlibityPhoto().length);
                abilityUploadIV.setImageBitmap(abilityBitmap);
            }
        } else if(addPhotoType.equals("shangchuan")){
            // Existing photos are fetched first; the reply decides isNeedPush.
            getUserAuthInfo();
        }
    }
    
    
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("教练认证");
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }
            
            @Override
            public void left() {
                // Clears the shared camera path that the 101 branch of onActivityResult reads.
                YD8API.PaizhaoPath = null;
                finish();
            }
            
            @Override
            public void center(boolean cityOpen) {
            }
        });
    }

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        isContinue = false;
        try{    
            // Replies are ignored when isChaoshi is set or the body is empty.
            if(!isChaoshi && !TextUtils.isEmpty(obj)){
                PacketContent packet = PacketsUtils.parsePacket(obj);
                if(packet != null){
                    if(packet.getType().equals("3237")){
                        // Only the reply whose session id equals tempPackId is handled, so replies
                        // to other requests are dropped.
                        if(tempPackId.equals(packet.getSessionId())){
                            int anwserCode = Integer.parseInt(packet.getAnswerCode());
                            System.out.println("---------anwserCode------" + anwserCode);
                            // A nonzero answer code posts nothing to the handler.
                            if (anwserCode == 0) {
                                if(packet.getRjsonObject().getString("result").equals("0")){
                                    // Stored before the message is sent, so the handler can read
                                    // the bytes when it handles code 3237.
                                    getIFData = packet.getImageData();
                                    List<FileContent> ifList = packet.getImageFileList();
                                    Message msg = Message.obtain(mHandler, 3237, ifList);
                                    msg.sendToTarget();
                                } else {
                                    Message msg = Message.obtain(mHandler, -3237);
                                    msg.sendToTarget();
                                }
                            }
                        }
                        
                    } else if(packet.getType().equals("3236")){
                        if(tempPackId.equals(packet.getSessionId())){
                            int anwserCode = Integer.parseInt(packet.getAnswerCode());
                            System.out.println("---------anwserCode------" + anwserCode);
                            if (anwserCode == 0) {
                                JSONObject rJsonObject = packet.getRjsonObject();
                                // A result other than "0" turns into code -3236 carrying the
                                // server's errormsg.
                                if(rJsonObject.getString("result").equals("0")){
                                    Message msg = Message.obtain(mHandler, 3236);
                                    msg.sendToTarget();
                                } else {
                                    String errormsg = rJsonObject.getString("errormsg");
                                    Message msg = Message.obtain(mHandler, -3236,errormsg);
                                    msg.sendToTarget();
                                }
                            }
                        }
                    }
                    
                }
                
                
            }
        }catch(Exception e){
            e.printStackTrace();
        }   
    }
    
    
    @Override
    public void onResponseFail(String message) {
        super.onResponseFail(message);
        isContinue = false;
    }



    /*------------------ UserNet Request ------------------*/
    
    private void getUserAuthInfo() {
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            // The request body has the form {"P":{"username":...}}, with the login name taken from
            // the application's user bean.
            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            
            // Sends request type 3237 with no image payload; the reply comes back through
            // onResponseSuccess.
            publicRequest(this,
                    "0",
                    "3237",
                    jsonString,
                    "",
                    null,
                    null,
                    "0",
                    mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    /**
     * Its caller onClick has already checked that idByteData is set; idByteDataLength and idType
     * come from userNewPick or from the 3237 reply.
     */
    public void uploadUserAuthInfo() {
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            
            byte[] imageData;
            ArrayList<Map<String, Object>> ifList = new ArrayList<Map<String, Object>>();
            // Without a certificate, only the ID entry and its bytes are sent.
            if(acByteData == null)
            {
                imageData = new byte[idByteDataLength];
                Map<String,Object> idMap = new HashMap<String, Object>();
                idMap.put("S", idByteDataLength);
                idMap.put("N", "ID");
                idMap.put("T", idType);
                ifList.add(idMap);
                System.arraycopy(idByteData, 0, imageData, 0, idByteDataLength);
            } else {
                // Example: ID 1200 bytes and AC 800 bytes give a 2000-byte buffer and IF
                // [{S:1200,N:ID},{S:800,N:AC}], the same layout the 3237 handler slices.
                imageData = new byte[idByteDataLength+acByteDataLength]; 
                Map<String,Object> idMap = new HashMap<String, Object>();
                idMap.put("S", idByteDataLength);
                idMap.put("N", "ID");
                idMap.put("T", idType);
                Map<String,Object> acMap = new HashMap<String, Object>();
                acMap.put("S",acByteDataLength);
                acMap.put("N", "AC");
                acMap.put("T", acType);
                ifList.add(idMap);
                ifList.add(acMap);
                System.arraycopy(idByteData, 0, imageData, 0, idByteDataLength);
                System.arraycopy(acByteData, 0, imageData, idByteDataLength, acByteDataLength);
            }
            
            // The body has the form {"IF":[...],"P":{"username":...}}, and the image bytes travel
            // separately in imageData.
            map.put("IF", ifList);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            
            publicRequest(this,
                    "0",
                    "3236",
                    jsonString,
                    "",
                    null,
                    imageData,
                    "5",
                    mHandler);
            
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }
    
    
    /*---- UserInput -----*/
    
 // 从拍照、从相册选出来的照片(系统)
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        switch (resultCode) {
        case Activity.RESULT_OK:
            switch (requestCode) {
            case 100: // 相册
                    Uri uri = data.getData();
                    if(uri != null){
                        // The gallery Uri is turned into a file path, which userNewPick also uses
                        // to get the file type.
                        newFilePath = PhotoUtils.getFilePath(uri, this);
                        userNewPick(PhotoUtils.resizeBitmap(newFilePath, 500, 300));
                    }
                break;
            case 101: // 拍照
                    // The camera branch reads the path kept in the static YD8API.PaizhaoPath and
                    // clears it right away.
                    newFilePath = YD8API.PaizhaoPath;
                    YD8API.PaizhaoPath = null;
                    userNewPick(PhotoUtils.resizeBitmap(newFilePath, 500, 300));
                break;
            case 102: // 编辑照片
                if(data != null){
                    System.out.println("------EDIT_PHOTO-----");
                    // The edited photo arrives as a bitmap in the "data" extra; newFilePath is not
                    // changed here, so the recorded path and type stay from the last gallery or
                    // camera pick.
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    if(bitmap != null)
                        userNewPick(bitmap);
                }
                break;
            case 103: // 裁剪照片
                if(data != null){
                    System.out.println("------CROP_PHOTO-----");
                }
            default:
                break;
            }
        }
    }
    
    /**
     * 显示新选中的证件照片
     * @param photo
     */
    private void userNewPick(Bitmap photo) {
        if(photo != null){
            if(uploadType == 0){
                Bitmap oldBtm = idCardBtm;
                idCardBtm = photo;
                // The upload bytes are re-encoded from the bitmap by PhotoUtils.bitmapToByte, so
                // their length comes from these bytes, not from the file.
                idByteData = PhotoUtils.bitmapToByte(photo);
                System.out.println("----------");
                // In "wanshan" mode, the photo and path are kept in the TempUser; in "shangchuan"
                // mode, the length and type are set for the next uploadUserAuthInfo.
                if(addPhotoType.equals("wanshan")){
                    tempUser.setIdCardFilePath(newFilePath);
                    tempUser.setIdCard(idByteData);
                } else if(addPhotoType.equals("shangchuan")){
                    idByteDataLength = idByteData.length;
                    idType = FileUtils.getFileType(newFilePath);
                }
                idcardUploadIV.setImageBitmap(photo);
                // The identity check keeps the bitmap that was just set on the view from being
                // recycled when the same object comes back.
                if(oldBtm != null && oldBtm != photo){
                    oldBtm.recycle();
                }
                idcardPhotoTV.setText("重新拍摄");
            }
            
            else if(uploadType == 1){
                Bitmap oldBtm = abilityBtm;
                abilityBtm = photo;
                // Same steps as the ID branch, but they fill the certificate fields.
                acByteData = PhotoUtils.bitmapToByte(photo);
                if(addPhotoType.equals("wanshan")){
                    tempUser.setAlibityPhotoFilePath(newFilePath);
                    tempUser.setAlibityPhoto(acByteData);
                }else if(addPhotoType.equals("shangchuan")){
                    acByteDataLength = acByteData.length;
                    acType = FileUtils.getFileType(newFilePath);
                }
                abilityUploadIV.setImageBitmap(photo);
                if(oldBtm != null && oldBtm != photo){
                    oldBtm.recycle();
                }
                abilityPhotoTV.setText("重新拍摄");
            }
        }
    }

    /*------------- Click -----------*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.idcardUploadIV:
            // Picking again allows an upload even when the server already had photos. The old
            // bitmap is recycled once a new photo replaces it.
            isNeedPush = true;
            uploadType = 0;
            // The picker popup helper is created on first use and reused.
            if (upload == null) {
                upload = new UploadPhoto(this);
            }
            upload.showPopup();
            break;
        case R.id.abilityUploadIV:
            isNeedPush = true;
            uploadType = 1;
            if (upload == null) {
                upload = new UploadPhoto(this);
            }
            upload.showPopup();
            break;
        case R.id.NowPayBtn:
            // "wanshan" needs both photos before it closes; "shangchuan" needs only the ID photo,
            // because the certificate is optional in uploadUserAuthInfo.
            if(addPhotoType.equals("wanshan")){
                if(tempUser.getIdCard() != null){
                    if(tempUser.getAlibityPhoto() != null){
                        finish();
                    } else{
                        UI.showPointDialog(this, "您未上传能力证书，无法成为认证教练,请上传或返回");
                    }
                } else{
                    UI.showPointDialog(this, "请提交身份证明图片");
                }
            } else if(addPhotoType.equals("shangchuan")){
                if(isNeedPush){
                    if(idByteData != null){
                        uploadUserAuthInfo();
                    } else{
                        UI.showPointDialog(this, "请提交身份证明图片");
                    }
                }
            }
            break;
        default:
            break;
        }
    }

}
