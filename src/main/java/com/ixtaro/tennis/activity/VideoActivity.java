/*
 * Plays the live video streams of one stadium field, with an info tab and a video list tab under
 * the player and a WeChat share action. onCreate reads the groundId and fieldid extras, builds the
 * tab pager, wires the player's buttons and callbacks, then requests the live list. The response
 * fills mGroundLive, which the three device buttons, the completion callback and sharing all read.
 * currentIndex records which entry of that list is on screen so a share links to that stream.
 * Lifecycle, configuration and back events are passed on to the player.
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
import com.ixtaro.tennis.fragment.video.VideoInfoFragment;
import com.ixtaro.tennis.fragment.video.VideoListFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.GroundLiveSM;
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

/**视频播放页面
 *
 */
@Deprecated
public class VideoActivity extends BaseActivity implements View.OnClickListener, ValnoVel.OnNetChangeListener {

    /**
     * Set to this in onCreate before init and initPlayer, which use it for colors, toasts and
     * dialogs.
     */
    private VideoActivity ctx;
    private ValnoVel player;
    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;
    private VideoInfoFragment videoInfoFragment;
    private TextView video_index1 = null;
    private TextView video_index2 = null;
    private TextView video_index3 = null;
    private EditText msg_et = null;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String groundId = "";
    private String fieldid;
    /**
     * Starts as an empty list in init and is replaced as a whole when the request returns a
     * non-empty list; the device buttons look up entries whose deviceindex is 1, 2 or 3.
     */
    private ArrayList<GroundLiveSM> mGroundLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Both extras go to VideoListFragment, the live-list request and the share link.
        groundId = getIntent().getStringExtra("groundId");
        fieldid = getIntent().getStringExtra("fieldid");
        ctx = this;
        // Created here because init adds the tab titles to it.
        mTitle = new ArrayList<>();
        // The order matters: init creates mGroundLive and initPlayer finds the buttons that the
        // response handler in getLiveVideo uses through selectIndex.
        init();
        initPlayer();
        getLiveVideo();
    }

    private void init() {
        mTabStrip = (TabLayout) findViewById(R.id.tl);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();
        mTitle.add("主播");
        mTitle.add("视频");
        mGroundLive = new ArrayList<>();
        // Titles are matched to fragments by position, so "主播" labels this info page and "视频"
        // labels the list page.
        mFragments.add(videoInfoFragment = VideoInfoFragment.newInstance());//主播
        mFragments.add(VideoListFragment.newInstance(groundId, fieldid));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // With the limit equal to the page count (2), neither page is destroyed when the user
        // swipes away from it.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);

    }

    private void initPlayer() {
        player = (ValnoVel) findViewById(R.id.view_super_player);
        // Live mode is set before any source is played; the load and completion paths set it again
        // before each play.
        player.setLive(true);

        // getViewT looks the view up inside the player's own layout. The first button starts
        // selected, which matches selectIndex(0).
        video_index1 = (TextView) player.getViewT(R.id.video_index1);
        video_index2 = (TextView) player.getViewT(R.id.video_index2);
        video_index3 = (TextView) player.getViewT(R.id.video_index3);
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

        player.setNetChangeListener(true)//设置监听手机网络的变化
                .setOnNetChangeListener(this)//实现网络变化的回调
                .onPrepared(new ValnoVel.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        System.out.println("----------------onPrepared-------------");
                    }
                }).onComplete(new Runnable() {
            @Override
            public void run() {
                // A finished advert switches to live mode and plays the first entry, but only once
                // entries exist. A finished live stream shows the "直播结束" dialog instead.
                if (player.isAD()) {//播放广告
                    if (mGroundLive != null && mGroundLive.size() != 0) {
                        player.setLive(true);
                        player.setAD(false);
                        player.showCenterControl(true);
                        player.play(mGroundLive.get(0).m3u8);
                        // deviceindex counts from 1 while selectIndex counts from 0: deviceindex 2
                        // gives selectIndex(1) and highlights the second button.
                        selectIndex(mGroundLive.get(0).deviceindex - 1);
                    }
                } else {
                    UI.showPointDialog(ctx, "直播结束");
                }
            }
        })//设置播完成回调
                .onInfo(new ValnoVel.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                        //监听视频的相关信息。
                    }
                })//相关信息的回调
                .onError(new ValnoVel.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {
                        //监听视频播放失败的回调
                    }
                }).setTitle("场馆视频");//设置标题
        // Stretches the video to fill the player view.
        player.setScaleType("fitXY");
    }

    /**
     * Clears all three buttons and highlights one. An index outside 0 to 2 returns before
     * clearing, so the previous highlight stays.
     */
    private void selectIndex(int index) {
        if (index < 0 || index > 2) return;
        video_index1.setSelected(false);
        video_index2.setSelected(false);
        video_index3.setSelected(false);
        if (index == 0) {
            video_index1.setSelected(true);
        } else if (index == 1) {
            video_index2.setSelected(true);
        } else if (index == 2) {
            video_index3.setSelected(true);
        }
    }

    /**
     * Position in mGroundLive, not a device number. It starts at 0, which is the entry played
     * after loading, and only the device buttons change it.
     */
    private int currentIndex = 0;

    /**
     * Linear search that returns the first list position whose deviceindex equals the argument, or
     * -1. With deviceindex values [2, 1], getDataindex(1) returns 1.
     */
    private int getDataindex(int poisition) {
        for (int i = 0; i < mGroundLive.size(); i++) {
            if (mGroundLive.get(i).deviceindex == poisition) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_index1:
                // Does nothing while the list is empty; with entries but none for device 1 it
                // shows a toast instead of playing.
                if (mGroundLive != null && mGroundLive.size() != 0) {
                    int index = getDataindex(1) ;
                    if (index != -1){
                        player.play(mGroundLive.get(index).m3u8);
                        // Stored so that a share describes the stream now on screen.
                        currentIndex = index;
                        selectIndex(0);
                    }else{
                        UI.showIToast(ctx,"该设备暂无直播");
                    }

                }
                break;
            case R.id.video_index2:
                if (mGroundLive != null && mGroundLive.size() != 0) {
                    int indexp = getDataindex(2) ;
                    if (indexp != -1){
                        player.play(mGroundLive.get(indexp).m3u8);
                        currentIndex = indexp;
                        selectIndex(1);
                    }else{
                        UI.showIToast(ctx,"该设备暂无直播");
                    }
                }
                break;
            case R.id.video_index3:
                if (mGroundLive != null && mGroundLive.size() != 0) {
                    int indexp3 = getDataindex(3) ;
                    if (indexp3 != -1){
                        player.play(mGroundLive.get(indexp3).m3u8);
                        currentIndex = indexp3;
                        selectIndex(2);
                    }else{
                        UI.showIToast(ctx,"该设备暂无直播");
                    }
                }
                break;

            case R.id.ad_info://广告的点击事件
                UI.showIToast(ctx, "广告");
                break;

            case R.id.view_msg_tv:
                // A non-empty message is shown as a toast and the field is cleared; the bottom
                // control is hidden either way.
                if (!msg_et.getText().toString().isEmpty()) {
                    UI.showIToast(ctx, msg_et.getText().toString());
                    msg_et.setText("");
                }
                player.hideBottomControl();
                break;

            case R.id.view_jky_player_iv_share:
                // The dialog is offered only when entries exist, because shareToWX reads
                // mGroundLive.get(currentIndex).
                if (mGroundLive != null && mGroundLive.size() != 0) {
                    UI.showShareDialog(ctx, new ShareListener() {
                        @Override
                        public void shareTo(int type) {
                            if (YD8API.mWX.isWXAppExits()) {
                                // Type 2 sends to a chat (flag 0) and type 3 to the timeline (flag
                                // 1); any other type does nothing.
                                if (type == 2) {
                                    shareToWX(0);
                                } else if (type == 3) {
                                    shareToWX(1);
                                }
                            } else {
                                UI.showPointDialog(ctx, "您未安装微信客户端");
                            }

                        }
                    });
                }

                break;

            default:
                break;
        }
    }

    /**
     * Builds a webpage message whose link carries the login name, fieldid, groundId and the id of
     * the current entry as query parameters, filled in by the positional %1$s to %4$s. The
     * description joins the entry's nickname and stadium name, and the thumbnail is loaded
     * synchronously on the calling thread.
     */
    private void shareToWX(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = AppContext.SHARELIVE + String.format("?account=%1$s&fieldid=%2$s&stadiumid=%3$s&id=%4$s",
                MyApplication.getInstance().getUserBean().login_name, fieldid, groundId, mGroundLive.get(currentIndex).id);
        System.out.println("---webpage.webpageUrl------" + webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "玩转最High的直播，驻场大神带你飞，精彩就在#韵动吧智慧场馆#";
        msg.description = mGroundLive.get(currentIndex).createNickName + "在" + mGroundLive.get(currentIndex).stadiumname + "直播，快来围观~";
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("drawable://2130903106");
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "101分享";
        req.message = msg;
        // Flag 0 is a chat share with no check. Any other flag goes to the timeline and needs the
        // SDK support check. If the check fails, it returns before sendReq.
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            if (YD8API.mWX.getApi().getWXAppSupportAPI() < 553779201) {
                UI.showPointDialog(ctx, "您的微信版本过低，不能分享到朋友圈");
                return;
            }
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        YD8API.mWX.getApi().sendReq(req);//分享
    }

    /**
     * 获取直播列表
     */
    private void getLiveVideo() {

        // The request fields go into one JSON object whose serialized text is sent as "datas". The
        // signature is computed over that same text with the method code "VU10007", which is also
        // sent as "method".
        JSONObject dataObject = new JSONObject();
        dataObject.put("id", "1070");
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("stadiumid", groundId);
        dataObject.put("fieldid", fieldid);
        Map<String, String> params = new HashMap();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10007"));
        params.put("method", "VU10007");
        // Shown before the request; onAfter dismisses it.
        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // Only result_code "0" counts as success; any other code shows the server's
                    // result_msg.
                    if ("0".equals(code)) {//查询成功
                        JSONObject resultData = JSON.parseObject(result.getString("result_data"));
                        String lives = resultData.getString("lives");
                        boolean hasAD = false;
                        ArrayList<GroundLiveSM> dataBean = (ArrayList<GroundLiveSM>) JSONUtil.parseArray(lives, GroundLiveSM.class);
                        // An empty list leaves the previous mGroundLive in place and only shows a
                        // toast.
                        if (dataBean.size() > 0) {
                            mGroundLive = dataBean;
                            player.setTitle(dataBean.get(0).stadiumname);

                            // While hasAD is false this branch runs: live mode on, center control
                            // shown, first entry played, and its button highlighted.
                            if (!hasAD) {
                                player.setLive(true);
                                player.setAD(false);
                                player.showCenterControl(true);
                                player.play(mGroundLive.get(0).m3u8);
                                selectIndex(mGroundLive.get(0).deviceindex - 1);
                            } else {
                                player.setLive(false);
                                player.setAD(true);
                                player.showCenterControl(false);
                                player.play("http://mp4.vjshi.com/2016-12-30/5032a4268245909e1ae0562d1e129bf5.mp4");
                            }
                        } else {
                            UI.showIToast(ctx, "此时没有直播");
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
                loadDialog.dismiss();
            }
        });
    }


    /**
     * The player calls these because initPlayer registered this activity with
     * setOnNetChangeListener; each one only shows a toast.
     */
    @Override
    public void onWifi() {
        UI.showIToast(ctx, "当前网络环境是WIFI");
    }

    @Override
    public void onMobile() {
        //提示用户，当前环境是手机网络
        UI.showIToast(ctx, "当前网络环境是手机网络");
    }

    @Override
    public void onDisConnect() {
        //提示用户，网络断开
        UI.showIToast(ctx, "网络链接断开");
    }

    @Override
    public void onNoAvailable() {
        //提示用户，网络无连接
        UI.showIToast(ctx, "无网络链接");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The player is null only if initPlayer has not run, so each lifecycle hook checks before
        // forwarding.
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
        // The player gets the back press first, and the activity closes only when the player
        // returns false.
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
