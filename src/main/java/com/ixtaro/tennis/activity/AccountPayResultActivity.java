/*
 * Shows a recharge-success screen for the amount passed in the "money" extra. The back button and
 * the done link both just finish the activity.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.Locale;

/**
 * 充值结果
 */
public class AccountPayResultActivity extends BaseActivity implements View.OnClickListener {

    private String money;
    private TextView infoTV;
    private AccountPayResultActivity ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountpayresult);
        // money is read through the BaseActivity helper before init, which formats it.
        money = getStringFromIntent("money");
        ctx = this;
        // initView must run before init because init writes into infoTV.
        initView();
        initTitleBar();
        init();
    }

    private void initView() {
        findViewById(R.id.orderInfoTV).setOnClickListener(this);
        infoTV = (TextView) findViewById(R.id.infoTV);
    }

    private void init() {
        // Html.fromHtml renders the font tag, so with money "100" the line reads 充值100元成功 with
        // "100元" in green #21ca2c.
        infoTV.setText(Html.fromHtml(String.format(Locale.CHINA, "充值<font color=\"#21ca2c\">%s元</font>成功", money)));
    }

    /**
     * 初始化title
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("充值成功");
        titleBar.setLeftText("返回");
        // The right button is hidden, which is why right() below does nothing.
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
            public void center(boolean isShow) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderInfoTV: //完成
                finish();
                break;
        }
    }
}
