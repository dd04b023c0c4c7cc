/*
 * Shows four paged lists of money records, cz, tx, xf and cd, in a ViewPager whose pages are
 * IListView instances, with a button and an indicator bar for each page. Selecting a page, by
 * swiping or by its button, highlights that tab, resets its page number and list, and calls
 * getRecodeList, which sends a type 8009 request carrying recodeType and that page number.
 * onResponseSuccess filters the reply and posts a Message to mHandler. mHandler parses dataList
 * into MoneyRecodeSM objects and appends them to the list named by the reply's type. Each type
 * keeps its own list, page counter and adapter, indexed 0 to 3 in the same order throughout.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.CdRecodeAdapter;
import com.ixtaro.tennis.adapter.CzRecodeAdapter;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.adapter.TxRecodeAdapter;
import com.ixtaro.tennis.adapter.XfRecodeAdapter;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.MoneyRecodeSM;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class AccountChangeRecodeActivity extends BaseActivity {

	/**
	 * Tab buttons in page order 0 to 3; each one moves the pager to its own index.
	 */
	private Button czBtn,txBtn,xfBtn,cdBtn;
	/**
	 * Indicator bars under the buttons; setOrderTitleColor gives the selected one the bar drawable
	 * and the others bar_un.
	 */
	private ImageView czIV,txIV,xfIV,cdIV;
	
	private ViewPager accountChangeViewPager;
	private ArrayList<View> viewList;
	private IListView czListView,txListView,xfListView,cdListView;
	private CzRecodeAdapter czAdapter;
	private TxRecodeAdapter txAdapter;
	private XfRecodeAdapter xfAdapter;
	private CdRecodeAdapter cdAdapter;
	
	/**
	 * recodeType is the selected page index 0 to 3 and is sent as the request's type; each pageNum
	 * is the page requested for its type and is reset to 1 when that page is selected.
	 */
	private int recodeType,czPageNum = 1,txPageNum = 1,xfPageNum = 1,cdPageNum = 1;
	/**
	 * Sent unchanged as pageSize in every request.
	 */
	private int pageSize = 15;
	/**
	 * These lists are the ones handed to the adapters, so appending or clearing here and then
	 * calling notifyDataSetChanged changes what the list view shows.
	 */
	private ArrayList<MoneyRecodeSM> czRecodeLists = new ArrayList<MoneyRecodeSM>();
	private ArrayList<MoneyRecodeSM> txRecodeLists = new ArrayList<MoneyRecodeSM>();
	private ArrayList<MoneyRecodeSM> xfRecodeLists = new ArrayList<MoneyRecodeSM>();
	private ArrayList<MoneyRecodeSM> cdRecodeLists = new ArrayList<MoneyRecodeSM>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_change_recode);
		initTitleBar();
		// init must run before any page change, because onPageSelected styles the buttons and bars
		// it looks up.
		init();
		initViewPager();
		// recodeType starts at 0, so this loads page one of the cz list.
		getRecodeList();
	}
	
	private void init(){
		czBtn = (Button)findViewById(R.id.czBtn);
		txBtn = (Button)findViewById(R.id.txBtn);
		xfBtn = (Button)findViewById(R.id.xfBtn);
		cdBtn = (Button)findViewById(R.id.cdBtn);
		
		czIV = (ImageView)findViewById(R.id.czIV);
		txIV = (ImageView)findViewById(R.id.txIV);
		xfIV = (ImageView)findViewById(R.id.xfIV);
		cdIV = (ImageView)findViewById(R.id.cdIV);
		
		czBtn.setOnClickListener(new MyOnClickListener(0));
		txBtn.setOnClickListener(new MyOnClickListener(1));
		xfBtn.setOnClickListener(new MyOnClickListener(2));
		cdBtn.setOnClickListener(new MyOnClickListener(3));
	}

	private void initViewPager(){
		
		accountChangeViewPager = (ViewPager)findViewById(R.id.accountChangeViewPager);
		viewList = new ArrayList<View>();
		
        //在ViewPager中显示的View   
		czListView = new IListView(this);
		txListView = new IListView(this);
		xfListView = new IListView(this);
		cdListView = new IListView(this);
		
		// Insertion order fixes the page index: 0 cz, 1 tx, 2 xf, 3 cd, matching the button
		// indexes and the type values sent and received.
		viewList.add(czListView);
		viewList.add(txListView);
		viewList.add(xfListView);
		viewList.add(cdListView);
        
		//设置适配器到ViewPager中   
        accountChangeViewPager.setAdapter(new MyPagerAdapter(viewList));
        accountChangeViewPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so that call cannot reach
        // onPageSelected; the first load comes from onCreate instead.
        accountChangeViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	
	private void initTitleBar() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("账户变动记录");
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
	
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Resets the chosen type to page one and empties its list before requesting, so every
			// visit to a tab reloads it from the start; the null checks cover a type whose first
			// reply has not yet created its adapter.
			setOrderTitleColor(arg0);
			// Must be set before getRecodeList, which reads recodeType to choose the type and page
			// number it sends.
			recodeType = arg0;
			if (arg0 == 0) {
				czPageNum = 1;
				czRecodeLists.clear();
				if (czAdapter != null) czAdapter.notifyDataSetChanged();
			}else if (arg0 == 1) {
				txPageNum = 1;
				txRecodeLists.clear();
				if (txAdapter != null) txAdapter.notifyDataSetChanged();
			}else if (arg0 == 2) {
				xfPageNum = 1;
				xfRecodeLists.clear();
				if (xfAdapter != null) xfAdapter.notifyDataSetChanged();
			}else if (arg0 == 3) {
				cdPageNum = 1;
				cdRecodeLists.clear();
				if (cdAdapter != null) cdAdapter.notifyDataSetChanged();
			}
			getRecodeList();
		}
	}
	
	
	
	private class MyOnClickListener implements View.OnClickListener{

		private int index = 0;
		public MyOnClickListener(int i){
			index = i;
		}
		
		@Override
		public void onClick(View v) {
			// Only moves the pager; the resulting onPageSelected does the highlighting, resetting
			// and loading.
			accountChangeViewPager.setCurrentItem(index);
		}
	}
	
	
	/**
	 * 成功回调函数，根据传过来code作出不同操作
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			// Replies are ignored when isChaoshi is set or the body is empty.
			if(!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if(_packet != null) {
					if (_packet.getType().equals("8009")) {
						// Only the reply whose session id equals tempPackId is handled, so replies
						// to other requests are dropped.
						if(tempPackId.equals(_packet.getSessionId())) {
							// Parsing and re-stringifying normalises the answer code, e.g. "0000"
							// becomes "0"; a non-numeric code throws and ends in the catch below.
							String code = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+code);
							if(code.equals("0")) {
								JSONObject rJsonObject = _packet.getRjsonObject();
								String isSuccess = rJsonObject.getString("isSuccess");
								// The result is handed to mHandler instead of being applied here,
								// so list and adapter changes run on the handler's thread;
								// isSuccess "0" sends the JSON with what 8009, any other value
								// sends -8009.
								Message msg = Message.obtain(mHandler);
								if (isSuccess.equals("0")) {
									msg.what = 8009;
									msg.obj = rJsonObject;
								}else {
									msg.what = -8009;
								}
								msg.sendToTarget();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求发送不成或请求错误调用
	 */
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
	

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that creates the
	 * activity. It is also passed to publicRequest; this class itself never posts the codes -1,
	 * -200, -201 and -202.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Any loading dialog still showing is closed whatever the message is.
			if(loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
				case -1:
					UI.showPointDialog(AccountChangeRecodeActivity.this, "与服务器断开连接");
					break;
				case -200:
					UI.showIToast(AccountChangeRecodeActivity.this, "无法发送请求到服务器，请稍后重试");
					break;
				//超时
				case -202:
					UI.showIToast(AccountChangeRecodeActivity.this, "请求超时");
					break;
				//网络断开
				case -201:
					UI.showIToast(AccountChangeRecodeActivity.this, "网络断开，请检查网络设置");
					break;
				case -8009:
					UI.showPointDialog(AccountChangeRecodeActivity.this, "获取数据失败，请稍后重试");
					break;
				case 8009:
					JSONObject rJsonObject = (JSONObject)msg.obj;
					// The list to fill is chosen by the reply's type, not by recodeType, so a late
					// reply for a tab left earlier still lands in that tab's list.
					String type = rJsonObject.getString("type");
					JSONArray recodeArray = rJsonObject.getJSONArray("dataList");
					int recodeSize;
					// A missing dataList counts as empty, which shows the all-data-loaded toast
					// and leaves the list untouched.
					if (recodeArray == null) {
						recodeSize = 0;
					}else {
						recodeSize = recodeArray.size();
					}
					
					if (recodeSize > 0) {
						if (type.equals("0")) {
							for (int i = 0; i < recodeSize; i++) {
								JSONObject czJsonObj = recodeArray.getJSONObject(i);
								MoneyRecodeSM czRecodeSM = new MoneyRecodeSM();
								czRecodeSM.account = czJsonObj.getString("account");
								czRecodeSM.owner = czJsonObj.getString("owner");
								czRecodeSM.money = czJsonObj.getString("money");
								czRecodeSM.status = czJsonObj.getString("status");
								czRecodeSM.date = czJsonObj.getString("date");
								czRecodeSM.remark = czJsonObj.getString("remark");
								czRecodeSM.cType = czJsonObj.getString("cType");
								czRecodeLists.add(czRecodeSM);
							}
							// Past page one the adapter already wraps czRecodeLists, so stopping
							// the refresh and notifying is enough. On page one, for example after
							// onPageSelected cleared the list, a new adapter is built and set.
							if (czPageNum > 1) {
								czListView.stopRefresh();
								czAdapter.notifyDataSetChanged();
							}else {
								// Only CzRecodeAdapter takes the extra 0 argument.
								czAdapter = new CzRecodeAdapter(AccountChangeRecodeActivity.this,czRecodeLists,0);
								czListView.setAdapter(czAdapter);
							}
						}else if (type.equals("1")) {
							for (int i = 0; i < recodeSize; i++) {
								JSONObject czJsonObj = recodeArray.getJSONObject(i);
								MoneyRecodeSM czRecodeSM = new MoneyRecodeSM();
								czRecodeSM.account = czJsonObj.getString("account");
								czRecodeSM.owner = czJsonObj.getString("owner");
								czRecodeSM.money = czJsonObj.getString("money");
								czRecodeSM.status = czJsonObj.getString("status");
								czRecodeSM.date = czJsonObj.getString("date");
								czRecodeSM.remark = czJsonObj.getString("remark");
								czRecodeSM.cType = czJsonObj.getString("cType");
								txRecodeLists.add(czRecodeSM);
							}
							// Same page-one versus later-page handling as the cz branch, for the
							// tx list and adapter.
							if (txPageNum > 1) {
								txListView.stopRefresh();
								txAdapter.notifyDataSetChanged();
							}else {
								txAdapter = new TxRecodeAdapter(AccountChangeRecodeActivity.this,txRecodeLists);
								txListView.setAdapter(txAdapter);
							}
						}else if (type.equals("2")) {
							for (int i = 0; i < recodeSize; i++) {
								JSONObject czJsonObj = recodeArray.getJSONObject(i);
								MoneyRecodeSM czRecodeSM = new MoneyRecodeSM();
								czRecodeSM.account = czJsonObj.getString("account");
								czRecodeSM.owner = czJsonObj.getString("owner");
								czRecodeSM.money = czJsonObj.getString("money");
								czRecodeSM.status = czJsonObj.getString("status");
								czRecodeSM.date = czJsonObj.getString("date");
								czRecodeSM.remark = czJsonObj.getString("remark");
								czRecodeSM.cType = czJsonObj.getString("cType");
								xfRecodeLists.add(czRecodeSM);
							}
							if (xfPageNum > 1) {
								xfListView.stopRefresh();
								xfAdapter.notifyDataSetChanged();
							}else {
								xfAdapter = new XfRecodeAdapter(AccountChangeRecodeActivity.this,xfRecodeLists);
								xfListView.setAdapter(xfAdapter);
							}
						}else if (type.equals("3")) {
							for (int i = 0; i < recodeSize; i++) {
								JSONObject cdJsonObj = recodeArray.getJSONObject(i);
								MoneyRecodeSM cdRecodeSM = new MoneyRecodeSM();
								cdRecodeSM.account = cdJsonObj.getString("account");
								cdRecodeSM.owner = cdJsonObj.getString("owner");
								cdRecodeSM.money = cdJsonObj.getString("money");
								cdRecodeSM.status = cdJsonObj.getString("status");
								cdRecodeSM.date = cdJsonObj.getString("date");
								cdRecodeSM.remark = cdJsonObj.getString("remark");
								cdRecodeSM.cType = cdJsonObj.getString("cType");
								cdRecodeLists.add(cdRecodeSM);
							}
							// Same pattern for cd; a type other than "0" to "3" adds nothing and
							// shows no toast.
							if (cdPageNum > 1) {
								cdListView.stopRefresh();
								cdAdapter.notifyDataSetChanged();
							}else {
								cdAdapter = new CdRecodeAdapter(AccountChangeRecodeActivity.this,cdRecodeLists);
								cdListView.setAdapter(cdAdapter);
							}
						}
					}else {
						UI.showIToast(AccountChangeRecodeActivity.this, "已加载全部数据");
					}
					break;
				default:
					break;
			}
		};
	};
	
	
	/**
	 * 获取账户变动记录
	 */
	private void getRecodeList(){
		// Without a connection nothing is sent, and a dialog reports that there is no network.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			// Type is sent as a string and pageNum and pageSize as numbers; for recodeType 2 on
			// its first page, P holds type "2", pageNum 1 and pageSize 15, wrapped under the key
			// P.
			pMap.put("type", recodeType +"");
			pMap.put("username", AppContext.CurrentUser.getUserName());
			if (recodeType == 0) {
				pMap.put("pageNum", czPageNum);
			}else if (recodeType == 1) {
				pMap.put("pageNum", txPageNum);
			}else if (recodeType == 2) {
				pMap.put("pageNum", xfPageNum);
			}else if (recodeType == 3) {
				pMap.put("pageNum", cdPageNum);
			}
			pMap.put("pageSize", pageSize);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// The request type 8009 is the only packet type onResponseSuccess accepts.
			publicRequest(this, "0", "8009", jsonString, "0", null, null, "0",mHandler); 
		}else {
			UI.showPointDialog(AccountChangeRecodeActivity.this, "无网络连接");
		}
	}
	
	
	/**
	 * 设置选中时外观效果
	 * 
	 * @param flag
	 */
	private void setOrderTitleColor(int flag) {
		// A flag outside 0 to 3 leaves every tab's styling as it was.
		switch (flag) {
		case 0:
			czBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
			txBtn.setTextColor(getResources().getColor(R.color.gray));
			xfBtn.setTextColor(getResources().getColor(R.color.gray));
			cdBtn.setTextColor(getResources().getColor(R.color.gray));
			
			czIV.setBackgroundResource(R.drawable.bar);
			txIV.setBackgroundResource(R.drawable.bar_un);
			xfIV.setBackgroundResource(R.drawable.bar_un);
			cdIV.setBackgroundResource(R.drawable.bar_un);
			break;
		case 1:
			czBtn.setTextColor(getResources().getColor(R.color.gray));
			txBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
			xfBtn.setTextColor(getResources().getColor(R.color.gray));
			cdBtn.setTextColor(getResources().getColor(R.color.gray));
			
			czIV.setBackgroundResource(R.drawable.bar_un);
			txIV.setBackgroundResource(R.drawable.bar);
			xfIV.setBackgroundResource(R.drawable.bar_un);
			cdIV.setBackgroundResource(R.drawable.bar_un);
			
			break;
		case 2:
			czBtn.setTextColor(getResources().getColor(R.color.gray));
			txBtn.setTextColor(getResources().getColor(R.color.gray));
			xfBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
			cdBtn.setTextColor(getResources().getColor(R.color.gray));
			
			czIV.setBackgroundResource(R.drawable.bar_un);
			txIV.setBackgroundResource(R.drawable.bar_un);
			xfIV.setBackgroundResource(R.drawable.bar);
			cdIV.setBackgroundResource(R.drawable.bar_un);
			
			break;
		case 3:
			czBtn.setTextColor(getResources().getColor(R.color.gray));
			txBtn.setTextColor(getResources().getColor(R.color.gray));
			xfBtn.setTextColor(getResources().getColor(R.color.gray));
			cdBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
			
			czIV.setBackgroundResource(R.drawable.bar_un);
			txIV.setBackgroundResource(R.drawable.bar_un);
			xfIV.setBackgroundResource(R.drawable.bar_un);
			cdIV.setBackgroundResource(R.drawable.bar);
			break;

		default:
			break;
		}
	}
	
	
}
