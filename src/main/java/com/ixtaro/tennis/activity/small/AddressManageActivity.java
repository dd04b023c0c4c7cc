/*
 * Lists the current user's delivery addresses and opens the add/edit screen for a new entry or an
 * existing one. addData posts a signed VU10016 request with the account and replaces the adapter's
 * list with the parsed result_data. It runs on creation, on pull-down refresh, on a tap on the
 * empty view and on every onRestart, so changes made in AddressAddActivity show up after
 * returning. Each row shows the name, the phone number and the joined region and street, with a
 * red default-address prefix when oftenused is "0". Its edit button passes that row's AddressSM to
 * the edit screen.
 */
package com.ixtaro.tennis.activity.small;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.AddressSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 地址管理
 */
public class AddressManageActivity extends BaseActivity {

    private AddressManageActivity ctx;
    private IListView mListView = null;
    /**
     * Kept as a raw CommonAdapter so that addData can hand it a new list with setList and then
     * call notifyDataSetChanged.
     */
    private CommonAdapter mAdapter = null;
    /**
     * Replaced as a whole on each successful load rather than appended to.
     */
    private ArrayList<AddressSM> mBeans = null;
    private TextView item_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressmanage);
        ctx = this;
        initTitleBar();
        init();
        addData();
    }

    private void init() {
        mListView = (IListView) findViewById(R.id.mListView);
        item_add = (TextView) findViewById(R.id.item_add);
        mBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<AddressSM>(this, mBeans, R.layout.item_addressmanage) {
            @Override
            public void convert(int position, Holder holder, final AddressSM addressSM) {
                holder.setText(R.id.item_name, addressSM.name);
                holder.setText(R.id.item_phone, addressSM.telephone);
                // oftenused "0" marks the default address and selects the HTML label; other rows
                // use plain joined text.
                if ("0".equals(addressSM.oftenused)) {
                    // Four positional slots, filled in order with province, city, county and
                    // street. The prefix is a font tag, which Html.fromHtml turns into red text.
                    String ss = "<font color=\"#e93525\">[默认地址]</font>%1$s%2$s%3$s%4$s";
                    TextView item_address = (TextView) holder.getView(R.id.item_address);
                    item_address.setText(Html.fromHtml(String.format(ss, addressSM.provinceName, addressSM.cityName, addressSM.countryName, addressSM.address)));
                } else {
                    holder.setText(R.id.item_address, addressSM.provinceName + addressSM.cityName + addressSM.countryName + addressSM.address);
                }
                holder.getView(R.id.item_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, AddressAddActivity.class);
                        // The row's bean travels as a serializable extra under addressbean, which
                        // AddressAddActivity checks to enter edit mode.
                        intent.putExtra("addressbean", addressSM);
                        startActivity(intent);
                    }
                });
            }
        };
        mListView.setAdapter(ToolsUtils.listViewAddAnimat(mAdapter, mListView));
        // Only pull-down refresh is enabled, and the request sends no page number, so there is no
        // bottom paging.
        mListView.setTopRefresh(true);
        mListView.setBottomRefresh(false);
        View emptyView = findViewById(R.id.layout_empty);
        mListView.setEmptyView(emptyView);
        mListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                // The reload runs 500 ms after the pull-down gesture fires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addData();
                    }
                }, 500);
            }

            @Override
            public void onBottomRefresh() {

            }
        });
        // Tapping the empty view retries the load, for example after a failed first request.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
        item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is attached, so AddressAddActivity opens in create mode.
                Intent intent = new Intent(ctx, AddressAddActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求数据
     */
    private void addData() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);

        // 参数
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10016"));
        params.put("method", "VU10016");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // Here result_data is the array itself, parsed directly into AddressSM
                        // objects.
                        String dataList = result.getString("result_data");
                        ArrayList<AddressSM> dataBean = JSONUtil.parseArray(dataList, AddressSM.class);
                        // Replaces the list shown instead of merging with it, so deleted addresses
                        // disappear.
                        mBeans = dataBean;
                        mAdapter.setList(mBeans);
                        mAdapter.notifyDataSetChanged();
                    } else {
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
                // Stops the pull-down indicator and closes the dialog once the request finishes,
                // whatever the response was.
                mListView.stopRefresh();
                loadDialog.dismiss();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the stopped activity comes back to the foreground, which covers
        // returning from the add/edit screen after a save or delete.
        addData();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("地址管理");
        titleBar.setLeftText("返回");
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean isOpen) {
            }
        });
    }
}
