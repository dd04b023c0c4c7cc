/*
 * Lets the user pick a city with no district. The location button shows the city from the
 * "location" preference, defaulting to 上海市, and the grid lists hot cities from a getHotCityList
 * request. Tapping either the button or a grid cell finishes at once with result code 1000 and the
 * chosen name in the "city" extra.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cityOut.CityAdapter2;
import com.ixtaro.tennis.cityOut.HotCityBean;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择城市 不带城区
 */
public class CitySelect3Activity extends BaseActivity implements View.OnClickListener {

    private CitySelect3Activity ctx;
    private CityAdapter2<HotCityBean> hotAdapter;

    private ArrayList<HotCityBean> hotCityBeans;

    /**
     * Shown on the location button and returned as is when it is tapped.
     */
    private String locaCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select3);
        ctx = this;
        locaCity = PreferenceUtils.getValue(ctx, "location", "city", "上海市");
        initTitleBar();
        initViews();
        // initViews creates hotAdapter before this request starts, so the response always has an
        // adapter to fill.
        getHotCity();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("城市选择");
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
            public void center(boolean cityOpen) {

            }
        });
    }

    private void initViews() {

        Button btLoc = (Button) findViewById(R.id.btn_city_name);
        btLoc.setText(locaCity);
        btLoc.setOnClickListener(this);


        GridView mGvCity = (GridView) findViewById(R.id.gv_hot_city);
        hotCityBeans = new ArrayList<>();
        hotAdapter = new CityAdapter2<>(ctx, hotCityBeans);
        mGvCity.setAdapter(hotAdapter);

        mGvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is set just before the screen closes; the caller only reads the
                // "city" extra.
                HotCityBean hotCityBean = (HotCityBean) hotAdapter.getItem(position);
                hotAdapter.setSelectIndex(position);
                Intent intent = new Intent();
                intent.putExtra("city", hotCityBean.cname);
                setResult(1000, intent);
                finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Only the location button is registered with this listener, so any other id falls through
        // without effect.
        switch (v.getId()) {
            case R.id.btn_city_name:
                Intent intent = new Intent();
                intent.putExtra("city", locaCity);
                setResult(1000, intent);
                finish();
                break;

        }
    }


    private void getHotCity() {
        // Same request as the district picker uses: "sign" is computed over the exact "datas"
        // string together with the method name, and the loading dialog is shown before sending.
        String methodString = "getHotCityList";
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), methodString));
        params.put("method", methodString);
        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // The grid stays empty until this succeeds. A non-zero result_code shows
                        // the server message, and a missing result_data falls into the generic
                        // failure toast.
                        hotCityBeans = JSONUtil.parseArray(result.getJSONObject("result_data").getString("dataList"), HotCityBean.class);
                        hotAdapter.setData(hotCityBeans);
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
                // Runs after success and failure alike, so the dialog opened before the request is
                // always closed.
                loadDialog.dismiss();
            }
        });
    }
}
