/*
 * Shows a paged, pull-to-refresh list of ActiveSM items for one aType value, filled from the
 * server's getHomePage method. initData wires the SwipeRecyclerView to an ActiveRVAdapter. The
 * load listener's delayed tasks set pageNum and call addData, which posts a signed request and
 * then either replaces the adapter's data (page 1) or appends to it. pageNum is shared by the
 * listener, the response callbacks and sortUpdate, and a failed request steps it back so the same
 * page is asked for again. The parent fragment must be an ActiveFragment2, whose nowCity is sent
 * with each request.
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
import com.ixtaro.tennis.adapter.ActiveRVAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.ActiveFragment2;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.RecycleViewDivider;
import com.ixtaro.tennis.vp.SwipeRecyclerView;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class Active_ActFragment extends BaseFragment {
    private View rootView;
    private ActiveRVAdapter mAdapter = null;
    private ArrayList<ActiveSM> mBeans = null;
    private String aType;

    private SwipeRecyclerView swipeRefreshLayout;
    public boolean isRefresh = false;
    private int pageNum = 1;

    /**
     * Stores aType in the arguments bundle so init can read it back; an instance made without this
     * factory has no arguments, and getArguments() in init would return null.
     */
    public static Active_ActFragment newInstance(String aType) {
        Active_ActFragment fragmentCommon = new Active_ActFragment();
        Bundle bundle = new Bundle();
        bundle.putString("aType", aType);
        fragmentCommon.setArguments(bundle);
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

    /**
     * Resets to the first page and puts the view into its refreshing state; the null check covers
     * calls made before findView has run.
     */
    public void sortUpdate() {
        pageNum = 1;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Acts once per raised flag: isRefresh is cleared before sortUpdate runs, so repeated calls do
     * nothing until a caller sets it to true again.
     */
    public void setRefresh() {
        if (isRefresh) {
            isRefresh = false;
            sortUpdate();
        }
    }

    /**
     * A 5 dp top padding with clipToPadding off lets rows scroll through the padding area instead
     * of leaving a fixed gap above the list.
     */
    private void findView() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(getActivity(), 5), 0, 0);
    }

    private void init() {
        // aType is read once here and then sent unchanged in every request this fragment makes.
        aType = getArguments().getString("aType");
        mBeans = new ArrayList<>();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
        // 创建布局管理
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setEmptyView(emptyView);
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(getActivity(), 5), ContextCompat.getColor(getActivity(), R.color.text_gray4)));
        mAdapter = new ActiveRVAdapter(getActivity(), mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        // addData is reached only from these two delayed tasks: refresh waits 500 ms and restarts
        // at page 1, while load-more waits 100 ms and advances one page.
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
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

    private void addData() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("pageSize", "15");
        // The cast requires the parent to be an ActiveFragment2; the city is read fresh on every
        // request, so a change in the parent applies from the next page load.
        dataObject.put("city", ((ActiveFragment2) getParentFragment()).nowCity);
        dataObject.put("pageNum", pageNum);
        dataObject.put("keyword", "");
        dataObject.put("senderCode", "1");
        dataObject.put("fee", "0");
        dataObject.put("aType", aType);
        dataObject.put("deviceId", Utils.getDeviceIdMd5(getActivity()));
        // When isLoad() is true only locationFlag "1" is sent; otherwise locationFlag "0" is sent
        // together with the current location serialized as a JSON string.
        if (MyApplication.getInstance().isLoad()) {
            dataObject.put("locationFlag", "1");
        } else {
            dataObject.put("locationFlag", "0");
            dataObject.put("locationList", JSON.toJSONString(MyApplication.getInstance().getLocation()));
        }
        Map<String, String> params = new HashMap<>();
        // datas and sign are both taken from the same serialized body plus the method name, so
        // every field must be put before these lines or the sign will not match the data sent.
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getHomePage"));
        params.put("method", "getHomePage");
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<ActiveSM> dataBean = (ArrayList<ActiveSM>) JSONUtil.parseArray(
                                result.getJSONObject("result_data").getString("cityACList"), ActiveSM.class);
                        // Page 1 replaces the list and jumps back to the top; any later page is
                        // appended below the rows already shown.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        // mBeans is re-pointed at the adapter's list so the field follows whatever
                        // the adapter now holds.
                        mBeans = mAdapter.getData();
                        // loadMoreType receives the page just loaded and the number of items that
                        // arrived for it.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // A non-"0" code undoes the load-more step: if pageNum went from 2 to 3
                        // and the server rejects the request, it returns to 2, so the next
                        // load-more asks for page 3 again. Page 1 is never lowered.
                        if (pageNum > 1) pageNum--;
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    if (pageNum > 1) pageNum--;
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Ends the view's loading state once the request has finished; onError below does
                // the same.
                swipeRefreshLayout.complete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                swipeRefreshLayout.complete();
                // Same roll-back as for a rejected response, so a network or server failure does
                // not skip a page.
                if (pageNum > 1) pageNum--;
                UI.showIToast(getActivity(), "服务器数据异常");
            }
        });
    }
}
