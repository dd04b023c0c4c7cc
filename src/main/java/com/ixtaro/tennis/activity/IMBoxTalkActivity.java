/*
 * Shows a one-to-one chat with the user named in the launching Intent, loading up to 30 stored
 * messages from the local m_message table and adding bubbles as messages are sent or arrive. A
 * send writes the partner's m_contracts row and an m_message row, shows an in-progress bubble,
 * then issues a type "2001" request. The server's reply reaches onResponseSuccess, which forwards
 * it to mHandler as a Message. mHandler then marks the pending bubble and its rows sent or failed,
 * or stores and shows an incoming "2002" message. The fields myImMsg, myMsgView and curreatTime
 * hold the one pending send between these steps, and isSendMsg blocks another send until it ends.
 */
package com.ixtaro.tennis.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.IMFaceAdapter;
import com.ixtaro.tennis.cellview.IM_Msg_MyView;
import com.ixtaro.tennis.cellview.IM_Msg_OtherView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.db.DBHelper;
import com.ixtaro.tennis.tm.IMMsg;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.db.DataRow;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.Utils;
import com.garrotor.api.utils.Xiao8Emoticon;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 聊天对话界面
 */
public class IMBoxTalkActivity extends BaseActivity implements View.OnClickListener {

	private View im_root_Layout;// 跟布局

	private ScrollView talkScrollView;//回话界面
	/**
	 * Scrolls posted through this Handler run after the current work finishes, so fullScroll runs
	 * once newly added bubbles can be laid out.
	 */
	private Handler scrollHandler = new Handler();//滑动到底部的handler
	private LinearLayout talkLayout;//消息对话界面

	private LinearLayout im_faceLayout;//表情界面控制
	private Button im_sendBtn;//发送消息按钮

	private EditText msgInputED;//输入框

	/**
	 * The from and to fields copy the current user and the chat partner at each send, so the later
	 * reply handling can find the same database rows.
	 */
	private String fromUserName;//消息来源
	private String fromNickName;
	private String mHeadUrl;
	private String toUserName;//消息去的用户
	private String toNickName;
	private String toHeadUrl;
	private String talkUserName;//聊天对象的用户名

	private String talkNickName;//当前聊天对象的信息
	private String talkHeadUrl;
	private GridView faceGridView;//表情回话界面
	private IMFaceAdapter imFaceAdapter;//表情适配器
	private Xiao8Emoticon emoticon;//表情

	/**
	 * Text of the pending send, already trimmed and non-empty, set by onClick just before sendMsg.
	 */
	private String toMsgValue;//发送消息的内容
	/**
	 * myImMsg and myMsgView are the bubble of the pending send; they are replaced on each send and
	 * rebound when its result arrives.
	 */
	private IMMsg myImMsg;
	private IM_Msg_MyView myMsgView;
	/**
	 * Send time of the pending send as "yyyy-MM-dd HH:mm:ss"; together with author and recipient
	 * it is the key for updating that message's m_message row, so it must stay unchanged until the
	 * result is handled.
	 */
	private String curreatTime;
	/**
	 * True from sendMsg until the 2001 reply or markSendFailed; while true the send button does
	 * nothing, and the network-error cases in mHandler mark this send failed.
	 */
	private boolean isSendMsg;
	/**
	 * Intent extra "fromPage"; the value "otherInfo" makes the right title button finish this
	 * screen instead of opening OtherInfoActivity.
	 */
	private String fromPage;
	/**
	 * Parsed time of the last bubble added; getisHideTimeLayout compares each new message against
	 * it. It starts at the current time, so the first stored message shows its time unless it
	 * parses to that same instant.
	 */
	private Date TimpDate = new Date();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_box_talk);
		// initTitleBar must run before init, because init sets titleBar's title from the Intent.
		initTitleBar();
		init();
	}

	private void initTitleBar() {
		// AppContext.imMsgNum is reset to 0 each time this screen is created.
		AppContext.imMsgNum = 0;
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setLeftIconIsVisibile(false);
		titleBar.setLeftText("返回");
		titleBar.setRightIconIsVisibile(true);
		titleBar.setRightIconIV(R.drawable.selector_bg_information);
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				// For "otherInfo" the button only finishes; any other fromPage value opens
				// OtherInfoActivity with the partner's username.
				if (fromPage.equals("otherInfo")) {
					finish();
				} else {
					Intent infoIntent = new Intent(IMBoxTalkActivity.this,
							OtherInfoActivity.class);
					infoIntent.putExtra("username", talkUserName);
					startActivity(infoIntent);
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

	private void init() {
		im_root_Layout = findViewById(R.id.im_root_Layout);
		im_root_Layout
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// Root view height minus this layout's height; e.g. a 1920-pixel
								// root and a 1150-pixel layout give 770, over 100, so the talk
								// scrolls to the bottom, while equal heights give 0 and nothing
								// happens. This runs on every global layout pass.
								int heightDiff = im_root_Layout.getRootView()
										.getHeight()
										- im_root_Layout.getHeight();
								if (heightDiff > 100) { // if more than 100
									// pixels, its
									// probably a
									// keyboard...
									scrollHandler.post(new Runnable() {
										@Override
										public void run() {
											talkScrollView
													.fullScroll(ScrollView.FOCUS_DOWN);
										}
									});
								}
							}
						});
		talkScrollView = (ScrollView) findViewById(R.id.talkScrollView);
		talkLayout = (LinearLayout) findViewById(R.id.talkLayout);

		im_faceLayout = (LinearLayout) findViewById(R.id.im_faceLayout);
		im_sendBtn = (Button) findViewById(R.id.im_sendBtn);

		msgInputED = (EditText) findViewById(R.id.msgInputED);

		faceGridView = (GridView) findViewById(R.id.faceGridView);
		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// The tapped cell's emoticon text is appended, the whole text is run through
				// emoticon.replace and put back, and the cursor goes to the plain text's length;
				// e.g. appending a code of n characters to "hi" puts the cursor at 2 + n.
				msgInputED.append(emoticon.mXiao8Texts[position]);
				String tempStr = msgInputED.getText().toString();
				msgInputED.setText(emoticon.replace(tempStr));
				msgInputED.setSelection(tempStr.length());
			}
		});
		imFaceAdapter = new IMFaceAdapter(this);
		faceGridView.setAdapter(imFaceAdapter);

		im_faceLayout.setOnClickListener(this);
		im_sendBtn.setOnClickListener(this);

		emoticon = new Xiao8Emoticon(this);

		Intent intent = getIntent();
		// username is the key for loading history and for deciding whether an incoming message
		// belongs to this chat.
		talkNickName = intent.getStringExtra("nickname");
		talkHeadUrl = intent.getStringExtra("headUrl");
		talkUserName = intent.getStringExtra("username");
		fromPage = intent.getStringExtra("fromPage");

		titleBar.setTitle(talkNickName);
		updateMsgUI();
	}

	private void updateMsgUI() {
		// queryRecord returns messages oldest first, so bubbles are appended in time order.
		ArrayList<IMMsg> msgRecord = queryRecord(talkUserName);
		for (IMMsg msg : msgRecord) {
			// Must run before TimpDate moves to this message below, since it compares this message
			// with the previous one.
			getisHideTimeLayout(msg);
			// Messages written by the logged-in login_name get the "my" bubble; all others get the
			// partner's bubble.
			if (msg.username.equals(MyApplication.getInstance().getUserBean().login_name)) {
				IM_Msg_MyView myMsgView = new IM_Msg_MyView(this);
				myMsgView.bind(msg);
				talkLayout.addView(myMsgView);
			} else {
				IM_Msg_OtherView otherMsgView = new IM_Msg_OtherView(this);
				otherMsgView.bind(msg);
				talkLayout.addView(otherMsgView);
			}
			TimpDate = DateUtil.getDateByFormat(msg.sendTime,
					DateUtil.dateFormatYMDHM);
		}
		scrollHandler.post(new Runnable() {
			@Override
			public void run() {
				talkScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Sets isHideTime when msg.sendTime, parsed with DateUtil.dateFormatYMDHM, equals TimpDate;
	 * e.g. of two consecutive messages whose times parse to the same value, only the first shows
	 * its time. Callers update TimpDate afterwards.
	 */
	private void getisHideTimeLayout(IMMsg msg) {
		Date MyDate = DateUtil.getDateByFormat(msg.sendTime,
				DateUtil.dateFormatYMDHM);
		if (TimpDate.getTime() == MyDate.getTime()) {
			msg.isHideTime = true;
		} else {
			msg.isHideTime = false;
		}
	}

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			// Responses are ignored while isChaoshi is set or when the text is empty.
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if(_packet != null)
				{
					// Only bigType 1 is handled: type "2002" carries an incoming message, "2001"
					// the reply to this screen's send.
					if(Integer.valueOf(_packet.getBigType()) == 1)
					{
						if(_packet.getType().equals("2002"))
						{
							// Parsing the answer code to int and back turns e.g. "0000" into "0";
							// a non-numeric code throws, is caught below, and the packet is
							// dropped.
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							if(answerCode.equals("0"))
							{
								Message msg = Message.obtain();
								msg.what = 2002;
								msg.obj = _packet;
								// View and database work is handed to mHandler so it runs on that
								// handler's thread, not in this network callback.
								mHandler.sendMessage(msg);
							}
						}
						else if(_packet.getType().equals("2001"))
						{
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							if(answerCode.equals("0"))
							{
								JSONObject rJsonObjcet = _packet.getRjsonObject();
								// sendResult 0 becomes 2001 (sent); any other number becomes
								// -2001, which marks the send failed.
								int sendResult = Integer.valueOf(rJsonObjcet.getString("sendResult"));
								if(sendResult == 0)
								{
									Message msg = Message.obtain();
									msg.what = 2001;
									mHandler.sendMessage(msg);
								}
								else
								{
									Message msg = Message.obtain();
									msg.what = -2001;
									mHandler.sendMessage(msg);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_faceLayout:
			// The keyboard is hidden on every tap, whether the emoticon grid is then shown or
			// hidden.
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.showSoftInput(msgInputED, 2);
			imm.hideSoftInputFromWindow(msgInputED.getWindowToken(), 0); // 强制隐藏键盘
			if (faceGridView.getVisibility() == View.VISIBLE) {
				faceGridView.setVisibility(View.GONE);
			} else {
				faceGridView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.im_sendBtn:
			if (faceGridView.getVisibility() == View.VISIBLE) {
				faceGridView.setVisibility(View.GONE);
			}
			// While a send is pending the tap is ignored and the text stays in the box; empty or
			// all-space text is never sent.
			if (!isSendMsg) {
				String newMsg = msgInputED.getText().toString().trim();
				if (!TextUtils.isEmpty(newMsg)) {
					toMsgValue = newMsg;
					msgInputED.setText("");
					sendMsg();
				}
			}
			break;
		}
	}

	private void sendMsg() {
		isSendMsg = true;
		myImMsg = new IMMsg();
		myMsgView = new IM_Msg_MyView(this);
		fromUserName = MyApplication.getInstance().getUserBean().login_name;
		fromNickName = MyApplication.getInstance().getUserBean().nickname;
		mHeadUrl = MyApplication.getInstance().getUserBean().mHeadUrl;
		toUserName = talkUserName;
		toNickName = talkNickName;
		toHeadUrl = talkHeadUrl;
		curreatTime = Utils.getNowDate("yyyy-MM-dd HH:mm:ss");
		String insertTime = Utils.getNowDate("yyyy-MM-dd HH:mm:ss");
		// m_contracts keeps one row per partner and owner (username, whose): an existing row gets
		// the new text and time, otherwise a row is inserted with type "1" and ishave 0. Both
		// paths set msgissuccess 1; the 2001 handler later sets it to 0.
		if (isInsertedDB(toUserName, fromUserName)) {
			ContentValues contractsValues = new ContentValues();

			contractsValues.put("imgurl", toHeadUrl);
			contractsValues.put("updatetime", curreatTime);
			contractsValues.put("msgvalue", toMsgValue);
			contractsValues.put("msgissuccess", 1);

			String whereUpdateClause = "username = ? and whose = ?";
			String[] whereArgs = { toUserName, MyApplication.getInstance().getUserBean().login_name };
			DBHelper.updateData("m_contracts", contractsValues,
					whereUpdateClause, whereArgs);
		} else {
			ContentValues contractsCv = new ContentValues();
			contractsCv.put("username", toUserName);
			contractsCv.put("nickname", toNickName);
			contractsCv.put("imgurl", toHeadUrl);
			contractsCv.put("type", "1");
			contractsCv.put("updatetime", curreatTime);
			contractsCv.put("msgvalue", toMsgValue);
			contractsCv.put("ishave", 0);
			contractsCv.put("msgissuccess", 1);
			contractsCv.put("whose", fromUserName);
			DBHelper.insertData("m_contracts", contractsCv);
		}

		ContentValues msgCv = new ContentValues();
		msgCv.put("author", fromUserName);
		msgCv.put("createtime", curreatTime);
		msgCv.put("inserttime", insertTime);
		msgCv.put("msgvalue", toMsgValue);
		// queryRecord reads issuccess 0 as sent, so a reloaded pending message shows as sent
		// unless markSendFailed has set 1.
		msgCv.put("issuccess", 0);
		msgCv.put("aboutuser", toUserName);
		msgCv.put("headurl", mHeadUrl);
		msgCv.put("isread", "0");
		DBHelper.insertData("m_message", msgCv);

		// The bubble is shown at once in the sending state, before any reply.
		myImMsg.isSending = true;
		myImMsg.sendTime = curreatTime;
		myImMsg.username = fromUserName;
		myImMsg.headUrl = mHeadUrl;
		myImMsg.msgValue = toMsgValue;
		myImMsg.isRead = true;
		myImMsg.isSuccess = true;

		// Time grouping is decided before TimpDate moves to this message.
		getisHideTimeLayout(myImMsg);
		myMsgView.bind(myImMsg);
		talkLayout.addView(myMsgView);
		TimpDate = DateUtil.getDateByFormat(myImMsg.sendTime,
				DateUtil.dateFormatYMDHM);

		// 发请求
		Map<String, Object> map = new HashMap<String, Object>();
		// The payload is {"P":{"nickname","sendTime","mHeadUrl"},"U":{"F":sender,"T":recipient}};
		// the text goes as a separate argument, and the result comes back through
		// onResponseSuccess and mHandler.
		Map<String, Object> pMap = new HashMap<String, Object>();
		Map<String, Object> uMap = new HashMap<String, Object>();
		pMap.put("nickname", fromNickName);
		pMap.put("sendTime", curreatTime);
		pMap.put("mHeadUrl", mHeadUrl);
		uMap.put("F", fromUserName);
		uMap.put("T", toUserName);
		map.put("P", pMap);
		map.put("U", uMap);
		String jsonString = JSON.toJSONString(map);
		publicRequestNoDialog(this, "1", "2001", jsonString, toMsgValue, null, null, "1", mHandler);
	}

	/** Marks the pending send failed: its bubble, the contact row and the message row (1). */
	private void markSendFailed() {
		// Depends on the fields set by the last sendMsg, so it assumes a send has happened on this
		// screen.
		isSendMsg = false;
		myImMsg.isSending = false;
		myImMsg.isSuccess = false;
		myMsgView.bind(myImMsg);
		ContentValues contractsCv = new ContentValues();
		contractsCv.put("imgurl", toHeadUrl);
		contractsCv.put("updatetime", curreatTime);
		contractsCv.put("msgvalue", toMsgValue);
		contractsCv.put("ishave", 0);
		contractsCv.put("msgissuccess", 1);

		String whereUpdateClause = "username = ? and whose = ?";
		String[] whereArgs = { toUserName, MyApplication.getInstance().getUserBean().login_name };
		DBHelper.updateData("m_contracts", contractsCv,
				whereUpdateClause, whereArgs);

		ContentValues needUpdateMsgCv = new ContentValues();
		needUpdateMsgCv.put("issuccess", 1);
		// Finds the message row by the same author, recipient and createtime that sendMsg
		// inserted.
		String whereClause = " author = ? and aboutuser = ? and createtime = ?";
		DBHelper.updateData("m_message", needUpdateMsgCv,
				whereClause, new String[] { fromUserName, toUserName, curreatTime });
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any loading dialog is dismissed first, whatever the message code.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			// The codes -200, -201 and -202 each show a toast and, only while a send is pending,
			// mark it failed and scroll to the bottom.
			case -200:
				if (isSendMsg) {
					markSendFailed();
					// 滑动到底部
					scrollHandler.post(new Runnable() {
						@Override
						public void run() {
							talkScrollView
									.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
				UI.showIToast(IMBoxTalkActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				if (isSendMsg) {
					markSendFailed();
					// 滑动到底部
					scrollHandler.post(new Runnable() {
						@Override
						public void run() {
							talkScrollView
									.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
				UI.showIToast(IMBoxTalkActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				if (isSendMsg) {
					markSendFailed();
					// 滑动到底部
					scrollHandler.post(new Runnable() {
						@Override
						public void run() {
							talkScrollView
									.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
				UI.showIToast(IMBoxTalkActivity.this, "请求超时");
				break;
			case -1:
				// A bubble and its rows are marked failed only if a send from this screen is pending.
				if (isSendMsg) {
					markSendFailed();
				}
				// Unlike the toast cases above, this shows a dialog and does not scroll.
				UI.showPointDialog(IMBoxTalkActivity.this, "与服务器断开连接");
				break;
			case 2001: {// 发送消息成功返回结果
				isSendMsg = false;
				myImMsg.isSuccess = true;
				myImMsg.isSending = false;
				myMsgView.bind(myImMsg);
				// 滑动到底部
				scrollHandler.post(new Runnable() {
					@Override
					public void run() {
						talkScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				// The contact row is marked sent (msgissuccess 0, ishave 0) and its nickname
				// refreshed, and the message row found by author, recipient and curreatTime gets
				// issuccess 0.
				ContentValues contractsCv2001 = new ContentValues();
				contractsCv2001.put("ishave", 0);
				contractsCv2001.put("nickname", toNickName);
				contractsCv2001.put("msgissuccess", 0);

				String whereUpdateClause2001 = "username = ? and whose = ?";
				String[] whereArgs2001 = { toUserName, MyApplication.getInstance().getUserBean().login_name };
				DBHelper.updateData("m_contracts", contractsCv2001,
						whereUpdateClause2001, whereArgs2001);

				ContentValues needUpdateMsgCv = new ContentValues();
				needUpdateMsgCv.put("issuccess", 0);
				String whereClause = " author = ? and aboutuser = ? and createtime = ?";
				DBHelper.updateData("m_message", needUpdateMsgCv, whereClause,
						new String[] { fromUserName, toUserName, curreatTime });
				break;
			}
			case -2001: {// 错误时的答复
				// Unlike the network cases this does not check isSendMsg; in this class -2001 is
				// sent only for a 2001 reply with a non-zero sendResult.
				markSendFailed();
				// 滑动到底部
				scrollHandler.post(new Runnable() {
					@Override
					public void run() {
						talkScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				break;
			}
			case 2002:// 接收消息
				try {
					// The sender comes from the U object's F, the text from the packet's text
					// data, and type, id, nickname, sendTime and mHeadUrl from the P object; a
					// missing P or U object throws and is caught, skipping every later step.
					PacketContent _packet = (PacketContent) msg.obj;
					JSONObject pJsonObject = _packet.getPjsonObject();
					JSONObject uJsonObject = _packet.getUjsonObject();

					String fromUser = uJsonObject.getString("F");
					String msgValue = _packet.getTextData();
					String msgType = pJsonObject.getString("type");
					String messageId = pJsonObject.getString("id");
					String nickname = pJsonObject.getString("nickname");
					String sendtime = pJsonObject.getString("sendTime");
					String insertTime = Utils.getNowDate("yyyy-MM-dd HH:mm:ss");
					String headurl = pJsonObject.getString("mHeadUrl");

					// The sender's contact row under the current user is created, or updated with
					// the latest text and time, and is unread unless it is the open chat's partner.
					if (!isInsertedDB(fromUser, MyApplication.getInstance().getUserBean().login_name)) {
						ContentValues contractsCv = new ContentValues();
						contractsCv.put("username", fromUser);
						contractsCv.put("nickname", nickname);
						contractsCv.put("imgurl", headurl);
						contractsCv.put("type", msgType);
						contractsCv.put("updatetime", sendtime);
						contractsCv.put("msgvalue", msgValue);
						contractsCv.put("ishave", fromUser.equals(talkUserName) ? 0 : 1);
						contractsCv.put("msgissuccess", 0);
						contractsCv.put("whose", MyApplication.getInstance().getUserBean().login_name);
						DBHelper.insertData("m_contracts", contractsCv);
					} else {
						ContentValues contractsValues = new ContentValues();
						contractsValues.put("imgurl", headurl);
						contractsValues.put("nickname", nickname);
						contractsValues.put("msgvalue", msgValue);
						contractsValues.put("updatetime", sendtime);
						contractsValues.put("ishave", fromUser.equals(talkUserName) ? 0 : 1);
						contractsValues.put("msgissuccess", 0);

						String whereUpdateClause = "username = ? and whose = ?";
						String[] whereArgs = { fromUser, MyApplication.getInstance().getUserBean().login_name };
						DBHelper.updateData("m_contracts", contractsValues,
								whereUpdateClause, whereArgs);
					}

					// Stored with aboutuser set to the current user and inserttime set to now, so
					// queryRecord sorts it as the newest row.
					ContentValues msgCv = new ContentValues();
					msgCv.put("author", fromUser);
					msgCv.put("createtime", sendtime);
					msgCv.put("inserttime", insertTime);
					msgCv.put("msgvalue", msgValue);
					msgCv.put("aboutuser", MyApplication.getInstance().getUserBean().login_name);
					msgCv.put("headurl", headurl);
					msgCv.put("issuccess", 0);
					DBHelper.insertData("m_message", msgCv);

					// Only a message from the open chat's partner gets a bubble; others are just
					// stored.
					if (fromUser.equals(talkUserName)) {
						IMMsg otherMsg = new IMMsg(sendtime, fromUser,
								headurl, msgValue, MyApplication.getInstance().getUserBean().login_name);
						IM_Msg_OtherView otherMsgView = new IM_Msg_OtherView(
								IMBoxTalkActivity.this);
						getisHideTimeLayout(otherMsg);
						otherMsgView.bind(otherMsg);
						talkLayout.addView(otherMsgView);
						TimpDate = DateUtil.getDateByFormat(otherMsg.sendTime,
								DateUtil.dateFormatYMDHM);

						// 滑动到底部
						scrollHandler.post(new Runnable() {
							@Override
							public void run() {
								talkScrollView
										.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
					// Runs after the rows are stored, whether or not the sender is the open chat's
					// partner.
					nitifyMessageToWeb(msgType, messageId);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Takes both directions between the partner and the current user, newest 30 by inserttime then
	 * msgid, both descending; the loop walks from last to first so the list comes out oldest
	 * first, e.g. rows [m30..m1] become [m1..m30]. No rows give an empty list.
	 */
	private ArrayList<IMMsg> queryRecord(String username) {
		ArrayList<IMMsg> msgs = new ArrayList<IMMsg>();
		String aboutMe = MyApplication.getInstance().getUserBean().login_name;
		String _sql = "select * from "
				+ "(select * from m_message where author= ? and aboutuser = ? "
				+ "UNION ALL "
				+ "select * from m_message where author= ? and aboutuser = ? "
				+ ")m order by inserttime desc,msgid desc limit 30";
		ArrayList<DataRow> rows = DBHelper.queryData(_sql, new String[] { username,
				aboutMe, aboutMe, username }).getRows();
		if (rows.size() > 0) {
			for (int i = rows.size() - 1; i > -1; i--) {
				DataRow row = rows.get(i);
				String author = row.getString("author");
				String createtime = row.getString("createtime");
				String msgvalue = row.getString("msgvalue");
				String aboutuser = row.getString("aboutuser");
				int isSuccess = row.getInt("issuccess");
				String headurl = row.getString("headurl");
				IMMsg msg = new IMMsg();
				msg.username = author;
				msg.aboutuser = aboutuser;
				msg.sendTime = createtime;
				msg.msgValue = msgvalue;
				msg.headUrl = headurl;
				// issuccess 0 means sent; any other value, such as the 1 written by
				// markSendFailed, shows as failed.
				if (isSuccess == 0) {
					msg.isSuccess = true;
				} else {
					msg.isSuccess = false;
				}
				msgs.add(msg);
			}
		}
		return msgs;
	}
}
