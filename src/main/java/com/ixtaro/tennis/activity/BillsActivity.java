/*
 * Shows a paged list of account log entries fetched from the server, filtered by category and by
 * year/month. The refresh callback in init resets pageNum, and the load-more callback advances it.
 * Both then call addData, which sends a getAccountLog request built from pageNum, orderIndex,
 * yearS and monthS. The category dialog in the title bar and the date-wheel dialog change those
 * filters and then call setRefreshing(true) on the list. While the list is idle, a date header
 * above it shows the time head of the first visible row.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.BillsAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.DateSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.OrderTypeListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.BillSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BillsActivity extends BaseActivity implements View.OnClickListener {
    private BillsActivity ctx;
    /**
     * One-based page index sent to the server: reset to 1 on refresh, incremented before each
     * load-more, and stepped back when a later page fails.
     */
    private int pageNum = 1;
    private BillsAdapter mAdapter;
    /**
     * Reassigned to mAdapter.getData() after every successful load, so the scroll listener indexes
     * the rows the adapter currently holds rather than the initial empty list.
     */
    private ArrayList<BillSM> mBeans;
    private SwipeRecyclerView swipeRefreshLayout;
    private LinearLayout item_datell;
    private TextView item_date;
    private ImageView item_dateimg;
    /**
     * Category picked in the type dialog; it is sent as "type" and mapped to the title by
     * getTitle, with 0 as the starting value.
     */
    private int orderIndex = 0;
    /**
     * yearS and monthS start empty, are sent as "year" and "month", and are cleared again whenever
     * the category changes.
     */
    private String yearS = "";
    private String monthS = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        ctx = this;
        initTitleBar();
        init();
    }

    private void init() {
        swipeRefreshLayout = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        item_datell = (LinearLayout) findViewById(R.id.item_datell);
        item_date = (TextView) findViewById(R.id.item_date);
        item_dateimg = (ImageView) findViewById(R.id.item_dateimg);
        item_dateimg.setOnClickListener(this);
        item_dateimg.setVisibility(View.VISIBLE);

        mBeans = new ArrayList<BillSM>();

        View emptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview, null);

        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        swipeRefreshLayout.setEmptyView(emptyView);
        mAdapter = new BillsAdapter(ctx, mBeans);
        swipeRefreshLayout.setAdapter(mAdapter);


        swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before restarting from page 1; the whole list is then replaced by
                // the first page of the response.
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
                // Advances the page after a 100 ms delay; if this page then fails, addData's error
                // paths undo the increment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        addData();
                    }
                }, 100);
            }
        });

        // Puts the list into its refreshing state right after setup; the category and date pickers
        // repeat this same call after changing the filters.
        swipeRefreshLayout.setRefreshing(true);

        swipeRefreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no rows the header stays hidden, which also keeps the mBeans.get call below
                // from running on an empty list.
                if (mBeans.size() == 0) {
                    item_datell.setVisibility(View.GONE);
                } else {
                    // The header is shown only once scrolling stops; it is hidden during drags and
                    // flings, then relabelled from the first visible row.
                    item_datell.setVisibility(newState == RecyclerView.SCROLL_STATE_IDLE ? View.VISIBLE : View.GONE);
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    //获取第一个可见view的位置
                    int firstVisibleItem = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                    item_date.setText(mBeans.get(firstVisibleItem).getTimeHead());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("账单");
        titleBar.setLeftText("返回");
        titleBar.setRightText("分类");
        titleBar.setRightVisibility(View.VISIBLE);
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {
                // The dialog opens with the current category preselected; picking a category also
                // clears the year and month filters.
                UI.showBillsTypeDialog(ctx, orderIndex, new OrderTypeListener() {
                    @Override
                    public void onItemClick(int index) {
                        orderIndex = index;
                        titleBar.setTitle(getTitle(index));
                        yearS = "";
                        monthS = "";
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean cityOpen) {

            }
        });
    }

    /**
     * Maps category indexes 0 to 6 to title strings, and any other index yields an empty title;
     * for example, index 2 gives "账单-消费".
     */
    private String getTitle(int index) {
        String tt = "";
        switch (index) {
            case 0:
                tt = "账单";
                break;
            case 1:
                tt = "账单-充值";
                break;
            case 2:
                tt = "账单-消费";
                break;
            case 3:
                tt = "账单-红包";
                break;
            case 4:
                tt = "账单-撤单";
                break;
            case 5:
                tt = "账单-提现";
                break;
            case 6:
                tt = "我的订单-收入";
                break;
        }
        return tt;
    }

    private void addData() {
        // pageNum and orderIndex go into the payload as strings; the same JSON text is used both
        // as "datas" and as the input to the signature.
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("pageNum", pageNum + "");
        dataObject.put("type", orderIndex + "");
        dataObject.put("year", yearS);
        dataObject.put("month", monthS);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getAccountLog"));
        params.put("method", "getAccountLog");
        HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        ArrayList<BillSM> dataBean = JSONUtil.parseArray(result.getString("result_data"), BillSM.class);
                        // Page 1 replaces all rows: an empty result hides the header, otherwise
                        // the list scrolls to the top and the header takes the first row's time
                        // head.
                        if (pageNum == 1) {
                            mAdapter.setData(dataBean);
                            if (dataBean.size() == 0) {
                                item_datell.setVisibility(View.GONE);
                            } else {
                                swipeRefreshLayout.getRecyclerView().smoothScrollToPosition(0);
                                item_datell.setVisibility(View.VISIBLE);
                                item_date.setText(dataBean.get(0).getTimeHead());
                            }
                        } else {
                            // Later pages are appended to the rows already shown.
                            mAdapter.addData(dataBean);
                        }
                        mBeans = mAdapter.getData();
                        // Hands the current page number and the size of the page just received to
                        // the list.
                        swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
                    } else {
                        // A non-"0" result code on a later page rolls pageNum back so the next
                        // load-more asks for the same page again: a failed page 3 returns pageNum
                        // to 2, and the next onLoadMore requests 3 again. Page 1 is never
                        // decremented.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after every request; on a transport error it also rolls back a later page,
                // and it always calls complete() to end the list's refresh or load state.
                if (e != null && pageNum > 1) {
                    pageNum--;
                }
                swipeRefreshLayout.complete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_dateimg:
                // The date wheel opens at the current yearS/monthS; choosing a date stores both
                // values and triggers the same refresh as a category change.
                UI.showDateWheelDialog(ctx, yearS, monthS, new DateSelectDialogCallback() {
                    @Override
                    public void selectText(String year, String month) {
                        yearS = year;
                        monthS = month;
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                break;
            default:
                break;
        }
    }
}
