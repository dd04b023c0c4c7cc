/*
 * Shows the courts of one stadium for a chosen date and lets the user pick hourly court slots to
 * book. A "320d" request returns a date strip, the sale hours and a slot grid for each court. The
 * user toggles at most four slots, with the last two hours sold as a pair, and the total price is
 * worked out again on each change. Submitting sends the chosen slot ids as a "320e" request, and a
 * success opens the payment screen. Every reply passes through onResponseSuccess, which hands its
 * result to mHandler as a Message code, and mHandler does all of the view work.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.GroundFiledView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.GroundAreaListener;
import com.ixtaro.tennis.controls.listener.GroundTimeListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.AreaSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.view.GroundArea2View;
import com.ixtaro.tennis.view.GroundSelectAreaView;
import com.ixtaro.tennis.view.GroundTime2View;
import com.ixtaro.tennis.view.GroundTimeView;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 选择场地
 */
public class GroundAreaActivity extends BaseActivity implements
		GroundTimeListener, GroundAreaListener, View.OnClickListener {

	/**
	 * Sent with both the detail request and the order request.
	 */
	private String stadiumId;
	private LinearLayout ll_vip_layout;

	/**
	 * Index of the highlighted entry in the date strip. Its starting value, -1, matches no index,
	 * so nothing is highlighted until the intent or selectGTime sets it.
	 */
	private int nowTag = -1;
	private String stadiumTel;
	private TextView isVipTV;
	private TextView isNoVipTV;
	/**
	 * The value "0" is treated as a member: member-only slots can be picked, isVipTV is shown and
	 * discount type "2" slots are priced with getRealPrice.
	 */
	private String ismenber = "";
	/**
	 * Only the value "1" shows the member row.
	 */
	private String stadiumMember = "";

	private LinearLayout remindLayout;
	private LinearLayout timeLayout;
	private LinearLayout groundLayout;
	private LinearLayout groundFiledLayout;
	private LinearLayout item_selectArea;
	private TextView pay_money;

	private String groundName;
	/**
	 * Slots the user has selected. selectArea caps it at four, and each successful detail reply
	 * clears it because the grid is rebuilt with fresh data.
	 */
	private ArrayList<AreaSM> mAreaSMList;
	private double priceSum;
	/**
	 * Taken from the last detail reply. Submitting is allowed only when it is "1", and "0" shows
	 * the reminder row for an unpaid order.
	 */
	private String hasOrder;
	private String orderId;
	private String orderUID;
	private String tel;
	/**
	 * date is the day requested from the server. nowDate is set only when a strip entry's index
	 * equals nowTag, and it is the date sent with an order.
	 */
	private String date;
	private String nowDate;
	/**
	 * Set when an order is sent. A timeout (-202) clears it and reloads the details.
	 */
	private boolean isOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ground_order);
		// Must run before init, because init calls setTitle on titleBar, which is assigned here.
		initTitleBar();
		init();
		getAreaDetail();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		ll_vip_layout = (LinearLayout) findViewById(R.id.ll_vip_layout);
		remindLayout = (LinearLayout) findViewById(R.id.remindLayout);
		timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
		groundLayout = (LinearLayout) findViewById(R.id.groundLayout);
		groundFiledLayout = (LinearLayout) findViewById(R.id.groundFiledLayout);
		item_selectArea = (LinearLayout) findViewById(R.id.item_selectArea);
		pay_money = (TextView) findViewById(R.id.pay_money);

		isVipTV = (TextView) findViewById(R.id.isVipTV);
		isNoVipTV = (TextView) findViewById(R.id.isNoVipTV);
		isNoVipTV.setOnClickListener(this);
		remindLayout.setOnClickListener(this);
		findViewById(R.id.sumbitTV).setOnClickListener(this);
		mAreaSMList = new ArrayList<AreaSM>();
		Intent responseIntent = getIntent();
		// A missing "selectTag" extra gives -1, so no date is highlighted.
		nowTag = responseIntent.getIntExtra("selectTag", -1);
		groundName = responseIntent.getStringExtra("groundName");
		stadiumId = responseIntent.getStringExtra("stadiumId");
		date = responseIntent.getStringExtra("date");
		tel = responseIntent.getStringExtra("tel");
		titleBar.setTitle(groundName);
	}

	/**
	 * 初始化标题栏
	 */
	public void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("场馆名称");
		titleBar.setLeftText("返回");
		titleBar.setRightText("长定");
		// The right button offers a long-term booking, which is done offline by phoning the
		// stadium number from the intent. ACTION_DIAL only opens the dialer with the number filled
		// in.
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				if (!TextUtils.isEmpty(tel)) {
					UI.showOperateDialog(GroundAreaActivity.this, "预约长定",
							"长定线下订场，请电话咨询场馆", "取消", "呼叫", new OperateDialogListener() {
								@Override
								public void operate() {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:" + tel));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}

								@Override
								public void cancel() {
								}
							});
				} else {
					UI.showPointDialog(GroundAreaActivity.this, "场馆预留电话为空");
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

	/**
	 * 获取场地信息
	 */
	private void getAreaDetail() {
		// Without a network connection only a dialog is shown and no request is sent.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean()
					.login_name);
			pMap.put("stadiumId", stadiumId);
			pMap.put("date", date);
			map.put("P", pMap);
			// Produces a body shaped like {"P":{"username":...,"stadiumId":...,"date":...}}.
			String jsonString = JSON.toJSONString(map);

			// The reply to type "320d" is matched in onResponseSuccess, and the handler gets code
			// 0 or 1.
			publicRequest(GroundAreaActivity.this,
					"0",
					"320d",
					jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// A reply of either kind clears isContinue.
		isContinue = false;
		try {
			// Nothing is handled when isChaoshi is set or the payload is empty.
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if (null != _packet) {
					if (_packet.getType().equals("320d")) {
						// Only the reply whose session id equals tempPackId is used, so replies to
						// earlier requests are dropped.
						if (_packet.getSessionId().equals(tempPackId)) {
							// Going through Integer.parseInt makes "00" and "0" compare the same.
							// A non-numeric code throws, and the catch below swallows it.
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								JSONObject jsonObject = _packet
										.getRjsonObject();
								// isSuccess "0" sends code 0 with the whole reply, and any other
								// value sends code 1. A null reply object throws here and ends in
								// the catch.
								if (jsonObject.getString("isSuccess").equals(
										"0")) {
									Message msg = Message.obtain();
									msg.what = 0;
									msg.obj = jsonObject;
									mHandler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.what = 1;
									mHandler.sendMessage(msg);
								}
							}
						}
					} else if (_packet.getType().equals("320e")) {
						if (_packet.getSessionId().equals(tempPackId)) {
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								JSONObject jsonObject = _packet
										.getRjsonObject();
								if (jsonObject != null) {
									Message msg;
									if (jsonObject.getString("isSuccess")
											.equals("0")) {
										// Code 10 carries the reply with the new order ids. Code
										// 11 carries the server's errmsg text.
										msg = Message.obtain(mHandler, 10,
												jsonObject);
									} else {
										String errmsg = jsonObject
												.getString("errmsg");
										msg = Message.obtain(mHandler, 11,
												errmsg);
									}
									msg.sendToTarget();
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
	};

	/**
	 * Reloads when the screen comes back into view, for example after payment or the order detail
	 * screen, so slot states and hasOrder are current.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getAreaDetail();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, error or success, closes the loading dialog first.
			if (null != loadDialog && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			// The negative codes are connection and send errors, and each shows only a notice.
			case -1:
				UI.showPointDialog(GroundAreaActivity.this, "与服务器断开连接");
				break;
			case -200:
				UI.showIToast(GroundAreaActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(GroundAreaActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(GroundAreaActivity.this, "请求超时");
				// A timeout while an order was in flight reloads the grid, because the slots may
				// have been booked after all.
				if(isOrder){
					isOrder=false;
					getAreaDetail();
					
				}
				break;
			case 1:
				UI.showPointDialog(GroundAreaActivity.this, "获取场地信息失败，请稍后重试");
				break;

			case 0:

				// Old views are removed so that repeated replies do not pile up rows.
				timeLayout.removeAllViews();
				groundLayout.removeAllViews();

				JSONObject jsonObject = (JSONObject) msg.obj;
				hasOrder = jsonObject.getString("hasOrder");
				// hasOrder=1表示没有未支付订单开始预订
				orderId = jsonObject.getString("orderId");
				orderUID = jsonObject.getString("orderUID");
				ismenber = jsonObject.getString("ismenber");
				stadiumMember = jsonObject.getString("stadiumMember");
				stadiumTel = jsonObject.getString("stadiumTel");
				if (hasOrder.equals("0")) {
					remindLayout.setVisibility(View.VISIBLE);
				} else {
					remindLayout.setVisibility(View.GONE);
				}

				JSONArray dayJsonArray = jsonObject.getJSONArray("gLeftList");
				int maxDay = dayJsonArray.size();
				// One strip entry per element of gLeftList. Each view gets its index i as its tag,
				// which selectGTime later copies into nowTag.
				for (int i = 0; i < maxDay; i++) {
					JSONObject countJsonObj = dayJsonArray.getJSONObject(i);
					String date = countJsonObj.getString("date");
					String week = countJsonObj.getString("week");
					String count = countJsonObj.getString("count");
					String cheap = countJsonObj.getString("cheap");
					String discounttype = countJsonObj
							.getString("discounttype");
					GroundTimeView timeView = new GroundTimeView(
							GroundAreaActivity.this, i, date, week, count,
							cheap, discounttype);
					timeView.setG_TimeListener(GroundAreaActivity.this);
					// If no index equals nowTag, nowDate keeps its previous value.
					if (nowTag == i) {
						timeView.setChildBackGround(true);
						nowDate = date;
					}
					timeLayout.addView(timeView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				}

				// The hour labels run from the start hour up to, but not including, the end hour.
				// For example, 8 and 22 give fourteen labels, 8:00 through 21:00.
				int workStart = Integer.parseInt(jsonObject
						.getString("saleStartTime"));
				int workEnd = Integer.parseInt(jsonObject
						.getString("saleEndTime"));
				groundLayout.removeAllViews();
				for (int t = workStart; t < workEnd; t++) {
					GroundTime2View areaTimeTV = new GroundTime2View(
							GroundAreaActivity.this, t + ":00");
					groundLayout.addView(areaTimeTV);
				}

				JSONArray jsonArray = jsonObject.getJSONArray("statusList");
				groundFiledLayout.removeAllViews();
				// One row per court, bound with its index. selectArea finds a court again through
				// groundFiledLayout.getChildAt(parentP), so the order of the rows must follow
				// statusList.
				for (int i = 0; i < jsonArray.size(); i++) {
					GroundFiledView groundFiledView = new GroundFiledView(
							GroundAreaActivity.this, GroundAreaActivity.this);
					groundFiledView.bind(jsonArray.getJSONObject(i), i);
					groundFiledLayout.addView(groundFiledView);
				}
				// Old selections refer to views that have been discarded, so they are dropped and
				// the total resets to 0.
				mAreaSMList.clear();
				calutePriceAndFild();

				if ("1".equals(stadiumMember)) {
					ll_vip_layout.setVisibility(View.VISIBLE);
					if ("0".equals(ismenber)) {
						isVipTV.setVisibility(View.VISIBLE);
						isNoVipTV.setVisibility(View.GONE);
					} else {
						isNoVipTV.setVisibility(View.VISIBLE);
						isVipTV.setVisibility(View.GONE);
					}
				} else {
					ll_vip_layout.setVisibility(View.GONE);
				}

				break;

			// Opens payment with the order ids from this reply. The local orderId and orderUID
			// hide the fields, so the fields keep the values from the last detail reply.
			case 10:
				JSONObject jo = (JSONObject) msg.obj;
				String orderId = jo.getString("orderId");
				String orderUID = jo.getString("orderUID");
				Intent intent = new Intent(GroundAreaActivity.this,
						PublicPay2Activity.class);
				intent.putExtra("orderType", "9");
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderUID", orderUID);
				startActivity(intent);
				break;
			case 11:
				String msgg = (String) msg.obj;
				UI.showPointDialog(GroundAreaActivity.this, msgg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 选择上面的预约的选择日期
	 */
	@Override
	public void selectGTime(View view) {
		// Clears the highlight on every date, marks the tapped one and reloads the grid for its
		// date. nowDate is updated when that reply arrives.
		GroundTimeView tempView = (GroundTimeView) view;

		for (int i = 0; i < timeLayout.getChildCount(); i++) {
			((GroundTimeView) timeLayout.getChildAt(i))
					.setChildBackGround(false);
		}
		nowTag = tempView.tag;
		AppContext.gTimeTag = tempView.tag;
		tempView.setChildBackGround(true);
		date = tempView.getTime();
		getAreaDetail();
	}

	/**
	 * 点击预约的时间
	 */
	@Override
	public void selectArea(View view) {
		// Nothing happens unless MyApplication.isLoad returns true. A slot with isSale 0 cannot be
		// tapped.
		if (MyApplication.getInstance().isLoad(this, true, true)) {
			GroundArea2View gv = (GroundArea2View) view;
			AreaSM tempSM = (AreaSM) gv.data();
			if (tempSM.isSale != 0) {
				// A member-only slot is refused for anyone whose ismenber is not "0".
				if ("1".equals(tempSM.memberflag) && !"0".equals(ismenber)) {
					UI.showIToast(this, "该片次时段为会员专属时段");
					return;
				}
				if (tempSM.isSale == 1) {
					// The cap of four counts selected slots, not courts.
					if (mAreaSMList.size() >= 4) {
						UI.showIToast(this, "同时选定的片区不能超过四个");
						return;
					}

					// 最后两小时绑定销售，选中倒数第二小时时连带选中最后一小时
					if (tempSM.totalP - tempSM.currentP == 2) {
						// The slot two from the end pulls in the last slot. For totalP 14 and
						// currentP 12, the partner index is 14-3+2 = 13.
						GroundFiledView gvs = (GroundFiledView) groundFiledLayout
								.getChildAt(tempSM.parentP);
						GroundArea2View gvl = gvs
								.getAreaView(tempSM.totalP
										- 3
										+ (tempSM.totalP - tempSM.currentP));
						AreaSM tempSML = (AreaSM) gvl.data();

						// With three already selected, adding both slots would make five, so the
						// tap is refused. A partner that is already selected or sold does not
						// count.
						if (tempSML.isSale == 1 && mAreaSMList.size() >= 3) {
							UI.showIToast(this, "最后两小时绑定销售，同时选定的片区不能超过四个");
							return;
						}

						tempSM.isSale = 2;
						gv.bind(tempSM);
						mAreaSMList.add(tempSM);
						
						// The partner is added only if it is free, so it is never listed twice.
						if (tempSML.isSale == 1) {
							tempSML.isSale = 2;
							gvl.bind(tempSML);
							mAreaSMList.add(tempSML);
						}
					} else {
						tempSM.isSale = 2;
						gv.bind(tempSM);
						mAreaSMList.add(tempSM);
					}
				} else if (tempSM.isSale == 2) {
					// Deselecting removes the first entry equal to this slot.
					tempSM.isSale = 1;
					gv.bind(tempSM);
					mAreaSMList.remove(tempSM);

					// Deselecting the last slot also frees the slot before it. For totalP 14 and
					// currentP 13, the index is 14-3+1 = 12. Deselecting the slot before the last
					// leaves the last slot selected.
					if (tempSM.totalP - tempSM.currentP == 1) {
						GroundFiledView gvs = (GroundFiledView) groundFiledLayout
								.getChildAt(tempSM.parentP);
						GroundArea2View gvl = gvs
								.getAreaView(tempSM.totalP
										- 3
										+ (tempSM.totalP - tempSM.currentP));
						AreaSM tempSML = (AreaSM) gvl.data();

						// ArrayList.remove does nothing if the partner was never in the list.
						if (tempSML.isSale != 0) {
							tempSML.isSale = 1;
							gvl.bind(tempSML);
							mAreaSMList.remove(tempSML);
						}
					}
				}
				calutePriceAndFild();
			}
		}
	}

	/**
	 * 计算选择总价格，和选中的是哪片区在哪个时间
	 */
	private void calutePriceAndFild() {
		// Rebuilds the summary rows and the total from mAreaSMList alone, so it must run after
		// every change to that list.
		item_selectArea.removeAllViews();
		priceSum = 0.0;
		for (int i = 0; i < mAreaSMList.size(); i++) {
			GroundSelectAreaView gsv = new GroundSelectAreaView(this);
			gsv.bind(mAreaSMList.get(i));
			item_selectArea.addView(gsv);

			// Discount type "2" slots charge a non-member the plain price. Every other case uses
			// getRealPrice. For example, two slots with real prices 80 and 100, picked by a
			// member, give 180.
			if ("2".equals(mAreaSMList.get(i).discounttype)
					&& !"0".equals(ismenber)) {
				priceSum += mAreaSMList.get(i).price;
			} else {
				priceSum += mAreaSMList.get(i).getRealPrice();
			}
		}
		// The amount is wrapped in an HTML font tag and rendered with Html.fromHtml, so it shows
		// in red.
		String ss = "共计：<font color=\"#e93525\">%s</font>元";
		pay_money
				.setText(Html.fromHtml(String.format(ss,
						CommonUtil.decimalFormat(priceSum))));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sumbitTV:
			if (MyApplication.getInstance().isLoad(this, true, true)) {
				// The checks run in order: at least one slot, a total above zero, then no unpaid
				// order (hasOrder "1").
				if (mAreaSMList.size() > 0) {
					if (priceSum > 0) {
						if (hasOrder.equals("1")) {
							submitGOrder(mAreaSMList);
						} else {
							UI.showPointDialog(GroundAreaActivity.this,
									"您有未支付场馆订单，请先完成支付");
						}
					} else {
						UI.showPointDialog(GroundAreaActivity.this, "总价必须大于零元");
					}
				} else {
					UI.showPointDialog(GroundAreaActivity.this, "请至少选择一个场地");
				}
			}
			break;
		case R.id.remindLayout:
			// Uses the unpaid order ids from the last detail reply.
			Intent orderDetailIntent = new Intent(GroundAreaActivity.this,
					OrderDetailGroundActivity.class);
			orderDetailIntent.putExtra("orderId", orderId);
			orderDetailIntent.putExtra("orderUID", orderUID);
			startActivity(orderDetailIntent);
			break;
		case R.id.isNoVipTV:
			// Shown to users who are not members, so they can phone the stadium number from the
			// reply.
			if (TextUtils.isEmpty(stadiumTel)) {
				UI.showIToast(this, "号码获取失败");
			} else {
				UI.showOperateDialog(this, "温馨提示", "请确定拨打" + stadiumTel, "再看看",
						"确定", new OperateDialogListener() {
							@Override
							public void cancel() {
							}

							@Override
							public void operate() {
								Intent intent = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:" + stadiumTel));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交选择的场地
	 */
	private void submitGOrder(ArrayList<AreaSM> areas) {
		if (NetWorkUtils.isConnected(this)) {
			// Lets a timeout reload the grid, as handled in case -202.
			isOrder=true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();

			ArrayList<String> areaIds = new ArrayList<String>();
			// Only the timebucketid of each selected slot is sent.
			for (AreaSM sm : areas) {
				areaIds.add(sm.timebucketid);
			}

			pMap.put("username", MyApplication.getInstance().getUserBean()
					.login_name);
			pMap.put("stadiumId", stadiumId);
			pMap.put("timebucketids", areaIds);
			// Sends nowDate, the date of the highlighted strip entry, and not the date field.
			pMap.put("date", nowDate);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);

			publicRequest(GroundAreaActivity.this,
					"0",
					"320e",
					jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
}
