/*
 * Shows one club-course order fetched from the server and lets the user pay for it, cancel it or
 * enlarge its QR code. onCreate wires the views, reads orderId and orderUID from the launching
 * intent and sends a "3222" detail request. Replies arrive in onResponseSuccess, which keeps only
 * packets whose session id equals tempPackId and forwards them as Messages to mHandler. The
 * handler dismisses loadDialog, then either parses the detail into mOrderDetail_clubSM and redraws
 * through updateUI, or opens PublicPayActivity once a "322f" payment request succeeds.
 * mOrderDetail_clubSM is the shared state: the cancel, pay and QR actions do nothing until a
 * detail reply has been parsed, and the detail is requested again on each onRestart.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.OrderDetail_ClubSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 俱乐部课程订单详情
 *
 */
public class OrderClubCourseDetailActivity extends
        BaseActivity implements View.OnClickListener {

    /**
     * Detail text views filled by updateUI; aOrderIdTV shows orderUID, not orderId.
     */
    private TextView aOrderNameTV, aOrderCreateNameTV,
            aOrderConsumeTimeTV, aOrderIdTV, aOrderCreateTimeTV,
            aOrderMoneyTV, aOrderStateTV, aOrderGetMoneyPersonTV,
            aOrderPayPersonTV, aOrderaddressTV;

    /**
     * Shown only when status is "0" and payflag is "0"; hidden for the other states updateUI
     * recognises.
     */
    private LinearLayout payLayout;
    private ImageView aOrderOkQRIV;
    private TextView aOrderOkCodeTV;
    /**
     * Holds the code text and QR image; shown for a paid order (status "0", payflag "2") or a
     * confirmed one (status "1"), hidden otherwise.
     */
    private LinearLayout aOrderOkCodeLayout;
    private Button NowPayBtn;

    /**
     * Parsed reply of the last accepted detail request, null until then; each caller checks for
     * null before reading it.
     */
    private OrderDetail_ClubSM mOrderDetail_clubSM;
    /**
     * Both come from the launching intent in init; orderId goes into both requests, while
     * toPayOrder takes orderUID from the loaded detail instead of this field.
     */
    private String orderId, orderUID;
    private String clubtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before getOrderDetail because the request reads the ids that init copies
        // from the intent; initTitleBar assigns titleBar, which updateUI later changes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_club_course_detail);
        initTitleBar();
        init();
        getOrderDetail();
    }

    private void init() {
        aOrderNameTV = (TextView) findViewById(R.id.aOrderNameTV);
        aOrderCreateNameTV = (TextView) findViewById(R.id.aOrderCreateNameTV);
        aOrderaddressTV = (TextView) findViewById(R.id.aOrderaddressTV);
        aOrderConsumeTimeTV = (TextView) findViewById(R.id.aOrderConsumeTimeTV);
        aOrderIdTV = (TextView) findViewById(R.id.aOrderIdTV);
        aOrderCreateTimeTV = (TextView) findViewById(R.id.aOrderCreateTimeTV);
        aOrderMoneyTV = (TextView) findViewById(R.id.aOrderMoneyTV);
        aOrderStateTV = (TextView) findViewById(R.id.aOrderStateTV);
        aOrderGetMoneyPersonTV = (TextView) findViewById(R.id.aOrderGetMoneyPersonTV);
        aOrderPayPersonTV = (TextView) findViewById(R.id.aOrderPayPersonTV);

        aOrderOkCodeTV = (TextView) findViewById(R.id.aOrderOkCodeTV);
        aOrderOkQRIV = (ImageView) findViewById(R.id.aOrderOkQRIV);
        aOrderOkCodeLayout = (LinearLayout) findViewById(R.id.aOrderOkCodeLayout);

        payLayout = (LinearLayout) findViewById(R.id.payLayout);
        NowPayBtn = (Button) findViewById(R.id.NowPayBtn);
        // Initial label only; updateUI replaces it with the pay-now text when the order is unpaid.
        NowPayBtn.setText(R.string.pay);

        aOrderOkQRIV.setOnClickListener(this);
        NowPayBtn.setOnClickListener(this);
        // An absent extra leaves the field null, and that null is put into the request map as is.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderUID = intent.getStringExtra("orderUID");

    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("活动订单");
        titleBar.setLeftText("返回");
        // Right button cancels the order; updateUI hides it for statuses "1" and "2".
        titleBar.setRightText("取消订单");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                if (mOrderDetail_clubSM != null) {
                    // Cancel is offered only for an unpaid order (payflag "0"); for any other
                    // payflag, or before the detail has loaded, the tap does nothing. The cancel
                    // screen gets orderType "5", the same value sent as "type" in both requests
                    // here.
                    if ("0".equals(mOrderDetail_clubSM.payflag)) {
                        Intent cancelOrderIntent = new Intent(
                                OrderClubCourseDetailActivity.this, ToCancelOrderActivity.class);
                        cancelOrderIntent.putExtra("orderId", mOrderDetail_clubSM.orderId);
                        cancelOrderIntent.putExtra("orderUID", mOrderDetail_clubSM.orderUID);
                        cancelOrderIntent.putExtra("orderType", "5");
                        startActivity(cancelOrderIntent);
                    }
                }
            }

            @Override
            public void left() {
                OrderClubCourseDetailActivity.this.finish();
            }

            @Override
            public void center(boolean unfold) {

            }

        });
    }

    private void updateUI() {
        if (mOrderDetail_clubSM != null) {
            aOrderNameTV.setText(mOrderDetail_clubSM.targetname);
            aOrderCreateNameTV.setText(mOrderDetail_clubSM.clubname);
            aOrderaddressTV.setText(mOrderDetail_clubSM.address);
            aOrderConsumeTimeTV.setText(mOrderDetail_clubSM.times);
            aOrderIdTV.setText(mOrderDetail_clubSM.orderUID);
            aOrderCreateTimeTV.setText(mOrderDetail_clubSM.createTime);
            // Appends the yuan sign to the raw amount, e.g. expense "120" is shown as "120元".
            aOrderMoneyTV.setText(String.format(Locale.CHINA, "%s元", mOrderDetail_clubSM.expense));
            // status and payflag together choose the state: status "0" with payflag "0" is unpaid
            // and shows the pay bar, with payflag "2" it is paid and shows the code and QR; "1" is
            // a confirmed consumption and "2" a revoked order, both hiding the pay bar and the
            // cancel button. Any other combination leaves those views as they were.
            if (mOrderDetail_clubSM.status.equals("0")) {// 等待确认状态
                if ("0".equals(mOrderDetail_clubSM.payflag)) {
                    payLayout.setVisibility(View.VISIBLE);
                    NowPayBtn.setText("马上付款");
                    aOrderStateTV.setText("未付款");
                    aOrderStateTV.setTextColor(getResources().getColor(
                            R.color.red));
                    aOrderOkCodeLayout.setVisibility(View.GONE);
                } else if ("2".equals(mOrderDetail_clubSM.payflag)) {
                    payLayout.setVisibility(View.GONE);
                    aOrderStateTV.setText("已付款");
                    aOrderStateTV
                            .setTextColor(getResources().getColor(R.color.gray));
                    aOrderOkCodeLayout.setVisibility(View.VISIBLE);
                    aOrderOkCodeTV.setText(mOrderDetail_clubSM.code);
                    // Loads the image from QRcode; tapping it opens the enlarged dialog through
                    // onClick.
                    ImageLoaderFactory.displayImage(OrderClubCourseDetailActivity.this,
                            mOrderDetail_clubSM.QRcode, aOrderOkQRIV);
                }
            } else if (mOrderDetail_clubSM.status.equals("1")) {
                titleBar.setRightVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                aOrderStateTV.setText("已确认消费");
                aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
                aOrderOkCodeLayout.setVisibility(View.VISIBLE);

                ImageLoaderFactory.displayImage(this, mOrderDetail_clubSM.QRcode, aOrderOkQRIV);
                aOrderOkCodeTV.setText(mOrderDetail_clubSM.code);

            } else if (mOrderDetail_clubSM.status.equals("2")) {
                titleBar.setRightVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                aOrderStateTV.setText("已撤销");
                aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
                aOrderOkCodeLayout.setVisibility(View.GONE);
            }
            // Filled for every status, including unrecognised ones.
            aOrderGetMoneyPersonTV.setText(mOrderDetail_clubSM.recipient);
            aOrderPayPersonTV.setText(mOrderDetail_clubSM.payer);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; onResponseSuccess posts to it with Message.obtain(mHandler) and
     * sendToTarget.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Done before the switch so every message, success or error, clears the loading
            // dialog.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
                // Codes -1 and -200 to -202 are not posted by onResponseSuccess; they map to
                // disconnect, send-failure, network-down and timeout texts.
                case -1:
                    UI.showPointDialog(OrderClubCourseDetailActivity.this, "与服务器断开连接");
                    break;

                case -202:
                    UI.showIToast(OrderClubCourseDetailActivity.this, "请求超时");
                    break;
                case -201:
                    UI.showIToast(OrderClubCourseDetailActivity.this, "网络断开，请检查网络设置");
                    break;
                case -200:
                    UI.showIToast(OrderClubCourseDetailActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -3222:
                    UI.showPointDialog(OrderClubCourseDetailActivity.this, "数据获取失败，请稍后重试");
                    break;
                case 3222:
                    // Only replies with type "5" and targettype "7" are parsed; anything else is
                    // dropped and the screen keeps its previous content. The object is serialised
                    // again so JSONUtil can map it onto OrderDetail_ClubSM.
                    JSONObject rJsonObject = (JSONObject) msg.obj;
                    String type = rJsonObject.getString("type");
                    if (type.equals("5")) {
                        String targettype = rJsonObject.getString("targettype");
                        if ("7".equals(targettype)) {
                            mOrderDetail_clubSM = JSONUtil.parseObject(
                                    rJsonObject.toJSONString(), OrderDetail_ClubSM.class);
                            updateUI();
                        }
                    }
                    break;
                case -12847:
                    UI.showPointDialog(OrderClubCourseDetailActivity.this, "数据获取失败，请稍后重试");
                    break;
                case 12847:
                    // Payment request succeeded: reply fields become extras for PublicPayActivity,
                    // which receives orderType "2".
                    rJsonObject = (JSONObject) msg.obj;
                    String orderId = rJsonObject.getString("orderId");
                    String orderUID = rJsonObject.getString("orderUID");
                    String remark = rJsonObject.getString("remark");
                    JSONArray colorArray = rJsonObject.getJSONArray("color");
                    ArrayList<String> color = new ArrayList<>();
                    int colorSize;
                    // A missing "color" array gives colorSize 0, so an empty list rather than null
                    // is passed; ["a","b"] becomes a two-element ArrayList.
                    if (colorArray == null) {
                        colorSize = 0;
                    } else {
                        colorSize = colorArray.size();
                    }
                    for (int i = 0; i < colorSize; i++) {
                        String str = colorArray.getString(i);
                        color.add(str);
                    }
                    String orderFee = rJsonObject.getString("orderFee");
                    String totalamount = rJsonObject.getString("totalamount");
                    Intent payIntent = new Intent(
                            OrderClubCourseDetailActivity.this,
                            PublicPayActivity.class);
                    payIntent.putExtra("orderId", orderId);
                    payIntent.putExtra("orderUID", orderUID);
                    payIntent.putExtra("orderType", "2");
                    payIntent.putExtra("remark", remark);
                    payIntent.putStringArrayListExtra("color", color);
                    payIntent.putExtra("orderFee", orderFee);
                    payIntent.putExtra("totalamount", totalamount);
                    startActivity(payIntent);

                    break;
                case -3224:
                    // An empty msg.obj falls back to the generic confirm-failure text; any other
                    // text from the server is shown as is.
                    if (msg != null && msg.obj.toString().isEmpty()) {
                        UI.showPointDialog(OrderClubCourseDetailActivity.this, "确认消费失败，请稍后重试");
                        break;
                    }
                    UI.showPointDialog(OrderClubCourseDetailActivity.this, msg.obj.toString());
                    break;
                case 3224:
                    UI.showIToast(OrderClubCourseDetailActivity.this, "订单已完成");
                    // Reloads the detail so updateUI shows the status after confirmation.
                    getOrderDetail();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        // Cleared for every response before any filtering, and also in onResponseFail.
        isContinue = false;
        try {
            // Replies are ignored once isChaoshi is set or when the body is empty; any exception
            // below, such as a non-numeric answer code, is caught at the end and only printed, so
            // mHandler gets no message.
            if (!isChaoshi && !TextUtils.isEmpty(obj)) {
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                if (_packet != null) {
                    if (_packet.getType().equals("3222")) {// 获取订单详情
                        // Session id must equal tempPackId; a reply to an older or different
                        // request is discarded.
                        if (tempPackId.equals(_packet.getSessionId())) {
                            // Parsing and printing again normalises the code, e.g. "000" becomes
                            // "0"; a non-zero code posts no message to mHandler.
                            String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                            System.out.println("------_packet.answerCode------" + answerCode);
                            if (answerCode.equals("0")) {
                                JSONObject rJsonObject = _packet.getRjsonObject();
                                String result = rJsonObject.getString("result");
                                Message msg = Message.obtain(mHandler);
                                // result "0" carries the JSON to the handler as 3222; any other
                                // value posts -3222 with no object.
                                if (result.equals("0")) {
                                    msg.what = 3222;
                                    msg.obj = rJsonObject;
                                } else {
                                    msg.what = -3222;
                                }
                                msg.sendToTarget();
                            }
                        }
                    } else if (_packet.getType().equals("322f")) {// 支付请求
                        if (tempPackId.equals(_packet.getSessionId())) {
                            String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                            System.out.println("------_packet.answerCode------" + answerCode);
                            if (answerCode.equals("0")) {
                                JSONObject rJsonObject = _packet.getRjsonObject();
                                String isSuccess = rJsonObject.getString("isSuccess");
                                Message msg = Message.obtain(mHandler);
                                // isSuccess "0" forwards the reply as 12847 for the pay screen;
                                // any other value posts -12847.
                                if (isSuccess.equals("0")) {
                                    msg.what = 12847;
                                    msg.obj = rJsonObject;
                                } else {
                                    msg.what = -12847;
                                }
                                msg.sendToTarget();
                            }
                        }
                    } else if (_packet.getType().equals("3224")) {// 确认消费
                        if (tempPackId.equals(_packet.getSessionId())) {
                            String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                            System.out.println("------_packet.answerCode------" + answerCode);
                            if (answerCode.equals("0")) {
                                JSONObject rJsonObject = _packet.getRjsonObject();
                                Message msg = Message.obtain(mHandler);
                                String isSuccess = rJsonObject.getString("isSuccess");
                                // isSuccess "0" posts 3224 so the handler reloads; any other value
                                // posts -3224 with the error text as obj.
                                if (isSuccess.equals("0")) {
                                    msg.what = 3224;
                                } else {
                                    String errormsg = rJsonObject.getString("errormsg");
                                    // A missing errormsg is passed on as an empty string, so the
                                    // generic failure text appears when it is missing or empty.
                                    msg.obj = errormsg == null ? "" : errormsg;
                                    msg.what = -3224;
                                }
                                msg.sendToTarget();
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
        // Only isContinue is reset; this override posts nothing to mHandler.
        isContinue = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aOrderOkQRIV:
                // The enlarged QR needs the loaded detail for its image source.
                if (mOrderDetail_clubSM != null) {
                    UI.showLargeImageDialog(this, mOrderDetail_clubSM.QRcode);
                }
                break;
            case R.id.NowPayBtn:
                if (mOrderDetail_clubSM != null) {
                    // Checked against the current detail so a tap on a paid, confirmed or revoked
                    // order sends no payment request.
                    if (mOrderDetail_clubSM.status.equals("0")) {
                        // 等待确认
                        if ("0".equals(mOrderDetail_clubSM.payflag)) {
                            toPayOrder();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the user comes back, e.g. from PublicPayActivity or ToCancelOrderActivity,
        // so payment or cancellation shows up.
        getOrderDetail();
    }

    // 获取订单详情
    public void getOrderDetail() {
        // Body is {"P":{...}} with the logged-in user's login_name, the intent's ids, type "5" and
        // flag "1", sent as packet type "3222"; the reply comes back through onResponseSuccess.
        // Without a connection only a dialog appears and mOrderDetail_clubSM keeps its previous
        // value.
        if (NetWorkUtils.isConnected(OrderClubCourseDetailActivity.this)) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> pMap = new HashMap<>();
            pMap.put("username", MyApplication.getInstance()
                    .getUserBean().login_name);
            pMap.put("orderId", orderId);
            pMap.put("orderUID", orderUID);
            pMap.put("type", "5");
            pMap.put("flag", "1");
            map.put("P", pMap);

            String jsonString = JSON.toJSONString(map);
            publicRequest(this, "0", "3222", jsonString, "0", null,
                    null, "0", mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    // 跳转到支付页面
    private void toPayOrder() {
        // Same body as the detail request but without flag and with orderUID from the loaded
        // detail, sent as "322f"; it reads mOrderDetail_clubSM without a null check, so onClick
        // checks it before calling.
        if (NetWorkUtils.isConnected(OrderClubCourseDetailActivity.this)) {

            Map<String, Object> map = new HashMap<>();
            Map<String, Object> pMap = new HashMap<>();
            pMap.put("username", MyApplication.getInstance()
                    .getUserBean().login_name);
            pMap.put("orderId", orderId);
            pMap.put("orderUID", mOrderDetail_clubSM.orderUID);
            pMap.put("type", "5");
            map.put("P", pMap);

            String jsonString = JSON.toJSONString(map);
            publicRequest(this, "0", "322f", jsonString, "0", null,
                    null, "0", mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

}
