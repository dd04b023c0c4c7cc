/*
 * Shows a two-column, paged grid of videos for the stadium and field ids passed to newInstance.
 * init builds the grid and adapter and hooks a load listener. Its refresh resets pageNum to 1 and
 * its load-more increments it, and both then call addData. addData sends a signed GET request and
 * either replaces the adapter's list (page 1) or appends to it, stepping pageNum back when a later
 * page fails.
 */
package com.ixtaro.tennis.fragment.video;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.GroundVideoAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.GroundVideoSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.SpaceItemDecoration;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class VideoListFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private SwipeRecyclerView swipeRefreshLayout;
	private GroundVideoAdapter mAdapter;
	private ArrayList<GroundVideoSM> mBeans;
	private String groundId;
	private String fieldid;
	/**
	 * One-based index of the page last requested; changed only by the load listener and by the
	 * failure paths of addData.
	 */
	private int pageNum=1;

	/**
	 * Both ids travel in the argument bundle, and addData reads them back on every request.
	 */
	public static VideoListFragment newInstance(String groundId,String fieldid) {
		VideoListFragment fragmentCommon = new VideoListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("groundId",groundId);
		bundle.putString("fieldid",fieldid);
		fragmentCommon.setArguments(bundle);
		return fragmentCommon;
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_videolist, container,false);
		return rootView;
	}

	protected void initData() {
		findView();
		init();	
	}
	
	private void findView(){
		swipeRefreshLayout = (SwipeRecyclerView)rootView. findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
		int padding = DensityUtil.dip2px(getActivity(), 8);
		swipeRefreshLayout.getRecyclerView().setPadding(padding, padding, padding, padding);
	}

	private void init(){
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
		swipeRefreshLayout.getRecyclerView().setLayoutManager(new GridLayoutManager(getActivity(), 2));
		swipeRefreshLayout.setEmptyView(emptyView);
		swipeRefreshLayout.getRecyclerView().addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dimen5)));
		mBeans = new ArrayList<>();
		mAdapter= new GroundVideoAdapter(getActivity(),mBeans);
		swipeRefreshLayout.setAdapter(mAdapter);
		swipeRefreshLayout.getRecyclerView().setHasFixedSize(true);
		swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
			@Override
			public void onRefresh() {
				// Delays the reload by 500 ms (load-more by 100 ms); pageNum is changed inside
				// run, just before addData reads it.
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
						pageNum++;
						addData();
					}
				}, 100);
			}
		});
		// addData is reached only through the load listener, so this call is what must trigger the
		// first onRefresh and the first page.
		swipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}



	/**
	 * The payload carries account, stadiumid, fieldid, pageindex and a fixed pagesize of "10". Its
	 * exact JSON text is signed with the method name VU10006, which is also sent as method.
	 */
	private void addData() {
		groundId = getArguments().getString("groundId");
		fieldid = getArguments().getString("fieldid");
		JSONObject dataObject = new JSONObject();
		dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
		dataObject.put("stadiumid",groundId);
		dataObject.put("fieldid", fieldid);
		dataObject.put("pageindex", pageNum+"");
		dataObject.put("pagesize", "10");
		Map<String, String> params = new HashMap<>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10006"));
		params.put("method", "VU10006");
		HttpUtils.requestGetForOkGo(getActivity(), this, AppContext.BASEURL, params,
				new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							// The outer response is read with org.json's optString, so a missing
							// result_code becomes "" and falls into the error branch.
							org.json.JSONObject result = new org.json.JSONObject(s);
							String code = result.optString("result_code");
							if ("0".equals(code)) {
								// result_data is an object whose "videos" field holds the array
								// parsed into GroundVideoSM items.
								ArrayList<GroundVideoSM> dataBean = JSONUtil.parseArray(JSON.parseObject(result.getString("result_data")).getString("videos"),
										GroundVideoSM.class);
								// Page 1 replaces the list, so a refresh drops items from earlier
								// pages; later pages are appended.
								if(pageNum==1){
									mAdapter.setData(dataBean);
								}else{
									mAdapter.addData(dataBean);
								}
								swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
							} else {
								if(pageNum>1) pageNum--;
								UI.showIToast(getActivity(), result.optString("result_msg"));
							}
						} catch (Exception e) {
							// A parse failure on a later page steps back like a server error, so
							// the next load-more repeats that page: at pageNum 3 it becomes 2, and
							// the next load-more asks for 3 again.
							if(pageNum>1) pageNum--;
							UI.showIToast(getActivity(), "获取数据失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						if(e!=null && pageNum>1) pageNum--;
						swipeRefreshLayout.complete();
					}
				});
	}
}
