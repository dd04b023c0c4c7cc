/*
 * Shows a paged list of activities, or of courses when the intent's aType is "3", fetched from the
 * server's "getHomePage" method using the keyword, fee and aType extras passed in by the caller.
 * The SwipeRecyclerView load listener drives every request: a refresh resets pageNum to 1 and a
 * load-more steps it forward, then addData builds and signs the request body and posts it. The
 * callback replaces or extends the adapter's rows and rolls pageNum back when a page fails, so
 * pageNum is the state shared by the listener and the callback.
 */
package com.ixtaro.tennis.activity.find;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.adapter.ActiveRVAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.RecycleViewDivider;
import com.ixtaro.tennis.vp.SwipeRecyclerView;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ActiveSearchActivity extends BaseActivity {
    /**
     * Points to this activity and is passed as the Context to views, adapters, toasts and
     * HttpUtils; it is set in onCreate before any helper runs.
     */
    private ActiveSearchActivity ctx;
    private SwipeRecyclerView swipeRefreshLayout;
    private ActiveRVAdapter mAdapter = null;
    private ArrayList<ActiveSM> mBeans = null;
    /**
     * One-based page to request next; it goes back to 1 on refresh, rises by one on load-more and
     * drops back by one when a page above 1 fails.
     */
    private int pageNum = 1;
    /**
     * Replaced in onCreate by the "keyword" extra and sent unchanged with every page.
     */
    private String keyword = "";
    private String fee, aType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchactive);
        // Must be assigned before initTitleBar, findView and init, which all use ctx.
        ctx = this;
        keyword = getStringFromIntent("keyword");
        // Read before initTitleBar, because the title depends on it.
        aType = getStringFromIntent("aType");
        fee = getStringFromIntent("fee");
        initTitleBar();
        findView();
        init();
        // addData is only called from the load listener, so the first page is fetched only if this
        // call leads SwipeRecyclerView to invoke onRefresh.
        swipeRefreshLayout.setRefreshing(true);
    }


    private void findView() {
        this.swipeRefreshLayout = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        // With clipping turned off, the 5 dp top padding puts a gap above the first row while rows
        // can still scroll through that gap.
        this.swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        this.swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(ctx, 5), 0, 0);
    }

    private void init() {
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        swipeRefreshLayout.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview, null));
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(ctx, 5), ContextCompat.getColor(ctx, R.color.text_gray4)));
        // The adapter is built on this list; after each load the field is reassigned from
        // mAdapter.getData().
        mBeans = new ArrayList<ActiveSM>();
        mAdapter = new ActiveRVAdapter(ctx, mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts from the first page, after a 500 ms delay.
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
                        // Incremented before the request so the request asks for the next page; if
                        // that page fails, the callback steps it back, for example from 3 to 2,
                        // and the next load-more requests page 3 again.
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // aType "3" gives the course-list title; any other value, null included, gives the
        // activity-list title.
        if ("3".equals(aType)) {
            titleBar.setTitle("课程列表");
        } else {
            titleBar.setTitle("活动列表");
        }
        titleBar.setLeftText("返回");
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean isSelected) {

            }
        });
    }


    /**
     * Sends one page request built from pageNum, keyword, fee and aType; the outcome is handled in
     * the callback, which reads pageNum when the response arrives rather than when the request was
     * sent.
     */
    private void addData() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("pageSize", "15");
        dataObject.put("city", "");
        dataObject.put("pageNum", pageNum);
        dataObject.put("keyword", keyword);
        dataObject.put("fee", fee);
        dataObject.put("aType", aType);
        dataObject.put("deviceId", Utils.getDeviceIdMd5(ctx));
        // When isLoad() is true only locationFlag "1" is sent; otherwise locationFlag is "0" and
        // the serialized location from MyApplication is also sent.
        if (MyApplication.getInstance().isLoad()) {
            dataObject.put("locationFlag", "1");
        } else {
            dataObject.put("locationFlag", "0");
            dataObject.put("locationList", JSON.toJSONString(MyApplication.getInstance().getLocation()));
        }
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature is computed over the same JSON text that is sent as "datas"; dataObject is
        // not changed between the two toJSONString calls.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getHomePage"));
        params.put("method", "getHomePage");
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(body);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {

                        ArrayList<ActiveSM> dataBean = JSONUtil.parseArray(result.getJSONObject("result_data").getString("cityACList"), ActiveSM.class);
                        // Page 1 replaces all rows and scrolls back to the top; any later page is
                        // appended to the rows already shown.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        mBeans = mAdapter.getData();
                        // Reports the page number and the count of rows just received to the list
                        // view.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // A non-zero result_code counts as a failed page; page 1 is never rolled
                        // back below 1.
                        if (pageNum > 1) pageNum--;
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // Also reached when result_data or cityACList is missing or cannot be parsed.
                    if (pageNum > 1) pageNum--;
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String body, Exception e) {
                super.onAfter(body, e);
                // Stops the refresh or load-more indicator once the request has finished.
                swipeRefreshLayout.complete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                swipeRefreshLayout.complete();
                // On a network or server error, the page counter is rolled back in the same way as
                // on the failure paths in onSuccess.
                if (pageNum > 1) pageNum--;
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }
}
