/*
 * Pages through one seller's goods in one category; sellerid, category and categoryname come from
 * the launching intent, and the name becomes the title. Pull-down sets pageNum to 1 and load-more
 * increments it, and each then calls addData, which posts a signed getShopIndex request with those
 * values. Page 1 replaces the adapter's data and later pages are appended. When a page fails,
 * pageNum is rolled back, so the next load-more asks for the same page again. complete() ends the
 * swipe state after every request.
 */
package com.ixtaro.tennis.activity.small;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.adapter.GoodAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.RecycleViewDivider;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class GoodListActivity extends BaseActivity {
	private SwipeRecyclerView swipeRefreshLayout;
	private GoodAdapter mAdapter;
	/**
	 * One-based page index shared by the swipe listeners and the response callback.
	 */
	private int pageNum=1;
	private String sellerid,category,categoryname;
	private GoodListActivity ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodlist);
		sellerid=this.getStringFromIntent("sellerid");
		category=this.getStringFromIntent("category");
		categoryname=this.getStringFromIntent("categoryname");
		ctx=this;
		initView();
		initTitleBar();
		init();
	}

	private void initView() {
		swipeRefreshLayout=(SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
		// With clipping off, the 5 dp top padding leaves a gap above the first row while rows
		// still scroll through it.
		swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
		swipeRefreshLayout.getRecyclerView().setPadding(0,DensityUtil.dip2px(ctx, 5),0,0);
	}

	private void init() {
		// This empty list only seeds the adapter; later data reaches it through setData and
		// addData.
		ArrayList<ShopSM> mBeans = new ArrayList<ShopSM>();
		View emptyview = LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview, null);
		swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
		swipeRefreshLayout.setEmptyView(emptyview);
		// Draws a 5 dp gray divider between rows.
		swipeRefreshLayout.getRecyclerView().addItemDecoration(
				new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL,
						DensityUtil.dip2px(ctx, 5),
						ContextCompat.getColor(ctx, R.color.text_gray3)));
		mAdapter=new GoodAdapter(ctx, mBeans);
		swipeRefreshLayout.setAdapter(mAdapter);
		swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
			@Override
			public void onRefresh() {
				// Refresh waits 500 ms before resetting to page 1; load-more below waits 100 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pageNum=1;
						addData();
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page is advanced before the request. For example, going from 2 to 3
						// asks for page 3, and if that fails the callbacks put pageNum back to 2.
						pageNum++;
						addData();
					}
				}, 100);
			}
		});
		// Only the refreshing state is set here; onCreate never calls addData directly, so the
		// first page is requested only through the refresh callback.
		swipeRefreshLayout.setRefreshing(true);
	}

	private void initTitleBar() {
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle(categoryname);
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {

			}

			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean arg0) {

			}
		});
	}

	private void addData() {
		JSONObject dataObject = new JSONObject();
		dataObject.put("sellerid", sellerid);
		dataObject.put("category",category);
		// The page number is sent as a string.
		dataObject.put("pageNum",pageNum+"");
		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(
				dataObject.toJSONString(), "getShopIndex"));
		params.put("method", "getShopIndex");
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params,new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");						
					if ("0".equals(code)) {
						ArrayList<ShopSM> mBeans = JSONUtil
								.parseArray(
										result.getJSONObject("result_data").getString("CommonArray"),
										ShopSM.class);
						// Page 1 replaces whatever was shown, so a refresh drops earlier pages.
						if(pageNum==1) {
							mAdapter.setData(mBeans);
						} else {
							mAdapter.addData(mBeans);
						}
						// The list receives the page number and the count just received.
						swipeRefreshLayout.loadMoreType(swipeRefreshLayout,pageNum,mBeans.size());
					} else {
						UI.showIToast(ctx, result.getString("result_msg"));
						// Undoes the increment from onLoadMore; page 1 is never lowered below 1.
						if(pageNum>1) {
							pageNum--;
						}
					}
				} catch (Exception e) {
					UI.showIToast(ctx, "获取数据失败");
					if(pageNum>1) {
						pageNum--;
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				// A non-null exception here also rolls back a page above 1.
				if(e!=null && pageNum>1) {
					pageNum--;
				}
				// Always ends the refresh or load-more state, whether the request succeeded or
				// failed.
				swipeRefreshLayout.complete();
			}
		});
	}
}
