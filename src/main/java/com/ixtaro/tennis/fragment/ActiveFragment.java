/*
 * Shows two paged lists (activities and courses) in a two-page pager, each fed from request type
 * "3241", with a toolbar for choosing the city, opening a screening screen and starting a new
 * entry. requestActives builds the query from the shared filter fields and the current tab's page
 * number, onResponseSuccess turns the reply into a Message, and mHandler parses it into
 * activeHomePageSM and refreshes the matching adapter. moreType is the shared switch: the radio
 * group, pager, request, handler and publish button all read or set it. onActivityCreated must run
 * before the lists exist, because its callback builds the toolbar and then the pager.
 */
package com.ixtaro.tennis.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveScreeningActivity;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.CitySelectActivity;
import com.ixtaro.tennis.activity.PushActiveActivity;
import com.ixtaro.tennis.activity.PushCourseActivity;
import com.ixtaro.tennis.adapter.ActiveAdapter;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.sm.ActivesHomePageSM;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.utils.UIRefreshUtil;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

@Deprecated
public class ActiveFragment extends Fragment {

	private View rootView;
	private LinearLayout rightLayout;

	private ViewPager findViewPager;
	private IListView taActiveListView;
	private ActiveAdapter activeadapter;
	private IListView taCourseListView;
	private ActiveAdapter courseAdapter;
	public RadioGroup radioGroupType;

	/**
	 * Sent as "fee" in the request and reset to 0 after a screened request.
	 */
	public int shoufeiType = 0;
	/**
	 * Sent as "date" in the request and reset to 0 after a screened request.
	 */
	public int timeType = 0;
	public int moreType = 2; // 2活动3课程
	public String keyword = "";
	/**
	 * Each tab keeps its own page counter, so paging one list never moves the other.
	 */
	public int pageActiveNum = 1;
	public int pageCourseNum = 1;
	private int pageSize = 10;
	private ActivesHomePageSM activeHomePageSM = new ActivesHomePageSM();
	private SharedPreferences preferencesLoc;
	private String nowCity;
	private TextView tvLeft;
	/**
	 * Single shared instance handed out by getInstance; setClear drops it so the next call builds
	 * a fresh fragment.
	 */
	private static ActiveFragment mActiveFragment;

	public static ActiveFragment getInstance() {
		if (mActiveFragment == null) {
			mActiveFragment = new ActiveFragment();
		}
		return mActiveFragment;
	}

	public void setClear() {
		mActiveFragment = null;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (((BaseActivity) getActivity()).loadDialog != null
					&& ((BaseActivity) getActivity()).loadDialog.isShowing()) {
				((BaseActivity) getActivity()).loadDialog.dismiss();
			}
			// Both lists stop their refresh indicators and the top-refresh flags reset on any
			// message, success or failure, so a failed request never leaves a spinner running.
			taActiveListView.stopRefresh();
			taCourseListView.stopRefresh();
			isCourseTopRefresh = false;
			isActiveTopRefresh = false;
			// After the first reply of any kind, showing the fragment again no longer triggers an
			// automatic load.
			isFirst = false;
			switch (msg.what) {
			case -1:
				UI.showPointDialog(getActivity(), "与服务器断开连接");
				break;
			case -200:
				UI.showIToast(getActivity(), "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(getActivity(), "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(getActivity(), "请求超时");
				break;
			case -3241:
				UI.showPointDialog(getActivity(), "获取数据失败，请稍后重试");
				break;
			case 3241:

				// Clears the stored screening choices, including isScreening, so a later result
				// from the screening screen does not reapply stale filters.
				getActivity()
						.getSharedPreferences("active_sorting",
								Context.MODE_PRIVATE).edit().clear().commit();
				// moreType 1 or 2 fills the activity list and anything else fills the course list,
				// matching the page chosen in requestActives.
				if (moreType == 1 || moreType == 2) {
					// Page 1 means a first load or a pull-down refresh, so the old items are
					// dropped before adding; later pages append.
					if (pageActiveNum == 1) {
						activeHomePageSM.cityACList.clear();
					}

					ArrayList<ActiveSM> lists = addData(msg);
					activeHomePageSM.cityACList.addAll(lists);
					if (activeadapter == null) {
						activeadapter = new ActiveAdapter(getActivity(),
								activeHomePageSM.cityACList);
						taActiveListView.setAdapter(ToolsUtils.listViewAddAnimat(
								activeadapter, taActiveListView));
						activeadapter.setDataNotify(activeHomePageSM.cityACList);
						taActiveListView.setBottomRefresh(true);
					} else {
						// An empty page turns off load-more; for example, a page-3 reply with 0
						// items stops further bottom loads until a top refresh.
						taActiveListView.setBottomRefresh(lists.size() > 0);
						activeadapter.setDataNotify(activeHomePageSM.cityACList);
					}
				} else {
					if (pageCourseNum == 1) {
						activeHomePageSM.courseList.clear();
					}
					ArrayList<ActiveSM> lists = addData(msg);
					activeHomePageSM.courseList.addAll(lists);

					if (courseAdapter == null) {
						courseAdapter = new ActiveAdapter(getActivity(),
								activeHomePageSM.courseList);
						taCourseListView.setAdapter(ToolsUtils.listViewAddAnimat(
								courseAdapter, taCourseListView));
						courseAdapter.setDataNotify(activeHomePageSM.courseList);
						taCourseListView.setBottomRefresh(true);
					} else {
						taCourseListView.setBottomRefresh(lists.size() > 0);
						courseAdapter.setDataNotify(activeHomePageSM.courseList);
					}
				}

				break;
			default:
				break;
			}
		}

	};

	private boolean isActiveTopRefresh;
	private boolean isCourseTopRefresh;
	private boolean isFirst = true;

	/**
	 * Both tabs read their items from the "cityACList" array of the reply; each entry's string
	 * fields are copied one by one into a new ActiveSM.
	 */
	public ArrayList<ActiveSM> addData(Message msg) {

		ArrayList<ActiveSM> lists = new ArrayList<ActiveSM>();
		JSONObject rjsonObject = (JSONObject) msg.obj;
		JSONArray taActiveList = rjsonObject.getJSONArray("cityACList");
		if (taActiveList.size() > 0) {
			for (int i = 0; i < taActiveList.size(); i++) {
				ActiveSM activeSM = new ActiveSM();
				JSONObject taActiveListJSON = taActiveList.getJSONObject(i);
				activeSM.activityId = taActiveListJSON.getString("activityId");
				activeSM.title = taActiveListJSON.getString("title");
				activeSM.username = taActiveListJSON.getString("username");
				activeSM.createName = taActiveListJSON.getString("createName");
				activeSM.headImg = taActiveListJSON.getString("headImg");
				activeSM.type = taActiveListJSON.getString("type");
				activeSM.time = taActiveListJSON.getString("time");
				activeSM.address = taActiveListJSON.getString("address");
				activeSM.money = taActiveListJSON.getString("money");
				activeSM.limit = taActiveListJSON.getString("limit");
				activeSM.book = taActiveListJSON.getString("book");
				activeSM.select = taActiveListJSON.getString("select");
				activeSM.remark = taActiveListJSON.getString("remark");
				activeSM.aType = taActiveListJSON.getString("aType");
				activeSM.hasFiled = taActiveListJSON.getString("hasFiled");
				activeSM.clubtype = taActiveListJSON.getString("clubtype");
				activeSM.cityName = taActiveListJSON.getString("cityName");
				activeSM.countyName = taActiveListJSON.getString("countyName");
				lists.add(activeSM);

			}
		} else {
			// An empty array means no more items, so the user is told everything is loaded and the
			// caller gets an empty list.
			UI.showIToast(getActivity(), "已加载全部");
		}

		return lists;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ui_fragment_active, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 请在此方法中进行界面初始化
	 */

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("--------isFirst--" + isFirst);
		// The callback builds the toolbar before the pager, so nowCity, tvLeft and rightLayout are
		// set before any request or badge update reads them.
		UIRefreshUtil.getInstance().setOnRefreshUI(mHandler,
				new UIRefreshUtil.setOnRefreshUIListener() {

					@Override
					public void setOnUI() {
						initToolber();
						init();
					}
				});

	}

	public void initToolber() {
		LinearLayout mllIcon = (LinearLayout) rootView.findViewById(R.id.ll_icon);
		mllIcon.setVisibility(View.VISIBLE);
		LinearLayout mllReturn = ((LinearLayout) rootView
				.findViewById(R.id.ll_return));
		mllReturn.setVisibility(View.GONE);
		tvLeft = ((TextView) rootView.findViewById(R.id.left_title_TV));
		preferencesLoc = getActivity().getSharedPreferences("location",
				Context.MODE_PRIVATE);
		// Falls back to "上海市" when no city is stored; the label drops "市", so "上海市" shows as "上海".
		nowCity = preferencesLoc.getString("city", "上海市");
		if (nowCity != null) {
			tvLeft.setText(nowCity.replace("市", ""));
		}
		tvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CitySelectActivity.class);
				intent.putExtra("nowCity", nowCity);
				// The city picker and the screening screen share request code 1001;
				// onActivityResult tells them apart by result code 1000 or 1001.
				startActivityForResult(intent, 1001);
			}
		});
		
		Button bt_center=(Button)rootView.findViewById(R.id.bt_shade);
		bt_center.setVisibility(View.VISIBLE);
		bt_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ActiveScreeningActivity.class);
				// Saves the current tab type so setScreening can read it back as "moreType" when
				// the screening screen returns.
				getActivity()
						.getSharedPreferences("active_sorting",
								Context.MODE_PRIVATE).edit()
						.putInt("moreType", moreType).commit();
				startActivityForResult(intent, 1001);
			}
		});

		EditTextWithDel et_search = (EditTextWithDel) rootView
				.findViewById(R.id.et_search);
		et_search.setHint("请输入名称/昵称/地点");
		MyApplication.getInstance().hideKeyBoard(et_search);
		// The search box is only a disabled display field here; searching is done through the
		// screening screen's keyword.
		et_search.setEnabled(false);
		
		ImageView iv_right = ((ImageView) rootView.findViewById(R.id.right_IV));
		iv_right.setImageResource(R.drawable.selector_add_activity);
		rightLayout = ((LinearLayout) rootView.findViewById(R.id.rightLayout));
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPush();
			}
		});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			updateTopRightIV();
			// Loads automatically only until the first reply arrives; later returns to this
			// fragment keep the lists as they are.
			if (isFirst) {
				requestActives();
			}
		}
	}

	/**
	 * Only for a logged-in user: type "1" always sees the publish button, while any other type
	 * loses it on the course tab.
	 */
	public void updateTopRightIV() {
		if (getActivity() != null) {
			if (MyApplication.getInstance().isLoad(getActivity(), false, false)) {
				if (rightLayout != null) {
					if (MyApplication.getInstance().getUserBean().type
							.equals("1")) {
						rightLayout.setVisibility(View.VISIBLE);
					} else {
						if (moreType == 3) {
							rightLayout.setVisibility(View.GONE);
						} else {
							rightLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

	}

	private void init() {
		findViewPager = (ViewPager) rootView.findViewById(R.id.findViewPager);
		ArrayList<View> viewList = new ArrayList<View>();

		taActiveListView = new IListView(getActivity());
		taCourseListView = new IListView(getActivity());
		// Both lists start with pull-down and load-more enabled; the handler later turns load-more
		// off when a page comes back empty.
		taActiveListView.setTopRefresh(true);
		taActiveListView.setBottomRefresh(true);
		taCourseListView.setTopRefresh(true);
		taCourseListView.setBottomRefresh(true);

		taActiveListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
				// A pull-down resets the page to 1 and sets the top-refresh flag, which
				// requestActives passes on and the handler clears.
				pageActiveNum = 1;
				isActiveTopRefresh = true;
				requestActives();
			}

			@Override
			public void onBottomRefresh() {
				pageActiveNum++;
				requestActives();
			}
		});

		taCourseListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
				pageCourseNum = 1;
				isCourseTopRefresh = true;
				requestActives();
			}

			@Override
			public void onBottomRefresh() {
				pageCourseNum++;
				requestActives();
			}
		});
		// Pager page 0 is the activity list and page 1 the course list; onPageSelected and the
		// radio listener rely on this order.
		viewList.add(taActiveListView);
		viewList.add(taCourseListView);

		findViewPager.setAdapter(new MyPagerAdapter(viewList));
		findViewPager.setCurrentItem(0);
		findViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		findViewPager.setOffscreenPageLimit(2);

		radioGroupType = (RadioGroup) rootView.findViewById(R.id.rg_type);
		((RadioButton) radioGroupType.getChildAt(0)).setChecked(true);
		radioGroupType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId) {
						// Sets moreType before switching pages, so a request started by the page
						// change already carries the new type.
						int radioButtonId = radioGroup.getCheckedRadioButtonId();
						switch (radioButtonId) {
						case R.id.rg_type_active:
							moreType = 2;
							findViewPager.setCurrentItem(0);
							break;
						case R.id.rg_type_course:
							moreType = 3;
							findViewPager.setCurrentItem(1);
							break;
						default:
							break;
						}
						updateTopRightIV();
					}
				});

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Switching tabs resets that tab's page to 1 and reloads only when its list is empty. A
		 * tab that kept its items continues from its current page on the next bottom load.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				((RadioButton) radioGroupType.getChildAt(0)).setChecked(true);
				if (activeHomePageSM.cityACList.isEmpty()) {
					pageActiveNum = 1;
					requestActives();
				}
				break;
			case 1:
				((RadioButton) radioGroupType.getChildAt(2)).setChecked(true);
				if (activeHomePageSM.courseList.isEmpty()) {
					pageCourseNum = 1;
					requestActives();
				}
				break;

			default:
				break;
			}

		}

	}

	public void requestActives() {

		// Without a connection nothing is sent and no message reaches mHandler.
		if (NetWorkUtils.isConnected(getActivity())) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			int pageNum;
			boolean isTopRefresh;
			// The course tab (moreType 3) pages with pageCourseNum; any other value pages with
			// pageActiveNum. For example, moreType 3 and pageCourseNum 2 send pageNum 2 and aType
			// "3".
			if (moreType == 3) {
				pageNum = pageCourseNum;
				if (isCourseTopRefresh) {
					isTopRefresh = true;
				} else {
					isTopRefresh = false;
				}

			} else {
				pageNum = pageActiveNum;
				isTopRefresh = isActiveTopRefresh;
			}
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("pageNum", pageNum);
			pMap.put("pageSize", pageSize);
			pMap.put("aType", moreType + "");
			pMap.put("keyword", keyword);
			pMap.put("fee", shoufeiType + "");
			pMap.put("date", timeType + "");
			pMap.put("city", nowCity);
			pMap.put("locationFlag", "1");
			// The server expects all parameters wrapped under the key "P".
			map.put("P", pMap);

			String jsonString = JSON.toJSONString(map);
			((BaseActivity) getActivity()).publicWeakRequest(getActivity(),
					"0", "3241",
					jsonString, "", null, null, "0", mHandler, isFirst
							|| isTopRefresh);
		}
	}

	/**
	 * Returns early without a message when the timeout flag isChaoshi is set, the reply is empty
	 * or unparsable, or its type is not "3241".
	 */
	public void onResponseSuccess(IoSession session, String obj) {
		System.out.println("------active--response-----");
		((BaseActivity) getActivity()).isContinue = false;
		try {

			if (!((BaseActivity) getActivity()).isChaoshi) {
				if (TextUtils.isEmpty(obj)) {
					return;
				}

				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if (_packet == null)
					return;
				String _type = _packet.getType();
				if (_type.equals("3241")) {
					// The answer code goes through an int and back, so "00" and "0" both count as
					// success; a non-numeric code throws and is caught below.
					String answerCode = String.valueOf(Integer.parseInt(_packet
							.getAnswerCode())); // 应答码
					System.out.println("------_packet.answerCode------"
							+ answerCode);
					if (answerCode.equals("0")) {
						JSONObject rjsonObject = _packet
								.getRjsonObject();
						String isSuccess = rjsonObject.getString("isSuccess"); // 应答状态
						System.out.println("----isSuccess------" + isSuccess);

						Message msg = Message.obtain();
						// isSuccess "0" passes the whole reply to the handler for parsing; any
						// other value becomes -3241 and a failure dialog.
						if (isSuccess.equals("0")) {// isSuccess=0时，解析数据
							msg.what = 3241;
							msg.obj = rjsonObject;
						} else {// isSuccess!=0时，显示失败提示
							msg.what = -3241;
						}
						mHandler.sendMessage(msg);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResponseFail(String message) {
		((BaseActivity) getActivity()).isContinue = false;
	}

	/**
	 * Only for a logged-in user: type "0" always opens the activity publisher; type "1" gets the
	 * course publisher on the course tab, but only when isSign is "0", and the activity publisher
	 * otherwise. Other types do nothing.
	 */
	private void selectPush() {
		if (MyApplication.getInstance().isLoad(getActivity(), true)) {
			if (MyApplication.getInstance().getUserBean().type.equals("0")) {// 会员
				Intent pushIntent = new Intent(getActivity(),
						PushActiveActivity.class);
				pushIntent.putExtra("fromPush", "0");
				getActivity().startActivity(pushIntent);
			} else if (MyApplication.getInstance().getUserBean().type.equals("1")) {// 教练
				if (moreType == 3) {
					if (MyApplication.getInstance().getUserBean().isSign
							.equals("0")) {// 通过签约
						Intent push_courseIntent = new Intent(getActivity(),
								PushCourseActivity.class);
						push_courseIntent.putExtra("city", nowCity);
						getActivity().startActivity(push_courseIntent);
					} else {// 未签约
						UI.showIToast(getActivity(), "您未成为本应用签约教练，不能发起课程");
					}
				} else {
					Intent push_activeIntent = new Intent(getActivity(),
							PushActiveActivity.class);
					push_activeIntent.putExtra("fromPush", "0");
					getActivity().startActivity(push_activeIntent);
				}
			}
		}
	}

	private void setNowCity() {
		// Reads the city chosen in the picker from "tempcity", not "city", with the same default
		// and label trimming as initToolber.
		nowCity = preferencesLoc.getString("tempcity", "上海市");
		tvLeft.setText(nowCity.replace("市", ""));

	}

	public void setScreening() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("active_sorting", Context.MODE_PRIVATE);
		boolean isScreening = sharedPreferences.getBoolean("isScreening", false);
		// Without the isScreening flag the screening screen's result changes nothing.
		if (isScreening) {
			moreType = sharedPreferences.getInt("moreType", moreType);
			shoufeiType = sharedPreferences.getInt("shoufeiType", shoufeiType);
			timeType = sharedPreferences.getInt("timeType", timeType);
			keyword = sharedPreferences.getString("keyword", "");
			int index = 0;
			// moreType 1 or 2 selects the activity button and 3 the course button; checking it
			// runs the radio listener, which sets moreType to 2 or 3 and switches the pager.
			if (moreType == 2 || moreType == 1) {
				index = 0;
			} else if (moreType == 3) {
				index = 2;
			}
			((RadioButton) radioGroupType.getChildAt(index)).setChecked(true);

			// The filters are used for this request only; resetting them afterwards means later
			// page loads and refreshes go out unfiltered.
			requestActives();
			keyword = "";
			shoufeiType = 0;
			timeType = 0;

		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1001 comes from the screening screen and 1000 from the city picker; a new city
		// reloads the current tab with the current page numbers.
		if (requestCode == 1001 && resultCode == 1001) {
			setScreening();
		} else if (requestCode == 1001 && resultCode == 1000) {

			setNowCity();
			requestActives();
		}

	}

}
