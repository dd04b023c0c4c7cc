/*
 * Shows a paged list of questions about one product, loaded with the signed "getProductQuizList"
 * request, with pull-to-refresh and load-more. pageNum is the shared state. onRefresh sets it to 1
 * and onLoadMore raises it, and addData sends it and uses it to choose between replacing and
 * appending the adapter data. restorePage steps it back when a later page fails to load. The
 * item_add button opens QuizActivity for the same product after the login check.
 */
package com.ixtaro.tennis.activity.small;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.adapter.QuizRvAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.CommentSM;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.RecycleViewDivider;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 问答列表
 */
public class QuizListActivity extends BaseActivity implements View.OnClickListener {
    private QuizListActivity ctx;
    /**
     * Page numbers start at 1; this holds the page most recently asked for.
     */
    private int pageNum = 1;
    /**
     * Sent to the server as "productsId". shopBean below is only forwarded to QuizActivity.
     */
    private String proId = "";
    private ShopSM shopBean;

    private SwipeRecyclerView swipeRefreshLayout;
    private QuizRvAdapter mAdapter;
    /**
     * Handed to the adapter at creation and reassigned from adapter.getData() after each
     * successful load.
     */
    private ArrayList<CommentSM> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizlist);
        proId = getIntent().getStringExtra("proId");
        shopBean= (ShopSM) getIntent().getSerializableExtra("shopBean");
        ctx = this;
        initTitleBar();
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        // With clipping off, the 8dp top padding below leaves a gap above the first item, and
        // items still draw inside it while scrolling instead of being cut off at the padding edge.
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        swipeRefreshLayout.getRecyclerView()
                .setPadding(0, DensityUtil.dip2px(ctx, 8), 0, 0);

        findViewById(R.id.item_add).setOnClickListener(this);
    }

    private void init() {
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        swipeRefreshLayout.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview, null));
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                ctx, 0,
                DensityUtil.dip2px(ctx, 5),
                ContextCompat.getColor(ctx, R.color.text_gray4)));
        mBeans = new ArrayList<>();
        mAdapter = new QuizRvAdapter(ctx,mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms, then starts again from page 1, so addData replaces the
                // list instead of appending to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                        // The page is raised before the request. If the request fails, restorePage
                        // steps it back: a failed page 3 returns pageNum to 2, so the next
                        // load-more asks for page 3 again.
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });
        swipeRefreshLayout.setRefreshing(true);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("问答列表");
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
            public void center(boolean isLeft) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add:
                // Proceeds only when isLoad(ctx, true) returns true and a product was passed in;
                // QuizActivity reads fields of shopBean as soon as it opens.
                if(MyApplication.getInstance().isLoad(ctx,true)&&shopBean!=null){
                    Intent intent = new Intent(ctx, QuizActivity.class);
                    intent.putExtra("shopBean", shopBean);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void addData() {
        // Keeps the page this request asked for, so the callbacks can tell whether pageNum has
        // moved since, for example when a refresh set it back to 1 while a load-more was still
        // running.
        final int requestedPage = pageNum;
        JSONObject dataObject = new JSONObject();
        dataObject.put("pageNum", pageNum + "");
        dataObject.put("productsId", proId);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getProductQuizList"));
        params.put("method", "getProductQuizList");
        HttpUtils.requestGetForOkGo(ctx, ctx,AppContext.BASEURL,params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    org.json.JSONObject result = new org.json.JSONObject(s);
                    String code = result.optString("result_code");
                    if ("0".equals(code)){
                        // result_data is read as a string and parsed again; its "quizList" field
                        // is then parsed into CommentSM objects. A missing field throws and is
                        // handled by the catch below.
                        ArrayList<CommentSM> dataBean = JSONUtil.parseArray(JSON.parseObject(result.getString("result_data")).getString("quizList"), CommentSM.class);
                        // Page 1 replaces the adapter data, and any later page is added to the
                        // end.
                        if(pageNum==1)
                            mAdapter.setData(dataBean);
                        else
                            mAdapter.addData(dataBean);
                        mBeans=mAdapter.getData();
                        // Reports the current page and how many items this response held.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    }else {
                        // A non-zero result code undoes the page step, as a network failure does.
                        restorePage(requestedPage);
                        UI.showIToast(ctx,result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    restorePage(requestedPage);
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A transport or HTTP failure also undoes the page step; onAfter still ends the
                // loading indicator.
                restorePage(requestedPage);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after every outcome, so the refresh or load-more indicator always stops.
                swipeRefreshLayout.complete();
            }
        });
    }

    /**
     * Steps back only if pageNum still equals the page this request asked for and that page is
     * above 1. With request 3 and pageNum still 3, pageNum becomes 2. If a refresh has meanwhile
     * set it to 1, it stays 1. Page 1 is never lowered to 0.
     */
    private void restorePage(int requestedPage) {
        if (pageNum == requestedPage && requestedPage > 1) {
            pageNum = requestedPage - 1;
        }
    }
}
