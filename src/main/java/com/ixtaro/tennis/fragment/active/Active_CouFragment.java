/*
 * Lists Ground entries from the server's searchInformation method in a paged, pull-to-refresh
 * view, and on a tap opens the live video for that ground. Paging works as in the other list
 * fragments. The page number is captured per request, so a late response only changes pageNum when
 * no newer request has moved it. A tap calls getStadiumFieldListByOrder, shows the activity's load
 * dialog while waiting, then passes the field list to selectDialog. selectDialog either warns,
 * opens VideoActivity2 directly, or first asks the user to pick a field. The parent fragment must
 * be a FindFragment2, and the host activity must be a MenuActivity.
 */
package com.ixtaro.tennis.fragment.active;

import android.content.Intent;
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
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.activity.VideoActivity2;
import com.ixtaro.tennis.adapter.FindGRVAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.fragment.FindFragment2;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.FieldSM;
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
 * Receives row taps from its own FindGRVAdapter through OnItemClickListener; the host activity
 * must be a MenuActivity because its loadDialog is used around the field lookup.
 */
@Deprecated
public class Active_CouFragment extends BaseFragment implements OnItemClickListener<Ground> {
    private View rootView;
    private FindGRVAdapter mAdapter = null;
    private ArrayList<Ground> mBeans = null;

    private SwipeRecyclerView swipeRefreshLayout;
    public boolean isRefresh = false;
    private int pageNum = 1;
    /**
     * Only the value 1 maps to sort code "1"; any other value is sent as "2".
     */
    public int mSortIndex = 1;

    /**
     * Takes no arguments; the city comes from the parent FindFragment2 each time a page is
     * requested.
     */
    public static Active_CouFragment newInstance() {
        Active_CouFragment fragmentCommon = new Active_CouFragment();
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
     * Resets to the first page and sets the view refreshing; the null check covers calls made
     * before findView has run.
     */
    public void sortUpdate() {
        pageNum = 1;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Clears isRefresh before refreshing, so the refresh happens once per time a caller raises the
     * flag.
     */
    public void setRefresh() {
        if (isRefresh) {
            isRefresh = false;
            sortUpdate();
        }
    }

    private void findView() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(getActivity(), 5), 0, 0);
    }

    /**
     * addData is reached only from the listener's delayed tasks: 500 ms after a refresh, which
     * resets to page 1, and 100 ms after a load-more, which advances one page.
     */
    private void init() {
        mBeans = new ArrayList<>();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
        // 创建布局管理
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setEmptyView(emptyView);
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(getActivity(), 5), ContextCompat.getColor(getActivity(), R.color.text_gray3)));
        mAdapter = new FindGRVAdapter(getActivity(), mBeans, this);
        swipeRefreshLayout.setAdapter(mAdapter);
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
        dataObject.put("findType", "0");
        dataObject.put("pageSize", "15");
        dataObject.put("nowCity", ((FindFragment2) getParentFragment()).nowCity);
        // The page is captured for the callbacks. If a refresh resets pageNum to 1 while a page 3
        // request is still pending, the late response still appends (requestPage 3) rather than
        // replacing the list.
        final int requestPage = pageNum;
        dataObject.put("pageNum", requestPage);
        dataObject.put("paixu", mSortIndex == 1 ? "1" : "2");
        // When isLoad() is true only locationFlag "1" is sent; otherwise flag "0" is sent along
        // with the location as a JSON string.
        if (MyApplication.getInstance().isLoad()) {
            dataObject.put("locationFlag", "1");
        } else {
            dataObject.put("locationFlag", "0");
            dataObject.put("locationList", JSON.toJSONString(MyApplication.getInstance().getLocation()));
        }
        Map<String, String> params = new HashMap<>();
        // The sign is computed over the same serialized datas string and the method name, so all
        // fields must be set before this point.
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "searchInformation"));
        params.put("method", "searchInformation");
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<Ground> dataBean = (ArrayList<Ground>) JSONUtil.parseArray(
                                result.getJSONObject("result_data").getString("dataList"), Ground.class);
                        // Page 1 replaces the list and scrolls to the top, while later pages
                        // append; the decision uses requestPage, not the current pageNum.
                        if (requestPage == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        mBeans = mAdapter.getData();
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, requestPage, dataBean.size());
                    } else {
                        // The step back happens only when this request is still the latest. A
                        // failed page 3 lowers pageNum from 3 to 2, but if a refresh has since set
                        // it to 1, the value 1 is kept.
                        if (requestPage > 1 && pageNum == requestPage) {
                            pageNum--;
                        }
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Ends the view's loading state after the request; onError also calls complete().
                swipeRefreshLayout.complete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                swipeRefreshLayout.complete();
                if (requestPage > 1 && pageNum == requestPage) {
                    pageNum--;
                }
                UI.showIToast(getActivity(), "服务器数据异常");
            }
        });
    }

    @Override
    public void onItemClick(int currentP, Ground ground) {
        getStadiumFieldListByOrder(ground.stadiumId);
    }

    /**
     * Shows the activity's load dialog before posting; onAfter and onError both dismiss it.
     */
    private void getStadiumFieldListByOrder(final String groundId) {
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("stadiumId", groundId);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getStadiumFieldListByOrder"));
        params.put("method", "getStadiumFieldListByOrder");
        ((MenuActivity) getActivity()).loadDialog.show();
        // Like the list request, datas and sign come from one serialized body and the method name.
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<FieldSM> fieldSMS = (ArrayList<FieldSM>) JSONUtil.parseArray(
                                result.getJSONObject("result_data").getString("fieldList"), FieldSM.class);
                        // Only a "0" result code leads on to selectDialog; any other code just
                        // shows the server's result_msg.
                        selectDialog(groundId, fieldSMS);
                    } else {
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                ((MenuActivity) getActivity()).loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ((MenuActivity) getActivity()).loadDialog.dismiss();
                UI.showIToast(getActivity(), "服务器数据异常");
            }
        });
    }

    /**
     * Picks the path by the number of fields: with 0 a toast is shown and nothing opens, with
     * exactly 1 the video opens at once, and with 2 or more a single-choice dialog lets the user
     * pick one.
     */
    private void selectDialog(final String groundId, final ArrayList<FieldSM> fieldSMS) {
        if(fieldSMS.size() == 0) {
            UI.showIToast(getActivity(), "当前没有可用订单,不能观看直播");
        } else if(fieldSMS.size() == 1) {
            goVideoActivity(groundId, fieldSMS.get(0));
        } else {
            UI.showSingleDialog(getActivity(), "请选择片次", fieldSMS, new OnItemClickListener<FieldSM>() {
                @Override
                public void onItemClick(int currentP, FieldSM fieldSM) {
                    goVideoActivity(groundId, fieldSM);
                }
            });
        }
    }

    /**
     * The FieldSM goes into the Intent as an extra, so it must be a Serializable or Parcelable
     * type for putExtra to accept it.
     */
    private void goVideoActivity(String groundId, FieldSM fieldSM) {
        Intent intent = new Intent(getActivity(), VideoActivity2.class);
        intent.putExtra("fieldSM", fieldSM);
        intent.putExtra("groundId", groundId);
        startActivity(intent);
    }
}
