/*
 * Shows the coach credential state passed in the "coachCredential" intent extra and leads either
 * to the real-name agreement page or to the card-entry screen. Only state "0" enables the submit
 * text and labels it as an application; "1" labels it as pending and any other value as certified,
 * both left disabled.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;

public class CertificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so the click code can pass the activity as the Intent context.
     */
    private CertificationActivity ctx;
    private TextView sumbitTV;
    private String coachCredential="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coachcertification);
        coachCredential=getStringFromIntent("coachCredential");
        initView();
        ctx = this;
        initTitleBar();
        init();
    }

    private void initView() {
        sumbitTV = findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        findViewById(R.id.infoTV).setOnClickListener(this);
    }

    private void init() {
        // Disabled first, so only the "0" branch turns it back on; while disabled, taps on it do
        // not reach the sumbitTV case in onClick.
        sumbitTV.setEnabled(false);
        if("0".equals(coachCredential)) {
            sumbitTV.setEnabled(true);
            sumbitTV.setText("立即申请");
        }else if("1".equals(coachCredential)){
            sumbitTV.setText("待审核");
        }else{
            sumbitTV.setText("已认证");
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("教练认证");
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
            public void center(boolean isOpen) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infoTV://实名认证协议
                Intent infointent = new Intent(ctx, WebActivity.class);
                // The page address is the AppContext.URLLINK base plus the page name, shown by
                // WebActivity under the given title.
                infointent.putExtra("urlLink", AppContext.URLLINK + "nameCertificate.jsp");
                infointent.putExtra("title", "实名认证协议");
                startActivity(infointent);
                break;
            case R.id.sumbitTV://请填写认证信息
                // Starts the card-entry screen without passing any extras.
                Intent intent = new Intent(ctx, CertificationcardActivity.class);
                startActivity(intent);
                break;
        }
    }

}
