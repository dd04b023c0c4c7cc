/*
 * Shows the detail page of one activity or course and lets the user join, quit, edit, call the
 * organizer or share it. getActiveDetail sends a packet of type 9006. onResponseSuccess accepts a
 * reply only when its session id equals tempPackId, checks answerCode and isSuccess, and posts a
 * coded Message to mHandler, which parses the payload into detailSM and calls updateUI. Joining
 * runs getGroup over HTTP, then joinActive sends 9008, and the handler either opens an order or
 * payment screen or shows success and reloads; quitting sends 9009 or 3228 depending on isMyType.
 * detailSM stays null until the first successful load, and again after a failed parse, and the
 * click handlers that read it check for null first.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.ActiveTuijianItemView;
import com.ixtaro.tennis.cellview.JoinItemView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.ActiveTuijianListener;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.ActiveDetailSM;
import com.ixtaro.tennis.sm.ActiveJoinSM;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.sm.ActiveTuijianSM;
import com.ixtaro.tennis.sm.GroupSM;
import com.ixtaro.tennis.sm.PhotoSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.utils.UIRefreshUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.AbSlidingPlayView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.https.HttpsUtil;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.listener.ShareListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.mina.core.session.IoSession;

/**
 * @describe:点击“我的项目”或者“参加项目”列表打开的项目详情
 */
public class ActiveDetail_MyActivity extends BaseActivity implements
										View.OnClickListener, ActiveTuijianListener {

	/* UI */
	private LinearLayout detail_countLayout;//课程节数
	private LinearLayout detail_ObjectLayout;//适宜人群
	private TextView userNameTV;//用户名
	private TextView mTvIsUser;//用户名后面的类型  发起人 主办方
	private TextView mTvorganization;
	private TextView isPrivateTV;//私密标识
	private TextView timeTV;//时间
	private TextView mTvTitle;//题目
	private TextView countTV;//次数
	private TextView objectTV;//适用对象
	private TextView addressTV;//地址
	private TextView moneyTV;//报名费
	private TextView limitTV;//已报人数/可报人数
	private TextView telTV;//联系电话
	private TextView joinNumTV;//参加人数
	private TextView maybeLoveTV;//可能喜欢的项目
	private TextView activeTV_introduce;//底部简介
	private Button editActiveBtn;//编辑提交
	private Button toFriend_myBtn;//告诉小伙伴
	private Button toJoinBtn;//退出/参加
	private RelativeLayout userInfoLayout;
	private ImageView userImgIV;//用户头像
	private TextView moreTjIV;//更多推荐
	private LinearLayout recommendLayout;//推荐的父布局
	private LinearLayout gTrainBigLayout;//参加人员的父布局
	private LinearLayout activeTjLayout;//可能喜欢的活动，这个是布局
	private LinearLayout remindLayout;//未支付订单提醒
	private LinearLayout item_sign;//预约报名
	private RelativeLayout botop;
	private ImageView mapImg;
	private LinearLayout joinLayout;//参加人员头像
	private WebView introduceWeb;

	/* VP */
	private AbSlidingPlayView mAbSlidingPlayView;

	/* Normal */
	private String activityId;//活动id
	private String username;//用户名
	/**
	 * Set from the launch bundle and later overwritten by tuijianClick; initData, getActiveDetail,
	 * the quit and join requests and shareToWX all read this int rather than activeSM.aType.
	 */
	private int aType;//0=活动，1课程

	/**
	 * Same instance as this, set in onCreate; used as the Context for toasts, dialogs and the HTTP
	 * call in getGroup.
	 */
	private ActiveDetail_MyActivity ctx;
	/**
	 * Set by initData; the call dialog builds its title and question from it, e.g. "联系活动负责人" for
	 * an activity.
	 */
	private String qianzhui;//活动 课程前缀
	/**
	 * Created at the end of init; shareToWX calls nextInt(2) on it to pick one of two description
	 * texts.
	 */
	private Random random;


	private String WXLoginURL;
	/**
	 * Only the values 2 and 3 trigger a share; any other type passed to shareTo sends nothing.
	 */
	private int	wxShare;//分享类型，2=分享到微信，3=朋友圈

	/**
	 * Rebuilt from scratch on each 9006 message and set to null if parsing or updateUI throws, so
	 * taps on guarded controls are ignored until the next successful load.
	 */
	private ActiveDetailSM detailSM;
	/**
	 * Views handed to the banner; cleared and refilled on every initAbSlideViewData call so
	 * reloads do not stack images.
	 */
	private ArrayList<View> adsList = new ArrayList<View>();
	/**
	 * Created while the activity is constructed, so it runs on the main thread and all view work
	 * triggered by network replies goes through it. Every message first dismisses loadDialog, then
	 * msg.what selects the action: positive codes are successes carrying a JSONObject or nothing,
	 * negative codes carry an error string or nothing, and -200, -201 and -202 report send
	 * failure, lost network and timeout.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (loadDialog != null && loadDialog.isShowing())
			{
				loadDialog.dismiss();
			}
			switch (msg.what)
			{

			case 3209:// 报名成功，需在线缴费时进入缴费页面
				// In-app payment is used only when money parses to more than zero and mPay is "0";
				// the order fields from the reply then open PublicPayActivity, and in every other
				// case the page toasts success and reloads.
				if(Double.valueOf(detailSM.activeSM.money) > 0){
					if (detailSM.activeSM.mPay.equals("0"))
					{
						JSONObject rJsonObject_3209 = (JSONObject) msg.obj;
						String orderId = rJsonObject_3209.getString("orderId");
						String orderUID = rJsonObject_3209.getString("orderUID");					
						String remark = rJsonObject_3209.getString("remark");
						JSONArray colorArray = rJsonObject_3209.getJSONArray("color");
						ArrayList<String> color = new ArrayList<String>();
						// A missing color array yields an empty list rather than an exception.
						int colorSize = colorArray == null ? 0 : colorArray.size();
						for (int i = 0; i < colorSize; i++)
						{
							String str = colorArray.getString(i);
							color.add(str);
						}
						String orderFee = rJsonObject_3209.getString("orderFee");
						String totalamount = rJsonObject_3209.getString("totalamount");
						Intent payIntent = new Intent(ActiveDetail_MyActivity.this, PublicPayActivity.class);
						payIntent.putExtra("orderId", orderId);
						payIntent.putExtra("orderUID", orderUID);
						// orderType is "2" for an activity (aType "0") and "3" for anything else,
						// i.e. a course.
						if(detailSM.activeSM.aType.equals("0")){
							payIntent.putExtra("orderType", "2");
						}else{
							payIntent.putExtra("orderType", "3");
						}
						payIntent.putExtra("remark", remark);
						payIntent.putStringArrayListExtra("color", color);
						payIntent.putExtra("orderFee", orderFee);
						payIntent.putExtra("totalamount", totalamount);
						startActivity(payIntent);
					}else{
						UI.showIToast(ActiveDetail_MyActivity.this, "报名成功");
						getActiveDetail();
					}
				}else{
					UI.showIToast(ActiveDetail_MyActivity.this, "报名成功");
					getActiveDetail();
				}
				break;
			case -3209: //（错误字段）
				UI.showPointDialog(ActiveDetail_MyActivity.this, (String) msg.obj);
				break;
			case 9008://0活动/课程报名
				// The creator signing up to their own project skips payment. Otherwise a paid
				// project with mPay "0" opens one of four order screens chosen by aType and
				// createType, e.g. aType "1" with createType "0" opens OrderDetailCourseActivity;
				// free or offline-paid projects go to joinSuccess.
				if(detailSM.activeSM.username.equals(MyApplication.getInstance().getUserBean().login_name)){
					//是活动发起人，直接显示报名成功并刷新界面
					joinSuccess();
				}else{
					if(Double.valueOf(detailSM.activeSM.money) > 0){
						if (detailSM.activeSM.mPay.equals("0"))
						{
							JSONObject rJsonObject_9008 = (JSONObject) msg.obj;
							String orderId = rJsonObject_9008.getString("orderId");
							String orderUID = rJsonObject_9008.getString("orderUID");
							if(detailSM.activeSM.aType.equals("0")){
								if("0".equals(createType)){
									Intent intent = new Intent(ActiveDetail_MyActivity.this, OrderDetailActiveActivity.class);
									// Appending "" passes the text "null" instead of a null extra
									// when the reply has no orderId.
									intent.putExtra("orderId", orderId + "");
									intent.putExtra("orderUID", orderUID + "");
									startActivity(intent);
								}else{
									Intent intent = new Intent(ActiveDetail_MyActivity.this, OrderClubActiveDetailActivity.class);
									intent.putExtra("orderId", orderId + "");
									intent.putExtra("orderUID", orderUID + "");
									startActivity(intent);
								}
							}else{
								if("0".equals(createType)){
									Intent intent = new Intent(ActiveDetail_MyActivity.this, OrderDetailCourseActivity.class);
									intent.putExtra("orderId", orderId + "");
									intent.putExtra("orderUID", orderUID + "");
									startActivity(intent);
								}else{
									Intent intent = new Intent(ActiveDetail_MyActivity.this, OrderClubCourseDetailActivity.class);
									intent.putExtra("orderId", orderId + "");
									intent.putExtra("orderUID", orderUID + "");
									startActivity(intent);
								}
							}
						}else{
							joinSuccess();
						}
					}else{
						joinSuccess();
					}
				}

				break;
			case 3228://退出成功
				UI.showIToast(ActiveDetail_MyActivity.this, "退出成功");
				getActiveDetail();
				break;
			case -1:
				UI.showPointDialog(ActiveDetail_MyActivity.this, "与服务器断开连接");
				break;
			case 9009:
				UI.showIToast(ActiveDetail_MyActivity.this, "退出成功");
				getActiveDetail();
				break;
			case 9006:// 获取详情成功
				try
				{
					// Every scalar is read with getString, so an absent key leaves null instead of
					// failing. srcImgArray is looped without a null check, so a reply lacking it
					// throws into the catch, while fileds, pList and tList fall back to zero
					// items.
					detailSM = new ActiveDetailSM();
					JSONObject jsonObject = (JSONObject) msg.obj;
					ActiveSM activeSM = new ActiveSM();
					activeSM.activityId = jsonObject.getString("acId");
					activeSM.title = jsonObject.getString("title");
					activeSM.username = jsonObject.getString("username");
					activeSM.createName = jsonObject.getString("createName");
					activeSM.headImg = jsonObject.getString("headImg");
					activeSM.type = jsonObject.getString("type");
					activeSM.epId = jsonObject.getString("epId");
					activeSM.time = jsonObject.getString("time");
					activeSM.address = jsonObject.getString("address");
					activeSM.money = jsonObject.getString("money");
					activeSM.limit = jsonObject.getString("limit");
					activeSM.book = jsonObject.getString("book");
					activeSM.select = jsonObject.getString("select");
					activeSM.description = jsonObject.getString("description");
					activeSM.remark = jsonObject.getString("remark");
					activeSM.aType = jsonObject.getString("aType");
					activeSM.age = jsonObject.getString("age");
					activeSM.city = jsonObject.getString("city");
					activeSM.gender = jsonObject.getString("gender");
					activeSM.credit = jsonObject.getString("credit");
					activeSM.comment = jsonObject.getString("comment");
					activeSM.level = jsonObject.getString("level");
					activeSM.levelConfirm = jsonObject.getString("levelConfirm");
					activeSM.isAuth = jsonObject.getString("isAuth");
					activeSM.isSign = jsonObject.getString("isSign");
					activeSM.isIn = jsonObject.getString("isIn");
					activeSM.flag = jsonObject.getString("flag");
					activeSM.tel = jsonObject.getString("tel");
					activeSM.count = jsonObject.getString("count");
					activeSM.mPay = jsonObject.getString("mPay");
					activeSM.people = jsonObject.getString("people");
					activeSM.detail = jsonObject.getString("detail");
					activeSM.clubtype = jsonObject.getString("clubtype");
					activeSM.stime = jsonObject.getString("stime");
					activeSM.etime = jsonObject.getString("etime");
					activeSM.sdate = jsonObject.getString("sdate");
					activeSM.edate = jsonObject.getString("edate");
					activeSM.method = jsonObject.getString("method");
					//活动详情页轮播图片
					JSONArray srcImgArray = jsonObject.getJSONArray("srcImgArray");
					activeSM.srcImgArray = new ArrayList<PhotoSM>();
					for(int i = 0 ; i < srcImgArray.size() ; i++){
						JSONObject img = srcImgArray.getJSONObject(i);
						PhotoSM photoSM = new PhotoSM();
						photoSM.id = img.getString("id");
						photoSM.dimurl = img.getString("dimurl");
						photoSM.url = img.getString("url");
						activeSM.srcImgArray.add(photoSM);
					}
					//只有活动才读取该字段
					if(activeSM.aType.equals("0")){
						activeSM.isPrivate = jsonObject.getString("isPrivate");
					}
					JSONArray filedsJsonArray = jsonObject.getJSONArray("fileds");
					activeSM.fileds = new ArrayList<String>();
					int filedsSize = filedsJsonArray == null ? 0 : filedsJsonArray
							.size();
					for (int i = 0; i < filedsSize; i++)
					{
						String filed = filedsJsonArray.getString(i);
						activeSM.fileds.add(filed);
					}

					JSONArray jsonArray = jsonObject.getJSONArray("pList");
					int size = jsonArray == null ? 0 : jsonArray.size();
					ArrayList<ActiveJoinSM> joinSMs = new ArrayList<ActiveJoinSM>();
					for (int i = 0; i < size; i++)
					{
						JSONObject joinObject = (JSONObject) jsonArray.getJSONObject(i);
						ActiveJoinSM joinSM = new ActiveJoinSM();
						joinSM.headImg = joinObject.getString("headImg");
						joinSM.nickname = joinObject.getString("nickname");
						joinSM.username = joinObject.getString("username");
						joinSM.age = joinObject.getString("age");
						joinSM.city = joinObject.getString("city");
						joinSM.gender = joinObject.getString("gender");
						joinSM.credit = joinObject.getString("credit");
						joinSM.detail = joinObject.getString("detail");
						joinSM.isSelect = joinObject.getString("isSelect");
						joinSM.type = joinObject.getString("type");
						joinSMs.add(joinSM);
					}
					// The lists are attached before the order fields are read; if a later read
					// throws, the catch still discards the whole object.
					detailSM.activeSM = activeSM;
					detailSM.joinSMs = joinSMs;
					detailSM.tuijianSMs = new ArrayList<ActiveTuijianSM>();
					JSONArray tjJsonArray = jsonObject.getJSONArray("tList");
					int tjSize = (tjJsonArray == null ? 0 : tjJsonArray.size());

					for (int i = 0; i < tjSize; i++)
					{
						JSONObject tjJsonObject = tjJsonArray.getJSONObject(i);
						ActiveTuijianSM tuijianSM = new ActiveTuijianSM();
						tuijianSM.headImg = tjJsonObject.getString("headImg");
						tuijianSM.title = tjJsonObject.getString("title");
						tuijianSM.aType = tjJsonObject.getString("aType");
						tuijianSM.acId = tjJsonObject.getString("acId");
						tuijianSM.time = tjJsonObject.getString("time");
						tuijianSM.address = tjJsonObject.getString("address");
						tuijianSM.createName = tjJsonObject.getString("createName");
						tuijianSM.limit = tjJsonObject.getString("limit");
						tuijianSM.price = tjJsonObject.getString("price");
						detailSM.tuijianSMs.add(tuijianSM);
					}
					// hasOrder "0" shows the unpaid-order reminder and blocks a new sign-up;
					// orderId, orderUID and orderType are what the reminder click passes on.
					detailSM.hasOrder = jsonObject.getString("hasOrder");
					detailSM.orderId = jsonObject.getString("orderId");
					detailSM.orderUID = jsonObject.getString("orderUID");
					detailSM.orderType = jsonObject.getString("orderType");
					// updateUI runs inside this try, so a view update that throws also nulls
					// detailSM and shows the load-failure toast.
					updateUI();
				} catch (Exception e)
				{
					e.printStackTrace();
					detailSM = null;
					UI.showIToast(ctx, "数据获取失败");
				}
				break;
			case -9006:// 获取详情失败
				UI.showIToast(ctx, "数据获取失败");
				break;
			case -9008:// 参加错误
				UI.showPointDialog(ActiveDetail_MyActivity.this, (String) msg.obj);
				break;
			case -9009:// 退出错误
				UI.showPointDialog(ActiveDetail_MyActivity.this, (String) msg.obj);
				break;
			case -3228:// 退出错误
				UI.showPointDialog(ActiveDetail_MyActivity.this, (String) msg.obj);
				break;

				//出现异常提项用户的提示
			case -200:
				UI.showPointDialog(ActiveDetail_MyActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(ActiveDetail_MyActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				System.out.println("-----------111202-------");
				UI.showIToast(ActiveDetail_MyActivity.this, "请求超时");
				// isQuitOrJoin is set by joinActive and quitActive and cleared only here; after a
				// timeout during one of those requests the detail is reloaded so the button
				// reflects the server's state.
				if(isQuitOrJoin){
					isQuitOrJoin = false;
					getActiveDetail();
				}
				break;
			}
		}
	};

	/**
	 * Sets the quit label at once, then reloads; when the 9006 reply arrives updateUI sets the
	 * label again from isIn.
	 */
	private void joinSuccess() {
		UI.showIToast(ActiveDetail_MyActivity.this, "报名成功");
		toJoinBtn.setText("退出报名");
		getActiveDetail();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_detail_my);
		ctx = this;
		UIRefreshUtil.getInstance().setOnRefreshUI(mHandler, new UIRefreshUtil.setOnRefreshUIListener() {

			@Override
			public void setOnUI() {
				YD8API.mWX.setApi( ActiveDetail_MyActivity.this,0);
				YD8API.mWX.regToWX(0);
				initTitleBar();
				init();
				getActiveDetail();
			}
		});
	}

	/**
	 * Wires two right-side actions: the align-right text button opens an edit screen and stays
	 * hidden until updateUI shows the user may edit, and the right icon opens the share dialog.
	 * The activity path wraps every value as ""+x, turning nulls into "null", while the course
	 * path passes raw values.
	 */
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("详情");
		titleBar.setLeftIconIsVisibile(true);
		titleBar.setRightIconIsVisibile(true);
		titleBar.setRightIconIV(R.drawable.selector_top_share);
		titleBar.setRightAlignRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailSM != null) {
					Intent editIntent = new Intent();
					if (detailSM.activeSM.aType.equals("0")) {
						editIntent.setClass(ActiveDetail_MyActivity.this,EditActiveActivity.class);
						// canChange is "0" when fileds is empty and "1" otherwise.
						if (detailSM.activeSM.fileds.size() == 0) {
							editIntent.putExtra("canChange", "0");
						} else {
							editIntent.putExtra("canChange", "1");
						}
						editIntent.putExtra("activityId",detailSM.activeSM.activityId);
						editIntent.putExtra("title",""+detailSM.activeSM.title);
						editIntent.putExtra("stime",""+detailSM.activeSM.stime);
						editIntent.putExtra("etime",""+detailSM.activeSM.etime);
						editIntent.putExtra("address",""+detailSM.activeSM.address);
						editIntent.putExtra("start_date",""+detailSM.activeSM.sdate);
						editIntent.putExtra("end_date",""+detailSM.activeSM.edate);
						editIntent.putExtra("max_people",""+detailSM.activeSM.limit);
						editIntent.putExtra("introduce",""+detailSM.activeSM.detail);
						// 是否私密字段
						editIntent.putExtra("isPrivate",""+detailSM.activeSM.isPrivate);
						editIntent.putExtra("isAA",""+detailSM.activeSM.method);
						editIntent.putExtra("fee", ""+detailSM.activeSM.money);
						editIntent.putExtra("payType", ""+detailSM.activeSM.mPay);
						editIntent.putExtra("phone",""+detailSM.activeSM.tel);
						editIntent.putExtra("activeSM", detailSM.activeSM);

					} else {
						editIntent.setClass(ActiveDetail_MyActivity.this, EditCourseActivity.class);
						editIntent.putExtra("stime", detailSM.activeSM.stime);
						editIntent.putExtra("etime", detailSM.activeSM.etime);
						editIntent.putExtra("start_date", detailSM.activeSM.sdate);
						editIntent.putExtra("end_date", detailSM.activeSM.edate);
						editIntent.putExtra("address", detailSM.activeSM.address);// address
						editIntent.putExtra("max_people", detailSM.activeSM.limit);
						editIntent.putExtra("activityId", detailSM.activeSM.activityId);// activityId
						editIntent.putExtra("title", detailSM.activeSM.title);// title
						editIntent.putExtra("introduce", detailSM.activeSM.detail);// description
						editIntent.putExtra("courseNum", detailSM.activeSM.count);// count
						editIntent.putExtra("people", detailSM.activeSM.people);// people
						editIntent.putExtra("defaultJoin", "" + detailSM.activeSM.isIn);
						editIntent.putExtra("fee", detailSM.activeSM.money);
						editIntent.putExtra("courseTel", detailSM.activeSM.tel);// 课程电话
						editIntent.putExtra("payType", detailSM.activeSM.mPay);// 缴费类型
						editIntent.putExtra("activeSM", detailSM.activeSM);
					}
					startActivity(editIntent);
				} 
			}
		});

		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				// Sharing needs a login (isLoad with prompting) and loaded details; type 2 calls
				// shareToWX(0) for a chat session and type 3 calls shareToWX(1) for the timeline,
				// and no WeChat client installed gives a dialog instead.
				if(MyApplication.getInstance().isLoad(ActiveDetail_MyActivity.this, true)){
					UI.showShareDialog(ActiveDetail_MyActivity.this, new ShareListener() {

						@Override
						public void shareTo(final int type) {
							if(detailSM!=null){
								wxShare = type;
								if(YD8API.mWX.isWXAppExits()){
									if(wxShare == 2){
										shareToWX(0);
									}else if(wxShare == 3){
										shareToWX(1);
									}
								}else{
									UI.showPointDialog(ActiveDetail_MyActivity.this, "您未安装微信客户端");
								}
							}
						}
					});
				}
			}

			@Override
			public void left() {
				ActiveDetail_MyActivity.this.finish();
			}

			@Override
			public void center(boolean parent) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadDialog != null && loadDialog.isShowing())
		{
			loadDialog.dismiss();
		}
	}

	/**
	 * Must run before initData and getActiveDetail: it binds views and listeners, sizes the
	 * banner, sets up the WebView and reads the launch bundle. The "activeDetail" bundle extra
	 * must be present, otherwise the getString calls below throw.
	 */
	private void init() {
		userNameTV = (TextView) findViewById(R.id.userNameTV);
		mTvIsUser = (TextView)findViewById(R.id.tv_isuser);
		mTvorganization = (TextView)findViewById(R.id.tv_organization);
		isPrivateTV = (TextView) findViewById(R.id.isPrivateTV);
		mTvTitle = (TextView)findViewById(R.id.tv_title);
		timeTV = (TextView) findViewById(R.id.timeTV);
		countTV = (TextView) findViewById(R.id.countTV);
		objectTV = (TextView) findViewById(R.id.objectTV);
		addressTV = (TextView) findViewById(R.id.addressTV);
		mapImg = (ImageView) findViewById(R.id.iv_location_map);
		mapImg.setVisibility(View.GONE);
		moneyTV = (TextView) findViewById(R.id.moneyTV);
		limitTV = (TextView) findViewById(R.id.limitTV);
		telTV = (TextView) findViewById(R.id.telTV);
		joinNumTV = (TextView) findViewById(R.id.joinNumTV);
		TextView tv = ((TextView)findViewById(R.id.tv_person_name));
		tv.setText(R.string.join_person);
		maybeLoveTV = (TextView)findViewById(R.id.more_name);
		maybeLoveTV.setText(R.string.may_love_project);
		activeTV_introduce = (TextView) findViewById(R.id.activeTV_introduce);

		editActiveBtn = (Button) findViewById(R.id.editActiveBtn);
		userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
		detail_countLayout = (LinearLayout)findViewById(R.id.detail_countLayout);
		detail_ObjectLayout = (LinearLayout)findViewById(R.id.detail_ObjectLayout);
		item_sign = (LinearLayout)findViewById(R.id.item_sign);
		findViewById(R.id.telLayout).setOnClickListener(this);
		recommendLayout = (LinearLayout) findViewById(R.id.recommendLayout);
		gTrainBigLayout = (LinearLayout) findViewById(R.id.gTrainBigLayout);
		joinLayout = (LinearLayout)findViewById(R.id.gTrainLayout);
		activeTjLayout = (LinearLayout) findViewById(R.id.ListLayout);
		userImgIV = (ImageView) findViewById(R.id.userImgIV);
		moreTjIV = (TextView) findViewById(R.id.moreTjIV);
		remindLayout = (LinearLayout) findViewById(R.id.remindLayout);
		botop = (RelativeLayout) findViewById(R.id.botop);
		toFriend_myBtn = (Button) findViewById(R.id.toFriend_myBtn);
		toJoinBtn = (Button) findViewById(R.id.toJoinBtn);

		remindLayout.setOnClickListener(this);
		userImgIV.setOnClickListener(this);
		moreTjIV.setOnClickListener(this);
		editActiveBtn.setOnClickListener(this);
		toFriend_myBtn.setOnClickListener(this);
		toJoinBtn.setOnClickListener(this);
		item_sign.setOnClickListener(this);

		mAbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.banner);
		int contentX = MyApplication.getInstance().screenWidth;
		// The banner keeps a 147:360 height-to-width ratio, e.g. a 1080 px wide screen gives
		// 1080*147/360 = 441 px; the view is resized only when that exceeds its own unconstrained
		// measured height.
		int contentY = contentX * 147 / 360;
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mAbSlidingPlayView.measure(w, h);
		int height = mAbSlidingPlayView.getMeasuredHeight();
		if(contentY > height){
			mAbSlidingPlayView.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,contentY));
		}

		initWeb();

		Bundle bundle = getIntent().getBundleExtra("activeDetail");
		//activityId:活动id,aType:“0”活动  1 课程
		activityId = bundle.getString("activityId");
		username = bundle.getString("username");
		aType = bundle.getInt("aType");//0是活动，1是课程
		// clubtype defaults to "0" when absent; updateUI later replaces createType with the
		// server's clubtype.
		createType = bundle.getString("clubtype","0");//0是普通，1是俱乐部
		isMyType = bundle.getInt("active_detail_different" );//0是我参加的项目，1是我的项目
		initData();
		random = new Random();

	}

	/**
	 * JavaScript is enabled for the introduction HTML, zoom is turned off, and SINGLE_COLUMN fits
	 * the content to the view width.
	 */
	private void initWeb() {
		introduceWeb = (WebView) findViewById(R.id.web_active_introduce);
		introduceWeb.getSettings().setJavaScriptEnabled(true);
		introduceWeb.getSettings().setSupportZoom(false);
		introduceWeb.getSettings().setBuiltInZoomControls(false);
		introduceWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	}

	/**
	 * Stops and empties the banner only when it is playing, then rebuilds it: one CENTER_CROP
	 * ImageView per URL, each tagged with its URL, or a single placeholder tagged "no_photo" when
	 * the list is null or empty. The same URLs, or a one-entry drawable URI list for the
	 * placeholder, go to setCanShowBigImgs before the views are added and playback restarts.
	 */
	private void initAbSlideViewData(ArrayList<String> list) {
		adsList.clear();
		if (mAbSlidingPlayView.isStart()) {
			mAbSlidingPlayView.stopPlay();
			mAbSlidingPlayView.removeAllViews();
		}
		if (list != null && list.size() > 0){
			for (final String ads : list) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setTag("" + ads);
				ImageLoaderFactory.displayNoRoundedImage(this, ads, imageView);
				adsList.add(imageView);
			}
			mAbSlidingPlayView.setCanShowBigImgs(true, list);
		} else {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setTag("no_photo");
			imageView.setImageResource(R.drawable.defaults_itme_bg);
			adsList.add(imageView);
			ArrayList<String> li = new ArrayList<String>();
			li.add("drawable://2130837702");
			mAbSlidingPlayView.setCanShowBigImgs(true, li);

		}

		mAbSlidingPlayView.addViews(adsList);
		mAbSlidingPlayView.startPlay();
	}

	/**
	 * Switches title, section visibility and labels between activity (0) and course (1); any other
	 * value leaves the layout and qianzhui unchanged. tuijianClick calls it again before
	 * reloading.
	 */
	private void initData() {
		if(aType == 0){
			titleBar.setTitle("活动详情");
			qianzhui = "活动";
			detail_countLayout.setVisibility(View.GONE);
			detail_ObjectLayout.setVisibility(View.GONE);
			item_sign.setVisibility(View.GONE);
			activeTV_introduce.setText("活动介绍");
		}else if(aType == 1){
			titleBar.setTitle("课程详情");
			qianzhui = "课程";
			detail_countLayout.setVisibility(View.VISIBLE);
			detail_ObjectLayout.setVisibility(View.VISIBLE);
			item_sign.setVisibility(View.VISIBLE);
			activeTV_introduce.setText("课程介绍");
		}
	}

	/**
	 * Builds {"P":{acId, username, aType, clubtype}} with aType and createType as strings and
	 * sends it as packet type 9006 through publicWeakRequest; the reply comes back through
	 * onResponseSuccess. Without a connection it only shows a dialog.
	 */
	private void getActiveDetail() {
		if (NetWorkUtils.isConnected(this))
		{
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("acId", activityId);
			pMap.put("username", username);
			pMap.put("aType", aType+"");
			pMap.put("clubtype", createType+"");
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicWeakRequest(this, "0", "9006", jsonString, "", null, null, "0", mHandler, true);
		} else
		{
			UI.showPointDialog(ActiveDetail_MyActivity.this, "无网络连接");
		}

	}

	/**
	 * quitActive uses it to choose packet 9009 for value 0 and 3228 for any other value.
	 */
	private int isMyType = 0;//0是我参加的项目，1是我的项目
	/**
	 * Expects detailSM with a non-null activeSM and lists, which the 9006 branch builds before
	 * calling. Every section is redrawn from scratch, with old participant and recommendation
	 * views removed first, so it can run again after each reload.
	 */
	private void updateUI() {

		/**未支付订单提醒*/
		if(detailSM.hasOrder.equals("0")){
			remindLayout.setVisibility(View.VISIBLE);
		}else{
			remindLayout.setVisibility(View.GONE);
		}

		
		String createName = detailSM.activeSM.createName;
		userNameTV.setText(createName);
		// From here on, join, quit, share and order navigation use the loaded clubtype rather than
		// the launch value.
		createType = detailSM.activeSM.clubtype;
		if(detailSM.activeSM.clubtype.equals("0")){
			mTvIsUser.setText("发起人");
		}else{
			mTvIsUser.setText("主办方");
		}
		ImageLoaderFactory.displayCircleImage(this, detailSM.activeSM.headImg, userImgIV);
		if(detailSM.activeSM.aType.equals("0")){
			if(detailSM.activeSM.isPrivate.equals("0")){
				isPrivateTV.setVisibility(View.VISIBLE);
			}else{
				isPrivateTV.setVisibility(View.GONE);
			}
		}else{
			isPrivateTV.setVisibility(View.GONE);
		}
		//默认隐藏编辑按钮，本人创建且无人报名时才显示
		titleBar.setRightAlignRightVisibility(View.GONE);
		if(detailSM.activeSM.select.equals("0") 
				&& MyApplication.getInstance().isLoad(this, false,false)
				&& detailSM.activeSM.username.equals(MyApplication.getInstance().getUserBean().login_name)){
			titleBar.setAlignRightText("编辑");
			titleBar.setRightAlignRightVisibility(View.VISIBLE);
		}
		timeTV.setText(detailSM.activeSM.time);
		mTvTitle.setText(detailSM.activeSM.title);
		addressTV.setText(detailSM.activeSM.address);
		// money "0" shows the treat label; "25" with mPay "0" shows "25元/人", with any other mPay
		// "25元/人(线下支付)"; a negative value leaves the previous text. A non-numeric value throws,
		// which the caller turns into the load-failure toast.
		double money = Double.valueOf(detailSM.activeSM.money);
		if(money == 0){
			moneyTV.setText("我请客");
		}else if(money > 0){
			if(detailSM.activeSM.mPay.equals("0")){
				moneyTV.setText(detailSM.activeSM.money+"元/人");
			}else{
				moneyTV.setText(detailSM.activeSM.money+"元/人(线下支付)");
			}
		}
		// select is the numerator: select "3" with limit "10" shows "3/10", while limit "0" or
		// empty shows "3/不限".
		if(!detailSM.activeSM.limit.isEmpty() && !"0".equals(detailSM.activeSM.limit)){

			limitTV.setText(detailSM.activeSM.select + "/" + detailSM.activeSM.limit);
		}else{
			limitTV.setText(detailSM.activeSM.select + "/" + "不限");
		}
		telTV.setText(detailSM.activeSM.tel);
		// Tests the int aType, not activeSM.aType; count shows "暂无" when null, "null" or empty,
		// otherwise e.g. "8" becomes "8节".
		if(aType != 0){//课程才显示节数和适用对象
			countTV.setText(detailSM.activeSM.count==null || "null".equals(detailSM.activeSM.count) || "".equals(detailSM.activeSM.count) ? "暂无" : detailSM.activeSM.count + "节");
			objectTV.setText(detailSM.activeSM.people==null || "null".equals(detailSM.activeSM.people) ? "暂无" : detailSM.activeSM.people);
		}

		joinNumTV.setText(getResources().getString(R.string.join_num, "" + detailSM.joinSMs.size()+""));

		// Participants are rebuilt as JoinItemView rows; with none, a gray 16sp "暂无" text indented
		// by dimen9 takes their place. gTrainBigLayout is only ever made visible here, never
		// hidden.
		int joinNum = detailSM.joinSMs.size();//参加人数
		joinLayout.removeAllViews();
		if (joinNum > 0) {
			gTrainBigLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < joinNum; i++) {
				JoinItemView joinItemView = new JoinItemView(this);
				joinItemView.bind(detailSM.joinSMs.get(i));
				joinLayout.addView(joinItemView);
			}
		} else {
			TextView nullTV = new TextView(this);
			nullTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			nullTV.setSingleLine(true);
			nullTV.setTextColor(getResources().getColor(R.color.gray));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins((int) (getResources().getDimension(R.dimen.dimen9)),
					0, 0, 0);
			nullTV.setLayoutParams(lp);
			nullTV.setText("暂无");
			joinLayout.addView(nullTV);
		}

		int tjNum = detailSM.tuijianSMs.size();
		activeTjLayout.removeAllViews();
		// Each recommendation view registers this activity as its listener, so tapping one calls
		// tuijianClick.
		moreTj = false;
		if (tjNum > 0) {
			recommendLayout.setVisibility(View.VISIBLE);
			moreTjIV.setVisibility(View.GONE);
			moreTjIV.setVisibility(View.GONE);
			for (int i = 0; i < tjNum; i++) {
				ActiveTuijianItemView tjItemView = new ActiveTuijianItemView(
						this);
				tjItemView.setData(detailSM.tuijianSMs.get(i));
				tjItemView.setListener(this);
				activeTjLayout.addView(tjItemView);
			}
		} else {
			TextView nullTV = new TextView(this);
			nullTV.setSingleLine(true);
			nullTV.setTextColor(getResources().getColor(R.color.gray));
			nullTV.setText("暂无推荐");
			nullTV.setGravity(Gravity.CENTER_VERTICAL);
			activeTjLayout.addView(nullTV);
		}
		// flag "0" means open: the button shows quit when isIn is "0" and join otherwise; any
		// other flag disables it with the ended label.
		if ("0".equals(detailSM.activeSM.flag)) {
			toJoinBtn.setEnabled(true);
			if(detailSM.activeSM.isIn.equals("0")){
				toJoinBtn.setText("退出报名");
			}else{
				toJoinBtn.setText("报名参加");
			}
			
		} else {
			toJoinBtn.setEnabled(false);
			toJoinBtn.setText("已结束");
		}

		//设置vp的图片
		if(detailSM.activeSM.srcImgArray != null && !detailSM.activeSM.srcImgArray.isEmpty()){
			ArrayList<String> list = new ArrayList<String>();
			for (Iterator<PhotoSM> us = detailSM.activeSM.srcImgArray
					.iterator(); us.hasNext();) {
				PhotoSM photoSM = us.next();
				list.add(photoSM.url);
			}
			initAbSlideViewData(list);
		}else{
			initAbSlideViewData(null);
		}


		// Loading is posted to the WebView's queue. ""+detail turns null into "null", hence the
		// extra check; empty or missing text shows a gray placeholder.
		introduceWeb.post(new Runnable() {
			@Override
			public void run() {
				String introduce = "" + detailSM.activeSM.detail;
				if (TextUtils.isEmpty(introduce) || "null".equals(introduce)) {
					introduce = "<font color='#d4d4d4'>暂无介绍</font>";
				}
				introduceWeb.loadDataWithBaseURL(null, getHtmlData(introduce), "text/html", "UTF-8", null);
			}
		});
	}
	/**
	 * 获取网页头部
	 * @param bodyHTML
	 * @return
	 */
	private String getHtmlData(String bodyHTML) {
		// The viewport meta sets the page width to the device width and blocks user zoom, and the
		// img rule caps images at 100% width so wide pictures scale down inside the body.
		String head = "<head>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
				+ "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
				+ "</head>";		
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	/**
	 * Ignores the reply when isChaoshi is set or the text is empty, and for each known type acts
	 * only when the session id equals tempPackId, so replies to older requests are dropped.
	 * answerCode goes through parseInt, e.g. "000" becomes "0", and a non-numeric code throws. Any
	 * exception here, including in the join or quit branches, posts -9006 and shows the
	 * load-failure toast.
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// Cleared on every reply, before any filtering, just as onResponseFail does.
		isContinue = false;
		try
		{
			if(!isChaoshi 
					&& !TextUtils.isEmpty(obj))
			{
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if(_packet == null)
				{
					return;
				}
				// A null result object counts as failure just like a nonzero answerCode.
				if (_packet.getType().equals("9006") )// 活动详情
				{
					if (tempPackId.equals(_packet.getSessionId()))
					{
						String answerCode = String.valueOf(Integer
								.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						if (answerCode.equals("0"))
						{
							JSONObject pJsonObject_3206 = _packet.getRjsonObject();
							if (pJsonObject_3206 != null)
							{
								Message msg3206 = Message
										.obtain(mHandler, 9006, pJsonObject_3206);
								msg3206.sendToTarget();
							} else
							{
								mHandler.sendEmptyMessage(-9006);
							}
						} else
						{
							mHandler.sendEmptyMessage(-9006);
						}
					}
				}else if (_packet.getType().equals("3207") )// 是否缴费
				{
					if (tempPackId.equals(_packet.getSessionId()))
					{
						String answerCode = String.valueOf(Integer
								.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						if (answerCode.equals("0"))
						{
							JSONObject rJsonObject_3207 = _packet.getRjsonObject();
							String isSuccess = rJsonObject_3207.getString("isSuccess");
							if (isSuccess.equals("0"))
							{
								Message msg3207 = Message.obtain();
								msg3207.what = 3207;
								mHandler.sendMessage(msg3207);

							} else if (isSuccess.equals("1"))
							{
								Message msg3207 = Message.obtain();
								msg3207.what = -3207;
								msg3207.arg1 = 1;
								mHandler.sendMessage(msg3207);
							} else
							{
								Message msg3207 = Message.obtain();
								msg3207.what = -3207;
								msg3207.arg1 = 2;
								mHandler.sendMessage(msg3207);
							}
						}
					}
				}else if (_packet.getType().equals("9008") )// 活动报名
				{
					if (tempPackId.equals(_packet.getSessionId()))
					{
						String answerCode = String.valueOf(Integer
								.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						if (answerCode.equals("0"))
						{
							JSONObject rJsonObject_9008 = _packet.getRjsonObject();
							String isSuccess = rJsonObject_9008.getString("isSuccess");
							if (isSuccess.equals("0"))
							{
								Message msg9008 = Message.obtain();
								msg9008.what = 9008;
								msg9008.obj = rJsonObject_9008;
								mHandler.sendMessage(msg9008);
							} else if (isSuccess.equals("1"))
							{
								String errMsg = rJsonObject_9008.getString("errmsg");
								Message msg9008 = Message.obtain();
								msg9008.what = -9008;
								msg9008.obj = errMsg;
								mHandler.sendMessage(msg9008);
							}
						}
					}
				}else if (_packet.getType().equals("3209") )// 活动缴费
				{
					if (tempPackId.equals(_packet.getSessionId()))
					{
						String answerCode = String.valueOf(Integer
								.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						if (answerCode.equals("0"))
						{
							JSONObject rJsonObject_3209 = _packet.getRjsonObject();
							String isSuccess = rJsonObject_3209.getString("isSuccess");
							if (isSuccess.equals("0"))
							{
								Message msg3209 = Message.obtain();
								msg3209.what = 3209;
								msg3209.obj = rJsonObject_3209;
								mHandler.sendMessage(msg3209);
							} else if (isSuccess.equals("1"))
							{
								String errMsg = rJsonObject_3209.getString("errmsg");
								Message msg3209 = Message.obtain();
								msg3209.what = -3209;
								msg3209.obj = errMsg;
								mHandler.sendMessage(msg3209);
							}
						}
					}
				}else if (_packet.getType().equals("9009") )// 退出项目
				{
					// Unlike join, any isSuccess other than "0" counts as failure with errmsg.
					// Message.obtain(mHandler) sets the target, so sendToTarget delivers it to the
					// handler.
					if (_packet.getSessionId().equals(tempPackId))
					{
						String answerCode = String.valueOf(Integer
								.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						if (answerCode.equals("0"))
						{
							JSONObject _jsonObject = _packet.getRjsonObject();
							String isSuccess = _jsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							if (isSuccess.equals("0"))
							{
								msg.what = 9009;
							} else
							{
								String errmsg = _jsonObject.getString("errmsg");
								msg.what = -9009;
								msg.obj = errmsg;
							}
							msg.sendToTarget();
						}
					}
				}else if (_packet.getType().equals("3228") )// 退出我的项目
				{
					// Same handling as 9009, for the quit request sent when isMyType is not 0.
					if (_packet.getSessionId().equals(tempPackId))
					{
						String answerCode = String.valueOf(Integer
								.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						if (answerCode.equals("0"))
						{
							JSONObject _jsonObject = _packet.getRjsonObject();
							String isSuccess = _jsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							if (isSuccess.equals("0"))
							{
								msg.what = 3228;
							} else
							{
								String errmsg = _jsonObject.getString("errmsg");
								msg.what = -3228;
								msg.obj = errmsg;
							}
							msg.sendToTarget();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(-9006);
		}
	}

	/**
	 * Clears isContinue after the base class handling, as onResponseSuccess does.
	 */
	@Override
	public void onResponseFail(String message)
	{
		super.onResponseFail(message);
		isContinue = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 告诉小伙伴按钮
		case R.id.toFriend_myBtn:
			if (detailSM != null) {
				if(MyApplication.getInstance().isLoad(ctx, true)){
					// flag "1" blocks inviting friends; the invite screen gets aType as a string
					// and the current createType.
					if(detailSM.activeSM.flag.equals("1")){//Flag=1 项目停止
						UI.showIToast(ActiveDetail_MyActivity.this, "该项目已结束");
					}else{
						Intent to_friendIntent = new Intent(this , ToFriendActivity.class);
						to_friendIntent.putExtra("activityId", detailSM.activeSM.activityId);
						to_friendIntent.putExtra("aType", aType+"");
						to_friendIntent.putExtra("clubtype", createType);
						startActivity(to_friendIntent);
					}
				}
			}
			break;
			//退出项目
		case R.id.toJoinBtn:
			if (detailSM != null) {
				if(!MyApplication.getInstance().isLoad(ActiveDetail_MyActivity.this, true)){
					return;
				}
				// isIn "0" means the user has already joined, so a confirm dialog leads to the
				// quit; quitActive is called from the dialog's cancel() callback and operate() is
				// empty.
				if(detailSM.activeSM.isIn.equals("0")){
					UI.showOperateDialog(ActiveDetail_MyActivity.this, "温馨提示", "是否退出该项目", "确定", "取消", true, 
							new OperateDialogListener() {
						@Override
						public void operate() {

						}

						@Override
						public void cancel() {
							quitActive();
						}
					});
				}else{
					// A pending unpaid order (hasOrder "0") blocks a second sign-up; otherwise
					// joining starts with the group lookup in getGroup.
					if(detailSM.hasOrder.equals("0")){
						UI.showPointDialog(ActiveDetail_MyActivity.this, "您有未支付相关订单，不能再次报名");
					}else{
						getGroup();
					}

				}
			}

			break;
		case R.id.editActiveBtn:
			if (detailSM != null) {
				Intent editIntent = new Intent();
				if (detailSM.activeSM.aType.equals("0")) {
					editIntent.setClass(ActiveDetail_MyActivity.this,EditActiveActivity.class);
					if (detailSM.activeSM.fileds.size() == 0) {
						editIntent.putExtra("canChange", "0");
					} else {
						editIntent.putExtra("canChange", "1");
					}
					// Expects time as a date and a time separated by a space; activities pass the
					// date with "/" replaced by "-", and courses also need the date part to hold
					// start and end joined by "-". Text without those separators makes the array
					// index throw.
					String[] activeDateTime = detailSM.activeSM.time.split(" ");
					editIntent.putExtra("date",activeDateTime[0].replaceAll("/", "-"));
					editIntent.putExtra("time", activeDateTime[1]);
				} else {
					editIntent.setClass(ActiveDetail_MyActivity.this,EditCourseActivity.class);
					String[] courseDateTime = detailSM.activeSM.time.split(" ");
					String[] courseDate = courseDateTime[0].split("-");
					editIntent.putExtra("startDate", courseDate[0]);
					editIntent.putExtra("endDate", courseDate[1]);
					editIntent.putExtra("time", courseDateTime[1]);
					editIntent.putExtra("number", detailSM.activeSM.count);
					editIntent.putExtra("mobile", detailSM.activeSM.tel);
					editIntent.putExtra("people", detailSM.activeSM.people);
				}
				// 共同部分
				editIntent.putExtra("activityId", detailSM.activeSM.activityId);
				editIntent.putExtra("title", detailSM.activeSM.title);
				editIntent.putExtra("address", detailSM.activeSM.address);
				editIntent.putExtra("limit", detailSM.activeSM.limit);
				editIntent.putExtra("note", detailSM.activeSM.description);
				editIntent.putExtra("perMoney", detailSM.activeSM.money);
				startActivity(editIntent);
			}
			break;
			//联系课程负责人
		case R.id.telLayout:
			// The dialog's operate() callback opens the dialer with the number filled in;
			// ACTION_DIAL does not place the call itself.
			if (detailSM != null) {
				UI.showOperateDialog(ActiveDetail_MyActivity.this, "联系"+qianzhui+"负责人", "您是否呼叫该"+qianzhui+"负责人", "取消", "呼叫", 
						new OperateDialogListener() {
					@Override
					public void operate() {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + detailSM.activeSM.tel));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}

					@Override
					public void cancel() {
					}
				});
			}
			break;
		case R.id.remindLayout:
			if (detailSM != null) {
				Intent orderDetailIntent = new Intent();
				// orderType "0" opens the activity order screen; any other value opens the course
				// one.
				if(detailSM.orderType.equals("0")){
					orderDetailIntent.setClass(ActiveDetail_MyActivity.this , OrderDetailActiveActivity.class);
				}else{
					orderDetailIntent.setClass(ActiveDetail_MyActivity.this , OrderDetailCourseActivity.class);
				}
				orderDetailIntent.putExtra("orderId", detailSM.orderId);
				orderDetailIntent.putExtra("orderUID", detailSM.orderUID);
				startActivity(orderDetailIntent);
			}
			break;
		case R.id.item_sign://预约一节课
			// Booking needs loaded details and a login; it passes activityId, aType as a string
			// and createType as sourceType.
			if (detailSM == null || !MyApplication.getInstance().isLoad(ctx, true)) {
				break;
			}
			Intent intent = new Intent(this,
					YuyueSignActivity.class);
			intent.putExtra("activityId", activityId);
			intent.putExtra("targettype", aType+"");
			intent.putExtra("title", detailSM.activeSM.title);
			intent.putExtra("sourceType", createType);
			startActivity(intent);
			break;

		case R.id.userImgIV:
			
			if(detailSM == null || detailSM == null){
				break;
			}
			// Only an individual creator (clubtype "0") opens a profile; a club organizer gets a
			// toast instead.
			if(detailSM.activeSM.clubtype.equals("0")){
				Intent intent1 = new Intent(ActiveDetail_MyActivity.this, OtherInfoActivity.class);
				intent1.putExtra("username", detailSM.activeSM.username);
				startActivity(intent1);
			}else{
				ToolsUtils.showToast(this, "主办方不可进入");
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Reloads whenever the activity returns from the stopped state, e.g. after the payment, order
	 * or edit screens started from here.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getActiveDetail();
	}

	/**
	 * Starts from the launch bundle and is overwritten with clubtype by updateUI.
	 */
	private String createType;//0是普通，1是俱乐部

	/**
	 * Asks the HTTP API (method VU10013) for the groups of this target. datas is the JSON of
	 * targettype and targetid, and sign is computed by CommonUtil.sign over that same JSON text.
	 * result_code "0" with no groups joins with group id "-1"; otherwise the user picks a group
	 * name in a single-choice dialog. onAfter dismisses loadDialog after success or failure.
	 */
	private void getGroup(){
		JSONObject dataObject = new JSONObject();
		dataObject.put("targettype", aType);
		dataObject.put("targetid", activityId);
		Map<String, String> params = new HashMap<>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10013"));
		params.put("method", "VU10013");
		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if ("0".equals(code)){
						ArrayList<GroupSM> dataBean = JSONUtil.parseArray(result.getString("result_data"), GroupSM.class);
						if(dataBean.size()==0){
							joinActive(-1+"");
						}else{
							String[] kk = new String[dataBean.size()];
							// Names map to ids, so if two groups share a name only the last id is
							// kept and picking that name joins that group.
							final Map<String,String> map = new HashMap<>();
							for(int i=0;i<dataBean.size();i++){
								kk[i] = dataBean.get(i).name;
								map.put(dataBean.get(i).name,dataBean.get(i).id);
							}
							UI.showSingleDialog(ctx, "选择分组", kk, "", new SingleSelectDialogCallback() {
								@Override
								public void selectText(String text) {
									joinActive(map.get(text));
								}
							});
						}
					}else{
						UI.showIToast(ctx,result.getString("result_msg"));
					}
				} catch (Exception e) {
					UI.showIToast(ctx,"获取数据失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				loadDialog.dismiss();
			}
		});
	}

	/**
	 * True once a join or quit packet has been sent; only the timeout case reads and clears it.
	 */
	private boolean isQuitOrJoin;
	/**
	 * @param groupId 
	 * @describe 报名活动和课程
	 */
	private void joinActive(String groupId){//活动
		// Sends packet 9008 through publicRequest with targetid, targettype as an int, sourcetype,
		// the logged-in login_name and projectgroupId; the 9008 branch of onResponseSuccess
		// handles the reply.
		if (NetWorkUtils.isConnected(this))
		{
			isQuitOrJoin = true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("targetid", activityId);
			pMap.put("targettype", aType);
			pMap.put("sourcetype", createType);
			//当前登录用户的登录名
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("projectgroupId", groupId);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "9008", jsonString, "", null, null, "0", mHandler);
		} else
		{
			UI.showPointDialog(ActiveDetail_MyActivity.this, "无网络连接");
		}
	}

	/**
	 * @describe
	 *            退出活动和课程
	 */
	private void quitActive() {//活动
		// isMyType 0 sends packet 9009 with targetid, targettype, sourcetype, epid and username;
		// any other value sends 3228 with activityId, type and username. epid is empty when
		// details have not loaded.
		if (isMyType == 0) {
			if (NetWorkUtils.isConnected(this)) {
				isQuitOrJoin = true;
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> pMap = new HashMap<String, Object>();
                pMap.put("targetid", activityId);//1、活动Id。2、课程Id
                pMap.put("targettype", aType);
                pMap.put("sourcetype", createType);

                String epid = "";
				if (detailSM != null && detailSM.activeSM != null) {
					epid = detailSM.activeSM.epId;
				}
				pMap.put("epid", epid);
				pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
				map.put("P", pMap);
				String jsonString = JSON.toJSONString(map);
				publicRequest(this, "0", "9009", jsonString, "",
						null, null, "0", mHandler);
			} else {
				UI.showPointDialog(ActiveDetail_MyActivity.this, "无网络连接");
			}

		} else {
			if (NetWorkUtils.isConnected(this)) {
				isQuitOrJoin = true;
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> pMap = new HashMap<String, Object>();
				pMap.put("activityId", activityId);//"活动id",
				pMap.put("type", aType);//"1 课程 0活动",
				pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
				map.put("P", pMap);
				String jsonString = JSON.toJSONString(map);
				publicRequest(this, "0", "3228", jsonString, "", null,
						null, "0", mHandler);
			} else {
				UI.showPointDialog(ActiveDetail_MyActivity.this, "无网络连接");
			}

		}

	}

	private boolean moreTj;

	/**
	 * Reuses this page for a recommended item: it replaces activityId and aType (any aType other
	 * than "0" becomes course 1), reapplies the activity or course layout and reloads. username
	 * and createType keep their current values for that request; createType is then replaced from
	 * the reply.
	 */
	@Override
	public void tuijianClick(View view) {
		ActiveTuijianItemView tempView = (ActiveTuijianItemView) view;
		ActiveTuijianSM tempSM = (ActiveTuijianSM) tempView.getData();
		this.activityId = tempSM.acId;
		//此处的aType是当前页面所展示的项目的类型,若0活动，1课程
		if(tempSM.aType.equals("0")){
			aType = 0;
		}else{
			aType = 1;
		}
		initData();
		getActiveDetail();
	}

	/**
	 * Sends a WeChat authorization request with scope snsapi_userinfo and the state that
	 * YD8API.mWX returns for index 0.
	 */
	private void toWXShouquan(){
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = YD8API.mWX.getState(0);
		YD8API.mWX.getApi().sendReq(req);
	}

	/**
	 * Runs a blocking HTTPS GET with the client from HttpsUtil and returns the UTF-8 body only for
	 * status 200; any other status, protocol error or I/O error returns an empty string.
	 */
	private String toWXRequest(String url) {
		HttpClient httpClient = HttpsUtil.getHttpsClient();
		HttpGet httpGet = new HttpGet(url);
		String result = "";
		try {
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fills TARGETTYPE, TARGETID and LOGINNAME in YD8API.tennisShareUrl. The target code is 2 or 5
	 * for an activity and 3 or 6 for a course, the second of each pair when createType is not "0",
	 * e.g. a club course gives 6.
	 */
	private void shareToWX(int flag){
		WXWebpageObject webpage = new WXWebpageObject();
		String nowName = MyApplication.getInstance().getUserBean().login_name;
		if(aType == 0){
			String target;
			if("0".equals(createType)){
				target = "2";
			}else{
				target = "5";
			}
			webpage.webpageUrl = YD8API.tennisShareUrl.replace("TARGETTYPE",target).replace("TARGETID", activityId).replace("LOGINNAME",nowName);
		}else{
			String target;
			if("0".equals(createType)){
				target = "3";
			}else{
				target = "6";
			}
			webpage.webpageUrl = YD8API.tennisShareUrl.replace("TARGETTYPE",target).replace("TARGETID", activityId).replace("LOGINNAME",nowName);
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The title prefix follows the int aType, while the description below follows
		// activeSM.aType; after a normal load both agree.
		if(this.aType == 0){//0是活动   1 课程
			msg.title = "【活动】"+detailSM.activeSM.title;
		}else{
			msg.title = "【课程】"+detailSM.activeSM.title;
		}
		// nextInt(2) returns 0 or 1, choosing one of two wordings for the description.
		int randomInt = random.nextInt(2);
		if(randomInt == 0){
			if(detailSM.activeSM.aType.equals("0")){//0活动
				msg.description = detailSM.activeSM.time+",我邀请大家一起来网球韵动，快来报名吧！";
			}else{
				msg.description = "金牌教练"+detailSM.activeSM.createName+"的课程，让你快速突破能力的瓶颈，享受网球的乐趣！";
			}
		}else{//1
			if(detailSM.activeSM.aType.equals("0")){//0活动
				msg.description = detailSM.activeSM.time+",在"+detailSM.activeSM.address+"有一场网球活动等你来报名！";
			}else{
				msg.description = detailSM.activeSM.createName+"教练的网球培训课程开班了，报名从速！";
			}
		}

		// The creator's head image is loaded synchronously; a null result falls back to a bundled
		// drawable used as is, otherwise the bitmap is reduced by createBitmapThumbnail before it
		// becomes the thumbnail.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(detailSM.activeSM.headImg);
		if(bitmap == null){
			bitmap = ImageLoader.getInstance().loadImageSync("drawable://2130837918");
		}else{
			bitmap = CommonUtil.createBitmapThumbnail(bitmap);
		}
		msg.setThumbImage(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "101分享";
		req.message = msg;
		// flag 0 sends to a chat session. For the timeline, a client whose reported API level is
		// below the threshold gets a dialog and no request is sent.
		if(flag == 0){
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else{
			if(YD8API.mWX.getApi().getWXAppSupportAPI() < 0x21020001){
				UI.showPointDialog(ActiveDetail_MyActivity.this,
						"您的微信版本过低，不能分享到朋友圈");
				return;
			}
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		YD8API.mWX.getApi().sendReq(req);
	}

}
