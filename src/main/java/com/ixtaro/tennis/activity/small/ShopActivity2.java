/*
 * Shop front for seller "1". It loads the shop index once in onCreate and builds one goods section
 * for each product group that is not empty. addData posts a signed "getShopIndex" request; on
 * result_code "0" it parses result_data into ShopData and passes it to updataUI, which rebuilds
 * llgoods from initGoods sections whose grids open ProductInfo2Activity. The right icon opens a
 * ShopTypesPop category menu; the tapped entry comes back through onItemClick and opens
 * GoodListActivity. The search area opens GoodSearchListActivity for the same seller.
 */
package com.ixtaro.tennis.activity.small;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.adapter.ShopGDAdapter;
import com.ixtaro.tennis.controls.dialog.ShopTypesPop;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnShopTypeClickListener;
import com.ixtaro.tennis.sm.ShopData;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnShopTypeClickListener so that this activity can be passed to ShopTypesPop and
 * receive the chosen category through onItemClick.
 */
public class ShopActivity2 extends BaseActivity implements View.OnClickListener , OnShopTypeClickListener {
    private ShopActivity2 ctx;
    private TextView shopname;
    private ImageView rightIconIV,shopimg,sellerLogo;
    private LinearLayout llgoods;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop2);
        ctx=this;
        initView();
        init();
        // The request is sent only after initView has bound the views that updataUI writes into.
        addData();
    }

    private void initView() {
        findViewById(R.id.leftIconIV).setOnClickListener(this);
        findViewById(R.id.llcenter).setOnClickListener(this);
        shopname= (TextView) findViewById(R.id.shopname);
        rightIconIV= (ImageView) findViewById(R.id.rightIconIV);
        shopimg= (ImageView) findViewById(R.id.shopimg);
        sellerLogo= (ImageView) findViewById(R.id.sellerLogo);
        llgoods= (LinearLayout) findViewById(R.id.llgoods);
        rightIconIV.setOnClickListener(this);
    }

    private void init() {
    }

    private void addData() {
        JSONObject dataObject = new JSONObject();
        // The seller id is the fixed string "1" here and in both intents below; "-1" is sent as
        // the category for the index request.
        dataObject.put("sellerid","1");
        dataObject.put("category","-1");
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getShopIndex"));
        params.put("method", "getShopIndex");
        // Dismissed in onAfter, which runs whether the request succeeds or fails.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx,AppContext.BASEURL ,params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    org.json.JSONObject result=new org.json.JSONObject(s);
                    String code = result.optString("result_code");
                    if("0".equals(code)){
                        // updataUI runs inside the try, so an exception while building the
                        // sections, such as a null product group, also lands in the catch and
                        // shows the generic failure toast.
                        ShopData dataBean = JSONUtil.parseObject(result.getString("result_data"), ShopData.class);
                        updataUI(dataBean);
                    }else{
                        UI.showIToast(ctx,result.getString("result_msg"));
                    }
                } catch (Exception e){
                    UI.showIToast(ctx,"获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP failures show this toast, and onAfter still dismisses the
                // dialog.
                UI.showIToast(ctx,"服务器数据异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.leftIconIV:
                finish();
                break;
            case R.id.rightIconIV:
                // The menu opens below the right icon with the background dimmed and reports the
                // tapped entry back to this activity.
                new ShopTypesPop(ctx,this).anchorView(rightIconIV).gravity(Gravity.BOTTOM).dimEnabled(true).show();
                break;
            case R.id.llcenter://搜索
                Intent intent0=new Intent(ctx,GoodSearchListActivity.class);
                intent0.putExtra("sellerid","1");
                startActivity(intent0);
                break;
        }
    }

    @Override //点击商品分类条目
    public void onItemClick(int currentP) {
        Intent intent=new Intent(ctx,GoodListActivity.class);
        intent.putExtra("sellerid","1");
        switch (currentP){
            case R.id.tv_item_1://球类
                intent.putExtra("category","1");
                intent.putExtra("categoryname","球类");
                startActivity(intent);
                break;
            case R.id.tv_item_2://球拍
                intent.putExtra("category","5");
                intent.putExtra("categoryname","网球拍");
                startActivity(intent);
                break;
            case R.id.tv_item_3://球线
                intent.putExtra("category","6");
                intent.putExtra("categoryname","网球线");
                startActivity(intent);
                break;
            case R.id.tv_item_4://服装
                intent.putExtra("category","3");
                intent.putExtra("categoryname","服装");
                startActivity(intent);
                break;
            case R.id.tv_item_5://周边
                intent.putExtra("category","7");
                intent.putExtra("categoryname","周边");
                startActivity(intent);
                break;
            case R.id.tv_item_6://门票
                intent.putExtra("category","2");
                intent.putExtra("categoryname","门票");
                startActivity(intent);
                break;
            case R.id.tv_item_7://鞋子
                intent.putExtra("category","4");
                intent.putExtra("categoryname","鞋类");
                startActivity(intent);
                break;
            case R.id.tv_item_8://耳机
                intent.putExtra("category","8");
                intent.putExtra("categoryname","耳机");
                startActivity(intent);
                break;
            case R.id.tv_item_9://二手物品
                intent.putExtra("category","9");
                intent.putExtra("categoryname","二手物品");
                startActivity(intent);
                break;
        }
    }

    private void updataUI(ShopData dataBean) {
        shopname.setText(dataBean.sellerName);
        ImageLoaderFactory.displayNoRoundedImage(dataBean.sellerPhoto,shopimg,R.drawable.defaults_itme_bg);
        ImageLoaderFactory.displayImage(dataBean.sellerLogo,sellerLogo,R.drawable.balance);

        // The old sections are cleared first, so calling this again rebuilds the list instead of
        // adding a second copy. Sections appear in the fixed order below, with hot picks first,
        // and a group of size 0 gets no section.
        llgoods.removeAllViews();
        if(dataBean.hotArray.size()>0)
            llgoods.addView(initGoods(0,"热门推荐",dataBean.hotArray));
        if(dataBean.ballArray.size()>0)
            llgoods.addView(initGoods(R.id.tv_item_1,"球",dataBean.ballArray));
        if(dataBean.ticketArray.size()>0)
            llgoods.addView(initGoods(R.id.tv_item_6,"门票",dataBean.ticketArray));
        if(dataBean.clothesArray.size()>0)
            llgoods.addView(initGoods(R.id.tv_item_4,"服装",dataBean.clothesArray));
        if(dataBean.shoesArray.size()>0)
            llgoods.addView(initGoods(R.id.tv_item_7,"鞋子",dataBean.shoesArray));
        if(dataBean.batArray.size()>0)
            llgoods.addView(initGoods(R.id.tv_item_2,"球拍",dataBean.batArray));
        if(dataBean.ballLineArray.size()>0)
            llgoods.addView(initGoods(R.id.tv_item_3,"球线",dataBean.ballLineArray));
        if(dataBean.peripheralArray.size()>0)
            llgoods.addView(initGoods(R.id.tv_item_5,"周边",dataBean.peripheralArray));
        if(dataBean.headPhoneArray.size()>0)
            llgoods.addView(initGoods(R.id.tv_item_8,"耳机",dataBean.headPhoneArray));
        if(dataBean.oldGoodsArray.size()>0)
            llgoods.addView(initGoods(R.id.tv_item_9,"二手物品",dataBean.oldGoodsArray));
    }

    /**
     * 获取分类商品
     */
    private View initGoods(int type, String title, final ArrayList<ShopSM> datas) {
        // Each call inflates a new section view from ui_shop_goods, with its own grid and adapter
        // over that group's list.
        View view = LayoutInflater.from(ctx).inflate(R.layout.ui_shop_goods, null);
        TextView typename= (TextView) view.findViewById(R.id.item_name);
        LinearLayout layout= (LinearLayout)view.findViewById(R.id.ll_more);
        MyGridView mItemGridView = (MyGridView)view.findViewById(R.id.mItemGridView);
        final ShopGDAdapter shopGDAdapter = new ShopGDAdapter<>(ctx, datas);
        mItemGridView.setAdapter(shopGDAdapter);
        typename.setText(title);
        mItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product is looked up by the row id cast to int, so this depends on the
                // adapter's item ids matching positions.
                ShopSM catShopSM= (ShopSM) shopGDAdapter.getItem((int) id);
                Intent intent=new Intent(ctx,ProductInfo2Activity.class);
                // Only the product id is passed, as "proId"; the next screen gets nothing else
                // from this grid.
                intent.putExtra("proId",catShopSM.id);
                startActivity(intent);

            }
        });
        return view;
    }
}
