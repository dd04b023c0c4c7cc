/*
 * Shows the signed-in user's blacklist as a list that loads one page at a time, with more pages
 * fetched when the user scrolls to the bottom. getBlack sends a "3215" request, and
 * onResponseSuccess turns the reply into MyRelationSM objects. The reply is posted to mHandler,
 * which fills the adapter on the main thread, so blackLists is only changed there. A matching
 * "320c" reply makes the handler clear the list and load again from page 1.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyPersonAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.MyRelationSM;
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
 * <p>
 * Description:我的黑名单
 */
public class MyBlackActivity extends BaseActivity {
	private IListView myBlackListView;
	private MyPersonAdapter adapter;
	/**
	 * Page index sent with each request; it starts at 1, is raised before each bottom-refresh
	 * request and lowered again if that page fails.
	 */
	private int pageNum = 1;
	private int pageSize = 15;// 每页显示的条数
	/**
	 * Holds every page loaded so far; the adapter shows this same list, so appending to it and
	 * calling notifyDataSetChanged updates the screen.
	 */
	private ArrayList<MyRelationSM> blackLists = new ArrayList<MyRelationSM>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_black);
		init();
		initTitleBar();
		getBlack();
	}

	private void init() {
		myBlackListView = (IListView) findViewById(R.id.myBlackListView);
		myBlackListView.setBottomRefresh(true);
		myBlackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one because the list's first row is not a data row, so position 1 maps
				// to index 0.
				MyRelationSM tempRelationSM = blackLists.get(position - 1);
				Intent intent = new Intent(MyBlackActivity.this, OtherInfoActivity.class);
				intent.putExtra("username", tempRelationSM.username);
				startActivity(intent);
			}
		});
		myBlackListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
			}

			@Override
			public void onBottomRefresh() {
				// Raised before the request so the request asks for the next page.
				pageNum++;
				getBlack();
			}
		});
	}

	/**
	 * Runs on the thread that created the activity, so responses that arrive on the network
	 * callback reach the views and blackLists only through this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Closes any open loading dialog for every message, including errors.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -201:
				UI.showIToast(MyBlackActivity.this, "网络断开，请检查网络设置");
				break;
			case -200:
				UI.showIToast(MyBlackActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -202:
				UI.showIToast(MyBlackActivity.this, "请求超时");
				break;
			case -1:
				UI.showPointDialog(MyBlackActivity.this, "与服务器断开连接");
				break;
			case 0:
				// Clears the list and resets to page 1 before reloading so the old rows are not
				// kept beside the fresh first page.
				blackLists.clear();
				pageNum = 1;
				getBlack();
				break;
			case 2:
				UI.showPointDialog(MyBlackActivity.this, (String) msg.obj);
				break;
			case 3215:
				blackLists.addAll((ArrayList<MyRelationSM>) msg.obj);
				// Page 1 builds a new adapter, while later pages append and end the bottom
				// refresh; a first-page reply creates the adapter that later pages depend on.
				if (pageNum > 1) {
					myBlackListView.stopRefresh();
					adapter.notifyDataSetChanged();
				} else {
					adapter = new MyPersonAdapter(MyBlackActivity.this, blackLists);
					myBlackListView.setAdapter(adapter);
				}
				break;
			case -3215:
				// Lowers the page number on a failed later page so the next scroll asks for the
				// same page again; for example, page 2 fails, pageNum drops back to 1, and the
				// next bottom refresh asks for 2 again.
				if (pageNum > 1) {
					pageNum--;
					myBlackListView.stopRefresh();
				}
				UI.showPointDialog(MyBlackActivity.this, "获取信息失败，请稍后重试");
				break;
			default:
				break;
			}
		}

	};

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("我的黑名单");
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

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			// Drops a reply when isChaoshi is set or the body is empty, so no message reaches the
			// handler.
			if (isChaoshi || TextUtils.isEmpty(obj)) {
				return;
			}
			PacketContent _packet = PacketsUtils.parsePacket(obj);
			if (_packet == null) {
				return;
			}
			if (_packet.getType().equals("3215")) {
				// Parses and then re-formats the answer code so padded forms compare equal, for
				// example "000" becomes "0".
				String answerCode = String.valueOf(Integer.parseInt(_packet
						.getAnswerCode()));
				System.out.println("------_packet.answerCode------" + answerCode);
				if (answerCode.equals("0")) {
					JSONObject rJsonObject = _packet.getRjsonObject();
					String isSuccess = rJsonObject.getString("isSuccess");
					JSONArray jsonArray = rJsonObject.getJSONArray("pList");
					String pageType = rJsonObject.getString("type");
					// Builds the list only for type "0", which is the type getBlack sends.
					if (pageType.equals("0")) {
						ArrayList<MyRelationSM> newBlacks = new ArrayList<MyRelationSM>();
						int size = jsonArray.size();
						for (int i = 0; i < size; i++) {
							JSONObject _jsonObj = jsonArray.getJSONObject(i);
							MyRelationSM myRelationSM = new MyRelationSM();
							myRelationSM.headImg = _jsonObj
									.getString("headImg");
							myRelationSM.nickname = _jsonObj
									.getString("nickname");
							myRelationSM.username = _jsonObj
									.getString("username");
							myRelationSM.age = _jsonObj.getString("age");
							myRelationSM.city = _jsonObj.getString("city");
							myRelationSM.gender = _jsonObj.getString("gender");
							myRelationSM.userType = _jsonObj.getString("type");
							myRelationSM.credit = _jsonObj.getString("credit");
							myRelationSM.detail = _jsonObj.getString("detail");
							myRelationSM.distance = _jsonObj
									.getString("distance");
							newBlacks.add(myRelationSM);
						}

						Message msg = Message.obtain();
						msg.obj = newBlacks;
						// The parsed list is sent either way, but the handler uses it only on
						// success (3215).
						if (isSuccess.equals("0")) {
							msg.what = 3215;
						} else {
							msg.what = -3215;
						}
						mHandler.sendMessage(msg);
					}
				}
			} else if (_packet.getType().equals("320c")) {// 黑名单更新结果
				// Ignores "320c" replies whose session id differs from tempPackId, so only the
				// matching request's answer causes a reload.
				if (!tempPackId.equals(_packet.getSessionId())) {
					return;
				}
				int anwserCode = Integer.parseInt(_packet.getAnswerCode());
				System.out.println("---------anwserCode------" + anwserCode);
				Message msg = Message.obtain();
				if (anwserCode == 0) {
					JSONObject rJSONJsonObject = _packet
							.getRjsonObject();
					String isSuccess = rJSONJsonObject.getString("isSuccess");
					if (isSuccess.equals("0")) {
						msg.what = 0;
					} else {
						String errormsg = rJSONJsonObject.getString("errormsg");
						msg.what = 2;
						msg.obj = errormsg;
					}
				} else {
					msg.what = 2;
					msg.obj = "操作失败，请稍后重试";
				}
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Parse or field errors are printed here and nothing is sent to the handler, so a
			// loading dialog stays open.
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}

	private void getBlack() {
		if (NetWorkUtils.isConnected(MyBlackActivity.this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("type", "0");
			// pageNum and pageSize are sent as numbers, not strings, in the nested "P" object.
			pMap.put("pageNum", pageNum);
			pMap.put("pageSize", pageSize);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// The reply arrives later in onResponseSuccess or onResponseFail; mHandler is passed
			// along for the status codes shown in handleMessage.
			publicRequest(MyBlackActivity.this, "0", "3215", jsonString, "0", null, null, "0", mHandler);
		} else {
			// Without a connection no request is sent, so pageNum stays raised after a failed
			// bottom refresh.
			UI.showPointDialog(MyBlackActivity.this, "无网络连接");
		}
	}
}
