/*
 * Shows the signed-in user's joined activities and courses as two swipeable tabs. Each tab is an
 * IListView that loads its rows page by page, and a row lets the user open the member's profile,
 * open the detail page or quit. getMyJoinActives sends requests of type 3232 and quitActive sends
 * type 3228, both through publicRequest; onResponseSuccess checks each reply's type and session id
 * and posts its JSON body to mHandler, which updates the lists and adapters. acType holds the
 * selected tab as "0" or "1" and must be set before a request, because both request builders read
 * it. Each tab keeps its own list, page counter and adapter.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyJoinActiveAdapter;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.cellview.MyJoinActiveItemView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.MyJoinActiveListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.ActiveSM;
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
 * 我参加的活动
 */
@Deprecated
public class MyJoinActivesActivity extends BaseActivity implements MyJoinActiveListener {

	// 活动/课程

	private TextView activeBtn, courseBtn;
	private ViewPager myJoinActivesViewPager;
	private IListView myJoinActiveListView, myJoinCourseListView;
	private MyPagerAdapter pushAdapter;
	/**
	 * Rows of the activity tab and of the course tab; these same list objects are handed to the
	 * adapters, so they are cleared and refilled in place rather than replaced.
	 */
	private ArrayList<ActiveSM> aList = new ArrayList<ActiveSM>(), cList = new ArrayList<ActiveSM>();
	private ArrayList<View> items;
	/**
	 * Next page to request for each tab, starting at 1; a bottom refresh increments it before
	 * fetching, and page 1 means the reply replaces the tab's rows instead of being appended.
	 */
	private int aPageNum = 1, cPageNum = 1;
	/**
	 * Rows per request, sent as pageSize with every list request.
	 */
	private int pageSize = 15;
	private MyJoinActiveAdapter adapter;
	private MyJoinActiveAdapter courseAdapter;
	/**
	 * Selected tab, "0" for activities and "1" for courses; it picks aType and the page counter
	 * for list requests, the type sent when quitting, and which list is reset after a successful
	 * quit.
	 */
	private String acType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_join_actives);
		initTitleBar();
		init();
		getMyJoinActives();
	}

	/**
	 * 描述：初始化
	 */
	private void init() {
		activeBtn = (TextView) findViewById(R.id.activeBtn);
		courseBtn = (TextView) findViewById(R.id.courseBtn);

		activeBtn.setText(R.string.my_join_active);
		courseBtn.setText(R.string.my_join_course);

		findViewById(R.id.ll_activeNews).setOnClickListener(new MyOnClickListener(0));
		findViewById(R.id.ll_courseNews).setOnClickListener(new MyOnClickListener(1));
		myJoinActivesViewPager = (ViewPager) findViewById(R.id.ActivesViewPager);
		setTabColor(0);
		// Each list view's bottom-refresh listener advances only its own tab's page counter; the
		// fetch that follows reads acType, which names the tab on screen.
		myJoinActiveListView = new IListView(this);
		myJoinActiveListView.setBottomRefresh(true);
		myJoinActiveListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {

			}

			@Override
			public void onBottomRefresh() {
				aPageNum++;
				getMyJoinActives();
			}
		});
		myJoinCourseListView = new IListView(this);
		myJoinCourseListView.setBottomRefresh(true);
		myJoinCourseListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {

			}

			@Override
			public void onBottomRefresh() {
				cPageNum++;
				getMyJoinActives();
			}
		});
		// Pager page 0 is the activity list and page 1 the course list, matching the indexes given
		// to MyOnClickListener and the values of acType.
		items = new ArrayList<View>();
		items.add(myJoinActiveListView);
		items.add(myJoinCourseListView);
		pushAdapter = new MyPagerAdapter(items);
		myJoinActivesViewPager.setAdapter(pushAdapter);
		myJoinActivesViewPager.setCurrentItem(0);
		myJoinActivesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTabColor(position);
				// acType is set before any fetch, because getMyJoinActives reads it to choose
				// aType and the page counter.
				acType = position + "";
				if (position == 0) {
					// Rows already loaded stay with their page number. Only an empty tab is
					// reset to page 1 and fetched again.
					if (aList.isEmpty()) {
						aPageNum = 1;
						getMyJoinActives();
					}
				} else if (position == 1) {
					if (cList.isEmpty()) {
						cPageNum = 1;
						getMyJoinActives();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/** 页卡头标点击监听器 **/
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Pager page this tab header selects; changing the page fires onPageSelected, which
		 * updates the tab colour, acType and loading.
		 */
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		public void onClick(View v) {
			myJoinActivesViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 描述：初始化
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("我参加的活动/课程");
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
			public void center(boolean b) {
			}
		});
	}

	public void updateUI() {
	}

	@Override
	public void onResponseSuccess(IoSession session, String response) {
		super.onResponseSuccess(session, response);
		// Success and failure both clear the inherited isContinue flag before the reply is
		// examined.
		isContinue = false;
		try {
			// A reply is ignored when the inherited isChaoshi flag is set or the body is empty;
			// only packets of type 3232 or 3228 whose session id equals tempPackId are handled.
			if (!isChaoshi && !TextUtils.isEmpty(response)) {
				PacketContent _packet = PacketsUtils.parsePacket(response);
				if (_packet != null) {
					if (_packet.getType().equals("3232")) {
						// 活动列表
						if (_packet.getSessionId().equals(tempPackId)) {
							// Passing answerCode through Integer.parseInt turns a code such as
							// "00" into "0"; a non-numeric code throws and ends in the catch
							// below, so nothing is posted.
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if (answerCode.equals("0")) {
								// The JSON body is posted to mHandler rather than used here, so
								// lists and adapters are only changed inside handleMessage.
								JSONObject rJsonObject = _packet.getRjsonObject();
								// 利用消息推送
								Message msg = Message.obtain(mHandler, 3232, rJsonObject);
								msg.sendToTarget();
							}
						}
					}else if(_packet.getType().equals("3228")){
						//退出活动
						if(_packet.getSessionId().equals(tempPackId)){
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if (answerCode.equals("0")) {
								JSONObject _jsonObject = _packet.getRjsonObject();
								// isSuccess "0" posts 3228; any other value posts -3228 with the
								// server's errmsg as the message object.
								String isSuccess = _jsonObject.getString("isSuccess");
								Message msg = Message.obtain(mHandler);
								if (isSuccess.equals("0")) {
									msg.what = 3228;
								} else {
									String errmsg = _jsonObject.getString("errmsg");
									msg.what = -3228;
									msg.obj = errmsg;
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

	@Override
	public void onResponseFail(String response) {
		super.onResponseFail(response);
		isContinue = false;
	}

	/** 创建Handler对象 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message gz_msg) {
			// Every message dismisses the loading dialog first, so errors and results alike end
			// the wait.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (gz_msg.what) {
			// These negative codes are not posted from this class; each only shows a toast or a
			// point dialog.
			case -200:
				UI.showIToast(MyJoinActivesActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -202:
				UI.showIToast(MyJoinActivesActivity.this, "请求超时");
				break;
			case -201:
				UI.showIToast(MyJoinActivesActivity.this, "网络断开，请检查网络设置");
				break;
			case -1:
				UI.showPointDialog(MyJoinActivesActivity.this, "与服务器断开连接");
				break;
			case -3228:
				// ------退出活动失败------
				String errmsg = (String) gz_msg.obj;
				UI.showPointDialog(MyJoinActivesActivity.this, errmsg);
				break;
			case 3228:
				// ------退出活动成功------
				UI.showIToast(MyJoinActivesActivity.this, "退出成功");
				// After a successful quit the current tab's rows and page counter are reset, its
				// adapter is refreshed on the emptied list, and page 1 is requested again so its
				// reply refills the list.
				if (acType.equals("0")) {
					aList.clear();
					aPageNum = 1;
				} else if (acType.equals("1")) {
					cList.clear();
					cPageNum = 1;
				}
				(acType.equals("1") ? courseAdapter : adapter).notifyDataSetChanged();
				getMyJoinActives();
				break;
			case 3232:
				JSONObject rJsonObject = (JSONObject) gz_msg.obj;
				// The list to update is chosen by the reply's aType, not by acType, so a reply
				// that arrives after the user has switched tabs still lands in the list its aType
				// names.
				String aType = rJsonObject.getString("aType");// 0活动 1课程
				JSONArray jsonArray = rJsonObject.getJSONArray("ACList");
				// A missing ACList counts as zero rows, so the page is treated as empty and the
				// all-loaded toast is shown.
				int size = jsonArray == null ? 0 : jsonArray.size();
				if (aType.equals("0")) {
					// Example: after two bottom refreshes aPageNum is 3, so the earlier rows stay
					// and the reply's rows are appended; on page 1 the list is cleared first.
					if (aPageNum == 1) {
						aList.clear();
					}
					if (size == 0) {
						UI.showIToast(MyJoinActivesActivity.this, "已全部加载");
					} else {
						for (int i = 0; i < size; i++) {
							// Each ACList entry becomes one ActiveSM; activityId, username and
							// aType are the fields aboutUser, aboutActive and quitActive later
							// read from a row.
							JSONObject cellJsonObject = jsonArray.getJSONObject(i);
							ActiveSM acSM = new ActiveSM();
							acSM.activityId = cellJsonObject.getString("acId");
							acSM.title = cellJsonObject.getString("title");
							acSM.createName = cellJsonObject.getString("createName");
							acSM.username = cellJsonObject.getString("username");
							acSM.headImg = cellJsonObject.getString("headImg");
							acSM.time = cellJsonObject.getString("time");
							acSM.address = cellJsonObject.getString("address");
							acSM.money = cellJsonObject.getString("money");
							acSM.limit = cellJsonObject.getString("limit");
							acSM.book = cellJsonObject.getString("book");
							acSM.remark = cellJsonObject.getString("remark");
							acSM.aType = cellJsonObject.getString("aType");// 该aType用于区分活动还是课程
							acSM.flag = cellJsonObject.getString("flag");
							acSM.isSelected = cellJsonObject.getString("isSelected");
							aList.add(acSM);
						}
					}
					// A page above 1 comes from a bottom refresh, so the new rows are appended and
					// the refresh indicator is stopped. On page 1 the adapter is created on
					// the first load.
					if (aPageNum > 1) {
						myJoinActiveListView.stopRefresh();
						adapter.notifyDataSetChanged();
					} else {
						if (adapter == null) {
							adapter = new MyJoinActiveAdapter(MyJoinActivesActivity.this, aList,
									MyJoinActivesActivity.this);
							myJoinActiveListView.setAdapter(adapter);
						} else {
							adapter.setMata(aList);
						}
					}
				} else if (aType.equals("1")) {
					// Course replies follow the same steps as activity replies, using cList,
					// cPageNum, myJoinCourseListView and courseAdapter.
					if (cPageNum == 1) {
						cList.clear();
					}
					if (size == 0) {
						UI.showIToast(MyJoinActivesActivity.this, "已全部加载");
					} else {
						for (int i = 0; i < size; i++) {
							JSONObject cellJsonObject = jsonArray.getJSONObject(i);
							ActiveSM acSM = new ActiveSM();
							acSM.activityId = cellJsonObject.getString("acId");
							acSM.title = cellJsonObject.getString("title");
							acSM.createName = cellJsonObject.getString("createName");
							acSM.username = cellJsonObject.getString("username");
							acSM.headImg = cellJsonObject.getString("headImg");
							acSM.time = cellJsonObject.getString("time");
							acSM.address = cellJsonObject.getString("address");
							acSM.money = cellJsonObject.getString("money");
							acSM.limit = cellJsonObject.getString("limit");
							acSM.book = cellJsonObject.getString("book");
							acSM.remark = cellJsonObject.getString("remark");
							acSM.aType = cellJsonObject.getString("aType");// 该aType用于区分活动还是课程
							acSM.flag = cellJsonObject.getString("flag");
							acSM.isSelected = cellJsonObject.getString("isSelected");
							cList.add(acSM);
						}
					}
					// The course tab has its own adapter, created on its first load.
					if (cPageNum > 1) {
						myJoinCourseListView.stopRefresh();
						courseAdapter.notifyDataSetChanged();
					} else {
						if (courseAdapter == null) {
							courseAdapter = new MyJoinActiveAdapter(MyJoinActivesActivity.this, cList,
									MyJoinActivesActivity.this);
							myJoinCourseListView.setAdapter(courseAdapter);
						} else {
							courseAdapter.setMata(cList);
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 描述：获取我加入的活动/课程列表
	 * 
	 * @return void 返回类型
	 */
	private void getMyJoinActives() {
		if (NetWorkUtils.isConnected(MyJoinActivesActivity.this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			// The body is a "P" object with username, aType, pageNum and pageSize; on the activity
			// tab after one bottom refresh it carries aType "0", pageNum 2 and pageSize 15.
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("aType", acType);
			if(acType.equals("0")){
				pMap.put("pageNum", aPageNum);
			}else if(acType.equals("1")){
				pMap.put("pageNum", cPageNum);
			}
			pMap.put("pageSize", pageSize);
			map.put("P", pMap);
			final String jsonString = JSON.toJSONString(map);
			// 连接发出请求
			publicRequest(MyJoinActivesActivity.this, "0", "3232", jsonString, "", null, null, "0", mHandler);
		} else {
			// Without a connection only a dialog is shown and no request is sent.
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/**
	 * 描述：设置选中的切换按钮
	 * 
	 * @return void 返回类型
	 */
	private void setTabColor(int tabIndex) {
		// Marks one tab header as selected and the other as not; indexes other than 0 and 1 change
		// nothing.
		switch (tabIndex) {
		case 0:
			activeBtn.setSelected(true);
			courseBtn.setSelected(false);
			break;
		case 1:
			activeBtn.setSelected(false);
			courseBtn.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void aboutUser(View view) {
		// 跳转到个人信息
		MyJoinActiveItemView tempView = (MyJoinActiveItemView) view;
		// The row's ActiveSM comes from the item view's data(); its username picks the profile to
		// open.
		ActiveSM tempSM = (ActiveSM) tempView.data();
		Intent userIntent = new Intent(this, OtherInfoActivity.class);
		userIntent.putExtra("username", tempSM.username);
		startActivity(userIntent);
	}

	/**
	 * 描述：点击cell跳转到活动详情
	 * 
	 * @return void 返回类型
	 */
	@Override
	public void aboutActive(View view) {
		// 跳转到活动详情
		MyJoinActiveItemView tempView = (MyJoinActiveItemView) view;
		ActiveSM tempSM = (ActiveSM) tempView.data();
		Bundle bundle = new Bundle();
		bundle.putString("activityId", tempSM.activityId);
		bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
		// Only aType "0" is passed on as 0; every other value is sent to the detail screen as 1.
		if (tempSM.aType.equals("0")) {
			bundle.putInt("aType", 0);
		} else {
			bundle.putInt("aType", 1);
		}
		bundle.putString("clubtype", tempSM.clubtype);
		Intent intent = new Intent(this, ActiveDetail_MyActivity.class);
		intent.putExtra("activeDetail", bundle);
		startActivity(intent);
	}
	
	@Override
	public void quitActive(View view) {
		MyJoinActiveItemView tempView = (MyJoinActiveItemView) view;
		ActiveSM tempSM = (ActiveSM) tempView.data();
		// This overload comes from MyJoinActiveListener and passes the row's activityId to the
		// private request builder below.
		quitActive(tempSM.activityId);
	}

	/**
	 * 描述：退出活动
	 * @param activityId
	 * @return void 返回类型
	 */
	private void quitActive(String activityId) {
		if (NetWorkUtils.isConnected(MyJoinActivesActivity.this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("activityId", activityId);
			// acType is sent as type, so the quit is made from the tab on screen, and the 3228
			// reply resets that same tab.
			pMap.put("type", acType);
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			map.put("P", pMap);
			final String jsonString = JSON.toJSONString(map);
			// 连接发出请求
			publicRequest(MyJoinActivesActivity.this, "0", "3228", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(MyJoinActivesActivity.this, "无网络连接");
		}
	}

	@Override
	protected void onRestart() {
		// The current tab is reloaded from page 1, and the rows it returns replace the existing
		// list.
		if (acType.equals("0")) {
			aPageNum = 1;
		} else if (acType.equals("1")) {
			cPageNum = 1;
		}
		// The fetch is sent before super.onRestart runs; its reply arrives later through mHandler.
		getMyJoinActives();
		super.onRestart();
	}
}
