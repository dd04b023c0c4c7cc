/*
 * Shows a paged list of players for one of three search modes, chosen by the three header buttons
 * and sent to the server as findType "0", "1" or "2". findWho builds a request of type "3238"
 * using the current mode's page number. onResponseSuccess matches the reply by type and tempPackId
 * and posts it to mHandler, which turns dataList into Player objects on the UI thread. Each mode
 * keeps its own page counter and player list, but one adapter and one list view are shared. A
 * bottom pull raises the active counter before requesting, and any failure code rolls it back
 * through undoBottomRefresh.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.FindPAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.tm.Player;
import com.ixtaro.tennis.utils.PreferenceUtils;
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
 * 最直接的查找球友
 */
public class IsFindTaActivity extends BaseActivity implements View.OnClickListener{

    private TextView sameGroundBtn,friendToFriendBtn,playLevelBtn;
	
    private IListView isFindListView=null;
	
    private FindPAdapter adapter;

    /**
     * Page counters for modes "0", "1" and "2". Each starts at 1, and only undoBottomRefresh
     * lowers them, never below 1.
     */
    private int sPageNum=1,fPageNum=1,pPageNum=1,pageSize=15;
    /**
     * findType is the active mode and selects which counter the request uses.
     */
    private String findType="0",nowCity;
    
    /**
     * Per-mode results. The handler replaces a mode's list on page 1 and appends to it on later
     * pages.
     */
    private ArrayList<Player> players1=new ArrayList<Player>(),players2=new ArrayList<Player>(),players3=new ArrayList<Player>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_more_player);
		// Reads the stored city, or a fixed default when none is saved, and sends it unchanged in
		// every request.
		nowCity=PreferenceUtils.getValue(this, "location", "city", "上海");
		initTitleBar();
		init();
		
		// Loads page 1 of mode "0", which matches the button selected in init.
		findWho();
	}
	
	private void init() {
		sameGroundBtn=(TextView) findViewById(R.id.sameGroundBtn);
    	friendToFriendBtn=(TextView) findViewById(R.id.friendToFriendBtn);
    	playLevelBtn=(TextView) findViewById(R.id.playLevelBtn);
    	
    	isFindListView=(IListView) findViewById(R.id.isFindListView);
    	
    	sameGroundBtn.setSelected(true);
    	isFindListView.setBottomRefresh(true);
    	isFindListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
			}

			@Override
			public void onBottomRefresh() {
				// Only the active mode's counter advances. For example, mode "1" at page 1 moves
				// to page 2, and findWho then asks for pageNum 2.
				if(findType.equals("0")){
					sPageNum++;
				}else if(findType.equals("1")){
					fPageNum++;
				}else{
					pPageNum++;
				}
				findWho();
			}
    		
    	});
    	
    	sameGroundBtn.setOnClickListener(this);
    	friendToFriendBtn.setOnClickListener(this);
    	playLevelBtn.setOnClickListener(this);
	}

	private void initTitleBar() {
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("是不是找TA");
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
			public void center(boolean isOpen) {
				
			}
		});
	}

	/**
	 * 开始查找
	 */
	private void findWho(){
		if(NetWorkUtils.isConnected(this)){
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("findType", findType);
			pMap.put("city", nowCity);
			// Uses the same mode-to-counter mapping as onBottomRefresh, so any value other than
			// "0" or "1" uses pPageNum.
			if(findType.equals("0")){
				pMap.put("pageNum", sPageNum);
			}else if(findType.equals("1")){
				pMap.put("pageNum", fPageNum);
			}else{
				pMap.put("pageNum", pPageNum);
			}
			pMap.put("pageSize", pageSize);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// The reply arrives in onResponseSuccess. mHandler is passed in so failures can be
			// reported as its negative codes.
			publicRequest(this, "0", "3238", jsonString, "", null, null, "0", mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	/**
	 * Restores the counter after a failed load so the next bottom pull asks for the same page
	 * again. A failure on page 3 drops back to 2, and page 1 stays at 1.
	 */
	private void undoBottomRefresh(){
		isFindListView.stopRefresh();
		if(findType.equals("0")){
			if(sPageNum>1) sPageNum--;
		}else if(findType.equals("1")){
			if(fPageNum>1) fPageNum--;
		}else{
			if(pPageNum>1) pPageNum--;
		}
	}
	
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Every reply, success or failure, first closes the loading dialog shown for the
			// request.
			if (IsFindTaActivity.this.loadDialog != null
					&& IsFindTaActivity.this.loadDialog.isShowing()) {
				IsFindTaActivity.this.loadDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				UI.showPointDialog(IsFindTaActivity.this, "与服务器断开连接");
				break;
			case 3238:
				ArrayList<Player> playerstemp=new ArrayList<Player>();
				JSONObject rJsonObject = (JSONObject) msg.obj;
				JSONArray resultList = rJsonObject.getJSONArray("dataList");
				int resultSize = resultList == null ? 0 : resultList.size();
				for(int i=0;i<resultSize;i++){
					JSONObject jsonObj = resultList.getJSONObject(i);
					Player player=new Player();
					player.setImgUrl(jsonObj.getString("headImg"));
					player.setName(jsonObj.getString("nickname"));
					player.username=jsonObj.getString("username");
					player.age=jsonObj.getString("age");
					player.city=jsonObj.getString("city");
					player.gender=jsonObj.getString("gender");
					player.credit=jsonObj.getString("credit");
					player.setDetail(jsonObj.getString("detail"));
					player.setDistance(jsonObj.getString("distance"));
					player.usercount="0";
					playerstemp.add(player);
				}
				// Routes by the findType echoed in the reply, not the current field, so the data
				// lands in the list of the mode that was requested.
				String type=rJsonObject.getString("findType");
				if(type.equals("0")){
					// Later pages append to the existing list and refresh the current adapter.
					// Page 1 swaps in a fresh list and a new adapter, which is how switching modes
					// replaces what is shown.
					if(sPageNum>1){
						players1.addAll(playerstemp);
						//完成刷新
		    			isFindListView.stopRefresh();
		    			adapter.notifyDataSetChanged();
					}else{
						players1=playerstemp;
						adapter=new FindPAdapter(IsFindTaActivity.this, players1);
			    		isFindListView.setAdapter(adapter);
					}
					// An empty page is reported as everything being loaded.
					if(resultSize==0){
						UI.showIToast(IsFindTaActivity.this, "已全部加载");
					}
				}else if(type.equals("1")){
					if(fPageNum>1){
						players2.addAll(playerstemp);
						//完成刷新
		    			isFindListView.stopRefresh();
		    			adapter.notifyDataSetChanged();
					}else{
						players2=playerstemp;
						adapter=new FindPAdapter(IsFindTaActivity.this, players2);
			    		isFindListView.setAdapter(adapter);
					}
					if(resultSize==0){
						UI.showIToast(IsFindTaActivity.this, "已全部加载");
					}
				}else{
					if(pPageNum>1){
						players3.addAll(playerstemp);
						//完成刷新
		    			isFindListView.stopRefresh();
		    			adapter.notifyDataSetChanged();
					}else{
						players3=playerstemp;
						adapter=new FindPAdapter(IsFindTaActivity.this, players3);
			    		isFindListView.setAdapter(adapter);
					}
					if(resultSize==0){
						UI.showIToast(IsFindTaActivity.this, "已全部加载");
					}
				}
				break;
			case -3238:
				undoBottomRefresh();
				UI.showPointDialog(IsFindTaActivity.this, "查找失败，请稍后重试");
				break;
			case -200:
				undoBottomRefresh();
				UI.showIToast(IsFindTaActivity.this,
						"无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				undoBottomRefresh();
				UI.showIToast(IsFindTaActivity.this,
						"网络断开，请检查网络设置");
				break;
			case -202:
				undoBottomRefresh();
				UI.showIToast(IsFindTaActivity.this,
						"请求超时");
				break;
			}
		}
		
	};

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if (_packet != null) {
					// Replies of any other type, or whose session id differs from tempPackId, are
					// ignored.
					if (_packet.getType().equals("3238") && tempPackId.equals(_packet.getSessionId())) {
						// Parsing and then re-stringifying normalises the code, so "00" becomes
						// "0". A non-numeric code throws and is only printed by the catch, so
						// nothing is posted.
						String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------" + answerCode);
						// answerCode为0说明成功
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = _packet.getRjsonObject();
							String findResult=rJsonObject.getString("findResult");
							Message msg=Message.obtain(mHandler);
							// findResult "0" passes the whole reply object to the handler. Any
							// other value becomes -3238, which rolls back the page and shows a
							// failure dialog. A non-zero answerCode posts nothing.
							if(findResult.equals("0")){
								msg.what=3238;
								msg.obj=rJsonObject;
							}else{
								msg.what=-3238;
							}
							msg.sendToTarget();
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

	@Override
	public void onClick(View v) {
		// Every button press, even on the mode already active, resets all three counters so the
		// chosen mode reloads from page 1.
		sPageNum=1;
		fPageNum=1;
		pPageNum=1;
		switch(v.getId()){
		case R.id.sameGroundBtn:
			findType="0";
			sameGroundBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
			friendToFriendBtn.setTextColor(getResources().getColor(R.color.gray));
			playLevelBtn.setTextColor(getResources().getColor(R.color.gray));
			break;
		case R.id.friendToFriendBtn:
			findType="1";
			sameGroundBtn.setTextColor(getResources().getColor(R.color.gray));
			friendToFriendBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
			playLevelBtn.setTextColor(getResources().getColor(R.color.gray));
			break;
		case R.id.playLevelBtn:
			findType="2";
			sameGroundBtn.setTextColor(getResources().getColor(R.color.gray));
			friendToFriendBtn.setTextColor(getResources().getColor(R.color.gray));
			playLevelBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
			break;
		}
		findWho();
	}

}
