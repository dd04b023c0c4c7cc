/*
 * Shows the signed-in user's orders in four swipeable list pages and lets the user page through
 * them, cancel, pay for or confirm an order. Each page has its own order list, page counter and
 * adapter. getOrder sends a "3211" request with the tab's type string ("0", "1", "2" or "5") and
 * page number, onResponseSuccess turns matching responses into Handler messages, and mHandler
 * fills the list and adapter. orderType is set on tab click or page change, and it decides which
 * item view and order class the cancel, pay and confirm callbacks cast the clicked view to. Pay
 * and confirm send "322f" and "3224" requests, whose results open a pay screen or reload the list.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyOrder_ActiveAdapter;
import com.ixtaro.tennis.adapter.MyOrder_ClubAdapter;
import com.ixtaro.tennis.adapter.MyOrder_GroundAdapter;
import com.ixtaro.tennis.adapter.MyOrder_TrainerAdapter;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.cellview.MyActiveOrderItemView;
import com.ixtaro.tennis.cellview.MyClubOrderItemView;
import com.ixtaro.tennis.cellview.MyGroundOrderItemView;
import com.ixtaro.tennis.cellview.MyTrainerOrderItemView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.OrderOperateListener;
import com.ixtaro.tennis.controls.listener.SureDealOrderListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.ActiveOrderSM;
import com.ixtaro.tennis.sm.ClubOrderSM;
import com.ixtaro.tennis.sm.GroundOrderSM;
import com.ixtaro.tennis.sm.TrainerOrderSM;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.DensityUtil;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Passed as the listener argument of every order adapter this class creates.
 */
@Deprecated
public class MyOrderActivity extends BaseActivity implements OrderOperateListener{


	/**
	 * One list per tab, in ViewPager order: ground, trainer, active, club; each has pull-down and
	 * pull-up refresh turned on.
	 */
	private IListView groundListView,trainListView,activeListView,clubListView;
	/**
	 * Created when page 1 of a type arrives and reused through notifyDataSetChanged for later
	 * pages; null until the first page-1 response for that type.
	 */
	private MyOrder_GroundAdapter gAdapter;
	private MyOrder_TrainerAdapter tAdapter;
	private MyOrder_ActiveAdapter aAdapter;
	private MyOrder_ClubAdapter cAdapter;
	private ViewPager orderViewPager;
	private ArrayList<View> viewList;
	private TextView itemTV1;
	private TextView itemTV2;
	private TextView itemTV3;
	private TextView itemTV4;
	
	/**
	 * Backing lists shared with the adapters; a page-1 response clears its list and later pages
	 * append to it.
	 */
	private List<GroundOrderSM> groundOrders = new ArrayList<GroundOrderSM>();
	private List<TrainerOrderSM> trainerOrders = new ArrayList<TrainerOrderSM>();
	private List<ActiveOrderSM> activesOrders = new ArrayList<ActiveOrderSM>();
	private List<ClubOrderSM> clubOrders = new ArrayList<ClubOrderSM>();
	
	/**
	 * Page counters, starting at 1. A pull-up increments before requesting, undoBottomRefresh
	 * decrements if that request fails, and pull-down or loading an empty tab resets the counter
	 * to 1.
	 */
	private int gPageNum = 1;
	private int tPageNum = 1;
	private int aPageNum = 1;
	private int cPageNum = 1;
	
	/**
	 * Set by a pull-down; the next successful list response of that type clears it and stops that
	 * list's refresh.
	 */
	private boolean isTopRefresh;
	/** Order type of the pending pull-up request, or null when none is pending. */
	private String bottomRefreshType;
	/** Type sent with the last pay request. */
	private String payOrderType;
	/**
	 * Type of the current tab, using the request type codes: 0, 1 and 2 for the first three tabs
	 * and 5 for the fourth. The default 0 matches the first tab.
	 */
	private int orderType;
	
	/**
	 * Rows requested per page.
	 */
	private int pageSize = 15;
	/**
	 * Text of the cancel confirmation dialog, loaded from resources in init.
	 */
	private String reasonWarn="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		
		initTitleBar();
		
		init();
		// The list views must exist before the first response is handled, because the handler sets
		// their adapters.
		initViewPage();
		
		// Loads page 1 of the first tab; the other tabs load when first selected.
		getOrder("0");
		
	}

	private void init() {
		itemTV1 = (TextView)findViewById(R.id.itemTV1);
		itemTV2 = (TextView)findViewById(R.id.itemTV2);
		itemTV3 = (TextView)findViewById(R.id.itemTV3);
		itemTV4 = (TextView)findViewById(R.id.itemTV4);

		// The second argument is the order type the tab stands for: the fourth tab (index 3) uses
		// type 5, not 3.
		itemTV1.setOnClickListener(new MyOnClickListener(0,0));
		itemTV2.setOnClickListener(new MyOnClickListener(1,1));
		itemTV3.setOnClickListener(new MyOnClickListener(2,2));
		itemTV4.setOnClickListener(new MyOnClickListener(3,5));
		
		// Highlights the first tab to match the pager's initial page.
		setOrderTitleColor(0);
		
		reasonWarn=getResources().getString(R.string.reason_warn2);
	}

	
	/**
	 * Switches the pager to a tab and records its order type. When the page actually changes,
	 * setCurrentItem also fires onPageSelected, which repeats the highlight and may load data.
	 */
	private class MyOnClickListener implements View.OnClickListener{

		private int index = 0;
		private int item = 0;
		public MyOnClickListener(int index, int i) {
			this.index = index;
			this.item = i;
		}

		@Override
		public void onClick(View v) {
			orderViewPager.setCurrentItem(index);
			setOrderTitleColor(index);
			orderType=item;
		}

	}
	
	/**
	 * The left button closes the activity; the right button is hidden and its callback is empty.
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("\u6211\u7684\u8ba2\u5355");
		titleBar.setLeftText("\u8fd4\u56de");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
			}
			@Override
			public void left() {
				MyOrderActivity.this.finish();
			}
			@Override
			public void center(boolean isTouch) {
			}	
		});
	}

	
	private void initViewPage() {
		orderViewPager = (ViewPager)findViewById(R.id.viewPager);
		
		viewList = new ArrayList<View>();
		groundListView = new IListView(this);
		trainListView = new IListView(this);
		activeListView = new IListView(this);
		clubListView = new IListView(this);
		groundListView.setDivider(ContextCompat.getDrawable(this, R.drawable.driver_bg));
		groundListView.setDividerHeight(DensityUtil.dip2px(this, 5));
		groundListView.setHeaderDividersEnabled(false);
		trainListView.setDivider(ContextCompat.getDrawable(this, R.drawable.driver_bg));
		trainListView.setDividerHeight(DensityUtil.dip2px(this, 5));
		trainListView.setHeaderDividersEnabled(false);
		activeListView.setDivider(ContextCompat.getDrawable(this, R.drawable.driver_bg));
		activeListView.setDividerHeight(DensityUtil.dip2px(this, 5));
		activeListView.setHeaderDividersEnabled(false);
		clubListView.setDivider(ContextCompat.getDrawable(this, R.drawable.driver_bg));
		clubListView.setDividerHeight(DensityUtil.dip2px(this, 5));
		clubListView.setHeaderDividersEnabled(false);
		
		// Both refresh directions are on for every list; the listeners below tie each list to its
		// type string and its page counter.
		groundListView.setTopRefresh(true);
		groundListView.setBottomRefresh(true);
		trainListView.setTopRefresh(true);
		trainListView.setBottomRefresh(true);
		activeListView.setTopRefresh(true);
		activeListView.setBottomRefresh(true);
		clubListView.setTopRefresh(true);
		clubListView.setBottomRefresh(true);
		groundListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				isTopRefresh = true;
				gPageNum = 1;
				getOrder("0");
			}
			@Override
			public void onBottomRefresh() {
				gPageNum+=1;
				getOrder("0");
				// Set after getOrder, because getOrder clears bottomRefreshType. This marks the
				// request just sent as a pull-up, so a failure can roll back gPageNum.
				bottomRefreshType = "0";
			}
		});
		trainListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				isTopRefresh = true;
				tPageNum = 1;
				getOrder("1");
			}
			@Override
			public void onBottomRefresh() {
				tPageNum+=1;
				getOrder("1");
				bottomRefreshType = "1";
			}
		});
		activeListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				isTopRefresh = true;
				aPageNum = 1;
				getOrder("2");
			}
			@Override
			public void onBottomRefresh() {
				aPageNum+=1;
				getOrder("2");
				bottomRefreshType = "2";
			}
		});
		clubListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				isTopRefresh = true;
				cPageNum = 1;
				getOrder("5");
			}
			@Override
			public void onBottomRefresh() {
				cPageNum+=1;
				getOrder("5");
				bottomRefreshType = "5";
			}
		});
		
		// The order of adding fixes the tab indexes 0 to 3 that setOrderTitleColor and
		// onPageSelected rely on.
		viewList.add(groundListView);
		viewList.add(trainListView);
		viewList.add(activeListView);
		viewList.add(clubListView);
		
		orderViewPager.setAdapter(new MyPagerAdapter(viewList));
		orderViewPager.setCurrentItem(0);
		orderViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			setOrderTitleColor(arg0);
			switch(arg0){
			// The first three tabs only load when their list is empty, so returning to a loaded
			// tab keeps its pages and page counter.
			case 0:
				if(groundOrders.isEmpty()){
					gPageNum=1;
					getOrder("0");
				}
				orderType=arg0;
				break;
			case 1:
				if(trainerOrders.isEmpty()){
					tPageNum=1;
					getOrder("1");
				}
				orderType=arg0;
				break;
			case 2:
				if(activesOrders.isEmpty()){
					aPageNum=1;
					getOrder("2");
				}
				orderType=arg0;
				break;
			// The club tab reloads page 1 every time it is selected, and maps pager index 3 to
			// type 5.
			case 3:
				cPageNum=1;
				getOrder("5");
				orderType=5;
				break;
			}
		}
	}
	
	/**
	 * Drops the response when isChaoshi is set, when the message is empty or unparsable, or when
	 * its session id differs from tempPackId. Otherwise it posts a message to mHandler, so the UI
	 * work runs on the handler's thread.
	 */
	@Override
	public void onResponseSuccess(IoSession session, String message) {
		super.onResponseSuccess(session, message);
		// Reset before any of the filters, whether or not the response is used below.
		isContinue=false;
		try {
			if (isChaoshi) {
				return;
			}
			if (TextUtils.isEmpty(message)) {
				return;
			}
			PacketContent packet = PacketsUtils.parsePacket(message);
			if (packet == null) {
				return;
			}else if (packet != null) {
				if (packet.getType().equals("3211")){
					if (!tempPackId.equals(packet.getSessionId())) {
						return;
					}
					// Parsing and printing again normalizes the code, so "00" becomes "0". A
					// non-numeric code throws and is caught below, and nothing is posted. A
					// non-zero code also posts nothing.
					String answerCode = String.valueOf(Integer
							.parseInt(packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------"
							+ answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = packet.getRjsonObject();
						// A result of "0" passes the whole body to the handler; any other value
						// posts -3211 with no object. A missing result gives null, and the
						// NullPointerException is caught below.
						String result = rJsonObject.getString("result");	
						Message msg = Message.obtain(mHandler);
						if(result.equals("0")){
							msg.what = 3211;
							msg.obj = rJsonObject;
						}else{
							msg.what = -3211;
						}
						msg.sendToTarget();
					}
				}else if (packet.getType().equals("322f")){
					if (!tempPackId.equals(packet.getSessionId())) {
						return;
					}
					String answerCode = String.valueOf(Integer
							.parseInt(packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------"
							+ answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = packet.getRjsonObject();
						// Only isSuccess "0" carries the body on to the pay-screen case; other
						// values post -12847.
						String isSuccess = rJsonObject.getString("isSuccess");	
						Message msg = Message.obtain(mHandler);
						if(isSuccess.equals("0")){
							msg.what = 12847;
							msg.obj = rJsonObject;
						}else{
							msg.what = -12847;
						}
						msg.sendToTarget();
					}
				}else if (packet.getType().equals("3224")){
					if (!tempPackId.equals(packet.getSessionId())) {
						return;
					}
					String answerCode = String.valueOf(Integer
							.parseInt(packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------"
							+ answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = packet.getRjsonObject();
						Message msg = Message.obtain(mHandler);
						String isSuccess = rJsonObject.getString("isSuccess");		
						// errormsg defaults to "" so the handler can call isEmpty on msg.obj.
						String errormsg = rJsonObject.getString("errormsg");
						msg.obj=errormsg==null?"":errormsg;
						// Maps isSuccess "0", "1" and "2" to three handler codes, and any other
						// value to 205389.
						if(isSuccess.equals("0")){
							msg.what = 205386;
						}else if(isSuccess.equals("1")){
							msg.what = 205387;
						}else if(isSuccess.equals("2")){
							msg.what = 205388;
						}else{
							msg.what = 205389;
						}
						msg.sendToTarget();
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
		// Reset the same way as in onResponseSuccess.
		isContinue=false;
	}

	
	/**
	 * Builds {"P":{type, username, pageNum, pageSize}} and sends it as a "3211" request, taking
	 * pageNum from the counter for the type; a type other than 0, 1, 2 or 5 sends no pageNum.
	 * Example: after one pull-up on the trainer tab, type "1" sends pageNum 2 and pageSize 15.
	 */
	@SuppressWarnings("unchecked")
	private void getOrder(String type) {
		// Clears any pending pull-up mark; the pull-up listeners set it again after this call
		// returns. Pull-down and tab loads therefore leave it null, so a failure of those requests
		// changes no counter.
		bottomRefreshType = null;
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("type", type);
			pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
			if(type.equals("0")){
				pMap.put("pageNum", gPageNum);
			}else if (type.equals("1")) {
				pMap.put("pageNum", tPageNum);
			}else if (type.equals("2")) {
				pMap.put("pageNum", aPageNum);
			}else if (type.equals("5")) {
				pMap.put("pageNum", cPageNum);
			}
			pMap.put("pageSize", pageSize);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0",
					"3211", jsonString,
					"0",null,null,
					"0", mHandler);
		}else {
			// Without a connection only this dialog is shown, and no request is sent.
			UI.showPointDialog(this, "\u65e0\u7f51\u7edc\u8fde\u63a5");
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the activity. Every case first dismisses the loading dialog if it is showing.
	 */
	private Handler mHandler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (loadDialog!=null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case 3211:
				// A successful list response ends any pending pull-up, so no later failure rolls
				// its counter back.
				bottomRefreshType = null;
				JSONObject rJsonObject=(JSONObject) msg.obj;
				// The response's own type field picks the list, not orderType, so a late response
				// for another tab still lands in the right list.
				String type=rJsonObject.getString("type");
				JSONArray jsonArray=rJsonObject.getJSONArray("dataList");
				if (null != jsonArray) {
					if (type.equals("0")) {
						// Page 1 replaces the list and later pages append to it. Example: with
						// gPageNum 2 and 15 rows returned, a 15-row list grows to 30.
						if (gPageNum==1) {
							groundOrders.clear();
						}
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject gJsonObject=jsonArray.getJSONObject(i);
							GroundOrderSM gOrderSM = JSON.parseObject(gJsonObject.toJSONString(), GroundOrderSM.class);
							groundOrders.add(gOrderSM);
						}
						if (isTopRefresh) {
							isTopRefresh = false;
							groundListView.stopRefresh();
						}
						// Later pages reuse the adapter that an earlier page-1 response created.
						// An empty later page shows a toast, and gPageNum keeps its incremented
						// value.
						if (gPageNum>1) {
							if (jsonArray.size()==0) {
								UI.showIToast(MyOrderActivity.this, "\u5df2\u5168\u90e8\u52a0\u8f7d");
							}
							groundListView.stopRefresh();
							gAdapter.notifyDataSetChanged();
						}else{
							// Page 1 gets a fresh adapter over the same list object.
							gAdapter = new MyOrder_GroundAdapter(MyOrderActivity.this, 
									groundOrders, MyOrderActivity.this);
							groundListView.setAdapter(gAdapter);
						}
					}else if (type.equals("1")) {
						if (tPageNum==1) {
							trainerOrders.clear();
						}
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject tJsonObject=jsonArray.getJSONObject(i);
							TrainerOrderSM tOrderSM = JSON.parseObject(tJsonObject.toJSONString(), TrainerOrderSM.class);
							trainerOrders.add(tOrderSM);
						}
						if (isTopRefresh) {
							isTopRefresh = false;
							trainListView.stopRefresh();
						}
						if (tPageNum>1) {
							if (jsonArray.size()==0) {
								UI.showIToast(MyOrderActivity.this, "\u5df2\u5168\u90e8\u52a0\u8f7d");
							}
							trainListView.stopRefresh();
							tAdapter.notifyDataSetChanged();
						}else{
							tAdapter = new MyOrder_TrainerAdapter(
									MyOrderActivity.this, trainerOrders,MyOrderActivity.this);
							trainListView.setAdapter(tAdapter);
						}
					}else if (type.equals("2")) {
						if (aPageNum==1) {
							activesOrders.clear();
						}
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject aJsonObject=jsonArray.getJSONObject(i);
							ActiveOrderSM aOrderSM = JSON.parseObject(aJsonObject.toJSONString(),ActiveOrderSM.class);
							activesOrders.add(aOrderSM);
						}
						if (isTopRefresh) {
							isTopRefresh = false;
							activeListView.stopRefresh();
						}
						if (aPageNum>1) {
							if (jsonArray.size()==0) {
								UI.showIToast(MyOrderActivity.this, "\u5df2\u5168\u90e8\u52a0\u8f7d");
							}
							activeListView.stopRefresh();
							aAdapter.notifyDataSetChanged();
						}else{
							aAdapter = new MyOrder_ActiveAdapter(
									MyOrderActivity.this, activesOrders,MyOrderActivity.this);
							activeListView.setAdapter(aAdapter);
						}
					}else if (type.equals("5")) {
						if (cPageNum==1) {
							clubOrders.clear();
						}
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject cJsonObject=jsonArray.getJSONObject(i);
							ClubOrderSM cOrderSM = JSON.parseObject(cJsonObject.toJSONString(),ClubOrderSM.class);
							clubOrders.add(cOrderSM);
						}
						// The club branch stops refreshing whatever the page number. The other
						// three branches stop only after a pull-down or for pages above 1.
						clubListView.stopRefresh();
						if (cPageNum>1) {
							if (jsonArray.size()==0) {
								UI.showIToast(MyOrderActivity.this, "\u5df2\u5168\u90e8\u52a0\u8f7d");
							}
							cAdapter.notifyDataSetChanged();
						}else{
							cAdapter = new MyOrder_ClubAdapter(
									MyOrderActivity.this, clubOrders, MyOrderActivity.this);
							clubListView.setAdapter(cAdapter);
						}
					}
				}
				break;
			// Rolls back a pending pull-up before showing the failure dialog.
			case -3211:
				undoBottomRefresh();
				UI.showPointDialog(MyOrderActivity.this,
						"\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			case 12847:
				// Reads the pay details from the "322f" body; a missing color array gives an empty
				// color list.
				JSONObject rJsonObject2=(JSONObject) msg.obj;
				String orderId = rJsonObject2.getString("orderId");
				String orderUID = rJsonObject2.getString("orderUID");
				
				String remark = rJsonObject2.getString("remark");
				JSONArray colorArray=rJsonObject2.getJSONArray("color");
				ArrayList<String> color = new ArrayList<String>();
				int colorSize=0;
				if (colorArray==null) {
					colorSize=0;
				}else {
					colorSize=colorArray.size();
				}
				for (int i = 0; i < colorSize; i++) {
					String colorText= (String) colorArray.getString(i);
					color.add(colorText);
				}
				String orderFee = rJsonObject2.getString("orderFee");
				String totalamount = rJsonObject2.getString("totalamount");
				
				// Ground orders open GroundPayActivity with their own extra keys (groundName,
				// priceSum, balance, card fields). Every other type opens PublicPayActivity with
				// the type sent in the pay request passed as orderType, for example "5".
				if(orderType==0){
					String hasCard= rJsonObject2.getString("hasCard");
					String cardId = rJsonObject2.getString("cardId");
					String cardName = rJsonObject2.getString("cardName");
					
					String stadiumName = rJsonObject2.getString("stadiumName");
					String consumeTime = rJsonObject2.getString("consumeTime");
					
					Intent gPayIntent = new Intent(MyOrderActivity.this,GroundPayActivity.class);
					gPayIntent.putExtra("orderId", orderId);
					gPayIntent.putExtra("orderUID", orderUID);
					
					gPayIntent.putExtra("groundName", stadiumName);
					gPayIntent.putExtra("orderUseTime", consumeTime);
					gPayIntent.putExtra("remark", remark);
					gPayIntent.putStringArrayListExtra("color", color);
					gPayIntent.putExtra("priceSum", orderFee);
					gPayIntent.putExtra("balance", totalamount);
					
					gPayIntent.putExtra("hasCard", hasCard);
					gPayIntent.putExtra("cardId", cardId);
					gPayIntent.putExtra("cardName", cardName);
					
					startActivity(gPayIntent);
				}else{
					Intent payIntent = new Intent(MyOrderActivity.this,PublicPayActivity.class);
					payIntent.putExtra("orderId", orderId);
					payIntent.putExtra("orderUID", orderUID);
					
					payIntent.putExtra("orderType", payOrderType);
					payIntent.putExtra("remark", remark);
					payIntent.putStringArrayListExtra("color", color);
					payIntent.putExtra("orderFee", orderFee);
					payIntent.putExtra("totalamount", totalamount);
					startActivity(payIntent);
				}
				break;
			case -12847:
				UI.showPointDialog(MyOrderActivity.this,
						"\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			case 205386:
				UI.showIToast(MyOrderActivity.this, "订单确认消费成功");
				// Resets the current tab's counter and list so the reload starts from page 1. Type
				// 5 is not reset here, so it reloads with cPageNum as it is.
				if(orderType==0){
					gPageNum=1;
					groundOrders.clear();
				}else if(orderType==1){
					tPageNum=1;
					trainerOrders.clear();
				}else if(orderType==2){
					aPageNum=1;
					activesOrders.clear();
				}
				getOrder(""+orderType);
				break;
			case 205387:
				// msg.obj holds the server's errormsg or ""; a non-empty message is shown in place
				// of the fixed text, and the same rule holds for the next two cases.
				if (!msg.obj.toString().isEmpty()) {
					UI.showPointDialog(MyOrderActivity.this, msg.obj.toString());
				}else{
					UI.showPointDialog(MyOrderActivity.this, "确认码不正确");
				}
				break;
			case 205388:
				if (!msg.obj.toString().isEmpty()) {
					UI.showPointDialog(MyOrderActivity.this, msg.obj.toString());
				}else{
					UI.showPointDialog(MyOrderActivity.this, "该订单不是您的订单");
				}
				break;
			case 205389:
				if (!msg.obj.toString().isEmpty()) {
					UI.showPointDialog(MyOrderActivity.this, msg.obj.toString());
				}else{
					UI.showPointDialog(MyOrderActivity.this, "确认消费失败，请稍后重试");
				}
				break;
			// Each of the four connection-failure codes first rolls back a pending pull-up.
			case -202://网络超时
				undoBottomRefresh();
				UI.showIToast(MyOrderActivity.this, "\u8bf7\u6c42\u8d85\u65f6");
				break;
			case -201://网络断开
				undoBottomRefresh();
				UI.showIToast(MyOrderActivity.this,
						"\u7f51\u7edc\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
				break;
			case -200://无法连接到服务器
				undoBottomRefresh();
				UI.showIToast(MyOrderActivity.this,
						"\u65e0\u6cd5\u53d1\u9001\u8bf7\u6c42\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			case -1://与服务器断开连接
				undoBottomRefresh();
				UI.showPointDialog(MyOrderActivity.this, "\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5");
				break;
			}
		}
	};
	
	/**
	 * Undoes the counter increment of a failed pull-up and stops that list's refresh; when no
	 * pull-up is pending (null) it changes nothing. Example: a pull-up on the club tab moves
	 * cPageNum from 1 to 2, a timeout brings it back to 1, and the next pull-up asks for page 2
	 * again.
	 */
	private void undoBottomRefresh() {
		if ("0".equals(bottomRefreshType)) {
			gPageNum-=1;
			groundListView.stopRefresh();
		} else if ("1".equals(bottomRefreshType)) {
			tPageNum-=1;
			trainListView.stopRefresh();
		} else if ("2".equals(bottomRefreshType)) {
			aPageNum-=1;
			activeListView.stopRefresh();
		} else if ("5".equals(bottomRefreshType)) {
			cPageNum-=1;
			clubListView.stopRefresh();
		}
		bottomRefreshType = null;
	}

	/**
	 * Each time the activity restarts from the stopped state, it starts itself again with
	 * FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above it in the task.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	
	/**
	 * Selects exactly one of the four tab labels by pager index 0 to 3; any other index leaves all
	 * four unselected.
	 */
	private void setOrderTitleColor(int index) {
		itemTV1.setSelected(false);
		itemTV2.setSelected(false);
		itemTV3.setSelected(false);
		itemTV4.setSelected(false);
		switch(index){
		case 0:
			itemTV1.setSelected(true);
			break;
		case 1:
			itemTV2.setSelected(true);
			break;
		case 2:
			itemTV3.setSelected(true);
			break;
		case 3:
			itemTV4.setSelected(true);
			break;
		}
	}

	
	/**
	 * After the user confirms the dialog, opens ToCancelOrderActivity with the clicked order's
	 * ids. orderType decides how view is cast, so it must be the item view of the current tab.
	 * Active orders send "2" for flag "0" and "3" for flag "1", and any other flag sends no
	 * orderType extra.
	 */
	@Override
	public void cancelOrder(final View view) {
		UI.showOperateNoTitleDialog(this, reasonWarn,
				"\u53d6\u6d88",
				"\u786e\u8ba4", new OperateDialogListener() {
			@Override
			public void operate() {
				Intent intent = new Intent(MyOrderActivity.this,ToCancelOrderActivity.class);
				if(orderType==0){
					MyGroundOrderItemView tempView = (MyGroundOrderItemView)view;
					GroundOrderSM tempSM = (GroundOrderSM)tempView.data();
					intent.putExtra("orderId", tempSM.orderId);
					intent.putExtra("orderUID", tempSM.orderUID);
					intent.putExtra("orderType", "0");
				}else if(orderType==1){
					MyTrainerOrderItemView tempView = (MyTrainerOrderItemView)view;
					TrainerOrderSM tempSM = (TrainerOrderSM)tempView.data();
					intent.putExtra("orderId", tempSM.orderId);
					intent.putExtra("orderUID", tempSM.orderUID);
					intent.putExtra("orderType", "1");
				}else if(orderType==2){
					MyActiveOrderItemView tempView = (MyActiveOrderItemView)view;
					ActiveOrderSM tempSM = (ActiveOrderSM)tempView.data();
					intent.putExtra("orderId", tempSM.orderId);
					intent.putExtra("orderUID", tempSM.orderUID);
					if(tempSM.flag.equals("0")){
						intent.putExtra("orderType", "2");
					}else if(tempSM.flag.equals("1")){
						intent.putExtra("orderType", "3");
					}
				}else if(orderType==5){
					MyClubOrderItemView tempView = (MyClubOrderItemView)view;
					ClubOrderSM tempSM = (ClubOrderSM)tempView.data();
					intent.putExtra("orderId", tempSM.orderId);
					intent.putExtra("orderUID", tempSM.orderUID);
					intent.putExtra("orderType", "5");
				}
				startActivity(intent);
			}
			@Override
			public void cancel() {
			}
		});
	}
	/**
	 * Maps the current tab and the clicked order to a pay request type: 0, 1 and 5 are passed as
	 * they are, and active orders become 2 or 3 by flag. An active order with any other flag sends
	 * nothing.
	 */
	@Override
	public void surePay(View view) {
		if(orderType==0){
			MyGroundOrderItemView tempView = (MyGroundOrderItemView)view;
			GroundOrderSM tempSM = (GroundOrderSM)tempView.data();
			toPayOrder(tempSM.orderId,tempSM.orderUID,"0");
		}else if(orderType==1){
			MyTrainerOrderItemView tempView = (MyTrainerOrderItemView)view;
			TrainerOrderSM tempSM = (TrainerOrderSM)tempView.data();
			toPayOrder(tempSM.orderId,tempSM.orderUID,"1");
		}else if(orderType==2){
			MyActiveOrderItemView tempView = (MyActiveOrderItemView)view;
			ActiveOrderSM tempSM = (ActiveOrderSM)tempView.data();
			if(tempSM.flag.equals("0")){
				toPayOrder(tempSM.orderId,tempSM.orderUID,"2");
			}else if(tempSM.flag.equals("1")){
				toPayOrder(tempSM.orderId,tempSM.orderUID,"3");
			}
		}else if(orderType==5){
			MyClubOrderItemView tempView = (MyClubOrderItemView)view;
			ClubOrderSM tempSM = (ClubOrderSM)tempView.data();
			toPayOrder(tempSM.orderId,tempSM.orderUID,"5");
		}
	}
	/**
	 * Ground orders go straight to confirmation. For trainer and active orders, the creator (login
	 * name equal to orderCreator) confirms directly, while any other user chooses between
	 * CaptureActivity and typing a code in OkCodeActivity. orderType 5 does nothing here.
	 */
	@Override
	public void sureDeal(View view) {
		if(orderType==0){
			MyGroundOrderItemView tempView = (MyGroundOrderItemView)view;
			GroundOrderSM tempSM = (GroundOrderSM)tempView.data();
			toSureDealOrder(tempSM.orderId,tempSM.orderUID,"0");
		}else if(orderType==1){
			MyTrainerOrderItemView tempView = (MyTrainerOrderItemView)view;
			final TrainerOrderSM tempSM = (TrainerOrderSM)tempView.data();
			if(MyApplication.getInstance().getUserBean().login_name.equals(tempSM.orderCreator)){
				// A trainer order whose custReserveFlag is "0" cannot be confirmed yet; a dialog
				// is shown instead.
				if(tempSM.custReserveFlag.equals("0")){
					UI.showPointDialog(MyOrderActivity.this, "该教练还未处理您的预约，不能确认消费");
				}else{
					toSureDealOrder(tempSM.orderId,tempSM.orderUID,"1");	
				}		
			}else{
				UI.showSureDealOrderDialog(this, new SureDealOrderListener() {
					@Override
					public void scanCode() {
						Intent scanIntent = new Intent(MyOrderActivity.this,CaptureActivity.class);
						startActivity(scanIntent);
					}
					@Override
					public void inputCode() {
						Intent inputIntent = new Intent(MyOrderActivity.this,OkCodeActivity.class);
						inputIntent.putExtra("orderId", tempSM.orderId);
						inputIntent.putExtra("orderUID", tempSM.orderUID);
						inputIntent.putExtra("type", "1");
						startActivity(inputIntent);
					}
				});
			}
		}else if(orderType==2){
			MyActiveOrderItemView tempView = (MyActiveOrderItemView)view;
			final ActiveOrderSM tempSM = (ActiveOrderSM)tempView.data();
			if(MyApplication.getInstance().getUserBean().login_name.equals(tempSM.orderCreator)){
				// Unlike cancelOrder and surePay, any flag other than "0" maps to "3" here.
				if(tempSM.flag.equals("0")){
					toSureDealOrder(tempSM.orderId,tempSM.orderUID,"2");	
				}else{
					toSureDealOrder(tempSM.orderId,tempSM.orderUID,"3");	
				}
			}else{
				UI.showSureDealOrderDialog(this, new SureDealOrderListener() {
					@Override
					public void scanCode() {
						Intent scanIntent = new Intent(MyOrderActivity.this,CaptureActivity.class);
						startActivity(scanIntent);
					}
					@Override
					public void inputCode() {
						Intent inputIntent = new Intent(MyOrderActivity.this,OkCodeActivity.class);
						inputIntent.putExtra("orderId", tempSM.orderId);
						inputIntent.putExtra("orderUID", tempSM.orderUID);
						if(tempSM.flag.equals("0")){
							inputIntent.putExtra("type", "2");
						}else{
							inputIntent.putExtra("type", "3");
						}
						startActivity(inputIntent);
					}
				});
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void toPayOrder(String orderId, String orderUID,String type){
		payOrderType = type;
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			pMap.put("type",type);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0",
					"322f", jsonString,
					"0",null,null,
					"0", mHandler);
		}else {
			UI.showPointDialog(this, "\u65e0\u7f51\u7edc\u8fde\u63a5");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void toSureDealOrder(final String orderId, final String orderUID,final String type){
		
		UI.showOperateDialog(this, "\u6e29\u99a8\u63d0\u793a", "\u8bf7\u786e\u8ba4\u662f\u5426\u4ea4\u6613?",
				"\u53d6\u6d88", "\u786e\u5b9a", true,
				new OperateDialogListener() {
			
			@Override
			public void operate() {
				if (NetWorkUtils.isConnected(MyOrderActivity.this)) {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> pMap = new HashMap<String, Object>();
					pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
					pMap.put("orderId", orderId);
					pMap.put("orderUID", orderUID);
					pMap.put("type", type);
					pMap.put("code", "");
					map.put("P", pMap);
					String jsonString = JSON.toJSONString(map);
					publicRequest(MyOrderActivity.this, "0",
							"3224", jsonString,
							"0",null,null,
							"0", mHandler);
				}else {
					UI.showPointDialog(MyOrderActivity.this, "\u65e0\u7f51\u7edc\u8fde\u63a5");
				}
			}
			
			@Override
			public void cancel() {
			}
		});
	}
	
}
