/*
 * Lists comments about one user in a pull-to-refresh list, 15 comments per page. The username and
 * the comment type come from the launching intent and are sent with the current page number. The
 * reply arrives in onResponseSuccess, which hands the parsed contentList array to mHandler as
 * message 3214 for the list update. Request and handler share pageNum: a top refresh resets it to
 * 1 and empties the list, a bottom refresh advances it, and any failure steps it back. Tapping a
 * comment opens OtherInfoActivity for its author.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.CommonCommentAdapter;
import com.ixtaro.tennis.cellview.CommonCommentView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.GroundCommetListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.TaCommentSM;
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
 * 功能：个人其他评论页面
 */
public class TaCommentActivity extends BaseActivity implements GroundCommetListener {
	private IListView commentListView;

	private CommonCommentAdapter adapter;

	private ArrayList<TaCommentSM> comments = new ArrayList<TaCommentSM>();

	private String username;
	private String fromTab;

	/**
	 * Set by a top refresh so the next 3214 message stops the pull-down indicator; the handler
	 * then clears it.
	 */
	private boolean isTopRefresh;

	private int pageNum = 1;
	private int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta_comment);

		initTitleBar();
		init();
		getCommentList();
	}

	/**
	 * 功能：初始化界面
	 */
	private void init() {
		commentListView = (IListView) findViewById(R.id.commentListView);
		commentListView.setTopRefresh(true);
		commentListView.setBottomRefresh(true);
		commentListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				isTopRefresh = true;
				pageNum = 1;
				// Clearing and notifying before the request empties the list on screen at once;
				// the first-page reply then builds a new adapter over this same list.
				comments.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getCommentList();
			}

			@Override
			public void onBottomRefresh() {
				// Advanced before requesting; if the request cannot be made or fails, the offline
				// branch or the handler steps it back.
				pageNum++;
				getCommentList();
			}
		});

		//获取用户名
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		fromTab = intent.getStringExtra("fromTab");
		System.out.println("---------username--------");
	}

	/**
	 * 功能：初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("他人评价");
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
			public void center(boolean isDoubleClick) {
			}
		});
	}

	/**
	 * 请求球友评论
	 */
	private void getCommentList() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> p_Map = new HashMap<String, Object>();

			// type comes from the fromTab extra and object is the user whose comments are listed;
			// both travel to the server under key P.
			p_Map.put("type", fromTab);
			p_Map.put("object", username);
			p_Map.put("pageNum", pageNum);
			p_Map.put("pageSize", pageSize);
			map.put("P", p_Map);

			String param = JSON.toJSONString(map);
			publicRequest(this, "0", "3214", param, "", null, null, "0", mHandler);
		} else {
			// Undoes the increment from onBottomRefresh, so the next pull asks for the same page
			// again: page 3 becomes 4 and then goes back to 3 on failure. Page 1 is never lowered.
			if (pageNum > 1) pageNum--;
			UI.showPointDialog(this,"无网络连接");
		}
	}

	/**
	 * Created during activity construction, so messages posted from onResponseSuccess are handled
	 * on the thread that built the activity, where the list can be updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();

			switch (msg.what) {
				case 3214: {
					// For later pages this ends the pull-up indicator; for page 1 only the
					// isTopRefresh branch below stops a refresh.
					if (pageNum > 1)
						commentListView.stopRefresh();
					if (isTopRefresh) {
						isTopRefresh = false;
						commentListView.stopRefresh();
					}
					JSONArray commentArray = (JSONArray) msg.obj;
					// A missing contentList counts as an empty page.
					int size = commentArray != null ? commentArray.size() : 0;
					Log.e("YD", "size>>>>>>" + size);
					for (int i = 0; i < size; i++) {
						JSONObject cellJsonObj = commentArray.getJSONObject(i);
						TaCommentSM cellSM = new TaCommentSM();
						cellSM.headImg = cellJsonObj.getString("headImg");
						cellSM.nickname = cellJsonObj.getString("nickname");
						cellSM.username = cellJsonObj.getString("username");
						cellSM.level = cellJsonObj.getString("level");
						cellSM.content = cellJsonObj.getString("content");
						cellSM.time = cellJsonObj.getString("time");
						comments.add(cellSM);
					}
					// Later pages are appended and the existing adapter is notified; page 1 binds
					// a new adapter. An empty page 1 means no one has commented yet. An empty
					// later page means everything is loaded, and pageNum is left advanced.
					if (pageNum > 1) {
						if (size == 0) UI.showIToast(TaCommentActivity.this, "已加载全部");
						adapter.notifyDataSetChanged();
					} else {
						if (size == 0) UI.showIToast(TaCommentActivity.this, "还没有人评价");
						adapter =
								new CommonCommentAdapter(TaCommentActivity.this, comments, TaCommentActivity.this);
						commentListView.setAdapter(adapter);
					}
					break;
				}
				case -1:
					if (pageNum > 1) pageNum--;
					UI.showPointDialog(TaCommentActivity.this,"与服务器断开连接");
					break;
				case -201:
					if (pageNum > 1) pageNum--;
					UI.showIToast(TaCommentActivity.this, "网络断开，请检查网络设置");
					break;
				case -200:
					if (pageNum > 1) pageNum--;
					UI.showIToast(TaCommentActivity.this, "无法发送请求到服务器，请稍后重试");
					break;
				case -202:
					if (pageNum > 1) pageNum--;
					UI.showIToast(TaCommentActivity.this, "请求超时");
					break;
			}
		}
	};

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		PacketContent _packet = null;
		try {
			// The reply is dropped if isChaoshi is set, if the text is empty, or if the packet's
			// type is not 3214 or its session id differs from tempPackId.
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				_packet = PacketsUtils.parsePacket(obj);
				if (_packet != null && _packet.getType().equals("3214")
						&& tempPackId.equals(_packet.getSessionId())) {
					// Parsing to int and back turns a code like "00" into "0"; a non-numeric code
					// throws and is caught below.
					String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------" + answerCode);
					// Only answer code 0 reaches the list; any other code leaves the list and the
					// refresh indicators as they are.
					if (answerCode.equals("0")) {
						JSONArray commentArray =
								_packet.getRjsonObject().getJSONArray("contentList");
						Message msg = Message.obtain(mHandler, 3214, commentArray);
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
		isContinue = false;
	}

	@Override
	public void g_commentClick(View view) {
		// The view passed in is a CommonCommentView; its nickname and username pick the profile to
		// open.
		CommonCommentView tempView = (CommonCommentView) view;
		Intent intent = new Intent(this, OtherInfoActivity.class);
		intent.putExtra("nickName", tempView.getNickname());
		intent.putExtra("username", tempView.getUsername());
		startActivity(intent);
	}
}
