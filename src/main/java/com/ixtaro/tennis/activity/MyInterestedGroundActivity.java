/*
 * Lists the stadiums the user marked as interesting, fifteen per page, and lets the user remove
 * them. getInterestGround sends a 3231 request for pageNum. onResponseSuccess matches the session
 * id and answer code, then posts either the dataList array or an error code to mHandler, which
 * replaces the list on page 1 and appends on later pages. A pull at the bottom increments pageNum
 * first, and cancelLoadMore rolls it back when that request fails. Removing an item sends a 3219
 * request with type "1", and a successful reply reloads from page 1.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyInterestGroundAdapter;
import com.ixtaro.tennis.cellview.MyInterestGroundItemView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.MyInterestGroundListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.tm.Ground;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 感兴趣的场馆
 */
public class MyInterestedGroundActivity extends BaseActivity implements MyInterestGroundListener{
	private IListView myInterestGroundListView;
	private MyInterestGroundAdapter adapter;
	/**
	 * Passed into each new adapter; the title bar flips it and rebuilds the adapter so the rows
	 * redraw in the other mode.
	 */
	private boolean isEdit;
	/**
	 * Page to request, starting at 1; raised before a bottom-refresh request and lowered again by
	 * cancelLoadMore if that request fails.
	 */
	private int pageNum=1;
	/**
	 * True only while a bottom-refresh page is outstanding; cancelLoadMore does nothing unless it
	 * is set, so a failed page-1 load leaves pageNum alone.
	 */
	private boolean isLoadingMore;
	private int pageSize=15;
	private ArrayList<Ground> interestGrounds=new ArrayList<Ground>();
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			// Each failure code here except -3219 calls cancelLoadMore, so the next pull retries
			// the same page.
			case -200:
				cancelLoadMore();
				UI.showIToast(MyInterestedGroundActivity.this,
						"无法发送请求到服务器，请稍后重试");
				break;
			case -202:
				cancelLoadMore();
				UI.showIToast(MyInterestedGroundActivity.this, "请求超时");
				break;
			case -201:
				cancelLoadMore();
				UI.showIToast(MyInterestedGroundActivity.this,
						"网络断开，请检查网络设置");
				break;
			case -3231:
				cancelLoadMore();
				UI.showPointDialog(MyInterestedGroundActivity.this, "数据查询失败，就稍后重试");
				break;
			// A failed removal leaves paging untouched, since 3219 requests never change pageNum.
			case -3219:
				UI.showPointDialog(MyInterestedGroundActivity.this, "操作失败，请稍后重试");
				break;
			case -1:
				cancelLoadMore();
				UI.showPointDialog(MyInterestedGroundActivity.this,"与服务器断开连接");
				break;
			// After a successful removal the list is emptied and page 1 is fetched again, so the
			// removed stadium drops out and paging restarts.
			case 3219:
				UI.showIToast(MyInterestedGroundActivity.this, "操作成功");
				interestGrounds.clear();
				pageNum=1;
				isLoadingMore=false;
				getInterestGround();
				break;
			case 3231:
				isLoadingMore=false;
				JSONArray jsonArray=(JSONArray) msg.obj;
				int gCount=0;
				if(jsonArray==null){
					gCount=0;
				}else{
					gCount=jsonArray.size();
				}
				// Page 1 replaces the list; this also covers onRestart, which resets pageNum
				// without clearing, so reloaded rows are not duplicated.
				if(pageNum==1){
					interestGrounds.clear();
				}
				for(int i=0;i<gCount;i++){
					JSONObject gJsonObject=jsonArray.getJSONObject(i);
					Ground ground=new Ground();
					ground.setName(gJsonObject.getString("stadiumName"));
					ground.setImgUrl(gJsonObject.getString("headImg"));
					ground.setId(gJsonObject.getString("stadiumId"));
					ground.setComment(gJsonObject.getString("comment"));
					ground.setAddress(gJsonObject.getString("address"));
					ground.setLatitude(gJsonObject.getString("latitude"));
					ground.setLongitude(gJsonObject.getString("longitude"));
					interestGrounds.add(ground);
				}
				// Later pages extend the list the current adapter was built with and refresh it in
				// place, which relies on the adapter made by the page-1 reply; e.g. a full second
				// page brings 15 rows to 30.
				if(pageNum>1){
					myInterestGroundListView.stopRefresh();
					adapter.notifyDataSetChanged();
					break;
				}
				// Page 1 always gets a fresh adapter carrying the current isEdit value.
				adapter=new MyInterestGroundAdapter(MyInterestedGroundActivity.this, interestGrounds,isEdit,MyInterestedGroundActivity.this);
				myInterestGroundListView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_interested_ground);
		initTitleBar();
		init();
		getInterestGround();
	}

	private void init() {
		myInterestGroundListView = (IListView) findViewById(R.id.myInterestGroundListView);
		// Turns on the bottom pull that loads the next page; the top refresh does nothing.
		myInterestGroundListView.setBottomRefresh(true);
		myInterestGroundListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
			}
			
			@Override
			public void onBottomRefresh() {
				// Example: with pages 1 and 2 shown, pageNum becomes 3 before the request; if it
				// fails, cancelLoadMore returns it to 2.
				isLoadingMore=true;
				pageNum++;
				getInterestGround();
			}
		});
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("我感兴趣的场地");
		titleBar.setLeftText("返回");
		titleBar.setRightText("编辑");
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				// Both branches rebuild the adapter over the same interestGrounds; only the button
				// text and the isEdit value passed differ.
				isEdit=!isEdit;
				if(isEdit){
					titleBar.setRightText("取消");
					adapter=new MyInterestGroundAdapter(MyInterestedGroundActivity.this, interestGrounds,isEdit,MyInterestedGroundActivity.this);
					myInterestGroundListView.setAdapter(adapter);
				}else{
					titleBar.setRightText("编辑");
					adapter=new MyInterestGroundAdapter(MyInterestedGroundActivity.this, interestGrounds,isEdit,MyInterestedGroundActivity.this);
					myInterestGroundListView.setAdapter(adapter);
				}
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
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue=false;
		PacketContent _packet = null;
		try {
			// Timed-out or empty replies, and any reply whose session id differs from tempPackId,
			// produce no message, so the loading dialog is not closed by them.
			if(!isChaoshi && !TextUtils.isEmpty(obj)){
				_packet = PacketsUtils.parsePacket(obj);
				if(_packet!=null){
					if (_packet.getType().equals("3231")) {
						if (_packet.getSessionId().equals(tempPackId)) {
							// Parsing and reprinting turns codes like "00" into "0"; a non-numeric
							// code throws and is only printed by the catch.
							String answerCode=String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if(answerCode.equals("0")){
								JSONObject rJsonObject=_packet.getRjsonObject();
								// Answer code 0 is not enough: result must also be "0" before
								// dataList is used, and any other result becomes -3231.
								String result=rJsonObject.getString("result");
								Message msg = Message.obtain(mHandler);
								if(result.equals("0")){
									JSONArray jsonArray=rJsonObject.getJSONArray("dataList");
									msg.what=3231;
									msg.obj=jsonArray;
								}else{
									msg.what=-3231;
								}
								msg.sendToTarget();
							}
						}
						
					} else if (_packet.getType().equals("3219")) {
						if (_packet.getSessionId().equals(tempPackId)) {
							String answerCode=String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if(answerCode.equals("0")){
								JSONObject rJsonObject=_packet.getRjsonObject();
								// isSuccess "0" maps to 3219 and anything else to -3219; the
								// message is obtained without a target, and sendMessage on
								// mHandler supplies one.
								String isSuccess=rJsonObject.getString("isSuccess");
								Message msg=Message.obtain();
								if(isSuccess.equals("0")){
									msg.what=3219;
								}else{
									msg.what=-3219;
								}
								mHandler.sendMessage(msg);
							}
						}
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue=false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen refetches page 1; the old rows stay visible until the 3231 reply
		// clears them.
		pageNum=1;
		isLoadingMore=false;
		getInterestGround();
	}

	/**
	 * Undoes the pageNum increment of a failed bottom refresh and stops the list's refresh
	 * indicator; outside a bottom refresh it does nothing.
	 */
	private void cancelLoadMore() {
		if (isLoadingMore) {
			isLoadingMore=false;
			pageNum--;
			myInterestGroundListView.stopRefresh();
		}
	}
	/**
	 * 获取感兴趣的场馆
	 */
	private void getInterestGround() {
		if (NetWorkUtils.isConnected(this)) {
			String doamaName = "0";
			String packetType = "3231";
			String temp = "";
			Map<String, Object> map = new HashMap<String, Object>();
			final Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("pageNum", pageNum);
			pMap.put("pageSize", pageSize);
			map.put("P", pMap);
			temp = JSON.toJSONString(map);
			publicRequest(this, doamaName, packetType, temp, "", null, null, "0", mHandler);
		} else {
			// Without a network no request is sent, so a pending page increment is undone here as
			// well.
			cancelLoadMore();
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	@Override
	public void groundText(View view) {
		// Casts the tapped view to its item view and opens GroundDetailActivity2 with the stadium
		// id under the key "gID".
		MyInterestGroundItemView tempView=(MyInterestGroundItemView) view;
		Ground tempGround=(Ground) tempView.data();
		Intent intent=new Intent(MyInterestedGroundActivity.this,GroundDetailActivity2.class);
		intent.putExtra("gID", tempGround.getId());
		startActivity(intent);
	}

	@Override
	public void deleteCollect(View view) {
		MyInterestGroundItemView tempView=(MyInterestGroundItemView) view;
		Ground tempGround=(Ground) tempView.data();
		// Passes type "1", the cancel value in collectDround's comment; the result returns as a
		// 3219 packet and is handled in mHandler.
		collectDround(tempGround.getId(), "1");
	}
	/**
	 * 收藏场馆
	 * @param gId
	 * 场馆ID
	 * @param type
	 * 1:取消
	 */
	private void collectDround(String gId,String type) {
		if (NetWorkUtils.isConnected(this)) {
			String doamaName = "0";
			String packetType = "3219";
			String temp = "";
			Map<String, Object> map = new HashMap<String, Object>();
			final Map<String, Object> pMap = new HashMap<String, Object>();
			// Builds {"P":{"stadiumId","username","type"}} and sends it with mHandler as the
			// result target.
			pMap.put("stadiumId", gId);
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("type", type);
			map.put("P", pMap);
			temp = JSON.toJSONString(map);
			publicRequest(this, doamaName, packetType, temp, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

}
