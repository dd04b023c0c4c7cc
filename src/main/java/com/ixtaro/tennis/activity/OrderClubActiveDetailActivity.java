/*
 * Shows one club-activity order and lets the user pay for it, open its QR code at full size or go
 * to the cancel screen. Requests go out through the inherited publicRequest as a JSON body of the
 * form {"P": {...}}. Replies arrive in onResponseSuccess, which checks the packet type and session
 * id and then posts a Message to mHandler. The handler updates the views or starts
 * PublicPayActivity. mOrderDetail_clubSM holds the shared parsed state, which updateUI, onClick
 * and the title bar read; the detail is fetched in onCreate, in onRestart and after a 3224
 * success.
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
 * Description:俱乐部活动订单详情
 */

public class OrderClubActiveDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up once in init and filled only by updateUI from mOrderDetail_clubSM.
     */
    private TextView aOrderNameTV, aOrderCreateNameTV, aOrderaddressTV, aOrderConsumeTimeTV,
            aOrderIdTV, aOrderCreateTimeTV, aOrderMoneyTV, aOrderStateTV, aOrderGetMoneyPersonTV, aOrderPayPersonTV, aOrderOkCodeTV;

    /**
     * Shows the order's QR image; tapping it opens a large version through onClick.
     */
    private ImageView aOrderOkQRIV;
    /**
     * Holds the confirmation code and QR image; updateUI shows it for a paid or confirmed order
     * and hides it for an unpaid or revoked one.
     */
    private LinearLayout aOrderOkCodeLayout;
    /**
     * Visible only for an unconfirmed, unpaid order (status "0", payflag "0").
     */
    private LinearLayout payLayout;
    private Button NowPayBtn;

    /**
     * orderId and orderUID come from the launching Intent and go into every detail request; the
     * pay request takes orderUID from the parsed detail instead.
     */
    private String orderId, orderUID,clubtype;
    /**
     * Stays null until the first 3222 reply with type "5" and targettype "6", so every reader
     * checks it for null first.
     */
    private OrderDetail_ClubSM mOrderDetail_clubSM;

    /**
     * Each message first closes loadDialog, so the loading indicator goes away on failure codes as
     * well as on success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
                // Only replies with type "5" and targettype "6" are parsed; any other reply leaves
                // the previous detail and views unchanged. The object is serialized again and
                // parsed into OrderDetail_ClubSM.
                case 3222:// 订单详情
                    JSONObject rJsonObject = (JSONObject) msg.obj;
                    if (rJsonObject.getString("type").equals("5")){
                        String targettype = rJsonObject.getString("targettype");
                        if (targettype.equals("6")){
                            mOrderDetail_clubSM = JSONUtil.parseObject(rJsonObject.toJSONString(), OrderDetail_ClubSM.class);
                            updateUI();
                        }
                    }


                    break;

                case -3222:
                    UI.showPointDialog(OrderClubActiveDetailActivity.this, "数据获取失败，请稍后重试");
                    break;

                // 12847 is 0x322f, the packet type of the pay request. The reply is unpacked into
                // extras for PublicPayActivity.
                case 12847: //俱乐部订单立即付款，生成付款界面信息

                    JSONObject rJsonObject2 = (JSONObject) msg.obj;
                    // These locals are read from the reply and hide the fields of the same names
                    // inside this case.
                    String orderId = rJsonObject2.getString("orderId");
                    String orderUID = rJsonObject2.getString("orderUID");
                    String remark = rJsonObject2.getString("remark");
                    JSONArray colorArray = rJsonObject2.getJSONArray("color");
                    ArrayList<String> color = new ArrayList<>();
                    // A missing "color" array gives a size of 0, so the extra is always a list,
                    // possibly empty.
                    int colorSize = colorArray==null?0:colorArray.size();
                    for (int i = 0;i < colorSize;i++) {
                        String str = colorArray.getString(i);
                        color.add(str);
                    }
                    String orderFee = rJsonObject2.getString("orderFee");
                    String totalamount = rJsonObject2.getString("totalamount");
                    Intent payIntent = new Intent(OrderClubActiveDetailActivity.this, PublicPayActivity.class);
                    payIntent.putExtra("orderId",orderId);
                    payIntent.putExtra("orderUID",orderUID);
                    // The pay screen receives orderType "2", while the cancel screen launched from
                    // the title bar receives "5".
                    payIntent.putExtra("orderType", "2");
                    payIntent.putExtra("remark", remark);
                    payIntent.putStringArrayListExtra("color", color);
                    payIntent.putExtra("orderFee", orderFee);
                    payIntent.putExtra("totalamount", totalamount);
                    startActivity(payIntent);
                    break;
                case -12847: //支付接口
                    UI.showPointDialog(OrderClubActiveDetailActivity.this, "数据获取失败，请稍后重试");
                    break;

                // After a success the detail is fetched again, so the status changes to confirmed
                // without leaving the screen.
                case 3224:// 确认消费
                    UI.showIToast(OrderClubActiveDetailActivity.this, "订单已完成");
                    getOrderDetail();
                    break;

                case -3224:// 确认消费
                    // An empty string, which onResponseSuccess stores when errormsg is missing,
                    // shows the generic text; otherwise the server's errormsg is shown as it is.
                    if (msg != null && (msg.obj.toString()).isEmpty()) {
                        UI.showPointDialog(OrderClubActiveDetailActivity.this, "确认消费失败，请稍后重试");

                    } else {
                        UI.showPointDialog(OrderClubActiveDetailActivity.this, msg.obj.toString());
                    }
                    break;

                // Codes -1 and -200 to -202 are never posted by onResponseSuccess; they report a
                // dropped connection, a failed send, a lost network and a timeout.
                case -1:
                    UI.showPointDialog(OrderClubActiveDetailActivity.this, "与服务器断开连接");
                    break;
                case -200:
                    UI.showIToast(OrderClubActiveDetailActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:
                    UI.showIToast(OrderClubActiveDetailActivity.this, "网络断开，请检查网络设置");
                    break;
                case -202:
                    UI.showIToast(OrderClubActiveDetailActivity.this, "请求超时");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before getOrderDetail because the request reads orderId and orderUID,
        // which init sets from the Intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_club_active_detail);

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
        // This starting label is replaced with "马上付款" by updateUI once an unpaid order is loaded.
        NowPayBtn.setText(R.string.pay);

        aOrderOkQRIV.setOnClickListener(this);
        NowPayBtn.setOnClickListener(this);

        // Missing extras leave orderId and orderUID null, and those nulls are put into the request
        // map as they are.
        Intent intent=getIntent();
        orderId=intent.getStringExtra("orderId");
        orderUID=intent.getStringExtra("orderUID");

    }

    /**
     * The right title action opens the cancel screen only while the loaded order is unpaid
     * (payflag "0"); before the detail loads, tapping it does nothing.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("俱乐部活动订单");
        titleBar.setLeftText("返回");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                if (mOrderDetail_clubSM != null && "0".equals(mOrderDetail_clubSM.payflag)) {
                    Intent cancelOrderIntent = new Intent(OrderClubActiveDetailActivity.this, ToCancelOrderActivity.class);
                    cancelOrderIntent.putExtra("orderId", mOrderDetail_clubSM.orderId);
                    cancelOrderIntent.putExtra("orderUID", mOrderDetail_clubSM.orderUID);
                    cancelOrderIntent.putExtra("orderType","5");
                    startActivity(cancelOrderIntent);
                }
            }

            @Override
            public void left() {
                finish();

            }

            @Override
            public void center(boolean b) {

            }
        });
    }

    /**
     * Maps the status and payflag strings to visibility and labels. For example, status "0" with
     * payflag "2" shows "已付款", hides the pay button and shows the code and QR. Status "0" with any
     * payflag other than "0" or "2" leaves the views as they were.
     */
    private void updateUI() {
        if (mOrderDetail_clubSM != null) {
            aOrderNameTV.setText(mOrderDetail_clubSM.targetname);
            aOrderCreateNameTV.setText(mOrderDetail_clubSM.clubname);
            aOrderaddressTV.setText(mOrderDetail_clubSM.address);
            aOrderConsumeTimeTV.setText(mOrderDetail_clubSM.times);
            aOrderIdTV.setText(mOrderDetail_clubSM.orderUID);
            aOrderCreateTimeTV.setText(mOrderDetail_clubSM.createTime);
            aOrderMoneyTV.setText(String.format(Locale.CHINA, "%s元", mOrderDetail_clubSM.expense));


            //0：未确认消费  1：已确认消费  2：已撤销
            if (mOrderDetail_clubSM.status.equals("0")) {
                // Unpaid: the pay button is offered and the state is shown in red with the code
                // hidden.
                if ("0".equals(mOrderDetail_clubSM.payflag)) {
                    payLayout.setVisibility(View.VISIBLE);
                    NowPayBtn.setText("马上付款");
                    aOrderStateTV.setText("未付款");
                    aOrderStateTV.setTextColor(getResources().getColor(R.color.red));
                    aOrderOkCodeLayout.setVisibility(View.GONE);
                }else if ("2".equals(mOrderDetail_clubSM.payflag)){
                    payLayout.setVisibility(View.GONE);
                    aOrderStateTV.setText("已付款");
                    aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
                    aOrderOkCodeLayout.setVisibility(View.VISIBLE);
                    aOrderOkCodeTV.setText(mOrderDetail_clubSM.code);
                    ImageLoaderFactory.displayImage(this, mOrderDetail_clubSM.QRcode, aOrderOkQRIV);
                }
            } else if (mOrderDetail_clubSM.status.equals("1")) {
                // A confirmed or revoked order hides the title bar's right action, so it can no
                // longer be cancelled from here.
                titleBar.setRightVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                aOrderStateTV.setText("已确认消费");
                aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
                aOrderOkCodeLayout.setVisibility(View.VISIBLE);
                ImageLoaderFactory.displayImage(this, mOrderDetail_clubSM.QRcode, aOrderOkQRIV);
                aOrderOkCodeTV.setText(mOrderDetail_clubSM.code);
            } else if (mOrderDetail_clubSM.status.equals("2")) {
                // Revoked orders hide both the pay area and the code area.
                titleBar.setRightVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                aOrderStateTV.setText("已撤销");
                aOrderStateTV.setTextColor(getResources().getColor(R.color.gray));
                aOrderOkCodeLayout.setVisibility(View.GONE);
            }
            // Recipient and payer are set for every status, including ones that match no branch
            // above.
            aOrderGetMoneyPersonTV.setText(mOrderDetail_clubSM.recipient);
            aOrderPayPersonTV.setText(mOrderDetail_clubSM.payer);
        }
    }

    /**
     * Only matches packets by type and session id and posts results to mHandler; views are changed
     * only there.
     */
    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        // isContinue is cleared on every reply, even one that is later dropped.
        isContinue = false;
        try {
            // When the inherited isChaoshi flag is set, the whole reply is ignored and no message
            // is posted.
            if (!isChaoshi) {
                if (TextUtils.isEmpty(obj))
                    return;
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                if (_packet == null)
                    return;
                if (_packet.getType().equals("3222")) { //订单详情
                    // A reply whose session id differs from tempPackId belongs to another request
                    // and is dropped.
                    if (tempPackId.equals(_packet.getSessionId())) {
                        // Parsing then converting back normalizes the code, so "00" becomes "0". A
                        // non-numeric code throws, and the catch below drops the packet.
                        String answerCode = String.valueOf(Integer
                                .parseInt(_packet.getAnswerCode()));
                        System.out.println("------_packet.answerCode------"
                                + answerCode);
                        // 请求成功
                        if (answerCode.equals("0")) {
                            JSONObject rJsonObject = _packet.getRjsonObject();
                            String result = rJsonObject.getString("result");
                            Message msg = Message.obtain(mHandler);
                            // result "0" posts 3222 with the JSON; any other value posts -3222
                            // with no object, and a non-zero answer code posts nothing.
                            if (result.equals("0")) {
                                msg.what = 3222;
                                msg.obj = rJsonObject;
                            } else {
                                msg.what = -3222;
                            }
                            msg.sendToTarget();
                        }
                    }
                } else if (_packet.getType().equals("322f")) { //俱乐部订单立即付款，生成付款界面信息
                    if (tempPackId.equals(_packet.getSessionId())) {
                        String answerCode = String.valueOf(Integer
                                .parseInt(_packet.getAnswerCode()));
                        System.out.println("------_packet.answerCode------"
                                + answerCode);
                        // 请求成功
                        if (answerCode.equals("0")) {
                            JSONObject rJsonObject = _packet.getRjsonObject();
                            String isSuccess = rJsonObject.getString("isSuccess");
                            Message msg = Message.obtain(mHandler);
                            // isSuccess "0" forwards the JSON to build the pay screen; any other
                            // value posts -12847.
                            if (isSuccess.equals("0")) {
                                msg.what = 12847;
                                msg.obj = rJsonObject;
                            } else {
                                msg.what = -12847;
                            }
                            msg.sendToTarget();
                        }
                    }
                } else if (_packet.getType().equals("3224")) {//确认消费
                    if (tempPackId.equals(_packet.getSessionId())) {
                        String answerCode = String.valueOf(Integer
                                .parseInt(_packet.getAnswerCode()));
                        System.out.println("------_packet.answerCode------"
                                + answerCode);
                        // 请求成功
                        if (answerCode.equals("0")) {
                            JSONObject rJsonObject = _packet.getRjsonObject();
                            Message msg = Message.obtain(mHandler);
                            // isSuccess "0" posts 3224 with no object; the handler then shows a
                            // toast and fetches the detail again.
                            if (rJsonObject.getString("isSuccess").equals("0")) {
                                msg.what = 3224;
                            } else {
                                // A missing errormsg is passed on as an empty string, so the
                                // generic failure text at -3224 appears when errormsg is missing
                                // or empty.
                                String errormsg = rJsonObject.getString("errormsg");
                                msg.obj = errormsg == null ? "" : errormsg;
                                msg.what = -3224;
                            }
                            msg.sendToTarget();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while matching or reading a reply, such as a missing field, is printed
            // and that reply is dropped.
            e.printStackTrace();
        }
    }


    @Override
    public void onResponseFail(String message) {
        // Failures only clear isContinue; no handler message is posted, so loadDialog is not
        // closed here.
        super.onResponseFail(message);
        isContinue = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The large image opens only after a detail has loaded; before that a tap does
            // nothing.
            case R.id.aOrderOkQRIV:
                if (mOrderDetail_clubSM != null) {
                    UI.showLargeImageDialog(this, mOrderDetail_clubSM.QRcode);
                }

                break;
            case R.id.NowPayBtn:
                // This is the same condition under which updateUI shows the pay area, and it
                // guarantees toPayOrder a non-null detail.
                if (mOrderDetail_clubSM != null && mOrderDetail_clubSM.status.equals("0") && "0".equals(mOrderDetail_clubSM.payflag)) {
                    toPayOrder();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Fetching again on return picks up status changes made on the pay or cancel screens.
        super.onRestart();
        getOrderDetail();
    }


    /**
     * Sends packet 3222 with flag "0" to fetch the order, with mHandler receiving progress and
     * failure codes. With no network it shows a dialog and sends nothing. The reply comes back
     * through onResponseSuccess.
     */
    public void getOrderDetail() {

        if (NetWorkUtils.isConnected(this)) {

            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();

            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);

            pMap.put("orderId", orderId);//订单id
            pMap.put("orderUID", orderUID);//订单号
            pMap.put("type", "5");//发起方	0 个人、1 共享、5 俱乐部活动订单 (必须)
            pMap.put("flag", "0");//标志	  0 获取具体信息 1 取消操作 (必须)

            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            publicRequest(this, "0", "3222", jsonString, "0", null, null, "0", mHandler);

        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    /**
     * Sends packet 322f for the current order. It is called only from onClick after the null and
     * unpaid checks, so reading mOrderDetail_clubSM.orderUID here is guarded. A successful reply
     * reaches the handler as 12847.
     */
    private void toPayOrder() {
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();

            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);

            pMap.put("orderId", orderId);//订单id
            pMap.put("orderUID", mOrderDetail_clubSM.orderUID);//订单号
            pMap.put("type", "5");//发起方	5 俱乐部活动订单 (必须)


            map.put("P", pMap);

            String jsonString = JSON.toJSONString(map);
            publicRequest(this, "0", "322f", jsonString, "0", null, null, "0", mHandler);

        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }
}
