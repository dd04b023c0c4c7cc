/*
 * Lists the people the signed-in user follows, fetched from the server page by page with request
 * type 3100, with an optional keyword search. getIMFocus builds the request from keywords, pageNum
 * and pageSize. onResponseSuccess checks the reply's type and session id and passes the result
 * array to mHandler, which appends the rows to focusPersons and then creates or refreshes the
 * adapter. A pull-up increments pageNum before requesting, and failures call rollBackPage to undo
 * it. Tapping a person opens the chat screen and closes this one.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyPersonAdapter;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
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

public class IMBoxFocusActivity extends BaseActivity implements View.OnClickListener {
	private IListView imBoxFocusListView;
	private EditTextWithDel imBoxFocusSearchET;
	private TextView imBoxFocusSearchTV;

	/**
	 * Grows with each page. It is cleared only when a new search starts.
	 */
	private ArrayList<MyRelationSM> focusPersons = new ArrayList<MyRelationSM>();
	private MyPersonAdapter adapter;
	/**
	 * Null until the first search, and sent as-is in the "keyword" field.
	 */
	private String keywords;
	/**
	 * 1-based page index sent to the server. It is moved ahead before a request and moved back on
	 * failure.
	 */
	private int pageNum = 1;
	private int pageSize = 15;//固定大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_box_focus);
		initTitleBar();
		initView();

		getIMFocus();
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("我关注的人");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
			}

			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean isClickNav) {
			}
		});
	}

	private void initView() {

		imBoxFocusListView = (IListView) findViewById(R.id.imBoxFocusListView);
		// Only pull-up paging is enabled; the top-refresh callback below does nothing.
		imBoxFocusListView.setBottomRefresh(true);

		imBoxFocusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyRelationSM tempPerson;
				// position - 1 skips the list header, so the first person, at position 1, maps to
				// focusPersons.get(0).
				tempPerson = focusPersons.get(position - 1);
				// imgurl,nickname,username
				Intent talkIntent = new Intent(IMBoxFocusActivity.this, IMBoxTalkActivity.class);
				talkIntent.putExtra("nickname", tempPerson.getNickname());
				talkIntent.putExtra("username", tempPerson.getUsername());
				talkIntent.putExtra("headUrl", tempPerson.getHeadImg());
				talkIntent.putExtra("fromPage", "imBoxFocus");
				startActivity(talkIntent);
				// Closing this screen means going back from the chat does not return to the follow
				// list.
				finish();
			}
		});

		imBoxFocusListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
			}

			@Override
			public void onBottomRefresh() {
				// Moves to the next page before requesting. On failure, rollBackPage returns to
				// the previous page.
				pageNum++;
				getIMFocus();
			}
		});

		imBoxFocusSearchET = (EditTextWithDel) findViewById(R.id.imBoxFocusSearchET);
		imBoxFocusSearchTV = (TextView) findViewById(R.id.imBoxFocusSearchTV);
		imBoxFocusSearchTV.setOnClickListener(this);
	}

	private void getIMFocus() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("keyword", keywords);
			pMap.put("pageNum", pageNum);//页码
			pMap.put("pageSize", pageSize);//页码大小
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3100", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
			rollBackPage();
		}
	}

	/**
	 * Only undoes a page step. For example, a failed pull from page 1 to 2 returns pageNum to 1
	 * and stops the bottom refresh; on page 1 nothing changes.
	 */
	private void rollBackPage() {
		if (pageNum > 1) {
			pageNum--;
			imBoxFocusListView.stopRefresh();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Any handler message ends the loading dialog, whether it reports success or an error.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}

			switch (msg.what) {
			case -202:
				UI.showIToast(IMBoxFocusActivity.this, "请求超时");
				rollBackPage();
				break;
			case -200:
				UI.showIToast(IMBoxFocusActivity.this, "无法发送请求到服务器，请稍后重试");
				rollBackPage();
				break;
			case -201:
				UI.showIToast(IMBoxFocusActivity.this, "网络断开，请检查网络设置");
				rollBackPage();
				break;
			case -1:
				UI.showPointDialog(IMBoxFocusActivity.this, "与服务器断开连接");
				rollBackPage();
				break;
			case 3100://获取我关注的人
				JSONArray jsonArray = (JSONArray) msg.obj;

				// A missing array is treated as zero rows, so nothing is added.
				int size = jsonArray == null ? 0 : jsonArray.size();
				JSONObject jsonObj;
				String headImgUrl;
				String nickName;
				String username;
				String age;
				String gender;
				String userType;
				String userNote;
				for (int i = 0; i < size; i++) {
					jsonObj = jsonArray.getJSONObject(i);
					headImgUrl = jsonObj.getString("headImg");
					nickName = jsonObj.getString("nickname");
					username = jsonObj.getString("username");
					age = jsonObj.getString("age");
					gender = jsonObj.getString("gender");
					userType = jsonObj.getString("type");
					// The note passed to MyRelationSM comes from the "city" field.
					userNote = jsonObj.getString("city");
					MyRelationSM myRelationSM = new MyRelationSM(username, headImgUrl, nickName, age, gender, userType, userNote);
					focusPersons.add(myRelationSM);
				}

				// Later pages reuse the adapter. Page 1 builds a new adapter with the current
				// keywords, which is how a new search passes its keyword to the adapter.
				if (pageNum > 1) {
					imBoxFocusListView.stopRefresh();
					adapter.notifyDataSetChanged();
				} else {
					adapter = new MyPersonAdapter(IMBoxFocusActivity.this, focusPersons, keywords);
					imBoxFocusListView.setAdapter(adapter);
				}
				break;

			}
		}

	};

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(obj)) {
					PacketContent packet = PacketsUtils.parsePacket(obj);
					if (packet != null && packet.getType().equals("3100")) {
						// Replies whose session id does not equal tempPackId are dropped.
						if (tempPackId.equals(packet.getSessionId())) {
							int anwserCode = Integer.parseInt(packet.getAnswerCode());
							System.out.println("---------anwserCode------" + anwserCode);
							if (anwserCode == 0) {
								JSONArray jsonArray = packet.getRljsonArray();
								android.os.Message msg = android.os.Message.obtain(mHandler, 3100, jsonArray);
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

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imBoxFocusSearchTV:
			keywords = imBoxFocusSearchET.getText().toString().trim();
			// 新的搜索从第一页开始
			pageNum = 1;
			// Old results are removed before the request, so the new keyword's page 1 replaces
			// them rather than being appended. The notify empties the visible list at once.
			focusPersons.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getIMFocus();
			break;

		default:
			break;
		}
	}
}
