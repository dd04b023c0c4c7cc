/*
 * Lets the user pick a city and one of its districts, and hands the choice back to the caller
 * through setResult. onCreate reads the optional fromtype and nowCity extras and builds the views,
 * which sends a 3233 request for hot cities. onResponseSuccess posts the reply to mHandler, which
 * fills hotCitys and only then wires the side bar, list events and adapter. setAdapter loads the
 * countyInCity.txt asset into cDistrict, keeping only hot cities, and the districts of the header
 * city become SourceDateList. Picking a hot city or tapping the locate icon rebuilds that list,
 * and typing filters it.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cityOut.CityAdapter;
import com.ixtaro.tennis.cityOut.SortAdapter;
import com.ixtaro.tennis.cityOut.view.CitySortModel;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
import com.ixtaro.tennis.cityOut.view.PinyinComparator;
import com.ixtaro.tennis.cityOut.view.PinyinUtils;
import com.ixtaro.tennis.cityOut.view.SideBar;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.utils.WeakHandler;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CitySelectActivity extends BaseActivity {
	
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	/** 输入框 */
	private EditTextWithDel mEtCityName;
	private ListView sortListView;
	/**
	 * Rows shown by the list: an "all" row at index 0 followed by the current city's districts in
	 * PinyinComparator order. refreshLocDistrics2 clears and refills this same list object rather
	 * than replacing it.
	 */
	private List<CitySortModel> SourceDateList;
	private SharedPreferences sharedPreferences;
	private Button btLoc;
	/**
	 * 热门城市
	 */
	public ArrayList<String> hotCitys = new ArrayList<>();
	public GridView mGvDistrict;
	public CityAdapter districtAdapter;
	/**
	 * Grows each time filledDistricsData finds districts; nothing in this class clears it.
	 */
	public ArrayList<String> locDistricts = new ArrayList<>();
	/**
	 * Maps a city name to its district names. getCityNameList fills it for hot cities only, and
	 * both lookup methods search it, so it stays empty until setAdapter has run.
	 */
	public Map<String,String[]> cDistrict = new HashMap<String, String[]>();
	/**
	 * When this equals "groundscreen", a pick is still returned but is not saved as tempcity.
	 */
	private String fromtype="";
	/**
	 * When non-empty, this overrides the saved preferences as the header city text.
	 */
	private String nowCity="";
	private ImageView leftIV;
	
	/**
	 * Any message first dismisses the loading dialog. A 3233 message carries the dataList array,
	 * and each entry's cname is added to hotCitys. Only a non-empty array goes on to set up the
	 * side bar, events and adapter, so with zero hot cities the list and search stay unwired. A
	 * -3233 message clears hotCitys and shows an error toast.
	 */
	private WeakHandler<CitySelectActivity> mHandler = new WeakHandler<CitySelectActivity>(CitySelectActivity.this){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(getT().loadDialog!=null&&getT().loadDialog.isShowing()){
				getT().loadDialog.dismiss();
			}
			switch (msg.what) {
				case 3233:
					JSONArray cityJsonArray = (JSONArray) msg.obj;
					int citySize = cityJsonArray.size();
					if(citySize>0){
						for (int i = 0; i < citySize; i++) {
							com.alibaba.fastjson.JSONObject cityObj = cityJsonArray.getJSONObject(i);
							String city = cityObj.getString("cname");
							getT().hotCitys.add(city);
						}
						getT().initDatas();
						getT().initEvents();
						getT().setAdapter();
					}
					
					break;
					
					case -3233:
						getT().hotCitys.clear();
						UI.showIToast((Context) getT(), "热门城市获取失败，请稍后重试");
						break;

				default:
					break;
			}
		}
	};

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		// The "location" preferences hold "city" (the located city) and "tempcity" (the last city
		// picked here); both are read to preselect the header city.
		sharedPreferences = getSharedPreferences("location", MODE_PRIVATE);
		Intent intent = getIntent();
		if (intent.hasExtra("fromtype")){
			fromtype = intent.getStringExtra("fromtype");
		}
		if (intent.hasExtra("nowCity")){
			nowCity = intent.getStringExtra("nowCity");
		}
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		mEtCityName = (EditTextWithDel) findViewById(R.id.et_search);
		mEtCityName.setHint("请输入市/区名称");
		LinearLayout llIcon  = (LinearLayout) this.findViewById(R.id.ll_icon);
		llIcon.setVisibility(View.GONE);
        LinearLayout mllReturn = (LinearLayout) findViewById(R.id.ll_return);
	    mllReturn.setVisibility(View.VISIBLE);
	    leftIV = (ImageView) findViewById(R.id.left_IV);
		leftIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sideBar =  (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// Sends the hot-city request. The list header and adapter are built only when the reply
		// reaches mHandler.
		getHotCity();
		findViewById(R.id.rightLayout).setVisibility(View.VISIBLE);
		ImageView rightIV = (ImageView) findViewById(R.id.right_IV);
		rightIV.setImageResource(R.drawable.location_icon2);
		rightIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until setAdapter has created the header button and the list. When no
				// city is saved, it falls back to 上海市.
				if(btLoc==null||SourceDateList==null){
					return;
				}
				String city = sharedPreferences.getString("city","上海市");
				btLoc.setText(city);
				refreshLocDistrics2(city);
			}
		});
		
	}
	
	/**
	 *
	 * @return 全部的城市名和区名
     */
	public ArrayList<String> getCityNameList() {
		ArrayList<String> names = new ArrayList<>();
		try {
			InputStream is = getAssets().open("countyInCity.txt");
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();// 创建一个数组输出流,这个输出流不需要关闭
			byte[] buffer = new byte[1024]; // 每次存储用的数组
			int len; // 每次读取的长度
			while ((len = is.read(buffer)) != -1) { // 当输入流未结束时
				bytestream.write(buffer, 0, len);
			}
			byte[] imgdata = bytestream.toByteArray();
			String result = new String(imgdata, "UTF-8");
			bytestream.close();
			is.close();
			try {
				org.json.JSONArray jsonArray = new org.json.JSONArray(result);
				if(jsonArray.length()>0){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String cName = jsonObject.getString("cityName");
						if(hotCitys.size()>0&&hotCitys.contains(cName)){
							// A repeated cityName is skipped, so the districts of the first
							// matching entry are the ones kept.
							if(!names.contains(cName)){
								names.add(cName);
								org.json.JSONArray countyjsonArray = jsonObject.getJSONArray("counties");
								String[] Sdistricts = new String[countyjsonArray.length()];
								for (int c = 0; c < countyjsonArray.length(); c++) {
									JSONObject countyjsonObject = countyjsonArray.getJSONObject(c);
									countyjsonObject.getString("id");
									String dName = countyjsonObject.getString("name");
									Sdistricts[c] = dName;
									names.add(dName);
								}
								cDistrict.put(cName,Sdistricts);
							}

						}else{
							continue;
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return names;
	}

	
	private void setAdapter() {
		// The header must be added first because it creates btLoc, and btLoc's text decides which
		// city's districts fill the list.
		sortListView.addHeaderView(this.initHeadView());
		String cityName = btLoc.getText().toString();
		// Called to fill cDistrict; its returned names are not used here.
		getCityNameList();
		SourceDateList = filledDistricsData(cityName);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, new PinyinComparator());
		// The "all" row is inserted after sorting so that it sits first.
		CitySortModel model = new CitySortModel(getResources().getString(R.string.all), "");
		SourceDateList.add(0,model);
		//将数据添加到适配器
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

	}
	
	
	
	
	/**
	 * 初始化事件
	 */
	private void initEvents() {

		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					sortListView.setSelection(position+1);
				}
				
			}
		});
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				ListView parent = (ListView) adapter;
				// getItemAtPosition counts the header view as position 0. The header was added
				// without data, so tapping it gives null, which is ignored.
				CitySortModel  citySortModel = (CitySortModel)parent.getItemAtPosition(position);
				if(citySortModel==null){
					return;
				}
				Intent intent = getIntent();
				// A district row returns its owning city plus the district. The "all" row returns
				// only the city shown in the header.
				if(!citySortModel.getName().equals(getResources().getString(R.string.all))) {
					// The owning city is found by scanning cDistrict. A name that belongs to no
					// city leaves the city extra unset.
					String city = getCitybyDistrict(citySortModel.getName());
					if(!ToolsUtils.isNull(city)){
						if(!"groundscreen".equals(fromtype)){
							sharedPreferences.edit().putString("tempcity",city).commit();
						}
						intent.putExtra("city",city);
					}
					intent.putExtra("district",citySortModel.getName());
				}else{
					String city = btLoc.getText().toString();
					if(!"groundscreen".equals(fromtype)){
						sharedPreferences.edit().putString("tempcity",city).commit();
					}
					intent.putExtra("city", city);
				}
				// The result reuses the launching Intent, so its original extras go back alongside
				// city and district under result code 1000.
				setResult(1000,intent);
				finish();
			}
		});
		
		//根据输入框输入值的改变来过滤搜索
		mEtCityName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 初始化数据
	 *
	 */
	private void initDatas() {
		sideBar.setTextView(dialog);
	}


	
	/**
	 * 热门城市
	 */
	@SuppressLint("InflateParams")
	private View initHeadView() {
		// The header text comes from the nowCity extra, else the saved tempcity, else the saved
		// city, else whatever the layout shows by default. Tapping a hot city in the grid sets the
		// header text and reloads that city's districts.
		View headView = getLayoutInflater().inflate(R.layout.ui_city_headview, null);
		btLoc = (Button)headView.findViewById(R.id.btn_city_name);
		if (TextUtils.isEmpty(nowCity)){
			String city = sharedPreferences.getString("city", "");
			String tempcity = sharedPreferences.getString("tempcity", "");
			if(!"".equals(tempcity)){
				btLoc.setText(tempcity);
			}else if(!"".equals(city)){
				btLoc.setText(city);
			}
		}else{
			btLoc.setText(nowCity);
		}
		btLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UI.showIToast(CitySelectActivity.this,"正在定位...");
			}
		});
		mGvDistrict = (GridView)headView.findViewById(R.id.gv_loc_district);
		GridView mGvCity = (GridView)headView.findViewById(R.id.gv_hot_city);
		CityAdapter cityadapter = new CityAdapter(getApplicationContext(),R.layout.ui_city_gridview_item,hotCitys);
		mGvCity.setAdapter(cityadapter);
		cityadapter.setOnGridItemListener(new CityAdapter.OnGridItemListener() {
			@Override
			public void onClick(String name) {
				btLoc.setText(name);
				refreshLocDistrics2(name);
			}
		});
		
		
		return headView;
	}
	
	/**
	 * Scans every city's district array for an exact match and returns the first city found;
	 * HashMap iteration order decides which city wins when two cities share a district name. Null,
	 * empty or unknown names return "".
	 */
	public String getCitybyDistrict(String district){
		String s = "";
		if(district==null||"".equals(district)){
			return s;
		}
		if(!cDistrict.isEmpty()){
			for (Map.Entry<String, String[]> e : cDistrict.entrySet()) {
				String[] ares = e.getValue();
				for (int i = 0; i < ares.length; i++) {
					if(ares[i].equals(district)){
						s = e.getKey();
						return s;
					}
				}
			}
		}
		return s;
	}
	
	/**
	 * Copies the district array stored under cityName into a new list. A null or empty name, or an
	 * empty cDistrict, returns an empty list, and so does an unknown name.
	 */
	public ArrayList<String> getDistrictbyLocCity(String cityName){
		ArrayList<String> sDistricts = new ArrayList<String>();
		if(cityName==null||"".equals(cityName)||cDistrict==null||cDistrict.isEmpty()){
			return sDistricts;
		}
		for (Map.Entry<String, String[]> e : cDistrict.entrySet()) {
			if(cityName.equals(e.getKey())){
				String[] sD = e.getValue();
				if(sD.length>0){
					for (String s : sD) {
						sDistricts.add(s);
					}
				}
			}
		}
		return sDistricts;
	}
	
	public void refreshLocDistrics2(String cityName){
		// The shared list is cleared before the lookup. A city with no districts leaves it empty
		// and the adapter is notified.
		SourceDateList.clear();
		List<CitySortModel> sDistricts = filledDistricsData(cityName);
		if(!sDistricts.isEmpty()){
			SourceDateList.addAll(sDistricts);
			// 根据a-z进行排序
			Collections.sort(SourceDateList, new PinyinComparator());
			String str = getResources().getString(R.string.all);
			CitySortModel model = new CitySortModel(str, "");
			SourceDateList.add(0,model);
			// Creates the adapter if none exists yet; otherwise it notifies the existing adapter
			// about the refilled list.
			if(adapter ==null){
				adapter = new  SortAdapter(this,SourceDateList);
				sortListView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}else if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// A row is kept when its name contains the input, ignoring case, or when its pinyin starts
		// with the input; for example, "pu" keeps a district whose pinyin begins with PU. An empty
		// input passes SourceDateList itself to the sort and the adapter, not a copy.
		List<CitySortModel> mSortList = new ArrayList<CitySortModel>();
		String name;
		if(TextUtils.isEmpty(filterStr)){
			mSortList = SourceDateList;
		}else{
			mSortList.clear();
			for(CitySortModel sortModel : SourceDateList){
				name = sortModel.getName();
				if(name.toUpperCase().indexOf(filterStr.toString().toUpperCase())!=-1 || PinyinUtils.getPingYin(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())){
					mSortList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(mSortList, new PinyinComparator());
		adapter.updateListView(mSortList);
		
	}

	/**
	 * 为ListView填充数据
	 * @return
	 */
	private List<CitySortModel> filledData(){
		// Builds one row for every name that getCityNameList returns, covering cities and their
		// districts, then replaces the side bar letters with the sorted set of first letters
		// found.
		List<CitySortModel> mSortList = new ArrayList<CitySortModel>();
		ArrayList<String> indexString = new ArrayList<String>();
		ArrayList<String> names = getCityNameList();
		for(int i=0; i<names.size(); i++){
			CitySortModel sortModel = new CitySortModel();
			sortModel.setName(names.get(i));
	        //汉字转换成拼音
			String sortString = PinyinUtils.getPingYin(names.get(i)).substring(0,1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
				if(!indexString.contains(sortString)){
					indexString.add(sortString);
				}
			}
			mSortList.add(sortModel);
		}
		Collections.sort(indexString);
		sideBar.setIndexText(indexString);
		return mSortList;
		
	}
	
	/**
	 * Builds rows the same way filledData does, but for one city's districts. The side bar letters
	 * are replaced only when that city has districts, so an unknown city leaves the previous
	 * letters in place.
	 */
	private List<CitySortModel> filledDistricsData(String cityName){
		List<CitySortModel> mSortList = new ArrayList<CitySortModel>();
		ArrayList<String> indexString = new ArrayList<String>();
		ArrayList<String> sDistricts = getDistrictbyLocCity(cityName);
		if(!sDistricts.isEmpty()){
			locDistricts.addAll(sDistricts);
			for(int i=0; i<sDistricts.size(); i++){
				CitySortModel sortModel = new CitySortModel();
				sortModel.setName(sDistricts.get(i));
		        //汉字转换成拼音
				String sortString = PinyinUtils.getPingYin(sDistricts.get(i)).substring(0,1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if(sortString.matches("[A-Z]")){
					sortModel.setSortLetters(sortString.toUpperCase());
					if(!indexString.contains(sortString)){
						indexString.add(sortString);
					}
				}
				mSortList.add(sortModel);
			}
			Collections.sort(indexString);
			sideBar.setIndexText(indexString);
		}
		return mSortList;
		
	}

	/**
	 * 查询热门城市的网络操作
	 */
	private void getHotCity() {
		// When offline, no request is sent, so mHandler never builds the list.
		if(NetWorkUtils.isConnected(this)){
			Map<String,Object> map = new HashMap<String, Object>();
			Map<String,Object> pMap = new HashMap<String, Object>();
			String nowName = MyApplication.getInstance().getUserBean().login_name;
			pMap.put("username", nowName);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// The request body is {"P":{"username":login name}}, sent as packet type 3233, and
			// mHandler receives the reply.
			publicRequest(this, "0", "3233", jsonString,"",null,null,"0",mHandler);
		}
	}
	
	@SuppressWarnings("unused")
	@Override
		public void onResponseSuccess(IoSession session, String obj) {
			super.onResponseSuccess(session, obj);
			System.out.println("--------menuResponse--------");
			isContinue = false;
			try {
				// isChaoshi means the request has already timed out, so a late reply is dropped.
				if(isChaoshi){//接口超时返回结果不处理
					return;
				}
				if (TextUtils.isEmpty(obj)) {// 空响应不处理
					return;
				}
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				// Only a 3233 packet whose session id matches tempPackId is handled.
				if (_packet!=null && _packet.getType().equals("3233") &&_packet.getSessionId().equals(tempPackId)) { // 如果收到的数据是自己的应答包
					// Passing the answer code through Integer parsing makes "00" count as "0". A
					// non-numeric code throws and is caught below.
					String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------"+answerCode);
					if (answerCode.equals("0")) {
						com.alibaba.fastjson.JSONObject rJsonObject = _packet.getRjsonObject();
						String isSuccess = rJsonObject.getString("isSuccess");
						// An isSuccess of "0" posts dataList as 3233, and any other value posts
						// -3233. A non-zero answer code posts nothing.
						if(isSuccess.equals("0")){
							JSONArray cityArray = rJsonObject.getJSONArray("dataList");
							Message msg = Message.obtain(mHandler,3233,cityArray);
							msg.sendToTarget();
						}else{
							Message msg = Message.obtain(mHandler,-3233);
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
		// Clears isContinue as the success path does; mHandler receives no message on failure.
		isContinue = false;
	}

}
