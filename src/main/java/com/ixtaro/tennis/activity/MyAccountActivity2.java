/*
 * Shows the signed-in user's account balance and lets them top up through Alipay or WeChat Pay, or
 * move on to withdrawal after a password check. On creation the views are bound and the title bar
 * is set up, then getAccountData posts a getUserBalance request whose reply fills the three
 * amounts and canPushMoney. The chosen amount lives in congzhiMoney and selectMoneyType, and the
 * pay method in payType; submitting sends a recharge request whose reply goes to zfbPay with
 * payHandler or to wxPay. The Alipay outcome arrives in payHandler, while the WeChat outcome is
 * read from AppContext.isWxPaySuccess in onRestart. Every request has the same shape: a datas JSON
 * string, a sign built by CommonUtil.sign from that string and the method name, and the method
 * name.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.pay.PayResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyAccountActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, used as the Context inside anonymous callbacks, where this would refer
     * to the callback instead.
     */
    private MyAccountActivity2 ctx;

    private TextView accountMoneyTV;//账户资金
    private TextView canPushMoneyTV;//可提现
    private TextView redpacketTV;//红包奖金

    /**
     * Stays -1 until a balance reply succeeds, so the withdraw tap is refused until then;
     * afterwards it holds the free balance.
     */
    private float canPushMoney = -1;
    private ImageView item_alipayimg;
    private ImageView item_wximg;


    private TextView item_money1;
    private TextView item_money2;
    private TextView item_money3;
    private EditText item_moneyET;
    /**
     * Amount sent with a recharge and shown on the result screen; preset buttons set it, and
     * submit overwrites it from the text field when no preset is active.
     */
    private String congzhiMoney = "";
    /**
     * -1 means the typed amount is in use; 1, 2 and 3 mark the preset buttons.
     */
    private int selectMoneyType = -1;
    /**
     * Changed only by the two payment rows; the default 0 matches the Alipay icon selected in
     * init.
     */
    private int payType = 0;//0=支付宝，1=微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account2);
        ctx = this;
        // initView must run before init, which uses item_alipayimg and item_moneyET.
        initView();
        initTitleBar();
        init();

        // The balance is loaded once the views exist, since the reply writes into them.
        getAccountData();
    }

    private void initView() {
        accountMoneyTV = (TextView) findViewById(R.id.accountMoneyTV);
        canPushMoneyTV = (TextView) findViewById(R.id.canPushMoneyTV);
        redpacketTV = (TextView) findViewById(R.id.redpacketTV);

        // Tapping the withdrawable row starts the withdrawal flow in onClick.
        findViewById(R.id.canPushMoneyll).setOnClickListener(this);

        item_money1 = (TextView) findViewById(R.id.item_money1);
        item_money2 = (TextView) findViewById(R.id.item_money2);
        item_money3 = (TextView) findViewById(R.id.item_money3);

        item_money1.setOnClickListener(this);
        item_money2.setOnClickListener(this);
        item_money3.setOnClickListener(this);
        findViewById(R.id.item_alipay).setOnClickListener(this);
        findViewById(R.id.item_wxpay).setOnClickListener(this);

        findViewById(R.id.sumbitTV).setOnClickListener(this);
        findViewById(R.id.infoTV).setOnClickListener(this);

        item_moneyET = (EditText) findViewById(R.id.item_moneyET);
        item_alipayimg = (ImageView) findViewById(R.id.item_alipayimg);
        item_wximg = (ImageView) findViewById(R.id.item_wximg);
    }

    private void init() {

        // Marks Alipay as the initial choice, in line with payType 0.
        item_alipayimg.setSelected(true);

        item_moneyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing drops any preset so that submit reads the field; empty text is ignored
                // because a preset click calls setText(""), which also fires this callback and
                // must not undo the click's selection.
                if (selectMoneyType != -1) {
                    if (s.length() > 0) {
                        selcetPayMoney(-1);
                    }
                }

            }
        });

    }

    private void initTitleBar() {
        // Right action opens BillsActivity, left closes this screen.
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("我的账户");
        titleBar.setLeftText("返回");
        titleBar.setRightText("交易记录");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                Intent interest_desIntent = new Intent(ctx, BillsActivity.class);
                startActivity(interest_desIntent);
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
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared first so that a later restart does not open the result page again;
        // without the flag, the balance is reloaded so that returning from other screens shows
        // fresh amounts.
        if (AppContext.isWxPaySuccess) {
            AppContext.isWxPaySuccess = false;
            Intent intent = new Intent(ctx, AccountPayResultActivity.class);
            intent.putExtra("money", congzhiMoney);
            startActivity(intent);
        } else {
            getAccountData();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infoTV:
                Intent intent = new Intent(ctx, WebActivity.class);
                intent.putExtra("urlLink", AppContext.URLLINK + "userProtocol.jsp");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.sumbitTV:
                // With a preset active, congzhiMoney already holds "100", "200" or "500";
                // otherwise the typed text is taken now.
                if (selectMoneyType == -1) {
                    congzhiMoney = item_moneyET.getText().toString();
                }
                // Amounts that string2float turns into zero or less are refused with a toast
                // before any request is made.
                if (CommonUtil.string2float(congzhiMoney) <= 0) {
                    UI.showIToast(ctx, "充值金额大于0");
                } else {
                    if (payType == 0) {
                        //支付宝支付
                        rechargeByAlipayPay(congzhiMoney);

                    } else {
                        //微信支付
                        if (YD8API.mWX.isWXAppExits()) {
                            // The order is requested only after YD8API confirms that the WeChat
                            // client is present.
                            rechargeByWeixinPay(congzhiMoney);
                        } else {
                            UI.showPointDialog(this, "您未安装微信客户端");
                        }
                    }
                }
                break;
            case R.id.canPushMoneyll:
                // This also covers the -1 start value, so withdrawal stays blocked until the
                // balance has loaded.
                if (canPushMoney <= 0) {
                    UI.showIToast(ctx, "没有提现金额");
                } else {
                    // The entered password is checked by the server in surePassWord before the
                    // withdrawal list opens.
                    UI.showSurePswDialog(ctx, new SurePswListener() {
                        @Override
                        public void surePsw(String psw) {
                            surePassWord(psw);
                        }
                    });
                }
                break;
            case R.id.item_money1:
                // Each preset sets the amount, clears the field (the watcher skips empty text),
                // then highlights its own button.
                congzhiMoney = "100";
                item_moneyET.setText("");
                selcetPayMoney(1);
                break;
            case R.id.item_money2:
                congzhiMoney = "200";
                item_moneyET.setText("");
                selcetPayMoney(2);
                break;
            case R.id.item_money3:
                congzhiMoney = "500";
                item_moneyET.setText("");
                selcetPayMoney(3);
                break;
            case R.id.item_alipay:
                payType = 0;
                item_alipayimg.setSelected(true);
                item_wximg.setSelected(false);

                break;
            case R.id.item_wxpay:
                payType = 1;
                item_alipayimg.setSelected(false);
                item_wximg.setSelected(true);
                break;
        }
    }


    /**
     * Clears all three highlights, then sets only the matching one; -1 or any other value leaves
     * none lit, which means the typed amount is in use.
     */
    private void selcetPayMoney(int paytype) {
        selectMoneyType = paytype;
        item_money1.setSelected(false);
        item_money2.setSelected(false);
        item_money3.setSelected(false);

        if (paytype == 1) {
            item_money1.setSelected(true);
        } else if (paytype == 2) {
            item_money2.setSelected(true);
        } else if (paytype == 3) {
            item_money3.setSelected(true);
        }
    }


    /**
     * Asks for the balance by login name; a result_code of "0" means success, and any other code
     * shows the server's result_msg.
     */
    private void getAccountData() {

        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getUserBalance"));
        params.put("method", "getUserBalance");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // A malformed body or a missing result_data throws inside this try and ends in
                    // the generic failure toast.
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        JSONObject jsonObject = result.getJSONObject("result_data");
                        String crashMoney = jsonObject.getString("balance");
                        String coldMoney = jsonObject.getString("freezeamount");
                        String redPackage = jsonObject.getString("redPackage");

                        float crashM = CommonUtil.string2float(crashMoney);
                        float coldM = CommonUtil.string2float(coldMoney);
                        float redP = CommonUtil.string2float(redPackage);

                        // The account total adds the free and frozen amounts: a balance of 80.5
                        // with 19.5 frozen shows ¥100.00 here and ¥80.50 as withdrawable.
                        accountMoneyTV.setText(String.format(Locale.CHINA, "¥%.2f", crashM + coldM));
                        canPushMoneyTV.setText(String.format(Locale.CHINA, "¥%.2f", crashM));
                        redpacketTV.setText(String.format(Locale.CHINA, "¥%.2f", redP));


                        // Only the free balance counts as withdrawable; the frozen and red-packet
                        // amounts are left out.
                        canPushMoney = crashM;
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
                // Hides the loading dialog shown before the request once the request has finished.
                loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or server failures reach here and only show a toast, leaving the
                // previous amounts on screen.
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }


    /**
     * Creates an Alipay top-up order for the given amount string; on success only the content
     * field is handed on, to zfbPay.
     */
    private void rechargeByAlipayPay(String money) {

        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("money", money);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "rechargeByAlipayPay"));
        params.put("method", "rechargeByAlipayPay");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        JSONObject jsonObject = result.getJSONObject("result_data");
                        String content = jsonObject.getString("content");
                        String publicKey = jsonObject.getString("publicKey");
                        String orderUID = jsonObject.getString("orderUID");
                        String cashRechage = jsonObject.getString("cashRechage");


                        // The payment outcome comes back later as a message to payHandler, not as
                        // a return value.
                        zfbPay(ctx, content, payHandler);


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

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }

    /**
     * Reacts only to what 10000, whose obj is the result map wrapped in PayResult; status "9000"
     * opens the result screen with congzhiMoney, any other status shows a failure toast, and other
     * message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(ctx, AccountPayResultActivity.class);
                        intent.putExtra("money", congzhiMoney);
                        startActivity(intent);
                    } else {
                        UI.showIToast(ctx, "支付失败");
                    }
                    break;
            }
        }
    };

    /**
     * Creates a WeChat top-up order; the seven result_data fields go straight to wxPay, and the
     * outcome is picked up later in onRestart through AppContext.isWxPaySuccess.
     */
    private void rechargeByWeixinPay(String money) {

        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("money", money);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "rechargeByWeixinPay"));
        params.put("method", "rechargeByWeixinPay");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        JSONObject jsonObject = result.getJSONObject("result_data");
                        String appId = jsonObject.getString("appId");
                        String partnerId = jsonObject.getString("partnerId");
                        String prepayId = jsonObject.getString("prepayId");
                        String nonceStr = jsonObject.getString("nonceStr");
                        String timeStamp = jsonObject.getString("timeStamp");
                        String packageValue = jsonObject.getString("packageValue");
                        String sign = jsonObject.getString("sign");


                        wxPay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);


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

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }


    /**
     * “可提现”密码框的“确定”接口调用
     *
     * @param psw
     */
    private void surePassWord(String psw) {

        // Sends the login name and the typed password to checkPassword; only result_code "0" opens
        // the withdrawal list.
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("password", psw);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "checkPassword"));
        params.put("method", "checkPassword");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        Intent cashIntent = new Intent(ctx, PushMoneyListActivity.class);
                        // The amount is passed as text built from the float, so a balance of 80.5
                        // arrives as "80.5".
                        cashIntent.putExtra("canCash", "" + canPushMoney);
                        startActivity(cashIntent);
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

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }


}
