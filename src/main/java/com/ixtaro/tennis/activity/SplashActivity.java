package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.utils.AppUtils;
import com.ixtaro.tennis.utils.PreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity - 欢迎页面，过渡作用
 */
public class SplashActivity extends BaseActivity {

    private SplashActivity ctx;
    private int versionCode = 0;
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView. Android rejects them once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        ctx = this;

        // Read before the timer overwrites the stored value, so the comparison below sees the
        // version from the previous launch.
        versionCode = PreferenceUtils.getIntValue(ctx, "appinfo", "sdkVersion");

        // Shows the splash for 2000 ms. The Timer fires on a background thread, so the navigation
        // is posted to the UI thread. Leaving the splash first cancels it in onDestroy.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceUtils.saveIntValue(ctx, "appinfo", "sdkVersion", AppUtils.getVersionCode(ctx));
                        Intent intent = new Intent();
                        // A newer version than the stored one shows the intro pages first
                        if (AppUtils.getVersionCode(ctx) > versionCode) {
                            intent.setClass(ctx, StartFlingPageActivity.class);
                        } else {
                            intent.setClass(ctx, MenuActivity.class);
                        }
                        startActivity(intent);
                        // No transition animation between the splash and the next screen.
                        overridePendingTransition(0, 0);
                        // Finishing removes the splash from the back stack.
                        finish();
                    }
                });
            }

        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
