/*
 * Lists the users the logged-in user follows, loaded one page at a time through request 3215 with
 * type "1". onResponseSuccess accepts only replies whose session id matches the inherited
 * tempPackId. It turns the pList into MyRelationSM objects and posts them to mHandler, which
 * appends them to focusLists and either creates or refreshes the adapter. A successful 320c reply
 * makes the handler clear the list and reload from page 1, while a failed one shows the server's
 * errormsg or a fixed notice. Scrolling to the bottom loads the next page, and tapping a row opens
 * OtherInfoActivity.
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
 * 我关注的
 *
 **/
public class MyFocusActivity extends BaseActivity
{
	private IListView myFocusListView;
	private MyPersonAdapter adapter;
	/**
	 * Backs the adapter directly; within this class it is only appended to or cleared inside
	 * mHandler.
	 */
	private ArrayList<MyRelationSM> focusLists = new ArrayList<MyRelationSM>();
	/**
	 * 1-based page index sent with each 3215 request; it is reset to 1 after a successful 320c
	 * reply and lowered after a failed page.
	 */
	private int pageNum = 1;
	private int pageSize = 15;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_focus);
		init();
		
		initTitleBar();
		getFocus();
	}
	
	private void init()
	{
		myFocusListView=(IListView) this.findViewById(R.id.myFocusListView);
		myFocusListView.setBottomRefresh(true);
		myFocusListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is shifted down by one before indexing, so row position 1 opens the
				// first followed user.
				MyRelationSM tempRelationSM=focusLists.get(position-1);
				Intent intent = new Intent(MyFocusActivity.this, OtherInfoActivity.class);
				intent.putExtra("username", tempRelationSM.username);
				intent.putExtra("nickName", tempRelationSM.nickname);
				startActivity(intent);
			}
		});
		myFocusListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener()
		{
			
			@Override
			public void onTopRefresh()
			{
				
				
			}
			
			@Override
			public void onBottomRefresh()
			{
				// Raised before the request, so the reply is appended rather than replacing the
				// adapter.
				pageNum++;
				getFocus();
			}
		});
	}
	
	private void initTitleBar()
	{
		this.titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		this.titleBar.setTitle("我关注的人");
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
				MyFocusActivity.this.finish();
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
						// Replies whose session id differs from tempPackId are dropped without
						// posting anything.
						if(tempPackId.equals(_packet.getSessionId()))
						{
							// Re-stringifying the parsed integer normalizes the code, e.g. "00"
							// becomes "0"; a non-numeric code throws and is caught below.
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							// 表示请求成功
							if (answerCode.equals("0"))
							{
								
							
								JSONObject rJsonObject = _packet.getRjsonObject();
								String isSuccess = rJsonObject.getString("isSuccess");
								JSONArray jsonArray = rJsonObject.getJSONArray("pList");
								
									// 返回我关注的用户列表
									if (rJsonObject.getString("type").equals("1"))
									{								
										// Reached only for type "1", the followed-users list
										// requested in getFocus.
										ArrayList<MyRelationSM> tempList = new ArrayList<MyRelationSM>();
										int size = jsonArray.size();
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
											tempList.add(myRelationSM);
										}
										
										// The list travels in both outcomes, but -3215 ignores it.
										Message msg = Message.obtain();
										msg.obj = tempList;
										if (isSuccess.equals("0"))
										{								
											msg.what = 3215;
										}
										else
										{								
											msg.what = -3215;
										}
										mHandler.sendMessage(msg);
								}
							}
						}
					}
					// 320c 成功后重新加载列表
					else if (_packet.getType().equals("320c"))
					{
						// This class sends no 320c request itself; a matching reply is still
						// filtered by tempPackId.
						if(tempPackId.equals(_packet.getSessionId()))
						{
							int anwserCode = Integer.parseInt(_packet.getAnswerCode());
							
							System.out.println("---------anwserCode------"+anwserCode);
							// One message is built for every outcome: what 0 means success, and
							// what 2 carries text to show, either the server's errormsg or a fixed
							// notice when the answer code is non-zero.
							Message msg=Message.obtain();
							// 表示请求成功
							if (anwserCode == 0)
							{
								JSONObject rJSONJsonObject = _packet.getRjsonObject();
								String isSuccess = rJSONJsonObject.getString("isSuccess");
								
								if(isSuccess.equals("0"))
								{
									
									msg.what=0;
								}
								else
								{
									String errormsg=rJSONJsonObject.getString("errormsg");
									msg.what=2;
									msg.obj=errormsg;
								}
							}
							else
							{
								msg.what=2;
								msg.obj="操作失败，请稍后重试";
							}
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Parsing errors, including a missing pList, end here with a printed trace and no
			// message.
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
			// Each message first closes the inherited loading dialog if it is showing.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what)
			{
					
				case 0:
					
					// Clearing the list and resetting pageNum to 1 makes the coming 3215 reply
					// take the page-1 path, which builds a new adapter over the emptied list.
					focusLists.clear();
					pageNum=1;
					getFocus();
				break;
				case 2:
					UI.showPointDialog(MyFocusActivity.this, (String)msg.obj);
				
					
				break;
					
				// None of these four codes is posted by this class; each one only shows a notice.
				case -200:
					UI.showIToast(MyFocusActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
				case -201:
					UI.showIToast(MyFocusActivity.this, "网络断开，请检查网络设置");
				break;
				case -202:
					UI.showIToast(MyFocusActivity.this, "网络超时");
				break;
				case -1:
					UI.showPointDialog(MyFocusActivity.this, "与服务器断开连接");
				break;
				case 3215:
					// Pages are appended in arrival order with no de-duplication. Later pages
					// notify the adapter created for page 1 and stop the bottom-refresh indicator.
					focusLists.addAll((ArrayList<MyRelationSM>) msg.obj);
					if (pageNum > 1)
					{
						myFocusListView.stopRefresh();
						adapter.notifyDataSetChanged();
					}
					else
					{
						adapter = new MyPersonAdapter(MyFocusActivity.this,focusLists);
						myFocusListView.setAdapter(adapter);
					}
				break;
				// Lowering pageNum lets the next bottom refresh retry the same page: failing at 3
				// leaves 2, and the next scroll asks for 3 again. A failed page 1 only shows the
				// dialog.
				case -3215:
					if (pageNum > 1)
					{
						pageNum--;
						myFocusListView.stopRefresh();
					}
					UI.showPointDialog(MyFocusActivity.this, "获取信息失败，请稍后重试");
				break;
				default:
				break;
			}
		};
	};
		
		private void getFocus()
		{
			// When offline, nothing is sent and a dialog is shown.
			if (NetWorkUtils.isConnected(this))
			{
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> pMap = new HashMap<String, Object>();
				// The body is {"P": {...}} with the login name, type "1" for followed users, and
				// the paging values; the reply's type is checked against the same "1".
				pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
				pMap.put("type", "1");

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
