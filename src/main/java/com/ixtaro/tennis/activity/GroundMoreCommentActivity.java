/*
 * Shows a paged list of comments for one ground, fetched in pages of 15 with server request type
 * "3214" and appended to a shared list behind a list adapter. onCreate reads the ground id and tab
 * from the intent, wires pull refresh (top restarts at page 1, bottom moves to the next page),
 * then asks for page 1. Matching replies are forwarded from onResponseSuccess to mHandler, which
 * parses rows, appends them and builds or refreshes the adapter. Failures step pageNum back so the
 * next bottom pull asks for the same page again, and tapping a comment opens that user's profile.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.CommonCommentAdapter;
import com.ixtaro.tennis.cellview.CommonCommentView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.GroundCommetListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.TaCommentSM;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class GroundMoreCommentActivity extends BaseActivity implements GroundCommetListener {
    /**
     * Single list shared by the handler, both refresh paths and the adapter, which receives this
     * same reference; it is emptied whenever page 1 is requested.
     */
    private ArrayList<TaCommentSM> comments = new ArrayList<TaCommentSM>();
    private CommonCommentAdapter adapter;
    private IListView moreCommentListView;
    private String groundId;
    private String fromTab;
    /**
     * Set only by a top pull, so the handler knows to stop the top refresh indicator once the
     * reply arrives.
     */
    private boolean isTopRefresh;
    /**
     * One-based page counter, raised before a bottom request is sent and lowered again when that
     * request fails.
     */
    private int pageNum = 1;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_more_comment);
        // init must run before getCommentList because the request reads groundId and fromTab,
        // which init sets from the intent.
        initTitleBar();
        init();
        getCommentList();
    }

    private void init() {
        Intent intent = getIntent();
        groundId = intent.getStringExtra("groundId");
        fromTab = intent.getStringExtra("fromTab");
        moreCommentListView = (IListView) findViewById(R.id.moreCommentListView);
        moreCommentListView.setTopRefresh(true);
        moreCommentListView.setBottomRefresh(true);
        moreCommentListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

            @Override
            public void onTopRefresh() {
                isTopRefresh = true;
                // Page 1 always restarts from an empty list so a pull-to-refresh does not
                // duplicate rows. The shown list is told, so it does not keep stale rows.
                comments.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageNum = 1;
                getCommentList();
            }

            @Override
            public void onBottomRefresh() {
                pageNum++;
                getCommentList();
            }

        });
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("更多评论");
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
            public void center(boolean cityOpen) {
            }

        });
    }

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        isContinue = false;
        try {
            if (isChaoshi || TextUtils.isEmpty(obj)) {
                return;
            }
            PacketContent _packet = PacketsUtils.parsePacket(obj);
            if (_packet != null) {
                // Replies of another type or to an earlier request id are ignored, so only the
                // answer to the latest "3214" request reaches the list.
                if (_packet.getType().equals("3214") && tempPackId.equals(_packet.getSessionId())) {
                    // Going through Integer normalizes a padded code such as "000" to "0"; a
                    // non-numeric code throws and ends in the catch below without touching the
                    // list.
                    String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                    System.out.println("------_packet.answerCode------" + answerCode);
                    if (answerCode.equals("0")) {
                        JSONArray commentArray = _packet.getRjsonObject()
                                .getJSONArray("contentList");
                        // The comment array travels as the message payload under what 3214, so
                        // parsing and list changes happen inside mHandler rather than in this
                        // callback.
                        Message msg = Message.obtain(mHandler, 3214, commentArray);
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
        isContinue = false;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 当网络请求响应时，取消圆盘等待
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }

            switch (msg.what) {

                case 3214:// 加载评论，回调
                    // Any page after the first came from a bottom pull, so its indicator is
                    // stopped here; a top pull is caught by the flag below.
                    if (pageNum > 1) {
                        moreCommentListView.stopRefresh();
                    }
                    if (isTopRefresh) {
                        isTopRefresh = false;
                        moreCommentListView.stopRefresh();
                    }
                    int size = 0;
                    JSONArray commentArray = (JSONArray) msg.obj;
                    if (commentArray != null) {
                        size = commentArray.size();
                    }
                    // An empty page only shows the "all loaded" toast and leaves pageNum as it is,
                    // so after page 3 comes back empty the next bottom pull asks for page 4.
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {

                            JSONObject cellJsonObj = commentArray.getJSONObject(i);
                            // 解析成单元格数据模型对象
                            TaCommentSM cellSM = JSON.parseObject(cellJsonObj.toString(),
                                    TaCommentSM.class);
                            comments.add(cellSM);
                        }

                        // Page 1 wraps the refilled list in a new adapter; later pages only notify
                        // the existing adapter of the rows appended to the same list.
                        if (pageNum == 1) {
                            adapter = new CommonCommentAdapter(GroundMoreCommentActivity.this,
                                    comments, GroundMoreCommentActivity.this);
                            moreCommentListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        UI.showIToast(GroundMoreCommentActivity.this, "已全部加载");
                    }
                    break;

                case -1:// 断开socket连接
                    // Each failure code rolls back the page raised by the bottom pull, e.g.
                    // pageNum 3 fails and becomes 2, so the next pull requests page 3 again; page
                    // 1 is never lowered.
                    if (pageNum > 1) pageNum--;
                    UI.showPointDialog(GroundMoreCommentActivity.this, "与服务器断开连接");
                    break;
                case -200:
                    if (pageNum > 1) pageNum--;
                    UI.showIToast(GroundMoreCommentActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:
                    if (pageNum > 1) pageNum--;
                    UI.showIToast(GroundMoreCommentActivity.this, "网络断开，请检查网络设置");
                    break;
                case -202:
                    if (pageNum > 1) pageNum--;
                    UI.showIToast(GroundMoreCommentActivity.this, "请求超时");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the body {"P":{"type","object","pageNum","pageSize"}} as request "3214" when the
     * device is online; the reply comes back through onResponseSuccess.
     */
    private void getCommentList() {
        if (NetWorkUtils.isConnected(GroundMoreCommentActivity.this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("type", fromTab);
            pMap.put("object", groundId);
            pMap.put("pageNum", pageNum);
            // Clearing here as well covers the first load from onCreate, which does not pass
            // through onTopRefresh.
            if (pageNum == 1) {
                comments.clear();
            }
            pMap.put("pageSize", pageSize);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            publicRequest(GroundMoreCommentActivity.this, "0", "3214", jsonString, "", null,
                    null, "0", mHandler);
        } else {
            // Without a connection no request is sent, so the page raised by a bottom pull is
            // undone just as in the handler's failure cases.
            if (pageNum > 1) pageNum--;
            UI.showPointDialog(GroundMoreCommentActivity.this, "无网络连接");
        }
    }

    @Override
    public void g_commentClick(View view) {
        // The cast depends on the adapter passing a CommonCommentView; its nickname and username
        // are handed on to the profile screen.
        CommonCommentView tempView = (CommonCommentView) view;
        Intent intent = new Intent(this, OtherInfoActivity.class);
        intent.putExtra("nickName", tempView.getNickname());
        intent.putExtra("username", tempView.getUsername());
        startActivity(intent);
    }

}
