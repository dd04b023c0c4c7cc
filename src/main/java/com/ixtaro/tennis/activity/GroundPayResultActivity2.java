/*
 * Shows the result screen after a ground booking is paid. onCreate reads orderId and orderUID from
 * the intent, wires the views, then sends a "recommendProducts" request; when the reply succeeds,
 * the parsed GroundPayResultSM goes into payResultSM and updateUI fills in the order text, the
 * total paid, the product grid and the red-packet icon. The click handlers and shareToWX read that
 * shared payResultSM, so the service and share actions do nothing until the reply has arrived. The
 * red-packet path runs red-packet dialog, then share dialog, then shareToWX, which sends the
 * red-packet page to a WeChat chat or the timeline.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.GroundProductAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.GroundPayResultSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.FullyGridLayoutManager;
import com.ixtaro.tennis.vp.SpaceItemDecoration;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.listener.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class GroundPayResultActivity2 extends BaseActivity implements View.OnClickListener {

	private GroundPayResultActivity2 ctx;
	private String orderId = "";
	private String orderUID;
	private TextView item_orderinfo;
	private TextView item_price;
	private LinearLayout item_ll;
	private RecyclerView swipeRefreshLayout;
	private ImageView item_red;
	/**
	 * Starts as the empty list that initView binds to the adapter; updateUI swaps it for the
	 * server's product list.
	 */
	private ArrayList<GroundPayResultSM.ProducstsListBean> mBeans;
	private GroundProductAdapter mAdapter;
	/**
	 * Null until addData's request returns result_code "0"; updateUI, the service click and
	 * shareToWX all check it before use.
	 */
	private GroundPayResultSM payResultSM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_pay_result2);
		ctx = GroundPayResultActivity2.this;
		orderId = getIntent().getStringExtra("orderId");
		orderUID = getIntent().getStringExtra("orderUID");
		// initView has to run before addData, because the response callback calls updateUI, which
		// uses the views and mAdapter created there.
		initView();
		initTitleBar();
		addData();
	}

	/**
	 * Builds the order text from the title and one "site time" line per detail. For example, title
	 * T with details (A, 9:00) and (B, 10:00) gives "订单详情\nT\nA 9:00\nB 10:00".
	 */
	private void updateUI() {
		if(payResultSM != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("订单详情\n").append(payResultSM.title).append("\n");
			for (int i = 0;i<payResultSM.orderDetail.size();i++) {
				sb.append(payResultSM.orderDetail.get(i).site).append(" ").append(payResultSM.orderDetail.get(i).time);
				// Leaves out the newline after the last detail, so the text has no trailing blank
				// line.
				if(i != payResultSM.orderDetail.size() -1) {
					sb.append("\n");
				}
			}
			item_orderinfo.setText(sb.toString());
			item_price.setText("共支付："+payResultSM.feel+"元");
			mBeans = payResultSM.producstsList;
			// The product section is hidden when the server sends no list or an empty one.
			if(mBeans != null && mBeans.size() > 0) {
				item_ll.setVisibility(View.VISIBLE);
				mAdapter.setData(mBeans);
			} else {
				item_ll.setVisibility(View.GONE);
			}
			// A non-empty redPackageURL shows the icon and also opens the red-packet dialog at
			// once, without waiting for a tap.
			if(!TextUtils.isEmpty(payResultSM.redPackageURL)) {
				item_red.setVisibility(View.VISIBLE);
				showRedPacketDialog();
			} else {
				item_red.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shakes the icon by rotating it 0 to 5 degrees about its centre: 20 ms per run, repeated 30
	 * times with reversal, for 31 runs of about 620 ms in all.
	 */
	private void startAnim() {
		RotateAnimation mRotateAnimation = new RotateAnimation(0, 5, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setDuration(20);//设置动画持续时间
		mRotateAnimation.setRepeatCount(30);
		mRotateAnimation.setRepeatMode(Animation.REVERSE);
		mRotateAnimation.setInterpolator(new AccelerateInterpolator());
		item_red.startAnimation(mRotateAnimation);
	}

	/**
	 * Asks the server for the recommended products and the order summary of this order, signed
	 * with the logged-in account.
	 */
	private void addData() {
		JSONObject js = new JSONObject();
		js.put("account", MyApplication.getInstance().getUserBean().login_name);
		js.put("orderId",orderId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", js.toJSONString());
		// The signature is computed over the same JSON string sent as "datas", together with the
		// method name, so both must come from identical input.
		params.put("sign", CommonUtil.sign(js.toJSONString(), "recommendProducts"));
		params.put("method", "recommendProducts");
		// Dismissed in onAfter, which OkGo runs when the request ends, whether it succeeded or
		// failed.
		loadDialog.show();
		HttpUtils.requestGetForOkGo(ctx, this, AppContext.BASEURL, params, new StringCallback() {

			@Override
			public void onSuccess(String t, Call call, Response response) {
				try {
					com.alibaba.fastjson.JSONObject json = JSON.parseObject(t);
					String code = json.getString("result_code");
					// Only "0" counts as success; any other code shows the server's result_msg
					// instead.
					if ("0".equals(code)) {
						payResultSM = JSONUtil.parseObject(json.getString("result_data"), GroundPayResultSM.class);
						updateUI();
					} else {
						UI.showIToast(ctx,json.getString("result_msg"));
					}
				} catch (Exception e) {
					UI.showIToast(ctx,"获取数据失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String t, Exception e) {
				super.onAfter(t, e);
				loadDialog.dismiss();
			}

		});
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("订单支付成功");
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
			public void center(boolean isShow) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_info:
			Intent intent = new Intent(ctx, OrderDetailGroundActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("orderUID", orderUID);
			startActivity(intent);
			break;
		// Builds a map from site name to fieldId, so a site listed twice keeps only its last
		// fieldId. For example, [A/f1, A/f2, B/f3] gives {A→f2, B→f3}. HashMap order decides the
		// order of the dialog entries.
		case R.id.item_service:
			if(payResultSM != null) {
				final Map<String , String> map = new HashMap<>();
				for (GroundPayResultSM.OrderDetailBean groundAreaSM : payResultSM.orderDetail) {
					map.put(groundAreaSM.site, groundAreaSM.fieldId);
				}
				List<String> keys = new ArrayList<>();
				keys.addAll(map.keySet());
				final String[] kk = new String[keys.size()];
				for (int i=0;i<keys.size();i++) {
					kk[i] = keys.get(i);
				}
				if(kk.length == 0) {
					UI.showIToast(this,"暂无片次");
					return;
				}
				// With a single site the lock screen opens directly, with no choice dialog.
				if(kk.length == 1) {
					Intent intent2 = new Intent(ctx, SmartLockGroundActivity2.class);
					intent2.putExtra("fieldid", map.get(kk[0]));
					startActivity(intent2);
					return;
				}
				// The dialog lists the site names; the map turns the chosen name back into its
				// fieldId.
				UI.showSingleDialog(this, "选择片次", kk,"", new
					SingleSelectDialogCallback() {
					@Override
					public void selectText(String s) {
						Intent intent2 = new Intent(ctx, SmartLockGroundActivity2.class);
						intent2.putExtra("fieldid", map.get(s));
						startActivity(intent2);
					}
				});
			}
			break;
		case R.id.item_publicact:
			Intent pushIntent = new Intent(ctx, PushActiveActivity.class);
			pushIntent.putExtra("fromPush", "1");
			// Request code 3204 is the one onActivityResult checks.
			startActivityForResult(pushIntent,3204);
			break;
			case R.id.item_red:
				showRedPacketDialog();
				break;
		}
	}

	private void showRedPacketDialog() {
		UI.showRedPacketDialog(ctx, new OnItemClickListener<String>() {

			@Override
			public void onItemClick(int currentP, String item) {
				UI.showShareDialog(ctx, new ShareListener() {
					@Override
					public void shareTo(int type) {
						// Share type 2 goes to a chat and 3 to the timeline; any other type is
						// ignored.
						if(YD8API.mWX.isWXAppExits()) {
							if(type == 2) {
								shareToWX(0);
							} else if(type == 3) {
								shareToWX(1);
							}
						} else {
							UI.showPointDialog(ctx, "您未安装微信客户端");
						}
					}
				});
			}
		});
	}
	
	/**
	 * flag 0 sends to a chat; any other value targets the timeline.
	 */
	private void shareToWX(int flag) {
		if(payResultSM != null) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = payResultSM.redPackageURL;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = payResultSM.redPackageTitle;
			msg.description = payResultSM.redPackageDetail;
			// The thumbnail is loaded synchronously through ImageLoader's drawable URI scheme.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("drawable://2130903091");
			msg.setThumbImage(bitmap);
			SendMessageToWX.Req req = new SendMessageToWX.Req();  
			req.transaction = "101"+"分享";  
			req.message = msg;  

			if (flag == 0) {  
				req.scene = SendMessageToWX.Req.WXSceneSession;  
			} else {  
				// Only sharing to the timeline checks the installed WeChat API level. Chat sharing
				// goes ahead without this check.
				if (YD8API.mWX.getApi().getWXAppSupportAPI () < 0x21020001) {  
					UI.showPointDialog(ctx, "您的微信版本过低，不能分享到朋友圈");
					return;  
				} else {  
					req.scene = SendMessageToWX.Req.WXSceneTimeline;  
				}  
			}  
			// Reached only when a scene was set; the timeline branch returns early on an older
			// client.
			YD8API.mWX.getApi().sendReq(req);  
		}
	}

	private void initView() {
		item_orderinfo = (TextView) findViewById(R.id.item_orderinfo);
		item_price = (TextView) findViewById(R.id.item_price);
		swipeRefreshLayout = (RecyclerView) findViewById(R.id.swipeRefreshLayout);
		item_ll = (LinearLayout) findViewById(R.id.item_ll);
		item_red = (ImageView) findViewById(R.id.item_red);
		// Two-column grid; the decoration adds dimen8 spacing between items.
		swipeRefreshLayout.setLayoutManager(new FullyGridLayoutManager(ctx, 2));
		swipeRefreshLayout.addItemDecoration(new SpaceItemDecoration((int)getResources().getDimension(R.dimen.dimen8)));
		findViewById(R.id.item_info).setOnClickListener(this);
		findViewById(R.id.item_service).setOnClickListener(this);
		findViewById(R.id.item_publicact).setOnClickListener(this);
		item_red.setOnClickListener(this);
		mBeans = new ArrayList<>();
		// The adapter starts with the empty mBeans; updateUI later passes the real list through
		// setData.
		mAdapter = new GroundProductAdapter(ctx,mBeans);
		swipeRefreshLayout.setAdapter(mAdapter);
		swipeRefreshLayout.setHasFixedSize(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only when the push activity returns result code 3204 with pushResult
		// "0".
		if(requestCode == 3204 && resultCode == 3204 && data.getStringExtra("pushResult").equals("0")) {
			finish();
		}
	}
}
