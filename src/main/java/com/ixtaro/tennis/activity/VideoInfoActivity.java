/*
 * Shows one video's detail screen. It plays the video, lists its comments page by page, posts new
 * comments, follows or unfollows the uploader and shares the video page to WeChat. The video id
 * comes from the intent. addData fetches the details, replaces infoDataSM and hands it to the
 * adapter. addMoreComm appends further comment pages to that same object, and followAndDefriend
 * changes its followFlag in place. Every request sends a JSON "datas" payload, a sign computed
 * from that payload and the method name, and the method name, all posted to AppContext.BASEURL.
 * The activity lifecycle, configuration and back-press callbacks are forwarded to the player.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.VideoInfoAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.CommentSM;
import com.ixtaro.tennis.sm.VideoInfoDataSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.vp.SwipeRecyclerView;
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

/**
 * Acts as its own listener for button clicks, player network changes and adapter item clicks, so
 * the adapter and player call back into the methods below.
 */
public class VideoInfoActivity extends BaseActivity implements View.OnClickListener, ValnoVel.OnNetChangeListener, OnItemClickListener<VideoInfoDataSM> {

    private ValnoVel player;
    /**
     * Holds the activity itself and is used as the Context for toasts, dialogs and requests,
     * including inside anonymous callbacks where this would mean the callback.
     */
    private VideoInfoActivity ctx;

    /**
     * Holds the detail model that the adapter displays. A detail load replaces it as a whole,
     * while comment paging and follow changes modify it in place. It starts as an empty instance
     * in initView so the adapter has data before the first response arrives.
     */
    private VideoInfoDataSM infoDataSM;
    private VideoInfoAdapter mAdapter;
    private SwipeRecyclerView swipeRefreshLayout;

    private EditText commET;
    /**
     * Holds the comment page most recently requested, with the detail load counted as page 1.
     * Load-more raises it before the request and lowers it again on failure, so after two
     * successful load-mores it is 3.
     */
    private int pageNum = 1;
    private String videoId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoinfo);
        videoId = getStringFromIntent("videoId");
        ctx = this;
        // The order matters. initView creates the list and adapter, and initPlayer looks up the
        // player, and the callbacks of addData use both.
        initView();
        initPlayer();
        // The first load shows the loading dialog and starts playback.
        addData(true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        commET = (EditText) findViewById(R.id.commET);

        findViewById(R.id.sumbitTV).setOnClickListener(this);
        findViewById(R.id.sharell).setOnClickListener(this);
        // The layout manager is set before the adapter so the RecyclerView can lay out its rows as
        // soon as data arrives.
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        infoDataSM = new VideoInfoDataSM();
        mAdapter = new VideoInfoAdapter(ctx, infoDataSM, this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-to-refresh resets paging and reloads the details without a dialog
                        // and without restarting the video.
                        pageNum = 1;
                        addData(false, false);
                    }
                }, 500);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request, so addMoreComm asks for the next
                        // page. It is lowered again there if the request fails.
                        pageNum++;
                        addMoreComm();
                    }
                }, 100);
            }
        });
        commET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bottom bar shows the submit button while there is text to send and the share
                // button while the box is empty.
                if (s.length() > 0) {
                    findViewById(R.id.sumbitTV).setVisibility(View.VISIBLE);
                    findViewById(R.id.sharell).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.sumbitTV).setVisibility(View.GONE);
                    findViewById(R.id.sharell).setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this activity for another video. Paging is reset, the list scrolls
        // to the top and the new video is loaded and played.
        videoId = intent.getStringExtra("videoId");
        pageNum = 1;
        swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
        addData(true, true);
    }

    @Override
    public void onItemClick(int currentP, VideoInfoDataSM modle) {
        // An empty createuser marks an official video, which has no uploader to follow.
        if (TextUtils.isEmpty(modle.createuser)) {
            UI.showIToast(ctx, "官方视频无需关注");
        } else {
            // A followFlag of "1" means the user already follows, so the click unfollows; any
            // other value follows.
            if ("1".equals(modle.followFlag)) {
                followAndDefriend(modle.createuser, "3");
            } else {
                followAndDefriend(modle.createuser, "1");
            }

        }
    }

    private void initPlayer() {
        player = (ValnoVel) findViewById(R.id.view_super_player);
        // The player is set up for recorded video, with video switching and sharing turned off
        // inside it.
        player.setLive(false);
        player.canSwichVideoOrShare(false);
        // Network-change events from the player reach onWifi, onMobile, onDisConnect and
        // onNoAvailable below.
        player.setNetChangeListener(true).setOnNetChangeListener(this)
                .onPrepared(new ValnoVel.OnPreparedListener() {
                    @Override
                    public void onPrepared() {

                    }
                })
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "播放完成", Toast.LENGTH_SHORT).show();
                    }
                })
                .onInfo(new ValnoVel.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {

                    }
                })
                .onError(new ValnoVel.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {

                    }
                });
        player.setScaleType("fitXY");

    }

    /**
     * showLoading controls the blocking dialog, and playVideo controls whether the title is set
     * and playback starts. Refresh and the reload after posting a comment pass false for playVideo
     * so the running video isn't restarted.
     */
    private void addData(boolean showLoading, boolean playVideo) {
        if (showLoading) {
            loadDialog.show();
        }
        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("videoId", videoId);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The sign is computed from the same JSON string sent as "datas", so both must be built
        // from the one dataObject.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getVideoDetail"));
        params.put("method", "getVideoDetail");
        if (showLoading) {
            loadDialog.show();
        }
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // The parsed object replaces infoDataSM, so later comment pages and follow
                        // updates apply to the newly loaded details.
                        infoDataSM = JSONUtil.parseObject(result.getString("result_data"), VideoInfoDataSM.class);

                        mAdapter.setData(infoDataSM);

                        if (playVideo) {
                            if (!TextUtils.isEmpty(infoDataSM.videoName)) {
                                player.setTitle(infoDataSM.videoName);
                            } else {
                                // When the video has no name, the title is built from the
                                // uploader's nickname.
                                player.setTitle(infoDataSM.nickName + "的精彩视频");
                            }
                            player.play(infoDataSM.url);
                        }

                        // If the first page has no comments, the list is told there is no more to
                        // load; otherwise load-more is enabled.
                        if (infoDataSM.commentList.size() == 0) {
                            swipeRefreshLayout.onNoMore();
                        } else {
                            swipeRefreshLayout.setHasLoadMoreAble(true);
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
                if (showLoading) {
                    loadDialog.dismiss();
                }
                swipeRefreshLayout.complete();
            }
        });
    }

    /**
     * Fetches comment page pageNum for the current video and appends its entries to
     * infoDataSM.commentList.
     */
    private void addMoreComm() {
        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("videoId", videoId);
        dataObject.put("pageNum", "" + pageNum);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getVideoCommentList"));
        params.put("method", "getVideoCommentList");

        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // The comments are read from result_data's commentList field, not from
                        // result_data itself as in the detail response.
                        ArrayList<CommentSM> commList = JSONUtil.parseArray(result.getJSONObject("result_data").getString("commentList"), CommentSM.class);
                        if (commList.size() > 0) {
                            infoDataSM.commentList.addAll(commList);
                            mAdapter.setData(infoDataSM);
                        }
                        // Passes the page number and the count just received to the list view so
                        // it can set its load-more state.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, commList.size());
                    } else {
                        // Lowering the page when the server reports an error makes the next
                        // load-more ask for the same page again.
                        pageNum--;
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    pageNum--;
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A transport or callback error also lowers the page so that page can be retried.
                if (e != null) {
                    pageNum--;
                }
                swipeRefreshLayout.complete();
            }
        });
    }

    private void addComm() {
        // Content is trimmed, so whitespace-only input is rejected with a toast and nothing is
        // sent.
        String content = commET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UI.showIToast(ctx, "评论内容不能为空");
        } else {
            com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
            dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
            dataObject.put("videoId", videoId);
            dataObject.put("content", content);

            Map<String, String> params = new HashMap<>();
            params.put("datas", dataObject.toJSONString());
            params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "videoComment"));
            params.put("method", "videoComment");
            loadDialog.show();
            HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                    try {
                        com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                        String code = result.getString("result_code");
                        if ("0".equals(code)) {
                            // Clearing the box also triggers the text watcher, which swaps the
                            // share button back in.
                            commET.setText("");
                            UI.showIToast(ctx, result.getString("result_msg"));
                            // Reloads the details with the dialog but without restarting playback,
                            // so the new comment appears in the refreshed list.
                            addData(true, false);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sumbitTV:
                // A comment is posted only when MyApplication.isLoad returns true for this
                // context.
                if (MyApplication.getInstance().isLoad(ctx, true)) {
                    addComm();
                }
                break;
            case R.id.sharell:
                if (infoDataSM != null) {
                    // Sharing needs the page URL from the details, so an empty h5URL stops with a
                    // toast instead of opening the dialog.
                    if (TextUtils.isEmpty(infoDataSM.h5URL)) {
                        UI.showIToast(ctx, "分享的链接为空");
                    } else {
                        shareDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void shareDialog() {
        UI.showShareDialog(ctx, new ShareListener() {

            @Override
            public void shareTo(int type) {
                // Nothing is shared unless WeChat is installed. Dialog type 2 shares to a chat,
                // type 3 to the timeline, and any other type does nothing.
                if (YD8API.mWX.isWXAppExits()) {
                    if (type == 2) {// 微信好友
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

    /**
     * A flag of 0 sends to a chat session and any other value sends to the timeline. Only the
     * timeline path checks the WeChat version.
     */
    private void shareToWX(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared item is a web page pointing at the video's h5URL. Its title is the video
        // name, or a phrase built from the uploader's nickname.
        webpage.webpageUrl = infoDataSM.h5URL;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!TextUtils.isEmpty(infoDataSM.videoName)) {
            msg.title = infoDataSM.videoName;
        } else {
            msg.title = "即刻围观" + infoDataSM.nickName + "的精彩表现~";
        }
        msg.description = "智慧球场，悦享生活 #悦享网球#";

        // The thumbnail is loaded synchronously through ImageLoader from a drawable URI before the
        // request is built.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("drawable://2130837918");
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string labels the request so WeChat's response can be matched to it.
        req.transaction = "101分享";
        req.message = msg;
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            // Below this supported API level the timeline share is dropped with a dialog and
            // nothing is sent.
            if (YD8API.mWX.getApi().getWXAppSupportAPI() < 0x21020001) {
                UI.showPointDialog(ctx, "您的微信版本过低，不能分享到朋友圈");
                return;
            }
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // Sent only once the scene is chosen; the timeline branch returns early when the version
        // check fails.
        YD8API.mWX.getApi().sendReq(req);
    }

    @Override
    public void onWifi() {
        // Toasts the current network type whenever the player reports a network change.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded so the player can adapt its layout.
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when there is no player or the player returns false, meaning it
        // did not handle the back press itself.
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 关注和取消关注
     *
     * @param oAccount 对方账号
     * @param type     1是关注 3是取消关注
     */
    private void followAndDefriend(String oAccount, final String type) {
        // Nothing happens unless MyApplication.isLoad returns true for this context.
        if (MyApplication.getInstance().isLoad(ctx, true)) {
            com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
            dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
            dataObject.put("oAccount", oAccount);
            dataObject.put("type", type);
            Map<String, String> params = new HashMap<>();
            params.put("datas", dataObject.toJSONString());
            params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "followAndDefriend"));
            params.put("method", "followAndDefriend");
            loadDialog.show();
            // Inside this method, this is the activity, the same object as ctx.
            HttpUtils.requestPostForOkGo(ctx, this, AppContext.BASEURL, params, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        com.alibaba.fastjson.JSONObject result = JSON.parseObject(s);
                        String code = result.getString("result_code");
                        if ("0".equals(code)) {
                            // On success the flag is updated locally rather than reloaded:
                            // unfollow (type "3") sets "0" and follow (type "1") sets "1", and
                            // then the adapter is refreshed.
                            if ("3".equals(type)) {
                                UI.showIToast(ctx, "取消成功");
                                infoDataSM.followFlag = "0";
                            } else if ("1".equals(type)) {
                                infoDataSM.followFlag = "1";
                                UI.showIToast(ctx, "关注成功");
                            }
                            mAdapter.setData(infoDataSM);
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
                    // The dialog is closed whether the request succeeded or failed.
                    loadDialog.dismiss();
                }
            });
        }
    }

}
