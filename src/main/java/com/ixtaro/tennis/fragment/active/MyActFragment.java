/*
 * Shows the user's joined activities, from the server's getJoinActivityListByUserid method, in a
 * paged, pull-to-refresh list. initData builds the SwipeRecyclerView with a MyActivityAdapter. The
 * load listener's delayed tasks set pageNum and call addData. Each response replaces the list for
 * page 1 or appends for later pages, and a rejected or failed request steps pageNum back so that
 * page is requested again. Unlike the other list fragments, this one has no sortUpdate or
 * isRefresh hook, so reloading is driven only by the view's own refresh and load-more events.
 */
package com.ixtaro.tennis.fragment.active;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyActivityAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.MyActiveSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.RecycleViewDivider;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Has no arguments and no parent-fragment dependency; the user name is the only outside input to
 * its requests.
 */
public class MyActFragment extends BaseFragment {
    private View rootView;
    private MyActivityAdapter mAdapter = null;
    private ArrayList<MyActiveSM> mBeans = null;

    private SwipeRecyclerView swipeRefreshLayout;
    /**
     * Shared by the delayed tasks and the response callbacks; it is read again when a response
     * arrives, not captured per request.
     */
    private int pageNum = 1;

    public static MyActFragment newInstance() {
        MyActFragment fragmentCommon = new MyActFragment();
        return fragmentCommon;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        // Uses an 8 dp gap for both the top padding and the divider height, wider than the 5 dp
        // used by the other list fragments.
        int p = DensityUtil.dip2px(getActivity(), 8);
        swipeRefreshLayout.getRecyclerView().setPadding(0, p, 0, 0);
    }

    private void init() {
        mBeans = new ArrayList<>();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
        // 创建布局管理
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setEmptyView(emptyView);
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(getActivity(), 8), ContextCompat.getColor(getActivity(), R.color.text_gray4)));
        mAdapter = new MyActivityAdapter(getActivity(), mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // pageNum is reset or advanced only when the delayed task runs: 500 ms after a refresh, 100
                // ms after a load-more.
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
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * The request body carries only the user name and page number; no page size or location is
     * sent.
     */
    private void addData() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("pageNum", pageNum);
        Map<String, String> params = new HashMap<>();
        // datas and sign come from the same serialized body plus the method name, so fields must
        // all be set before these lines.
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getJoinActivityListByUserid"));
        params.put("method", "getJoinActivityListByUserid");
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<MyActiveSM> dataBean = (ArrayList<MyActiveSM>) JSONUtil.parseArray(
                                result.getJSONObject("result_data").getString("activityList"), MyActiveSM.class);
                        // Page 1 replaces the list and scrolls back to the top; later pages append
                        // to it.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        mBeans = mAdapter.getData();
                        // loadMoreType is given the page just loaded and the number of items
                        // received.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // A rejected load-more rolls back one page, e.g. from 4 to 3, so the next
                        // load-more asks for page 4 again; page 1 stays at 1.
                        if (pageNum > 1) pageNum--;
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // A parse failure shows a toast without changing pageNum.
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                swipeRefreshLayout.complete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Ends the loading state, then applies the same one-page roll-back as a rejected
                // response.
                swipeRefreshLayout.complete();
                if (pageNum > 1) pageNum--;
                UI.showIToast(getActivity(), "服务器数据异常");
            }
        });
    }
}
