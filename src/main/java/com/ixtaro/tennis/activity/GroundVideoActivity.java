/*
 * Shows one stadium's videos in a two-column grid with pull-to-refresh and load-more. The stadium
 * comes from the Intent extra "groundId". addData sends a signed request for page pageNum with 10
 * items per page. On success the adapter's data is replaced for page 1 or extended for later
 * pages. Pull-down resets pageNum to 1, and load-more increments it before requesting. A failure
 * code or a network error rolls the page back. onAfter ends the refresh or loading state after
 * either outcome.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.GroundVideoAdapter;
import com.ixtaro.tennis.controls.dialog.SingleDialog;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.GroundVideoSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.SpaceItemDecoration;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场馆视频
 */
public class GroundVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the activity itself for use inside anonymous callbacks.
     */
    private GroundVideoActivity ctx;
    private SwipeRecyclerView swipeRefreshLayout;
    private ArrayList<GroundVideoSM> mBeans;

    private GroundVideoAdapter mAdapter;
    private String fieldid;
    /**
     * The page sent by addData; 1 means the adapter's data is replaced rather than extended.
     */
    private int pageNum = 1;
    private String groundId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideo);
        // getStringExtra gives null when the extra is absent, which replaces the "" default.
        groundId = getIntent().getStringExtra("groundId");
        ctx = this;
        initView();
        initTitleBar();
        // Runs after initView, because it uses the swipeRefreshLayout found there.
        init();
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        // Converts 8dp to pixels for the padding. With clipToPadding off, items can scroll into
        // that padding.
        int padding = DensityUtil.dip2px(ctx, 8);
        swipeRefreshLayout.getRecyclerView().setPadding(padding, padding, padding, padding);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    private void init() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_emptyview, null);
        // Two columns per row.
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
        swipeRefreshLayout.setEmptyView(emptyView);
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dimen5)));

        mBeans = new ArrayList<>();
        mAdapter = new GroundVideoAdapter(ctx, mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.getRecyclerView().setHasFixedSize(true);

        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 makes onSuccess replace the list instead of appending to
                        // it.
                        pageNum = 1;
                        addData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request and rolled back on failure, so a
                        // failed page is requested again on the next load.
                        pageNum = pageNum + 1;
                        addData();
                    }
                }, 100);
            }
        });

        swipeRefreshLayout.setRefreshing(true);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("场馆视频");
        titleBar.setLeftText("返回");
        titleBar.setRightText("说明");

        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                new SingleDialog(ctx).show("视频说明", getString(R.string.video_str5));
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean isTitle) {

            }
        });
    }

    private void addData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        jsonObject.put("stadiumid", groundId);
        // The page index is sent as a string, with a fixed page size of 10.
        jsonObject.put("pageindex", "" + pageNum);
        jsonObject.put("pagesize", "10");

        Map<String, String> params = new HashMap<>();
        params.put("datas", jsonObject.toJSONString());
        // The signature covers the same serialized JSON sent as "datas", together with the method
        // name "VU10006".
        params.put("sign", CommonUtil.sign(jsonObject.toJSONString(), "VU10006"));
        params.put("method", "VU10006");

        HttpUtils.requestGetForOkGo(ctx, this, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    org.json.JSONObject result = new org.json.JSONObject(s);
                    // optString returns "" for a missing code, which is then treated as a failure.
                    String code = result.optString("result_code");
                    if ("0".equals(code)) {
                        // "result_data" is itself a JSON string; its "videos" field is parsed into
                        // the list.
                        ArrayList<GroundVideoSM> dataBean = JSONUtil.parseArray(JSON.parseObject(result.getString("result_data")).getString("videos"), GroundVideoSM.class);
                        if (pageNum == 1)
                            mAdapter.setData(dataBean);
                        else
                            mAdapter.addData(dataBean);
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // Page 1 is never decremented. For example, a failed page 3 goes back to
                        // 2, so the next load-more asks for 3 again.
                        if (pageNum > 1)
                            pageNum = pageNum - 1;
                        UI.showIToast(ctx, result.optString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure undoes the page increment the same way as a failure code.
                if (pageNum > 1)
                    pageNum = pageNum - 1;
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after either success or error, so the refresh or loading indicator always
                // ends.
                swipeRefreshLayout.complete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button closes the screen, like the title bar's left action.
            case R.id.sumbitTV://返回
                finish();
                break;
        }
    }
}
