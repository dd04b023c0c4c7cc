/*
 * Shows a paged list of Player items from the server's searchInformation method, sending findType
 * "2", 15 items per page and the parent FindFragment2's current city. Pull-to-refresh sets pageNum
 * to 1 and load-more increments it before addData posts the request. On success, page 1 replaces
 * the adapter rows and later pages are appended. A rejected response, a parse exception or a
 * request error steps pageNum back when it is above 1. The host changes mSortIndex or isRefresh,
 * then calls sortUpdate or setRefresh to reload from the first page.
 */
package com.ixtaro.tennis.fragment.find;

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
import com.ixtaro.tennis.adapter.FindPRVAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.fragment.FindFragment2;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.tm.Player;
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
 * 类描述：陪
 */
public class Find_PlayerFragment extends BaseFragment {
    /**
     * Kept from initView so that findView can find the list inside it.
     */
    private View rootView;
    private SwipeRecyclerView swipeRefreshLayout;
    private FindPRVAdapter mAdapter = null;
    /**
     * The empty list given to the adapter at first, later repointed at the adapter's list after
     * each good load.
     */
    private ArrayList<Player> mBeans = null;
    /**
     * Page number, starting at 1, for the next request; it is reset, incremented or stepped back
     * by the refresh, load-more and failure paths.
     */
    private int pageNum = 1;
    /**
     * addData sends paixu "1" when this is 1 and "3" otherwise.
     */
    public int mSortIndex = 1;//1、默认排序；3、价格最低
    /**
     * Set by other code to ask for a reload; setRefresh reads it and clears it.
     */
    public boolean isRefresh = false;


    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of Find_PlayerFragment.
     */
    public static Find_PlayerFragment newInstance() {
        Find_PlayerFragment fragmentCommon = new Find_PlayerFragment();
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


    //刷新对象
    public void sortUpdate() {
        // Before initData has run, swipeRefreshLayout is still null and only the page reset takes
        // effect.
        pageNum = 1;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 功能描述：重置刷新
     */
    public void setRefresh() {
        // The flag is cleared before the reload, so back-to-back calls reload only once.
        if (isRefresh) {
            isRefresh = false;
            sortUpdate();
        }
    }


    //查找所有控件
    private void findView() {
        swipeRefreshLayout = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRefreshLayout);

        // With clipToPadding off, rows can scroll through the 5dp top padding instead of stopping
        // at it.
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(getActivity(), 5), 0, 0);
    }


    private void init() {
        mBeans = new ArrayList<>();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);

        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setEmptyView(emptyView);
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                getActivity(), 0, DensityUtil.dip2px(getActivity(), 1), ContextCompat.getColor(getActivity(), R.color.text_gray4)));//颜色
        // The adapter starts with the empty mBeans, so the list stays empty until the first
        // response.
        mAdapter = new FindPRVAdapter(getActivity(), mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is set inside the runnable 500 ms after the gesture, just
                        // before the request goes out.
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
                        // With page 1 showing this requests page 2; any failure of that request
                        // sets it back to 1.
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });

        // The first load is requested through setRefreshing(true), the same call sortUpdate makes,
        // not by calling addData.
        swipeRefreshLayout.setRefreshing(true);
    }


    /**
     * 功能描述：加载数据
     */
    private void addData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        jsonObject.put("findType", "2");
        jsonObject.put("pageSize", "15");
        // The parent must be a FindFragment2, or this cast throws.
        jsonObject.put("city", ((FindFragment2) getParentFragment()).nowCity);
        jsonObject.put("pageNum", pageNum);
        jsonObject.put("paixu", mSortIndex == 1 ? "1" : "3");
        //自定义定位位置
        if (MyApplication.getInstance().isLoad()) {
            // When isLoad() is true only locationFlag "1" is sent; otherwise "0" is sent together
            // with the stored location as a JSON string.
            jsonObject.put("locationFlag", "1");
        } else {
            jsonObject.put("locationFlag", "0");
            jsonObject.put("locationList", JSON.toJSONString(MyApplication.getInstance().getLocation()));
        }

        Map<String, String> map = new HashMap<>();
        map.put("datas", jsonObject.toJSONString());
        // sign covers the same serialized payload that is sent as datas, plus the method name.
        map.put("sign", CommonUtil.sign(jsonObject.toJSONString(), "searchInformation"));
        map.put("method", "searchInformation");

        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, map, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject resultObject = JSON.parseObject(s);
                    String msg = resultObject.getString("result_code");
                    // Anything other than result_code "0", including a missing code, is treated as
                    // a rejection, and result_msg is shown.
                    if ("0".equals(msg)) {
                        JSONObject data = resultObject.getJSONObject("result_data");
                        ArrayList<Player> dataBean = JSONUtil.parseArray(data.getString("dataList"), Player.class);
                        // Page 1 replaces the rows and scrolls to the top; any later page is
                        // appended.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        mBeans = mAdapter.getData();
                        // Gives the list the page just loaded and how many items it returned.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // Taking back a rejected page makes the next load-more ask for it again;
                        // page 1 is left at 1.
                        if (pageNum > 1) pageNum--;
                        UI.showIToast(getActivity(), resultObject.getString("result_msg"));
                    }

                } catch (Exception e) {
                    // A parse failure, such as a body that is not JSON or one with no result_data,
                    // also rolls the page back.
                    if (pageNum > 1) pageNum--;
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // OkGo runs onAfter when the request ends, on success and on error, so the list's
                // complete() is reached either way.
                swipeRefreshLayout.complete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                swipeRefreshLayout.complete();
                // A network or HTTP failure steps the page back in the same way as a rejected
                // response.
                if (pageNum > 1) pageNum--;
                UI.showIToast(getActivity(), "服务器数据异常");
            }

        });
    }

}
