/*
 * Creates or edits one delivery address, and can delete an existing one. An AddressSM passed in
 * the intent under addressbean puts the screen in edit mode: the title, the delete button and the
 * form fields come from it, and its id is sent as addressid, which is otherwise empty. The region
 * picker fills provinceid, cityid and countyid from a city list loaded on a background thread.
 * submit validates the form before posting a signed VU10017 request, and delete posts VU10018.
 * Each of these requests closes the screen only when result_code is "0".
 */
package com.ixtaro.tennis.activity.small;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.AddressSM;
import com.ixtaro.tennis.sm.CitySM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 新建/编辑收货地址
 */
public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText item_name;
    private EditText item_phone;
    private TextView item_select;
    private EditText item_address;
    /**
     * Used as a toggle: the selected state means this is the default address and is sent as
     * oftenused "0"; cleared is sent as "1".
     */
    private ImageView item_default;

    private AddressAddActivity ctx;
    /**
     * Region ids sent on save. They stay empty until the picker sets them or init copies them from
     * the edited address, and submit refuses to save while provinceid is empty.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countyid = "";
    /**
     * Filled by getCitys on a worker thread; until it holds entries, tapping the region field does
     * nothing.
     */
    private ArrayList<CitySM> cityList;
    /**
     * Non-null only in edit mode; initTitleBar, init, submit and delAddress all branch on it.
     */
    private AddressSM addressSM = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressadd);
        // The extra is read before initTitleBar and init because both decide between create and
        // edit mode from addressSM.
        if (getIntent().hasExtra("addressbean")) {
            addressSM = (AddressSM) getIntent().getSerializableExtra("addressbean");
        }
        initView();
        // ctx must be set before getCitys starts its thread, which passes ctx to ToolsUtils.
        ctx = this;
        initTitleBar();
        getCitys();
        init();
    }

    /**
     * 初始化数据和界面
     */
    private void init() {
        if (addressSM != null) {
            // The delete button is shown only when there is an existing address to delete.
            findViewById(R.id.item_del).setVisibility(View.VISIBLE);
            item_name.setText(addressSM.name);
            item_phone.setText(addressSM.telephone);
            item_select.setText(addressSM.provinceName + addressSM.cityName + addressSM.countryName);
            item_address.setText(addressSM.address);
            // oftenused "0" marks the default address, so the toggle starts selected for it.
            item_default.setSelected(addressSM.oftenused.equals("0"));
            // Copying the stored ids lets the user save without reopening the picker and keep the
            // original region.
            provinceid = addressSM.provinceid;
            cityid = addressSM.cityid;
            countyid = addressSM.countyid;
        } else {
            findViewById(R.id.item_del).setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        if (addressSM == null) {
            titleBar.setTitle("新建收货地址");
        } else {
            titleBar.setTitle("编辑收货地址");
        }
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

    /**
     * 获取城市列表
     */
    private void getCitys() {
        // The area list is built off the main thread; the result is only assigned to cityList and
        // read later by the region picker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cityList = ToolsUtils.getAllAreasList(ctx);
            }
        }).start();
    }

    private void initView() {
        item_name = (EditText) findViewById(R.id.item_name);
        item_phone = (EditText) findViewById(R.id.item_phone);
        item_select = (TextView) findViewById(R.id.item_select);
        item_address = (EditText) findViewById(R.id.item_address);
        item_default = (ImageView) findViewById(R.id.item_default);
        item_select.setOnClickListener(this);
        item_default.setOnClickListener(this);
        findViewById(R.id.item_del).setOnClickListener(this);
        findViewById(R.id.item_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_select:
                // 选择省市区
                if (cityList != null && cityList.size() != 0) {
                    UI.selectAddressDialog(ctx, cityList, new UI.CityCallBack() {
                        @Override
                        public void getBack(CitySM citySM, int ciryindex, int countyindex) {
                            // The callback passes the chosen province plus city and county
                            // indexes. Ids and names are read by indexing into citybenas and then
                            // into that city's countybenas.
                            provinceid = citySM.provinceid;
                            cityid = citySM.citybenas.get(ciryindex).cityid;
                            countyid = citySM.citybenas.get(ciryindex).countybenas.get(countyindex).countyid;
                            String provincename = citySM.provincename;
                            String cityname = citySM.citybenas.get(ciryindex).cityname;
                            String countyname = citySM.citybenas.get(ciryindex).countybenas.get(countyindex).countyname;
                            // An id of "0" blanks only that level's name in the label, and the id
                            // itself is still kept and sent as "0". For example, with cityid "0"
                            // the label is the province name followed directly by the county name.
                            if ("0".equals(cityid)) {
                                cityname = "";
                            }
                            if ("0".equals(countyid)) {
                                countyname = "";
                            }
                            item_select.setText(provincename + cityname + countyname);
                        }
                    });
                }
                break;
            case R.id.item_default:
                item_default.setSelected(!item_default.isSelected());
                break;
            case R.id.item_del:
                // Deletion runs only after the user confirms in the dialog; cancel does nothing.
                UI.showOperateDialog(ctx, "温馨提示", "是否删除该地址吗？", "取消", "确定", new OperateDialogListener() {

                    @Override
                    public void operate() {
                        delAddress();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.item_save:
                submit();
                break;
        }
    }

    private void submit() {
        // Checks run in form order and stop at the first missing value with a toast: name, phone,
        // region, then detailed address.
        String name = item_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UI.showIToast(ctx, "请输入收货人姓名");
            return;
        }
        String phone = item_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UI.showIToast(ctx, "请输入收货人联系电话");
            return;
        }
        if (TextUtils.isEmpty(provinceid)) {
            UI.showIToast(ctx, "请选择地区");
            return;
        }
        String addressInfo = item_address.getText().toString().trim();
        if (TextUtils.isEmpty(addressInfo)) {
            UI.showIToast(ctx, "请输入详细地址");
            return;
        }
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        // The selected toggle is sent as "0", matching the way init reads oftenused.
        dataObject.put("oftenused", item_default.isSelected() ? "0" : "1");
        // An empty addressid means a new address; in edit mode the existing address's id is sent.
        dataObject.put("addressid", addressSM == null ? "" : addressSM.id);
        dataObject.put("name", name);
        dataObject.put("telephone", phone);
        dataObject.put("address", addressInfo);
        dataObject.put("provinceid", provinceid);
        dataObject.put("cityid", cityid);
        dataObject.put("countyid", countyid);
        // 参数
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature covers the same JSON string sent as datas, paired with the method name
        // VU10017.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10017"));
        params.put("method", "VU10017");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // The server message is shown whatever the result. Only code "0" closes the
                    // screen, and AddressManageActivity reloads its list in onRestart when it
                    // comes back to the foreground.
                    UI.showIToast(ctx, result.getString("result_msg"));
                    if ("0".equals(code)) {
                        finish();
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // The loading dialog is dismissed here, after the request has finished.
                loadDialog.dismiss();
            }
        });
    }

    /**
     * 删除收货地址
     */
    private void delAddress() {
        // Only an existing address has an id to send, so this does nothing in create mode.
        if (addressSM != null) {

            JSONObject dataObject = new JSONObject();
            dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
            // The body carries only the account and addressid; the signature below is built over
            // this same string with VU10018.
            dataObject.put("addressid", addressSM.id);

            // 参数
            Map<String, String> params = new HashMap<>();
            params.put("datas", dataObject.toJSONString());
            params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10018"));
            params.put("method", "VU10018");
            loadDialog.show();
            HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject result = JSON.parseObject(s);
                        String code = result.getString("result_code");
                        UI.showIToast(ctx, result.getString("result_msg"));
                        if ("0".equals(code)) {
                            finish();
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
}
