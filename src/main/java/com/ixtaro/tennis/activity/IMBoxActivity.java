/*
 * Shows the signed-in user's chat contacts from the local m_contracts table, newest update first,
 * and keeps that table and m_message current as chat packets arrive. onCreate sets up the title
 * bar, the followed-people row and the list, and getContracts refills the shared contracts list
 * after a pull-down, a deletion, a restart or an incoming message. onResponseSuccess passes
 * successful type-2002 packets to mHandler, which writes the contact and message rows and then
 * reloads the list. Tapping a row opens the system-news or chat screen and marks that contact's
 * rows as read.
 */
package com.ixtaro.tennis.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.ContractsAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.db.DBHelper;
import com.ixtaro.tennis.tm.ContractsPerson;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.db.DataRow;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;

import org.apache.mina.core.session.IoSession;

/**
 * 功能详细描述:聊天列表
 */
public class IMBoxActivity extends BaseActivity implements View.OnClickListener {

	private IListView imBoxTalkListView;/* 聊天列表容器 */
	private ContractsAdapter contractsAdapter;/* 聊天列表适配器 */
	/**
	 * The same list instance is handed to the adapter, so getContracts clears and refills it in
	 * place and only needs notifyDataSetChanged afterwards.
	 */
	private ArrayList<ContractsPerson> contracts = new ArrayList<ContractsPerson>();/* 联系人集合 */
	private RelativeLayout imBoxFocusLayout;
	/**
	 * Set only by a pull-down, so getContracts stops the refresh indicator for that case and not
	 * for its other callers.
	 */
	private boolean isTopRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_box);
		initTitleBar();
		init();
		initTalkListView();
	}

	private void init() {
		imBoxFocusLayout = (RelativeLayout) findViewById(R.id.imBoxFocusLayout);

		TextView mTvFoucePerson = (TextView) findViewById(R.id.tv_fouce_person);
		// The fouce_person string resource is formatted with the count stored by
		// PreferenceUtils.getFouceNum.
		mTvFoucePerson.setText(this.getResources().getString(R.string.fouce_person, PreferenceUtils.getFouceNum(this)));
		imBoxFocusLayout.setOnClickListener(this);
	}

	private void initTitleBar() {
		// Resets the shared AppContext.imMsgNum counter each time this screen is created.
		AppContext.imMsgNum = 0;
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("消息");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
			}

			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean isClickNav) {
			}
		});
	}

	/**
	 * 聊天列表
	 */
	private void initTalkListView() {
		imBoxTalkListView = (IListView) findViewById(R.id.imBoxTalkListView);
		imBoxTalkListView.setTopRefresh(true);

		imBoxTalkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header and footer rows report id -1. Contacts start at list position 1, so
				// position - 1 indexes contracts; for example, the first contact row at position 1
				// reads contracts.get(0).
				if (id != -1l) {
					if (MyApplication.getInstance().isLoad()) {
						ContractsPerson tempPerson;
						tempPerson = contracts.get(position - 1);

						// Rows with type "0" open the system-news screen. Any other type opens the
						// chat screen with this contact's nickname, username and head image.
						if (tempPerson.type.equals("0")) {
							// 系统消息
							Intent systemIntent = new Intent(IMBoxActivity.this, SystemNewsActivity.class);
							startActivity(systemIntent);

						} else {
							// imgurl,nickname,username
							Intent talkIntent = new Intent(IMBoxActivity.this, IMBoxTalkActivity.class);
							talkIntent.putExtra("nickname", tempPerson.nickName);
							talkIntent.putExtra("username", tempPerson.username);
							talkIntent.putExtra("headUrl", tempPerson.imgUrl);
							talkIntent.putExtra("fromPage", "imBox");
							startActivity(talkIntent);
						}

						/**
						 * 需要修改跟此联系人相关的所有消息为已读状态
						 */
						ContentValues updateContractValues = new ContentValues();
						// Clears the unread flag on this contact's row for the current user. The
						// next getContracts call, run from onRestart when this screen returns,
						// shows the change.
						updateContractValues.put("ishave", 0);//1:有未读消息,0:没有
						String contractsWhereClause = "username = ? and whose = ?";
						DBHelper.updateData("m_contracts", updateContractValues, contractsWhereClause, new String[] {
								tempPerson.username, MyApplication.getInstance().getUserBean().login_name });

						ContentValues updateMsgValues = new ContentValues();
						// Marks every message that this contact sent to the current user as read.
						updateMsgValues.put("isread", "0");
						String whereClause = " author = ? and aboutuser = ?";
						DBHelper.updateData("m_message", updateMsgValues, whereClause, new String[] {
								tempPerson.username, MyApplication.getInstance().getUserBean().login_name });

					} else {
						UI.showPointDialog(IMBoxActivity.this, "您尚未登录，不能发起聊天");
					}
				}

			}
		});

		imBoxTalkListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Header and footer rows report id -1 and have no contact, as for taps.
				if (id == -1l) {
					return false;
				}
				final ContractsPerson tempPerson = contracts.get(position - 1);
				// Only type "1" rows can be deleted. For other rows false is returned, so the long
				// press is left unconsumed.
				if (tempPerson.type.equals("1")) {
					UI.showOperateDialog(IMBoxActivity.this, tempPerson.nickName, "是否删除该聊天", "取消", "删除",
							new OperateDialogListener() {

								@Override
								public void operate() {
									// Only the contact row is removed; its m_message rows stay.
									// The list is then reloaded.
									DBHelper.deleteData("m_contracts", "username = ? and whose = ?", new String[] {
											tempPerson.username, MyApplication.getInstance().getUserBean().login_name });
									getContracts();
								}

								@Override
								public void cancel() {

								}
							});
					// Consumed, so the long press does not also open the chat.
					return true;
				}

				return false;
			}
		});

		imBoxTalkListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

			@Override
			public void onTopRefresh() {
				isTopRefresh = true;
				getContracts();
			}

			@Override
			public void onBottomRefresh() {
			}
		});

		// First load of the list, after the adapter-less list view has its listeners.
		getContracts();
	}

	/**
	 * 获取聊天列表
	 */
	private void getContracts() {
		// Cleared before the login check, so a signed-out user sees an empty list.
		contracts.clear();

		if (MyApplication.getInstance().isLoad()) {
			String me = MyApplication.getInstance().getUserBean().login_name;
			String sql = "select * from m_contracts where whose = ? order by updatetime desc;";
			ArrayList<DataRow> rows = DBHelper.queryData(sql, new String[] { me }).getRows();
			for (DataRow row : rows) {
				ContractsPerson contractsPerson = new ContractsPerson();
				contractsPerson.username = row.getString("username");
				contractsPerson.nickName = row.getString("nickname");
				contractsPerson.imgUrl = row.getString("imgurl");
				contractsPerson.isHaveNew = row.getInt("ishave");
				contractsPerson.msgIsSuccess = row.getInt("msgissuccess");
				contractsPerson.updateTime = row.getString("updatetime");
				contractsPerson.msg = row.getString("msgvalue");
				contractsPerson.type = row.getString("type");
				contracts.add(contractsPerson);
			}

		}

		// The adapter is created on the first call only; later calls just refresh it.
		if (contractsAdapter != null) {
			contractsAdapter.notifyDataSetChanged();
		} else {
			contractsAdapter = new ContractsAdapter(IMBoxActivity.this, contracts);
			imBoxTalkListView.setAdapter(contractsAdapter);
		}

		// 下拉刷新的关闭刷新状态
		if (isTopRefresh) {
			isTopRefresh = false;
			imBoxTalkListView.stopRefresh();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Disconnect notices only show a dialog and change no data.
			case -1:
				UI.showPointDialog(IMBoxActivity.this, "与服务器断开连接");
				break;
			case 2002:
				try {
					PacketContent packet = (PacketContent) msg.obj;
					JSONObject pJsonObject = packet.getPjsonObject();
					JSONObject uJsonObject = packet.getUjsonObject();
					String fromUser = uJsonObject.getString("F");
					String msgValue = packet.getTextData();
					String msgType = pJsonObject.getString("type");
					String messageId = pJsonObject.getString("id");
					String nickname = pJsonObject.getString("nickname");
					String sendtime = pJsonObject.getString("sendTime");
					// Local receive time, kept apart from the sender's sendTime, which becomes
					// createtime and the contact's updatetime.
					String insertTime = Utils.getNowDate("yyyy-MM-dd HH:mm:ss");
					String headurl = pJsonObject.getString("mHeadUrl");

					/**
					 * 保存联系人
					 */
					boolean isInsert = isInsertedDB(fromUser, MyApplication.getInstance().getUserBean().login_name);
					// A first message from a sender creates the contact row with ishave 1 and the
					// packet's type. Later messages update the row and set ishave to 1, but leave
					// its type unchanged.
					if (!isInsert) {
						ContentValues contractsCv = new ContentValues();
						contractsCv.put("username", fromUser);
						contractsCv.put("nickname", nickname);
						contractsCv.put("imgurl", headurl);
						contractsCv.put("type", msgType);
						contractsCv.put("updatetime", sendtime);
						contractsCv.put("msgvalue", msgValue);
						contractsCv.put("ishave", 1);//1:有未读消息,0:没有
						contractsCv.put("msgissuccess", 0);//1：消息发送成功，0：消息失败
						contractsCv.put("whose", MyApplication.getInstance().getUserBean().login_name);//消息属于谁
						DBHelper.insertData("m_contracts", contractsCv);
					} else {
						ContentValues contractsValues = new ContentValues();
						contractsValues.put("imgurl", headurl);
						contractsValues.put("nickname", nickname);
						contractsValues.put("msgvalue", msgValue);
						contractsValues.put("updatetime", sendtime);
						contractsValues.put("ishave", 1);//1:有未读消息,0:没有
						contractsValues.put("msgissuccess", 0);//1：消息发送成功，0：消息失败
						String whereUpdateClause = "username = ? and whose = ?";
						DBHelper.updateData("m_contracts", contractsValues, whereUpdateClause,
								new String[] { fromUser, MyApplication.getInstance().getUserBean().login_name });
					}

					/**
					 * 保存聊天内容
					 */
					ContentValues msgCv = new ContentValues();
					msgCv.put("author", fromUser);
					msgCv.put("createtime", sendtime);
					msgCv.put("inserttime", insertTime);
					msgCv.put("msgvalue", msgValue);
					msgCv.put("aboutuser", MyApplication.getInstance().getUserBean().login_name);
					msgCv.put("headurl", headurl);
					msgCv.put("issuccess", 0);
					DBHelper.insertData("m_message", msgCv);

					nitifyMessageToWeb(msgType, messageId);

					// Reloads the list so the updated contact moves by its new updatetime and
					// shows its unread flag.
					getContracts();
				} catch (Exception e) {
					// An exception skips the remaining steps, but rows already written stay in the
					// database.
					e.printStackTrace();
				}

				break;
			}
		};
	};

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			// A packet is forwarded only when isChaoshi is false, the body is non-empty, bigType
			// parses to 1 and the type is "2002".
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(obj)) {
					PacketContent packet = PacketsUtils.parsePacket(obj);
					if (packet != null && Integer.valueOf(packet.getBigType()) == 1) {
						if (packet.getType().equals("2002")) {

							// Parsing and then reformatting normalises the code; for example, "00"
							// becomes "0" and passes. A non-numeric code throws and is caught
							// below.
							String answerCode = String.valueOf(Integer.parseInt(packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if (answerCode.equals("0")) {
								android.os.Message msg = android.os.Message.obtain();
								msg.what = 2002;
								msg.obj = packet;
								mHandler.sendMessage(msg);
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

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when returning from the chat, system-news or follow screens, so read flags and new
		// messages written there show up.
		getContracts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imBoxFocusLayout:
			// The followed-people screen opens only for a signed-in user; otherwise a dialog is
			// shown.
			if (MyApplication.getInstance().isLoad()) {
				Intent focusIntent = new Intent(this, IMBoxFocusActivity.class);
				startActivity(focusIntent);
			} else {
				UI.showPointDialog(IMBoxActivity.this, "您尚未登录！");
			}

			break;

		default:
			break;
		}
	}

}
