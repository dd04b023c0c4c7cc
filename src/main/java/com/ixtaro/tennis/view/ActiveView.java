/*
 * Shows a paged, pull-to-refresh list of a city's activities, filtered by fee, date, a "more"
 * category and a search keyword, and lets the user start publishing an activity or a course. Every
 * filter pick, search tap or pull gesture sets pageNum and calls requestActives, which sends a
 * JSON body of type "3241" through the host MenuActivity. success turns a matching reply into a
 * Message for mHandler. mHandler then appends the parsed rows and refreshes the adapter, or undoes
 * the page step on error. Filter state lives in shoufeiType, timeType, moreType, keyword and
 * pageNum, which saveInstanceState and backState copy through a Bundle.
 */
package com.ixtaro.tennis.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BindInfo_TelActivity;
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.activity.PushActiveActivity;
import com.ixtaro.tennis.activity.PushCourseActivity;
import com.ixtaro.tennis.adapter.ActiveAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.sm.ActivesHomePageSM;
import com.garrotor.api.YD8API;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 活动
 */
public class ActiveView extends FrameLayout implements View.OnClickListener {

	/**
	 * Search box. Its text is copied into keyword only when a filter option or the search button
	 * is tapped, not on each keystroke.
	 */
	private EditText activeSearchET;
	
	/**
	 * Custom list with top and bottom pull gestures. A top pull reloads page 1 and a bottom pull
	 * loads the next page.
	 */
	private IListView taActiveListView;
	private TextView activeSearchTV;
	private ImageView isShoufeiIV,isTimeIV,isMoreIV;
	private TextView isShoufeiTV,isTimeTV,isMoreTV;
	private RelativeLayout isShoufeiLayout,isTimeLayout,isMoreLayout;
	
	/**
	 * The fee, time and more popups are each built on first open, together with their option
	 * views, and then reused.
	 */
	private PopupWindow activeShoufeiPopup;
	private View activeShoufeiView;
	private TextView shoufei_no_limitTV,shoufei_yesTV,shoufei_noTV;
	
	private PopupWindow activeTimePopup;
	private View activeTimeView;
	private TextView time_no_limitTV,time_tomorrowTV,time_next_tomorrowTV,time_next_next_tomorrowTV;
	
	private PopupWindow activeMorePopup;
	private View activeMoreView;
	private TextView more_have_groundTV,more_activeTV,more_courseTV;
	
	public String keyword="";//搜索关键字
	private int shoufeiType;//收费：0 不限；1 收费；2 Ta请客
	private int timeType;//时间：0 不限；1 明天；2 后天；3 大后天；
	private int moreType;//更多：0 不显示；1 有球场人；2 有活动：3 有课程；
	private int selectColor,unSelectColor;//字体颜色
	
	private ActiveAdapter adapter;
	/**
	 * Holds the rows of every page loaded so far. requestActives replaces it with an empty
	 * instance whenever page 1 is requested, so rows from an earlier filter do not carry over.
	 */
	private ActivesHomePageSM activeHomePageSM;
	
	private MenuActivity menuActivity;
	public String nowCity;
	/**
	 * Set only by the top-pull listener, so the handler knows the top indicator belongs to this
	 * load and must be stopped. It is cleared once the indicator is stopped.
	 */
	private boolean isTopRefresh;
	/**
	 * Advanced before a bottom-pull request. stopListRefresh steps it back when that request
	 * fails, so the same page is asked for again on the next pull.
	 */
	private int pageNum=1;//第几页
	/**
	 * Fixed at 15, sent as pageSize, and not written to the Bundle.
	 */
	private int pageSize=15;//每页显示的条数
	
	//选择类型对话框(发活动或发课程)
	private Dialog push_selectDia;
	/**
	 * Rows of push_selectDia. Both send their clicks to onClick.
	 */
	private RelativeLayout push_ActiveLayout,push_courseLayout;
	
	/**
	 * The layout must be inflated before init, because init looks up the child views by id.
	 */
	public ActiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_view_active, this);
		init();
	}
	
	/**
	 * Writes the filters, colors, keyword, city and page under keys prefixed with "A". backState
	 * reads the same keys, so renaming a key on one side requires renaming it on the other. The
	 * adapter, rows and popups are not saved.
	 */
	public void saveInstanceState(Bundle mBundle){
		mBundle.putInt("AshoufeiType", shoufeiType);
		mBundle.putInt("AtimeType", timeType);
		mBundle.putInt("AmoreType", moreType);
		mBundle.putInt("AselectColor", selectColor);
		mBundle.putInt("AunSelectColor", unSelectColor);
		
		mBundle.putString("Akeyword", keyword);
		mBundle.putString("AnowCity", nowCity);
		mBundle.putInt("ApageNum", pageNum);
	}
	
	/**
	 * Restores only the fields. It neither updates the bar labels nor reloads the list, so a
	 * caller that wants data must call requestActives afterwards. Missing keys come back as 0 for
	 * ints and null for strings.
	 */
	public void backState(Bundle mBundle){
		shoufeiType=mBundle.getInt("AshoufeiType");
		timeType=mBundle.getInt("AtimeType");
		moreType=mBundle.getInt("AmoreType");
		selectColor=mBundle.getInt("AselectColor");
		unSelectColor=mBundle.getInt("AunSelectColor");
		
		keyword=mBundle.getString("Akeyword");
		nowCity=mBundle.getString("AnowCity");
		pageNum=mBundle.getInt("ApageNum");
	}

	private void init() {
		isShoufeiLayout = (RelativeLayout) findViewById(R.id.isShoufeiLayout);
		isTimeLayout = (RelativeLayout) findViewById(R.id.isTimeLayout);
		isMoreLayout = (RelativeLayout) findViewById(R.id.isMoreLayout);
		isShoufeiIV = (ImageView) findViewById(R.id.isShoufeiIV);
		isTimeIV = (ImageView) findViewById(R.id.isTimeIV);
		isMoreIV = (ImageView) findViewById(R.id.isMoreIV);
		isShoufeiTV = (TextView) findViewById(R.id.isShoufeiTV);	
		isTimeTV = (TextView) findViewById(R.id.isTimeTV);
		isMoreTV = (TextView) findViewById(R.id.isMoreTV);
		activeSearchTV = (TextView) findViewById(R.id.activeSearchTV);	
		activeSearchET = (EditText) findViewById(R.id.activeSearchET);	

		taActiveListView = (IListView) findViewById(R.id.taActiveListView);	

		taActiveListView.setTopRefresh(true);
		taActiveListView.setBottomRefresh(true);
		taActiveListView.setOnIListViewRefreshListener(new	OnIListViewRefreshListener(){

			@Override
			public void onTopRefresh() {
				// A top pull resets to page 1 and marks the top indicator as one the handler must
				// stop.
				pageNum=1;
				isTopRefresh=true;
				requestActives(pageNum);
			}
			@Override
			public void onBottomRefresh() {
				// A bottom pull advances the page before sending. For example, pageNum 2 becomes
				// 3, and if an error reply follows, stopListRefresh returns it to 2.
				pageNum+=1;
				requestActives(pageNum);
			}
		});
		
		isShoufeiLayout.setOnClickListener(this);
		isTimeLayout.setOnClickListener(this);
		isMoreLayout.setOnClickListener(this);
		activeSearchTV.setOnClickListener(this);
		// Resolved once here. selectColor marks the chosen option and the open bar label, and
		// unSelectColor marks the rest.
		selectColor=getContext().getResources().getColor(R.color.cyan_zi);
		unSelectColor=getContext().getResources().getColor(R.color.gray);
	}
	
	/**
	 * Builds {"P":{...}} and sends it through menuActivity.publicRequest with type "3241" and
	 * mHandler. Passing 1 resets pageNum and replaces activeHomePageSM with an empty list for the
	 * reply to fill. Any other page number keeps appending to the current list. pageNum and
	 * pageSize go out as numbers, and the three filters go out as decimal strings.
	 */
	public void requestActives(int p){
		if(p==1){
			pageNum=1;
			activeHomePageSM=null;
			activeHomePageSM=new ActivesHomePageSM();
		}
		Map<String, Object> map=new HashMap<String, Object>();
		Map<String, Object> pMap=new HashMap<String, Object>();
		// The username is empty when no user is signed in, and the plain user name for a real
		// account. Otherwise it is a third-party id prefixed by the isThird code and "#": isThird
		// 1 with open id "abc" gives "1#abc". Weixin appends "#" and the unionid, and any other
		// isThird value leaves it empty.
		String nowName="";
		if(AppContext.CurrentUser!=null){
			if(AppContext.isReal){
				nowName=AppContext.CurrentUser.getUserName();
			}else{
				if(AppContext.isThird==0){
					nowName="0#"+YD8API.mSina.getUID();
				}else if(AppContext.isThird==1){
					nowName="1#"+YD8API.mTencent.getOpenId();
				}else if(AppContext.isThird==2){
					// Reads the stored Weixin openid and unionid, using menuActivity as the
					// context.
					WeixinSM weixinSM=WxAccessTokenKeeper.getAccessToken(menuActivity, 0);
					nowName="2#"+weixinSM.openid+"#"+weixinSM.unionid;
				}
			}
		}
		pMap.put("username", nowName);
		pMap.put("pageNum", p);
		pMap.put("pageSize", pageSize);
		pMap.put("keyword", keyword);
		// Filters become strings, so moreType 3 is sent as "3". The city is null if setNowCity was
		// never called.
		pMap.put("aType", moreType+"");
		pMap.put("fee", shoufeiType+"");
		pMap.put("date", timeType+"");
		pMap.put("city", nowCity);
		map.put("P", pMap);
		String jsonString = JSON.toJSONString(map);
		menuActivity.publicRequest(menuActivity,"0", "3241", jsonString, "", null, null, "0", mHandler);
	}
	
	/**
	 * Created during construction with the no-argument Handler, so it is bound to the constructing
	 * thread's looper. All list and adapter changes therefore run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, success or error, first closes the host's loading dialog if it is
			// showing.
			if(menuActivity.loadDialog!=null && menuActivity.loadDialog.isShowing()){menuActivity.loadDialog.dismiss();}
			switch (msg.what) {
			// Each cityACList entry becomes an ActiveSM appended to activeHomePageSM.cityACList. A
			// missing array counts as zero rows, so an empty page still reaches the adapter step.
			case 3241://获取活动信息
				try{
					JSONObject object = (JSONObject) msg.obj;
					JSONArray array = object.getJSONArray("cityACList");
					int list_length=array!=null ? array.size() : 0;
					for (int i = 0; i < list_length; i++) {// 循环取出数组中的数据解析
						JSONObject json_data = array.getJSONObject(i);
						ActiveSM activeSM=new ActiveSM();
						// Each field is copied as a string by key. fastjson returns null for a key
						// that is absent.
						activeSM.activityId=json_data.getString("activityId");
						activeSM.title=json_data.getString("title");
						activeSM.username=json_data.getString("username");
						activeSM.createName=json_data.getString("createName");
						activeSM.headImg=json_data.getString("headImg");
						activeSM.type=json_data.getString("type");
						activeSM.time=json_data.getString("time");
						activeSM.address=json_data.getString("address");
						activeSM.money=json_data.getString("money");
						activeSM.limit=json_data.getString("limit");
						activeSM.book=json_data.getString("book");
						activeSM.select=json_data.getString("select");
						activeSM.remark=json_data.getString("remark");
						activeSM.aType=json_data.getString("aType");
						activeSM.hasFiled=json_data.getString("hasFiled");
						activeHomePageSM.cityACList.add(activeSM);
					}
					// Later pages notify the existing adapter, or build one if no page-1 reply
					// has arrived. Page 1 builds a new adapter over the freshly reset list.
					if(pageNum>1){
						// Stops the pull-up indicator for the page that just arrived.
						taActiveListView.stopRefresh();
						if(adapter==null){
							adapter=new ActiveAdapter(getContext(),activeHomePageSM.cityACList);
							taActiveListView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}else{
						// The top indicator is stopped only when a pull-down started this load.
						// Loads started from filters or search leave it alone. The error cases
						// below apply the same check through stopListRefresh.
						if(taActiveListView.getTopRefresh() && isTopRefresh){taActiveListView.stopRefresh();isTopRefresh=false;}
						// A new adapter is needed because requestActives replaced
						// activeHomePageSM, so the previous adapter still points at the old list.
						adapter=new ActiveAdapter(getContext(),activeHomePageSM.cityACList);
						taActiveListView.setAdapter(adapter);
					}
				}catch(Exception e){
					e.printStackTrace();
					// On a parse failure the same indicators are stopped, but pageNum is not
					// stepped back. For example, a failed page 3 leaves pageNum at 3, and the next
					// pull-up asks for page 4.
					if(pageNum>1 || (taActiveListView.getTopRefresh() && isTopRefresh)){taActiveListView.stopRefresh();isTopRefresh=false;}
				}
				break;
			// The server answered with an isSuccess other than "0".
			case -3241:
				stopListRefresh();
				UI.showPointDialog(getContext(), "获取数据失败，请稍后重试");
				break;
			///////////////////////////////错误信息
			case -1:
				stopListRefresh();
				UI.showPointDialog(getContext(), "与服务器断开连接");
				break;
			case -200:
				stopListRefresh();
				UI.showIToast(getContext(), "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				stopListRefresh();
				UI.showIToast(getContext(), "网络断开，请检查网络设置");
				break;
			case -202:
				stopListRefresh();
				UI.showIToast(getContext(), "请求超时");
				break;
			}
		}
	};

	/**
	 * On a failed load: a pull-up stops its indicator and steps pageNum back; a pull-down stops
	 * the top indicator.
	 */
	private void stopListRefresh(){
		// A failed pull-up moves pageNum back, so pageNum 3 becomes 2 and the next pull-up asks
		// for page 3 again. A failed page-1 load leaves pageNum at 1.
		if(pageNum>1){
			taActiveListView.stopRefresh();
			pageNum-=1;
		}else if(taActiveListView.getTopRefresh() && isTopRefresh){taActiveListView.stopRefresh();isTopRefresh=false;}
	}

	/**
	 * Narrows a raw reply string down to a "3241" reply for the host's current request
	 * (tempPackId) and forwards it to mHandler, so the UI work happens on the handler's thread.
	 * isContinue is cleared first on every call. The method returns without posting when the host
	 * flagged a timeout, or the string is empty or fails to parse, or the type or session id
	 * differ. Any exception is printed and dropped.
	 */
	public void success(IoSession session, String obj) {
		menuActivity.isContinue=false;
		try {
			if(menuActivity.isChaoshi){//超时了
				return;
			}
			if(TextUtils.isEmpty(obj)){
				return;
			}
			PacketContent _packet=PacketsUtils.parsePacket(obj);
			if(_packet==null){
				return;
			}
			if(_packet.getType().equals("3241")
					&& _packet.getSessionId().equals(menuActivity.tempPackId)){
				// Parsing to int and back normalizes the code, so "000" becomes "0". A non-numeric
				// code throws into the catch below.
				String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));//错误信息
				System.out.println("------_packet.answerCode------"+answerCode);
				if(answerCode.equals("0")){
					JSONObject jsonObject = _packet.getRjsonObject();
					// An isSuccess of "0" posts 3241 with the JSON object as msg.obj. Any other
					// value posts -3241 with no data.
					String isSuccess=jsonObject.getString("isSuccess");//获取活动信息是否成功；0 成功
					System.out.println("----isSuccess------"+isSuccess);
					Message msg = Message.obtain();
					if(isSuccess.equals("0")){
						msg.what = 3241;
						msg.obj = jsonObject;
					}else{
						msg.what=-3241;
					}
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only clears the host's isContinue flag. Nothing is shown and pageNum is left unchanged.
	 */
	public void fail(String message) {
		menuActivity.isContinue=false;
	}

	@Override
	public void onClick(View v) {
		// Receives clicks from the filter bar, the three popups' option views and the publish
		// dialog, all registered with this listener. Each option click updates its type, recolors
		// the options, closes its popup, re-reads the keyword from the search box and reloads page
		// 1.
		switch (v.getId()) {
		case R.id.push_ActiveLayout:
			// The dialog is closed before the next screen starts.
			push_selectDia.dismiss();
			Intent push_activeIntent=new Intent(getContext(), PushActiveActivity.class);
			push_activeIntent.putExtra("city",nowCity);
			push_activeIntent.putExtra("fromPush","0");//0 城市活动界面
			getContext().startActivity(push_activeIntent);
			break;
		case R.id.push_courseLayout:
			push_selectDia.dismiss();
			// A course can be published only when getIsSign is "0". Any other value shows a toast
			// instead.
			if(AppContext.CurrentUser.getIsSign().equals("0")){//0 已签约
				Intent push_courseIntent=new Intent(getContext(), PushCourseActivity.class);
				push_courseIntent.putExtra("city", nowCity);
				getContext().startActivity(push_courseIntent);
			}else{
				UI.showIToast(getContext(), "您未成为本应用签约教练，不能发起课程");
			}
			break;
		case R.id.more_have_groundTV://更多：有球场人
			// The "more" options toggle. Tapping the selected option again, for example
			// more_activeTV while moreType is 2, sets moreType to 0 and greys all three. Tapping a
			// different option selects it. Fee and time options always select.
			if(moreType==1){//0 不显示；1 有球场人；2 有活动：3 有课程；
				moreType=0;
				more_have_groundTV.setTextColor(unSelectColor);
				more_activeTV.setTextColor(unSelectColor);
				more_courseTV.setTextColor(unSelectColor);
			}else{
				moreType=1;
				more_have_groundTV.setTextColor(selectColor);
				more_activeTV.setTextColor(unSelectColor);
				more_courseTV.setTextColor(unSelectColor);
			}
			// Closes the popup, then reloads page 1 with the current search text and filters.
			changePopup(2);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		case R.id.more_activeTV://更多：有活动
			if(moreType==2){//0 不显示；1 有球场人；2 有活动：3 有课程；
				moreType=0;
				more_have_groundTV.setTextColor(unSelectColor);
				more_activeTV.setTextColor(unSelectColor);
				more_courseTV.setTextColor(unSelectColor);
			}else{
				moreType=2;
				more_have_groundTV.setTextColor(unSelectColor);
				more_activeTV.setTextColor(selectColor);
				more_courseTV.setTextColor(unSelectColor);
			}
			changePopup(2);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		case R.id.more_courseTV://更多：有课程
			if(moreType==3){//0 不显示；1 有球场人；2 有活动：3 有课程；
				moreType=0;
				more_have_groundTV.setTextColor(unSelectColor);
				more_activeTV.setTextColor(unSelectColor);
				more_courseTV.setTextColor(unSelectColor);
			}else{
				moreType=3;
				more_have_groundTV.setTextColor(unSelectColor);
				more_activeTV.setTextColor(unSelectColor);
				more_courseTV.setTextColor(selectColor);
			}
			changePopup(2);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		case R.id.shoufei_no_limitTV://费用：不限
			shoufeiType=0;
			shoufei_no_limitTV.setTextColor(selectColor);
			shoufei_yesTV.setTextColor(unSelectColor);
			shoufei_noTV.setTextColor(unSelectColor);
			// The bar label shows the chosen fee.
			isShoufeiTV.setText("不限");
			changePopup(0);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		case R.id.shoufei_yesTV://费用：收费
			shoufeiType=1;
			shoufei_no_limitTV.setTextColor(unSelectColor);
			shoufei_yesTV.setTextColor(selectColor);
			shoufei_noTV.setTextColor(unSelectColor);
			isShoufeiTV.setText("收费");
			changePopup(0);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		case R.id.shoufei_noTV://费用：Ta请客
			shoufeiType=2;
			shoufei_no_limitTV.setTextColor(unSelectColor);
			shoufei_yesTV.setTextColor(unSelectColor);
			shoufei_noTV.setTextColor(selectColor);
			isShoufeiTV.setText("Ta请客");
			changePopup(0);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		case R.id.time_no_limitTV://时间：不限
			timeType=0;
			time_no_limitTV.setTextColor(selectColor);
			time_tomorrowTV.setTextColor(unSelectColor);
			time_next_tomorrowTV.setTextColor(unSelectColor);
			time_next_next_tomorrowTV.setTextColor(unSelectColor);
			isTimeTV.setText("不限");
			changePopup(1);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		case R.id.time_tomorrowTV://时间：明天
			timeType=1;
			time_no_limitTV.setTextColor(unSelectColor);
			time_tomorrowTV.setTextColor(selectColor);
			time_next_tomorrowTV.setTextColor(unSelectColor);
			time_next_next_tomorrowTV.setTextColor(unSelectColor);
			isTimeTV.setText("明天");
			changePopup(1);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		case R.id.time_next_tomorrowTV://时间：后天
			timeType=2;
			time_no_limitTV.setTextColor(unSelectColor);
			time_tomorrowTV.setTextColor(unSelectColor);
			time_next_tomorrowTV.setTextColor(selectColor);
			time_next_next_tomorrowTV.setTextColor(unSelectColor);
			isTimeTV.setText("后天");
			changePopup(1);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		case R.id.time_next_next_tomorrowTV://时间：大后天
			timeType=3;
			time_no_limitTV.setTextColor(unSelectColor);
			time_tomorrowTV.setTextColor(unSelectColor);
			time_next_tomorrowTV.setTextColor(unSelectColor);
			time_next_next_tomorrowTV.setTextColor(selectColor);
			isTimeTV.setText("大后天");
			changePopup(1);
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		// Each bar tap highlights its own label, greys the other two and opens its popup.
		// changePopup greys the label again when the popup closes.
		case R.id.isShoufeiLayout://选择费用
			isShoufeiTV.setTextColor(selectColor);
			isTimeTV.setTextColor(unSelectColor);
			isMoreTV.setTextColor(unSelectColor);
			selectShougfeiPopup();
			break;
		case R.id.isTimeLayout://选择时间
			isShoufeiTV.setTextColor(unSelectColor);
			isTimeTV.setTextColor(selectColor);
			isMoreTV.setTextColor(unSelectColor);
			selectTimePopup();
			break;
		case R.id.isMoreLayout://选择更多
			isShoufeiTV.setTextColor(unSelectColor);
			isTimeTV.setTextColor(unSelectColor);
			isMoreTV.setTextColor(selectColor);
			selectMorePopup();
			break;
		// Search keeps the current filters and reloads page 1.
		case R.id.activeSearchTV://搜索
			pageNum=1;
			keyword=activeSearchET.getText().toString();
			requestActives(pageNum);
			break;
		}
	}
	
	/**
	 * Users who are not real get a toast and the binding screen. Real users of type "0" go
	 * straight to publishing an activity, type "1" choose between activity and course, and type
	 * "2" go to binding. Any other type does nothing.
	 */
	public void selectPush(){//用户发起活动
		if(AppContext.isReal){
			if(AppContext.CurrentUser.getUserType().equals("0")){
				Intent pushIntent=new Intent(getContext(), PushActiveActivity.class);
				pushIntent.putExtra("city",nowCity);
				pushIntent.putExtra("fromPush","0");//0 城市活动界面
				getContext().startActivity(pushIntent);
			}else if(AppContext.CurrentUser.getUserType().equals("1")){
				pushSelectDialog();//选择推送对话框
			}else if(AppContext.CurrentUser.getUserType().equals("2")){
				Intent realIntent=new Intent(getContext(), BindInfo_TelActivity.class);
				getContext().startActivity(realIntent);
			}
		}else{
			UI.showIToast(getContext(), "您不是正式用户，请填写更多信息");
			Intent bindIntent=new Intent(getContext(), BindInfo_TelActivity.class);
			getContext().startActivity(bindIntent);
		}
	}
	
	/**
	 * Built once and reused. Its two rows are wired to onClick.
	 */
	private void pushSelectDialog(){
		if(push_selectDia==null){
			push_selectDia = new Dialog(getContext(),R.style.AutocloseDialog);
			push_selectDia.setCanceledOnTouchOutside(true);
			push_selectDia.setCancelable(true);
			push_selectDia.setContentView(R.layout.ui_dialog_push_select);//设置布局
			push_ActiveLayout=(RelativeLayout) push_selectDia.findViewById(R.id.push_ActiveLayout);
			push_courseLayout=(RelativeLayout) push_selectDia.findViewById(R.id.push_courseLayout);
			push_ActiveLayout.setOnClickListener(this);
			push_courseLayout.setOnClickListener(this);
		}
		push_selectDia.show();
	}
	
	/**
	 * On first use, inflates the view, wires the options to onClick, and makes a focusable window
	 * a third of the screen wide. The focusable window receives Back keys and touches on its root.
	 * Both close it through changePopup(0), so the arrow and label stay in step. The options are
	 * then colored from shoufeiType and the window is shown below the fee bar item.
	 */
	private void selectShougfeiPopup(){
		if(activeShoufeiView==null){
			activeShoufeiView=LayoutInflater.from(getContext()).inflate(R.layout.ui_popup_active_shoufei, null);
			shoufei_no_limitTV=(TextView) activeShoufeiView.findViewById(R.id.shoufei_no_limitTV);
			shoufei_yesTV=(TextView) activeShoufeiView.findViewById(R.id.shoufei_yesTV);
			shoufei_noTV=(TextView) activeShoufeiView.findViewById(R.id.shoufei_noTV);
			shoufei_no_limitTV.setOnClickListener(this);
			shoufei_yesTV.setOnClickListener(this);
			shoufei_noTV.setOnClickListener(this);
			activeShoufeiPopup = new PopupWindow(activeShoufeiView, menuActivity.getScreenWidth()/3, LayoutParams.WRAP_CONTENT,true);
			activeShoufeiView.setFocusableInTouchMode(true);
			activeShoufeiView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean isBack = false;
					// The listener sees both the down and up events of Back. The second call does
					// nothing because changePopup finds the popup already hidden.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						changePopup(0);
						isBack = true;
					}
					return isBack;
				}
			});
			activeShoufeiView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					changePopup(0);
					return true;
				}
			});
		}
		// The arrow points up while the popup is open, and changePopup sets it back to the down
		// arrow.
		isShoufeiIV.setBackgroundResource(R.drawable.jiantou_lv_shang);
		// Coloring from the current state means a value restored by backState shows correctly on
		// open. A value outside 0 to 2 leaves the colors as they were.
		if(shoufeiType==0){
			shoufei_no_limitTV.setTextColor(selectColor);
			shoufei_yesTV.setTextColor(unSelectColor);
			shoufei_noTV.setTextColor(unSelectColor);
			isShoufeiTV.setText("不限");
		}else if(shoufeiType==1){
			shoufei_no_limitTV.setTextColor(unSelectColor);
			shoufei_yesTV.setTextColor(selectColor);
			shoufei_noTV.setTextColor(unSelectColor);
			isShoufeiTV.setText("收费");
		}else if(shoufeiType==2){
			shoufei_no_limitTV.setTextColor(unSelectColor);
			shoufei_yesTV.setTextColor(unSelectColor);
			shoufei_noTV.setTextColor(selectColor);
			isShoufeiTV.setText("Ta请客");
		}
		activeShoufeiPopup.showAsDropDown(isShoufeiLayout);
	}
	
	/**
	 * Same pattern as the fee popup, for timeType 0 to 3. It closes through changePopup(1) and is
	 * shown below the time bar item.
	 */
	private void selectTimePopup(){
		if(activeTimeView==null){
			activeTimeView=LayoutInflater.from(getContext()).inflate(R.layout.ui_popup_active_time, null);
			time_no_limitTV=(TextView) activeTimeView.findViewById(R.id.time_no_limitTV);
			time_tomorrowTV=(TextView) activeTimeView.findViewById(R.id.time_tomorrowTV);
			time_next_tomorrowTV=(TextView) activeTimeView.findViewById(R.id.time_next_tomorrowTV);
			time_next_next_tomorrowTV=(TextView) activeTimeView.findViewById(R.id.time_next_next_tomorrowTV);
			time_no_limitTV.setOnClickListener(this);
			time_tomorrowTV.setOnClickListener(this);
			time_next_tomorrowTV.setOnClickListener(this);
			time_next_next_tomorrowTV.setOnClickListener(this);
			activeTimePopup = new PopupWindow(activeTimeView, menuActivity.getScreenWidth()/3, LayoutParams.WRAP_CONTENT,true);
			activeTimeView.setFocusableInTouchMode(true);
			activeTimeView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean isBack = false;					
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						changePopup(1);
						isBack = true;
					}
					return isBack;
				}
			});
			activeTimeView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					changePopup(1);
					return true;
				}
			});
		}
		isTimeIV.setBackgroundResource(R.drawable.jiantou_lv_shang);
		if(timeType==0){
			timeType=0;
			time_no_limitTV.setTextColor(selectColor);
			time_tomorrowTV.setTextColor(unSelectColor);
			time_next_tomorrowTV.setTextColor(unSelectColor);
			time_next_next_tomorrowTV.setTextColor(unSelectColor);
			isTimeTV.setText("不限");
		}else if(timeType==1){
			time_no_limitTV.setTextColor(unSelectColor);
			time_tomorrowTV.setTextColor(selectColor);
			time_next_tomorrowTV.setTextColor(unSelectColor);
			time_next_next_tomorrowTV.setTextColor(unSelectColor);
			isTimeTV.setText("明天");
		}else if(timeType==2){
			time_no_limitTV.setTextColor(unSelectColor);
			time_tomorrowTV.setTextColor(unSelectColor);
			time_next_tomorrowTV.setTextColor(selectColor);
			time_next_next_tomorrowTV.setTextColor(unSelectColor);
			isTimeTV.setText("后天");
		}else if(timeType==3){
			time_no_limitTV.setTextColor(unSelectColor);
			time_tomorrowTV.setTextColor(unSelectColor);
			time_next_tomorrowTV.setTextColor(unSelectColor);
			time_next_next_tomorrowTV.setTextColor(selectColor);
			isTimeTV.setText("大后天");
		}
		activeTimePopup.showAsDropDown(isTimeLayout);
	}
	
	/**
	 * Same pattern, for moreType, closing through changePopup(2). moreType 0 has no branch, so the
	 * options keep their last colors, which the toggle-off paths in onClick have already greyed.
	 */
	private void selectMorePopup(){
		if(activeMoreView==null){
			activeMoreView=LayoutInflater.from(getContext()).inflate(R.layout.ui_popup_active_more, null);
			more_have_groundTV=(TextView) activeMoreView.findViewById(R.id.more_have_groundTV);
			more_activeTV=(TextView) activeMoreView.findViewById(R.id.more_activeTV);
			more_courseTV=(TextView) activeMoreView.findViewById(R.id.more_courseTV);
			more_have_groundTV.setOnClickListener(this);
			more_activeTV.setOnClickListener(this);
			more_courseTV.setOnClickListener(this);
			activeMorePopup = new PopupWindow(activeMoreView, menuActivity.getScreenWidth()/3, LayoutParams.WRAP_CONTENT,true);
			activeMoreView.setFocusableInTouchMode(true);
			
			activeMoreView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean isBack = false;					
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						changePopup(2);
						isBack = true;
					}
					return isBack;
				}
			});
			activeMoreView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					changePopup(2);
					return true;
				}
			});
		}
		isMoreIV.setBackgroundResource(R.drawable.jiantou_lv_shang);
		if(moreType==1){//0 不显示；1 有球场人；2 有活动：3 有课程；
			more_have_groundTV.setTextColor(selectColor);
			more_activeTV.setTextColor(unSelectColor);
			more_courseTV.setTextColor(unSelectColor);
		}else if(moreType==2){
			more_have_groundTV.setTextColor(unSelectColor);
			more_activeTV.setTextColor(selectColor);
			more_courseTV.setTextColor(unSelectColor);
		}else if(moreType==3){
			more_have_groundTV.setTextColor(unSelectColor);
			more_activeTV.setTextColor(unSelectColor);
			more_courseTV.setTextColor(selectColor);
		}
		activeMorePopup.showAsDropDown(isMoreLayout);
	}
	
	/**
	 * Closes the popup for ty (0 fee, 1 time, 2 more), restores the down arrow and greys the bar
	 * label. It does nothing if that popup was never built or is already hidden, so repeated calls
	 * are harmless. Other ty values are ignored.
	 */
	private void changePopup(int ty){
		switch (ty) {
		case 0://费用
			if(activeShoufeiPopup!=null && activeShoufeiPopup.isShowing()){
				activeShoufeiPopup.dismiss();
				isShoufeiIV.setBackgroundResource(R.drawable.jiantou_hei_xia);
				isShoufeiTV.setTextColor(unSelectColor);
			}
			break;
		case 1://时间
			if(activeTimePopup!=null && activeTimePopup.isShowing()){
				activeTimePopup.dismiss();
				isTimeIV.setBackgroundResource(R.drawable.jiantou_hei_xia);
				isTimeTV.setTextColor(unSelectColor);
			}
			break;
		case 2://其他
			if(activeMorePopup!=null && activeMorePopup.isShowing()){
				activeMorePopup.dismiss();
				isMoreIV.setBackgroundResource(R.drawable.jiantou_hei_xia);
				isMoreTV.setTextColor(unSelectColor);
			}
			break;
		}
	}

	public void setNowCity(String nowCity) {
		this.nowCity = nowCity;
	}

	/**
	 * Requests, popups, replies and the Weixin lookup all use menuActivity, so this must be called
	 * before any of them.
	 */
	public void setMenuActivity(MenuActivity menuActivity) {
		this.menuActivity = menuActivity;
	}
	
	/**
	 * Resets the page and the three filters to their first values and drops the popup views. The
	 * next bar tap then inflates fresh views colored from the reset values and builds a new
	 * PopupWindow. keyword, nowCity, the bar labels and the loaded rows are untouched, and no
	 * request is sent.
	 */
	public void toInitValue(){//重新赋值
		pageNum=1;
		shoufeiType=0;
		timeType=0;
		moreType=0;
		activeShoufeiView=null;
		activeTimeView=null;
		activeMoreView=null;
	}
}
