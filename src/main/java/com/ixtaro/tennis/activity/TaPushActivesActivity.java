/*
 * Shows the activities and courses another user has published, fetched from the server page by
 * page with request type 3221. The username and usertype intent extras choose the layout: usertype
 * "0" shows one activity list on its own, and any other value shows two tabs in a ViewPager, one
 * for activities and one for courses. Every load, whether from creation, a tab switch, a bottom
 * pull or a restart, goes through getList. The reply is checked in onResponseSuccess and passed to
 * mHandler, which appends the rows to acList and fills the matching list. A failed load rolls its
 * page counter back through undoPage, so the same page is asked for again.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.adapter.TaPushActivesAdapter;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.PushActiveSM;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class TaPushActivesActivity extends BaseActivity {
	private LinearLayout trainActiveLayout;
	private Button activeBtn, courseBtn;// 活动和训练
	private ImageView activeIV, courseIV;
	/**
	 * These two lists are built in code in init rather than taken from the layout; they are the
	 * ViewPager pages, index 0 for activities and index 1 for courses.
	 */
	private IListView myPushActiveListView;
	private IListView myPushCourseListView;
	
	private ViewPager myPushActivesViewPager;
	private ArrayList<View> items;
	private MyPagerAdapter pushAdapter;
	
	/**
	 * Rows from every reply are appended here, and one list backs whichever adapter was built
	 * last; a tab change replaces it with a new list, and a restart clears it.
	 */
	private List<PushActiveSM> acList = new ArrayList<PushActiveSM>();
	/**
	 * One page counter per list: aPageNum for the activity tab, cPageNum for the course tab, and
	 * oAPageNum for the single list. Each starts at 1, a bottom pull raises it before the request,
	 * and undoPage lowers it again on failure.
	 */
	private int aPageNum=1;
	private int cPageNum=1;
	/**
	 * All three lists share this field: each first page that arrives replaces it, and later pages
	 * call notifyDataSetChanged on it.
	 */
	private TaPushActivesAdapter adapter;
	private int pageSize=15;
	/**
	 * This value is sent to the server as the list type, and it also chooses which counter getList
	 * and undoPage use for the tabbed layout.
	 */
	private String aType="0";//0-活动，1-训练
	private String username;
	private String usertype;
	
	/**
	 * This list is shown instead of the ViewPager when usertype is "0", and it is paged by
	 * oAPageNum.
	 */
	private IListView onlyActiveListView;
	private int oAPageNum=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta_push_actives);
		initTitleBar();
		
		init();
		// init must run first, because getList reads the username and usertype that init takes
		// from the intent.
		getList();
	}
	
	private void init(){
		trainActiveLayout=(LinearLayout) findViewById(R.id.trainActiveLayout);
		activeBtn=(Button) findViewById(R.id.activeBtn);
		courseBtn=(Button) findViewById(R.id.courseBtn);
		
		activeIV=(ImageView) findViewById(R.id.activeIV);
		courseIV=(ImageView) findViewById(R.id.courseIV);
		
		myPushActivesViewPager=(ViewPager) findViewById(R.id.myPushActivesViewPager);
		
		onlyActiveListView=(IListView) findViewById(R.id.onlyActiveListView);
		// Only bottom refresh is used; the top-refresh callbacks do nothing.
		onlyActiveListView.setBottomRefresh(true);
		onlyActiveListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
			}
			
			@Override
			public void onBottomRefresh() {
				oAPageNum++;
				// The single list holds activities only, so the request type is forced to "0".
				aType="0";
				getList();
			}
		});
		
		activeBtn.setOnClickListener(new MyOnClickListener(0));
		courseBtn.setOnClickListener(new MyOnClickListener(1));
		
		//活动列表
		myPushActiveListView=new IListView(this);
		myPushActiveListView.setBottomRefresh(true);
		myPushActiveListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
			}
			
			@Override
			public void onBottomRefresh() {
				aPageNum++;
				aType="0";
				getList();
			}
		});
		
		//训练列表
		myPushCourseListView=new IListView(this);
		myPushCourseListView.setBottomRefresh(true);
		myPushCourseListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			
			@Override
			public void onTopRefresh() {
			}
			
			@Override
			public void onBottomRefresh() {
				cPageNum++;
				aType="1";
				getList();
			}
		});
		
		//items
		items = new ArrayList<View>();
		items.add(myPushActiveListView);
		items.add(myPushCourseListView);
		
		// The order of items gives the tab index, which matches the MyOnClickListener indices and
		// the aType values "0" and "1".
		pushAdapter=new MyPagerAdapter(items);
		
		myPushActivesViewPager.setAdapter(pushAdapter);
		myPushActivesViewPager.setCurrentItem(0);
		
		myPushActivesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				setTabColor(index);
				// Switching tabs starts a new list and restarts that tab at page 1, so the reply
				// builds a new adapter instead of appending. The other tab's adapter keeps its own.
				if(index==0){
					acList = new ArrayList<PushActiveSM>();
					aPageNum=1;
				}else if(index==1){
					acList = new ArrayList<PushActiveSM>();
					cPageNum=1;
				}
				// Page index 0 or 1 becomes aType "0" or "1".
				aType=index+"";
				getList();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		Intent intent=getIntent();
		username=intent.getStringExtra("username");
		usertype=intent.getStringExtra("usertype");
		// Any usertype other than "0" gets the tabbed layout.
		if(usertype.equals("0")){
			trainActiveLayout.setVisibility(View.GONE);
			onlyActiveListView.setVisibility(View.VISIBLE);
		}else{
			trainActiveLayout.setVisibility(View.VISIBLE);
			onlyActiveListView.setVisibility(View.GONE);
		}
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setLeftText("返回");
		titleBar.setTitle("Ta发布的活动");
		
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
			public void center(boolean isShow) {
			}
		});
	}
	
	private void getList(){
		if(NetWorkUtils.isConnected(this)){
			Map<String,Object> map=new HashMap<String, Object>();
			Map<String,Object> pMap=new HashMap<String, Object>();
			pMap.put("username", username);
			pMap.put("aType", aType+"");
			// For usertype "0" the single-list counter is sent, whatever aType holds.
			if(usertype.equals("0")){
				pMap.put("pageNum", oAPageNum);
			}else{
				if(aType.equals("0")){//活动
					pMap.put("pageNum", aPageNum);
				}else if(aType.equals("1")){//训练
					pMap.put("pageNum", cPageNum);
				}
			}
			pMap.put("pageSize", pageSize);
			
			map.put("P", pMap);
			// The request body is {"P":{username, aType, pageNum, pageSize}}; for example, a
			// second page of courses sends aType "1", pageNum 2 and pageSize 15.
			String jsonString = JSON.toJSONString(map);
			publicRequest(this,"0","3221",jsonString, "",null,null,"0",mHandler);
		}else{
			// No request goes out, so a page number raised by a bottom pull is rolled back at
			// once.
			undoPage();
			UI.showPointDialog(TaPushActivesActivity.this, "无网络连接");
		}
	}
	
	/**
	 * Lowers the counter of the list the failed load was for, chosen first by usertype and then by
	 * aType, and never goes below 1. A failed first page stays at 1, while a failed page 3 goes
	 * back to 2, so the next pull asks for page 3 again.
	 */
	private void undoPage(){
		if(usertype.equals("0")){
			if(oAPageNum>1) oAPageNum--;
		}else if(aType.equals("0")){
			if(aPageNum>1) aPageNum--;
		}else if(aType.equals("1")){
			if(cPageNum>1) cPageNum--;
		}
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(loadDialog != null && loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			// The three negative transport codes roll the page back, while -1 only shows a dialog
			// and leaves the counter unchanged.
			switch (msg.what) {
			case -202:
				undoPage();
				UI.showIToast(TaPushActivesActivity.this,"请求超时");
				break;
			case -201:
				undoPage();
				UI.showIToast(TaPushActivesActivity.this,"网络断开，请检查网络设置");
				break;
			case -200:
				undoPage();
				UI.showIToast(TaPushActivesActivity.this,"无法发送请求到服务器，请稍后重试");
				break;
			case -1:
				UI.showPointDialog(TaPushActivesActivity.this,"与服务器断开连接");
				break;
			case 3221:
				JSONObject rJsonObject=(JSONObject) msg.obj;
				// This local aType comes from the reply and shadows the field, so the rows go to
				// the list of the type the server answered for, even if the tab has changed since
				// the request.
				String aType=rJsonObject.getString("aType");
				JSONArray jsonArray=rJsonObject.getJSONArray("ACList");
				// A missing ACList counts as zero rows, which still gives the all-loaded or
				// nothing-published toast.
				int size=0;
				if(!(jsonArray==null)){
					size=jsonArray.size();
				}
					for(int i=0;i<size;i++){
						JSONObject cellJsonObject=jsonArray.getJSONObject(i);
						PushActiveSM acSM=JSON.parseObject(cellJsonObject.toString(), PushActiveSM.class);
						// Rows are appended to acList; the page-change handler starts a new one
						// before a fresh first page.
						acList.add(acSM);
					}
				// Usertype "1" routes the rows to a tab by aType and usertype "0" to the single
				// list; any other usertype updates no list.
				if(usertype.equals("1")){
					if(aType.equals("0")){//活动
						// A page above 1 comes from a bottom pull: its rows are already in acList,
						// so only the refresh indicator stops and the adapter is notified, and
						// zero rows means everything has been loaded. Page 1 instead builds a new
						// adapter over acList.
						if(aPageNum>1){
							myPushActiveListView.stopRefresh();
							adapter.notifyDataSetChanged();
							if(size==0){
								UI.showIToast(TaPushActivesActivity.this,"已全部加载");
							}
						}else{
							if(size==0){
								UI.showIToast(TaPushActivesActivity.this,"他还没有发起过活动");
							}
							adapter=new TaPushActivesAdapter(TaPushActivesActivity.this, acList);
							myPushActiveListView.setAdapter(adapter);
						}
					}else if(aType.equals("1")){//课程
						if(cPageNum>1){
							myPushCourseListView.stopRefresh();
							adapter.notifyDataSetChanged();
							if(size==0){
								UI.showIToast(TaPushActivesActivity.this,"已全部加载");
							}
						}else{
							if(size==0){
								UI.showIToast(TaPushActivesActivity.this,"他还没有发起过课程");
							}
							adapter=new TaPushActivesAdapter(TaPushActivesActivity.this, acList);
							myPushCourseListView.setAdapter(adapter);
						}
					}
					
				}else if(usertype.equals("0")){
					if(oAPageNum>1){
						onlyActiveListView.stopRefresh();
						adapter.notifyDataSetChanged();
						if(size==0){
							UI.showIToast(TaPushActivesActivity.this,"已全部加载");
						}
					}else{
						if(size==0){
							UI.showIToast(TaPushActivesActivity.this,"他还没有发起过活动");
						}
						adapter=new TaPushActivesAdapter(TaPushActivesActivity.this, acList);
						onlyActiveListView.setAdapter(adapter);
					}
				}
				
				break;
			default:
				break;
			}
		};
	};
	
	public void onResponseSuccess(IoSession session,String obj) {
		super.onResponseSuccess(session,obj);
		isContinue=false;
		try {
			// Nothing happens when isChaoshi is set or the reply is empty.
			if(!isChaoshi&&!TextUtils.isEmpty(obj)){
				PacketContent _packet =PacketsUtils.parsePacket(obj);
				if(_packet!=null){
					if(_packet.getType().equals("3221")){
						// Only a 3221 reply whose session id matches tempPackId is accepted, so
						// replies to other requests are ignored.
						if(_packet.getSessionId().equals(tempPackId)){
							// Parsing and reformatting the answer code makes forms such as "00"
							// count as "0", which is success. A non-numeric code throws, and the
							// catch below handles it.
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							 System.out.println("------_packet.answerCode------"+answerCode);
							if(answerCode.equals("0")){
								JSONObject rJsonObject=_packet.getRjsonObject();
								// The JSON is passed to mHandler so the list views are updated on
								// the main thread, where mHandler was created.
								Message msg=Message.obtain(mHandler, 3221,rJsonObject);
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
		isContinue=false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The page counters restart at 1 with the cleared list, so the reload begins from the
		// first page.
		aPageNum=1;
		cPageNum=1;
		oAPageNum=1;
		acList.clear();
		// the adapter is only created once the first page has arrived
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		getList();
	}
	
	/**
	 * Highlights the selected tab's button text and indicator bar and greys out the other tab;
	 * indices other than 0 and 1 change nothing.
	 */
	private void setTabColor(int index){
		switch (index) {
		case 0:
			activeBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
			courseBtn.setTextColor(getResources().getColor(R.color.gray));
			
			activeIV.setBackgroundResource(R.drawable.bar);
			courseIV.setBackgroundResource(R.drawable.bar_un);
			break;
		case 1:
			activeBtn.setTextColor(getResources().getColor(R.color.gray));
			courseBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
			
			activeIV.setBackgroundResource(R.drawable.bar_un);
			courseIV.setBackgroundResource(R.drawable.bar);
			break;

		default:
			break;
		}
	}
	
	private class MyOnClickListener implements View.OnClickListener{
		private int index=0;
		
		public MyOnClickListener(int i ) {
			index=i;
		}
		
		@Override
		public void onClick(View v) {
			// A click only moves the ViewPager; the new list is loaded by onPageSelected.
			myPushActivesViewPager.setCurrentItem(index);
		}
		
	}
}
