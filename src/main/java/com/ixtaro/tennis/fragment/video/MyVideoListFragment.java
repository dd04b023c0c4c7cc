/*
 * Shows a paged grid of the signed-in user's videos, filtered by the videoType argument, and lets
 * the user select items to switch their visibility or delete them. initData finds the views and
 * builds the grid, the adapter and a pull/load listener. That listener resets or advances pageNum
 * and calls addData, which replaces the adapter's list for page 1 and appends to it for later
 * pages. The two bottom buttons collect the selected ids through getSelectItemIds and post either
 * setVideoPublicFlag or deleteMyVideo. On success both reset pageNum to 1, ask the hosting
 * MyVideo2Activity to leave edit mode and restart the refresh.
 */
package com.ixtaro.tennis.fragment.video;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.MyVideo2Activity;
import com.ixtaro.tennis.adapter.MyVideo2Adapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.VideoSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.SpaceItemDecoration;
import com.ixtaro.tennis.vp.SwipeRecyclerView;
import com.garrotor.api.listener.OperateDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyVideoListFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	/**
	 * Sent as ispublic when listing; the value "1" also picks the first bottom button's label and
	 * flips the value that setVideoPublicFlag sends.
	 */
	private String videoType;
	/**
	 * Kept so that a setEditable call made before the adapter exists is applied when init runs.
	 */
	private boolean isEdit;
	private SwipeRecyclerView swipeRefreshLayout;
	private MyVideo2Adapter mAdapter;
	private ArrayList<VideoSM> mBeans;

	/**
	 * One-based index of the last requested page: refresh sets it to 1, load-more increments it,
	 * and a failed load-more steps it back.
	 */
	private int pageNum=1;

	private TextView itemTV1;

	/**
	 * The type travels in the argument bundle, so init reads it back with getArguments.
	 */
	public static MyVideoListFragment newInstance(String videoType) {
		MyVideoListFragment fragmentCommon = new MyVideoListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("videoType",videoType);
		fragmentCommon.setArguments(bundle);
		return fragmentCommon;
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_myvideolist, container,false);
		return rootView;
	}

	protected void initData() {
		findView();
		init();	
	}
	
	private void findView(){
		swipeRefreshLayout = (SwipeRecyclerView)rootView. findViewById(R.id.swipeRefreshLayout);
		// Padding with clipToPadding false keeps an 8dp margin around the grid while items can
		// still scroll into it.
		swipeRefreshLayout.getRecyclerView().setClipToPadding(false);
		int padding = DensityUtil.dip2px(getActivity(), 8);
		swipeRefreshLayout.getRecyclerView().setPadding(padding, padding, padding, padding);

		itemTV1 =(TextView)rootView.findViewById(R.id.itemTV1);
		rootView.findViewById(R.id.itemTV1).setOnClickListener(this);
		rootView.findViewById(R.id.itemTV2).setOnClickListener(this);
	}

	/**
	 * Only clears the isSelect flags in the adapter's data; nothing here notifies the adapter, so
	 * the on-screen check state changes on the next redraw.
	 */
	public void clearSelectItems(){
		if(mAdapter!=null){
			for (int i=0;i<mAdapter.getData().size();i++){
				mAdapter.getData().get(i).isSelect=false;
			}
		}
	}
	/**
	 * While mAdapter is null only the flag is stored, and init ends with setEditable(isEdit) to
	 * apply it. The divider line and the bottom button bar are visible only in edit mode.
	 */
	public void setEditable(boolean isEdit) {
		this.isEdit=isEdit;
		if(mAdapter!=null){
			mAdapter.setEditable(isEdit);
			mAdapter.notifyDataSetChanged();
			rootView.findViewById(R.id.line).setVisibility(isEdit?View.VISIBLE:View.GONE);
			rootView.findViewById(R.id.itemll).setVisibility(isEdit?View.VISIBLE:View.GONE);
		}
	}

	private void init(){
		videoType = getArguments().getString("videoType");
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null);
		// Two-column grid with item spacing taken from dimen5.
		swipeRefreshLayout.getRecyclerView().setLayoutManager(new GridLayoutManager(getActivity(), 2));
		swipeRefreshLayout.setEmptyView(emptyView);
		swipeRefreshLayout.getRecyclerView().addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dimen5)));
		mBeans = new ArrayList<>();
		// The adapter is built over mBeans, and later pages reach it through setData and addData.
		mAdapter= new MyVideo2Adapter(getActivity(),mBeans);
		swipeRefreshLayout.setAdapter(mAdapter);
		swipeRefreshLayout.getRecyclerView().setHasFixedSize(true);
		swipeRefreshLayout.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
			@Override
			public void onRefresh() {
				// The Handler posts to the thread that calls onRefresh, and run executes there
				// after 500 ms (100 ms for load-more); pageNum changes inside run, just before
				// addData reads it.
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
		// addData is reached only through the load listener, so this call is what must lead to the
		// first onRefresh and the first page request.
		swipeRefreshLayout.setRefreshing(true);
		// Label for videoType "1" differs from the label for any other value, matching the
		// opposite ispublic value that setVideoPublicFlag sends.
		if("1".equals(videoType)){
			itemTV1.setText("转为私密");
		}else{
			itemTV1.setText("转为公开");
		}
		setEditable(isEdit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.itemTV1:
				setVideoPublicFlag();
				break;
			case R.id.itemTV2:
				String videoids = getSelectItemIds();
				// With nothing selected only a toast appears; otherwise deletion waits for the
				// dialog's confirm button, and cancel does nothing.
				if(TextUtils.isEmpty(videoids)){
					UI.showIToast(getActivity(), "还没选择视频");
				}else{
					UI.showOperateDialog(getActivity(), "温馨提示", "是否删除该视频", "取消", "确定", new OperateDialogListener() {
						@Override
						public void operate() {
							deleteMyVideo();
						}
						@Override
						public void cancel() {

						}
					});
				}

				break;
		}
	}

	/**
	 * Joins the ids of selected items with commas: with items 12 and 34 selected the builder holds
	 * ",12,34", and substring(1) drops the leading comma to give "12,34". With none selected it
	 * returns the empty string, which callers treat as nothing selected.
	 */
	private String getSelectItemIds(){
		StringBuilder stringBuilder=new StringBuilder();
		for (int i=0;i<mAdapter.getData().size();i++){
			VideoSM bean=mAdapter.getData().get(i);
			if(bean.isSelect){
				stringBuilder.append(",");
				stringBuilder.append(bean.id);
			}
		}
		return stringBuilder.length()>0?stringBuilder.substring(1):stringBuilder.toString();
	}

	/**
	 * Builds the payload from the account, ispublic and the current pageNum, signs its exact JSON
	 * text together with the method name, and posts it.
	 */
	private void addData() {
		JSONObject dataObject = new JSONObject();
		dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
		dataObject.put("ispublic", videoType);
		dataObject.put("pageindex", pageNum+"");
		Map<String, String> params = new HashMap<>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getMyVideoList"));
		params.put("method", "getMyVideoList");
		HttpUtils.requestPostForOkGo(getActivity(), this, AppContext.BASEURL, params,
				new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject result = JSON.parseObject(s);
							String code = result.getString("result_code");
							// result_code "0" is success; result_data is parsed as an array of
							// VideoSM.
							if ("0".equals(code)) {
								ArrayList<VideoSM> dataBean = JSONUtil.parseArray(result.getString("result_data"), VideoSM.class);
								// Page 1 replaces the list, so a refresh drops items from earlier
								// pages; later pages are appended.
								if(pageNum==1){
									mAdapter.setData(dataBean);
								}else{
									mAdapter.addData(dataBean);
								}
								// Passes the page just loaded and the count of items that came
								// back.
								swipeRefreshLayout.loadMoreType(swipeRefreshLayout, pageNum, dataBean.size());
							} else {
								// A rejected load-more returns pageNum to the previous page, so
								// the next load-more asks for the same page again; page 1 is never
								// decremented.
								if(pageNum>1)pageNum--;
								UI.showIToast(getActivity(), result.getString("result_msg"));
							}
						} catch (Exception e) {
							UI.showIToast(getActivity(), "获取数据失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						if(e!=null&&pageNum>1)pageNum--;
						swipeRefreshLayout.complete();
					}
				});
	}

	/**
	 * Sends the opposite of the list's visibility for every selected id: in a list with videoType
	 * "1" it sends ispublic "0", otherwise "1".
	 */
	private void setVideoPublicFlag(){
		String videoids = getSelectItemIds();
		if(TextUtils.isEmpty(videoids)){
			UI.showIToast(getActivity(), "还没选择视频");
		}else{
			JSONObject dataObject = new JSONObject();
			dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
			dataObject.put("videoids",videoids);
			if("1".equals(videoType)){
				dataObject.put("ispublic", "0");
			}else{
				dataObject.put("ispublic", "1");
			}
			Map<String, String> params = new HashMap<>();
			params.put("datas", dataObject.toJSONString());
			params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "setVideoPublicFlag"));
			params.put("method", "setVideoPublicFlag");
			// The host's loading dialog opens before the request and is dismissed in onAfter, so
			// it closes whether the request succeeds or fails.
			if(getActivity()!=null)((MyVideo2Activity)getActivity()).loadDialog.show();
			HttpUtils.requestPostForOkGo(getActivity(), this, AppContext.BASEURL, params,
					new StringCallback() {
						@Override
						public void onSuccess(String s, Call call, Response response) {
							try {
								JSONObject result = JSON.parseObject(s);
								String code = result.getString("result_code");
								if ("0".equals(code)) {
									// On success the list reloads from page 1 and the host leaves
									// edit mode.
									pageNum=1;
									((MyVideo2Activity)getActivity()).setEditable(false);
									swipeRefreshLayout.setRefreshing(true);
								} else {
									UI.showIToast(getActivity(), result.getString("result_msg"));
								}
							} catch (Exception e) {
								UI.showIToast(getActivity(), "获取数据失败");
								e.printStackTrace();
							}
						}

						@Override
						public void onAfter(String s, Exception e) {
							super.onAfter(s, e);
							if(getActivity()!=null)((MyVideo2Activity)getActivity()).loadDialog.dismiss();
						}
					});
		}

	}

	/**
	 * Re-reads the selection after the confirm dialog, so a selection cleared in the meantime ends
	 * with a toast instead of a request.
	 */
	private void deleteMyVideo(){
		String videoids = getSelectItemIds();
		if(TextUtils.isEmpty(videoids)){
			UI.showIToast(getActivity(), "还没选择视频");
		}else{
			JSONObject dataObject = new JSONObject();
			dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
			dataObject.put("videoids",videoids);
			Map<String, String> params = new HashMap<>();
			params.put("datas", dataObject.toJSONString());
			params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "deleteMyVideo"));
			params.put("method", "deleteMyVideo");
			if(getActivity()!=null)((MyVideo2Activity)getActivity()).loadDialog.show();
			HttpUtils.requestPostForOkGo(getActivity(), this, AppContext.BASEURL, params,
					new StringCallback() {
						@Override
						public void onSuccess(String s, Call call, Response response) {
							try {
								JSONObject result = JSON.parseObject(s);
								String code = result.getString("result_code");
								if ("0".equals(code)) {
									pageNum=1;
									swipeRefreshLayout.setRefreshing(true);
									((MyVideo2Activity)getActivity()).setEditable(false);
								} else {
									UI.showIToast(getActivity(), result.getString("result_msg"));
								}
							} catch (Exception e) {
								UI.showIToast(getActivity(), "获取数据失败");
								e.printStackTrace();
							}
						}

						@Override
						public void onAfter(String s, Exception e) {
							super.onAfter(s, e);
							if(getActivity()!=null)((MyVideo2Activity)getActivity()).loadDialog.dismiss();
						}
					});
		}

	}

}
