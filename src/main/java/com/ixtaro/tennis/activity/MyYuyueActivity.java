/*
 * Shows the signed-in user's booking list 15 rows per page and lets the user accept or refuse each
 * entry. getMyYuyue sends a "321d" request for the current pageNum, and onResponseSuccess posts
 * the returned rows to mHandler, which appends them to yuyueLists and binds or refreshes the
 * adapter. Accept and refuse send a "321e" request; when that succeeds, the handler clears the
 * list and reloads from page one. pageNum and the two refresh flags are shared by the list
 * listeners, the request methods and the handler, and a failed bottom load rolls pageNum back so
 * the next pull asks for the same page again.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyYuyueAdapter;
import com.ixtaro.tennis.cellview.MyYuyueItemView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.controls.listener.YuyueOperateListener;
import com.ixtaro.tennis.sm.YuyueSM;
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
 * Implements YuyueOperateListener so that each item view, through the adapter built with this
 * activity, can call accept or refuse with itself.
 */
public class MyYuyueActivity extends BaseActivity implements YuyueOperateListener{
	
	private IListView yuyueListView;
	private MyYuyueAdapter adapter;
	/**
	 * pageSize is sent unchanged with every request; pageNum is 1-based and is raised before a
	 * bottom fetch is sent.
	 */
	private int pageSize=15;
	private int pageNum=1;
	/**
	 * These flags record which pull gesture is waiting for a reply, so the handler and the offline
	 * branch know whether to stop the indicator and whether to undo the page increment.
	 */
	private boolean isTopRefresh;
	private boolean isBottomRefresh;
	
	/**
	 * Rows from every loaded page pile up here, and the adapter is built over this same list, so
	 * clearing it or adding to it changes what the list view shows once notified.
	 */
	private ArrayList<YuyueSM> yuyueLists=new ArrayList<YuyueSM>();
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(loadDialog!=null&&loadDialog.isShowing()){
	    		loadDialog.dismiss();
	    	}
			// A fetch that did not return rows stops the indicator and gives back the page that
			// was not loaded.
			if(msg.what!=0&&msg.what!=10&&msg.what!=11){
				if(isTopRefresh){
					isTopRefresh=false;
					yuyueListView.stopRefresh();
				}
				if(isBottomRefresh){
					isBottomRefresh=false;
					pageNum--;
					yuyueListView.stopRefresh();
				}
			}
			switch (msg.what) {
			// Case 0 carries the "aList" array: each row is copied field by field into a new
			// YuyueSM and appended, so the items of page 2 follow those of page 1.
			case 0:
				isBottomRefresh=false;
				if(isTopRefresh){
					isTopRefresh=false;
					yuyueListView.stopRefresh();
				}
				JSONArray yuyueArray=(JSONArray)msg.obj;
				int size=yuyueArray.size();
				for(int i=0;i<size;i++){
					YuyueSM yuyueSM=new YuyueSM();
					JSONObject jsonObj=yuyueArray.getJSONObject(i);
					yuyueSM.aId=jsonObj.getString("aId");
					yuyueSM.headImg=jsonObj.getString("headImg");
					yuyueSM.nickname=jsonObj.getString("nickname");
					yuyueSM.username=jsonObj.getString("username");
					yuyueSM.age=jsonObj.getString("age");
					yuyueSM.gender=jsonObj.getString("gender");
					yuyueSM.date=jsonObj.getString("date");
					
					yuyueSM.starthour=jsonObj.getString("starthour");
					yuyueSM.endhour=jsonObj.getString("endhour");
					yuyueSM.resultflag=jsonObj.getString("resultflag");
					yuyueSM.type=jsonObj.getString("type");
					
					yuyueSM.createTime=jsonObj.getString("createTime");
					yuyueLists.add(yuyueSM);
				}
				// After a pull-up pageNum is 2 or more and the existing adapter is only notified;
				// on the first load or after a reset it is 1 and a new adapter is built over the
				// same list.
				if(pageNum>1){
					yuyueListView.stopRefresh();
					adapter.notifyDataSetChanged();
				}else{
					adapter=new MyYuyueAdapter(MyYuyueActivity.this, yuyueLists,MyYuyueActivity.this);
					yuyueListView.setAdapter(adapter);
				}
				break;
			// A successful accept or refuse reloads from page one with an empty list, so the
			// changed entry is shown in its new state.
			case 10:
				UI.showIToast(MyYuyueActivity.this, "操作成功");
				pageNum=1;
				isBottomRefresh=false;
				yuyueLists.clear();
				getMyYuyue();
				break;
			case 1:
				UI.showPointDialog(MyYuyueActivity.this, "数据获取失败，请稍后重试");
				break;
		    case -1:
		    	UI.showPointDialog(MyYuyueActivity.this, "与服务器断开连接");
		    	break;
		    case -200:
		    	UI.showIToast(MyYuyueActivity.this, "无法发送请求到服务器，请稍后重试");
	    		break;
		    case -201:
		    	UI.showIToast(MyYuyueActivity.this, "网络断开，请检查网络设置");
	    		break;
	    	case -202:
	    		UI.showIToast(MyYuyueActivity.this, "请求超时");
	    		break;
	    	// Case 11 shows the server's errormsg text from a refused "321e" operation.
	    	case 11:
	    		UI.showPointDialog(MyYuyueActivity.this, (String)msg.obj);
	    		break;
		    default:
			    break;
			}
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yuyue);
        initTitleBar();
        initListView();
        getMyYuyue();
    }
    
    private void initTitleBar(){
    	titleBar=(TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("教练任务");
		titleBar.setLeftText("返回");
		
		// Only users whose type is "1" get the calendar button, which opens MyCalendarActivity;
		// for everyone else the right button is hidden.
		if(MyApplication.getInstance().getUserBean().type.equals("1")){
			titleBar.setRightBackgroud(R.drawable.calendar_icon);
		}else{
			titleBar.setRightVisibility(View.GONE);
		}
		
		titleBar.setListener(new TitleBarListener(){

			@Override
			public void left() {
				finish();				
			}

			@Override
			public void right() {
				Intent intent=new Intent(MyYuyueActivity.this,MyCalendarActivity.class);
				startActivity(intent);
			}

			@Override
			public void center(boolean arrowIsRotate) {
				
				
			}
		    
	    });
    }
    
    private void initListView(){
    	yuyueListView=(IListView)findViewById(R.id.yuyueListView);
    	yuyueListView.setTopRefresh(true);
    	yuyueListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener(){

			@Override
			public void onTopRefresh() {
				// The list is cleared and notified before the request, so old rows vanish at once;
				// resetting pageNum to 1 makes the handler build a fresh adapter.
				pageNum=1;
				yuyueLists.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				isBottomRefresh=false;
				isTopRefresh=true;
				getMyYuyue();
				
			}

			@Override
			public void onBottomRefresh() {
				// The page is raised before the request and lowered again if the fetch fails or
				// there is no network.
				pageNum++;
				isBottomRefresh=true;
				getMyYuyue();
				
			}
    		
    	});
    }
    
    /**
     * 获取我的约球数据
     */
    private void getMyYuyue(){
    	// Builds a body of the form {"P":{username,type "1",pageSize,pageNum}}; the reply is
    	// picked up in onResponseSuccess by its type "321d".
    	boolean flag=NetWorkUtils.isConnected(this);
		if(flag){
			Map<String,Object> map=new HashMap<String,Object>();
			Map<String,Object> pMap=new HashMap<String,Object>();
			pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
			pMap.put("type","1");
			pMap.put("pageSize", pageSize);
			pMap.put("pageNum", pageNum);
			map.put("P", pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(this,"0","321d",jsonString,"",null,null,"0",mHandler);
		}else{
			// With no network, a pending bottom load gives its page back and stops the indicator,
			// so pageNum again matches what is loaded.
			if(isBottomRefresh){
				isBottomRefresh=false;
				pageNum--;
				yuyueListView.stopRefresh();
			}
			UI.showPointDialog(this, "无网络连接");
		}
    }
    
    /**
	 * 返回成功时回调的接口(功能实现)
	 * @param session
	 * @param obj
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue=false;
		try {
			// A reply is used only while isChaoshi is false and its session id equals tempPackId,
			// so late or unrelated packets are dropped.
			if(!isChaoshi){
				if(!TextUtils.isEmpty(obj)){
					PacketContent _packet = PacketsUtils.parsePacket(obj);
					if(_packet!=null){
						if(_packet.getType().equals("321d")){
							if(tempPackId.equals(_packet.getSessionId())){
								// The answer code goes through Integer.parseInt so that, for
								// example, "00" compares equal to "0"; a non-numeric code throws
								// and ends in the catch below.
								String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){
									JSONObject rJsonObject=_packet.getRjsonObject();
									// An isSuccess of "0" posts the rows as case 0; any other
									// value posts case 1, the failure dialog.
									if(rJsonObject.getString("isSuccess").equals("0")){
										JSONArray yuyueArray=rJsonObject.getJSONArray("aList");
										Message msg = Message.obtain(mHandler,0,yuyueArray);
										msg.sendToTarget();
									}else{
										Message msg = Message.obtain(mHandler,1);
										msg.sendToTarget();
									}
								}
							}
						}else if(_packet.getType().equals("321e")){
							if(tempPackId.equals(_packet.getSessionId())){
								String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){
									JSONObject rJsonObject=_packet.getRjsonObject();
									// A successful operation posts 10 to trigger the reload;
									// otherwise errormsg goes to case 11.
									if(rJsonObject.getString("isSuccess").equals("0")){
										Message msg = Message.obtain(mHandler,10);
										msg.sendToTarget();
									}else{
										String errormsg=rJsonObject.getString("errormsg");
										Message msg = Message.obtain(mHandler,11,errormsg);
										msg.sendToTarget();
									}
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
	
	/**
	 * 返回失败时回调的接口
	 * @param message
	 */
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue=false;
	}

	@Override
	public void accept(View view) {
		// The view must be a MyYuyueItemView whose data is a YuyueSM; accept sends operation type
		// "0" and refuse sends "1".
		MyYuyueItemView tempView=(MyYuyueItemView)view;
		YuyueSM tempSM=(YuyueSM)tempView.data();
		yuyueOperate(tempSM.aId,"0");
	}

	@Override
	public void refuse(View view) {
		MyYuyueItemView tempView=(MyYuyueItemView)view;
		YuyueSM tempSM=(YuyueSM)tempView.data();
		yuyueOperate(tempSM.aId,"1");
	}
	
	/**
	 * 约球操作
	 * @param aId
	 * @param type
	 */
	private void yuyueOperate(String aId,String type){
		boolean flag=NetWorkUtils.isConnected(this);
		if(flag){
			Map<String,Object> map=new HashMap<String,Object>();
			Map<String,Object> pMap=new HashMap<String,Object>();
			pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
			pMap.put("type",type);
			pMap.put("aId", aId);
			map.put("P", pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(this,"0","321e",jsonString,"",null,null,"0",mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}

}
