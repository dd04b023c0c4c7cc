/*
 * Shows the current user's joined trainings, fetched page by page with the server method
 * getJoinTrainListByUserid, in a pull-to-refresh list. initView inflates the layout. initData then
 * wires the list through findView and init, and the load listener set in init drives addData,
 * which sends one signed request per page. pageNum is the shared state: refresh resets it to 1 and
 * load-more increments it before the request. The callbacks use it to replace or append adapter
 * data, or step it back when a page fails.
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
import com.ixtaro.tennis.adapter.MyCourseAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.MyCourseSM;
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

public class MyCouFragment extends BaseFragment {
    private View rootView;
    private SwipeRecyclerView swipeRefreshLayout;
    private MyCourseAdapter mAdapter = null;
    private ArrayList<MyCourseSM> mBeans = null;
    /**
     * Page to request next. It starts at 1 and is stepped back after a failed load-more so that
     * the same page is requested again.
     */
    private int pageNum = 1;

    public static MyCouFragment newInstance() {
        MyCouFragment fragmentCommon = new MyCouFragment();
        return fragmentCommon;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        // findView must run first, because init uses swipeRefreshLayout, which only findView
        // assigns.
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRefreshLayout);
        // With clip-to-padding off, rows scroll through the 8dp side and top padding instead of
        // being cut off at its edge.
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        int p = DensityUtil.dip2px(getActivity(), 8.0F);
        swipeRefreshLayout.getRecyclerView().setPadding(p, p, p, 0);
    }

    private void init() {
        mBeans = new ArrayList<MyCourseSM>();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setEmptyView(emptyView);
        // Separates rows with an 8dp divider in the text_gray4 colour.
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(getActivity(), 8.0F), ContextCompat.getColor(getActivity(), R.color.text_gray4)));
        mAdapter = new MyCourseAdapter(getActivity(), mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        // Neither callback calls addData directly: each posts it on a new Handler, refresh after
        // 500 ms and load-more after 100 ms.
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
                        // Incremented before the request. For example, 2 becomes 3, and onError or
                        // a non-zero result_code brings it back to 2.
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });
        // init never calls addData itself; the first page is requested only when the listener's
        // onRefresh runs.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void addData() {
        JSONObject dataObject = new JSONObject();
        // The request body holds the logged-in user's login_name and the page number.
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("pageNum", pageNum);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature covers the same JSON text sent as datas, plus the method name, so any
        // field must be put into dataObject before these lines.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getJoinTrainListByUserid"));
        params.put("method", "getJoinTrainListByUserid");
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // A result_code of "0" means success, and the rows are then read from
                    // result_data.trainList.
                    if ("0".equals(code)) {
                        ArrayList<MyCourseSM> dataBean = JSONUtil.parseArray(result.getJSONObject("result_data").getString("trainList"), MyCourseSM.class);
                        // Page 1 replaces the adapter contents and scrolls back to the top; later
                        // pages are appended below the existing rows.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        // Points mBeans at the adapter's list so the field follows what is on
                        // screen.
                        mBeans = mAdapter.getData();
                        // Passes the view the page number and how many rows this page returned.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // The server rejected the page: undo the load-more increment and show its
                        // result_msg. A failed refresh leaves pageNum at 1.
                        if (pageNum > 1) pageNum--;
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // Parsing or a field lookup failed, and only a toast is shown.
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Ends the refresh or load-more indicator once the request has finished.
                swipeRefreshLayout.complete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network or HTTP failure, roll back the page as for a non-zero result_code,
                // end the indicator and show a fixed error toast.
                if (pageNum > 1) pageNum--;
                swipeRefreshLayout.complete();
                UI.showIToast(getActivity(), "服务器数据异常");
            }
        });
    }


}
