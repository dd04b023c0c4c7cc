/*
 * Shows the checkout screen for one product passed in the intent under "shopBean", lets the user
 * pick a quantity and a shipping address, and places the order. onCreate binds the views and the
 * title bar, then renders the product. It then requests the user's address list (VU10016) and
 * preselects the first entry. Every quantity change, whether from the +/- buttons or typed in,
 * ends in the EditText's watcher, which writes shopSM.buyCount and recomputes the totals. Submit
 * checks the address, the count and the spec stock, posts VU10020, and on success hands the new
 * order to PublicPay2Activity and closes.
 */
package com.ixtaro.tennis.activity.small;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.PublicPay2Activity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.AddressSM;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles clicks for the address row, the minus and plus buttons and the submit button; the title
 * bar has its own listener.
 */
public class ProductBuyActivity extends BaseActivity implements View.OnClickListener{
    private ProductBuyActivity ctx;
    /**
     * Product bean from the intent; this screen changes its buyCount and tempPaymoney, and reads
     * selectSpeciaIndex to pick the active spec.
     */
    private ShopSM shopSM;
    private EditText tv_num;
    //选择的收货地址
    private AddressSM addressSM;
    private LinearLayout item_adressll;
    private TextView item_name,item_phone,item_address;
    private ImageView pro_img;
    private TextView pro_name,pro_attr,salecount,pro_price,pro_num,item_gs,item_money,item_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and shopSM must be read before
        // init renders it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productbuy);
        shopSM=(ShopSM) getIntent().getSerializableExtra("shopBean");
        ctx=this;
        initView();
        initTitleBar();
        init();
        addData();
    }

    private void initView() {
        item_name= (TextView) findViewById(R.id.item_name);
        item_phone= (TextView) findViewById(R.id.item_phone);
        item_adressll= (LinearLayout) findViewById(R.id.item_adressll);
        item_address= (TextView) findViewById(R.id.item_address);

        pro_img=(ImageView)findViewById(R.id.pro_img);
        pro_name=(TextView)findViewById(R.id.pro_name);
        pro_attr=(TextView)findViewById(R.id.pro_attr);
        salecount=(TextView)findViewById(R.id.salecount);
        pro_price=(TextView)findViewById(R.id.pro_price);
        pro_num=(TextView)findViewById(R.id.pro_num);
        tv_num = (EditText) findViewById(R.id.tv_num);
        item_gs=(TextView)findViewById(R.id.item_gs);
        item_pay=(TextView)findViewById(R.id.item_pay);
        item_money=(TextView)findViewById(R.id.item_money);

        findViewById(R.id.item_selectaddress).setOnClickListener(this);
        findViewById(R.id.tv_dir).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.item_sumbit).setOnClickListener(this);

        // The +/- buttons only call setText, so this watcher is where buyCount is finally parsed
        // from the field and the totals are refreshed.
        tv_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed value, including 0 or a number above the stock, goes straight into
                // buyCount; the submit checks catch those cases rather than this watcher.
                shopSM.buyCount=CommonUtil.string2int(tv_num.getText().toString());
                caluPrice();
            }
        });
    }

    private void init(){
        pro_name.setText(shopSM.name);
        ImageLoaderFactory.displayNoRoundedImage(ctx,shopSM.photo,pro_img);
        // With specs present, the price shown is that of the spec at selectSpeciaIndex, not the
        // product's base unitprice.
        if(shopSM.specialArray.size()>0){
            pro_price.setText("¥"+shopSM.specialArray.get(shopSM.selectSpeciaIndex).unitprice);
        }else{
            pro_price.setText("¥"+shopSM.unitprice);
        }
        // The watcher is already attached in initView, so this setText already triggers a parse
        // and a recompute; the explicit caluPrice below runs the same calculation again.
        tv_num.setText(shopSM.buyCount+"");
        caluPrice();
    }

    /**
     * Total = unit price (the spec's when specs exist, otherwise the product's) × buyCount, stored
     * in tempPaymoney and shown in two places. For example, unitprice "12.5" and buyCount 3 give
     * 37.5. Without specs the spec and stock labels are hidden.
     */
    private void caluPrice(){
        if(shopSM.specialArray.size()>0){
            pro_attr.setVisibility(View.VISIBLE);
            salecount.setVisibility(View.VISIBLE);
            pro_attr.setText("规格："+shopSM.specialArray.get(shopSM.selectSpeciaIndex).flagname);
            shopSM.tempPaymoney=CommonUtil.string2float(shopSM.specialArray.get(shopSM.selectSpeciaIndex).unitprice)*shopSM.buyCount;
            salecount.setText(String.format("(库存%s)",shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity));
        }else{
            salecount.setVisibility(View.GONE);
            pro_attr.setVisibility(View.GONE);
            shopSM.tempPaymoney=CommonUtil.string2float(shopSM.unitprice)*shopSM.buyCount;
        }

        item_gs.setText(String.format("共计%d件商品  合计：",shopSM.buyCount));
        pro_num.setText("x"+shopSM.buyCount);
        item_money.setText("合计：¥"+CommonUtil.decimalFormat(shopSM.tempPaymoney));
        item_pay.setText("¥"+CommonUtil.decimalFormat(shopSM.tempPaymoney));

    }

    private void initTitleBar(){
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("提交订单");
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean isOpen) {}
        });
    }

    /**
     * Loads the user's addresses to preselect one; the account name and oftenused "0" form the
     * signed datas payload.
     */
    private void addData(){
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("oftenused","0");
        final Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10016"));
        params.put("method", "VU10016");
        // The dialog is dismissed in onAfter, which covers both success and failure.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx,ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject= JSON.parseObject(s);
                    String code=jsonObject.getString("result_code");
                    if("0".equals(code)){
                        ArrayList<AddressSM> list=JSONUtil.parseArray(jsonObject.getString("result_data"),AddressSM.class);
                        // With no saved address the address block is hidden and addressSM stays
                        // null, so the user must pick one via item_selectaddress before
                        // submitting.
                        if(list.size()==0){
                            item_adressll.setVisibility(View.GONE);
                        }else{
                            addressSM=list.get(0);
                            item_adressll.setVisibility(View.VISIBLE);
                            item_name.setText("收货人："+list.get(0).name);
                            item_phone.setText(list.get(0).telephone);
                            item_address.setText("收货地址："+list.get(0).provinceName+list.get(0).cityName+list.get(0).countryName+list.get(0).address);
                        }
                    }else{
                        // A non-zero result_code shows the server's result_msg; a parse failure
                        // falls to the generic toast below.
                        UI.showIToast(ctx,jsonObject.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx,"获取数据失败");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_selectaddress:
                Intent intent=new Intent(ctx,AddressSelectActivity.class);
                startActivityForResult(intent,10);
                break;
            case R.id.tv_dir://减
                if(shopSM==null)return;
                // The count never drops below 1 through the minus button.
                if (shopSM.buyCount <= 1) {
                    return;
                } else {
                    shopSM.buyCount--;
                    tv_num.setText(""+shopSM.buyCount);
                }
                break;
            case R.id.tv_add://加
                if(shopSM==null)return;
                if (shopSM.buyCount >= 9999) {
                    return;
                }
                // Stock is compared before incrementing: for example, a spec with quantity "5" and
                // buyCount 5 shows the stock toast and keeps the count at 5.
                if(shopSM.specialArray.size()>0&&CommonUtil.string2int(shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity) <= shopSM.buyCount){
                    UI.showIToast(ctx,"该规格的库存为"+shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity);
                }else{
                    shopSM.buyCount++;
                    tv_num.setText(""+shopSM.buyCount);
                }
                break;
            case R.id.item_sumbit://提交订单
                if(addressSM==null){
                    UI.showIToast(ctx,"请选择收货地址");
                    return;
                }
                // A typed 0 can get past the buttons' limits, so it is rejected here.
                if(shopSM.buyCount<=0){
                    UI.showIToast(ctx,"购买数量应大于0");
                    return;
                }
                // Strict less-than lets a count equal to the stock through: quantity "5" with
                // buyCount 5 submits, 6 is refused.
                if(shopSM.specialArray.size()>0&&CommonUtil.string2int(shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity) <shopSM.buyCount){
                    UI.showIToast(ctx,"该规格的库存为"+shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity);
                    return;
                }
                insert();// 提交订单
                break;
        }
    }

    /**
     * Places the order; productSpecialId is an empty string for products without specs.
     */
    private void insert(){
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("productsId",shopSM.id); //商品详情ID,
        dataObject.put("addressId",addressSM.id);//收货地址ID,
        dataObject.put("quantity",""+shopSM.buyCount);//购买数量,
        if(shopSM.specialArray.size()>0){
            dataObject.put("productSpecialId",shopSM.specialArray.get(shopSM.selectSpeciaIndex).specialId);//规格ID,
        }else{
            dataObject.put("productSpecialId","");//规格ID,
        }
        final Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10020"));
        params.put("method", "VU10020");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx,ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject= JSON.parseObject(s);
                    String code=jsonObject.getString("result_code");
                    if("0".equals(code)){
                        JSONObject dataJSONO=jsonObject.getJSONObject("result_data");
                        Intent intent=new Intent(ctx,PublicPay2Activity.class);
                        // Order type "1" plus the server-issued orderId and orderUID are what the
                        // payment screen receives.
                        intent.putExtra("orderType", "1");
                        intent.putExtra("orderId", dataJSONO.getString("orderId"));
                        intent.putExtra("orderUID", dataJSONO.getString("orderUID"));
                        startActivity(intent);
                        // Closing the checkout means Back from payment does not return to an
                        // already submitted order form.
                        finish();
                    }else{
                        UI.showIToast(ctx,jsonObject.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx,"获取数据失败");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 10 from the request-10 launch counts as a chosen address; any
        // other return keeps the current one.
        if(requestCode==10&&resultCode==10){
            addressSM = (AddressSM) data.getSerializableExtra("addressbean");
            item_name.setText("收货人："+addressSM.name);
            item_phone.setText(addressSM.telephone);
            item_address.setText("收货地址："+addressSM.provinceName+addressSM.cityName+addressSM.countryName+addressSM.address);
            // The block may have been hidden when the initial list was empty, so it is shown again
            // here.
            item_adressll.setVisibility(View.VISIBLE);
        }
    }
}
