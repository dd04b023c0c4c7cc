/*
 * Settings screen that lets the signed-in user change the password, open the about page, check for
 * updates, clear caches, call the service hotline, log out and, for user type "0", make their
 * phone number public or private. Requests go out through the inherited publicRequest as a type
 * code ("3245" read phone visibility, "320a" set it, "1081" log out, "1099" version check) with a
 * {"P": {...}} JSON body. onResponseSuccess matches each reply to its request and turns it into a
 * Message for mHandler, so every screen change happens in handleMessage.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.config.LoginActivity2;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.services.UpdateService;
import com.ixtaro.tennis.utils.AppUpdateUtils;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * @deprecated  已废弃
 */
@Deprecated
public class AppSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row views bound in init; all but telSwitchLayout get this activity as click listener, and
     * telSwitchLayout is only shown or hidden.
     */
    private RelativeLayout pswSetLayout;
    private RelativeLayout aboutOurLayout;
    private RelativeLayout telSwitchLayout;
    private RelativeLayout updateAppLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout callCenterLayout;
    private RelativeLayout logoutLayout;

    /**
     * Holds the state the switch should show, where true matches server value "0". onClick flips
     * it before the server answers, and the failure paths flip it back so it again matches the
     * unchanged switch.
     */
    private boolean telOpen;// 手机号是否公开
    /**
     * Becomes true only when a 3245 reply succeeds; until then onClick refuses to toggle, so a
     * change never starts from an unknown state.
     */
    private boolean getTelOpen;// 是否获取成功
    private TextView telSwitchBtn;
    private TextView telSwitchTV;
    /**
     * Its text is used as the number to dial, and an empty text makes the hotline row do nothing.
     */
    private TextView callCenterTV;// 客服中心

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound by init before getTelOpenStatus runs, because its reply redraws
        // telSwitchTV and telSwitchBtn in the handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_set);
        initTitleBar();
        init();
        getTelOpenStatus();
    }

    private void init() {
        pswSetLayout = (RelativeLayout) findViewById(R.id.pswSetLayout);
        aboutOurLayout = (RelativeLayout) findViewById(R.id.aboutOurLayout);
        updateAppLayout = (RelativeLayout) findViewById(R.id.updateAppLayout);
        telSwitchLayout = (RelativeLayout) findViewById(R.id.telSwitchLayout);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clearCacheLayout);
        callCenterLayout = (RelativeLayout) findViewById(R.id.callCenterLayout);
        logoutLayout = (RelativeLayout) findViewById(R.id.logoutLayout);
        telSwitchBtn = (TextView) findViewById(R.id.telSwitchBtn);
        telSwitchTV = (TextView) findViewById(R.id.telSwitchTV);
        callCenterTV = (TextView) findViewById(R.id.call_center_tv);
        pswSetLayout.setOnClickListener(this);
        aboutOurLayout.setOnClickListener(this);
        updateAppLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        callCenterLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        telSwitchBtn.setOnClickListener(this);

        // The type comes from the cached user bean; writing "0".equals(type) means a null type
        // hides the row instead of throwing.
        String type = MyApplication.getInstance().getUserBean().type;
        if ("0".equals(type)) {
            telSwitchLayout.setVisibility(View.VISIBLE);// 仅用户类型为0时显示
        } else {
            telSwitchLayout.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBar.setTitle("设置");
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
        // Only the left button acts, closing this screen; right and center are no-ops.
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pswSetLayout:// 密码修改
                Intent pswIntent = new Intent(this, AlertPswActivity.class);
                startActivity(pswIntent);
                break;
            case R.id.aboutOurLayout:// 关于我们
                Intent aboutIntent = new Intent(this, AboutOurActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.updateAppLayout:// 版本更新
                // This row checks for updates through AppUpdateUtils, not through the local 1099
                // request in updateVersion.
                AppUpdateUtils updateUtils = new AppUpdateUtils(this, this, true);
                updateUtils.updateVersion(true);
                break;
            case R.id.telSwitchBtn:// 手机号公开切换
                // The flag is flipped first and the new value sent. Example: telOpen true (switch
                // shows 开); a tap makes it false and sends "1". The switch itself only redraws
                // when the handler receives message 0.
                if (getTelOpen) {
                    telOpen = !telOpen;
                    // 0.公开 1.私密
                    if (telOpen) {
                        setTelPublic("0");
                    } else {
                        setTelPublic("1");
                    }
                } else {
                    UI.showPointDialog(AppSetActivity.this, "手机号公开设置初始化失败，暂不能修改");
                }
                break;
            case R.id.callCenterLayout:// 客服中心
                String phone = callCenterTV.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    UI.showOperateDialog(AppSetActivity.this, "联系客服", "您是否呼叫客服中心", "取消", "呼叫",
                            new OperateDialogListener() {
                                @Override
                                public void operate() {
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // it does not place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                }
                break;
            case R.id.clearCacheLayout:// 清理缓存
                // Both the file cache and the image loader cache are cleared, and success is shown
                // without checking either result.
                FileUtils.clearCache(this);
                ImageLoaderFactory.clearCache(this);
                UI.showIToast(this, "清理成功");
                break;
            case R.id.logoutLayout:// 退出
                // Logout is sent at once without a confirmation dialog; its outcome comes back as
                // 1081 or -1081.
                logout();
                break;
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so handleMessage
     * runs on the main thread's Looper; server replies reach the UI only through here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message, success or error, closes the loading dialog first, so no branch below
            // has to.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
                // Codes -200, -201, -202 and -1 are not posted anywhere in this class; they can
                // only arrive through the mHandler handed to publicRequest.
                case -200:// 发送请求错误
                    UI.showIToast(AppSetActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:// 网络异常
                    UI.showIToast(AppSetActivity.this, "网络断开，请检查网络设置");
                    break;
                case -202:// 链接超时
                    UI.showIToast(AppSetActivity.this, "请求超时");
                    break;
                case -1:// 与服务端链接异常
                    UI.showPointDialog(AppSetActivity.this, "与服务器断开连接");
                    break;
                case 1: // 操作失败
                    // Undoes the flip made in onClick, so telOpen again matches the switch, which
                    // was never redrawn.
                    telOpen = !telOpen;
                    UI.showPointDialog(AppSetActivity.this, "操作失败，请稍后重试");
                    break;
                case 1081:// 注销成功
                    // The stored user is cleared and a broadcast with code 1 is sent before the
                    // login screen opens; finish then removes this screen.
                    MyApplication.getInstance().clearUser();
                    ToolsUtils.sendBroadCast(AppSetActivity.this, 1);
                    UI.showIToast(AppSetActivity.this, "退出成功");
                    Intent intent = new Intent(AppSetActivity.this, LoginActivity2.class);
                    startActivity(intent);
                    finish();
                    break;
                case -1081:// 注销失败
                    UI.showPointDialog(AppSetActivity.this, "操作失败，请稍后重试");
                    break;
                case 0:// 电话公开设置成功
                    UI.showIToast(AppSetActivity.this, "修改成功");
                    // The switch redraws only here, from the value onClick already flipped.
                    if (telOpen) {
                        telSwitchTV.setText("开");
                        telSwitchBtn.setBackgroundResource(R.drawable.switch_button_open);
                    } else {
                        telSwitchTV.setText("关");
                        telSwitchBtn.setBackgroundResource(R.drawable.switch_button_close);
                    }
                    break;
                case 3245:// 获取电话公开状态
                    // Unlocks toggling in onClick. msg.obj is the server's openmobile string, and
                    // "0" maps to telOpen true.
                    getTelOpen = true;
                    String openStatus = (String) msg.obj;
                    telOpen = openStatus.equals("0") ? true : false;
                    if (openStatus.equals("0")) {
                        telSwitchTV.setText("开");
                        telSwitchBtn.setBackgroundResource(R.drawable.switch_button_open);
                    } else {
                        telSwitchTV.setText("关");
                        telSwitchBtn.setBackgroundResource(R.drawable.switch_button_close);
                    }
                    break;
                case -3245:
                    // Toggling stays locked, so later taps show the initialisation-failed dialog
                    // instead of sending a request.
                    getTelOpen = false;
                    UI.showPointDialog(AppSetActivity.this, "获取手机号公开设置失败，请稍后重试");
                    break;
                case 1099:// 比较版本号
                    JSONObject rJsonObject = (JSONObject) msg.obj;
                    String version = rJsonObject.getString("version");
                    // Only the part after the last dot is compared with versionCode. Example:
                    // "1.2.15" gives "15", so an installed versionCode of 14 shows the update
                    // prompt. A version with no dot is used whole, because lastIndexOf returns -1
                    // and the substring starts at 0.
                    int newversion = CommonUtil.string2int(version.substring(version.lastIndexOf(".") + 1));
                    if (newversion > MyApplication.getInstance().getPackageInfo().versionCode) {// 需要更新
                        final String downloadUrl = rJsonObject.getString("downloadUrl");
                        UI.showOperateDialog(AppSetActivity.this, "版本更新", "检测到新版本,是否立即更新", "暂不更新", "立即更新", new OperateDialogListener() {

                            @Override
                            public void operate() {
                                // An empty download URL makes the confirm button do nothing;
                                // otherwise UpdateService gets the URL under the extra
                                // "urlString".
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    Intent updateIntent = new Intent(AppSetActivity.this, UpdateService.class);
                                    updateIntent.putExtra("urlString", downloadUrl);
                                    startService(updateIntent);
                                }
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    } else {
                        UI.showPointDialog(AppSetActivity.this, "当前系统已是最新版本");
                    }
                    break;
                case -1099:// 获取数据失败
                    UI.showPointDialog(AppSetActivity.this, "获取数据失败，请稍后重试");
                    break;
            }
        }
    };

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        // isContinue is cleared for every reply, handled or not. A reply is handled only when
        // isChaoshi is false, the body is non-empty and the packet's session id equals the
        // inherited tempPackId, so replies to other requests are ignored.
        super.onResponseSuccess(session, obj);
        isContinue = false;
        // Any exception while parsing, such as a missing field, is printed and dropped, so no
        // message reaches mHandler for that reply.
        try {
            if (!isChaoshi && !TextUtils.isEmpty(obj)) {
                System.out.println("------_packet---before---");
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                System.out.println("------_packet------" + (_packet == null));
                if (_packet != null) {
                    if (_packet.getType().equals("1081")) {// 注销
                        if (tempPackId.equals(_packet.getSessionId())) {
                            // Parsing and re-printing normalises the code, e.g. "00" becomes "0";
                            // a non-numeric code throws and is swallowed by the catch below.
                            String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                            System.out.println("------_packet.answerCode------" + answerCode);
                            // A zero answer code still needs exitResult "0" to count as a
                            // successful logout; any other exitResult, or a non-zero answer code,
                            // posts -1081.
                            if (answerCode.equals("0")) {
                                JSONObject rJsonObject = _packet.getRjsonObject();
                                String exitResult = rJsonObject.getString("exitResult");
                                Message msg = Message.obtain();
                                if (exitResult.equals("0")) {
                                    msg.what = 1081;
                                } else {
                                    msg.what = -1081;
                                }
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain(mHandler, -1081);
                                msg.sendToTarget();
                            }
                        }
                    } else if (_packet.getType().equals("320a")) {
                        if (tempPackId.equals(_packet.getSessionId())) {
                            String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                            System.out.println("------_packet.answerCode------" + answerCode);
                            if (answerCode.equals("0")) {
                                JSONObject rJsonObject = _packet.getRjsonObject();
                                String isSuccess = rJsonObject.getString("isSuccess");
                                String type = rJsonObject.getString("type");
                                // Only replies for setting type "12", the type setTelPublic sends,
                                // are acted on; other types with answer code 0 post nothing.
                                if (type.equals("12")) {
                                    Message msg = Message.obtain(mHandler);
                                    if (isSuccess.equals("0")) {
                                        // 0 tells the handler to redraw the switch from telOpen,
                                        // and 1 tells it to undo the flip.
                                        msg.what = 0;
                                    } else {
                                        msg.what = 1;
                                    }
                                    msg.sendToTarget();
                                }
                            } else {
                                Message msg = Message.obtain(mHandler, 1);
                                msg.sendToTarget();
                            }
                        }
                    } else if (_packet.getType().equals("1099")) {// 版本检查
                        if (tempPackId.equals(_packet.getSessionId())) {
                            String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                            System.out.println("------_packet.answerCode------" + answerCode);
                            if (answerCode.equals("0")) {
                                JSONObject rJsonObject = _packet.getRjsonObject();
                                // The whole reply object goes to the handler, which reads version
                                // and downloadUrl from it.
                                Message msg = Message.obtain(mHandler, 1099, rJsonObject);
                                msg.sendToTarget();
                            } else {
                                Message msg = Message.obtain(mHandler, -1099);
                                msg.sendToTarget();
                            }
                        }
                    } else if (_packet.getType().equals("3245")) {// 获取手机号公开状态
                        if (tempPackId.equals(_packet.getSessionId())) {
                            String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                            System.out.println("------_packet.answerCode------" + answerCode);
                            if (answerCode.equals("0")) {
                                JSONObject rJsonObject = _packet.getRjsonObject();
                                String isSuccess = rJsonObject.getString("isSuccess");
                                // A non-zero answer code and an isSuccess other than "0" both post
                                // -3245, leaving toggling locked.
                                if (isSuccess.equals("0")) {
                                    String openmobile = rJsonObject.getString("openmobile");
                                    Message msg = Message.obtain(mHandler, 3245, openmobile);
                                    msg.sendToTarget();
                                } else {
                                    Message msg = Message.obtain(mHandler, -3245);
                                    msg.sendToTarget();
                                }
                            } else {
                                Message msg = Message.obtain(mHandler, -3245);
                                msg.sendToTarget();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFail(String message) {
        // After the superclass handling, only isContinue is cleared here; no message goes to
        // mHandler.
        super.onResponseFail(message);
        isContinue = false;
    }


    // 获取手机号公开状态
    private void getTelOpenStatus() {
        // Sends {"P":{"username":login_name}} as request 3245. When offline it shows a dialog, and
        // getTelOpen stays false.
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            publicRequest(AppSetActivity.this, "0", "3245", jsonString, "", null, null, "0", mHandler);
        } else {
            UI.showPointDialog(AppSetActivity.this, "无网络连接");
        }
    }

    /**
     * Sends request 1099 with ostype "0"; its reply follows the 1099 path into the handler's
     * update prompt.
     */
    @SuppressWarnings("unused")
    private void updateVersion() {
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("ostype", "0");
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            publicRequest(AppSetActivity.this, "0", "1099", jsonString, "", null, null, "0", mHandler);
        } else {
            UI.showPointDialog(AppSetActivity.this, "无网络连接");
        }
    }

    // 手机号公开设置
    private void setTelPublic(String type) {
        // Sends the "0" or "1" chosen in onClick as value, with setting type "12", as request
        // 320a.
        if (NetWorkUtils.isConnected(AppSetActivity.this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("value", type);
            pMap.put("type", "12");
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            publicRequest(AppSetActivity.this, "0", "320a", jsonString, "", null, null, "0", mHandler);
        } else {
            // Offline, no reply will ever undo the flip made in onClick, so it is undone here.
            telOpen = !telOpen;
            UI.showPointDialog(AppSetActivity.this, "无网络连接");
        }
    }

    // 注销
    public void logout() {
        // The payload is only the login name; the outcome returns through onResponseSuccess as
        // 1081 or -1081.
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            publicRequest(AppSetActivity.this, "0", "1081", jsonString, "", null, null, "0", mHandler);
        } else {
            UI.showPointDialog(AppSetActivity.this, "无网络连接");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
