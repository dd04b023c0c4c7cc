/*
 * Shows one product order's details and lets the user cancel, pay for or confirm receipt of it,
 * depending on its status. onCreate binds the views, then fetches the order with the
 * "getOrderDetail" request, and updateUI fills the views from the parsed OrderDetailDataSM held in
 * dataSM. The cancel and receipt buttons call updateOrder, which sends "confirmOrder" and on
 * success fetches the details again. onRestart also fetches again, so the status is current after
 * returning from the payment screen.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.OrderDetailDataSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单详情
 *
 */
public class OrderDetailProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used as the Context inside anonymous callbacks, where "this" would be
     * the callback rather than the activity.
     */
    private OrderDetailProductActivity ctx = null;

    private TextView itemTV1;
    private TextView itemTV2;
    private TextView itemTV3;
    private TextView itemTV4;
    private TextView itemTV5;
    private TextView itemTV6;
    private TextView itemTV7;
    private TextView itemTV8;
    private TextView itemTV9;
    private TextView itemTV10;

    private TextView cancel;
    private TextView submit,shouhuo;


    /**
     * Read from the launching Intent's "orderId" extra and sent by both getOrderDetail and
     * updateOrder.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product);
        ctx = this;
        // initView must run before getOrderDetail, since a fast response calls updateUI, which
        // writes to the TextViews bound there.
        orderId = getIntent().getStringExtra("orderId");
        initView();
        initTitleBar();
        getOrderDetail();
    }


    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("订单详情");
        titleBar.setLeftText("返回");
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

    /**
     * Stays null until the first successful detail response; updateUI and onClick both do nothing
     * while it is null.
     */
    private OrderDetailDataSM dataSM;
    private void updateUI() {
        if (dataSM != null) {
            itemTV1.setText(dataSM.orderName);
            itemTV2.setText(dataSM.quantity);
            itemTV3.setText("¥" + dataSM.srcPrices);
            itemTV4.setText(dataSM.orderParentName);
            itemTV5.setText("¥" + dataSM.expense);

            // All three action buttons are hidden first, so that after a refresh only the buttons
            // for the current status show, for example none once status moves from "0" to "3".
            cancel.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            shouhuo.setVisibility(View.GONE);

            /**
             * 订单状态 0：待支付、1：已付款、2：已完成、3：已撤单
             */
            if ("0".equals(dataSM.status)) {
                itemTV6.setText("待支付");
                itemTV6.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                cancel.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
            } else if ("1".equals(dataSM.status)) {
                itemTV6.setText("已付款");
                itemTV6.setTextColor(ContextCompat.getColor(ctx,R.color.text_green));
                shouhuo.setVisibility(View.VISIBLE);
            }else if("2".equals(dataSM.status)){
                itemTV6.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray4));
                itemTV6.setText("已完成");
            }else if("3".equals(dataSM.status)){
                itemTV6.setText("已撤单");
                itemTV6.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray4));
            }else{
                itemTV6.setText("处理中");
                itemTV6.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray4));
            }
            // The contact name and mobile share one view, joined by two spaces.
            itemTV7.setText(dataSM.name + "  " + dataSM.mobile);
            itemTV8.setText(dataSM.address);
            itemTV9.setText(dataSM.orderUID);
            itemTV10.setText(dataSM.createTime);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before the order has loaded are ignored, because the payment Intent reads its ids
        // from dataSM.
        if (dataSM != null) {
            switch (v.getId()) {

                case R.id.cancel:
                    //取消订单
                    UI.showOperateDialog(ctx, "温馨提示", "是否取消该订单？", "取消", "确定", new OperateDialogListener() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void operate() {
                            //取消
                            updateOrder("2");
                        }
                    });
                    break;
                case R.id.submit:
                    //支付
                    Intent intent = new Intent(ctx, PublicPay2Activity.class);
                    intent.putExtra("orderType", "1");
                    intent.putExtra("orderId", dataSM.orderId);
                    intent.putExtra("orderUID", dataSM.orderUID);
                    startActivity(intent);
                    break;
                case R.id.shouhuo:
                    //确认收货
                    UI.showOperateDialog(ctx, "温馨提示", "是否确定收货？", "取消", "确定", new OperateDialogListener() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void operate() {
                            //确认收货
                            updateOrder("1");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Fetches again whenever the activity comes back to the foreground, so a payment made
        // elsewhere shows up in the status.
        getOrderDetail();
    }

    /**
     * Builds the request from a JSON object of account, orderId and orderType, sends its string
     * form as "datas", with a "sign" computed from that string and the method name, and names the
     * method in "method". A "result_code" of "0" means success, and "result_data" is then parsed
     * into dataSM.
     */
    public void getOrderDetail() {

        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("orderId", orderId);
        dataObject.put("orderType", "1");

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature is computed over the same serialized JSON that goes into "datas", so both
        // must come from the same object.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getOrderDetail"));
        params.put("method", "getOrderDetail");
        // Shown before the request and dismissed in onAfter, so the dialog closes whether the
        // request succeeds or fails.
        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx, this, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String responseString, Call request, Response response) {
                try {
                    JSONObject resultObject = JSON.parseObject(responseString);
                    String code = resultObject.getString("result_code");

                    if ("0".equals(code)) {
                        // Replaces any earlier dataSM, so each refresh redraws every field from
                        // the newest response.
                        dataSM = JSONUtil.parseObject(resultObject.getString("result_data"), OrderDetailDataSM.class);
                        updateUI();
                    } else {
                        UI.showIToast(ctx, resultObject.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                loadDialog.dismiss();
                super.onAfter(s, e);
            }
        });
    }


    /**
     * Uses the same datas, sign and method envelope as getOrderDetail, but with method
     * "confirmOrder" and an extra "type" field that carries the requested action.
     */
    public void updateOrder(String type) {

        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("orderId", orderId);
        dataObject.put("type", type);
        dataObject.put("orderType", "1");

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "confirmOrder"));
        params.put("method", "confirmOrder");
        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx, this, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String responseString, Call request, Response response) {
                try {
                    JSONObject resultObject = JSON.parseObject(responseString);
                    String code = resultObject.getString("result_code");
                    if ("0".equals(code)) {
                        // The server's message is shown on success as well as on failure.
                        UI.showIToast(ctx, resultObject.getString("result_msg"));
                        // Fetching the details again after success makes updateUI show the new
                        // status and the matching buttons.
                        getOrderDetail();
                    } else {
                        UI.showIToast(ctx, resultObject.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // The same generic toast as in getOrderDetail is shown when the response
                    // cannot be parsed.
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                loadDialog.dismiss();
                super.onAfter(s, e);
            }
        });
    }

    /**
     * Binds every view updateUI and onClick use; each id must exist in activity_order_product,
     * since a missing one would make findViewById return null and a later call on it fail.
     */
    private void initView() {

        itemTV1 = (TextView) findViewById(R.id.itemTV1);

        itemTV2 = (TextView) findViewById(R.id.itemTV2);

        itemTV3 = (TextView) findViewById(R.id.itemTV3);

        itemTV4 = (TextView) findViewById(R.id.itemTV4);

        itemTV5 = (TextView) findViewById(R.id.itemTV5);

        itemTV6 = (TextView) findViewById(R.id.itemTV6);

        itemTV7 = (TextView) findViewById(R.id.itemTV7);

        itemTV8 = (TextView) findViewById(R.id.itemTV8);

        itemTV9 = (TextView) findViewById(R.id.itemTV9);

        itemTV10 = (TextView) findViewById(R.id.itemTV10);

        submit = (TextView) findViewById(R.id.submit);

        cancel = (TextView) findViewById(R.id.cancel);

        shouhuo = (TextView) findViewById(R.id.shouhuo);

        // The activity itself handles all three buttons, and onClick tells them apart by view id.
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        shouhuo.setOnClickListener(this);

    }
}
