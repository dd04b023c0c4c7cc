/*
 * Shows a paged list of Ground items from the server's searchInformation method, sending findType
 * "0", 15 items per page and the parent FindFragment2's current city. Refresh gestures set pageNum
 * to 1 and load-more gestures raise it, and both then call addData to post a request. On success,
 * page 1 replaces the adapter contents and later pages are appended. On failure, pageNum is
 * stepped back when it is above 1. Clicking a row makes the host activity ask for the stadium's
 * field list.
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
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.adapter.FindGRVAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.fragment.FindFragment2;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.tm.Ground;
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
 * 类描述：馆
 */
public class Find_GroundFragment extends BaseFragment implements OnItemClickListener<Ground> {
    /**
     * Holds the inflated layout until findView looks up the list in it.
     */
    private View rootView;
    private SwipeRecyclerView swipeRefreshLayout;
    private FindGRVAdapter mAdapter = null;
    /**
     * Begins as the empty list given to the adapter and is set to the adapter's list after each
     * good load.
     */
    private ArrayList<Ground> mBeans = null;
    /**
     * Set from outside to ask for a reload; setRefresh clears it when it acts on it.
     */
    public boolean isRefresh = false;
    /**
     * Page number, starting at 1, for the next addData. A refresh sets it to 1, load-more adds
     * one, and a failure takes one back when it is above 1.
     */
    private int pageNum = 1;
    /**
     * addData sends paixu "1" for 1 and "2" for any other value.
     */
    public int mSortIndex = 1;//1、智能排序；2、价格最低


    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of Find_GroundFragment.
     */
    public static Find_GroundFragment newInstance() {
        Find_GroundFragment fragmentCommon = new Find_GroundFragment();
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
     * 类描述(描述)：刷新对象
     */
    public void sortUpdate() {
        // The page is reset even before initData runs; swipeRefreshLayout is null until findView
        // assigns it, and then only the reset happens.
        pageNum = 1;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 功能描述：重置刷新
     */
    public void setRefresh() {
        // Clearing the flag before sortUpdate means that repeated calls reload just once.
        if (isRefresh) {
            isRefresh = false;
            sortUpdate();
        }
    }


    //查找所有控件
    private void findView() {
        swipeRefreshLayout = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRefreshLayout);

        // Turning clipToPadding off lets rows draw through the 5dp top padding as they scroll.
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(getActivity(), 5), 0, 0);
    }


    private void init() {
        mBeans = new ArrayList<>();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);

        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setEmptyView(emptyView);
        // Ground rows are separated by a 5dp divider.
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                getActivity(), 0, DensityUtil.dip2px(getActivity(), 5), ContextCompat.getColor(getActivity(), R.color.text_gray4)));//颜色
        // The adapter is built with this fragment as its OnItemClickListener, which lands in
        // onItemClick below.
        mAdapter = new FindGRVAdapter(getActivity(), mBeans, this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reset happens 500 ms after the refresh gesture, inside the posted
                        // runnable.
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
                        // Example: with page 3 showing, this asks for page 4; if that fails,
                        // pageNum returns to 3 and the next load-more asks for page 4 again.
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });

        // The first load is requested through setRefreshing(true), the same call sortUpdate makes,
        // not by calling addData directly.
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * 功能描述：加载数据
     */
    private void addData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        jsonObject.put("findType", "0");
        jsonObject.put("pageSize", "15");
        // The cast means the parent fragment must be a FindFragment2; nowCity narrows the results
        // to that city.
        jsonObject.put("city", ((FindFragment2) getParentFragment()).nowCity);
        jsonObject.put("pageNum", pageNum);
        jsonObject.put("paixu", mSortIndex == 1 ? "1" : "2");
        //自定义定位位置
        if (MyApplication.getInstance().isLoad()) {
            // When isLoad() is true only locationFlag "1" is sent; otherwise "0" is sent with the
            // stored location serialized as locationList.
            jsonObject.put("locationFlag", "1");
        } else {
            jsonObject.put("locationFlag", "0");
            jsonObject.put("locationList", JSON.toJSONString(MyApplication.getInstance().getLocation()));
        }

        Map<String, String> map = new HashMap<>();
        map.put("datas", jsonObject.toJSONString());
        // sign is computed from the same jsonObject.toJSONString() output that goes into datas,
        // with the method name as its second input.
        map.put("sign", CommonUtil.sign(jsonObject.toJSONString(), "searchInformation"));
        map.put("method", "searchInformation");
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, map, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject resultObject = JSON.parseObject(s);
                    String msg = resultObject.getString("result_code");
                    // Only "0" is success; a missing result_code also falls to the else branch
                    // because "0".equals(null) is false.
                    if ("0".equals(msg)) {
                        JSONObject data = resultObject.getJSONObject("result_data");
                        ArrayList<Ground> dataBean = JSONUtil.parseArray(data.getString("dataList"), Ground.class);
                        // The first page replaces the rows and scrolls back to position 0; later
                        // pages are added to the end.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        mBeans = mAdapter.getData();
                        // Tells the list which page just loaded and how many items it held.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // A rejected page after the first is taken back so it is asked for again;
                        // page 1 never goes below 1.
                        if (pageNum > 1) pageNum--;
                        UI.showIToast(getActivity(), resultObject.getString("result_msg"));
                    }

                } catch (Exception e) {
                    // A body that is not JSON, or one with no result_data, raises an exception and
                    // ends here.
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter runs after both success and error, so the list's complete() is reached
                // on either path.
                swipeRefreshLayout.complete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                swipeRefreshLayout.complete();
                // A failure on page 2 or later brings pageNum back by one, so the next load-more
                // asks for the same page again.
                if (pageNum > 1) pageNum--;
                UI.showIToast(getActivity(), "服务器数据异常");
            }

        });
    }


    /**
     * The host activity must be a BaseActivity; the clicked ground's stadiumId is passed to its
     * getStadiumFieldListByOrder, and currentP is not used.
     */
    @Override
    public void onItemClick(int currentP, Ground ground) {
        //获取场地列表信息
        ((BaseActivity) getActivity()).getStadiumFieldListByOrder(ground.stadiumId);
    }
}
