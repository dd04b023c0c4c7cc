/*
 * Loads one product order from the server by the id passed in the Intent, shows it, and lets the
 * user cancel, pay, confirm receipt, comment, call the seller, copy the tracking number or open a
 * product. onCreate binds the views and title bar, then getOrderDetail sends a signed request; on
 * success the parsed result is stored in dataSM and updateUI redraws every field from it. Each
 * onClick case checks dataSM first, so those buttons do nothing until one load has succeeded.
 * updateOrder sends a status change and reloads the detail on success, and onRestart reloads too,
 * so the screen is fresh after returning from the pay or comment screens.
 */
package com.ixtaro.tennis.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.small.ProductInfo2Activity;
import com.ixtaro.tennis.adapter.ShopGDAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.OrderProductSM;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.MyGridView;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单详情
 *
 */
public class OrderDetailProduct2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity as the Context used inside the anonymous callbacks and when building the
     * grid adapter.
     */
    private OrderDetailProduct2Activity ctx;
    /**
     * Replaced in onCreate by the "orderId" extra, which is null if the extra is absent; both
     * requests send this field, not dataSM.orderId.
     */
    private String orderId = "";
    private ShopGDAdapter shopGDAdapter;
    /**
     * Stays null until the first successful load, then is replaced on every reload; the onClick
     * cases and updateUI read from it.
     */
    private OrderProductSM dataSM;
    private TextView orderstatetv1, orderstatetv2, ordervehtv,orderadresstv,
            ordershopnametv, pro_name, pro_attr, pro_price, pro_num, orderpay, orderpay2, orderinfo, cancel, submit, commentTV,shouhuo;
    private LinearLayout ordervehll;
    private ImageView pro_img;
    private MyGridView mItemGridView;

    /**
     * The order matters: ctx must be set before initView builds the adapter with it, and initView
     * must run before getOrderDetail, because updateUI writes into the views and the adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product2);
        ctx = this;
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
            public void center(boolean is_double) {
            }
        });
    }

    /**
     * Header text is set in two passes. orderStatus sets it first, then deliveryStatus may
     * overwrite it. For example, orderStatus "1" with deliveryStatus "0" first sets "等待商家发货", then
     * ends showing "商家已发货" and the confirm-receipt button.
     */
    private void updateUI() {
        if (dataSM != null) {
            ordershopnametv.setText(dataSM.selllerName);
            // Replaces the grid contents with the list from the latest response.
            shopGDAdapter.setData(dataSM.hotProductsList);
            ImageLoaderFactory.displayNoRoundedImage(ctx,dataSM.productPhoto,pro_img);
            pro_name.setText(dataSM.productName);
            // An empty or null spec name only hides the line; the text is still set.
            pro_attr.setVisibility(TextUtils.isEmpty(dataSM.productSpecialName)?View.GONE:View.VISIBLE);
            pro_attr.setText("规格：" + dataSM.productSpecialName);
            pro_num.setText("x" + dataSM.quantity);
            orderpay.setText("¥" + dataSM.srcPrices);
            orderpay2.setText("¥"+dataSM.expense);
            orderinfo.setText(String.format("订单号：%1$s\n订单创建时间：%2$s", dataSM.orderUID,
                    dataSM.createTime));
            // All four action buttons are hidden first, so a reload after a status change cannot
            // leave a stale button visible; the branches below turn on only the ones that apply.
            cancel.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            shouhuo.setVisibility(View.GONE);
            commentTV.setVisibility(View.GONE);
            // Status values are compared as strings. Only "0" (unpaid) shows both the cancel and
            // the pay buttons.
            if ("0".equals(dataSM.orderStatus)) {
                orderstatetv1.setText("等待买家付款");
                orderstatetv2.setText("30分钟未付款订单将自动取消");
                cancel.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
            } else if ("1".equals(dataSM.orderStatus)) {
                orderstatetv1.setText("等待商家发货");
                    orderstatetv2.setText("商家将在承诺的时间内发货");
            } else if ("2".equals(dataSM.orderStatus)) {
                orderstatetv1.setText("交易完成");
                orderstatetv2.setText("感谢您的支持");
            } else if ("3".equals(dataSM.orderStatus)) {
                orderstatetv1.setText("交易关闭");
                orderstatetv2.setText("订单已取消");
            }else{
                orderstatetv1.setText("交易处理中");
                orderstatetv2.setText("订单处理中");
            }
            // Receiver name and mobile number share the first line, separated by four tab
            // characters.
            orderadresstv.setText(String.format("收货人：%1$s \t\t\t\t%2$s\n收货地址：%3$s",dataSM.consignerName,dataSM.consignerMobile,dataSM.consignerAddress));
            ordervehtv.setText(String.format("物流公司：%1$s\n物流单号：%2$s",dataSM.logisticscompany,dataSM.logisticsorderid));
            // "0" shows the logistics block, overwrites the header and offers confirm receipt. "1"
            // shows the block and marks the order complete. "2" shows the block but keeps the
            // header from the orderStatus pass. Any other value hides the block.
            if ("0".equals(dataSM.deliveryStatus)) {
                ordervehll.setVisibility(View.VISIBLE);
                orderstatetv1.setText("商家已发货");
                orderstatetv2.setText("请关注物流信息");
                shouhuo.setVisibility(View.VISIBLE);
            } else if ("1".equals(dataSM.deliveryStatus)) {
                ordervehll.setVisibility(View.VISIBLE);
                orderstatetv1.setText("交易完成");
                orderstatetv2.setText("感谢您的支持");
                // The comment button appears only when isComment is exactly "0" and deliveryStatus
                // is "1".
                if("0".equals(dataSM.isComment)){
                    commentTV.setVisibility(View.VISIBLE);
                }
            } else if ("2".equals(dataSM.deliveryStatus)) {
                ordervehll.setVisibility(View.VISIBLE);
            }else{
                ordervehll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The cancel, confirm-receipt and call actions each go through a confirmation dialog, and only
     * its positive button acts. Pay, comment and product open their screens directly.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel://取消订单
                if (dataSM != null) {
                    UI.showOperateDialog(ctx, "温馨提示", "是否取消该订单？", "取消", "确定", new OperateDialogListener() {
                        @Override
                        public void operate() {
                            // Cancelling sends type "2"; confirming receipt below sends type "1".
                            // Both go through the same confirmOrder call.
                            updateOrder("2");
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
                break;
            case R.id.submit://单独付款
                if (dataSM != null) {
                    // The pay screen gets orderType "1", the same product-order type that
                    // updateOrder and the comment screen use.
                    Intent intent = new Intent(ctx, PublicPay2Activity.class);
                    intent.putExtra("orderType", "1");
                    intent.putExtra("orderId", dataSM.orderId);
                    intent.putExtra("orderUID", dataSM.orderUID);
                    startActivity(intent);
                }
                break;
            case R.id.shouhuo://确认收货
                if (dataSM != null) {
                    UI.showOperateDialog(ctx, "温馨提示", "是否确定收货？", "取消", "确定", new OperateDialogListener() {
                        @Override
                        public void operate() {
                            updateOrder("1");
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
                break;
            case R.id.ordernumcopy:
                if (dataSM != null) {
                    try {
                        // The toast is shown before the clipboard write. The copied text is the
                        // logistics tracking number, under the clip label "orderUID".
                        UI.showIToast(ctx, "复制成功");
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("orderUID", dataSM.logisticsorderid);
                        cm.setPrimaryClip(clipData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.llproduct:
                if (dataSM != null) {
                    Intent intentp = new Intent(ctx, ProductInfo2Activity.class);
                    // Opens the detail screen for the product bought in this order.
                    intentp.putExtra("proId", dataSM.productId);
                    startActivity(intentp);
                }
                break;
            case R.id.calliv:
            case R.id.calltv:
                if (dataSM != null) {
                    // An empty or null seller phone shows a toast and returns from onClick, so no
                    // dialog is shown.
                    if (TextUtils.isEmpty(dataSM.sellerTelephone)) {
                        UI.showIToast(ctx, "商家联系方式获取失败");
                        return;
                    }
                    UI.showOperateDialog(ctx, "联系商家", "您是否呼叫该商家", "取消", "呼叫", new OperateDialogListener() {
                        @Override
                        public void operate() {
                            // ACTION_DIAL opens the dialer with the number filled in. The user
                            // still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + dataSM.sellerTelephone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
            case R.id.commentTV:
                if (dataSM != null) {
                    Intent commentIntent = new Intent(ctx, ToCommentActivity2.class);
                    commentIntent.putExtra("object", dataSM.productName);
                    commentIntent.putExtra("orderId", dataSM.orderId);
                    commentIntent.putExtra("orderType", "1");
                    startActivity(commentIntent);
                }
                break;
        }
    }

    /**
     * Runs when the activity comes back from being stopped, for example after the pay, comment or
     * product screens, so the order status is fetched again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getOrderDetail();
    }

    /**
     * The request has three parameters: "datas" (the account and orderId as a JSON string), a
     * "sign" computed from that string and the method name, and "method". The loading dialog is
     * shown before the request and dismissed in onAfter.
     */
    public void getOrderDetail() {
        JSONObject dataObject = new JSONObject();
        // Reads the login name from the user bean held by the application. It is read fresh on
        // every request.
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("orderId", orderId);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getProductOrderDetail"));
        params.put("method", "getProductOrderDetail");
        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx, this, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // Only result_code "0" counts as success. Any other code shows the server's
                    // result_msg, and dataSM and the screen stay unchanged.
                    if ("0".equals(code)) {
                        // The previous dataSM is replaced before the redraw, so updateUI always
                        // draws the newest response.
                        dataSM = JSONUtil.parseObject(result.getString("result_data"), OrderProductSM.class);
                        updateUI();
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
                // Dismisses the dialog once the request has finished, whatever the outcome.
                loadDialog.dismiss();
                super.onAfter(s, e);
            }
        });
    }

    /**
     * Same request pattern as getOrderDetail, with method "confirmOrder". The server's result_msg
     * is shown in a toast on success and on failure.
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
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        UI.showIToast(ctx, result.getString("result_msg"));
                        // After a successful change the detail is fetched again, so the buttons
                        // and status text match the server.
                        getOrderDetail();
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
                loadDialog.dismiss();
                super.onAfter(s, e);
            }
        });
    }

    /**
     * Only some views get onClick: the call icon and text, the product row, the copy control and
     * the four action buttons. The grid uses its own item listener.
     */
    private void initView() {
        orderstatetv1 = (TextView) findViewById(R.id.orderstatetv1);
        orderstatetv2 = (TextView) findViewById(R.id.orderstatetv2);
        ordervehtv = (TextView) findViewById(R.id.ordervehtv);
        ordervehll = (LinearLayout) findViewById(R.id.ordervehll);
        orderadresstv = (TextView) findViewById(R.id.orderadresstv);
        ordershopnametv = (TextView) findViewById(R.id.ordershopnametv);
        pro_img = (ImageView) findViewById(R.id.pro_img);
        pro_name = (TextView) findViewById(R.id.pro_name);
        pro_attr = (TextView) findViewById(R.id.pro_attr);
        pro_price = (TextView) findViewById(R.id.pro_price);
        pro_num = (TextView) findViewById(R.id.pro_num);
        orderpay = (TextView) findViewById(R.id.orderpay);
        orderpay2 = (TextView) findViewById(R.id.orderpay2);
        orderinfo = (TextView) findViewById(R.id.orderinfo);
        mItemGridView = (MyGridView) findViewById(R.id.mItemGridView);
        findViewById(R.id.calliv).setOnClickListener(this);
        findViewById(R.id.calltv).setOnClickListener(this);
        findViewById(R.id.llproduct).setOnClickListener(this);
        findViewById(R.id.ordernumcopy).setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        submit = (TextView) findViewById(R.id.submit);
        shouhuo = (TextView) findViewById(R.id.shouhuo);
        commentTV = (TextView) findViewById(R.id.commentTV);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
        shouhuo.setOnClickListener(this);
        commentTV.setOnClickListener(this);
        // Keeps the grid from taking focus.
        mItemGridView.setFocusable(false);
        ArrayList<ShopSM> shopBeans = new ArrayList<>();
        // The adapter starts with an empty list. updateUI later fills it with setData, so the grid
        // is empty until the first successful load.
        shopGDAdapter = new ShopGDAdapter<ShopSM>(ctx, shopBeans, 1);
        mItemGridView.setAdapter(shopGDAdapter);
        mItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, cast to int, is used as the position passed to getItem. This
                // listener does not check dataSM.
                ShopSM shopSM = (ShopSM) shopGDAdapter.getItem((int) id);
                Intent intent = new Intent(ctx, ProductInfo2Activity.class);
                intent.putExtra("proId", shopSM.id);
                startActivity(intent);
            }
        });
    }
}
