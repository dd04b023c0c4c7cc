/*
 * Shows a venue's service page whose buy button appears only when the intent's video extra is "0".
 * A tap loads the stadium's field list through the inherited getStadiumFieldListByOrder, passing
 * the stadiumId extra.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.view.View;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;

public class SmartGroundInfoActivity2 extends BaseActivity implements View.OnClickListener {

    private String video,stadiumId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartgroundinfo2);
        stadiumId = getStringFromIntent("stadiumId");
        video = getStringFromIntent("video");
        initTitleBar();
        init();
    }

    private void init() {
        // Any video value other than "0" hides the button. The listener is still attached but
        // cannot fire while the view is gone.
        findViewById(R.id.buyTV).setVisibility("0".equals(video)?View.VISIBLE:View.GONE);
        findViewById(R.id.buyTV).setOnClickListener(this);
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("场馆服务");
        titleBar.setLeftText("返回");
        titleBar.setIMBoxVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {
            }

            @Override
            public void left() {
                // The back button only closes this screen.
                finish();
            }

            @Override
            public void center(boolean open) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.buyTV:
            getStadiumFieldListByOrder(stadiumId);
            break;

        default:
            break;
        }
    }
}
