/*
 * Opens the page from "urlLink" in a WebView with JavaScript on and keeps links inside it. The
 * title shown depends on whether a "title" extra was given. The WebView is stopped and destroyed
 * together with the screen.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;

/**
 * 显示网页：地址为extra "urlLink"，标题为extra "title"
 *
 * Without a "title" extra the title bar shows the page's own title.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // title is null when the intent has no "title" extra.
        String title = getIntent().getStringExtra("title");
        initTitleBar(title);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Links open in this same WebView instead of another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that this app handled the URL, so the URL loads
                // only once, here.
                view.loadUrl(url);
                return true;
            }
        });
        // The chrome client is set only when no title was given, so a given title is never
        // replaced by the page's own title.
        if (title == null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    titleBar.setTitle(pageTitle);
                }
            });
        }
        webView.loadUrl(getIntent().getStringExtra("urlLink"));
    }

    private void initTitleBar(String title) {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(title);
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
        titleBar.setIMBoxVisibility(View.GONE);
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

    @Override
    protected void onDestroy() {
        // Loading is stopped before destroy, and the WebView is not used after this line.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
