/*
 * Shows a live video stream for one venue field, with chat, info and video-list tabs under the
 * player. onCreate reads the ground id and field record from the launching intent, builds the tabs
 * and player, then asks for a stream with an empty device id. Each successful response replaces
 * videoDataSM, which feeds both kept fragments, the player URL, the camera label and which camera
 * buttons show. Camera buttons ask again for the device at their position in the returned list,
 * and sharing and attention reuse the same data. Lifecycle, configuration and back events are
 * passed on to the player.
 */
package com.ixtaro.tennis.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyFragmentAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.video.ChatFragment;
import com.ixtaro.tennis.fragment.video.VideoInfoFragment;
import com.ixtaro.tennis.fragment.video.VideoListFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.FieldSM;
import com.ixtaro.tennis.sm.VideoDataSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.valnovel.library.ValnoVel;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.listener.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class VideoActivity2 extends BaseActivity implements View.OnClickListener, ValnoVel.OnNetChangeListener {
    /**
     * Holds this activity as the Context for dialogs, toasts, colors and HTTP calls, so the
     * anonymous callbacks below can reach it where "this" would mean the callback.
     */
    private VideoActivity2 ctx = null;
    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    /**
     * mFragments and mTitle line up by position: 0 is chat, 1 is info, 2 is the video list;
     * setChatTitle depends on chat being at 0.
     */
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;
    private VideoInfoFragment videoInfoFragment;
    private ChatFragment chatFragment;
    /**
     * Null until the first successful getLiveVideo response; onClick and setVideoVisibility check
     * for that, while attention expects it to be set already.
     */
    private VideoDataSM videoDataSM;
    /**
     * Shows the "camera N" label for the current stream; video_index1 to video_index3 are the
     * three camera selector buttons.
     */
    private TextView video_indextv = null;
    private TextView video_index1 = null;
    private TextView video_index2 = null;
    private TextView video_index3 = null;
    private EditText msg_et = null;

    private ValnoVel player;
    /**
     * Sent as stadiumid in every stream request and in the share link.
     */
    private String groundId = "";
    /**
     * Supplies fieldId, username and timebucketId to every request, and init reads fieldId, so the
     * intent must carry this extra.
     */
    private FieldSM fieldSM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Both extras are read before init and getLiveVideo because those use groundId and fieldSM
        // at once.
        groundId = getIntent().getStringExtra("groundId");
        fieldSM = (FieldSM) getIntent().getSerializableExtra("fieldSM");
        ctx = this;
        init();
        initPlayer();
        // The first request names no camera; the response's index and devices list then drive the
        // camera buttons.
        getLiveVideo("");

    }

    private void init() {
        mTabStrip = (TabLayout) findViewById(R.id.tl);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mFragments = new ArrayList<Fragment>();
        mTitle = new ArrayList<String>();
        mTitle.add("聊天");
        mTitle.add("简介");
        mTitle.add("视频");
        // The chat and info fragments are kept in fields so stream and follow responses can push
        // data into them; the video list fragment is not kept.
        mFragments.add(chatFragment = ChatFragment.newInstance(fieldSM.fieldId));
        mFragments.add(videoInfoFragment = VideoInfoFragment.newInstance());
        mFragments.add(VideoListFragment.newInstance(groundId, fieldSM.fieldId));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count (3) keeps every page alive when off screen, so setData
        // on the kept fragments never targets a destroyed page.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);
    }

    /**
     * Replaces only the chat tab's title: removing index 0 and inserting at 0 leaves the other
     * titles at 1 and 2, and notifyDataSetChanged makes the tab strip re-read them.
     */
    public void setChatTitle(String title) {
        mTitle.remove(0);
        mTitle.add(0, title);
        mAdapter.setTitle(mTitle);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * The camera buttons, share icon, ad area and message box live inside the player's own layout,
     * so they are found through player.getViewT rather than findViewById.
     */
    private void initPlayer() {
        player = (ValnoVel) findViewById(R.id.view_super_player);
        player.setLive(true);
        video_indextv = (TextView) player.getViewT(R.id.video_indextv);
        video_index1 = (TextView) player.getViewT(R.id.video_index1);
        video_index2 = (TextView) player.getViewT(R.id.video_index2);
        video_index3 = (TextView) player.getViewT(R.id.video_index3);
        // All three buttons share one selector background and color state list, so setSelected
        // alone changes how they look; button 1 starts selected until a response gives the real
        // index.
        video_index1.setBackgroundResource(R.drawable.zbitem_selector);
        video_index1.setTextColor(ContextCompat.getColorStateList(ctx, R.color.text_color_zbitem2));
        video_index1.setSelected(true);
        video_index2.setBackgroundResource(R.drawable.zbitem_selector);
        video_index2.setTextColor(ContextCompat.getColorStateList(ctx, R.color.text_color_zbitem2));
        video_index3.setBackgroundResource(R.drawable.zbitem_selector);
        video_index3.setTextColor(ContextCompat.getColorStateList(ctx, R.color.text_color_zbitem2));
        video_index1.setOnClickListener(this);
        video_index2.setOnClickListener(this);
        video_index3.setOnClickListener(this);

        player.getViewT(R.id.view_jky_player_iv_share).setOnClickListener(this);
        player.getViewT(R.id.ad_info).setOnClickListener(this);
        msg_et = (EditText) player.getViewT(R.id.view_msg_et);
        player.getViewT(R.id.view_msg_tv).setOnClickListener(this);
        // Chained setup: net-change reporting is turned on with this activity as listener,
        // completion shows a "live ended" dialog, and info and error events are ignored.
        player.setNetChangeListener(true).setOnNetChangeListener(this)
                .onPrepared(new ValnoVel.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        System.out.println("----------------onPrepared-------------");
                    }
                }).onComplete(new Runnable() {
            @Override
            public void run() {
                UI.showPointDialog(ctx, "直播结束");
            }
        }).onInfo(new ValnoVel.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
            }
        }).onError(new ValnoVel.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
            }
        }).setTitle("场馆视频");
        player.setScaleType("fitXY");
    }

    /**
     * Clears all three selections, then selects one. An index outside 1 to 3 returns before
     * clearing, so the previous selection stays; index 2 leaves only button 2 selected.
     */
    private void selectIndex(int index) {
        if (index < 1 || index > 3) return;
        video_index1.setSelected(false);
        video_index2.setSelected(false);
        video_index3.setSelected(false);
        if (index == 1) {
            video_index1.setSelected(true);
        } else if (index == 2) {
            video_index2.setSelected(true);
        } else if (index == 3) {
            video_index3.setSelected(true);
        }
    }

    private void setVideoVisibility() {
        if (videoDataSM == null) return;
        selectIndex(videoDataSM.index);
        // The reset to invisible covers an empty device list: with 0 devices no branch below runs
        // and all buttons stay hidden.
        video_index1.setVisibility(View.INVISIBLE);
        video_index2.setVisibility(View.INVISIBLE);
        video_index3.setVisibility(View.INVISIBLE);
        // Buttons appear by device count: 1 shows button 1, 2 shows buttons 1 and 2, 3 or more
        // shows all three; devices past the third get no button.
        if (videoDataSM.devices.size() == 1) {
            video_index1.setVisibility(View.VISIBLE);
            video_index2.setVisibility(View.INVISIBLE);
            video_index3.setVisibility(View.INVISIBLE);
        } else if (videoDataSM.devices.size() == 2) {
            video_index1.setVisibility(View.VISIBLE);
            video_index2.setVisibility(View.VISIBLE);
            video_index3.setVisibility(View.INVISIBLE);
        } else if (videoDataSM.devices.size() >= 3) {
            video_index1.setVisibility(View.VISIBLE);
            video_index2.setVisibility(View.VISIBLE);
            video_index3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Camera buttons map to positions 0, 1 and 2 in devices, and each guard checks the list is
        // long enough before get; with 2 devices, tapping button 3 does nothing.
        switch (v.getId()) {
            case R.id.video_index1:
                if (videoDataSM == null) return;
                if (videoDataSM.devices.size() != 0) {
                    getLiveVideo(videoDataSM.devices.get(0).id);
                }
                break;
            case R.id.video_index2:
                if (videoDataSM == null || videoDataSM.devices.size() < 2) return;
                getLiveVideo(videoDataSM.devices.get(1).id);
                break;
            case R.id.video_index3:
                if (videoDataSM == null || videoDataSM.devices.size() < 3) return;
                getLiveVideo(videoDataSM.devices.get(2).id);
                break;
            case R.id.ad_info:
                UI.showIToast(ctx, "广告");
                break;
            case R.id.view_msg_tv:
                // The typed text is only shown back as a toast and cleared; the bottom control is
                // hidden whether or not anything was typed.
                if (!msg_et.getText().toString().isEmpty()) {
                    UI.showIToast(ctx, msg_et.getText().toString());
                    msg_et.setText("");
                }
                player.hideBottomControl();
                break;
            case R.id.view_jky_player_iv_share:
                // Sharing needs stream data because shareToWX reads deviceid, user_nickName and
                // stadiumName from it.
                if (videoDataSM == null) return;
                UI.showShareDialog(ctx, new ShareListener() {
                    @Override
                    public void shareTo(int type) {
                        if (!YD8API.mWX.isWXAppExits()) {
                            UI.showPointDialog(ctx, "您未安装微信客户端");
                            return;
                        }
                        // Type 2 sends to a friend (0) and type 3 to moments (1); other types do
                        // nothing after the client check.
                        if (type == 2) {
                            shareToWX(0);
                        } else if (type == 3) {
                            shareToWX(1);
                        }
                    }
                });
                break;
        }
    }

    /**
     * @param flag 0是好友,1是朋友圈
     */
    private void shareToWX(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The query takes, in placeholder order, the login name, the response's deviceid, field
        // id, order account, ground id and time bucket id, the same values getLiveVideo sends.
        webpage.webpageUrl = AppContext.SHARELIVE + String.format("?account=%s&deviceid=%s&fieldid=%s&orderAccount=%s&stadiumid=%s&timebucketId=%s", MyApplication.getInstance().getUserBean().login_name, videoDataSM.deviceid,
                fieldSM.fieldId, fieldSM.username, groundId, fieldSM.timebucketId);
        System.out.println("---webpage.webpageUrl------" + webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "玩转最High的直播，驻场大神带你飞，精彩就在#韵动吧智慧场馆#";

        msg.description = videoDataSM.user_nickName + "在" + videoDataSM.stadiumName + "直播，快来围观~";
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("drawable://" + R.mipmap.ic_launcher_share);
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every share request uses this same fixed transaction string.
        req.transaction = "101分享";
        req.message = msg;
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;//表示发送会话
        } else {
            // Only a moments share checks the supported API level reported by WeChat. Below
            // 0x21020001 it shows a notice and sends nothing. A friend share has no such check.
            if (YD8API.mWX.getApi().getWXAppSupportAPI() < 0x21020001) {
                UI.showPointDialog(ctx, "您的微信版本过低，不能分享到朋友圈");
                return;
            }
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//表示发送朋友圈
        }
        YD8API.mWX.getApi().sendReq(req);
    }

    /**
     * Builds the datas JSON, signs that JSON string together with the method name, and posts all
     * three as form fields; the loading dialog shown here is dismissed in onAfter or onError.
     */
    private void getLiveVideo(String deviceid) {
        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("stadiumid", groundId);
        dataObject.put("fieldid", fieldSM.fieldId);
        dataObject.put("orderAccount", fieldSM.username);
        dataObject.put("timebucketId", fieldSM.timebucketId);
        // An empty string asks for no particular camera; a device id from the last response picks
        // that camera.
        dataObject.put("deviceid", deviceid);

        Map<String, String> params = new HashMap<>();
        // The sign is computed over the same serialized object sent as datas; changing dataObject
        // between these two calls would make them differ.
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getLiveStream"));
        params.put("method", "getLiveStream");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // A success replaces videoDataSM wholesale, then updates the fragments,
                        // the player title, the played m3u8 URL, the right-hand control, the
                        // camera label and the button visibility.
                        videoDataSM = JSONUtil.parseObject(result.getString("result_data"), VideoDataSM.class);
                        videoInfoFragment.setData(videoDataSM);
                        chatFragment.setData(videoDataSM);
                        player.setTitle(videoDataSM.stadiumName);
                        player.play(videoDataSM.m3u8);
                        player.showRightControl(false);
                        video_indextv.setText("摄像头" + videoDataSM.index);
                        setVideoVisibility();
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
                // Dismissed here as well as in onAfter, so the dialog closes whichever callback
                // the HTTP helper delivers.
                loadDialog.dismiss();
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }

    @Override
    public void onWifi() {
        UI.showIToast(ctx, "当前网络环境是WIFI");
    }

    @Override
    public void onMobile() {
        UI.showIToast(ctx, "当前网络环境是手机网络");
    }

    @Override
    public void onDisConnect() {
        UI.showIToast(ctx, "网络链接断开");
    }

    @Override
    public void onNoAvailable() {
        UI.showIToast(ctx, "无网络链接");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets first chance at back; only when it returns false does the activity
        // handle back itself.
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Follows or unfollows the streaming user (oAccount is videoDataSM.user_id). It returns at
     * once when isLoad reports no login, and shows no loading dialog.
     */
    public void attention(final String type) {
        if (!MyApplication.getInstance().isLoad(ctx, true)) return;
        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("oAccount", videoDataSM.user_id);
        dataObject.put("type", type);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "followAndDefriend"));
        params.put("method", "followAndDefriend");

        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // Type "3" sets followFlag to "0" and type "1" sets it to "1", then both
                        // fragments get the changed object so they update without a new stream
                        // request; any other type changes nothing locally.
                        if ("3".equals(type)) {
                            UI.showIToast(ctx, "取消成功");
                            videoDataSM.followFlag = "0";
                            videoInfoFragment.setData(videoDataSM);
                            chatFragment.setData(videoDataSM);
                        } else if ("1".equals(type)) {
                            videoDataSM.followFlag = "1";
                            UI.showIToast(ctx, "关注成功");
                            videoInfoFragment.setData(videoDataSM);
                            chatFragment.setData(videoDataSM);
                        }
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
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }
}
