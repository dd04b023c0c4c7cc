package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.adapter.SystemNewsAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.SystemNewsSM;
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
 * 消息
 */
public class SystemNewsActivity extends BaseActivity {

	private TextView groundNewsBtn, yuyueNewsBtn, activeNewsBtn, courseNewsBtn;
	private ImageView groundNewsRIV, yuyueNewsRIV, activeNewsRIV,
			courseNewsRIV;

	private ViewPager newsViewPager;
	private ArrayList<View> views;
	private IListView groundNewsListView, yuyueNewsListView, activeNewsListView,
			courseNewsListView;

	/**
	 * One list backs every tab; switching tabs or pulling to refresh clears it, and each response
	 * is appended to it whichever tab is showing.
	 */
	private ArrayList<SystemNewsSM> systemNews = new ArrayList<SystemNewsSM>();
	private ArrayList<SystemNewsSM> systemNews1 = new ArrayList<SystemNewsSM>();
	private ArrayList<SystemNewsSM> systemNews2 = new ArrayList<SystemNewsSM>();
	private ArrayList<SystemNewsSM> systemNews3 = new ArrayList<SystemNewsSM>();
	/**
	 * One adapter is shared by all four list views and is re-attached to whichever tab loads its
	 * first page.
	 */
	private SystemNewsAdapter adapter;
	/**
	 * Page numbers are kept per tab and start at 1; onPageSelected resets the selected tab's page
	 * to 1.
	 */
	private int gPageNum = 1, yPageNum = 1, aPageNum = 1, cPageNum = 1;
	private int pageSize = 15;
	private boolean isTopRefresh;
	/**
	 * Tab type sent to the server, 1 to 4 in pager order (ground, yuyue, active, course), so it is
	 * always pager index + 1.
	 */
	private int newsType = 1;

	/**
	 * Order matters: the tab views must be found in init() before setNewsTitleColor runs, and the
	 * pager must exist before the first getNews() fills a list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_news);
		initTitleBar();
		init();
		initViewPager();
		getNews();
	}

	private void init() {
		LinearLayout mllGroundContent = (LinearLayout) findViewById(R.id.ll_ground_content);
		LinearLayout mllYuyuContent = (LinearLayout) findViewById(R.id.ll_yuyue_content);
		mllGroundContent.setVisibility(View.VISIBLE);
		mllYuyuContent.setVisibility(View.VISIBLE);
		groundNewsBtn = (TextView) findViewById(R.id.groundNewsBtn);
		yuyueNewsBtn = (TextView) findViewById(R.id.yuyueNewsBtn);
		activeNewsBtn = (TextView) findViewById(R.id.activeBtn);
		courseNewsBtn = (TextView) findViewById(R.id.courseBtn);
		groundNewsRIV = (ImageView) findViewById(R.id.groundNewsRIV);//场地消息小红点
		yuyueNewsRIV = (ImageView) findViewById(R.id.yuyueNewsRIV);//约球消息小红点
		activeNewsRIV = (ImageView) findViewById(R.id.activeNewsRIV);//活动消息小红点
		courseNewsRIV = (ImageView) findViewById(R.id.courseNewsRIV);//课程消息小红点
		
		groundNewsBtn.setText(R.string.ground);
		yuyueNewsBtn.setText(R.string.coach);
		activeNewsBtn.setText(R.string.find_activity);
		courseNewsBtn.setText(R.string.find_curriculum);		

		findViewById(R.id.ll_groundNews).setOnClickListener(
				new MyOnClickListener(0));
		findViewById(R.id.ll_yuyueNews).setOnClickListener(
				new MyOnClickListener(1));
		findViewById(R.id.ll_activeNews).setOnClickListener(
				new MyOnClickListener(2));
		findViewById(R.id.ll_courseNews).setOnClickListener(
				new MyOnClickListener(3));
		// Marks the first tab as selected to match the pager's starting page.
		setNewsTitleColor(0);
	}
	

	private void initViewPager() {
		newsViewPager = (ViewPager) findViewById(R.id.ActivesViewPager);

		groundNewsListView = new IListView(this);
		groundNewsListView.setTopRefresh(true);
		groundNewsListView.setBottomRefresh(true);
		groundNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 场地详情界面
				SystemNewsSM systemNewsSM = systemNews.get(position-1);
				Intent intent = new Intent(SystemNewsActivity.this,
						GroundDetailActivity2.class);
				intent.putExtra("gID", systemNewsSM.targetId);
				startActivity(intent);
			}
		});
		groundNewsListView
				.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
					@Override
					public void onTopRefresh() {
						// Tells the handler to stop this list's pull-down indicator when the reply
						// arrives.
						isTopRefresh = true;
						systemNews.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						gPageNum = 1;
						getNews();
					}

					@Override
					public void onBottomRefresh() {
						// The page is advanced before the request, and the new rows are appended
						// to systemNews.
						gPageNum++;
						getNews();
					}
				});

		yuyueNewsListView = new IListView(this);
		yuyueNewsListView.setTopRefresh(true);
		yuyueNewsListView.setBottomRefresh(true);
		yuyueNewsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 约球详情界面
						SystemNewsSM systemNewsSM = systemNews
								.get(position-1);
						Intent intent = new Intent(
								SystemNewsActivity.this,
								OtherInfoActivity.class);
						intent.putExtra("username", systemNewsSM.targetId);
						startActivity(intent);
					}
				});
		yuyueNewsListView
				.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
					@Override
					public void onTopRefresh() {
						isTopRefresh = true;
						systemNews.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						yPageNum = 1;
						getNews();
					}

					@Override
					public void onBottomRefresh() {
						yPageNum++;
						getNews();
					}
				});

		activeNewsListView = new IListView(this);
		activeNewsListView.setTopRefresh(true);
		activeNewsListView.setBottomRefresh(true);
		activeNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 活动详情
				SystemNewsSM systemNewsSM = systemNews
						.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(SystemNewsActivity.this,
						ActiveDetail_MyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("active_detail_different", 0);// 详情是否是我报名的
															// // 1是 0否
				bundle.putInt("aType", 0);// 球友活动
				bundle.putString("activityId", systemNewsSM.targetId);// 活动编号
				bundle.putString("username",
						MyApplication.getInstance().getUserBean().login_name);// 用户名
				bundle.putString("clubtype", "0");

				intent.putExtra("activeDetail", bundle);
				startActivity(intent);
			}
		});
		activeNewsListView
				.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
					@Override
					public void onTopRefresh() {
						isTopRefresh = true;
						systemNews.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						aPageNum = 1;
						getNews();
					}

					@Override
					public void onBottomRefresh() {
						aPageNum++;
						getNews();
					}
				});

		courseNewsListView = new IListView(this);
		courseNewsListView.setTopRefresh(true);
		courseNewsListView.setBottomRefresh(true);
		courseNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 课程详情
				SystemNewsSM systemNewsSM = systemNews.get(position-1);
				Intent intent = new Intent();
				intent.setClass(SystemNewsActivity.this,
						ActiveDetail_MyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("active_detail_different", 0);// 详情是否是我报名的
															// // 1是 0否
				bundle.putInt("aType", 1);// 培训课程
				bundle.putString("activityId", systemNewsSM.targetId);// 活动编号
				bundle.putString("clubtype", "0");
				bundle.putString("username",
						MyApplication.getInstance().getUserBean().login_name);// 用户名
				intent.putExtra("activeDetail", bundle);
				startActivity(intent);
			}
		});
		courseNewsListView
				.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
					@Override
					public void onTopRefresh() {
						isTopRefresh = true;
						systemNews.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						cPageNum = 1;
						getNews();
					}

					@Override
					public void onBottomRefresh() {
						cPageNum++;
						getNews();
					}
				});

		views = new ArrayList<View>();
		views.add(groundNewsListView);
		views.add(yuyueNewsListView);
		views.add(activeNewsListView);
		views.add(courseNewsListView);

		MyPagerAdapter pageAdapter = new MyPagerAdapter(views);
		newsViewPager.setAdapter(pageAdapter);
		newsViewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so the first load comes from
		// onCreate's getNews(), not onPageSelected.
		newsViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("示例小秘书");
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

	// 获取新闻
	private void getNews() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();

			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			if (newsType == 1) {
				pMap.put("pageNum", gPageNum);
			} else if (newsType == 2) {
				pMap.put("pageNum", yPageNum);
			} else if (newsType == 3) {
				pMap.put("pageNum", aPageNum);
			} else if (newsType == 4) {
				pMap.put("pageNum", cPageNum);
			}
			pMap.put("pageSize", pageSize);
			pMap.put("type", "" + newsType);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// "3244" is the request type; onResponseSuccess accepts only replies of the same type.
			publicRequest(SystemNewsActivity.this, "0", "3244", jsonString,
					"", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(SystemNewsActivity.this, "无网络连接");
		}
	}

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			if (isChaoshi) {
				return;
			}
			if (TextUtils.isEmpty(obj)) {
				return;
			}
			PacketContent _packet = PacketsUtils.parsePacket(obj);
			if (_packet == null) {
				return;
			}
			if (!_packet.getType().equals("3244")) {
				return;
			}
			// Replies whose session id differs from tempPackId are dropped, so an older request
			// cannot overwrite the list.
			if (!tempPackId.equals(_packet.getSessionId())) {
				return;
			}
			// Parsing through int normalises the code, e.g. "00" becomes "0". A non-numeric code
			// throws and ends up in the catch block.
			String answerCode = String.valueOf(Integer.parseInt(_packet
					.getAnswerCode()));
			System.out.println("------_packet.answerCode------" + answerCode);
			if (answerCode.equals("0")) {
				JSONObject rJsonObject = _packet.getRjsonObject();

				String isSuccess = rJsonObject.getString("isSuccess");
				Message msg = Message.obtain(mHandler);
				// isSuccess "0" carries the result object as 3244; any other value becomes -3244
				// with no payload.
				if (isSuccess.equals("0")) {
					msg.what = 3244;
					msg.obj = rJsonObject;
				} else {
					msg.what = -3244;
				}
				msg.sendToTarget();
			} else {
				mHandler.sendEmptyMessage(-3244);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(-3244);
		}
	}

	// Ends a pull-up load of the current tab and steps its page back so the same page loads next time.
	private void stopBottomLoad() {
		if (newsType == 1 && gPageNum > 1) {
			gPageNum--;
			groundNewsListView.stopRefresh();
		} else if (newsType == 2 && yPageNum > 1) {
			yPageNum--;
			yuyueNewsListView.stopRefresh();
		} else if (newsType == 3 && aPageNum > 1) {
			aPageNum--;
			activeNewsListView.stopRefresh();
		} else if (newsType == 4 && cPageNum > 1) {
			cPageNum--;
			courseNewsListView.stopRefresh();
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int postion) {
			// Selecting a tab restarts it from page 1, hides its red dot, clears the shared list
			// and loads again.
			setNewsTitleColor(postion);
			newsType = postion+1;
			if (postion == 0) {
				gPageNum = 1;
				groundNewsRIV.setVisibility(View.GONE);
			} else if (postion == 1) {
				yPageNum = 1;
				yuyueNewsRIV.setVisibility(View.GONE);
			}else if(postion == 2){
				aPageNum = 1;
				activeNewsRIV.setVisibility(View.GONE);
			}else if(postion == 3){
				cPageNum = 1;
				courseNewsRIV.setVisibility(View.GONE);
			}
			systemNews.clear();
			// Every tab's list shows the one adapter, so each is told that the rows are gone.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getNews();
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * index is the pager position, 0 to 3.
		 */
		public MyOnClickListener(int position) {
			this.index = position;
		}

		@Override
		public void onClick(View v) {

			// Only moves the pager; any loading is done by onPageSelected.
			newsViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Selects exactly one tab label for flag 0 to 3; any other flag leaves the labels as they are.
	 */
	private void setNewsTitleColor(int flag) {
		switch (flag) {
		case 0:
			groundNewsBtn.setSelected(true);
			yuyueNewsBtn.setSelected(false);
			activeNewsBtn.setSelected(false);
			courseNewsBtn.setSelected(false);
			break;
		case 1:
			groundNewsBtn.setSelected(false);
			yuyueNewsBtn.setSelected(true);
			activeNewsBtn.setSelected(false);
			courseNewsBtn.setSelected(false);
			break;
		case 2:
			groundNewsBtn.setSelected(false);
			yuyueNewsBtn.setSelected(false);
			activeNewsBtn.setSelected(true);
			courseNewsBtn.setSelected(false);
			break;
		case 3:
			groundNewsBtn.setSelected(false);
			yuyueNewsBtn.setSelected(false);
			activeNewsBtn.setSelected(false);
			courseNewsBtn.setSelected(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// The load dialog is closed for every result, success or failure.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}

			switch (msg.what) {
			case 3244:// 获取新闻

				// A pull-down refresh is stopped only on the list of the tab currently in
				// newsType.
				if (newsType == 1) {
					if (isTopRefresh) {
						isTopRefresh = false;
						groundNewsListView.stopRefresh();

					}
				} else if (newsType == 2) {
					if (isTopRefresh) {
						isTopRefresh = false;
						yuyueNewsListView.stopRefresh();

					}
				} else if (newsType == 3) {
					if (isTopRefresh) {
						isTopRefresh = false;
						activeNewsListView.stopRefresh();

					}
				} else if (newsType == 4) {
					if (isTopRefresh) {
						isTopRefresh = false;
						courseNewsListView.stopRefresh();
					}

				}

				JSONObject jsonObject = (JSONObject) msg.obj;
				// messageNum is read as at least four characters, one per tab in pager order. '0'
				// shows that tab's red dot and any other character hides it, e.g. "0101" shows the
				// ground and active dots.
				String msgStr = jsonObject.getString("messageNum");
				char[] msgChar = msgStr.toCharArray();
				
				if (msgChar[0] == '0') {
					groundNewsRIV.setVisibility(View.VISIBLE);
				} else {
					groundNewsRIV.setVisibility(View.GONE);
				}
				
				if (msgChar[1] == '0') {
					yuyueNewsRIV.setVisibility(View.VISIBLE);
				} else {
					yuyueNewsRIV.setVisibility(View.GONE);
				}
				
				if (msgChar[2] == '0') {
					activeNewsRIV.setVisibility(View.VISIBLE);
				} else {
					activeNewsRIV.setVisibility(View.GONE);
				}

				if(msgChar[3] == '0'){
					courseNewsRIV.setVisibility(View.VISIBLE);
				}else{
					courseNewsRIV.setVisibility(View.GONE);
				}
			
				// A missing dataList counts as zero rows.
				JSONArray jsonArray = jsonObject.getJSONArray("dataList");
				int newsSize = 0;
				if (jsonArray != null) {
					newsSize = jsonArray.size();
				}
				for (int i = 0; i < newsSize; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					SystemNewsSM systemNewsSM = JSON.parseObject(
							jsonObj.toString(), SystemNewsSM.class);
					systemNews.add(systemNewsSM);
				}
				
				 // Also shown when page 1 comes back empty.
				 if (newsSize == 0) {
					UI.showIToast(SystemNewsActivity.this, "已全部加载");
				}
				 
				if (newsType == 1) {
					// Page 1 attaches the shared adapter to this tab's list and gives it the
					// refilled list. Later pages only notify the adapter, because their rows were
					// already appended to the same systemNews.
					if (gPageNum == 1) {
						if (adapter == null) {
							adapter = new SystemNewsAdapter(
									SystemNewsActivity.this, systemNews);
							groundNewsListView.setAdapter(adapter);
						} else {
							groundNewsListView.setAdapter(adapter);
							adapter.setMdata(systemNews);
						}
					} else {
						groundNewsListView.stopRefresh();
						adapter.notifyDataSetChanged();
					}
				}else if (newsType == 2) {
					if (yPageNum == 1) {
						if (adapter == null) {
							adapter = new SystemNewsAdapter(
									SystemNewsActivity.this, systemNews);
							yuyueNewsListView.setAdapter(adapter);
						} else {
							yuyueNewsListView.setAdapter(adapter);
							adapter.setMdata(systemNews);
						}
					} else {
						yuyueNewsListView.stopRefresh();
						adapter.notifyDataSetChanged();
					}
				}else if(newsType == 3){
					if (aPageNum == 1) {
						if (adapter == null) {
							adapter = new SystemNewsAdapter(
									SystemNewsActivity.this, systemNews);
							activeNewsListView.setAdapter(adapter);
						} else {
							activeNewsListView.setAdapter(adapter);
							adapter.setMdata(systemNews);
						}
					} else {
						activeNewsListView.stopRefresh();
						adapter.notifyDataSetChanged();
					}
				}else if(newsType == 4){
					if (cPageNum == 1) {
						if (adapter == null) {
							adapter = new SystemNewsAdapter(
									SystemNewsActivity.this, systemNews);
							courseNewsListView.setAdapter(adapter);
						} else {
							courseNewsListView.setAdapter(adapter);
							adapter.setMdata(systemNews);
						}
					} else {
						courseNewsListView.stopRefresh();
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// Server answered with a non-zero isSuccess.
			case -3244:// 获取新闻
				// Each failure case below stops the current tab's pull-down refresh and pull-up load
				// first and then tells the user.
				if (newsType == 1) {
					if (isTopRefresh) {
						isTopRefresh = false;
						groundNewsListView.stopRefresh();

					}
				} else if (newsType == 2) {
					if (isTopRefresh) {
						isTopRefresh = false;
						yuyueNewsListView.stopRefresh();

					}
				} else if (newsType == 3) {
					if (isTopRefresh) {
						isTopRefresh = false;
						activeNewsListView.stopRefresh();

					}
				} else if (newsType == 4) {
					if (isTopRefresh) {
						isTopRefresh = false;
						courseNewsListView.stopRefresh();
					}

				}
				stopBottomLoad();
				UI.showPointDialog(SystemNewsActivity.this, "获取数据失败，请稍后重试");
				break;
			case -200:// 发送请求失败
				if (newsType == 1) {
					if (isTopRefresh) {
						isTopRefresh = false;
						groundNewsListView.stopRefresh();

					}
				} else if (newsType == 2) {
					if (isTopRefresh) {
						isTopRefresh = false;
						yuyueNewsListView.stopRefresh();

					}
				} else if (newsType == 3) {
					if (isTopRefresh) {
						isTopRefresh = false;
						activeNewsListView.stopRefresh();

					}
				} else if (newsType == 4) {
					if (isTopRefresh) {
						isTopRefresh = false;
						courseNewsListView.stopRefresh();
					}

				}
				stopBottomLoad();
				UI.showIToast(SystemNewsActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -1:// 与服务器断开连接
				if (newsType == 1) {
					if (isTopRefresh) {
						isTopRefresh = false;
						groundNewsListView.stopRefresh();

					}
				} else if (newsType == 2) {
					if (isTopRefresh) {
						isTopRefresh = false;
						yuyueNewsListView.stopRefresh();

					}
				} else if (newsType == 3) {
					if (isTopRefresh) {
						isTopRefresh = false;
						activeNewsListView.stopRefresh();

					}
				} else if (newsType == 4) {
					if (isTopRefresh) {
						isTopRefresh = false;
						courseNewsListView.stopRefresh();
					}

				}
				stopBottomLoad();
				UI.showPointDialog(SystemNewsActivity.this, "与服务器断开连接");
				break;
			case -201:// 网络断开
				if (newsType == 1) {
					if (isTopRefresh) {
						isTopRefresh = false;
						groundNewsListView.stopRefresh();

					}
				} else if (newsType == 2) {
					if (isTopRefresh) {
						isTopRefresh = false;
						yuyueNewsListView.stopRefresh();

					}
				} else if (newsType == 3) {
					if (isTopRefresh) {
						isTopRefresh = false;
						activeNewsListView.stopRefresh();

					}
				} else if (newsType == 4) {
					if (isTopRefresh) {
						isTopRefresh = false;
						courseNewsListView.stopRefresh();
					}

				}
				stopBottomLoad();
				UI.showIToast(SystemNewsActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:// 请求超时
				if (newsType == 1) {
					if (isTopRefresh) {
						isTopRefresh = false;
						groundNewsListView.stopRefresh();

					}
				} else if (newsType == 2) {
					if (isTopRefresh) {
						isTopRefresh = false;
						yuyueNewsListView.stopRefresh();

					}
				} else if (newsType == 3) {
					if (isTopRefresh) {
						isTopRefresh = false;
						activeNewsListView.stopRefresh();

					}
				} else if (newsType == 4) {
					if (isTopRefresh) {
						isTopRefresh = false;
						courseNewsListView.stopRefresh();
					}

				}
				stopBottomLoad();
				UI.showIToast(SystemNewsActivity.this, "请求超时");
				break;
			}

		};
	};
}
