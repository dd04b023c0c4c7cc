/*
 * Shows a venue's camera service page for one field: it loads the field's cameras and price
 * templates from the server and takes the user from a purchase dialog to an order and the payment
 * screen. onCreate reads type, fieldid and stadiumId from the intent. init binds the views and
 * starts the device and price request, whose response replaces the two lists that onClick later
 * checks. A dialog choice goes to isZhiBoNow, which calls inertOrder only when liveCount is "0";
 * inertOrder creates the order and opens SmartPayActivity. Each request sends a JSON payload, its
 * signature and the method name, with loadDialog shown while it runs.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.DialogItemListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.FildePriceSM;
import com.ixtaro.tennis.sm.FildeVideoSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.listener.OperateDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

@Deprecated
public class SmartGroundInfoActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Holds this activity so the anonymous callbacks below can pass it as the context for toasts,
     * dialogs, intents and requests. It is set in onCreate before init starts any request.
     */
    private SmartGroundInfoActivity ctx;
    /**
     * onCreate replaces this initializer with the intent extra, which is null when the extra is
     * absent. init compares with the literal first, so null acts like any value other than "lubo"
     * and leaves the six labels as the layout sets them.
     */
    private String type = "zhibo";
    private TextView tv_str1,tv_str2,tv_str3,tv_str4,tv_str5,tv_str6;
    private String fieldid;
    private String stadiumId;
    /**
     * Cameras of the field. The list is empty until getVideoDeviced succeeds and is indexed by the
     * camera position that the purchase dialog reports.
     */
    private ArrayList<FildeVideoSM> deviceids;
    /**
     * Price templates from the same response. onClick requires exactly six entries, and the
     * dialog's time index picks one of them.
     */
    private ArrayList<FildePriceSM> fildePrices;
    private ImageView item_img1,item_img2,item_img3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartgroundinfo);
        type = getIntent().getStringExtra("type");
        fieldid = getIntent().getStringExtra("fieldid");
        stadiumId = getIntent().getStringExtra("stadiumId");
        ctx = this;
        // Configures YD8API.mWX with this activity and registers it, both with argument 0, before
        // the title bar and views are set up.
        YD8API.mWX.setApi(this,0);
        YD8API.mWX.regToWX(0);
        initTitleBar();
        init();
    }
    
    private void init(){
        findViewById(R.id.buyTV).setOnClickListener(this);
        tv_str1 = (TextView) findViewById(R.id.tv_str1);
        tv_str2 = (TextView) findViewById(R.id.tv_str2);
        tv_str3 = (TextView) findViewById(R.id.tv_str3);
        tv_str4 = (TextView) findViewById(R.id.tv_str4);
        tv_str5 = (TextView) findViewById(R.id.tv_str5);
        tv_str6 = (TextView) findViewById(R.id.tv_str6);
        item_img1 = (ImageView) findViewById(R.id.item_img1);
        item_img2 = (ImageView) findViewById(R.id.item_img2);
        item_img3 = (ImageView) findViewById(R.id.item_img3);
        // Only the "lubo" type switches the six labels to the lboinfo strings.
        if("lubo".equals(type)){
            tv_str1.setText(getString(R.string.lboinfo_str1));
            tv_str2.setText(getString(R.string.lboinfo_str2));
            tv_str3.setText(getString(R.string.lboinfo_str3));
            tv_str4.setText(getString(R.string.lboinfo_str4));
            tv_str5.setText(getString(R.string.lboinfo_str5));
            tv_str6.setText(getString(R.string.lboinfo_str6));
        }
        // The lists start empty so that onClick's size checks work if the user taps before the
        // response arrives or if the request fails.
        deviceids = new ArrayList<FildeVideoSM>();
        fildePrices= new ArrayList<FildePriceSM>();
        // Fetches devices and prices asynchronously. The lists are replaced only when the server
        // answers with result_code "0".
        getVideoDeviced();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buyTV:
                // Guards the dialog. No cameras shows one toast, and a price list of any size
                // other than six shows a template-error toast, so the dialog only ever receives
                // six price entries.
                if(deviceids.size()==0){
                  UI.showIToast(ctx, "该片次没有摄像头");
                }else if(fildePrices.size()!=6){
                    UI.showIToast(ctx, "价格模版异常");
                }else{
                    UI.showSmartDialog(this, type, deviceids,fildePrices, new DialogItemListener() {
                        @Override
                        public void onItemClick(View v) {
                            SmartGroundInfoActivity.this.onClick(v);
                        }
                        @Override
                        public void onItemBackClick(int video_indexP, int time_itemP, int pay_itemP) {
                            isZhiBoNow(video_indexP, time_itemP,pay_itemP);
                        }
                    });
                }
                break;
        }
    }
    
    /**
     * Starts a live session on the chosen camera. The payload carries the device id, the fixed id
     * "1010", the user's login name, the field and stadium ids, the duration in seconds and
     * savefile "1". On success, a dialog can open VideoActivity for this stadium and field.
     */
    private void startVideo(final int video_indexP,final int times,final int pay_itemP){
        JSONObject dataObject = new JSONObject();
        dataObject.put("deviceid", deviceids.get(video_indexP).id);
        dataObject.put("id", "1010");
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("fieldid", fieldid);
        dataObject.put("stadiumid", stadiumId);
        // The duration comes from the selected template: a 30-minute template sends "1800".
        dataObject.put("times", ""+fildePrices.get(times).minutes*60);//开启直播时长,秒计算
        dataObject.put("savefile", "1");//是否自动生成录像文件
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        // datas and sign each serialize the same unchanged object, so the signature matches the
        // exact payload string together with the method name.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10001"));
        params.put("method", "VU10001");
        // Shown before the request and dismissed in onAfter, the callback that closes each request
        // in this class.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx,ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(s);
                    String code = object.optString("result_code");
                    // A missing result_data makes dataobject null, so the following call also ends
                    // in the catch and its generic failure toast.
                    if ("0".equals(code)) {
                        org.json.JSONObject dataobject = object.optJSONObject("result_data");
                        // fails into the catch block when no stream address is returned
                        dataobject.getString("m3u8");

                        String contentformat = "恭喜您成功购买了%1$s摄像头%2$d(%3$s)的直播服务\n\n该直播将于1分钟后开始，请做好准备。";
                        // The camera number shown is one-based, so index 0 reads as camera 1. The
                        // duration text is the template's minutes followed by a minutes suffix.
                        String content = String.format(Locale.CHINA, contentformat,"场馆",video_indexP+1,fildePrices.get(times).minutes+"分钟");
                        UI.showOperateGreenDialog(ctx, "支付成功", content, "继续购买", "立即观看", new OperateDialogListener() {
                            @Override
                            public void operate() {
                                // Opens the player for this stadium and field. The chosen camera
                                // index is not passed.
                                Intent intent = new Intent(ctx, VideoActivity.class);
                                intent.putExtra("groundId", stadiumId);
                                intent.putExtra("fieldid", fieldid);
                                startActivity(intent);
                            }
                            @Override
                            public void cancel() {
                            }
                        });
                    } else {
                        String ss = object.optString("result_msg");
                        UI.showIToast(ctx, ss);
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
    
    /**
     * Loads the field's cameras and price templates with a GET request for VR10009, asking for
     * deviceType "1".
     */
    private void getVideoDeviced(){
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("fieldid", fieldid);
        dataObject.put("stadiumid",stadiumId);
        dataObject.put("deviceType","1");
        
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VR10009"));
        params.put("method", "VR10009");
        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx,ctx, AppContext.BASEURL, params, new StringCallback() {
            
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(s);
                    String code = object.optString("result_code");
                    if ("0".equals(code)) {
                        // The server lists replace the empty ones from init. If parsing the prices
                        // throws, the devices already parsed stay in place and the prices keep
                        // their previous value.
                        deviceids = JSONUtil.parseArray(object.getJSONObject("result_data").getString("devices"), FildeVideoSM.class);
                        fildePrices = JSONUtil.parseArray(object.getJSONObject("result_data").getString("prices"), FildePriceSM.class);
                        // Shows up to three camera thumbnails. One or two cameras hide the unused
                        // image views, more than three still shows only the first three, and zero
                        // cameras loads nothing and hides nothing.
                        if(deviceids.size() == 1){
                            ImageLoaderFactory.displayImage(ctx, deviceids.get(0).imageurl, item_img1);
                            item_img2.setVisibility(View.INVISIBLE);
                            item_img3.setVisibility(View.INVISIBLE);
                        }else if(deviceids.size() == 2){
                            ImageLoaderFactory.displayImage(ctx, deviceids.get(0).imageurl, item_img1);
                            ImageLoaderFactory.displayImage(ctx, deviceids.get(1).imageurl, item_img2);
                            item_img3.setVisibility(View.INVISIBLE);
                        }else if(deviceids.size() > 2){
                            ImageLoaderFactory.displayImage(ctx, deviceids.get(0).imageurl, item_img1);
                            ImageLoaderFactory.displayImage(ctx, deviceids.get(1).imageurl, item_img2);
                            ImageLoaderFactory.displayImage(ctx, deviceids.get(2).imageurl, item_img3);
                        }
                    } else {
                        String ss = object.optString("result_msg");
                        UI.showIToast(ctx, ss);
                    }
                } catch (Exception e) {
                    // A failure leaves whatever lists were set before, so a later tap reports the
                    // problem through onClick's size checks.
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
    
    /**
     * Books a recording on the chosen camera. It works like startVideo but sends id "1020" and a
     * current-millis timestamp, with no savefile flag. On success, the dialog's operate action
     * closes this screen.
     */
    private void startLuBoVideo(final int video_indexP,final int times,final int pay_itemP){
        JSONObject dataObject = new JSONObject();
        dataObject.put("deviceid", deviceids.get(video_indexP).id);
        dataObject.put("id", "1020");
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("fieldid", fieldid);
        dataObject.put("stadiumid", stadiumId);
        dataObject.put("timestamp", System.currentTimeMillis()+"");
        dataObject.put("times", ""+fildePrices.get(times).minutes*60);//时长,秒计算
        
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10002"));
        params.put("method", "VU10002");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx,ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String resultCode = result.getString("result_code");
                    if ("0".equals(resultCode)) {

                        String contentformat = "恭喜您成功购买了%1$s摄像头%2$d(%3$s)的录播服务\n\n该服务将于1分钟后开始录制，请做好准备。您的录像视频可在「我的视频」中查看。";
                        String content = String.format(Locale.CHINA, contentformat,"场馆",video_indexP,fildePrices.get(times).minutes+"分钟");
                        UI.showOperateGreenDialog(ctx, "支付成功", content, "继续购买", "选择其他服务", new OperateDialogListener() {
                            @Override
                            public void operate() {
                                finish();
                            }
                            @Override
                            public void cancel() {
                            }
                        });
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
    
    /**
     * Creates the order for the chosen camera and price template and hands the order details to
     * SmartPayActivity. The request carries only the template id, not the duration.
     */
    private void inertOrder(final int video_indexP,final int times,final int pay_itemP){
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("deviceId", deviceids.get(video_indexP).id);
        dataObject.put("fieldid", fieldid);
        dataObject.put("templateId", fildePrices.get(times).templateId);
        
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10010"));
        params.put("method", "VU10010");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx,ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String resultCode = result.getString("result_code");
                    if ("0".equals(resultCode)) {
                        // result_data is read back as a string and parsed again, so it is accepted
                        // whether the server nests it as an object or as an encoded JSON string.
                        JSONObject jsonObject2 = JSON.parseObject(result.getString("result_data"));
                        String orderId = jsonObject2.getString("orderId");
                        String orderUID = jsonObject2.getString("orderUID");
                        String remark = jsonObject2.getString("remark");
                        JSONArray data = jsonObject2.getJSONArray("color");
                        ArrayList<String> color = new ArrayList<String>();
                        int i = 0;
                        // A missing color array yields an empty list instead of an exception.
                        int size = (data == null ? 0 : data.size());
                        for (; i < size; i++) {
                             String str = data.getString(i);
                             color.add(str);
                        }
                        String totalPrice = jsonObject2.getString("orderFee");
                        String balance = jsonObject2.getString("totalamount");
                        Intent intent = new Intent(ctx, SmartPayActivity.class);
                        intent.putExtra("priceSum",totalPrice);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("orderUID", orderUID);
                        intent.putExtra("remark", remark);
                        intent.putExtra("type", type);
                        intent.putStringArrayListExtra("color", color);
                        intent.putExtra("balance", balance);
                        intent.putExtra("fieldid", fieldid);
                        intent.putExtra("stadiumId", stadiumId);
                        // The camera number and minutes are passed as strings. The camera number
                        // is one-based, so index 2 becomes "3", and a 60-minute template becomes
                        // "60".
                        intent.putExtra("video_index", ""+(video_indexP+1));
                        intent.putExtra("times", ""+fildePrices.get(times).minutes+"");
                        intent.putExtra("deviceid",deviceids.get(video_indexP).id);
                        startActivity(intent);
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
    
    /**
     * Checks whether the chosen camera already has a live session. Only a liveCount of exactly "0"
     * goes on to inertOrder; any other value, including a missing one, shows a camera-busy toast.
     */
    private void isZhiBoNow(final int video_indexP,final int times,final int pay_itemP){
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("deciveid",deviceids.get(video_indexP).id );
        
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10014"));
        params.put("method", "VU10014");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx,ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String resultCode = result.getString("result_code");
                    if ("0".equals(resultCode)) {
                        JSONObject jsonObject2 = JSON.parseObject(result.getString("result_data"));
                        String liveCount = jsonObject2.getString("liveCount");
                        if("0".equals(liveCount)){
                            inertOrder(video_indexP, times, pay_itemP);
                        }else {
                            UI.showIToast(ctx, "该设备正在使用，请选择其他摄像头");
                        }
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
    
    /**
     * Sets a fixed title and back label and hides the IM box. Only the left button acts, closing
     * this screen; right and center do nothing.
     */
    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("场馆服务");
        titleBar.setLeftText("返回");
        titleBar.setIMBoxVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            
            @Override
            public void right() {
            }
            
            @Override
            public void left() {
                finish();
            }
            
            @Override
            public void center(boolean open) {
                
            }
        });
    }
}
