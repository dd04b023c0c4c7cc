/*
 * Shows the current user's booked grounds. onCreate sends a 3212 request carrying the login name.
 * onResponseSuccess forwards the reply's gList array to mHandler only when the reply is not timed
 * out, has type 3212, matches tempPackId and has answer code 0. mHandler then rebuilds myGrounds,
 * each ground with its booked areas, and shows them through a new adapter. The confirm button
 * closes the screen only when AppContext.selectGroundTM.myGroundAreas is non-empty; this class
 * clears that list on start and never adds to it.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyHaveGroundAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.MyGroundAreaSM;
import com.ixtaro.tennis.sm.MyGroundSM;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 已预订的场地
 */
public class MyHaveGroundActivity extends BaseActivity {
	private IListView myGroundListView;
	private MyHaveGroundAdapter adapter;
	private ArrayList<MyGroundSM> myGrounds=new ArrayList<MyGroundSM>();
	/**
	 * The no-argument Handler binds to the thread that builds the activity, so list changes here
	 * run on the UI thread; every message first closes the loading dialog, whether it carries data
	 * or an error code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -200: // 连接超时
				UI.showIToast(MyHaveGroundActivity.this, "连接超时，请稍后重试");
				break;
			case -202:
				UI.showIToast(MyHaveGroundActivity.this, "网络超时");
				break;
			case -201:
				UI.showIToast(MyHaveGroundActivity.this, "网络断开，请检查网络设置");
				break;
			case 3212:
				JSONArray rJsonArray=(JSONArray) msg.obj;
				int gCount=0;
				// A missing gList counts as zero grounds, so the list is still cleared and shown
				// empty rather than left stale.
				if(rJsonArray==null){
					gCount=0;
				}else{
					gCount=rJsonArray.size();
				}
				myGrounds.clear();
				for(int i=0;i<gCount;i++){
					JSONObject jsonObj=rJsonArray.getJSONObject(i);
					MyGroundSM myGroundSM=new MyGroundSM();
					myGroundSM.gName=jsonObj.getString("gName");
					myGroundSM.gAddress=jsonObj.getString("gAddress");
					myGroundSM.areas=new ArrayList<MyGroundAreaSM>();
					JSONArray areaJsonArray=jsonObj.getJSONArray("sList");
					int areaCount=0;
					if(areaJsonArray==null){
						areaCount=0;
					}else{
						areaCount=areaJsonArray.size();
					}
					if(areaCount>0){
						for(int j=0;j<areaCount;j++){
							JSONObject _jsonObj=areaJsonArray.getJSONObject(j);
							MyGroundAreaSM myGroundAreaSM=new MyGroundAreaSM();
							myGroundAreaSM.timebucketid=_jsonObj.getString("timebucketid");
							myGroundAreaSM.site=_jsonObj.getString("site");
							myGroundAreaSM.time=_jsonObj.getString("time");
							// Copies the parent ground's address into each area, so every area
							// record carries it.
							myGroundAreaSM.gAddress=myGroundSM.gAddress;
							myGroundSM.areas.add(myGroundAreaSM);
						}
					}else{
						// A ground whose sList is missing or empty keeps an empty areas list, gets
						// num = -1 and is still added.
						myGroundSM.num=-1;
					}
					myGrounds.add(myGroundSM);
				}
				adapter=new MyHaveGroundAdapter(MyHaveGroundActivity.this, myGrounds);
				myGroundListView.setAdapter(adapter);
				break;
			case -1:
				UI.showPointDialog(MyHaveGroundActivity.this, "与服务器断开连接");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_have_ground);
		initTitleBar();
		init();
		getGround();
		// mHandler cannot run until onCreate returns, so clearing after getGround still happens
		// before any reply is shown.
		AppContext.selectGroundTM.myGroundAreas.clear();
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("已预订的场地");
		titleBar.setLeftText("返回");
		titleBar.setRightText("确定");
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				if(AppContext.selectGroundTM.myGroundAreas.size()>0){
					finish();
				}else{
					UI.showPointDialog(MyHaveGroundActivity.this, "您未选择任何一片场地");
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

	private void init() {
		myGroundListView = (IListView) findViewById(R.id.myGroundListView);
	}

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue=false;
		PacketContent _packet = null;
		try {
			// Timed-out or empty replies are dropped without any message to mHandler.
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				_packet = PacketsUtils.parsePacket(obj);
				if (_packet != null) {
					if (_packet.getType().equals("3212")) {
						if (tempPackId.equals(_packet.getSessionId())) {
							// Parsing and reprinting normalises the code, e.g. "00" becomes "0"; a
							// non-numeric code throws NumberFormatException, which the catch only
							// prints.
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if (answerCode.equals("0")) {
								JSONObject jsonObject = _packet.getRjsonObject();
								// A null body sends nothing, so the list keeps its previous
								// contents.
								if(jsonObject!=null){
									JSONArray rJsonArray=jsonObject.getJSONArray("gList");
									Message msg = Message.obtain(mHandler,3212,rJsonArray);
									msg.sendToTarget();
								}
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
	
	private void getGround() {
		if (NetWorkUtils.isConnected(this)) {
			String doamaName = "0";

			String packetType = "3212";
			String temp = "";
			Map<String, Object> map = new HashMap<String, Object>();
			final Map<String, Object> pMap = new HashMap<String, Object>();
			// Builds the body {"P":{"username":<login name>}}, sent through the inherited
			// publicRequest with mHandler as the result target.
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			map.put("P", pMap);
			temp = JSON.toJSONString(map);
			publicRequest(this, doamaName, packetType, temp, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}

	}
}
