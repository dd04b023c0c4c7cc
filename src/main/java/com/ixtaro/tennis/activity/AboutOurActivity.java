/*
 * Shows the about screen with the app's version name, plus three rows and a title-bar button that
 * each open PublicWebActivity with a distinct integer "from" extra from 0 to 3. onCreate sets the
 * layout before initTitleBar and init because both look views up in it. The left title button
 * simply finishes the activity.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;

/**
 * 关于我们页面
 */
public class AboutOurActivity extends BaseActivity implements View.OnClickListener {
    private TextView appVersionTV;
    private RelativeLayout userHelpLayout, upgradeLayout, ourWebLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_our);
        initTitleBar();
        init();
    }

    private void init() {
        appVersionTV = (TextView) findViewById(R.id.appVersionTV);
        userHelpLayout = (RelativeLayout) findViewById(R.id.userHelpLayout);
        upgradeLayout = (RelativeLayout) findViewById(R.id.upgradeLayout);
        ourWebLayout = (RelativeLayout) findViewById(R.id.ourWebLayout);
        userHelpLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        ourWebLayout.setOnClickListener(this);
        // versionName comes from the package info held by the MyApplication singleton and is shown
        // after a fixed Chinese label.
        appVersionTV.setText("当前版本号：" + MyApplication.getInstance().getPackageInfo().versionName);
    }

    /**
     * 初始化title
     */
    private void initTitleBar() {
        // titleBar is inherited from BaseActivity and is bound here to the layout's title view.
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("关于我们");
        titleBar.setLeftText("返回");
        titleBar.setRightText("使用协议");
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {
                //使用协议
                Intent agreementIntent = new Intent(AboutOurActivity.this, PublicWebActivity.class);
                // Value 3 is used only by the agreement button, while the rows pass 0, 1 and 2, so
                // each entry point sends its own number.
                agreementIntent.putExtra("from", 3);
                startActivity(agreementIntent);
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
        Intent intent;
        // Clicks from any view other than the three registered rows match no case and do nothing.
        switch (v.getId()) {
            case R.id.userHelpLayout: //使用帮助
                intent = new Intent(this, PublicWebActivity.class);
                intent.putExtra("from", 0);
                startActivity(intent);
                break;
            case R.id.upgradeLayout: //客户端升级
                intent = new Intent(this, PublicWebActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.ourWebLayout: //我们的官网
                intent = new Intent(this, PublicWebActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                break;
        }
    }
}
