/*
 * Shows a server-supplied web page in a WebView, with the page chosen by an integer "from" extra.
 * onCreate builds the title bar and the WebView, then init reads the extra, sets a matching title
 * and sends a 3220 request carrying that type. The reply reaches onResponseSuccess, which stores
 * the returned url in publicUrl and posts message 0 to mHandler. The handler then loads publicUrl
 * into the WebView, and also turns the negative status codes into error messages.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 用于显示H5界面Activity
 */
public class PublicWebActivity extends BaseActivity {

    private WebView helpWebView;
    /**
     * Written only by an accepted 3220 reply and read by the handler's case 0, so it stays null
     * until such a reply arrives.
     */
    private String publicUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_web);
        initTitleBar();
        // initWebView runs before init because init starts the request whose reply ends in
        // helpWebView.loadUrl.
        initWebView();
        init();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("用户帮助");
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

    private void init() {
        // A missing extra yields -1, which shows a toast and closes the activity. Values 0 to 3
        // each set their own title; any other value keeps the title from initTitleBar but is still
        // sent, e.g. fromType 2 becomes getWebUrl("2").
        int fromType = getIntent().getIntExtra("from", -1);
        if(fromType != -1){
            if(fromType == 0){
                titleBar.setTitle("用户帮助");
            }else if(fromType == 1){
                titleBar.setTitle("升级说明");
            }else if(fromType == 2){
                titleBar.setTitle("官方网站");
            }else if(fromType == 3){
                titleBar.setTitle("使用协议");
            }
            getWebUrl(fromType + "");
        }else{
            UI.showIToast(this, "参数异常");
            finish();
        }
    }

    /**
     * 初始化WebView配置
     */
    private void initWebView() {
        helpWebView = (WebView) findViewById(R.id.helpWebView);
        // 启用JavaScript
        helpWebView.getSettings().setJavaScriptEnabled(true);
        // 设置WebView是否支持变焦
        helpWebView.getSettings().setSupportZoom(true);
        // 设置是否显示缩放按钮
        helpWebView.getSettings().setBuiltInZoomControls(true);
        // 使用宽视口
        helpWebView.getSettings().setUseWideViewPort(true);
        helpWebView.setDownloadListener(new MyWebViewDownLoadListener());
        helpWebView.getSettings().setLoadWithOverviewMode(true);

        helpWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link the page follows is loaded in this same WebView, and returning true
                // stops the system from handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // 设置下载监听
        helpWebView.setDownloadListener(new MyWebViewDownLoadListener());
    }

    /**
     * Mina消息接收的回调方法
     */
    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        isContinue = false;
        try {
            // A reply is used only when isChaoshi is false and the text is non-empty; the type and
            // session-id check below further drops replies that are not for this activity's latest
            // 3220 request.
            if (!isChaoshi && !TextUtils.isEmpty(obj)) {
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                if (_packet != null && _packet.getType().equals("3220") && tempPackId.equals(_packet.getSessionId())) {
                    // Parsing then re-stringing normalises the code, so "00" becomes "0"; a
                    // non-numeric code throws and is swallowed by the catch, leaving the page
                    // unloaded.
                    String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                    System.out.println("------_packet.answerCode------"+answerCode);
                    if (answerCode.equals("0")) {
                        JSONObject rJsonObject = _packet.getRjsonObject();
                        publicUrl = rJsonObject.getString("url");
                        // The WebView is not touched here but through mHandler, which was created
                        // on the activity's main thread, so loadUrl runs there.
                        Message msg = Message.obtain(mHandler, 0);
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
        // A failed request only clears isContinue; no message is posted, so the page stays blank.
        isContinue = false;
    }

    /**
     * 获取web页面地址
     */
    private void getWebUrl(String type) {
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("type", type);
            map.put("P", pMap);
            // For type "2" this produces {"P":{"type":"2"}}, sent as request type 3220 with
            // mHandler as its handler.
            String jsonString = JSON.toJSONString(map);
            publicRequest(this, "0", "3220", jsonString, "", null, null, "0", mHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any open loading dialog is closed first, whatever the message code.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
                case -1:
                    UI.showPointDialog(PublicWebActivity.this, "与服务器断开连接");
                    break;
                case -200:
                    UI.showIToast(PublicWebActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:
                    UI.showIToast(PublicWebActivity.this, "网络断开，请检查网络设置");
                    break;
                case -202:
                    UI.showIToast(PublicWebActivity.this, "请求超时");
                    break;
                case 0:
                    helpWebView.loadUrl(publicUrl);
                    break;
            }
        }
    };

    /**
     * 下载监听
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // A download is not saved here; its URL goes to an ACTION_VIEW intent so another app
            // handles it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if(helpWebView != null){
            // Loading is stopped and the WebView destroyed before super.onDestroy so it does not
            // keep working after the activity ends.
            helpWebView.stopLoading();
            helpWebView.destroy();
        }
        super.onDestroy();
    }

}
