/*
 * Shows one venue's details and handles the actions on it. In onCreate the activity registers the
 * WX API, binds views and reads the venue id from the intent. It then sends a packet of type
 * "3201" through publicRequest. onResponseSuccess checks the reply and forwards it as a Message to
 * mHandler, which parses it into detail and calls updateUI to rebuild the screen. Favouriting
 * follows the same packet-and-handler path with type "3219". The live-video check is a separate
 * signed HTTP GET made in getGroundFiled. Most click handlers guard against detail still being
 * null before the first reply arrives.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.cellview.CommonCommentView;
import com.ixtaro.tennis.controls.IImage;
import com.ixtaro.tennis.controls.VideoImage;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.GroundCommetListener;
import com.ixtaro.tennis.controls.listener.GroundTimeListener;
import com.ixtaro.tennis.controls.listener.IImageClickListener;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.GCommentSM;
import com.ixtaro.tennis.sm.GTrainSM;
import com.ixtaro.tennis.sm.GroundCountSM;
import com.ixtaro.tennis.sm.GroundDetailSM;
import com.ixtaro.tennis.sm.GroundDetailSM.ActivityListBean;
import com.ixtaro.tennis.sm.GroundDetailSM.TrainListBean;
import com.ixtaro.tennis.sm.GroundFiledSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.utils.ViewTag;
import com.ixtaro.tennis.view.GroundTimeView;
import com.ixtaro.tennis.view.GroundTrainView;
import com.ixtaro.tennis.view.MyListView;
import com.ixtaro.tennis.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.controls.FlowLayout;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.listener.ShareListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.mina.core.session.IoSession;

/**
 * Implements click, gallery-image, date-tile and comment-author callbacks. The views it builds in
 * updateUI call back into this activity through those listeners.
 */
@Deprecated
public class GroundDetailActivity extends BaseActivity implements View.OnClickListener,IImageClickListener,
GroundTimeListener,GroundCommetListener{
	/**
	 * Stays null until the first "3201" reply is parsed. A new object replaces it on every
	 * refresh.
	 */
	private GroundDetailSM detail;
	
	/**
	 * groundId comes from the "gID" extra and keys every request. nowCity comes from an extra or,
	 * failing that, from the stored location preference.
	 */
	private String groundId,nowCity;
	/**
	 * Records the share type picked in the share dialog (2 or 3). Only the share callback writes
	 * it.
	 */
	private int wxShare;
	
	private MyListView mActListView, mCourListView;
	private FlowLayout mFlowLayout;
	private TextView gEvaluateNumTV,evaluateNumTV,gMoreTV,groundNameTV,
	groundTimeTV,collectTV,gAddressTV,gAboutTV,groundSelf,joinNumTV;
	private LinearLayout gTrainLayout,gEvaListLayout,imgLayout,timeLayout,
	llImagContentLayout,llTimeContentLayout,gEvaluateBigLayout,gTrainBigLayout;
	private Button groundZBBtn;
	private ImageView collectIV,item_actbottom,item_courbottom;
	private GroundDetailActivity ctx;
	private LinearLayout lauout_ui_act,lauout_ui_cour;
	/**
	 * Built once in init and reused across refreshes; updateUI and the "more" clicks only swap
	 * their lists through setList.
	 */
	private CommonAdapter mActAdapter = null, mCourAdapter = null;
	
	private String WXLoginURL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_detail);
		ctx=this;
		// Registers with the WX API before anything else, because the share path calls its methods
		// later.
		YD8API.mWX.setApi(this,0);
		YD8API.mWX.regToWX(0);
		// The order matters: init reads groundId, and repuestDetail needs that id when it sends
		// the request.
		init();
		initTitleBar();
		repuestDetail();
	}
	
	private void init(){
		TextView mTvPersonName=(TextView) findViewById(R.id.tv_person_name);
		joinNumTV=(TextView) findViewById(R.id.joinNumTV);
		groundSelf=(TextView) findViewById(R.id.groundSelf);
		imgLayout=(LinearLayout) findViewById(R.id.imgLayout);
		llImagContentLayout=(LinearLayout) findViewById(R.id.ll_img_content_layout);
		groundNameTV=(TextView) findViewById(R.id.groundNameTV);
		groundTimeTV=(TextView) findViewById(R.id.groundTimeTV);
		collectTV=(TextView) findViewById(R.id.collectTV);
		collectIV=(ImageView) findViewById(R.id.collectIV);
		groundZBBtn=(Button) findViewById(R.id.groundZBBtn);
		timeLayout=(LinearLayout) findViewById(R.id.timeLayout);
		llTimeContentLayout=(LinearLayout) findViewById(R.id.ll_time_content_layout);
		gAddressTV=(TextView) findViewById(R.id.gAddressTV);
		gEvaListLayout=(LinearLayout) findViewById(R.id.ListLayout);
		gAboutTV=(TextView) findViewById(R.id.gAboutTV);
		gTrainBigLayout=(LinearLayout) findViewById(R.id.gTrainBigLayout);
		gTrainLayout=(LinearLayout) findViewById(R.id.gTrainLayout);
		gEvaluateBigLayout=(LinearLayout) findViewById(R.id.gEvaluateBigLayout);
		gEvaluateNumTV=(TextView) findViewById(R.id.more_name);
		gEvaluateNumTV.setText(R.string.evaluate);
		evaluateNumTV=(TextView) findViewById(R.id.evaluateNumTV);
		gMoreTV=(TextView) findViewById(R.id.moreTjIV);
		mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
		item_actbottom = (ImageView) findViewById(R.id.item_actbottom);
		mActListView = (MyListView) findViewById(R.id.mActListView);
		lauout_ui_act = (LinearLayout) findViewById(R.id.lauout_ui_act);
		findViewById(R.id.more_activell).setOnClickListener(this);
		
		item_courbottom  = (ImageView) findViewById(R.id.item_courbottom);
		mCourListView = (MyListView) findViewById(R.id.mCourListView);
		lauout_ui_cour = (LinearLayout) findViewById(R.id.lauout_ui_cour);
		findViewById(R.id.more_coursell).setOnClickListener(this);
		
		findViewById(R.id.groundCollectBtn).setOnClickListener(this);
		findViewById(R.id.gAddressLayout).setOnClickListener(this);
		findViewById(R.id.gTelLayout).setOnClickListener(this);
		findViewById(R.id.addgo).setOnClickListener(this);
		findViewById(R.id.dingonline).setOnClickListener(this);
		
		gMoreTV.setOnClickListener(this);
		groundZBBtn.setOnClickListener(this);
		
		Intent responseIntent = getIntent();
		groundId=responseIntent.getStringExtra("gID");
		if(responseIntent.hasExtra("nowCity")){
			nowCity=responseIntent.getStringExtra("nowCity");
		}else{
			// When the caller passes no city, the value falls back to the "city" entry of the
			// "location" preference.
			nowCity=PreferenceUtils.getValue(ctx, "location", "city");
		}
		mTvPersonName.setText(R.string.ground_coach);
		
		// -1 matches no tile index, so updateUI starts with no date tile highlighted.
		AppContext.gTimeTag=-1;
		
		// Both adapters use one row layout. The price cell shows "¥" plus the raw expense when it
		// parses above zero, otherwise "免费". For example, "30" becomes "¥30" and "0" becomes "免费".
		mActAdapter = new CommonAdapter<ActivityListBean>(ctx, new ArrayList<ActivityListBean>(), R.layout.ui_item_actandcour) {
			@Override
			public void convert(int position, Holder holder, ActivityListBean modle) {
				ImageView item_img = (ImageView) holder.getView(R.id.item_img);
				ImageLoaderFactory.displayImage(ctx, modle.activityPhoto, item_img);
				holder.setText(R.id.item_name, modle.activityName);
				if (CommonUtil.string2float(modle.expense) > 0) {
					holder.setText(R.id.item_price, String.format("¥%s", modle.expense));
				} else {
					holder.setText(R.id.item_price, "免费");
				}
				holder.setText(R.id.item_clubname, modle.clubName);
			}
		};
		
		mCourAdapter = new CommonAdapter<TrainListBean>(ctx, new ArrayList<TrainListBean>(), R.layout.ui_item_actandcour) {
			@Override
			public void convert(int position, Holder holder, TrainListBean modle) {
				ImageView item_img = (ImageView) holder.getView(R.id.item_img);
				ImageLoaderFactory.displayImage(ctx, modle.trainPhoto, item_img);
				holder.setText(R.id.item_name, modle.trainName);
				if (CommonUtil.string2float(modle.expense) > 0) {
					holder.setText(R.id.item_price, String.format("¥%s", modle.expense));
				} else {
					holder.setText(R.id.item_price, "免费");
				}
				
				holder.setText(R.id.item_clubname, modle.clubName);
			}
		};
		
		mActListView.setAdapter(mActAdapter);
		mCourListView.setAdapter(mCourAdapter);
		
		// Looks the bean up in the full detail.activityList, not in the adapter's possibly
		// truncated list, using the row id as the index. The first three rows hold the same items
		// in both lists.
		mActListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityListBean actBean = detail.activityList.get((int) id);
				if (actBean != null) {
					Bundle bundle = new Bundle();
					bundle.putString("activityId", actBean.activityId);
					// Passes the current login name along with the activity id. aType 0 marks an
					// activity; the train list below sends 1.
					bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
					bundle.putInt("aType", 0);
					bundle.putString("clubtype", "1"); // 场馆参加活动传递状态码
					Intent intent = new Intent(ctx, ActiveDetail_MyActivity.class);
					intent.putExtra("activeDetail", bundle);
					startActivity(intent);
				}
			}
		});
		mCourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TrainListBean actBean = detail.trainList.get((int) id);
				if (actBean != null) {
					Bundle bundle = new Bundle();
					bundle.putString("activityId", actBean.trainId);
					bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
					bundle.putInt("aType", 1);
					bundle.putString("clubtype", "1"); // 场馆参加培训传递状态码
					Intent intent = new Intent(ctx, ActiveDetail_MyActivity.class);
					intent.putExtra("activeDetail", bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Wraps the parameters as {"P":{"StadiumId":groundId,"username":login}} and sends them as
	 * packet type "3201". The reply comes back through onResponseSuccess. onRestart calls this
	 * again, so returning to the screen refreshes it.
	 */
	private void repuestDetail(){
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("StadiumId",groundId);
			pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3201", jsonString, "", null, null, "0", mHandler);
		}else{
			// With no network, no request is sent, and detail keeps its previous value, or stays
			// null on first load.
			UI.showPointDialog(this, "无网络连接");
		}
	}

	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("场馆详情");
		titleBar.setLeftText("返回");
		titleBar.setRightIconIsVisibile(true);
		titleBar.setRightIconIV(R.drawable.selector_top_share);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				// Opens the share dialog only when isLoad returns true for the current user.
				if(MyApplication.getInstance().isLoad(ctx,true)){
					UI.showShareDialog(GroundDetailActivity.this,new ShareListener() {
						@Override
						public void shareTo(int type) {
							// Shares are ignored until detail is loaded, because shareToWX reads
							// its name, address and image list.
							if(detail!=null){
								wxShare=type;
								if(YD8API.mWX.isWXAppExits()){
									// Type 2 shares to a chat (flag 0) and type 3 to the timeline
									// (flag 1). Any other type does nothing.
									if(type==2){
										shareToWX(0);
									}else if(type==3){
										shareToWX(1);
									}
								}else{
									UI.showPointDialog(GroundDetailActivity.this, "您未安装微信客户端");
								}
							}
						}
					});
				}
			}
			
			@Override
			public void left() {
				// Resets the date-tile highlight so the next visit starts with no tile selected.
				AppContext.gTimeTag=-1;
				finish();
			}
			
			@Override
			public void center(boolean cityOpen) {}
		});
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there.
	 * That lets it touch views for replies posted from onResponseSuccess. Every message first
	 * dismisses an open loadDialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(loadDialog!=null && loadDialog.isShowing())
				loadDialog.dismiss();
			switch (msg.what) {
			// Negative codes report transport failures: -200 when sending failed, -201 when the
			// network is down, -202 on timeout, and -1 when the connection was dropped.
			case -200:
				UI.showIToast(GroundDetailActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(GroundDetailActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(GroundDetailActivity.this, "请求超时");
				break;
			case -1:
				UI.showPointDialog(GroundDetailActivity.this, "与服务器断开连接");
				break;
			// Copies every field of the reply into a fresh GroundDetailSM. If an expected array is
			// missing, the exception is caught and printed and updateUI is skipped. detail then
			// keeps the partly filled object.
			case 3201:
				try {
					JSONObject _jsonObj = (JSONObject) msg.obj;
					JSONArray imgList = _jsonObj.getJSONArray("gImgList");
					detail = new GroundDetailSM();
					detail.gImgList = new ArrayList<String>();
					int imgSize=imgList.size();
					for (int i = 0; i < imgSize; i++) {
						detail.gImgList.add(imgList.getString(i));
					}
					
					JSONArray srcImgList = _jsonObj.getJSONArray("srcImgArray");
					detail.srcImgArray = new ArrayList<String>();
					int srcImgSize=srcImgList.size();
					for (int i = 0; i < srcImgSize; i++) {
						detail.srcImgArray.add(srcImgList.getString(i));
					}
					
					detail.self = _jsonObj.getString("self");
					detail.device = _jsonObj.getString("device");
					detail.gName = _jsonObj.getString("gName");
					detail.workStartTime = _jsonObj.getString("workStartTime");
					detail.workEndTime = _jsonObj.getString("workEndTime");
					detail.isCollect = _jsonObj.getIntValue("isCollect");
					
					detail.otherService = new ArrayList<String>();
					JSONArray otherServiceList = _jsonObj.getJSONArray("otherService");
					int otherServiceSize=otherServiceList.size();
					for (int i = 0; i < otherServiceSize; i++) {
						detail.otherService.add(otherServiceList.getString(i));
					}
					
					detail.gLeftList = new ArrayList<GroundCountSM>();
					// Each entry describes one bookable day: date, weekday, free count, discount
					// and discount type. updateUI turns each one into a date tile.
					JSONArray emptyList = _jsonObj.getJSONArray("gLeftList");
					for (int i = 0; i < emptyList.size(); i++) {
						JSONObject countJsonObj = (JSONObject)emptyList.getJSONObject(i);
						GroundCountSM countSM=new GroundCountSM();
						countSM.date = countJsonObj.getString("date");
						countSM.week = countJsonObj.getString("week");
						countSM.count = countJsonObj.getString("count");
						countSM.cheap = countJsonObj.getString("cheap");
						countSM.discounttype = countJsonObj.getString("discounttype");
						detail.gLeftList.add(countSM);
					}
					
					detail.address = _jsonObj.getString("address");
					detail.mobile = _jsonObj.getString("mobile");
					detail.description = _jsonObj.getString("description");
					detail.video=_jsonObj.getString("video");
					
					detail.gCoachList = new ArrayList<GTrainSM>();
					JSONArray coachList = _jsonObj.getJSONArray("gCoachList");
					for (int i = 0; i < coachList.size(); i++) {
						GTrainSM trainSM=new GTrainSM();
						JSONObject _trainJSON = (JSONObject) coachList.getJSONObject(i);
						trainSM.username = _trainJSON.getString("username");
						trainSM.nickname = _trainJSON.getString("nickname");
						trainSM.imgUrl = _trainJSON.getString("imgUrl");
						detail.gCoachList.add(trainSM);
					}
					
					detail.commentTotal = _jsonObj.getIntValue("commentTotal");
					detail.commentList = new ArrayList<GCommentSM>();
					JSONArray commentList = _jsonObj.getJSONArray("commentList");
					for (int i = 0; i < commentList.size(); i++) {
						JSONObject commentJSON = commentList.getJSONObject(i);
						GCommentSM commentSM=new GCommentSM();
						commentSM.username = commentJSON.getString("username");
						commentSM.nickname = commentJSON.getString("nickname");
						commentSM.imgUrl = commentJSON.getString("imgUrl");
						commentSM.level = commentJSON.getString("level");
						commentSM.comment = commentJSON.getString("comment");
						commentSM.time = commentJSON.getString("time");
						commentSM.replyContent = commentJSON.getString("replyContent");
						commentSM.replyTime = commentJSON.getString("replyTime");
						detail.commentList.add(commentSM);
					}
					
					detail.latitude = _jsonObj.getString("latitude");
					detail.longitude = _jsonObj.getString("longitude");
					
					detail.isReserve=_jsonObj.getString("isReserve");
					detail.redPackage=_jsonObj.getString("redPackage");
					// The activity and train lists are read back as raw JSON strings and parsed by
					// JSONUtil, unlike the arrays above, which are copied element by element.
					detail.activityList = JSONUtil.parseArray(_jsonObj.getString("activityList"), ActivityListBean.class);
					detail.trainList = JSONUtil.parseArray(_jsonObj.getString("trainList"), GroundDetailSM.TrainListBean.class);
					
					// updateUI sits inside the try, so an error while rendering is also caught
					// here.
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;	
			// Success flips the label from what it currently shows, not from server data. "收藏"
			// becomes "已收藏" and the other way round. The icon is swapped to match.
			case 3219:
				String textString=collectTV.getText().toString();
				if(textString.equals("收藏")){
					collectTV.setText("已收藏");
					collectIV.setImageResource(R.mipmap.collect_selectet);
					UI.showIToast(GroundDetailActivity.this, "收藏成功");
				}else if(textString.equals("已收藏")){
					collectTV.setText("收藏");
					UI.showIToast(GroundDetailActivity.this, "取消收藏成功");
					collectIV.setImageResource(R.mipmap.collect_unselect);
				}
				break;
			// Shows the server's errormsg when isSuccess was not "0".
			case -3219:
				String errMsg=(String) msg.obj;
				UI.showPointDialog(GroundDetailActivity.this, errMsg);
				break;
			}
		}
	};
	
	/**
	 * Drops the reply when isChaoshi is set. Otherwise it accepts only types "3201" and "3219"
	 * whose session id equals tempPackId. The answer code is normalised through parseInt, so "00"
	 * compares as "0". Non-zero codes are dropped without a message.
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue=false;
		try {
			if(!isChaoshi){
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if(_packet!=null){
					if(_packet.getType().equals("3201")){
						if(_packet.getSessionId().equals(tempPackId)){
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+ answerCode);
							if(answerCode.equals("0")){
								JSONObject _jsonObj = _packet.getRjsonObject();
								Message msg = Message.obtain();
								msg.what = 3201;
								msg.obj = _jsonObj;
								mHandler.sendMessage(msg);
							}
						}
					}else if(_packet.getType().equals("3219")){
						if(_packet.getSessionId().equals(tempPackId)){
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+ answerCode);
							if(answerCode.equals("0")){
								JSONObject _jsonObj = _packet.getRjsonObject();
								String isSuccess=_jsonObj.getString("isSuccess");
								// obtain(mHandler) sets the target, so sendToTarget delivers to
								// mHandler, the same as sendMessage above.
								Message msg = Message.obtain(mHandler);
								// isSuccess "0" means the favourite change went through. Any other
								// value is reported with errormsg as -3219.
								if(isSuccess.equals("0")){
									msg.what = 3219;
								}else{
									String errormsg=_jsonObj.getString("errormsg");
									msg.what=-3219;
									msg.obj=errormsg;
								}
								msg.sendToTarget();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------Response----Exception--");
		}
	}
	
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue=false;
	}
	
	/**
	 * Rebuilds the screen from detail. It empties the four dynamic containers first because
	 * repuestDetail runs again on every restart; without that, images, tiles, coaches and comments
	 * would be added again each time.
	 */
	private void updateUI() {
		// A video value of "0" starts a silent live check, which only shows or hides groundZBBtn.
		if("0".equals(detail.video)){
			getGroundFiled(false);
		}
		
		imgLayout.removeAllViews();
		timeLayout.removeAllViews();
		gTrainLayout.removeAllViews();
		gEvaListLayout.removeAllViews();
		
		findViewById(R.id.pinpaill).setVisibility("1".equals(detail.redPackage)?View.VISIBLE:View.GONE);
		
		int imgSize=detail.gImgList.size();
		// A VideoImage tile goes first, then one IImage per thumbnail, created with its list
		// index. galleryClick uses that index to open srcImgArray at the same position.
		if(imgSize>0){
			llImagContentLayout.setVisibility(View.VISIBLE);
			VideoImage videoImage=new VideoImage(ctx,groundId);
			imgLayout.addView(videoImage);
			for (int i = 0; i < imgSize; i++) {
				IImage img = new IImage(this,i,detail.gImgList.get(i));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				img.setListener(this);
				imgLayout.addView(img,params);
			}
		}else{
			llImagContentLayout.setVisibility(View.GONE);
		}

		groundNameTV.setText(detail.gName);
		groundTimeTV.setText(getResources()
				.getString(R.string.business_time,detail.workStartTime,detail.workEndTime));
		
		// The self badge shows only when self is "0".
		groundSelf.setVisibility("0".equals(detail.self)?View.VISIBLE:View.GONE);
		
		// isCollect 1 shows "收藏" and 0 shows "已收藏"; any other value leaves the label as it was.
		// onClick and the "3219" handler both compare against these exact texts.
		if(detail.isCollect==1){
			collectTV.setText("收藏");
			collectIV.setImageResource(R.mipmap.collect_unselect);
		}else if(detail.isCollect==0){
			collectTV.setText("已收藏");
			collectIV.setImageResource(R.mipmap.collect_selectet);
		}
		
		ViewTag.addTagView(getApplicationContext(),mFlowLayout,"0".equals(detail.isReserve),false,detail.otherService);
		
		// The booking row and the dingonline button are enabled only when isReserve is "0" and at
		// least one day is listed. A null isReserve would throw here, and the caller's catch would
		// absorb it.
		if(detail.isReserve.equals("0") && detail.gLeftList.size()>0){
			llTimeContentLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.dingonline).setEnabled(true);
			int maxDay=detail.gLeftList.size();
			for(int i=0;i<maxDay;i++){
				GroundCountSM timeViewSM=detail.gLeftList.get(i);
				GroundTimeView timeView=new GroundTimeView(this,i, timeViewSM.date, 
						timeViewSM.week, timeViewSM.count, timeViewSM.cheap, timeViewSM.discounttype);
				timeView.setG_TimeListener(this);
				// Highlights the tile whose index equals AppContext.gTimeTag. With the reset value
				// -1, none is highlighted.
				if(i==AppContext.gTimeTag){
					timeView.setChildBackGround(true);
				}else{
					timeView.setChildBackGround(false);
				}
				timeLayout.addView(timeView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			}
		}else{
			findViewById(R.id.dingonline).setEnabled(false);
			llTimeContentLayout.setVisibility(View.GONE);
		}
		
		gAddressTV.setText(detail.address);
		gAboutTV.setText(detail.description);
		if(detail.gCoachList.size()>0){
			gTrainBigLayout.setVisibility(View.VISIBLE);
			// The count is formatted into join_num; four coaches, for example, pass "4".
			joinNumTV.setText(getResources().getString(R.string.join_num,""+detail.gCoachList.size()));
			for (GTrainSM sm : detail.gCoachList) {
				GroundTrainView trainView = new GroundTrainView(this,sm.imgUrl,sm.username,sm.nickname);
				trainView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				gTrainLayout.addView(trainView);
			}
		}else{
			gTrainBigLayout.setVisibility(View.GONE);
		}
		
		// The section is hidden when commentTotal is zero or below. commentTotal only sets the
		// count shown; the views come from commentList.
		if(detail.commentTotal>0){
			gEvaluateBigLayout.setVisibility(View.VISIBLE);
			
			evaluateNumTV.setVisibility(View.VISIBLE);
			evaluateNumTV.setText(getResources().getString(R.string.join_num,""+detail.commentTotal));
			
			if(Integer.valueOf(detail.commentTotal)==0){
				gMoreTV.setVisibility(View.GONE);
			}else{
				gMoreTV.setVisibility(View.VISIBLE);
			}
			
			for (int i = 0; i < detail.commentList.size(); i++) {
				GCommentSM comSM = detail.commentList.get(i);
				CommonCommentView commentView = new CommonCommentView(this);
				commentView.setData(comSM.imgUrl, comSM.username, comSM.nickname,
						comSM.level, comSM.comment, comSM.time);
				commentView.setReply(comSM.replyContent, comSM.replyTime);
				
				commentView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				commentView.setListener(this);
				// Every comment except the last draws a divider. With three comments, lines show
				// for indices 0 and 1.
				commentView.setLineVisibility(i!=detail.commentList.size()-1);
				gEvaListLayout.addView(commentView);
			}
		}else{
			gEvaluateBigLayout.setVisibility(View.GONE);
		}
		
		//近期活动
		if(detail.activityList != null && detail.activityList.size() > 0){
			lauout_ui_act.setVisibility(View.VISIBLE);
				// At most three activities are shown at first. With five, rows 0–2 appear and the
				// "more" row is shown; its click in onClick sets the full list.
				if (detail.activityList.size() > 3) {
					mActAdapter.setList(detail.activityList.subList(0, 3));
					findViewById(R.id.more_activell).setVisibility(View.VISIBLE);
				} else {
					mActAdapter.setList(detail.activityList);
					findViewById(R.id.more_activell).setVisibility(View.GONE);
				}
			mActAdapter.notifyDataSetChanged();
		}else{
			lauout_ui_act.setVisibility(View.GONE);
		}
		
		//近期培训
		if(detail.trainList != null && detail.trainList.size() > 0){
			lauout_ui_cour.setVisibility(View.VISIBLE);
				// The same three-item cut and "more" row apply to the train list.
				if (detail.trainList.size() > 3) {
					mCourAdapter.setList(detail.trainList.subList(0, 3));
					findViewById(R.id.more_coursell).setVisibility(View.VISIBLE);
				} else {
					mCourAdapter.setList(detail.trainList);
					findViewById(R.id.more_coursell).setVisibility(View.GONE);
				}
			mCourAdapter.notifyDataSetChanged();
		}else{
			lauout_ui_cour.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the details so the favourite state, free counts and comments reflect changes
		// made on other screens.
		repuestDetail();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groundZBBtn:
			if(MyApplication.getInstance().isLoad(ctx,true)){
				// The live button works only for logged-in users and when video is "0".
				// getGroundFiled(true) then shows the loading dialog and navigates.
				if("0".equals(detail.video)){
					getGroundFiled(true);
				}
			}
			break;
			
		// The add and phone rows share one action. After the user confirms, ACTION_DIAL opens the
		// dialer with the venue number rather than placing the call.
		case R.id.addgo:
		case R.id.gTelLayout:
			if(detail!=null && !TextUtils.isEmpty(detail.mobile)){
				UI.showOperateDialog(GroundDetailActivity.this, "联系场馆", "您是否呼叫该场馆","取消","呼叫",new OperateDialogListener() {
					@Override
					public void operate() {
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + detail.mobile));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					
					@Override
					public void cancel() {}
				});
			}
			break;
			
		case R.id.gAddressLayout:
			// Passes the coordinates as the strings received in the reply, along with the name and
			// address.
			if(detail!=null){
				Intent addressIntent=new Intent(this,GroundPositionActivity.class);
				addressIntent.putExtra("latitude", detail.latitude);
				addressIntent.putExtra("longitude", detail.longitude);
				addressIntent.putExtra("groundName", detail.gName);
				addressIntent.putExtra("gAddress", detail.address);
				startActivity(addressIntent);
			}
			break;
			
		case R.id.groundCollectBtn:
			if(detail!=null){
				if(MyApplication.getInstance().isLoad(ctx,true)){
					String text=collectTV.getText().toString();
					// The request type comes from the current label: "0" adds the favourite and
					// "1" removes it. The label changes only after the "3219" reply succeeds.
					if(text.equals("收藏")){
						collectDround("0");
					}else if(text.equals("已收藏")){
						collectDround("1");
					}
				}
			}
			break;
		case R.id.dingonline:
			// Books starting from the first listed day, with selectTag 0. selectGTime instead
			// passes the tapped tile's index and date.
			if(detail!=null && detail.gLeftList.size()>0){
				String date=detail.gLeftList.get(0).date;
				Intent intent = new Intent(this,GroundAreaActivity.class);
				intent.putExtra("selectTag", 0);
				intent.putExtra("stadiumId", groundId);
				intent.putExtra("groundName", detail.gName);
				intent.putExtra("tel", detail.mobile);
				intent.putExtra("date", date);
				intent.putExtra("nowCity", nowCity);
				startActivity(intent);
			}
			break;
		case R.id.moreTjIV:  //更多评论
			if(detail!=null){
				Intent gMoreIntent = new Intent(this,GroundMoreCommentActivity.class);
				gMoreIntent.putExtra("groundId", groundId);
				// Opens the full comment list for this venue; "fromTab" is sent as "1".
				gMoreIntent.putExtra("fromTab", "1");
				startActivity(gMoreIntent);
				break;
			}
			break;
		case R.id.more_coursell:
			// Replaces the three-item preview with the full list and hides the "more" row. The
			// next updateUI cuts it back to three.
			if (detail != null && detail.trainList != null) {
					mCourAdapter.setList(detail.trainList);
				mCourAdapter.notifyDataSetChanged();
				findViewById(R.id.more_coursell).setVisibility(View.GONE);
			}
			break;
		case R.id.more_activell:
			if (detail != null && detail.activityList != null) {
				mActAdapter.setList(detail.activityList);
				mActAdapter.notifyDataSetChanged();
				findViewById(R.id.more_activell).setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears the highlight on every tile, then highlights the tapped one. Each child can be cast
	 * to GroundTimeView because updateUI adds only those to timeLayout. It then opens booking with
	 * the tile's tag as selectTag and the tile's date.
	 */
	@Override
	public void selectGTime(View view) {
		GroundTimeView tempView = (GroundTimeView) view;
		for (int i = 0; i < timeLayout.getChildCount(); i++) {
			GroundTimeView sonItem = (GroundTimeView) timeLayout.getChildAt(i);
			sonItem.setChildBackGround(false);
		}
		tempView.setChildBackGround(true);

		Intent intent = new Intent(this, GroundAreaActivity.class);
		intent.putExtra("selectTag", tempView.tag);
		intent.putExtra("stadiumId", groundId);
		intent.putExtra("groundName", detail.gName);
		intent.putExtra("tel", detail.mobile);
		intent.putExtra("date", tempView.getTime());
		intent.putExtra("nowCity", nowCity);
		startActivity(intent);
	}
	
	/**
	 * Opens the author's profile unless the author is the logged-in user, in which case nothing
	 * happens.
	 */
	@Override
	public void g_commentClick(View view) {
		CommonCommentView tempView = (CommonCommentView) view;
		String nowName = MyApplication.getInstance().getUserBean().login_name;
		if (!tempView.getUsername().equals(nowName)) {
			Intent intent = new Intent(this, OtherInfoActivity.class);
			intent.putExtra("username", tempView.getUsername());
			startActivity(intent);
		}
	}
	
	/**
	 * The tapped image's index picks the starting picture in srcImgArray.
	 * overridePendingTransition(0, 0) turns off the switch animation.
	 */
	@Override
	public void galleryClick(View view) {
		IImage tempImageView = (IImage) view;
		int lookIndex = tempImageView.getIndex();
		Intent intent = new Intent(this, LookGalleryActivity.class);
		intent.putExtra("images", detail.srcImgArray);
		intent.putExtra("lookIndex", lookIndex);
		intent.putExtra("whoseImage", "ta");
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Uses the same {"P":{...}} envelope as repuestDetail, adding type, and sends it as packet
	 * "3219". The result arrives in mHandler as 3219 or -3219.
	 */
	private void collectDround(String type){
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("stadiumId", groundId);
			pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
			pMap.put("type", type);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3219", jsonString, "", null, null, "0", mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	/**
	 * Builds a webpage share by filling the TARGETTYPE, TARGETID and LOGINNAME placeholders of
	 * tennisShareUrl with "0", groundId and the login name. The title is the venue name with a tag
	 * prefix, and the description is the address.
	 */
	private void shareToWX(int flag){
		WXWebpageObject webpage=new WXWebpageObject();
		String nowName = MyApplication.getInstance().getUserBean().login_name;
		String url=YD8API.tennisShareUrl.replace("TARGETTYPE", "0").replace("TARGETID", groundId).replace("LOGINNAME",nowName);
		webpage.webpageUrl=url;
		WXMediaMessage msg=new WXMediaMessage(webpage);
		
		msg.title="【场馆】"+detail.gName;
		msg.description=detail.address;
		
		Bitmap bitmap=null;
		ImageLoader imgLoader=ImageLoader.getInstance();
		// Loads the first venue image synchronously, or an empty URI when there is none. If no
		// bitmap results, a bundled drawable is loaded instead. Only a downloaded image is shrunk
		// with createBitmapThumbnail.
		bitmap=imgLoader.loadImageSync(detail.gImgList.size()>0?detail.gImgList.get(0):"");
		if(bitmap==null){
			bitmap=imgLoader.loadImageSync("drawable://2130837918");
		}else{
			bitmap=CommonUtil.createBitmapThumbnail(bitmap);
		}
		msg.setThumbImage(bitmap);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "101分享";
		req.message = msg;
		
		// Flag 0 sends to a chat. Any other flag targets the timeline, but only when the installed
		// client reports a supported API level at or above the constant; otherwise a dialog is
		// shown and nothing is sent.
		if(flag==0){
			req.scene=SendMessageToWX.Req.WXSceneSession;
		}else{
			if(YD8API.mWX.getApi().getWXAppSupportAPI() >= 553779201){
				req.scene=SendMessageToWX.Req.WXSceneTimeline;
			}else{
				UI.showPointDialog(this, "您的微信版本过低，不能分享到朋友圈");
				return;
			}
		}
		
		YD8API.mWX.getApi().sendReq(req);
	}

	/**
	 * Sends a signed GET for method VR10008. sign is computed over the same datas JSON string that
	 * is sent. Only fields with existLive "1" are kept. With isGoto false, the result only shows
	 * or hides groundZBBtn. With isGoto true, the user is taken to the video screen.
	 */
	private void getGroundFiled(boolean isGoto){
		JSONObject dataObject=new JSONObject();
		dataObject.put("stadiumid", groundId);
		dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);

		Map<String,String> params=new HashMap<>();
		params.put("datas",dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(),"VR10008"));
		params.put("method","VR10008");

		// The loading dialog is shown only for the user-started path, and onAfter dismisses it
		// only in that case, so the silent check never shows it.
		if(isGoto){
			loadDialog.show();
		}
		HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try{
					JSONObject result=JSON.parseObject(s);
					String code=result.getString("result_code");
					if("0".equals(code)){
						ArrayList<GroundFiledSM> dataBean=JSONUtil.parseArray(result.getString("result_data"),GroundFiledSM.class);
						ArrayList<GroundFiledSM> filedSMS=new ArrayList<>();
						for(int i=0;i< dataBean.size();i++){
							if("1".equals(dataBean.get(i).existLive)){
								filedSMS.add(dataBean.get(i));
							}
						}

						if(!isGoto){
							groundZBBtn.setVisibility(filedSMS.size()>0?View.VISIBLE:View.GONE);
						}else{
							if(filedSMS.size()>0){
								// One live field opens VideoActivity directly. Several open a
								// picker built from field names, and none shows the "已直播结束" toast.
								if(filedSMS.size()==1){
									Intent setIntent=new Intent(ctx,VideoActivity.class);
									setIntent.putExtra("fieldid",filedSMS.get(0).fieldId);
									setIntent.putExtra("groundId",groundId);
									startActivity(setIntent);
								}else{
									String[] kk=new String[filedSMS.size()];
									// Maps each shown name to its field id so the picker's text
									// can be turned back into an id. Two fields with the same name
									// would keep only the later id.
									final Map<String,String> map=new HashMap<>();
									for(int i=0;i< filedSMS.size();i++){
										kk[i]=filedSMS.get(i).fieldName;
										map.put(kk[i],filedSMS.get(i).fieldId);
									}

									UI.showSingleDialog(ctx, "选择片次", kk,"", new SingleSelectDialogCallback() {
										@Override
										public void selectText(String text) {
											Intent setIntent=new Intent(ctx,VideoActivity.class);
											setIntent.putExtra("fieldid",map.get(text));
											setIntent.putExtra("groundId",groundId);
											startActivity(setIntent);
										}
									});
								}
							}else{
								UI.showIToast(ctx,"已直播结束");
							}

						}
					}else{
						// Server errors and parse failures are shown only when the user started
						// the action; the silent check just leaves the button as it was.
						if(isGoto){
							UI.showIToast(ctx,result.getString("result_msg"));
						}
					}
				}catch (Exception e){
					if(isGoto){
						UI.showIToast(ctx,"获取数据失败");
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				if(isGoto){
					loadDialog.dismiss();
				}
			}
		});
	}
}
