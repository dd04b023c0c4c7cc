/*
 * Shows the training courses the current user has published, fetched page by page with the server
 * method getMyReleaseTrain, in a pull-to-refresh list. initView inflates the layout and initData
 * prepares it through findView and init, in that order. The listener registered in init schedules
 * addData on a Handler, and addData sends a signed paged request. pageNum is shared by the
 * listener and the callbacks: it decides whether results replace or extend the adapter, and it is
 * stepped back whenever a load-more page fails.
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
import com.ixtaro.tennis.adapter.MyPublishCourseAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.MyPublishCourseSM;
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

public class MyPublishCouFragment extends BaseFragment {
    private View rootView;
    private SwipeRecyclerView swipeRefreshLayout;
    private MyPublishCourseAdapter mAdapter = null;
    private ArrayList<MyPublishCourseSM> mBeans = null;
    /**
     * Page number sent with the next request. It starts at 1 and goes back down by one after a
     * failed load-more.
     */
    private int pageNum = 1;

    public static MyPublishCouFragment newInstance() {
        MyPublishCouFragment fragmentCommon = new MyPublishCouFragment();
        return fragmentCommon;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is stored in rootView for findView to search later.
        rootView = inflater.inflate(R.layout.fragment_find, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        // findView runs before init because init needs swipeRefreshLayout.
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRefreshLayout);
        // Turning off clip-to-padding lets rows draw inside the 8dp left, top and right padding
        // while scrolling.
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        int p = DensityUtil.dip2px(getActivity(), 8.0F);
        swipeRefreshLayout.getRecyclerView().setPadding(p, p, p, 0);
    }

    private void init() {
        mBeans = new ArrayList<MyPublishCourseSM>();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setEmptyView(emptyView);
        // Draws an 8dp divider in text_gray4 between items.
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(getActivity(), 8.0F), ContextCompat.getColor(getActivity(), R.color.text_gray4)));
        mAdapter = new MyPublishCourseAdapter(getActivity(), mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms on a new Handler, then restarts from page 1.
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
                // Waits 100 ms, then requests the following page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented first. For example, 1 becomes 2, and if that request fails
                        // pageNum returns to 1.
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });
        // init makes no request itself; the first page loads only once the listener's onRefresh is
        // called.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void addData() {
        JSONObject dataObject = new JSONObject();
        // Sends the user's login_name and the page number as the request data.
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("pageNum", pageNum);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The sign value depends on this JSON text and the method name, so fields must be added to
        // dataObject before the string is built.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getMyReleaseTrain"));
        params.put("method", "getMyReleaseTrain");
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // On result_code "0", the rows are read from result_data.trainList into
                        // MyPublishCourseSM items.
                        ArrayList<MyPublishCourseSM> dataBean = JSONUtil.parseArray(result.getJSONObject("result_data").getString("trainList"), MyPublishCourseSM.class);
                        // The first page replaces the list and scrolls back to the top; other
                        // pages are added at the end.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        // mBeans is set to the adapter's current list.
                        mBeans = mAdapter.getData();
                        // Gives the view the page number and the size of the page just received.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // If the server reports an error, undo a load-more increment and show
                        // result_msg.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // If the body cannot be parsed or a field is missing, show a fixed failure
                    // message.
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Ends the refresh or load-more indicator when the request is done.
                swipeRefreshLayout.complete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network error, roll back the page as for a server error, then stop the
                // indicator and show a fixed error toast.
                if (pageNum > 1) {
                    pageNum--;
                }
                swipeRefreshLayout.complete();
                UI.showIToast(getActivity(), "服务器数据异常");
            }
        });
    }

}
