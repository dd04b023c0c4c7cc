/*
 * Lists the activities the current user has published, fetched page by page with the server method
 * getMyReleaseActivity, in a pull-to-refresh list. initView inflates the shared list layout.
 * initData runs findView and then init, which attaches the adapter and a load listener that
 * schedules addData. addData posts a signed request for pageNum. Its callbacks either replace the
 * rows (page 1) or append them, and on failure they move pageNum back so the failed page can be
 * retried.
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

public class MyPublishActFragment extends BaseFragment {
    private View rootView;
    private SwipeRecyclerView swipeRefreshLayout;
    private MyActivityAdapter mAdapter = null;
    private ArrayList<MyActiveSM> mBeans = null;
    /**
     * Next page to fetch. It is reset to 1 on refresh, raised on load-more, and lowered again when
     * a later page fails.
     */
    private int pageNum = 1;

    public static MyPublishActFragment newInstance() {
        MyPublishActFragment fragmentCommon = new MyPublishActFragment();
        return fragmentCommon;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because findView searches it for the list after initView has returned.
        rootView = inflater.inflate(R.layout.fragment_find, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        // The order matters: init dereferences swipeRefreshLayout, which is set in findView.
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        int p = DensityUtil.dip2px(getActivity(), 8.0F);
        // Only top padding is applied here, so rows span the full width; with clip-to-padding off
        // they still scroll into that top gap.
        swipeRefreshLayout.getRecyclerView().setPadding(0, p, 0, 0);
    }

    private void init() {
        mBeans = new ArrayList<MyActiveSM>();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setEmptyView(emptyView);
        // Places an 8dp text_gray4 divider between rows.
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(getActivity(), 8.0F), ContextCompat.getColor(getActivity(), R.color.text_gray4)));
        mAdapter = new MyActivityAdapter(getActivity(), mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The refresh is deferred 500 ms on a new Handler before pageNum is reset and the
                // request is sent.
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
                        // Raised before the request. For example, 4 becomes 5, and a failure
                        // returns it to 4.
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });
        // init does not request data itself; loading starts only when the listener's onRefresh is
        // invoked.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void addData() {
        JSONObject dataObject = new JSONObject();
        // The body carries the user's login_name and the current page number.
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("pageNum", pageNum);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // Signs the exact JSON sent as datas together with the method name, so dataObject must not
        // change after these lines.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getMyReleaseActivity"));
        params.put("method", "getMyReleaseActivity");
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // On result_code "0", the page's rows come from result_data.activityList.
                        ArrayList<MyActiveSM> dataBean = JSONUtil.parseArray(result.getJSONObject("result_data").getString("activityList"), MyActiveSM.class);
                        // Page 1 replaces all rows and jumps back to the top; any other page is
                        // appended.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        // Keeps mBeans referring to the adapter's current list.
                        mBeans = mAdapter.getData();
                        // Reports the current page and its row count to the list view.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // On an error code, a load-more page is rolled back and the server's
                        // result_msg is shown; page 1 stays at 1.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // A malformed body or a missing field ends in a fixed failure toast.
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Stops the loading indicator after the request completes.
                swipeRefreshLayout.complete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                swipeRefreshLayout.complete();
                // On a transport or HTTP error, use the same rollback as for a server error code.
                // For example, page 3 returns to 2, so the next load-more asks for 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
                UI.showIToast(getActivity(), "服务器数据异常");
            }
        });
    }


}
