/*
 * Runs a four-step picker for a bank-card branch: bank series, then province, then city, then
 * branch. All four steps share one IListView, and initBankIndex decides which adapter that list
 * shows and what a tap on a row does. Provinces and cities are requested under packet type 3401
 * and branches under 8020. onResponseSuccess turns each reply into a Message for mHandler, which
 * parses the rows, appends them to the matching list and attaches or refreshes the adapter. Each
 * delete icon rolls the picker back to its own step and clears every later choice. The confirm
 * button returns the chosen branch id and name with result code 8020.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.InitBankFromAdapter;
import com.ixtaro.tennis.adapter.InitBankNameAdapter;
import com.ixtaro.tennis.adapter.InitBankPCAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.InitBankNameSM;
import com.ixtaro.tennis.sm.ProviceCitySM;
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
 * @describe 绑定银行卡，开户行选择界面
 */
public class BindYhk_SelectInitBankActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout proviceLayout;
	private LinearLayout initBankCityLayout;
	private LinearLayout initBankLayout;
	private TextView noteTV;
	private TextView bankTV;
	private TextView proviceTV;
	private TextView initBankCityTV;
	private TextView initBankTV;
	private ImageView bankDeleteIV;
	private ImageView proviceDeleteIV;
	private ImageView cityDeleteIV;
	private ImageView initBankDeleteIV;
	private Button sureSeletBtn;
	private LinearLayout hudongLayout;
	private RelativeLayout searchInitBandLayout;
	private Button searchInitBankBtn;
	private EditText searchInitBankET;

	/**
	 * Fixed bank series list filled in init; a row's index here becomes nowBankFrom and is sent as
	 * the branch request's type.
	 */
	private ArrayList<String> banks = new ArrayList<String>();
	/**
	 * Provinces are fetched once and kept, so returning to step 1 reuses them and bankPAdapter
	 * without a new request.
	 */
	private ArrayList<ProviceCitySM> pNames = new ArrayList<ProviceCitySM>();
	/**
	 * Cities of the current province; the 3401 handler appends to this list, so it must be cleared
	 * before cities of another province are loaded.
	 */
	private ArrayList<ProviceCitySM> cName = new ArrayList<ProviceCitySM>();
	/**
	 * Branch rows gathered across every page loaded for the current bank, city and keyword.
	 */
	private ArrayList<InitBankNameSM> bankNames = new ArrayList<InitBankNameSM>();
	private IListView dataListView;
	private InitBankFromAdapter bankFromAdapter;
	private InitBankPCAdapter bankPAdapter;
	private InitBankPCAdapter bankCAdapter;
	private InitBankNameAdapter bankNameAdapter;
	/**
	 * Index into banks, not a bank id; reset to 0 when the bank choice is deleted.
	 */
	private int nowBankFrom;
	private ProviceCitySM nowProvice;
	private ProviceCitySM nowCity;
	private InitBankNameSM nowInitBank;
	/**
	 * One-based page of branch results; raised by bottom refresh, lowered again when that page
	 * fails, and reset to 1 by a new search or an earlier-step delete.
	 */
	private int pageNum=1;
	private int pageSize=15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_yhk_select_init_bank);
		initTitleBar();
		init();
	}
	/**
	 * <p>
	 * Title: init
	 * </p>
	 * <p>
	 * Description:初始化控件
	 * </p>
	 */
	private void init() {
		// These views are assumed to exist in activity_bind_yhk_select_init_bank; noteTV is not
		// among them because it lives in the header view inflated further down.
		proviceLayout = (LinearLayout) findViewById(R.id.proviceLayout);
		initBankCityLayout = (LinearLayout) findViewById(R.id.initBankCityLayout);
		initBankLayout = (LinearLayout) findViewById(R.id.initBankLayout);
		searchInitBandLayout = (RelativeLayout) findViewById(R.id.searchInitBandLayout);
		bankTV = (TextView) findViewById(R.id.bankTV);
		proviceTV = (TextView) findViewById(R.id.proviceTV);
		initBankCityTV = (TextView) findViewById(R.id.initBankCityTV);
		initBankTV = (TextView) findViewById(R.id.initBankTV);
		bankDeleteIV = (ImageView) findViewById(R.id.bankDeleteIV);
		proviceDeleteIV = (ImageView) findViewById(R.id.proviceDeleteIV);
		cityDeleteIV = (ImageView) findViewById(R.id.cityDeleteIV);
		initBankDeleteIV = (ImageView) findViewById(R.id.initBankDeleteIV);
		sureSeletBtn = (Button) findViewById(R.id.NowPayBtn);
		sureSeletBtn.setText(R.string.sure_select);
		hudongLayout = (LinearLayout) findViewById(R.id.hudongLayout);
		searchInitBankBtn = (Button) findViewById(R.id.searchInitBankBtn);
		searchInitBankET = (EditText) findViewById(R.id.searchInitBankET);
		dataListView = (IListView) findViewById(R.id.dataListView);
		// 开启底部加载更多
		dataListView.setBottomRefresh(true);
		dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Taps below position 2 are ignored and the data index is position minus 2, so
				// data rows are taken to start at position 2; the note header added below sits
				// among the rows before them.
				if (position>=2) {
					if (initBankIndex==0){
						//选择银行
						nowBankFrom = position-2;
						noteTV.setText("选择省份");
						bankTV.setText(banks.get(position-2));
						bankDeleteIV.setVisibility(View.VISIBLE);
						proviceLayout.setVisibility(View.VISIBLE);
						initBankIndex = 1;
						// Provinces are requested with type "1" and pid "1" only the first time;
						// later visits reattach the cached adapter.
						if (pNames.size()==0) {
							getProviceAndCity("1", "1");
						}else {
							dataListView.setAdapter(bankPAdapter);
						}
					}
					else if (initBankIndex==1 && position-2 < pNames.size()) {
						//选择省份
						nowProvice = pNames.get(position-2);
						noteTV.setText("选择城市");
						proviceTV.setText(nowProvice.name);
						proviceDeleteIV.setVisibility(View.VISIBLE);
						initBankCityLayout.setVisibility(View.VISIBLE);
						initBankIndex = 2;
						// Cities are fetched for the chosen province's id; the list changes only
						// when the 3401 reply arrives, not here.
						getProviceAndCity("2", nowProvice.id);
					}
					else if (initBankIndex==2 && position-2 < cName.size()) {
						//选择城市
						noteTV.setText("选择开户行");
						nowCity = cName.get(position-2);
						initBankCityTV.setText(nowCity.name);
						cityDeleteIV.setVisibility(View.VISIBLE);
						initBankLayout.setVisibility(View.VISIBLE);
						initBankIndex = 3;
						// The search box is reset so the first branch page is requested with an
						// empty keyword for the chosen bank, province and city.
						searchInitBandLayout.setVisibility(View.VISIBLE);
						searchInitBankET.setText("");
						getInitBank("");
					}
					else if (initBankIndex==3) {
						//选择开户行
						nowInitBank = bankNames.get(position-2);
						initBankTV.setText(nowInitBank.netname);
						initBankDeleteIV.setVisibility(View.VISIBLE);
						hudongLayout.setVisibility(View.VISIBLE);
						searchInitBandLayout.setVisibility(View.GONE);
						// Hiding the list and search row ends the picker; hudongLayout is shown in
						// their place until a delete icon reopens a step.
						dataListView.setVisibility(View.GONE);
					}
				}
			}
		});
		dataListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {

			}

			@Override
			public void onBottomRefresh() {
				// Paging applies only to branches; at any other step the refresh spinner is
				// stopped at once so it does not keep spinning.
				if (initBankIndex == 3) {
					pageNum++;
					// The current search text is sent again, so the next page continues the same
					// keyword query.
					String initBankKeywords = searchInitBankET.getText().toString();
					getInitBank(initBankKeywords);
				} else {
					dataListView.stopRefresh();
				}
			}
		});
		// The header's noteTV is reused as the step prompt and rewritten at each step.
		View view = getLayoutInflater().inflate(R.layout.view_open_account, null);
		noteTV = (TextView) view.findViewById(R.id.openAccountTV);
		noteTV.setText("选择银行");
		dataListView.addHeaderView(view);
		bankDeleteIV.setOnClickListener(this);
		proviceDeleteIV.setOnClickListener(this);
		cityDeleteIV.setOnClickListener(this);
		initBankDeleteIV.setOnClickListener(this);
		sureSeletBtn.setOnClickListener(this);
		searchInitBankBtn.setOnClickListener(this);
		// Clearing first keeps the list at eight entries if init runs again.
		banks.clear();
		banks.add("建设银行");
		banks.add("工商银行");
		banks.add("农业银行");
		banks.add("中国银行");
		banks.add("交通银行");
		banks.add("招商银行");
		banks.add("广发银行");
		banks.add("浦发银行");
		bankFromAdapter = new InitBankFromAdapter(this, banks);
		dataListView.setAdapter(bankFromAdapter);
	}

	/**
	 * <p>
	 * Title: initTitleBar
	 * </p>
	 * <p>
	 * Description:初始化标题栏
	 * </p>
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择开户行");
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
			public void center(boolean isCitySelect) {
			}
		});
	}

	@Override
	public void onResponseSuccess(IoSession session,String obj) {
		super.onResponseSuccess(session,obj);
		isContinue = false;
		try {
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(obj)) {
					PacketContent _packet = PacketsUtils.parsePacket(obj);
					if (_packet!=null) {
						if (_packet.getType().equals("3401")) {
							// 请求省份城市
							JSONObject rJsonObject = _packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							// An isSuccess of "0" means success; 3401 passes the whole response
							// object on, because mHandler needs its "type" field to tell provinces
							// from cities.
							if (isSuccess.equals("0")) {
								msg.what = 3401;
								msg.obj = rJsonObject;
							} else {
								msg.what = -3401;
							}
							msg.sendToTarget();
						}
						else if (_packet.getType().equals("8020")) {
							// 请求银行卡开户行
							JSONObject rJsonObject = _packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							if (isSuccess.equals("0")) {
								// Only the dataList array is forwarded for 8020; a missing array
								// reaches the handler as null and is treated as zero rows.
								JSONArray initBankArray = rJsonObject.getJSONArray("dataList");
								msg.what = 8020;
								msg.obj = initBankArray;
							} else {
								msg.what = -8020;
							}
							msg.sendToTarget();
						}
					}
				}
			}
		} catch (Exception e) {
			// A parse failure is printed and swallowed, so in that case no message reaches
			// mHandler.
			e.printStackTrace();
		}
	}
	@Override
	public void onResponseFail(String message) {
		// A failure only clears isContinue here; no page number or step index is rolled back.
		super.onResponseFail(message);
		isContinue = false;
	}

	/**
	 * 请求省份城市数据
	 * @param type
	 * @param pId
	 */
	private void getProviceAndCity(String type,String pId) {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance()
					.getUserBean().login_name);

			pMap.put("type", type);
			pMap.put("pid", pId);

			map.put("P", pMap);

			String jsonString = JSON.toJSONString(map);
			publicRequest(this,"0","3401", jsonString, "", null, null, "0",mHandler);

		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/**
	 * 请求银行卡开户行数据
	 */
	private void getInitBank(String keyWords){
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			//p对象数据
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance()
					.getUserBean().login_name);
			pMap.put("pageNum", pageNum);
			pMap.put("pageSize", pageSize);
			pMap.put("type", ""+nowBankFrom);
			pMap.put("provinceid", nowProvice.id);
			pMap.put("cityid", nowCity.id);
			pMap.put("keyword", keyWords);
			map.put("P", pMap);

			String jsonString = JSON.toJSONString(map);
			publicRequest(this,"0","8020", jsonString,"", null, null, "0",mHandler);
		} else {
			// With no network the page raised by onBottomRefresh is taken back, so the next pull
			// asks for the same page again.
			if (pageNum>1) {
				pageNum--;
			}
			dataListView.stopRefresh();
			UI.showPointDialog(this, "无网络连接");
		}
	}

	private int initBankIndex;//0选择银行系列，1选择省份，2选择城市，3选择开户行
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankDeleteIV:
			//选择银行
			initBankIndex = 0;
			nowBankFrom = 0;
			bankTV.setText("");
			bankDeleteIV.setVisibility(View.GONE);
			nowProvice = null;
			proviceTV.setText("");
			proviceDeleteIV.setVisibility(View.GONE);
			nowCity = null;
			cName.clear();
			bankCAdapter = null;
			initBankCityTV.setText("");
			cityDeleteIV.setVisibility(View.GONE);
			nowInitBank = null;
			bankNames.clear();
			bankNameAdapter = null;
			initBankTV.setText("");
			initBankDeleteIV.setVisibility(View.GONE);
			proviceLayout.setVisibility(View.GONE);
			initBankCityLayout.setVisibility(View.GONE);
			initBankLayout.setVisibility(View.GONE);
			hudongLayout.setVisibility(View.GONE);
			searchInitBandLayout.setVisibility(View.GONE);
			dataListView.setVisibility(View.VISIBLE);
			pageNum = 1;
			// bankFromAdapter is built once in init, so step 0 can always be shown again.
			dataListView.setAdapter(bankFromAdapter);
			break;
		case R.id.proviceDeleteIV:
			//选择省份
			initBankIndex = 1;
			nowProvice = null;
			proviceTV.setText("");
			proviceDeleteIV.setVisibility(View.GONE);
			nowCity = null;
			cName.clear();
			bankCAdapter = null;
			initBankCityTV.setText("");
			cityDeleteIV.setVisibility(View.GONE);
			nowInitBank = null;
			bankNames.clear();
			bankNameAdapter = null;
			initBankTV.setText("");
			initBankDeleteIV.setVisibility(View.GONE);
			initBankCityLayout.setVisibility(View.GONE);
			initBankLayout.setVisibility(View.GONE);
			hudongLayout.setVisibility(View.GONE);
			searchInitBandLayout.setVisibility(View.GONE);
			dataListView.setVisibility(View.VISIBLE);
			pageNum = 1;
			// Provinces are kept across this reset, so bankPAdapter is still valid; only city and
			// branch data are dropped.
			dataListView.setAdapter(bankPAdapter);
			break;
		case R.id.cityDeleteIV:
			//选择城市
			initBankIndex = 2;
			nowCity = null;
			initBankCityTV.setText("");
			cityDeleteIV.setVisibility(View.GONE);
			nowInitBank = null;
			bankNames.clear();
			bankNameAdapter = null;
			initBankTV.setText("");
			initBankDeleteIV.setVisibility(View.GONE);
			initBankLayout.setVisibility(View.GONE);
			hudongLayout.setVisibility(View.GONE);
			searchInitBandLayout.setVisibility(View.GONE);
			dataListView.setVisibility(View.VISIBLE);
			pageNum = 1;
			// Cities stay loaded here, so the cached bankCAdapter is shown again without a new
			// request.
			dataListView.setAdapter(bankCAdapter);
			break;
		case R.id.initBankDeleteIV:
			//选择开户行
			initBankIndex = 3;
			nowInitBank = null;
			initBankTV.setText("");
			initBankDeleteIV.setVisibility(View.GONE);
			hudongLayout.setVisibility(View.GONE);
			searchInitBandLayout.setVisibility(View.VISIBLE);
			dataListView.setVisibility(View.VISIBLE);
			dataListView.setAdapter(bankNameAdapter);
			break;
		case R.id.searchInitBankBtn:
			//搜索开户行点击事件
			String initBankKeywords = searchInitBankET.getText().toString();
			pageNum = 1;
			bankNames.clear();
			// Notifying the old adapter after the clear stops the list from drawing rows that are
			// no longer in bankNames; nulling it makes the page-1 reply build a fresh adapter.
			if (bankNameAdapter != null) {
				bankNameAdapter.notifyDataSetChanged();
			}
			bankNameAdapter = null;
			getInitBank(initBankKeywords);
			break;
		case R.id.NowPayBtn:
			//确认选择
			Intent backIntent = new Intent();
			// Reads nowInitBank, which is set only by a step-3 tap and cleared by every delete
			// icon.
			backIntent.putExtra("initbankId", nowInitBank.id);
			backIntent.putExtra("initbankName", nowInitBank.netname);
			setResult(8020, backIntent);
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * Created on the main thread in this activity, so handleMessage runs there and can touch views
	 * directly; any message first dismisses the inherited loadDialog if it is showing.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (loadDialog!=null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				UI.showPointDialog(BindYhk_SelectInitBankActivity.this, "与服务器断开连接");
				break;
			case -200:
				UI.showIToast(BindYhk_SelectInitBankActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(BindYhk_SelectInitBankActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(BindYhk_SelectInitBankActivity.this, "请求超时");
				break;
			case 3401:
				// 请求省份城市信息返回
				JSONObject jsonObject = (JSONObject) msg.obj;
				String type = jsonObject.getString("type");
				JSONArray pcArray = jsonObject.getJSONArray("aList");
				int pcSize = pcArray==null?0:pcArray.size();
				// Replies are split by the type they echo back; rows are appended, not replaced,
				// so callers clear the list beforehand when needed.
				if (type.equals("1")) {
					//省份
					for (int i = 0;i<pcSize;i++) {
						ProviceCitySM pSM = JSON.parseObject(pcArray.getJSONObject(i).toJSONString(), ProviceCitySM.class);
						pNames.add(pSM);
					}
					// A new adapter is built over the same pNames list each time provinces arrive.
					bankPAdapter = new InitBankPCAdapter(BindYhk_SelectInitBankActivity.this, pNames);
					dataListView.setAdapter(bankPAdapter);
				}
				else if (type.equals("2")) {
					//城市
					for (int i = 0;i<pcSize;i++) {
						ProviceCitySM pSM = JSON.parseObject(pcArray.getJSONObject(i).toJSONString(), ProviceCitySM.class);
						cName.add(pSM);
					}
					bankCAdapter = new InitBankPCAdapter(BindYhk_SelectInitBankActivity.this, cName);
					dataListView.setAdapter(bankCAdapter);
				}
				break;
			case -3401:
				UI.showIToast(BindYhk_SelectInitBankActivity.this, "服务器繁忙请稍后重试");
				break;
			case 8020:
				// 请求银行卡开户行数据返回
				JSONArray initBankArray = (JSONArray) msg.obj;
				int initBankSize = initBankArray==null?0:initBankArray.size();
				for (int i = 0;i<initBankSize;i++) {
					InitBankNameSM initBankNameSM = JSON.parseObject(initBankArray.getJSONObject(i).toJSONString(), InitBankNameSM.class);
					bankNames.add(initBankNameSM);
				}
				// Page 1 attaches a new adapter; later pages are appended to the same list and
				// only need a notify. For example, after the first load and two bottom refreshes
				// pageNum is 3 and bankNames holds all three replies in order.
				if (pageNum==1) {
					bankNameAdapter = new InitBankNameAdapter(BindYhk_SelectInitBankActivity.this, bankNames);
					dataListView.setAdapter(bankNameAdapter);
				}
				else {
					dataListView.stopRefresh();
					bankNameAdapter.notifyDataSetChanged();
				}
				break;
			case -8020:
				// Undoing the page raise lets the next bottom refresh retry the page that failed
				// instead of skipping it.
				if (pageNum>1) {
					pageNum--;
				}
				dataListView.stopRefresh();
				UI.showIToast(BindYhk_SelectInitBankActivity.this, "服务器繁忙请稍后重试");
				break;
			}
		};
	};
}
