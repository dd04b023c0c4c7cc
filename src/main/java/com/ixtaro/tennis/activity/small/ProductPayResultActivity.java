/*
 * Shows the purchase-success screen: it reads orderId from the intent, fills a grid with hot
 * products fetched from the server, and offers links to the order details or back. onCreate must
 * run initView before init, because init sets the adapter on mItemGridView, and init before
 * addData, because the request's reply fills that adapter. Tapping a product opens
 * ProductInfo2Activity with its id.
 */
package com.ixtaro.tennis.activity.small;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.OrderDetailProduct2Activity;
import com.ixtaro.tennis.adapter.ShopGDAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.MyGridView;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付完成
 */
public class ProductPayResultActivity extends BaseActivity implements View.OnClickListener{

	private ProductPayResultActivity ctx;
	
	private MyGridView mItemGridView;
	private ShopGDAdapter shopGDAdapter;
	
	
	/**
	 * Replaced in onCreate by the "orderId" extra, which is null when the caller sends none; it is
	 * passed on unchanged to the order detail screen.
	 */
	private String orderId = "";
	
 	/**
	 * 支付完成
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productpayresult);
		orderId = getIntent().getStringExtra("orderId");
		ctx = this;
		
		initView();
		initTitleBar();
		init();
		addData();
	}
	
	private void initView(){
		mItemGridView = (MyGridView) findViewById(R.id.mItemGridView);
		findViewById(R.id.orderInfoTV).setOnClickListener(this);
		findViewById(R.id.lookTV).setOnClickListener(this);
	}
	
	private void init() {
		ArrayList<ShopSM> shopBeans = new ArrayList<>();
		// Starts empty so the grid is attached at once; addData later swaps in the server list
		// through setData.
		shopGDAdapter = new ShopGDAdapter<ShopSM>(ctx, shopBeans, 1);
		mItemGridView.setAdapter(shopGDAdapter);
		mItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, cast to int, serves as the index into the adapter's data.
				ShopSM shopSM = (ShopSM) shopGDAdapter.getItem((int)id);
				Intent intent = new Intent(ctx, ProductInfo2Activity.class);
				intent.putExtra("proId", shopSM.id);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 加载热门商品列表
	 */
	private void addData() {
		// The request takes no parameters: datas is an empty JSON object, and sign covers that
		// text together with the method name.
		JSONObject jsonObject = new JSONObject();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("datas", jsonObject.toJSONString());
		map.put("sign", CommonUtil.sign(jsonObject.toJSONString(), "getHotProductsList"));
		map.put("method", "getHotProductsList");
		
		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, map, new StringCallback() {
			
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
	    			JSONObject result = JSON.parseObject(s);
	    			String code = result.getString("result_code");
	    			// A result_code of "0" means result_data holds the product array. Any other
	    			// code shows result_msg, and a parse failure shows a fixed error.
	    			if ("0".equals(code)) {
	    				ArrayList<ShopSM> shopSMS = JSONUtil.parseArray(result.getString("result_data"), ShopSM.class);
	    				shopGDAdapter.setData(shopSMS);
					}else {
						UI.showIToast(ProductPayResultActivity.this.ctx, result.getString("result_msg"));
					}
				} catch (Exception e) {
					UI.showIToast(ProductPayResultActivity.this.ctx, "获取数据失败");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				// onAfter runs after both success and failure, so the dialog opened above closes
				// either way.
				loadDialog.dismiss();
			}
		});
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("购买成功");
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
			public void center(boolean cityOpen) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderInfoTV:
			Intent infoIntent = new Intent(ctx, OrderDetailProduct2Activity.class);
			// Passes on the id received from the launching intent.
			infoIntent.putExtra("orderId", orderId);
			startActivity(infoIntent);
			break;
		case R.id.lookTV:
			finish();
			break;
		}
	}

}
