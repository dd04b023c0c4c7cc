/*
 * Shows a paged list of the user's relations and sends an activity invitation to the ones the user
 * ticks. getFocus requests page pageNum with packet type 3100. onResponseSuccess turns matching
 * replies into MyRelationSM entries appended to persons and posts message 3100 to mHandler, which
 * attaches or refreshes the adapter. Pulling at the bottom of the list increments pageNum and
 * repeats the request. The title bar's right button collects the ticked entries and calls
 * toFriend, which sends packet type 322b; its reply either finishes the screen or shows the
 * server's error, and pageRequesting records which request went out last so failures reach the
 * right message.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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

public class ToFriendActivity extends BaseActivity {
	
	private IListView toFriendListView;
	/**
	 * Created once, on the first page, over persons; later pages append to persons and only call
	 * notifyDataSetChanged on it.
	 */
	private MyPersonAdapter adapter;
	private String activityId;
	private String aType;
	/**所有粉丝信息*/
	private ArrayList<MyRelationSM> persons = new ArrayList<MyRelationSM>();
	/**选中的粉丝信息*/
	private ArrayList<MyRelationSM> selectPersons;
	/**
	 * One-based page counter. It is incremented before each bottom refresh and stepped back when
	 * that request cannot be sent or fails, so the next pull asks for the same page again; a
	 * failed page 3 leaves it at 2.
	 */
	private int pageNum = 1;
	private int pageSize = 15;
	private String clubtype = "";
	/**最近一次发送的是否为3100请求*/
	private boolean pageRequesting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_friend);
		
		initTitleBar();
		init();
		getFocus();
	}

	private void init(){
		toFriendListView = (IListView) findViewById(R.id.toFriendListView);
		toFriendListView.setBottomRefresh(true);// 加载历史
		toFriendListView.setOnIListViewRefreshListener(iListViewRefreshListener);
		activityId = getStringFromIntent("activityId");
		aType = getStringFromIntent("aType");
		// Passed unchanged as clubtype in every page request.
		clubtype = getStringFromIntent("clubtype");
	}
	
	OnIListViewRefreshListener iListViewRefreshListener = new OnIListViewRefreshListener(){
		
		@Override
		public void onTopRefresh() {
			
		}
		
		@Override
		public void onBottomRefresh() {
			pageNum++;
			getFocus();
		}
	};
	
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("邀请好友");
		titleBar.setLeftText("返回");
		titleBar.setRightText("确定");
		
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				// Rebuilt on each press from the current isSelect flags, so it holds the entries
				// ticked at that moment.
				selectPersons = new ArrayList<MyRelationSM>();
				if(persons != null)
				{
					for(MyRelationSM person : persons)
					{
						if(person.isSelect())
						{
							selectPersons.add(person);
						}
						else
						{
							selectPersons.remove(person);
						}
					}
				}
				int size = selectPersons.size();
				// With nothing ticked, no request is sent and a dialog asks the user to choose.
				if(size > 0)
				{
					ArrayList<String> userList = new ArrayList<String>();
					for(MyRelationSM se : selectPersons)
					{
						userList.add(se.getUsername());
					}
					toFriend(userList);
				}
				else
				{
					UI.showPointDialog(ToFriendActivity.this,"尚未选择要邀请的好友");
				}
			}
			@Override
			public void left() {
				finish();
			}
			@Override
			public void center(boolean viewTag) {	}
		});
		
	}
	
	private void getFocus(){
		if(NetWorkUtils.isConnected(ToFriendActivity.this)){
			Map<String, Object> map=new HashMap<String, Object>();
			Map<String, Object> pMap=new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("keyword", "");
			pMap.put("pageNum", pageNum);
			pMap.put("pageSize", pageSize);
			pMap.put("clubtype", clubtype);
			map.put("P", pMap);
			String parmJson=JSON.toJSONString(map);
			// Set before sending so that postFailure and onResponseFail treat a failure as a
			// page-load failure.
			pageRequesting = true;
			publicRequest(ToFriendActivity.this, "0", "3100", parmJson, "", null, null, "0", mHandler);
		}else
		{
			// Undoes the increment from onBottomRefresh, because no request for the new page went
			// out.
			if(pageNum > 1)
			{
				pageNum--;
			}
			UI.showPointDialog(ToFriendActivity.this, "无网络连接");
		}
	}
	
	
	private void toFriend(ArrayList<String> userList){
		if(NetWorkUtils.isConnected(ToFriendActivity.this)){
			Map<String, Object> map=new HashMap<String, Object>();
			Map<String, Object> pMap=new HashMap<String, Object>();
			pMap.put("userList", userList);
			pMap.put("activityId", activityId);
			pMap.put("type", aType);
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			map.put("P", pMap);
			String parmJson=JSON.toJSONString(map);
			// Marks the last request as an invitation, so a failure becomes message 1 with an
			// invitation-failed text instead of 3101.
			pageRequesting = false;
			publicRequest(ToFriendActivity.this, "0", "322b", parmJson, "", null, null, "0", mHandler);
		}else
		{
			UI.showPointDialog(ToFriendActivity.this, "无网络连接");
		}
	}
	
	/**
	 * Created on the activity's main thread with no explicit looper, so handleMessage runs there;
	 * replies handled in onResponseSuccess reach the views only through messages posted here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {loadDialog.dismiss();}
			switch (msg.what) {
			case -1: 	UI.showPointDialog(ToFriendActivity.this, "与服务器断开连接");break;
			case 0: UI.showIToast(ToFriendActivity.this, "邀请成功，对方已收到您的邀请");
				finish();
				break;
			case 1: UI.showPointDialog(ToFriendActivity.this, (String)msg.obj);break;
			case -200: UI.showIToast(ToFriendActivity.this, "无法发送请求到服务器，请稍后重试");break;
			case -201: UI.showIToast(ToFriendActivity.this, "网络断开，请检查网络设置");break;
			case -202: UI.showIToast(ToFriendActivity.this, "请求超时");break;
			case 3100:
				// On page one the adapter is created over persons; later pages stop the bottom
				// refresh indicator and refresh the existing adapter.
				if(pageNum > 1)
				{
					toFriendListView.stopRefresh();
					adapter.notifyDataSetChanged();
				}
				else
				{
					adapter = new MyPersonAdapter(ToFriendActivity.this,persons,true);
					toFriendListView.setAdapter(adapter);
				}
				break;
			case 3101:
				if(pageNum > 1)
				{
					// A page after the first failed, so pageNum is rolled back for the next pull.
					pageNum--;
					toFriendListView.stopRefresh();
				}
				UI.showIToast(ToFriendActivity.this, "加载失败，请稍后重试");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResponseSuccess(IoSession iosession, String content) {
		super.onResponseSuccess(iosession, content);
		isContinue=false;
		try {
			if(!isChaoshi && !TextUtils.isEmpty(content)){
				PacketContent pc = PacketsUtils.parsePacket(content);
				// A reply is handled only when its type matches a request type and its session id
				// equals tempPackId; any other reply is ignored.
				if(pc!=null&&pc.getType().equals("3100") && tempPackId.equals(pc.getSessionId())){
					//当前包的类型 是原来发送的类型  当前packid 是刚才发送的packid
					int anwserCode = Integer.parseInt(pc.getAnswerCode());
					System.out.println("---------anwserCode------"+anwserCode);
					if (anwserCode == 0) {	
						JSONArray rJsonArray = pc.getRljsonArray();
						// A missing record array counts as zero records, so an empty page still
						// posts 3100 and refreshes the list.
						int recordCount = 0;
						if(rJsonArray == null)
						{
							recordCount = 0;
						}
						else
						{
							recordCount = rJsonArray.size();
						}
						for(int i=0;i<recordCount;i++)
						{
							JSONObject rJson = rJsonArray.getJSONObject(i);
							String headImg = rJson.getString("headImg");
							String nickname = rJson.getString("nickname");
							String username = rJson.getString("username");
							String age = rJson.getString("age");//年龄
							String gender = rJson.getString("gender");//性别
							String userType = rJson.getString("type");//用户类型
							String city = rJson.getString("city");//用户位置备注
							MyRelationSM focusPerson = new MyRelationSM(username, headImg, nickname, age, gender, userType,city);
							persons.add(focusPerson);					
						}
						Message msg = Message.obtain(mHandler, 3100);
						msg.sendToTarget();
					}else{
						postFailure();
					}
				}else if(pc!=null&&pc.getType().equals("322b") && tempPackId.equals(pc.getSessionId())){
					int anwserCode = Integer.parseInt(pc.getAnswerCode());
					System.out.println("---------anwserCode------"+anwserCode);
					if (anwserCode == 0) {		
						JSONObject rJsonObject = pc.getRjsonObject();
						if(rJsonObject != null){
							String isSuccess=rJsonObject.getString("isSuccess");
							Message msg=Message.obtain(mHandler);
							// isSuccess "0" posts message 0, which toasts and finishes; any other
							// value posts message 1 carrying errormsg for a dialog.
							if(isSuccess.equals("0")){
								msg.what=0;
							}else{
								String errormsg = rJsonObject.getString("errormsg");
								msg.what=1;
								msg.obj=errormsg;
							}
							msg.sendToTarget();
						}else{
							postFailure();
						}
					}else{
						postFailure();
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including a non-numeric answer code, is reported through postFailure
			// like a failed answer.
			e.printStackTrace();
			postFailure();
		}
	}

	@Override
	public void onResponseFail(String desc) {
		super.onResponseFail(desc);
		isContinue=false;
		// Only a failed page request beyond the first rolls pageNum back; invitation failures
		// leave it unchanged.
		if(pageRequesting && pageNum > 1)
		{
			pageNum--;
		}
	}

	private void postFailure(){
		// Picks the failure message by the last request sent: 3101 for a page load, message 1 with
		// a fixed text for an invitation.
		if(pageRequesting){
			mHandler.sendEmptyMessage(3101);
		}else{
			Message msg = Message.obtain(mHandler, 1, "邀请失败，请稍后重试");
			msg.sendToTarget();
		}
	}
}
