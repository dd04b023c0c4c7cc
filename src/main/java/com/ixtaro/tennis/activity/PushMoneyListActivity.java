/*
 * Shows the user's withdrawable balance and the bank cards bound for withdrawal, and lets the user
 * add a card, unbind one or withdraw to one. Request 8021 (list cards) and request 8023 (unbind a
 * card) go out through the inherited publicRequest with the login name. onResponseSuccess parses
 * the matching reply, turns it into a message code and posts it to mHandler, which dismisses the
 * loading dialog and updates the screen. A successful unbind sends a fresh 8021 request, and each
 * list reply rebuilds the card rows from scratch. Tapping a row opens the withdrawal screen with
 * request code 8888, and its result replaces the shown balance.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.controls.listener.YhkRecodeClickListener;
import com.ixtaro.tennis.controls.listener.YhkRecodeLongClickListener;
import com.ixtaro.tennis.sm.TxBindRecodeSM;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.view.YhkRecodeView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 提现主页
 */
public class PushMoneyListActivity extends BaseActivity implements View.OnClickListener,YhkRecodeClickListener,YhkRecodeLongClickListener{
	/**
	 * bindLayout wraps the whole card section and is hidden when the list is empty; bindListLayout
	 * holds one YhkRecodeView row per card.
	 */
	private LinearLayout bindLayout,bindListLayout;
	
	private TextView canPushMoneyTV;
	
	/**
	 * Starts from the "canCash" extra and is replaced by the "newMoney" result from the withdrawal
	 * screen; it is passed on as txMax.
	 */
	private String canPushMoney;//余额
	/**
	 * Set from the "date" field of each successful 8021 reply and passed on as txDate. Rows exist
	 * only after such a reply, so a row tap always sees it set.
	 */
	private String nowDate;//提现时当前日期
	
	/**
	 * Replaced by a new list on every successful 8021 reply; updateUI renders exactly this list.
	 */
	private ArrayList<TxBindRecodeSM> txBindRecodeList;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case 8021:
				txBindRecodeList=new ArrayList<TxBindRecodeSM>();
				JSONArray jsonArray=(JSONArray)msg.obj;
				// A missing dataList counts as zero cards, so updateUI hides the card section
				// instead of failing.
				int recodeSize=jsonArray==null?0:jsonArray.size();
				for(int i=0;i<recodeSize;i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					TxBindRecodeSM txBindRecodeSM=JSON.parseObject(jsonObject.toString(),TxBindRecodeSM.class);
					txBindRecodeList.add(txBindRecodeSM);
				}
				updateUI();
				break;
			// Sent when the 8021 reply's isSuccess is anything other than "0".
			case -8021:
				UI.showIToast(PushMoneyListActivity.this, "数据获取失败，请稍后重试");
				break;
				
			case 8023:
				UI.showIToast(PushMoneyListActivity.this, "解绑成功");
				// Reloads the list so the unbound card's row disappears.
				getRecodeList();
				break;
			case -8023:
				String errorMsg=(String)msg.obj;
				UI.showPointDialog(PushMoneyListActivity.this, errorMsg);
				break;

			// No code in this class sends these four codes; they only map connection and timeout
			// states to messages.
			case -1:
				UI.showPointDialog(PushMoneyListActivity.this, "与服务器断开连接");
				break;
			case -201:
				UI.showIToast(PushMoneyListActivity.this, "网络断开，请检查网络设置");
				break;
			case -200:
				UI.showIToast(PushMoneyListActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -202:
				UI.showIToast(PushMoneyListActivity.this, "请求超时");
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_money_list);
		initTitleBar();
		init();
		getRecodeList();
	}

	private void initTitleBar() {
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setLeftText("返回");
		titleBar.setTitle("提现");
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
	
	private void init() {
		canPushMoneyTV=(TextView) findViewById(R.id.canPushMoneyTV);
		bindLayout=(LinearLayout) findViewById(R.id.bindLayout);
		bindListLayout=(LinearLayout) findViewById(R.id.bindListLayout);

		Button NowPayBtn=(Button) findViewById(R.id.NowPayBtn);
		NowPayBtn.setText(R.string.add_card);
		NowPayBtn.setOnClickListener(this);
		
		canPushMoney=getIntent().getStringExtra("canCash");
		
		// Inserts the balance string into the R.string.money format.
		canPushMoneyTV.setText(getResources().getString(R.string.money,canPushMoney));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result of the 8888 withdrawal request changes the balance; other
		// results leave it as it was.
		if(resultCode==RESULT_OK&&requestCode==8888){
			canPushMoney=data.getStringExtra("newMoney");
			canPushMoneyTV.setText(getResources().getString(R.string.money,canPushMoney));
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the cards whenever the screen comes back into view, for example after
		// BindYhkActivity adds a card.
		getRecodeList();
	}
	
	private void getRecodeList() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username",
					MyApplication.getInstance().getUserBean().login_name);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// The reply is matched in onResponseSuccess by type "8021" and by tempPackId.
			publicRequest(this, "0", "8021", jsonString, "",null,null,"0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	private void deleteRecode(String bindId) {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username",
					MyApplication.getInstance().getUserBean().login_name);
			// Identifies the card to unbind; yhkRecodeLongClick supplies it from the row's data.
			pMap.put("thirdpayid", bindId);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "8023", jsonString, "",null,null,"0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	private void updateUI() {
		int recodeSize=txBindRecodeList.size();
		// Clearing first keeps repeated loads from stacking duplicate rows.
		bindListLayout.removeAllViews();
		
		if(recodeSize>0){
			bindLayout.setVisibility(View.VISIBLE);
			
			for(int i=0;i<recodeSize;i++){
				TxBindRecodeSM txBindRecodeSM=txBindRecodeList.get(i);
				YhkRecodeView yhkRecodeView=new YhkRecodeView(this);
				yhkRecodeView.setData(txBindRecodeSM);
				yhkRecodeView.setListener(this);
				yhkRecodeView.setLongListener(this);
				bindListLayout.addView(yhkRecodeView);
			}
		}else{
			bindLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// Clears the inherited isContinue flag before any reply check, so the flag is reset even
		// when the reply is ignored.
		isContinue=false;
		try {
			// Replies that arrive while isChaoshi is set, and empty replies, are dropped without
			// posting a message.
			if(isChaoshi||TextUtils.isEmpty(obj)){
				return;
			}
			PacketContent _packet = PacketsUtils.parsePacket(obj);
			if (_packet == null) {
				return;
			}
			if (_packet.getType().equals("8021")) {
				// A reply whose session id differs from tempPackId is ignored, so only the reply
				// to the latest request updates the screen.
				if(tempPackId.equals(_packet.getSessionId())){
					// Parsing to int and back turns, for example, "00" into "0". A non-numeric
					// code throws, and the catch below swallows it. Any nonzero answer code posts
					// nothing.
					String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
					System.out.println("------answerCode------"+answerCode);
					if (answerCode.equals("0")) {// 业务返回
						JSONObject rJsonObject = _packet.getRjsonObject();
						String isSuccess=rJsonObject.getString("isSuccess");
						Message msg=Message.obtain(mHandler);
						if(isSuccess.equals("0")){
							nowDate=rJsonObject.getString("date");
							JSONArray jsonArray=rJsonObject.getJSONArray("dataList");
							msg.obj=jsonArray;
							msg.what=8021;
						}else{
							msg.what=-8021;
						}
						msg.sendToTarget();
					}
				}
			}else if (_packet.getType().equals("8023")) {
				if(tempPackId.equals(_packet.getSessionId())){
					String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
					System.out.println("------answerCode------"+answerCode);
					if (answerCode.equals("0")) {// 业务返回
						JSONObject rJsonObject = _packet.getRjsonObject();
						String isSuccess=rJsonObject.getString("isSuccess");
						Message msg=Message.obtain(mHandler);
						String errorMsg;
						if(isSuccess.equals("0")){
							msg.what=8023;
						}else{
							msg.what=-8023;
							// The server's errormsg text is shown unchanged in a dialog by the
							// -8023 case.
							errorMsg=rJsonObject.getString("errormsg");
							msg.obj=errorMsg;
						}
						msg.sendToTarget();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.NowPayBtn:
			// The new card appears through onRestart's reload when this screen returns.
			Intent bindYhkIntent=new Intent(this,BindYhkActivity.class);
			startActivity(bindYhkIntent);
			break;
		}
	}

	@Override
	public void yhkRecodeLongClick(final View view) {
		// The unbind request is sent only when the user confirms. Cancel does nothing.
		UI.showOperateDialog(this, "温馨提示", "是否解绑该银行卡", "取消",
				"确定", new OperateDialogListener() {
					
					@Override
					public void operate() {
						YhkRecodeView tempView=(YhkRecodeView)view;
						TxBindRecodeSM tempSM=tempView.getData();
						deleteRecode(tempSM.thirdpayid);
					}
					
					@Override
					public void cancel() {
						
					}
				});
	}

	@Override
	public void yhkRecodeClick(View view) {
		// Every row was built as a YhkRecodeView in updateUI, so the cast holds and getData
		// returns that row's card.
		YhkRecodeView tempView=(YhkRecodeView)view;
		TxBindRecodeSM tempSM=tempView.getData();
		Intent txIntent=new Intent(this,PushMoneyActivity.class);
		
		// "txTo" is always "1" from this screen; the remaining extras come from the card, the
		// current balance and the last list date.
		txIntent.putExtra("txTo", "1");
		txIntent.putExtra("txAccount", tempSM.accountno);
		txIntent.putExtra("txMax", canPushMoney);
		txIntent.putExtra("txId", tempSM.thirdpayid);
		txIntent.putExtra("txDate", nowDate);
		
		startActivityForResult(txIntent, 8888);
	}
}
