/*
 * Runs the payment step for a stadium video order whose details arrive as Intent extras, then
 * requests the paid live or recorded service. Balance payment first confirms the password (packet
 * 1088), then sends packet 8003; the zhifubao and weixin buttons send 8001 and 8002 to fetch
 * payment parameters. Socket replies reach onResponseSuccess, which posts result codes to
 * mHandler; mHandler chains the next step, such as yuePay after 1088 or zfbPay with payHandler
 * after 8001. The weixin result is checked in onRestart through AppContext.isWxPaySuccess. Each
 * successful path ends in startVideo or startLuBoVideo, chosen by whether type equals "lubo".
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SurePswListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.utils.ActivityManager;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.pay.PayResult;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.mina.core.session.IoSession;

@Deprecated
public class SmartPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same object as this; the anonymous listeners and callbacks below use it where this would
     * refer to the listener.
     */
    private SmartPayActivity ctx;
    private RelativeLayout orderDesLayout, yuePayLayout, zhifubaoPayLayout, weixinPayLayout;
    private TextView orderDesTV, payMoneyTV, zhibo, yueTV;
    /**
     * All are filled from Intent extras in init and stay null when an extra is absent. priceSum
     * and balance are decimal strings that are parsed again with Double.valueOf at each use, and
     * times holds minutes.
     */
    private String orderId, orderUID, priceSum, publicKey, balance, fieldid, stadiumId, times, deviceid, type, video_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_pay);
        ctx = this;
        initTitleBar();
        init();
        // The WX API is set up once per creation, before any click can reach the weixin path.
        YD8API.mWX.setApi(this, 0);
        YD8API.mWX.regToWX(0);
    }

    private void init() {
        orderDesTV = (TextView) findViewById(R.id.orderDesTV);
        payMoneyTV = (TextView) findViewById(R.id.payMoneyTV);
        zhibo = (TextView) findViewById(R.id.zhibo);
        yueTV = (TextView) findViewById(R.id.yueTV);
        orderDesLayout = (RelativeLayout) findViewById(R.id.orderDesLayout);
        yuePayLayout = (RelativeLayout) findViewById(R.id.yuePayLayout);
        zhifubaoPayLayout = (RelativeLayout) findViewById(R.id.zhifubaoPayLayout);
        weixinPayLayout = (RelativeLayout) findViewById(R.id.weixinPayLayout);

        orderDesLayout.setOnClickListener(this);
        yuePayLayout.setOnClickListener(this);
        zhifubaoPayLayout.setOnClickListener(this);
        weixinPayLayout.setOnClickListener(this);

        // Every extra is read once here; nothing later in the class re-reads the Intent.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderUID = intent.getStringExtra("orderUID");
        String remark = intent.getStringExtra("remark");
        ArrayList<String> color = intent.getStringArrayListExtra("color");
        priceSum = intent.getStringExtra("priceSum");
        balance = intent.getStringExtra("balance");
        fieldid = intent.getStringExtra("fieldid");
        stadiumId = intent.getStringExtra("stadiumId");
        times = intent.getStringExtra("times");
        deviceid = intent.getStringExtra("deviceid");
        video_index = intent.getStringExtra("video_index");
        type = intent.getStringExtra("type");

        // Each color entry has the form "start-end" with an inclusive end, so one is added to get
        // the exclusive span end. For example, "2-5" colors characters 2 through 5 with the green
        // line color.
        SpannableString msp = new SpannableString(remark);
        for (int i = 0, size = color == null ? 0 : color.size(); i < size; i++) {
            String[] data = color.get(i).split("-");
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_green_line)), Integer.valueOf(data[0]), Integer.valueOf(data[1]) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        orderDesTV.setText(msp);
        payMoneyTV.setText(getResources().getString(R.string.money, priceSum));
        yueTV.setText(getResources().getString(R.string.leave_money, balance));

        zhibo.setOnClickListener(this);
        // A zero price such as "0.00" parses to 0 and shows the zhibo button, labelled by type;
        // any other price hides it. A null or non-numeric priceSum throws here.
        if (Double.valueOf(priceSum) == 0) {
            zhibo.setVisibility(View.VISIBLE);
            if ("lubo".equals(type)) {
                zhibo.setText("立即录播");
            } else {
                zhibo.setText("立即直播");
            }
        } else {
            zhibo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        // Cleared for every reply, before the timeout check, so it is reset even when the reply is
        // ignored.
        isContinue = false;
        try {
            // 超时后不再处理响应
            if (!isChaoshi) {
                if (!TextUtils.isEmpty(obj)) {
                    PacketContent _packet = PacketsUtils.parsePacket(obj); // 解析obj数据
                    if (_packet != null) {
                        if (_packet.getType().equals("8003")) { // 余额支付
                            // Replies to other requests carry a different session id and are
                            // dropped without posting a message.
                            if (tempPackId.equals(_packet.getSessionId())) {
                                // Parsing and re-stringifying normalises the code, so "000"
                                // becomes "0"; a non-numeric code throws and falls to the catch
                                // below.
                                String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                                System.out.println("------_packet.answerCode------" + answerCode);
                                if (answerCode.equals("0")) {
                                    String isSuccess = _packet.getRjsonObject().getString("isSuccess");
                                    Message msg = Message.obtain(mHandler);
                                    // Only "0" counts as success; any other value, including a
                                    // missing one, leads to the failure case.
                                    if (isSuccess.equals("0")) {
                                        msg.what = 8003;
                                    } else {
                                        msg.what = -8003;
                                    }
                                    msg.sendToTarget();
                                } else {
                                    Message.obtain(mHandler, -8003).sendToTarget();
                                }
                            }
                        } else if (_packet.getType().equals("8001")) { // 支付宝支付
                            if (tempPackId.equals(_packet.getSessionId())) {
                                String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                                System.out.println("------_packet.answerCode------" + answerCode);
                                if (answerCode.equals("0")) {
                                    JSONObject rJsonObject = _packet.getRjsonObject();
                                    String isSuccess = rJsonObject.getString("isSuccess");
                                    Message msg = Message.obtain(mHandler);
                                    if (isSuccess.equals("0")) {
                                        msg.what = 8001;
                                        // The whole reply object travels with the message because
                                        // the 8001 case reads content and publicKey from it.
                                        msg.obj = rJsonObject;
                                    } else {
                                        msg.what = -8001;
                                    }
                                    msg.sendToTarget();
                                } else {
                                    Message.obtain(mHandler, -8001).sendToTarget();
                                }
                            }
                        } else if (_packet.getType().equals("8002")) { // 微信支付
                            if (tempPackId.equals(_packet.getSessionId())) {
                                String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                                System.out.println("------_packet.answerCode------" + answerCode);
                                if (answerCode.equals("0")) {
                                    JSONObject rJsonObject = _packet.getRjsonObject();
                                    String isSuccess = rJsonObject.getString("isSuccess");
                                    if (isSuccess.equals("0")) {
                                        // The same information is passed through the
                                        // three-argument obtain form, with rJsonObject as obj.
                                        Message msg = Message.obtain(mHandler, 8002, rJsonObject);
                                        msg.sendToTarget();
                                    } else {
                                        Message msg = Message.obtain(mHandler, -8002);
                                        msg.sendToTarget();
                                    }
                                } else {
                                    Message.obtain(mHandler, -8002).sendToTarget();
                                }
                            }
                        } else if (_packet.getType().equals("1088")) { // 确认密码
                            if (tempPackId.equals(_packet.getSessionId())) {
                                String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                                System.out.println("------_packet.answerCode------" + answerCode);
                                if (answerCode.equals("0")) {
                                    JSONObject rJsonObject = _packet.getRjsonObject();
                                    String isSuccess = rJsonObject.getString("isSuccess");
                                    Message msg = Message.obtain(mHandler);
                                    if (isSuccess.equals("0")) {
                                        msg.what = 1088;
                                    } else {
                                        // The server's errormsg becomes msg.obj and is shown by
                                        // the -1088 case. When the answer code itself is nonzero,
                                        // a fixed text is used instead.
                                        String errormsg = rJsonObject.getString("errormsg");
                                        msg.what = -1088;
                                        msg.obj = errormsg;
                                    }
                                    msg.sendToTarget();
                                } else {
                                    Message.obtain(mHandler, -1088, "密码验证失败，请稍后重试").sendToTarget();
                                }
                            }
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
        isContinue = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppContext.isWxPaySuccess) {
            AppContext.isWxPaySuccess = false;
            if ("lubo".equals(type)) {
                startLuBoVideo();
            } else {
                startVideo();
            }
        }
    }

    /**
     * The left action closes the screen; the right and center callbacks do nothing, and the right
     * side is hidden.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("支付选择");
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                SmartPayActivity.this.finish();
            }

            @Override
            public void center(boolean isOpenCity) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yuePayLayout:
                // For balance payment, with priceSum "30" and balance "25.5", 30 > 25.5 gives the
                // insufficient-balance dialog. With a balance of "40", the password dialog opens,
                // and a confirmed password goes to surePassWord.
                double needPay = Double.valueOf(priceSum);
                if (needPay == 0) {
                    UI.showIToast(ctx, "无需支付");
                } else {
                    double yue = Double.valueOf(balance);
                    if (needPay > yue) {
                        UI.showPointDialog(this, "支付失败，您的可用余额不足，请选择其他方式");
                    } else {
                        UI.showSurePswDialog(this, new SurePswListener() {
                            @Override
                            public void surePsw(String psw) {
                                surePassWord(psw);
                            }
                        });
                    }
                }
                break;
            case R.id.zhifubaoPayLayout:
                if (Double.valueOf(priceSum) == 0) {
                    UI.showIToast(ctx, "无需支付");
                } else {
                    alipayPay();
                }
                break;
            case R.id.weixinPayLayout:
                if (Double.valueOf(priceSum) == 0) {
                    UI.showIToast(ctx, "无需支付");
                } else {
                    // The client check runs before any request, so no 8002 packet is sent when the
                    // check fails.
                    if (YD8API.mWX.isWXAppExits()) {
                        ToWxPay();
                    } else {
                        UI.showPointDialog(this, "您未安装微信客户端");
                    }
                }
                break;
            case R.id.zhibo:
                // A free order starts the service at once. Otherwise a dialog lets the user start
                // it without paying here; its cancel button does nothing.
                if (Double.valueOf(priceSum) == 0 ) {
                    if ("lubo".equals(type)) {
                        startLuBoVideo();
                    } else {
                        startVideo();
                    }
                } else {
                    UI.showOperateGreenDialog(ctx, "温馨提示", "也可在我的订单-直播订单完成支付", "取消", "立即观看", new OperateDialogListener() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void operate() {
                            if ("lubo".equals(type)) {
                                startLuBoVideo();
                            } else {
                                startVideo();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives what 10000 with a Map<String, String> result, the handler given to zfbPay in the
     * 8001 case. Only resultStatus "9000" counts as success and starts the service; every other
     * status shows a failure toast.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        UI.showIToast(SmartPayActivity.this, "支付成功");
                        if ("lubo".equals(type)) {
                            startLuBoVideo();
                        } else {
                            startVideo();
                        }
                    } else {
                        UI.showIToast(SmartPayActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Dismisses the loading dialog for every message, so any reply ends the waiting state.
     * Negative codes show an error. 1088 continues to the balance charge, 8001 hands content to
     * zfbPay, and 8002 hands seven reply fields to wxPay in a fixed order. 8003 means the balance
     * charge succeeded and starts the service.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
                case -202:
                    UI.showIToast(SmartPayActivity.this, "请求超时");
                    break;
                case -200:
                    UI.showIToast(SmartPayActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -1:
                    UI.showPointDialog(SmartPayActivity.this, "与服务器断开连接");
                    break;
                case -201:
                    UI.showIToast(SmartPayActivity.this, "网络断开，请检查网络设置");
                    break;
                case -1088:
                    UI.showPointDialog(SmartPayActivity.this, (String) msg.obj);
                    break;
                case -8001:
                    UI.showPointDialog(SmartPayActivity.this, "获取支付宝支付信息失败，请稍后重试");
                    break;
                case -8002:
                    UI.showPointDialog(SmartPayActivity.this, "获取微信支付信息失败，请稍后重试");
                    break;
                case -8003:
                    UI.showPointDialog(SmartPayActivity.this, "支付失败，请稍后重试");
                    break;
                case 1088:
                    // Password confirmation alone charges nothing; the 8003 request is sent only
                    // after this step succeeds.
                    yuePay();
                    break;
                case 8001:
                    JSONObject zfbJsonObject = (JSONObject) msg.obj;
                    String content = zfbJsonObject.getString("content");
                    publicKey = zfbJsonObject.getString("publicKey");
                    // payHandler, not mHandler, receives the zhifubao outcome, so it arrives as
                    // what 10000 and never reaches the cases here.
                    zfbPay(SmartPayActivity.this, content, payHandler);
                    break;
                case 8002:
                    JSONObject wxJsonObject = (JSONObject) msg.obj;
                    String appId = wxJsonObject.getString("appId");
                    String partnerId = wxJsonObject.getString("partnerId");
                    String prepayId = wxJsonObject.getString("prepayId");
                    String nonceStr = wxJsonObject.getString("nonceStr");
                    String timeStamp = wxJsonObject.getString("timeStamp");
                    String packageValue = wxJsonObject.getString("packageValue");
                    String sign = wxJsonObject.getString("sign");
                    wxPay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);
                    break;
                case 8003:
                    UI.showIToast(SmartPayActivity.this, "支付成功");
                    if ("lubo".equals(type)) {
                        startLuBoVideo();
                    } else {
                        startVideo();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds {"P": {username, orderId, orderUID}} and sends it as packet 8003 with mHandler as the
     * reply target. The loading dialog is shown before sending and is dismissed by mHandler; with
     * no network, a dialog appears and nothing is sent.
     */
    private void yuePay() {
        boolean networkConnected = NetWorkUtils.isConnected(this);
        if (networkConnected) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> PMap = new HashMap<>();
            PMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            PMap.put("orderId", orderId);
            PMap.put("orderUID", orderUID);
            map.put("P", PMap);
            String jsonString = JSON.toJSONString(map);

            loadDialog.show();
            // Packet type "8003" must match the type checked in onResponseSuccess, or the reply is
            // never routed.
            publicRequest(this, "0", "8003", jsonString, "",
                    null, null, "0", mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    /**
     * Same body and flow as yuePay, but with packet type 8001. Its success reply carries the
     * zhifubao parameters to the 8001 case.
     */
    private void alipayPay() {
        boolean networkConnected = NetWorkUtils.isConnected(this);
        if (networkConnected) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> PMap = new HashMap<>();
            PMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            PMap.put("orderId", orderId);
            PMap.put("orderUID", orderUID);
            map.put("P", PMap);
            String jsonString = JSON.toJSONString(map);

            loadDialog.show();
            publicRequest(this, "0", "8001", jsonString, "",
                    null, null, "0", mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    /**
     * Same body as alipayPay, but with packet type 8002. Its reply carries the weixin parameters
     * that the 8002 case passes to wxPay.
     */
    private void ToWxPay() {
        boolean networkConnected = NetWorkUtils.isConnected(this);
        if (networkConnected) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> PMap = new HashMap<>();
            PMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            PMap.put("orderId", orderId);
            PMap.put("orderUID", orderUID);
            map.put("P", PMap);
            String jsonString = JSON.toJSONString(map);

            loadDialog.show();
            publicRequest(this, "0", "8002", jsonString, "",
                    null, null, "0", mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    /**
     * Sends username and the entered password as packet 1088. No order ids are included, because
     * this step only checks the password before yuePay.
     */
    private void surePassWord(String psw) {
        boolean networkConnected = NetWorkUtils.isConnected(this);
        if (networkConnected) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> PMap = new HashMap<>();
            PMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            PMap.put("password", psw);
            map.put("P", PMap);
            String jsonString = JSON.toJSONString(map);

            loadDialog.show();
            publicRequest(this, "0", "1088", jsonString, "",
                    null, null, "0", mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    /**
     * Requests the live service, VU10001 with id 1010, for the order's device, field and stadium.
     * times is minutes and is sent as seconds: "30" becomes "1800". The loading dialog is
     * dismissed in onAfter, whatever the outcome.
     */
    private void startVideo() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("deviceid", deviceid);
        dataObject.put("id", "1010");
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("fieldid", fieldid);
        dataObject.put("stadiumid", stadiumId);
        dataObject.put("times", CommonUtil.string2int(times) * 60 + "");
        dataObject.put("savefile", "1");

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // Both datas and sign are built from dataObject.toJSONString() of the same unchanged
        // object, with the method name passed to CommonUtil.sign.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10001"));
        params.put("method", "VU10001");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    org.json.JSONObject result = new org.json.JSONObject(s);
                    String code = result.optString("result_code");
                    if ("0".equals(code)) {
                        org.json.JSONObject data = result.optJSONObject("result_data");
                        // 缺少m3u8时抛出异常，按获取失败处理
                        data.getString("m3u8");
                        String title = "场馆";

                        String contentformat = "恭喜您成功购买了%1$s摄像头%2$s（%3$s分钟）的直播服务\n\n该直播将于1分钟后开始，请做好准备。";
                        // The format uses positional arguments: the fixed title, video_index, then
                        // times in minutes, so times "30" appears as 30 before the minutes unit.
                        String content = String.format(Locale.CHINA, contentformat, title, video_index, times);
                        // Cancel only closes this screen. Operate opens VideoActivity with
                        // stadiumId under the key "groundId" plus fieldid, then closes this
                        // screen.
                        UI.showOperateGreenDialog(ctx, "支付成功", content, "继续购买", "立即观看", new OperateDialogListener() {
                            @Override
                            public void cancel() {
                                finish();
                            }

                            @Override
                            public void operate() {
                                Intent zbIntent = new Intent(ctx, VideoActivity.class);
                                zbIntent.putExtra("groundId", stadiumId);
                                zbIntent.putExtra("fieldid", fieldid);
                                startActivity(zbIntent);
                                finish();
                            }
                        });
                    } else {
                        // On a nonzero code only the server's result_msg is shown; this path
                        // offers no retry dialog.
                        String ss = result.optString("result_msg");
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
     * Retry prompt shown after a failed recorded-service request. Cancel opens the dialer with a
     * fixed service number and the new-task flag. Operate repeats the service request, chosen by
     * type, so a user can retry any number of times.
     */
    private void reGetservice() {
        UI.showOperateGreenDialog(ctx, "提示", "场馆服务结果请求失败，是否重试?", "联系客服", "是", new OperateDialogListener() {
            @Override
            public void cancel() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void operate() {
                if ("lubo".equals(type)) {
                    startLuBoVideo();
                } else {
                    startVideo();
                }
            }
        });
    }

    /**
     * Requests the recorded service, VU10002 with id 1020. It differs from startVideo by sending a
     * millisecond timestamp and no savefile field; times is converted from minutes to seconds in
     * the same way.
     */
    private void startLuBoVideo() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("deviceid", deviceid);
        dataObject.put("id", "1020");
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("fieldid", fieldid);
        dataObject.put("stadiumid", stadiumId);
        dataObject.put("timestamp", System.currentTimeMillis() + "");
        dataObject.put("times", CommonUtil.string2int(times) * 60 + "");

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10002"));
        params.put("method", "VU10002");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Parsed with fastjson. A reply that is not a JSON object throws and is
                    // handled by the catch below.
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        String title = "场馆";
                        String contentformat = "恭喜您成功购买了%1$s摄像头%2$s（%3$s）的录播服务\n\n该服务将于1分钟后开始录制，请做好准备。您的录像视频可在「我的视频」中查看。";
                        // The minutes unit is appended to times before formatting, so times "45"
                        // appears as 45 followed by the unit.
                        String content = String.format(Locale.CHINA, contentformat, title, video_index, times + "分钟");
                        UI.showOperateGreenDialog(ctx, "支付成功", content, "继续购买", "选择其他服务", new OperateDialogListener() {
                            @Override
                            public void cancel() {
                                finish();
                            }

                            @Override
                            public void operate() {
                                finish();
                                // Closes this screen, then asks ActivityManager to close
                                // SmartGroundInfoActivity by its simple class name.
                                ActivityManager.getInstance().finsihActivity(SmartGroundInfoActivity.class.getSimpleName());
                            }
                        });
                    } else {
                        UI.showIToast(ctx, result.getString("result_msg"));
                        // After the server message, the retry dialog lets the user send the same
                        // request again.
                        reGetservice();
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
