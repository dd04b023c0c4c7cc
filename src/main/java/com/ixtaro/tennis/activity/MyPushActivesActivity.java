/*
 * Shows a user's pushed activities in paged lists fetched from the server with request 3221, and
 * deletes selected ones with request 3221's companion 3240. When usertype is not "0", courses are
 * shown too, on a second tab. getList builds a {"P":{...}} JSON body from username, aType and the
 * page counter for the current list, and publicRequest sends it. onResponseSuccess parses each
 * reply and posts a Message to mHandler, which fills acList or acListC and rebinds or refreshes
 * the adapters. The shared field aType picks the list that a request, a delete and a rebuilt
 * adapter apply to, so it is set before getList or deleteActives runs.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.adapter.MyPushActivesAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.PushActiveSM;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class MyPushActivesActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the "push_activty_type" extra: 0 is the viewer's own page, which gets the my_*
	 * labels and the edit/delete title bar actions; any other value gets the his_* labels and no
	 * editing.
	 */
	private int pushActivityType;
	private String username;
	/**
	 * Read from the "usertype" extra. "0" shows only onlyActiveListView, which pages with
	 * oAPageNum; any other value shows the two-tab pager. It is compared with equals in init,
	 * getList and the handler, so it must not be null.
	 */
	private String usertype;
	
	private LinearLayout trainActiveLayout;
	private TextView activeBtn,courseBtn;
	private ViewPager myPushActivesViewPager;
	/**
	 * Pages of the ViewPager, in order: index 0 is the activity list and index 1 is the course
	 * list. onPageSelected and onClick depend on that order.
	 */
	private ArrayList<View> items;
	
	private List<PushActiveSM> acList = new ArrayList<PushActiveSM>(); //专指我的动态 
	private List<PushActiveSM> acListC = new ArrayList<PushActiveSM>(); //专指我的课程
	
	private MyPushActivesAdapter adapter;
	private MyPushActivesAdapter courseAdapter;
	private IListView onlyActiveListView,myPushActiveListView,myPushCourseListView;
	private boolean isEdit;//是否是编辑模式
	
	private MyPagerAdapter pushAdapter;
	
	/**
	 * There is one page counter per list: aPageNum for the pager's activity list, cPageNum for the
	 * course list, and oAPageNum for the single list. Each starts at 1, goes up on a bottom
	 * refresh and goes back down when the next page comes back empty. A value of 1 marks a fresh
	 * load that replaces the list contents.
	 */
	private int aPageNum = 1;
	private int cPageNum = 1;
	private int oAPageNum = 1;
	private int pageSize = 15;
	
	/**
	 * Sent as "aType" with each 3221 request and as "type" with a delete. Bottom refreshes and
	 * page selection set it before calling getList.
	 */
	private String aType = "0"; //动态：0，课程：1
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_push_actives);

		// Must run before initTitleBar and init, which both read pushActivityType and usertype.
		// getList then loads page 1 of activities, because aType starts as "0".
		getInitIntent();
		
		initTitleBar();
		
		init();
		
		getList();
	}
	
	private void init() {
		trainActiveLayout = (LinearLayout)findViewById(R.id.trainActiveLayout);
		activeBtn = (TextView)findViewById(R.id.activeBtn);
		courseBtn = (TextView)findViewById(R.id.courseBtn);
		
		findViewById(R.id.ll_activeNews).setOnClickListener(this);
		findViewById(R.id.ll_courseNews).setOnClickListener(this);
		
		if(pushActivityType == 0) {
			//自己的页面
			activeBtn.setText(R.string.my_active);
			courseBtn.setText(R.string.my_course);
		} else {
			//别人的页面
			activeBtn.setText(R.string.his_active);
			courseBtn.setText(R.string.his_course);
		}
		// Matches the pager, which starts on item 0.
		setTabColor(0);
		
		myPushActivesViewPager = (ViewPager)findViewById(R.id.ActivesViewPager);
		
		onlyActiveListView = (IListView)findViewById(R.id.onlyActiveListView);
		onlyActiveListView.setBottomRefresh(true);
		onlyActiveListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
			}

			@Override
			public void onBottomRefresh() {
				// Asks for the next page. If that page comes back empty, the handler steps the
				// counter back, so oAPageNum 3 with no rows returns to 2.
				oAPageNum += 1;
				aType = "0";
				getList();
			}
			
		});
		
		// The pager's two lists are built in code rather than taken from the layout, and are added
		// to items below.
		myPushActiveListView = new IListView(this);
		myPushActiveListView.setBottomRefresh(true);
		myPushActiveListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
			}

			@Override
			public void onBottomRefresh() {
				aPageNum += 1;
				aType = "0";
				getList();
			}
			
		});
		
		myPushCourseListView = new IListView(this);
		myPushCourseListView.setBottomRefresh(true);
		myPushCourseListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
			}

			@Override
			public void onBottomRefresh() {
				cPageNum += 1;
				aType = "1";
				getList();
			}
			
		});
		
		items = new ArrayList<View>();
		
		items.add(myPushActiveListView);
        items.add(myPushCourseListView);
        
        pushAdapter = new MyPagerAdapter(items);  
        myPushActivesViewPager.setAdapter(pushAdapter);
        
        myPushActivesViewPager.setCurrentItem(0);
        // Keeps both pages attached, so each keeps its loaded rows and scroll position while the
        // other tab is shown.
        myPushActivesViewPager.setOffscreenPageLimit(2);
        myPushActivesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				setTabColor(position);
				switch (position) {
				case 0:
					aType = "0";
					// Only a tab that has no rows yet loads from page 1. Returning to a tab that
					// already holds rows sends no request.
					if(acList.isEmpty()) {
						aPageNum = 1;
						getList();
					}
					break;
				case 1:
					aType = "1";
					if(acListC.isEmpty()) {
						cPageNum = 1;
						getList();
					}
					break;
				default:
					break;
				}
			}
			
		});
        
        // With usertype "0" the tab row and pager area are hidden, leaving only the single
        // activity list.
        if(usertype.equals("0")) {
        	//只显示单一的动态列表
        	trainActiveLayout.setVisibility(View.GONE);
        	onlyActiveListView.setVisibility(View.VISIBLE);
        } else {
        	trainActiveLayout.setVisibility(View.VISIBLE);
        	onlyActiveListView.setVisibility(View.GONE);
        }
	}
	
	private void getInitIntent() {
		Intent intent = getIntent();
		// Defaults to 0, the own page, when the extra is absent.
		pushActivityType = intent.getIntExtra("push_activty_type", 0);
		username = intent.getStringExtra("username");
		usertype = intent.getStringExtra("usertype");
	}

	private void initTitleBar() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		if(pushActivityType == 0){
			titleBar.setTitle(getResources().getString(R.string.my_push));
			titleBar.setRightAlignRightVisibility(View.GONE);
			titleBar.setRightText(getResources().getString(R.string.edit));
		} else {
			titleBar.setTitle(getResources().getString(R.string.his_push));
			titleBar.setRightAlignRightVisibility(View.GONE);
		}
		titleBar.setLeftText("返回");
		
		// Handler for the right-aligned cancel button shown during edit mode. It leaves edit mode
		// and re-enables bottom refresh, but resets the title bar and adapter only when acList has
		// rows.
		titleBar.setRightAlignRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(pushActivityType == 0) {
					isEdit = false;
					onlyActiveListView.setBottomRefresh(true);
					myPushActiveListView.setBottomRefresh(true);
					myPushCourseListView.setBottomRefresh(true);
					if(acList.size() > 0) {
						titleBar.setRightText(getResources().getString(R.string.edit));
						titleBar.setRightAlignRightVisibility(View.GONE);
						plushAdatper();
					}
				}
			}
		});
		
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				// Turning edit on stops bottom refresh, so paging cannot change the lists while
				// rows are being selected. Turning it off sends the ids collected in
				// AppContext.selectDeleteACList for deletion, or just rebuilds the adapter in
				// normal mode when none were picked.
				if(pushActivityType == 0) {
					isEdit = !isEdit;
					onlyActiveListView.setBottomRefresh(!isEdit);
					myPushActiveListView.setBottomRefresh(!isEdit);
					myPushCourseListView.setBottomRefresh(!isEdit);
					if(isEdit) {
						titleBar.setRightText("删除");
						titleBar.setAlignRightText("取消");
						titleBar.setRightAlignRightVisibility(View.VISIBLE);
						plushAdatper();
					} else {
						titleBar.setRightText(getResources().getString(R.string.edit));
						titleBar.setRightAlignRightVisibility(View.GONE);
						if(AppContext.selectDeleteACList.size() > 0) {
							deleteActives(AppContext.selectDeleteACList);
						} else {
							plushAdatper();
						}
					}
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
	
	/**
	 * Rebuilds the adapter of the list on screen so it picks up the current isEdit. That is the
	 * single list when usertype is "0", otherwise the activity or course list chosen by aType. A
	 * new adapter is needed because isEdit is only passed through the constructor.
	 */
	private void plushAdatper() {
		if(usertype.equals("0")) {
			adapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acList,isEdit,pushActivityType);
			onlyActiveListView.setAdapter(adapter);
		} else {
			if(aType.equals("0")) {
				adapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acList,isEdit,pushActivityType);
				myPushActiveListView.setAdapter(adapter);
			} else {
				courseAdapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acListC,isEdit,pushActivityType);
				myPushCourseListView.setAdapter(courseAdapter);
			}
		}
	}
	
	private void getList() {
		if(NetWorkUtils.isConnected(this)){
			/*
			 *获取动态列表
			 */
			Map<String, Object> map = new HashMap<String, Object>();
			// For the second course page the body is
			// {"P":{"username":...,"aType":"1","pageNum":2,"pageSize":15}}. The reply is handled
			// in onResponseSuccess.
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", username);
			pMap.put("aType", aType);
			// With usertype "0" the single list's counter is sent whatever aType holds.
			if(usertype.equals("0")) {
				pMap.put("pageNum", oAPageNum);
			} else {
				if(aType.equals("0")) {
					pMap.put("pageNum", aPageNum);
				} else if (aType.equals("1")) {
					pMap.put("pageNum", cPageNum);
				}
			}
			pMap.put("pageSize", pageSize);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3221", jsonString,"",null,null,"0",mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false; //请求成功，终止继续请求循环
			try {
				// Nothing is done with the reply when isChaoshi is set.
				if(!isChaoshi) {
					if(!TextUtils.isEmpty(obj)) {
						PacketContent _packet = PacketsUtils.parsePacket(obj);
						if(_packet != null) {
							if(_packet.getType().equals("3221")) {
								//获取我的，他的动态列表
								if(_packet.getSessionId().equals(tempPackId)) {
									// Going through Integer.parseInt makes a code such as "00"
									// compare equal to "0". A non-numeric code throws, and the
									// catch below swallows it.
									Integer codeI = Integer.parseInt(_packet.getAnswerCode());
									String answerCode = String.valueOf(codeI);
									System.out.println("------_packet.answerCode------"+answerCode);
									if(answerCode.equals("0")) {
										JSONObject rJsonObject =  _packet.getRjsonObject();
										// The reply object goes to mHandler, which was created on
										// the main thread, so list and view changes run there.
										Message msg = Message.obtain(mHandler,3221,rJsonObject);
										msg.sendToTarget();
									}
								}
							} else if(_packet.getType().equals("3240")) {
								Integer codeI = Integer.parseInt(_packet.getAnswerCode());
								String answerCode = String.valueOf(codeI);
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")) {
									JSONObject rJsonObject =  _packet.getRjsonObject();
									// isSuccess "0" means the delete went through. Otherwise
									// errormsg is forwarded with what -3240.
									if(rJsonObject.getString("isSuccess").equals("0")) {
										//成功
										Message msg = Message.obtain(mHandler,3240);
										msg.sendToTarget();
									} else {
										//失败
										String errormsg = rJsonObject.getString("errormsg");
										Message msg = Message.obtain(mHandler,-3240,errormsg);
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
	 	isContinue = false; 
	}
	
	/**
	 * Shows a confirmation dialog. Only its 删除 button sends request 3240, carrying the selected
	 * ids and the current aType as "type"; its cancel button does nothing.
	 */
	private void deleteActives(final ArrayList<String> acIds) {
		OperateDialogListener listener = new OperateDialogListener() {

			@Override
			public void operate() {
				if(NetWorkUtils.isConnected(MyPushActivesActivity.this)){
					/*
					 *删除选中的动态
					 */
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> pMap = new HashMap<String, Object>();
					pMap.put("username", username);
					pMap.put("type", aType);
					pMap.put("ids", acIds);
					map.put("P", pMap);
					String jsonString = JSON.toJSONString(map);
					publicRequest(MyPushActivesActivity.this, "0", "3240", jsonString,"",null,null,"0",mHandler);
				} else {
					UI.showPointDialog(MyPushActivesActivity.this, "无网络连接");
				}
			}

			@Override
			public void cancel() {
			}
		};
		UI.showOperateDialog(MyPushActivesActivity.this, "删除", "是否确定删除?", "取消", "删除", listener);
	}
	
	/**
	 * 设置个人动态和个人课程标签的选中状态
	 */
	private void setTabColor(int index) {
		// An index other than 0 or 1 leaves both tabs unchanged.
		switch (index) {
		case 0:
			activeBtn.setSelected(true);
			courseBtn.setSelected(false);
			break;
		case 1:
			activeBtn.setSelected(false);
			courseBtn.setSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_activeNews:
			//个人动态界面
			myPushActivesViewPager.setCurrentItem(0);
			break;
		case R.id.ll_courseNews:
			//个人课程界面
			myPushActivesViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles failure codes (negative what values) together with the 3221, 3240 and -3240 messages
	 * posted by onResponseSuccess. Every message first hides the loading dialog.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {  
        	if(loadDialog != null && loadDialog.isShowing()) {
	        	//隐藏加载框
	   			loadDialog.dismiss();
        	}
        	switch(msg.what){
        		case -1:
        			//连接被关闭
        			UI.showPointDialog(MyPushActivesActivity.this, "与服务器断开连接");
        			break;
        		case -200:
        			//发送失败
        			UI.showIToast(MyPushActivesActivity.this, "无法发送请求到服务器，请稍后重试");
        			break;
        		case -201:
        			//断开连接
        			UI.showIToast(MyPushActivesActivity.this, "网络断开，请检查网络设置");
        			break;
        		case -202:
        			//超时
        			UI.showIToast(MyPushActivesActivity.this, "请求超时");
        			break;
        		case 3221:
        			//获得请求列表数据
        			JSONObject rJsonObject = (JSONObject)msg.obj;
        			// The reply's own aType, not the field, decides which list the rows go into.
        			String acType = rJsonObject.getString("aType");
        			JSONArray jsonArray = rJsonObject.getJSONArray("ACList");
        			int size = (jsonArray == null) ? 0: jsonArray.size();
        			// Lists are cleared only when a non-empty page 1 arrives, so a fresh first
        			// page replaces the list and later pages append to it.
        			if(size > 0) {
        				if(oAPageNum == 1 && usertype.equals("0")) {
        					acList.clear();
        				}
        				if(aPageNum == 1 && usertype.equals("1") && acType.equals("0")) {
        					acList.clear();
        				}
        				if(cPageNum == 1 && acType.equals("1")) {
        					acListC.clear();
        				}
        				
        				
						for(int i = 0; i < size; i++) {
							JSONObject cellJsonObject = jsonArray.getJSONObject(i);
							PushActiveSM acSM = JSON.parseObject(cellJsonObject.toString(), PushActiveSM.class);
							// With usertype "0", every row goes into acList whatever the reply's
							// aType.
							if(usertype.equals("0") || acType.equals("0")) {
								acList.add(acSM);
							}
							if(acType.equals("1")) {
								acListC.add(acSM);
							}
						}
        				
        				// Page 1 gets a new adapter bound to its list. Later pages only stop the
        				// footer refresh and notify the existing adapter, which an earlier page 1
        				// created.
        				if(usertype.equals("1")) {
        					if(acType.equals("0")) {
        						if(aPageNum > 1) {
        							myPushActiveListView.stopRefresh();
        							adapter.notifyDataSetChanged();
        						} else {
        							adapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acList,isEdit,pushActivityType);
            						myPushActiveListView.setAdapter(adapter);
        						}
        					} else if(acType.equals("1")) {
        						if(cPageNum > 1) {
        							myPushCourseListView.stopRefresh();
        							courseAdapter.notifyDataSetChanged();
        						} else {
        							courseAdapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acListC,isEdit,pushActivityType);
            						myPushCourseListView.setAdapter(courseAdapter);
        						}
        					}
        				} else {
        					if(usertype.equals("0")) {
        						if(oAPageNum > 1) {
        							onlyActiveListView.stopRefresh();
                					adapter.notifyDataSetChanged();
        						} else {
        							adapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acList,isEdit,pushActivityType);
            						onlyActiveListView.setAdapter(adapter);
        						}
        					}
        				}
        			} else {
        				// An empty page ends paging. The advanced counter is stepped back, so
        				// aPageNum 4 with no rows returns to 3 and the next pull asks for page 4
        				// again. If the counter was already 1, the list has no rows at all and is
        				// cleared and rebound empty.
        				UI.showIToast(MyPushActivesActivity.this, "已加载完毕");
        				IListView emptyListView = usertype.equals("0") ? onlyActiveListView : (acType.equals("1") ? myPushCourseListView : myPushActiveListView);
        				emptyListView.stopRefresh();
        				if(usertype.equals("0") && oAPageNum > 1) {
        					oAPageNum -= 1;
        				} else if(usertype.equals("1") && acType.equals("0") && aPageNum > 1) {
        					aPageNum -= 1;
        				} else if(usertype.equals("1") && acType.equals("1") && cPageNum > 1) {
        					cPageNum -= 1;
        				} else if(emptyListView == myPushCourseListView) {
        					acListC.clear();
        					courseAdapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acListC,isEdit,pushActivityType);
        					myPushCourseListView.setAdapter(courseAdapter);
        				} else {
        					acList.clear();
        					adapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acList,isEdit,pushActivityType);
        					emptyListView.setAdapter(adapter);
        				}
        			}
        			break;
        		case 3240:
        			//删除成功
        			UI.showIToast(MyPushActivesActivity.this, "删除成功");
    				// isEdit is already false here, because right() cleared it before calling
    				// deleteActives.
    				titleBar.setRightText(getResources().getString(R.string.edit));
					titleBar.setRightAlignRightVisibility(View.GONE);
        			// Resets the counters of the list aType points at, so getList reloads page 1
        			// and its non-empty reply replaces that list.
        			if(aType.equals("0")) {
        				aPageNum = 1;
        				oAPageNum = 1;
        			} else {
        				cPageNum = 1;
        			}
        			AppContext.selectDeleteACList.clear();
        			getList();
        			break;
        		case -3240:
        			String errormsg = (String)msg.obj;
        			UI.showPointDialog(MyPushActivesActivity.this, errormsg);
        			// Leaves edit mode and rebuilds the visible list's adapter the same way
        			// plushAdatper does.
        			isEdit = false;
        			titleBar.setRightText(getResources().getString(R.string.edit));
					titleBar.setRightAlignRightVisibility(View.GONE);
					if(usertype.equals("0")) {
						adapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acList,isEdit,pushActivityType);
						onlyActiveListView.setAdapter(adapter);
					} else {
						if(aType.equals("0")) {
							adapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acList,isEdit,pushActivityType);
							myPushActiveListView.setAdapter(adapter);
						} else {
							courseAdapter = new MyPushActivesAdapter(MyPushActivesActivity.this,acListC,isEdit,pushActivityType);
							myPushCourseListView.setAdapter(courseAdapter);
						}
					}
	        		break;
        	}
        }  
    };
}
