/*
 * Lists the users who follow the logged-in user, loaded one page at a time. getFans sends request
 * 3215 with type "2" and the current pageNum. onResponseSuccess parses the reply's pList into
 * MyRelationSM objects and posts them to mHandler, which appends them to fansLists and either
 * creates or refreshes the adapter. Scrolling to the bottom raises pageNum and calls getFans
 * again, and a failed page rolls pageNum back. Tapping a row opens OtherInfoActivity for that
 * user.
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
 * 我的粉丝
 *
 **/
public class MyFansActivity extends BaseActivity
{	
	/**
	 * 1-based page index sent with each request; only the handler's failure branch lowers it
	 * again.
	 */
	private int pageNum = 1;
	private int pageSize = 15;
	private IListView myFansListView;
	private MyPersonAdapter adapter;
	private ArrayList<MyRelationSM> fansLists = new ArrayList<MyRelationSM>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_fans);
		this.init();
		
		initTitleBar();
		getFans();
	}
	
	private void init()
	{
		myFansListView=(IListView) this.findViewById(R.id.myFansListView);
		myFansListView.setBottomRefresh(true);
		myFansListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The click position is shifted down by one before indexing fansLists, so row
				// position 1 opens the first fan.
				MyRelationSM tempRelationSM=fansLists.get(position-1);
				Intent intent = new Intent(MyFansActivity.this, OtherInfoActivity.class);
				intent.putExtra("username", tempRelationSM.username);
				intent.putExtra("nickName", tempRelationSM.nickname);
				startActivity(intent);
			}
		});
		myFansListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener()
		{
			
			@Override
			public void onTopRefresh()
			{
				
			}
			
			@Override
			public void onBottomRefresh()
			{
				// Raised before the request, so the reply is handled with pageNum above 1 and
				// appended to the list rather than replacing the adapter.
				pageNum++;
				getFans();
			}
		});
	}
	
	private void initTitleBar()
	{
		this.titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		this.titleBar.setTitle("我的粉丝");
		this.titleBar.setLeftText("返回");
		this.titleBar.setRightVisibility(View.GONE);
		this.titleBar.setListener(new TitleBarListener()
		{
			
			@Override
			public void right()
			{
				
			}
			
			@Override
			public void left()
			{
				MyFansActivity.this.finish();
			}
			
			@Override
			public void center(boolean isCityOpen)
			{
			}
		});
	}
	
	@Override
	public void onResponseSuccess(IoSession session, String obj)
	{
		super.onResponseSuccess(session,obj);
		isContinue = false;
		try
		{
			
			if (!isChaoshi && !TextUtils.isEmpty(obj))
			{
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if (_packet != null)
				{
					
					// 3215 获取关注关系
					if (_packet.getType().equals("3215"))
					{
						// Parsing and re-stringifying normalizes the code, e.g. "000" becomes "0";
						// a non-numeric code throws and is caught below, so no message is posted.
						String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						// 表示请求成功
						if (answerCode.equals("0"))
						{
							
						
							JSONObject rJsonObject = _packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							JSONArray jsonArray = rJsonObject.getJSONArray("pList");
							
								// 返回我的粉丝列表
								if (rJsonObject.getString("type").equals("2"))
								{								
									// Reached only when the reply's type is "2", the fan list
									// requested in getFans; replies of other types post nothing.
									int size = jsonArray.size();
									ArrayList<MyRelationSM> newFans = new ArrayList<MyRelationSM>();
									for (int i = 0; i < size; i++)
									{
										JSONObject _jsonObj = jsonArray.getJSONObject(i);
										MyRelationSM myRelationSM = new MyRelationSM();
										myRelationSM.headImg=_jsonObj.getString("headImg");
										myRelationSM.nickname=_jsonObj.getString("nickname");
										myRelationSM.username=_jsonObj.getString("username");
										myRelationSM.age=_jsonObj.getString("age");
										myRelationSM.city=_jsonObj.getString("city");
										myRelationSM.gender=_jsonObj.getString("gender");
										myRelationSM.userType=_jsonObj.getString("type");
										myRelationSM.credit=_jsonObj.getString("credit");
										myRelationSM.detail=_jsonObj.getString("detail");
										myRelationSM.distance=_jsonObj.getString("distance");
										newFans.add(myRelationSM);
									}
									
									// The parsed list rides along in both outcomes, but the -3215
									// branch ignores it.
									Message msg = Message.obtain();
									msg.obj = newFans;
									if (isSuccess.equals("0"))
									{								
										msg.what = 3215;
									}
									else
									{								
										msg.what = -3215;
									}
									// Posting to mHandler moves the list and adapter work to the
									// thread the Handler was created on, which is the thread that
									// built this activity.
									mHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// A missing field, such as an absent pList making size() throw, ends here: the trace
			// is printed and nothing is posted.
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String message)
	{
		super.onResponseFail(message);
		isContinue = false;
	}
	
	private Handler mHandler = new Handler()
	{
		
		public void handleMessage(android.os.Message msg)
		{
			// Every message, success or error, first closes the inherited loading dialog if it is
			// showing.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what)
			{
					
					
				// None of these four codes is posted by this class; each one only shows a notice.
				case -200:
					UI.showIToast(MyFansActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
				case -201:
					UI.showIToast(MyFansActivity.this, "网络断开，请检查网络设置");
				break;
				case -202:
					UI.showIToast(MyFansActivity.this, "请求超时");
				break;
				case -1:
					UI.showPointDialog(MyFansActivity.this, "与服务器断开连接");
				break;
				case 3215:
					// Pages are appended in arrival order with no de-duplication. Page 1 creates
					// the adapter over fansLists; later pages rely on that adapter and only notify
					// it and stop the bottom-refresh indicator.
					fansLists.addAll((ArrayList<MyRelationSM>) msg.obj);
					if (pageNum > 1)
					{
						myFansListView.stopRefresh();
						adapter.notifyDataSetChanged();
					}
					else
					{
						adapter = new MyPersonAdapter(MyFansActivity.this,fansLists);
						myFansListView.setAdapter(adapter);
					}
				break;
				// Lowering pageNum makes the next bottom refresh ask for the same page: a failure
				// at page 3 leaves pageNum at 2, and the next scroll requests 3 again.
				case -3215:
					if (pageNum > 1)
					{
						pageNum--;
						myFansListView.stopRefresh();
					}
					UI.showPointDialog(MyFansActivity.this, "获取信息失败，请稍后重试");
				break;
				default:
				break;
				}
			};
		};
		
		private void getFans()
		{
			// When offline, no request is sent and only a dialog is shown.
			if (NetWorkUtils.isConnected(this))
			{
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> pMap = new HashMap<String, Object>();
				// The body is {"P": {...}} holding the login name, type "2" for fans, and the
				// paging values; onResponseSuccess checks for the same type in the reply.
				pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
				pMap.put("type", "2");

				pMap.put("pageNum",pageNum );
				pMap.put("pageSize", pageSize);
				map.put("P", pMap);
				String jsonString = JSON.toJSONString(map);
				this.publicRequest(this, "0","3215",jsonString,"0", null, null, "0", mHandler);
			}
			else
			{
				UI.showPointDialog(this, "无网络连接");
			}
		}

}
