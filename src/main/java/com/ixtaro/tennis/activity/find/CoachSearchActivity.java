/*
 * Searches coaches by the text typed into the search box, posting to the server's
 * "advanceSearchInformation" method with findType "1" and parsing each result row as a Train. A
 * search starts when the user taps rightTV or pulls to refresh; both paths require non-empty
 * trimmed text and store it in keyword. Load-more pages reuse the stored keyword rather than the
 * box's current text. addData shows loadDialog while a request is in flight. The callback then
 * either replaces or appends the adapter rows, or rolls back pageNum when the page fails.
 */
package com.ixtaro.tennis.activity.find;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.adapter.FindTRVAdapter;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.tm.Train;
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

public class CoachSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Points to this activity and is used as the Context for views, the adapter, toasts and
     * HttpUtils; it is set in onCreate before any helper uses it.
     */
    private CoachSearchActivity ctx;
    private SwipeRecyclerView swipeRefreshLayout;
    private EditTextWithDel et_search;
    private FindTRVAdapter mAdapter = null;
    private ArrayList<Train> mBeans = null;
    /**
     * One-based page to request; a new search resets it to 1, load-more raises it and a failed
     * page above 1 lowers it again.
     */
    private int pageNum = 1;
    /**
     * Holds the last submitted search text, not what is currently typed; it stays "" until the
     * first successful submit.
     */
    private String keyword = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchground);
        // Must be set before initTitleBar, findView and init, which use ctx.
        ctx = this;
        initTitleBar();
        findView();
        init();
    }

    private void findView() {
        this.swipeRefreshLayout = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        // With clipping turned off, the 5 dp top padding leaves a gap above the first row, and
        // rows can still scroll into that gap.
        this.swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        this.swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(ctx, 5), 0, 0);
    }

    private void init() {
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(ctx, 5), ContextCompat.getColor(ctx, R.color.text_gray4)));
        // The adapter is built on this list; after each load the field is reassigned from
        // mAdapter.getData().
        mBeans = new ArrayList<Train>();
        mAdapter = new FindTRVAdapter(ctx, mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-to-refresh repeats the search with whatever is typed now, after a
                        // 500 ms delay.
                        String text = et_search.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            UI.showIToast(ctx, "搜索内容不能为空");
                            // No request is sent in this case, so the refresh indicator is stopped
                            // here; otherwise the callback would stop it.
                            swipeRefreshLayout.complete();
                        } else {
                            pageNum = 1;
                            keyword = text;
                            addData();
                        }
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the stored keyword; if nothing was ever submitted, it asks for page
                        // 2 with an empty keyword. On failure the callback steps pageNum back, for
                        // example 3 to 2.
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });
    }

    private void initTitleBar() {
        findViewById(R.id.left_IV).setOnClickListener(this);
        findViewById(R.id.rightTV).setOnClickListener(this);
        // The search box is looked up here, before init, so the refresh handler can read it.
        et_search = (EditTextWithDel) findViewById(R.id.et_search);
        et_search.setHint("请输入教练昵称");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_IV:
                finish();
                break;
            case R.id.rightTV:
                // Same check as the refresh handler: blank or whitespace-only input only shows a
                // toast, while any other text starts a new search from page 1.
                String text = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    UI.showIToast(ctx, "搜索内容不能为空");
                } else {
                    pageNum = 1;
                    keyword = text;
                    addData();
                }

                break;
        }
    }

    /**
     * Posts one page request for the stored keyword and pageNum; the callback reads pageNum when
     * the response arrives.
     */
    private void addData() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        // findType "1" selects the coach search here; the venue search sends "0" to the same
        // method.
        dataObject.put("findType", "1");
        dataObject.put("pageSize", "15");
        dataObject.put("city", "");
        dataObject.put("pageNum", pageNum);
        dataObject.put("deviceId", Utils.getDeviceIdMd5(ctx));
        dataObject.put("senderCode", "3");
        dataObject.put("paixu", "1");
        dataObject.put("keyword", keyword);
        // When isLoad() is true only locationFlag "1" is sent; otherwise locationFlag is "0" and
        // the serialized location from MyApplication is also sent.
        if (MyApplication.getInstance().isLoad()) {
            dataObject.put("locationFlag", "1");
        } else {
            dataObject.put("locationFlag", "0");
            dataObject.put("locationList", JSON.toJSONString(MyApplication.getInstance().getLocation()));
        }
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature covers the same JSON text sent as "datas"; dataObject is not changed
        // between the two toJSONString calls.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "advanceSearchInformation"));
        params.put("method", "advanceSearchInformation");
        // Shown for every request, including load-more pages, and dismissed in onAfter and
        // onError.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(body);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {

                        ArrayList<Train> dataBean = JSONUtil.parseArray(result.getJSONObject("result_data").getString("dataList"), Train.class);
                        // Page 1 replaces all rows and scrolls back to the top, with a toast when
                        // the search matched nothing; any later page is appended.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                            if (dataBean.size() == 0) {
                                UI.showIToast(ctx, "暂无匹配数据,请重新搜索");
                            }
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        mBeans = mAdapter.getData();
                        // Reports the page number and the count of rows just received to the list
                        // view.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // A non-zero result_code counts as a failed page; pageNum never goes below
                        // 1.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // Also reached when result_data or dataList is missing or cannot be parsed.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String body, Exception e) {
                super.onAfter(body, e);
                // Ends the refresh or load-more indicator and closes the dialog once the request
                // is over.
                swipeRefreshLayout.complete();
                loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadDialog.dismiss();
                // On a network or server error, the page counter is rolled back in the same way as
                // on the failure paths in onSuccess.
                if (pageNum > 1) {
                    pageNum--;
                }
                swipeRefreshLayout.complete();
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }
}
