/*
 * Withdraws money to an account described by the launching intent, after checking the entered
 * amount locally. init reads txTo, txAccount, txMax and txId from the extras and shows the account
 * and the available amount. Tapping the button checks the amount against txMax and calls tx, which
 * sends an 8024 request with the user's login name, txId and the amount. onResponseSuccess turns
 * the reply into message 8024 with the new balance or -8024 with error text for mHandler, which on
 * success returns the balance to the caller as the newMoney result and closes.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 提现页
 */
public class PushMoneyActivity extends BaseActivity implements View.OnClickListener {

    private TextView accountTV, canPushMoneyTV, txOverTimeTV;
    private EditText moneyET;
    private boolean canTx;
    private Button txBtn;

    /**
     * All three come from intent extras as strings; txMax is parsed again on every click and txId
     * is sent as thirdpayid.
     */
    private String txTo, txMax, txId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_money);
        initTitleBar();
        init();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("提现");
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
            public void center(boolean flag) {
            }
        });
    }

    private void init() {
        canPushMoneyTV = (TextView) findViewById(R.id.canPushMoneyTV);
        accountTV = (TextView) findViewById(R.id.accountTV);
        moneyET = (EditText) findViewById(R.id.moneyET);
        txOverTimeTV = (TextView) findViewById(R.id.txOverTimeTV);
        txBtn = (Button) findViewById(R.id.NowPayBtn);
        txBtn.setText(R.string.withdraw_cash);
        txBtn.setOnClickListener(this);
        Intent intent = getIntent();
        txTo = intent.getStringExtra("txTo");
        String txAccount = intent.getStringExtra("txAccount");
        txMax = intent.getStringExtra("txMax");
        txId = intent.getStringExtra("txId");
        canPushMoneyTV.setText("\u00A5" + txMax);
        accountTV.setText(txAccount);
        // txTo "0" selects the first title and any other value the second; txTo must be present or
        // equals throws.
        if (txTo.equals("0")) {
            titleBar.setTitle("提现到支付宝");
        } else {
            titleBar.setTitle("提现到银行卡");
        }
    }

    /**
     * 提现转账
     */
    private void tx(String money) {
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("thirdpayid", txId);
            // The amount goes out as the trimmed text the user typed, so the payload looks like
            // {"P":{"username":…,"thirdpayid":txId,"money":"50.5"}}.
            pMap.put("money", money);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            // mHandler is passed along with the 8024 request so the handler's status codes reach
            // this activity.
            publicRequest(this, "0", "8024", jsonString, "", null, null, "0", mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    /**
     * Mina消息接收的回调方法
     */
    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        isContinue = false;
        try {
            if (!isChaoshi && !TextUtils.isEmpty(obj)) {
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                // Only an 8024 reply whose session id matches tempPackId is handled, and only
                // while isChaoshi is false.
                if (_packet != null && _packet.getType().equals("8024") && tempPackId.equals(_packet.getSessionId())) {
                    // Re-stringing the parsed code maps "00" to "0"; a non-numeric code throws
                    // into the catch and no message is posted.
                    String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                    System.out.println("------answerCode------"+answerCode);
                    if (answerCode.equals("0")) {
                        JSONObject rJsonObject = _packet.getRjsonObject();
                        // Within a successful answer, isSuccess "0" carries balance as the message
                        // object, any other value carries errormsg, so the handler always gets a
                        // String in msg.obj.
                        String isSuccess = rJsonObject.getString("isSuccess");
                        Message msg = Message.obtain(mHandler);
                        if (isSuccess.equals("0")) {
                            msg.what = 8024;
                            String balance = rJsonObject.getString("balance");
                            msg.obj = balance;
                        }else{
                            msg.what = -8024;
                            String errormsg = rJsonObject.getString("errormsg");
                            msg.obj = errormsg;
                        }
                        msg.sendToTarget();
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
        // A failure only clears isContinue; no message reaches mHandler, so no result is set.
        isContinue = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.NowPayBtn:
                // Checks run in order: empty text, then a CommonUtil.string2float value at or
                // below zero, then the amount against txMax, e.g. "50.5" with txMax "100" calls
                // tx("50.5"), while "150" shows a dialog instead.
                String money = moneyET.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    UI.showIToast(this, "金额不能为空");
                } else if (CommonUtil.string2float(money) <= 0) {
                    UI.showIToast(this, "金额应大于0");
                } else {
                    double moneytx = Double.valueOf(money);
                    double moneyMax = Double.valueOf(txMax);
                    if (moneytx <= moneyMax) {
                        tx(money);
                    } else {
                        UI.showPointDialog(this, "余额不足");
                    }

                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any loading dialog is closed before the message code is handled.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
                case -1:
                    UI.showPointDialog(PushMoneyActivity.this, "与服务器断开连接");
                    break;
                case -200:
                    UI.showIToast(PushMoneyActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:
                    UI.showIToast(PushMoneyActivity.this, "网络断开，请检查网络设置");
                    break;
                case -202:
                    UI.showIToast(PushMoneyActivity.this, "请求超时");
                    break;
                case 8024:
                    UI.showIToast(PushMoneyActivity.this, "提现成功");
                    Intent intent = new Intent();
                    // The balance from the reply is returned as the "newMoney" extra with
                    // RESULT_OK, and the activity closes.
                    intent.putExtra("newMoney", (String) msg.obj);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case -8024:
                    // A rejected withdrawal shows the server's errormsg text and leaves the screen
                    // open for another try.
                    UI.showPointDialog(PushMoneyActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

}
