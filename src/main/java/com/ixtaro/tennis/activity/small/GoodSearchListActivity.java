/*
 * Searches one seller's goods by the keyword in the text box, using the same signed getShopIndex
 * request as the category list but with category fixed to "0" and the keyword sent as name. The
 * search button resets to page 1 and shows the loading dialog. Pull-down and load-more page
 * through results with only the swipe indicator. Nothing is requested in onCreate, so the list
 * stays empty until the user searches or swipes. An empty keyword stops before any request, undoes
 * a page increment and ends the swipe state.
 */
package com.ixtaro.tennis.activity.small;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.adapter.GoodAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.RecycleViewDivider;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class GoodSearchListActivity extends BaseActivity implements View.OnClickListener {
	private SwipeRecyclerView swipeRefreshLayout;
	private GoodAdapter mAdapter;
	/**
	 * One-based page index, changed by the listeners and the search button and rolled back by the
	 * callbacks on failure.
	 */
	private int pageNum=1;
	private String sellerid;
	private GoodSearchListActivity ctx;
	/**
	 * Read afresh on every addData call, so paging uses whatever text the box holds at that
	 * moment.
	 */
	private EditText keywordET;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchgoodlist);
		sellerid=this.getStringFromIntent("sellerid");
		ctx=this;
		initView();
		init();
	}

	private void initView() {
		// Both views route to onClick below, which switches on the view id.
		findViewById(R.id.leftIconIV).setOnClickListener(this);
		findViewById(R.id.rightTV).setOnClickListener(this);
		keywordET=(EditText) findViewById(R.id.keywordET);
		swipeRefreshLayout=(SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
		swipeRefreshLayout.getRecyclerView().setPadding(0,DensityUtil.dip2px(ctx, 5),0,0);
	}

	private void init() {
		ArrayList<ShopSM> mBeans = new ArrayList<ShopSM>();
		View emptyview = LayoutInflater.from(ctx).inflate(R.layout.layout_emptyview, null);
		swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
		swipeRefreshLayout.setEmptyView(emptyview);
		swipeRefreshLayout.getRecyclerView().addItemDecoration(
				new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL,
						DensityUtil.dip2px(ctx, 5),
						ContextCompat.getColor(ctx, R.color.text_gray3)));
		mAdapter=new GoodAdapter(ctx, mBeans);
		swipeRefreshLayout.setAdapter(mAdapter);
		// Swipe-driven loads pass false, so only the search button shows the loading dialog.
		swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pageNum=1;
						addData(false);
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Advancing before the request means a failed load-more is undone in
						// addData's failure paths.
						pageNum++;
						addData(false);
					}
				}, 100);
			}
		});
	}

	private void addData(boolean showdialog) {
		String keyword=keywordET.getText().toString().trim();
		// A blank or all-space keyword sends nothing. For example, a load-more from page 2 with
		// the box cleared raises pageNum to 3, lowers it back to 2 here, and stops the spinner.
		if(TextUtils.isEmpty(keyword)){
			UI.showIToast(ctx, "搜索内容不能为空");
			if(pageNum>1)
				pageNum--;
			swipeRefreshLayout.complete();
		}else{
			JSONObject dataObject = new JSONObject();
			dataObject.put("sellerid", sellerid);
			// Category "0" is sent for every search.
			dataObject.put("category","0");
			dataObject.put("pageNum",pageNum+"");
			dataObject.put("name",keyword);
			// The dialog is shown only when requested, and onAfter dismisses it under the same
			// flag.
			if(showdialog){
				loadDialog.show();
			}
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
							// Page 1 replaces the results, so a new search clears the old list.
							if(pageNum==1) {
								mAdapter.setData(mBeans);
							} else {
								mAdapter.addData(mBeans);
							}
							swipeRefreshLayout.loadMoreType(swipeRefreshLayout,pageNum,mBeans.size());
						} else {
							// Rolls back a page above 1 when the server reports failure, so the
							// next load-more retries that page.
							if(pageNum>1)
								pageNum--;
							UI.showIToast(ctx, result.getString("result_msg"));
						}
					} catch (Exception e) {
						if(pageNum>1)
							pageNum--;
						UI.showIToast(ctx, "获取数据失败");
						e.printStackTrace();
					}
				}

				@Override
				public void onAfter(String s, Exception e) {
					super.onAfter(s, e);
					// A non-null exception in onAfter also rolls back a page above 1.
					if(e!=null&&pageNum>1)
						pageNum--;
					swipeRefreshLayout.complete();
					// Dismisses only a dialog this call opened.
					if(showdialog)
						loadDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftIconIV:
				finish();
				break;
			case R.id.rightTV:
				// A button search starts again from the first page.
				pageNum=1;
				addData(true);
				break;
		}
	}
}
