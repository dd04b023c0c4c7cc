/*
 * Shows every comment for the product whose id comes in the intent as "proId", as a paged
 * pull-to-refresh list. Refresh resets pageNum to 1 and load-more increments it, and each addData
 * call captures the page it asked for. Page 1 replaces the adapter data and later pages append to
 * it. Responses whose page no longer matches pageNum are dropped, and failed loads step pageNum
 * back so the next load-more asks for the same page again.
 */
package com.ixtaro.tennis.activity.small;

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
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.adapter.CommRvAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.CommentSM;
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
 * 查看商品的所有评论
 */
public class ProductCommentActivity extends BaseActivity {
    private ProductCommentActivity ctx;
    private SwipeRecyclerView swipeRefreshLayout;
    private CommRvAdapter mAdapter;
    private ArrayList<CommentSM> mBeans;

    /**
     * Page currently requested or shown, starting at 1; refresh, load-more and rollBackPage all
     * change it.
     */
    private int pageNum=1;
    private String proId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_more_comment);
        proId=getIntent().getStringExtra("proId");
        ctx=this;

        initTitleBar();
        findView();
        init();
    }

    private void findView(){
        swipeRefreshLayout = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        // Turning clipping off lets items scroll through the 8dp top padding instead of being cut
        // at it.
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(ctx, 8), 0, 0);
    }

    private void init(){
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        swipeRefreshLayout.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview,null));
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(ctx,1), ContextCompat.getColor(ctx,R.color.text_gray3)));
        mBeans=new ArrayList<>();

        //第一次初始化的时候 赋值
        mAdapter = new CommRvAdapter(ctx,mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is reset inside the delayed runnable, so a load-more that ran
                        // in between is overridden by this refresh.
                        pageNum=1;
                        addData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum+=1;
                        addData();
                    }
                }, 100);
            }
        });
        // Puts the list in its refreshing state once the adapter and listener are in place.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void initTitleBar(){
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
            public void center(boolean isOpen) {}
        });
    }

    /**
     * Undoes a failed load-more: if page 3 fails while pageNum is still 3, pageNum becomes 2. Page
     * 1 is never rolled back, and if a refresh or newer load has already changed pageNum, nothing
     * changes. The same guard makes a second call for the same page harmless.
     */
    private void rollBackPage(int page){
        if(page>1&&pageNum==page){
            pageNum=page-1;
        }
    }

    private void addData(){
        // Captured so the callbacks know which page this response belongs to, even after pageNum
        // has moved on.
        final int page=pageNum;
        JSONObject dataObject = new JSONObject();
        dataObject.put("pageNum",""+page);//分页页码
        dataObject.put("productsId",proId);//商品详情ID
        final Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getProductCommentList"));
        params.put("method", "getProductCommentList");
        HttpUtils.requestGetForOkGo(ctx,ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The outer envelope is read with org.json: a missing result_code reads as ""
                    // and is treated as an error. result_data is re-parsed with fastjson to pull
                    // out commentList.
                    org.json.JSONObject jsonObject= new org.json.JSONObject(s);
                    String code=jsonObject.optString("result_code");
                    if("0".equals(code)){
                        com.alibaba.fastjson.JSONObject oject= JSON.parseObject(jsonObject.getString("result_data"));
                        ArrayList<CommentSM> dataBean=JSONUtil.parseArray(oject.getString("commentList"),CommentSM.class);
                        // A refresh or another load-more started since this request, so applying
                        // this page would mix in stale data.
                        if(page!=pageNum){
                            return;
                        }
                        if(pageNum==1){
                            mAdapter.setData(dataBean);
                        }else{
                            mAdapter.addData(dataBean);
                        }
                        // Keeps mBeans pointing at the adapter's current list after setData or
                        // addData.
                        mBeans=mAdapter.getData();
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout,pageNum,dataBean.size());
                    }else{
                        rollBackPage(page);
                        UI.showIToast(ctx,jsonObject.getString("result_msg"));
                    }
                } catch (Exception e) {
                    rollBackPage(page);
                    UI.showIToast(ctx,"获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A request that ended with an exception moves pageNum back as well; onSuccess's
                // failures roll it back themselves.
                if(e!=null){
                    rollBackPage(page);
                }
                // Ends the refreshing or loading state whether the request succeeded or failed.
                swipeRefreshLayout.complete();
            }
        });
    }
}
