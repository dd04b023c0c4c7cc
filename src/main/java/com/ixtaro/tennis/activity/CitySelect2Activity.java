/*
 * Lets the user pick a city and one of its districts. The starting city comes from the "location"
 * preference, defaulting to 上海市. District data is read from the countyInCity.txt asset into
 * LocalCityBean records, and hot cities come from a getHotCityList request shown in a grid inside
 * the list header. selectCity tracks the city whose districts are listed. The location button or a
 * hot-city tap switches that city through initLocalData. Leaving the screen sets result code 1000
 * with a "city" extra, plus "district" when a district row was tapped.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cityOut.CityAdapter2;
import com.ixtaro.tennis.cityOut.HotCityBean;
import com.ixtaro.tennis.cityOut.LocalCityBean;
import com.ixtaro.tennis.cityOut.SortAdapter2;
import com.ixtaro.tennis.cityOut.view.PinyinComparator2;
import com.ixtaro.tennis.cityOut.view.SideBar;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.view.TitleBarView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择城市 带城区
 */
public class CitySelect2Activity extends BaseActivity implements View.OnClickListener {

  private   CitySelect2Activity ctx;
  private SideBar sideBar;
  private ListView sortListView;
  private TextView dialog;
  private SortAdapter2 adapter;
  private CityAdapter2<HotCityBean> hotAdapter;
  /**
   * Starts as an empty list handed to the adapter. initLocalData then points it at the chosen
   * city's counties list and sorts that list in place.
   */
  private ArrayList<LocalCityBean.CountiesBean> SourceDateList;

    /**
     * Every city with its districts, parsed from the asset. If reading fails before parsing, it
     * stays the empty list set at the start of getLocalAllCity, so every lookup returns -1.
     */
    private ArrayList<LocalCityBean> localCityBeans;
    private ArrayList<HotCityBean> hotCityBeans;

    private String locaCity = "";

    /**
     * The city returned to the caller. It starts as locaCity and changes on a hot-city tap or the
     * location button.
     */
    private String selectCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select2);
        ctx = this;
        locaCity = PreferenceUtils.getValue(ctx,"location","city","上海市");
        selectCity = locaCity;
        initTitleBar();
        // initViews must run before getLocalAllCity and getHotCity, because both write into
        // adapters that initViews creates.
        initViews();
        getLocalAllCity();
        getHotCity();
        initEvents();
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
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.addHeaderView(initHeadView());
        SourceDateList = new ArrayList<>();
        adapter = new SortAdapter2(ctx, SourceDateList);
        sortListView.setAdapter(adapter);
        sideBar.setTextView(dialog);
    }

    private void initLocalData(String cityname){
        // A city with no match in the asset data returns -1 and leaves the current district list
        // untouched.
        int index = setCityIndex(cityname);
        if (index!=-1){
            SourceDateList = localCityBeans.get(index).counties;
            // The sort changes the same list object that is then passed to the adapter, so the
            // adapter shows the districts in PinyinComparator2 order.
            Collections.sort(SourceDateList, new PinyinComparator2());
            adapter.setData(localCityBeans.get(index).counties);
        }
    }

    private void initEvents() {

        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // The ListView counts the header as row 0, so adapter positions shift by one.
                    // A letter first found at adapter position 3 selects list row 4.
                    sortListView.setSelection(position+1);
                }

            }
        });
	sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A district tap returns selectCity with the tapped district, as CitySelectActivity
                // does. The header row has no district.
                Intent intent = new Intent();
                intent.putExtra("city",selectCity);
                Object county = parent.getItemAtPosition(position);
                // A null item leaves "district" out, and the caller receives only the city.
                if (county != null) {
                    intent.putExtra("district", ((LocalCityBean.CountiesBean) county).name);
                }
                setResult(1000,intent);
                finish();
			}
		});

    }


    //获取本地城市数据
    private void getLocalAllCity(){
        localCityBeans = new ArrayList<>();
        try {
            InputStream is = getAssets().open("countyInCity.txt");
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                bytestream.write(buffer, 0, len);
            }
            byte[] imgdata = bytestream.toByteArray();
            String result = new String(imgdata, "UTF-8");
            bytestream.close();
            is.close();
            localCityBeans = JSONUtil.parseArray(result,LocalCityBean.class);
            initLocalData(locaCity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Linear search for an exact cityName match that returns the first matching index, or -1. For
     * example, "上海市" matches only an entry whose cityName is exactly that string.
     */
    private int setCityIndex(String cityname){

        for (int i=0;i<localCityBeans.size();i++){
            if(cityname.equals(localCityBeans.get(i).cityName)){
                return i;
            }
        }
        return -1;
    }

    private View initHeadView() {
        // Builds the list header: the location button, the all-districts item and the hot-city
        // grid. The grid's adapter starts with an empty list that getHotCity fills later.
        View headView = getLayoutInflater().inflate(R.layout.ui_city_headview2, null);


        Button btLoc = (Button) headView.findViewById(R.id.btn_city_name);
        btLoc.setText(locaCity);
        btLoc.setOnClickListener(this);

        headView.findViewById(R.id.item_all).setOnClickListener(this);

        GridView mGvCity = (GridView) headView.findViewById(R.id.gv_hot_city);
        hotCityBeans = new ArrayList<>();
        hotAdapter = new CityAdapter2<>(ctx, hotCityBeans);
        mGvCity.setAdapter(hotAdapter);

        mGvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotCityBean hotCityBean = (HotCityBean) hotAdapter.getItem(position);
                // Highlights the tapped city, loads its districts and makes it the returned city.
                // If the name is not in the asset data, initLocalData keeps the old district list
                // while selectCity still changes.
                hotAdapter.setSelectIndex(position);
                initLocalData(hotCityBean.cname);
                selectCity = hotCityBean.cname;
            }
        });

        return headView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_city_name:
                selectCity = locaCity;
                // Index -1 clears the hot-grid highlight, so the screen shows the location city as
                // chosen again.
                hotAdapter.setSelectIndex(-1);
                initLocalData(locaCity);
                break;
            case R.id.item_all :
                // Returns the current city without a "district" extra, meaning the city as a
                // whole.
                Intent intent = new Intent();
                intent.putExtra("city",selectCity);
                setResult(1000,intent);
                finish();
                break;

        }
    }


    private void getHotCity(){
        // The request carries the account in a JSON "datas" string. "sign" is computed over that
        // same string together with the method name, so both must be built from one toJSONString
        // result.
        String methodString = "getHotCityList";
        JSONObject dataObject = new JSONObject();
        dataObject.put("account",MyApplication.getInstance().getUserBean().login_name);
        Map<String,String> params = new HashMap<>();
        params.put("datas",dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(),methodString));
        params.put("method",methodString);
        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params,new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // The hot-city list sits under result_data.dataList. A missing result_data
                        // object throws and falls into the generic failure toast below.
                        hotCityBeans = JSONUtil.parseArray(result.getJSONObject("result_data").getString("dataList"),HotCityBean.class);
                        hotAdapter.setData(hotCityBeans);
                        // Refreshes the district list, whose header holds the hot-city grid.
                        adapter.notifyDataSetChanged();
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
                loadDialog.dismiss();
            }
        });
    }

}
