/*
 * Searches for players by a typed keyword and shows the results in pages in a swipe list. A search
 * starts from the title-bar button or from pull-to-refresh. Both reset pageNum to 1, store the
 * trimmed text in keyword and call addData, while load-more only increments pageNum and reuses the
 * stored keyword. addData posts a signed advanceSearchInformation request. It replaces the
 * adapter's rows for page 1 or appends them for later pages, and it rolls pageNum back by one when
 * a later page fails. pageNum and keyword are the shared state, so a search must set keyword
 * before load-more has anything useful to send.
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
import com.ixtaro.tennis.adapter.FindPRVAdapter;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.tm.Player;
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

/**
 * 球友搜索
 */
public class PlayerSearchActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Activity reference used as the Context for views, toasts and requests; it is assigned in
     * onCreate before findView and init, which both pass it on.
     */
    private PlayerSearchActivity ctx;
    private SwipeRecyclerView swipeRefreshLayout;
    private FindPRVAdapter mAdapter = null;
    private ArrayList<Player> mBeans = null;
    /**
     * Page currently requested, starting at 1. Load-more increments it before the request, and
     * every failure path decrements it again when it is above 1, so the next load-more asks for
     * the same page.
     */
    private int pageNum = 1;
    /**
     * Keyword sent with every page. It is set only when a search passes the empty check, so a
     * load-more before any search sends the empty string.
     */
    private String keyword = "";
    private EditTextWithDel et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchground);
        ctx = this;
        initTitleBar();
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        // Turning off clip-to-padding lets rows scroll through the 5dp top padding instead of
        // being cut off at its edge.
        swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
        swipeRefreshLayout.getRecyclerView().setPadding(0, DensityUtil.dip2px(ctx, 5), 0, 0);
    }

    private void init() {
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        swipeRefreshLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0, DensityUtil.dip2px(ctx, 5), ContextCompat.getColor(ctx, R.color.text_gray4)));
        // The adapter receives this list. Later results reach the adapter through its setData and
        // addData methods, not through this field.
        mBeans = new ArrayList<>();
        mAdapter = new FindPRVAdapter(ctx, mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the search box is read again. An empty box shows a toast
                // and calls complete() so the refresh indicator stops without sending a request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String text = et_search.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            UI.showIToast(ctx, "搜索内容不能为空");
                            swipeRefreshLayout.complete();
                            return;
                        }
                        // Pull-to-refresh restarts from page 1 with the box's current text, so it
                        // picks up edits made since the last search.
                        pageNum = 1;
                        keyword = text;
                        addData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request. addData's error paths undo this
                        // step when the request does not succeed.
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
        et_search = (EditTextWithDel) findViewById(R.id.et_search);
        et_search.setHint("请输入球友昵称");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightTV:
                // Same empty check as pull-to-refresh, but no refresh indicator is running here,
                // so only the toast is needed.
                String text = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    UI.showIToast(ctx, "搜索内容不能为空");
                    return;
                }
                pageNum = 1;
                keyword = text;
                addData();
                break;
            case R.id.left_IV:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据
     */
    private void addData() {
        // Request body: fixed findType, pageSize 15, city, senderCode and paixu values, plus the
        // logged-in user, the device id hash, the current page and the keyword.
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("findType", "2");
        dataObject.put("pageSize", "15");
        dataObject.put("city", "");
        dataObject.put("pageNum", pageNum);
        dataObject.put("deviceId", Utils.getDeviceIdMd5(ctx));
        dataObject.put("senderCode", "3");
        dataObject.put("paixu", "1");
        dataObject.put("keyword", keyword);
        // When isLoad() is false, the stored location is serialised to a JSON string and sent with
        // locationFlag 0; otherwise only locationFlag 1 is sent.
        if (MyApplication.getInstance().isLoad()) {
            dataObject.put("locationFlag", "1");
        } else {
            dataObject.put("locationFlag", "0");
            dataObject.put("locationList", JSON.toJSONString(MyApplication.getInstance().getLocation()));
        }

        // 参数
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature is computed over the same JSON string that is sent as datas, together with
        // the method name, so both must come from this one dataObject.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "advanceSearchInformation"));
        params.put("method", "advanceSearchInformation");
        // The dialog is dismissed in both onAfter and onError.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        JSONObject data = result.getJSONObject("result_data");
                        String dataList = data.getString("dataList");
                        ArrayList<Player> dataBean = JSONUtil.parseArray(dataList, Player.class);
                        // Page 1 replaces the rows and scrolls to the top, so a new search starts
                        // at its first result; later pages append. For example, a first page of 15
                        // rows followed by a load-more returning 7 leaves 22 rows.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            swipeRefreshLayout.getRecyclerView().scrollToPosition(0);
                            if (dataBean.size() == 0) {
                                UI.showIToast(ctx, "暂无匹配数据,请重新搜索");
                            }
                        } else {
                            mAdapter.addData(dataBean);
                        }
                        // Keeps mBeans pointing at the adapter's current list after either branch.
                        mBeans = mAdapter.getData();
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // A non-zero result_code on a later page undoes the load-more step. For
                        // example, a failed request for page 3 leaves pageNum at 2. Page 1 is
                        // never decremented.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // A parse failure, such as a missing result_data, also undoes the load-more
                    // step before the generic toast.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Ends the refresh or load-more indicator and the dialog once the request has
                // finished.
                swipeRefreshLayout.complete();
                loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A transport or server error gets the same page rollback and indicator reset as a
                // failed response.
                super.onError(call, response, e);
                loadDialog.dismiss();
                if (pageNum > 1) {
                    pageNum--;
                }
                swipeRefreshLayout.complete();
                UI.showIToast(ctx, "服务器数据异常");
            }
        });


    }
}
