/*
 * Shows a three-page swipeable set of lists for grounds, coaches and players, and fetches paged
 * search results from the server for whichever page is showing. createRequest (ordinary listing)
 * and highFind (filtered search) put a JSON body under key "P" and pass it to
 * MenuActivity.publicRequest. Replies come back through success(), which accepts only packets
 * whose session id equals menuActivity.tempPackId and forwards them to handler. The handler parses
 * items into gList, tList or pList and either creates an adapter (page 1) or notifies the existing
 * one (later pages). Page numbers, sort codes, filter values and the whichSort mode are shared
 * fields that the refresh listeners, the sort dialog and the search dialogs change before asking
 * again. setMenuActivity and setPosition must run before the first request, because both objects
 * are used without null checks.
 */
package com.ixtaro.tennis.view;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.GroundDetailActivity;
import com.ixtaro.tennis.activity.GroundSearchResultActivity;
import com.ixtaro.tennis.activity.LoginActivity;
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.adapter.FindGAdapter;
import com.ixtaro.tennis.adapter.FindPAdapter;
import com.ixtaro.tennis.adapter.FindTAdapter;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.controls.dialog.FindSortDialog;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.FindSortListener;
import com.ixtaro.tennis.controls.listener.ForceOutListener;
import com.ixtaro.tennis.db.DBHelper;
import com.ixtaro.tennis.services.PingService;
import com.ixtaro.tennis.services.SendServices;
import com.ixtaro.tennis.tm.Ground;
import com.ixtaro.tennis.tm.Player;
import com.ixtaro.tennis.tm.Player_Tuijian;
import com.ixtaro.tennis.tm.Train;
import com.garrotor.api.YD8API;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.TempPoint;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.listener.FileDownloadListener;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Registers itself as the click listener for the buttons in all three search dialogs, so every
 * button there reaches onClick below. Only the ids gSearchOkBtn and pSearchOkBtn have a case
 * there; any other id falls through to default.
 */
public class FindView extends FrameLayout implements View.OnClickListener
{
	/**
	 * Tab buttons and the indicator bars under them, in page order 0 grounds, 1 coaches, 2
	 * players; setTitleColor restyles them by that index.
	 */
	private Button groundBtn,trainBtn,playerBtn;
	private ImageView groundIV,trainIV,playerIV;
	private ViewPager findViewPager;
	private ArrayList<View> viewList;
	/**
	 * The three pages of the ViewPager. Their order in viewList makes the page index equal to
	 * findType.
	 */
	private IListView gListView;
	private IListView tListView;
	private IListView pListView;
	
	/**
	 * Search dialogs and their root views are built on first use and then reused. Until the
	 * matching highSearch_*Pop method has run, the views fetched from them (for example
	 * tSearch_keywordsED) are still null.
	 */
	private Dialog gPop;
	private Dialog tPop;
	private Dialog pPop;
	private View gView;
	private View tView;
	private View pView;
	private EditText gSearch_keywordsED;
	private TextView nowCityTV;
	private Spinner gSearch_citySp;
	private Spinner gSearch_dateSp;
	private Spinner gSearch_timeSp;
	private Button parkBtn;
	private Button shopBtn;
	private Button bathBtn;
	private Button rentBtn;
	private Button cheapBtn;
	private Button gSearchCancelBtn;
	private Button gSearchOkBtn;
	private EditText tSearch_keywordsED;
	private Button allTrainBtn;
	private Button zhuChangTrainBtn;
	private Button feiZhuChangTrainBtn;
	private Button diPriceBtn;
	private Button zhongPriceBtn;
	private Button gaoPriceBtn;
	private Button genderAllBtn;
	private Button genderBoyBtn;
	private Button genderGirlBtn;
	private Button tSearchCancelBtn;
	private Button tSearchOkBtn;
	private EditText pSearch_keywordsED;
	private Button allPlayerBtn;
	private Button boyPlayerBtn;
	private Button girlPlayerBtn;
	private Button diAbilityBtn;
	private Button zhongAbilityBtn;
	private Button gaoAbilityBtn;
	private Button diAgeBtn;
	private Button zhongAgeBtn;
	private Button gaoAgeBtn;
	private Button pSearchCancelBtn;
	private Button pSearchOkBtn;
	private FindGAdapter gAdapter;
	private FindTAdapter tAdapter;
	private FindPAdapter pAdapter;
	/**
	 * Result lists passed to the adapter constructors. Appends made here become visible only after
	 * notifyDataSetChanged or after a new adapter is set.
	 */
	public ArrayList<Ground> gList = new ArrayList<Ground>();
	public ArrayList<Train> tList = new ArrayList<Train>();
	public ArrayList<Player> pList = new ArrayList<Player>();
	private String appVersion;
	/**
	 * Sent as "city" in every request, passed to the ground detail screen and the player adapter,
	 * and shown at the top of the ground search dialog.
	 */
	private String nowCity;  //当前搜索至的城市
	private String quString; //选中的区县
	/**
	 * Sort codes sent as "paixu". findSort maps dialog item 1 to 1 for all three, and item 2 to 2
	 * for grounds but to 3 for coaches and players.
	 */
	public int gSort = 1; //默认按距离排序
	public int tSort = 1; //默认排序
	public int pSort = 1; //默认排序
	/**
	 * Search mode: -1 means ordinary listing through createRequest; 0, 1 or 2 is set by
	 * selectHighSearch for the matching filtered search. The bottom-refresh listeners and findSort
	 * branch on it, and every page change sets it back to -1.
	 */
	private int whichSort = -1;
	public int findType; //查找类型  0：球场查找  1：教练查找 2：球员查找
	public int sortSelectIndex = 1; //默认排序项
	/**
	 * Sent as "pageSize" with every ordinary and filtered request.
	 */
	private int pageSize = 15; //页数大小
	/**
	 * Per-type page counters start at 1. Bottom refresh increments one before asking, and a failed
	 * reply decrements it again, so the same page is requested on the next pull.
	 */
	public int gPageNum = 1;
	public int tPageNum = 1;
	public int pPageNum = 1;
	/**
	 * An empty string means no filter. Otherwise gDate holds the chosen date with its dashes
	 * removed (yyyy-MM-dd becomes yyyyMMdd), and gTime holds the period index as a string.
	 */
	private String gDate = "";
	private String gTime = "";
	/**
	 * Filter values sent by highFind. The existing comments there read 2 as "all" for isGcoach and
	 * sex, and -1 as "not filtered" for price and ability.
	 */
	private int tZhuChang = 2;
	private int tPrice = -1;
	private int tGender = 2;
	private int pGender = 2;
	private int pAbility = -1;
	private int pAge = -1;
	/**
	 * District names that feed the district spinner in the ground dialog. The list is public and
	 * filled from outside; backState replaces the list object with the restored one.
	 */
	public ArrayList<String> quList = new ArrayList<String>();
	/**
	 * Facility toggles. Each true value adds one tag code to "otherService" in highFind, and
	 * cheapBool picks cheapflag. The first four are set to false every time the ground dialog is
	 * opened.
	 */
	private boolean parkBool,shopBool,bathBool,rentBool,cheapBool;
	/**
	 * Price, ability and age toggles. In this file they are only written and read by
	 * saveInstanceState and backState.
	 */
	private boolean tPriceDiBool,tPriceZhongBool,tPriceGaoBool,pAbilityDiBool,pAbilityZhongBool,pAbilityGaoBool,pAgeDiBool,pAgeZhongBool,pAgeGaoBool;
	private int GRAY,WHITE;
	/**
	 * Date choices for the ground dialog's date spinner and the fixed labels for its time spinner.
	 * The onItemSelected callbacks use aWeek to turn the chosen position back into a date string.
	 */
	private String[] aWeek;
	private String[] aDay;
	/**
	 * Screen density from DisplayMetrics, used to turn the 280 dp dialog width into pixels. For
	 * example, density 2.0 gives 560 px.
	 */
	private float density;
	private FileUtils fileUtils;
	private MenuActivity menuActivity;
	public NotificationManager notificationManager;
	/**
	 * createRequest increments this before it builds the body. When the value is 1, the request
	 * carries the location block and the reply runs the device check in the handler. A top refresh
	 * sets it back to 0, so the next request counts as first again.
	 */
	private int reqNum; //请求次数  0：搜索重新初始化   1：初次   2：后续多次
	/**
	 * Location set through setPosition. Read by the first createRequest and by the ground filtered
	 * search for the map centre; neither checks it for null.
	 */
	private TempPoint position;
	
	/**
	 * Inflates the layout into this FrameLayout first, because init and initViewPager look up
	 * child views by id. No request is sent here; loading starts on a page change or on an outside
	 * call to createRequest.
	 */
	public FindView(Context context,AttributeSet attr) 
	 {
		super(context, attr);
		LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_view_find, this);
		init();
		initViewPager();
		fileUtils = new FileUtils(getContext());
	 }
	
	/**
	 * 界面旋转时保存一些后面需要用到的数据
	 * **/
	public void saveInstanceState(Bundle outState){
		 outState.putInt("FsortSelectIndex", sortSelectIndex);
			outState.putInt("FfindType", findType);
			outState.putStringArrayList("FquList", quList);
			outState.putString("FnowCity", nowCity);
			outState.putString("FquString", quString);
			outState.putString("FappVersion", appVersion);
			outState.putInt("FgSort", gSort);
			outState.putInt("FtSort", tSort);
			outState.putInt("FpSort", pSort);
			outState.putInt("FwhichSort", whichSort);
			outState.putInt("FgPageNum", gPageNum);
			outState.putInt("FtPageNum", tPageNum);
			outState.putInt("FpPageNum", pPageNum);
			outState.putInt("FtZhuChang", tZhuChang);
			outState.putInt("FtPrice", tPrice);
			outState.putInt("FtGender", tGender);
			outState.putInt("FpGender", pGender);
			outState.putInt("FpAbility", pAbility);
			outState.putInt("FpAge", pAge);
			outState.putBoolean("FtPriceDiBool", tPriceDiBool);
			outState.putBoolean("FtPriceZhongBool", tPriceZhongBool);
			outState.putBoolean("FtPriceGaoBool", tPriceGaoBool);
			outState.putBoolean("FpAbilityDiBool", pAbilityDiBool);
			outState.putBoolean("FpAbilityZhongBool", pAbilityZhongBool);
			outState.putBoolean("FpAbilityGaoBool", pAbilityGaoBool);
			outState.putBoolean("FpAgeDiBool", pAgeDiBool);
			outState.putBoolean("FpAgeZhongBool", pAgeZhongBool);
			outState.putBoolean("FpAgeGaoBool", pAgeGaoBool);
			outState.putInt("FGRAY", GRAY);
			outState.putInt("FWHITE", WHITE);
			outState.putInt("FreqNum", reqNum);
			outState.putSerializable("Fposition", position);
	}
	
	/**
	 * 软件界面销毁后在恢复的时候取得之前的数据继续使用
	 * **/
	public void backState(Bundle savedInstanceState){
		sortSelectIndex = savedInstanceState.getInt("FsortSelectIndex");
		findType = savedInstanceState.getInt("FfindType");
		quList = savedInstanceState.getStringArrayList("FquList");
		quString = savedInstanceState.getString("FquString");
		nowCity = savedInstanceState.getString("FnowCity");
		appVersion = savedInstanceState.getString("FappVersion");
		gSort = savedInstanceState.getInt("FgSort");
		tSort = savedInstanceState.getInt("FtSort");
		pSort = savedInstanceState.getInt("FpSort");
		whichSort = savedInstanceState.getInt("FwhichSort");
		gPageNum = savedInstanceState.getInt("FgPageNum");
		tPageNum = savedInstanceState.getInt("FtPageNum");
		pPageNum = savedInstanceState.getInt("FpPageNum");
		tZhuChang = savedInstanceState.getInt("FtZhuChang");
		tPrice = savedInstanceState.getInt("FtPrice");
		tGender = savedInstanceState.getInt("FtGender");
		pGender = savedInstanceState.getInt("FpGender");
		pAbility = savedInstanceState.getInt("FpAbility");
		pAge = savedInstanceState.getInt("FpAge");
		tPriceDiBool = savedInstanceState.getBoolean("FtPriceDiBool");
		tPriceZhongBool = savedInstanceState.getBoolean("FtPriceZhongBool");
		tPriceGaoBool = savedInstanceState.getBoolean("FtPriceGaoBool");
		pAbilityDiBool = savedInstanceState.getBoolean("FpAbilityDiBool");
		pAbilityZhongBool = savedInstanceState.getBoolean("FpAbilityZhongBool");
		pAbilityGaoBool = savedInstanceState.getBoolean("FpAbilityGaoBool");
		pAgeDiBool = savedInstanceState.getBoolean("FpAgeDiBool");
		pAgeZhongBool = savedInstanceState.getBoolean("FpAgeZhongBool");
		pAgeGaoBool = savedInstanceState.getBoolean("FpAgeGaoBool");
		GRAY = savedInstanceState.getInt("FGRAY");
		WHITE = savedInstanceState.getInt("FWHITE");
		reqNum = savedInstanceState.getInt("FreqNum");
		position = (TempPoint) savedInstanceState.getSerializable("Fposition");
	}
	
	/**
	 * Looks up the tab views from the inflated layout. Each tab gets a listener whose index
	 * matches its ViewPager page, so a tap only moves the pager and MyOnPageChangeListener does
	 * the loading.
	 */
	private void init()
	{
		GRAY = getContext().getResources().getColor(R.color.gray);
		WHITE = getContext().getResources().getColor(R.color.white);
		groundBtn = (Button) findViewById(R.id.groundBtn);
		trainBtn = (Button) findViewById(R.id.trainBtn);
		playerBtn = (Button) findViewById(R.id.playerBtn);
		groundIV = (ImageView) findViewById(R.id.groundIV);
		trainIV = (ImageView) findViewById(R.id.trainIV);
		playerIV = (ImageView) findViewById(R.id.playerIV);
		groundBtn.setOnClickListener(new MyOnClickListener(0));
		trainBtn.setOnClickListener(new MyOnClickListener(1));
		playerBtn.setOnClickListener(new MyOnClickListener(2));
		//dip和px转换
        Resources resources = getContext().getResources();  
        DisplayMetrics dm = resources.getDisplayMetrics();  
        // density converts dp to px when the search dialogs are sized.
        density = dm.density; 
	}
	
	/**
	 * Builds the three list pages. Only the ground list allows pull-down refresh, which resends
	 * the location; all three allow pull-up paging.
	 */
	private void initViewPager()
	{
		findViewPager = (ViewPager) findViewById(R.id.findViewPager);
		viewList = new ArrayList<View>();
		gListView =  new IListView(getContext());
		tListView =  new IListView(getContext());
		pListView =  new IListView(getContext());
		gListView.setTopRefresh(true);
		gListView.setBottomRefresh(true);
		gListView.setPull_down_str("下拉刷新地理位置");
		gListView.setPull_down_refresh_str("释放马上更新");
		tListView.setBottomRefresh(true);
		pListView.setBottomRefresh(true);
		gListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The data index is the clicked position minus one, so the first data row is
				// expected at position 1. The detail screen receives the ground id and the current
				// city.
				Ground tempGround = gList.get(position-1);
				Intent intent = new Intent(getContext(),GroundDetailActivity.class);
				intent.putExtra("gID", tempGround.getId());
				intent.putExtra("nowCity", nowCity);
				getContext().startActivity(intent);
			}
		});
		gListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener()
		{
			@Override
			public void onTopRefresh() 
			{
				// A pull-down starts over: reqNum 0 makes the next request the "first" one again
				// (location plus device check), the page goes back to 1, and the sort goes back to
				// distance. The list is cleared and the adapter notified before the request, so
				// old rows disappear at once.
				gListView.stopRefresh();
				reqNum = 0;//请求次数重新置位
				gPageNum = 1;
				gList.clear();
				if (gAdapter != null) {
					gAdapter.notifyDataSetChanged();
				}
				sortSelectIndex = 1;
				gSort = 1; //默认按距离排序
				createRequest();
			}
			@Override
			public void onBottomRefresh() 
			{
				// The page is always incremented, but only ordinary mode sends a request. A ground
				// filtered search opens a separate activity instead of paging here.
				gPageNum++;
				if (whichSort == -1)
					createRequest(); //常规查找
			}
		});
		tListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Train tempTrain = tList.get(position-1);
				Intent intent = new Intent(getContext(),OtherInfoActivity.class);
				intent.putExtra("username", tempTrain.getUsername());
				getContext().startActivity(intent);
			}
		});
		tListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener()
		{
			@Override
			public void onTopRefresh() {}
			@Override
			public void onBottomRefresh() 
			{
				// In coach filtered mode, the next page is fetched again with whatever keyword
				// text is in the coach dialog's edit field at that moment, spaces removed.
				tPageNum++;
				if (whichSort == -1)
					createRequest(); //常规查找
				else if (whichSort == 1)
				{
					String tSearch_Keywords= tSearch_keywordsED.getText().toString().replaceAll(" ", ""); //高级查询 关键字字段
					highFind(1, tSearch_Keywords);
				}
			}
		});
		pListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener()
		{
			@Override
			public void onTopRefresh() {}
			@Override
			public void onBottomRefresh() 
			{
				// Any mode other than -1 on the player page pages through highFind with the player
				// dialog's current keyword.
				pPageNum++;
				if (whichSort == -1)
					createRequest(); //常规查找
				else
				{
					String pSearch_Keywords= pSearch_keywordsED.getText().toString().replaceAll(" ", ""); //高级查询 关键字字段
					highFind(2, pSearch_Keywords);
				}
				
			}
		});
		// The insertion order fixes page indices 0, 1 and 2, which the rest of the class treats as
		// findType.
		viewList.add(gListView);
		viewList.add(tListView);
		viewList.add(pListView);
		findViewPager.setAdapter(new MyPagerAdapter(viewList));
		// Page 0 is selected before the change listener is attached, so building the pager does
		// not trigger a request.
		findViewPager.setCurrentItem(0);
		findViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Maps a tab button to its page index. Moving the pager triggers onPageSelected only when the
	 * page actually changes.
	 */
	private class MyOnClickListener implements android.view.View.OnClickListener
	{
		private int index = 0;
		public MyOnClickListener(int i)
		{
			index = i;
		}
		@Override
		public void onClick(View v) 
		{
			findViewPager.setCurrentItem(index);
		}
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		/**
		 * Leaving a page for another turns off filtered mode and sets findType. The newly shown
		 * page's list is then cleared and requested again from page 1, so the reply builds a fresh
		 * adapter.
		 */
		@Override
		public void onPageSelected(int index) 
		{
			whichSort = -1;
			setTitleColor(index);
			findType = index; //0：球场查找  1：教练查找 2：球员查找
			if (index == 0)
			{
				gList.clear();
				gPageNum = 1;
				createRequest();
			}
			else if (index == 1)
			{
				tList.clear();
				tPageNum = 1;
				createRequest();
			}
			else if (index == 2)
			{
				pList.clear();
				pPageNum = 1;
				createRequest();
			}
		}
	}
	
	/**
	 * 常规查找/排序，首次请求附带当前位置信息
	 * **/
	public void createRequest()
	{
		if (NetWorkUtils.isConnected(getContext())) 
		{
			reqNum++;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			
			// The username stays empty when nobody is logged in. A real account sends its user
			// name. Third-party accounts send their kind number, "#", and the provider id; kind 2
			// adds "#" and a second id. For example, kind 1 sends "1#" followed by the open id.
			// Any other kind leaves the name empty.
			String nowName = "";
			if (AppContext.CurrentUser != null)
			{
				if (AppContext.isReal)
					nowName = AppContext.CurrentUser.getUserName();
				else
				{
					if(AppContext.isThird == 0)
	  	        	{
	  	        		nowName = "0#"+YD8API.mSina.getUID();
	  	        	}
	  	        	else if(AppContext.isThird == 1)
	  	        	{
	  	        		nowName = "1#"+YD8API.mTencent.getOpenId();
	  	        	}
	  	        	else if(AppContext.isThird == 2)
	  	        	{
	  	        		WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(menuActivity,0);
	  	        		nowName = "2#"+weixinSM.openid+"#"+weixinSM.unionid;
	  	        	}
				}
			}
			pMap.put("username", nowName); //大众用户名
			// findType is sent as a string here, while pageSize and pageNum stay numbers. highFind
			// sends findType as a number.
			pMap.put("findType", findType+"");//0.球场  1.教练  2.选手
			pMap.put("pageSize", pageSize);//页数大小
			pMap.put("city", nowCity);//查询区域的地市名
			// Only the page and sort of the current type are sent. A findType outside 0 to 2 sends
			// neither.
			if (findType == 0)
			{
				pMap.put("pageNum", gPageNum);
				pMap.put("paixu", gSort);
			}
			else if (findType == 1)
			{
				pMap.put("pageNum", tPageNum);
				pMap.put("paixu", tSort);
			}
			else if (findType == 2)
			{
				pMap.put("pageNum", pPageNum);
				pMap.put("paixu", pSort);
			}
			Map<String, Object> locationMap = new HashMap<String, Object>();
			// Only the first request after construction or after a top refresh carries
			// "locationList", with locationFlag "0"; later ones send flag "1" and no location. The
			// province falls back to the city when it is empty.
			if (reqNum == 1)
			{
				pMap.put("locationFlag", "0");
				if(TextUtils.isEmpty(position.province))
				  locationMap.put("province", position.city);
				 else locationMap.put("province", position.province);//所在省
				 locationMap.put("city", position.city);//所在市
				locationMap.put("county", position.district);//所在区县
				locationMap.put("latitude", position.latitude+"");//纬度保存
				locationMap.put("longitude", position.longitude+"");//经度保存
				locationMap.put("accuracy", position.accuracy+"");//精度
				pMap.put("locationList", locationMap); 
			}
			else 
				pMap.put("locationFlag", "1");
			// Everything is nested under "P". A second coach page sorted by item 2 is sent as
			// {"P":{"username":…,"findType":"1","pageSize":15,"city":…,"pageNum":2,"paixu":3,"locationFlag":"1"}}.
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// Sent as message type "3113". The answer is matched and parsed in success(), which
			// posts to the same handler.
			menuActivity.publicRequest(menuActivity,"0", "3113", jsonString,"",null,null,"0",handler);
		}
		else
		{
			UI.showPointDialog(getContext(), "无网络连接");
		}
	}
	
	/**
	 * 切换标题字体颜色与指示条
	 * **/
	private  void setTitleColor(int flag) {
		switch (flag)
		{
			case 0://切换到球场
				groundBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
				trainBtn.setTextColor(getResources().getColor(R.color.gray));
				playerBtn.setTextColor(getResources().getColor(R.color.gray));
				
				groundIV.setBackgroundResource(R.drawable.bar);
				trainIV.setBackgroundResource(R.drawable.bar_un);
				playerIV.setBackgroundResource(R.drawable.bar_un);
				break;
			case 1://切换到教练
				groundBtn.setTextColor(getResources().getColor(R.color.gray));
				trainBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
				playerBtn.setTextColor(getResources().getColor(R.color.gray));
				
				groundIV.setBackgroundResource(R.drawable.bar_un);
				trainIV.setBackgroundResource(R.drawable.bar);
				playerIV.setBackgroundResource(R.drawable.bar_un);
				break;
			case 2://切换到选手
				groundBtn.setTextColor(getResources().getColor(R.color.gray));
				trainBtn.setTextColor(getResources().getColor(R.color.gray));
				playerBtn.setTextColor(getResources().getColor(R.color.cyan_zi));
				
				groundIV.setBackgroundResource(R.drawable.bar_un);
				trainIV.setBackgroundResource(R.drawable.bar_un);
				playerIV.setBackgroundResource(R.drawable.bar);
				break;
			default:
				break;
			}
	}
	
	/**
	 * Entry point for server answers. The timeout flag is cleared first, whatever the content. A
	 * message is dropped if the request already timed out, if it is empty, or if its session id is
	 * not the one stored in menuActivity.tempPackId. Work is handed to handler through Messages.
	 */
	public void success(IoSession session, String message) 
	{
		menuActivity.isContinue = false; //请求已回来 停止超时提示线程
		try 
		{
			if (!menuActivity.isChaoshi && !TextUtils.isEmpty(message)) 
			{
				PacketContent _packet = null;
				String answerCode = "";
				JSONObject jsonObject = null;
				_packet = PacketsUtils.parsePacket(message);
				if (_packet != null) 
				{
					if (_packet.getType().equals("3113"))
					{
						/**
						 * 搜索
						 * **/
						// 接收服务返回的应答
						if (_packet.getSessionId().equals(menuActivity.tempPackId)) 
						{
							// Going through Integer.parseInt normalises the code, so "000" becomes
							// "0". A non-numeric code throws and is caught by the outer catch.
							answerCode = String.valueOf(Integer.parseInt(_packet
									.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							if (answerCode.equals("0")) 
							{
								jsonObject = _packet.getRjsonObject();
								String findResult = jsonObject.getString("findResult");
								int findTypeResult = Integer.valueOf(jsonObject.getString("findType"));
								// findResult "0" posts the JSON with what 3113. Any other value
								// posts -3113 with arg1 set to the reply's findType, so the
								// handler rolls back the page of the type that actually failed.
								if (findResult.equals("0")) {
									Message msg = Message.obtain();
									msg.what = 3113;
									msg.obj = jsonObject;
									handler.sendMessage(msg);
								} else // 查询结果失败
								{
									Message msg = Message.obtain();
									msg.what = -3113;
									msg.arg1 = findTypeResult;
									handler.sendMessage(msg);
								}
							}
						}
					}
					else if (_packet.getType().equals("3203"))
					{
						  /**
						   * 高级查找
						   * **/
							// 接收服务返回的应答
							if (_packet.getSessionId().equals(menuActivity.tempPackId)) 
							{
								answerCode = String.valueOf(Integer.parseInt(_packet
										.getAnswerCode()));
								System.out.println("------_packet.answerCode------"+answerCode);
								if (answerCode.equals("0")) 
								{
									jsonObject = _packet.getRjsonObject();
									String findResult = jsonObject.getString("findResult");
									int findTypeResult = Integer.valueOf(jsonObject.getString("findType"));
									if (findResult.equals("0")) {
										Message msg = Message.obtain();
										msg.what = 3203;
										msg.obj = jsonObject;
										handler.sendMessage(msg);
									} else // 查询结果失败
									{
										Message msg = Message.obtain();
										msg.what = -3203;
										msg.arg1 = findTypeResult;
										handler.sendMessage(msg);
									}
								}
							}
					}
					else if(_packet.getType().equals("1099"))
					{
						if (_packet.getSessionId().equals(menuActivity.tempPackId)) 
					    {
					    	answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
					    	System.out.println("------_packet.answerCode------"+answerCode);
							if (answerCode.equals("0")) 
							{
								JSONObject rJsonObject = _packet.getRjsonObject();
								Message msg = Message.obtain(handler);
								msg.obj = rJsonObject;
								msg.what = 1099;
								msg.sendToTarget();
							}
					    }
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only stops the timeout prompt; no page counter is rolled back on this path.
	 */
	public void fail(String message) 
	{
		menuActivity.isContinue = false; //请求已回来 停止超时提示线程
	}
	
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs this view. Both
	 * success() and the request helpers deliver to it.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg)
		{
			// Every message first closes the loading dialog, if one is showing.
			if (menuActivity.loadDialog != null && menuActivity.loadDialog.isShowing())
				menuActivity.loadDialog.dismiss(); // 去掉提示						
			switch (msg.what)
			{
				// Rollback only applies above page 1. For example, gPageNum 3 that fails becomes
				// 2, and the next pull asks for 3 again. A failure on page 1 keeps page 1 and does
				// not call stopRefresh.
				case -3113: //常规查询 失败
					if (msg.arg1 == 0) //球场
					{
						if (gPageNum > 1)
						{
							gListView.stopRefresh();
							gPageNum--;
						}
					} 
					else if (msg.arg1 == 1) //教练
					{
						if (tPageNum > 1)
						{
							tListView.stopRefresh();
							tPageNum--;
						}
					}
					else if (msg.arg1 == 2) //选手
					{
						if (pPageNum > 1)
						{
							pListView.stopRefresh();
							pPageNum--;
						}
					}
					UI.showPointDialog(getContext(), "查找失败，请稍后重试");
					break;
				case 3113: //常规查询 成功
					JSONObject jsonObject = (JSONObject)msg.obj;
					// The device check runs only for the first request's reply. isSameDevice "0"
					// starts the polling service, stores the share URL and asks for the latest
					// version. Any other value sets forceOut, deletes the local m_user rows and
					// shows a dialog whose reLogin opens LoginActivity and finishes
					// YD8API.mActivity. The list below is still filled in both cases.
					if (reqNum == 1)
					{
						if (jsonObject.getString("isSameDevice").equals("0")) //是同一个设备
						{
				    		//启动轮询服务
				    		Intent intent = new Intent(getContext(), PingService.class);
				    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    		getContext().startService(intent);
				    		
				    		YD8API.tennisShareUrl = jsonObject.getString("sharePageUrl");
				    		checkAppVersion(); //检查版本
						}
						else
						{
							AppContext.forceOut = true;
							DBHelper.deleteData("m_user", null, null); //删除本地用户的账户信息 强制丢下线
							UI.showForceOutDialog(YD8API.mActivity, "您的账号在其他设备登录，如非本人操作请及时修改密码。", new ForceOutListener() 
							{
								public void reLogin() {
									AppContext.forceOut = false;
									Intent backIntent = new Intent(getContext(),LoginActivity.class);
									backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									backIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									getContext().startActivity(backIntent);
									YD8API.mActivity.finish();
								}
							});
						}
					}
					// The type comes from the reply, not from the current findType. A reply for a
					// page the user has since left still lands in that page's list.
					int findTypeResult = Integer.valueOf(jsonObject.getString("findType"));
					JSONArray jsonArrayItems = jsonObject.getJSONArray("dataList");
					int size = jsonArrayItems.size();
					// An empty dataList shows the "all loaded" toast, but the adapter step below
					// still runs, which also ends the refresh indicator on later pages.
					if (size > 0) 
					{
						if (findTypeResult == 0) 
						{
							for (int i = 0; i < size; i++) {
								Ground g = toGround(jsonArrayItems.getJSONObject(i));
								gList.add(g);
							}
						} 
						else if (findTypeResult == 1) 
						{
							for (int i = 0; i < size; i++) {
								Train t = toTrain(jsonArrayItems.getJSONObject(i));
								tList.add(t);
							}
						} 
						else if (findTypeResult == 2) 
						{
							// Player rows for which toPlayer returns null (usercount "-1") are
							// skipped, so a page can add fewer than its dataList size.
							for (int i = 0; i < size; i++) {
								Player p = toPlayer(jsonArrayItems.getJSONObject(i),i);
								if (p != null)
									pList.add(p);
							}
						}
					} 
					else 
					{
						UI.showIToast(getContext(), "已加载全部数据");
					}
					if (findTypeResult == 0) 
					{
						// On later pages the adapter already exists, because the page 1 reply
						// created it, and only needs notifying. On page 1 a new adapter is bound
						// to the same list object.
						if (gPageNum > 1) 
						{
							gAdapter.notifyDataSetChanged();
							gListView.stopRefresh();
						} 
						else 
						{
							gAdapter = new FindGAdapter(getContext(), gList);
							gListView.setAdapter(gAdapter);
						}
					} 
					else if (findTypeResult == 1) 
					{
						if (tPageNum > 1) 
						{
							tAdapter.notifyDataSetChanged();
							tListView.stopRefresh();
						} 
						else 
						{
							tAdapter = new FindTAdapter(getContext(), tList);
							tListView.setAdapter(tAdapter);
						}
					} 
					else if (findTypeResult == 2) 
					{
						if (pPageNum > 1) 
						{
							pAdapter.notifyDataSetChanged();
							pListView.stopRefresh();
						} 
						else 
						{
							pAdapter = new FindPAdapter(getContext(), pList,nowCity);
							pListView.setAdapter(pAdapter);
						}
					} 
					break;
				// Filtered-search failure handles only coaches and players, because a ground
				// filtered search never sends 3203 from here.
				case -3203: //高级查找 失败
					if (msg.arg1 == 1) //教练
					{
						if (tPageNum > 1)
						{
							tListView.stopRefresh();
							tPageNum--;
						}
					}
					else if (msg.arg1 == 2) //选手
					{
						if (pPageNum > 1)
						{
							pListView.stopRefresh();
							pPageNum--;
						}
					}
					UI.showPointDialog(getContext(), "查找失败，请稍后重试");
					break;
				// Same parsing and adapter handling as 3113 for coaches and players, without the
				// device check or a ground branch.
				case 3203: //高级查找 成功
					jsonObject = (JSONObject)msg.obj;
					findTypeResult = Integer.valueOf(jsonObject.getString("findType"));
					jsonArrayItems = jsonObject.getJSONArray("dataList");
					size = jsonArrayItems.size();
					if (size > 0) 
					{
						if (findTypeResult == 1) 
						{
							for (int i = 0; i < size; i++) 
							{
								Train t = toTrain(jsonArrayItems.getJSONObject(i));
								tList.add(t);
							}
						} 
						else if (findTypeResult == 2) 
						{
							for (int i = 0; i < size; i++) 
							{
								Player p = toPlayer(jsonArrayItems.getJSONObject(i),i);
								if (p != null)
									pList.add(p);
							}
						}
					} 
					else 
					{
						UI.showIToast(getContext(), "已加载全部数据");
					}
					if (findTypeResult == 1) 
					{
						if (tPageNum > 1) 
						{
							tAdapter.notifyDataSetChanged();
							tListView.stopRefresh();
						} 
						else 
						{
							tAdapter = new FindTAdapter(getContext(), tList);
							tListView.setAdapter(tAdapter);
						}
					} 
					else if (findTypeResult == 2) 
					{
						if (pPageNum > 1) 
						{
							pAdapter.notifyDataSetChanged();
							pListView.stopRefresh();
						} 
						else 
						{
							pAdapter = new FindPAdapter(getContext(), pList,nowCity);
							pListView.setAdapter(pAdapter);
						}
					} 
				break;
				// Transport-level outcomes that only show a toast or dialog. Nothing in this file
				// posts these codes.
				case -200:
					UI.showIToast(getContext(), "无法发送请求到服务器，请稍后重试");
					break;
				case -201:
					UI.showIToast(getContext(), "网络断开，请检查网络设置");
					break;
				case -202:
					UI.showIToast(getContext(), "请求超时");
					break;
				case -1: //与服务器断开连接
					UI.showPointDialog(getContext(), "与服务器断开连接");
					break;
				case 1099:
					JSONObject rJsonObject = (JSONObject)msg.obj;
					if (rJsonObject != null)
					{
						// Versions are compared as plain strings. Any difference from appVersion
						// prompts for an update, including a null appVersion; an empty or missing
						// server version never does.
						String version = rJsonObject.getString("version"); // 新版本号
						if (version != null && version.length() > 0 && !version.equals(appVersion)) //如果最新版本与当前版本不一致
						{
							final String downloadUrl = rJsonObject.getString("downloadUrl");
							UI.showOperateDialog(getContext(), "版本更新","检测到新版本,是否立即更新", "暂不更新", "立即更新", new OperateDialogListener()
							{
								@Override
								public void operate() 
								{
									if (!TextUtils.isEmpty(downloadUrl)) 
									{
										// A notification with id 1099 is shown while the file
										// downloads. Both download callbacks cancel the same id.
										notificationManager = (NotificationManager) menuActivity.getSystemService(Context.NOTIFICATION_SERVICE);
										Notification notification = new Notification(R.drawable.app_icon,"正在下载", System.currentTimeMillis());
										notification.defaults = Notification.DEFAULT_SOUND;
										Intent noIntent = new Intent(menuActivity,MenuActivity.class);
										PendingIntent pd = PendingIntent.getActivity(menuActivity, 10,noIntent, 0);
										notification.setLatestEventInfo(menuActivity,"韵动网球新版本","正在下载，请稍后...", pd);
										notificationManager.notify(1099, notification);
										// Target folder is the SD card path plus "/Sports8/app/".
										// mkdir creates only the last folder, so the parent must
										// already exist.
										String dirName = new StringBuilder(String.valueOf(fileUtils.getSdCardAbsoutePath())).append("/Sports8/app/").toString();
										File dirFile = new File(dirName);
										if (!dirFile.exists()) 
										{
											dirFile.mkdir();
										}
										// The file name is the text after the URL's last '/'; a
										// URL ending in "/new.apk" saves to the folder plus
										// "new.apk". A file already there is deleted so the
										// download starts fresh.
										String newFilename = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
										newFilename = new StringBuilder(dirName).append(newFilename).toString();
										final File apkFile = new File(newFilename);
										if (apkFile.exists()) 
										{
											apkFile.delete();
										}
										UI.showIToast(getContext(), "正在下载最新版本文件...");
										fileUtils.downloadFile(menuActivity,downloadUrl, newFilename, new FileDownloadListener()
										{
											@Override
											public void success(String filepath) 
											{
												notificationManager.cancel(1099);
												// The file is only handed to the installer if
												// hasInstalledAppSignature accepts it. Otherwise it
												// is deleted and nothing is installed.
												if (!hasInstalledAppSignature(apkFile))
												{
													apkFile.delete();
													return;
												}
												// ACTION_VIEW with the package-archive MIME type
												// passes the file to the system installer.
												Intent installIntent = new Intent(Intent.ACTION_VIEW);
												installIntent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
												menuActivity.startActivity(installIntent);
											}

											@Override
											public void fail() 
											{
												notificationManager.cancel(1099);
											}
										});
									}
								}

								@Override
								public void cancel() {}
							});
						}
					}
					break;
			}
		}
	};
	
	/**
	 * Returns true only when the archive can be read, declares at least one signature, has the
	 * same package name as this app, and has a signature array equal to the installed one under
	 * Arrays.equals, which needs the same count, order and content. An unknown package name gives
	 * false.
	 */
	private boolean hasInstalledAppSignature(File apk) {
		try {
			PackageManager pm = getContext().getPackageManager();
			String packageName = getContext().getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0)
				return false;
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return packageName.equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Copies the ground fields by key. fastjson's getString returns null for a missing key, so
	 * absent fields become null. If a JSONException is thrown, the fields set so far are kept and
	 * the object is still returned.
	 */
	private Ground toGround(JSONObject jsonObj) {
		Ground g = new Ground();
		try {
			g.setId(jsonObj.getString("stadiumId"));
			g.setName(jsonObj.getString("stadiumName"));
			g.setImgUrl(jsonObj.getString("headImg")); //图片地址
			g.setComment(jsonObj.getString("comment")); //参考价格
			g.setAddress(jsonObj.getString("address"));
			g.setDistance(jsonObj.getString("distance"));
			g.setDetail(jsonObj.getString("detail"));
			g.setIsReserve(jsonObj.getString("isReserve"));
			g.setCheap(jsonObj.getString("cheap")); //是否特惠 0：特惠     1：非特惠
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return g;
	}

	/**
	 * Same pattern as toGround for coach rows. username is what the item click passes to
	 * OtherInfoActivity.
	 */
	private Train toTrain(JSONObject jsonObj) {
		Train t = new Train();
		try 
		{
			t.setName(jsonObj.getString("nickname")); //教练昵称
			t.setImgUrl(jsonObj.getString("headImg")); //头像地址
			t.setUsername(jsonObj.getString("username")); //教练用户名
			t.setAge(jsonObj.getString("age")); //年龄
			t.setCity(jsonObj.getString("city")); //城市
			t.setFeelevel(jsonObj.getString("feelevel")); //等级
			t.setGender(jsonObj.getString("gender")); //性别
			t.setCredit(jsonObj.getString("credit")); //信用
			t.setComment(jsonObj.getString("comment")); //参考价
			t.setCertificated(jsonObj.getString("certificated")); //资格证书
			t.setContractflag(jsonObj.getString("contractflag")); //是否签约教练
			t.setDetail(jsonObj.getString("detail")); //描述
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * Returns null when usercount is "-1", and the callers skip it. "0" gives a normal player. Any
	 * other usercount fills recommendList only when the field pPageNum is 1 and this is the third
	 * row (index 2); otherwise it returns a Player holding only usercount.
	 */
	private Player toPlayer(JSONObject jsonObj,int index) {
		Player p = null;
		String usercount;
		try 
		{
			usercount = jsonObj.getString("usercount");
			if (!usercount.equals("-1"))
			{
				p = new Player();
				p.usercount = usercount;
				if (p.usercount.equals("0"))
				{
					p.setName(jsonObj.getString("nickname")); //选手昵称
					p.setImgUrl(jsonObj.getString("headImg")); //头像地址
					p.username = jsonObj.getString("username"); //用户名
					p.age = jsonObj.getString("age"); //年龄
					p.city = jsonObj.getString("city"); //城市
					p.gender = jsonObj.getString("gender"); //性别
					p.credit = jsonObj.getString("credit"); //信用
					p.setDistance(jsonObj.getString("distance"));// 距离
					p.setDetail(jsonObj.getString("detail")); //详细说明
				}
				else if (pPageNum == 1 && index == 2)
				{
					//推荐列表
					JSONArray recommendArray = jsonObj.getJSONArray("recommendList");
					// Each recommendation entry becomes a Player_Tuijian with avatar, nickname,
					// username and detail, appended to the carrier player's recommendList.
					if(recommendArray != null){
						int recommendSize = recommendArray.size();
						JSONObject recommendJsonObj;
						Player_Tuijian tuijianObj;
						for(int i = 0; i<recommendSize; i++){
							recommendJsonObj = recommendArray.getJSONObject(i);
							tuijianObj = new Player_Tuijian();
							tuijianObj.headImg = recommendJsonObj.getString("headImg"); //头像地址
							tuijianObj.nickname = recommendJsonObj.getString("nickname"); //昵称
							tuijianObj.username = recommendJsonObj.getString("username"); //用户名
							tuijianObj.detail = recommendJsonObj.getString("detail"); //详细说明
							p.recommendList.add(tuijianObj);
						}
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}
	
	/**
	 * Puts the view into filtered mode for the current page and opens that page's dialog. The mode
	 * lasts until the page changes. For grounds, mode 0 stops bottom refresh from requesting
	 * anything.
	 */
	public void selectHighSearch()
	{
		if (findType == 0)//球场
		{
			whichSort = 0;
			highSearch_groundPop();
		}
		else if (findType == 1) //教练
		{
			whichSort = 1;
			highSearch_trainPop();
		}
	    else if (findType == 2) //选手
	    {   
	    	whichSort = 2;
	    	highSearch_playerPop();
	    }
	}
	
	/**
	 * The dialog opens on sortSelectIndex and reports the picked item, which is then stored as the
	 * new index. For grounds the list is cleared and requested again only in ordinary mode. For
	 * coaches and players the list is always cleared; in filtered mode the page is reset to 1 and
	 * highFind reruns with the dialog's current keyword.
	 */
	public void findSort() //排序，按当前查找方式重新请求
	{
		FindSortDialog sortDialog = new FindSortDialog(getContext());
		sortDialog.show(findType, sortSelectIndex, new FindSortListener()
		{
			@Override
			public void item(int selectItem) {
				sortSelectIndex = selectItem;
				if (findType == 0) //球场排序
				{
					if (whichSort == -1)
						gList.clear();
					if (selectItem == 1) {
						gSort = 1; //按距离
					} 
					else if (selectItem == 2) {
						gSort = 2;
					} 
					if (whichSort == -1)
						createRequest();
				} 
				else if (findType == 1) // 教练排序
				{
					tList.clear();
					if (selectItem == 1) {
						tSort = 1;
					} 
					else if (selectItem == 2) {
						tSort = 3;
					} 
					if (whichSort == -1)
						createRequest();
					else if (whichSort == 1)
					{
						tPageNum = 1;
						String tSearch_Keywords= tSearch_keywordsED.getText().toString().replaceAll(" ", ""); //高级查询 关键字字段
						highFind(1, tSearch_Keywords);
					}
				} 
				else if (findType == 2) //选手排序
				{
					pList.clear();
					if (selectItem == 1)
					{
						pSort = 1;
					} 
					else if (selectItem == 2)
					{
						pSort = 3;
					}
					if (whichSort == -1)
						createRequest();
					else
					{
						pPageNum = 1;
						String pSearch_Keywords= pSearch_keywordsED.getText().toString().replaceAll(" ", ""); //高级查询 关键字字段
						highFind(2, pSearch_Keywords);
					}
				}
			}
		});
	}
	
	/**
	 * 球场高级查找
	 * **/
	private void  highSearch_groundPop()
	{
		if (gView == null)
		{
			gView = LayoutInflater.from(getContext()).inflate(R.layout.ui_dialog_high_search_ground, null);
			gPop = new Dialog(getContext(),R.style.AutocloseDialog);
			gPop.setContentView(gView,new LinearLayout.LayoutParams((int)(280 * density), LayoutParams.WRAP_CONTENT));
			gPop.setCancelable(true);
			gPop.setCanceledOnTouchOutside(true);
			gSearch_keywordsED = (EditText)gView.findViewById(R.id.gSearch_keywordsED);
			gSearch_keywordsED.setOnEditorActionListener(new TextView.OnEditorActionListener() {   
		                @Override  
		                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		                {  
		                	boolean ok = false;
		                    // IME actions can arrive with a null KeyEvent, so the Enter check
		                    // guards against it. Returning true marks the action as handled.
		                    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		                    {  
		                    	String gSearch_Keywords= gSearch_keywordsED.getText().toString().replaceAll(" ", ""); //高级查询 关键字字段
		                    	gPop.dismiss();
		                    	highFind(0, gSearch_Keywords);
		                    	ok = true;
		                    }  
		                    return ok;  
		                }
			});
			nowCityTV = (TextView)gView.findViewById(R.id.nowCityTV);
			
			gSearchOkBtn = (Button)gView.findViewById(R.id.gSearchOkBtn);
			gSearchCancelBtn = (Button)gView.findViewById(R.id.gSearchCancelBtn);
			parkBtn = (Button)gView.findViewById(R.id.parkBtn);
			shopBtn = (Button)gView.findViewById(R.id.shopBtn);
			bathBtn = (Button)gView.findViewById(R.id.bathBtn);
			rentBtn = (Button)gView.findViewById(R.id.rentBtn);
			cheapBtn = (Button)gView.findViewById(R.id.cheapBtn);
			gSearch_citySp = (Spinner)gView.findViewById(R.id.gSearch_citySp);
			gSearch_dateSp = (Spinner)gView.findViewById(R.id.gSearch_dateSp);
			gSearch_timeSp = (Spinner)gView.findViewById(R.id.gSearch_timeSp);
			parkBtn.setOnClickListener(this);
			shopBtn.setOnClickListener(this);
			bathBtn.setOnClickListener(this);
			rentBtn.setOnClickListener(this);
			cheapBtn.setOnClickListener(this);
			gSearchCancelBtn.setOnClickListener(this);
			gSearchOkBtn.setOnClickListener(this);
		}
		nowCityTV.setText(nowCity);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, quList);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gSearch_citySp.setAdapter(adapter);
		gSearch_citySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The district name sent as "county" in the ground filtered search.
						quString = quList.get(position);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
	    
	    // Eight entries: index 0 means no limit, index 1 is today in yyyy-MM-dd, and indices 2 to
	    // 7 are each built from the one before by getTomorrow.
	    aWeek = new String[8];
	    aWeek[0] = "不限";
	    aWeek[1] = Utils.getNowDate("yyyy-MM-dd");
	    for (int i = 1; i < 7; i++)
	    	aWeek[i+1] = getTomorrow(aWeek[i]);
	    ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, aWeek);
	    dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    gSearch_dateSp.setAdapter(dateAdapter);
	    gSearch_dateSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0)
					gDate = "";
				else
					gDate = aWeek[position].replaceAll("-", "");
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
	    });
	    
	    aDay = new String[]{"全天","上午","下午","晚上"};
	    ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, aDay);
	    timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    gSearch_timeSp.setAdapter(timeAdapter);
	    gSearch_timeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 means all day and clears the filter. Positions 1, 2 and 3 are sent as
				// "1", "2" and "3".
				if (position == 0)
					gTime = "";
				else
					gTime = String.valueOf(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
	    });
	    
	    parkBool = false;
		shopBool = false;
		bathBool = false;
		rentBool = false;
		gPop.show();
	}
	
	/**
	 * 获得日期
	 * **/
	private String getTomorrow(String today) {
		int nowYear,nowMonth,nowDay;
		String[] todayDate = today.split("-");
		nowYear=Integer.valueOf(todayDate[0]);
		nowMonth=Integer.valueOf(todayDate[1]);
		nowDay=Integer.valueOf(todayDate[2]);
		int tomorrowDay = 0,tomorrowMonth = 0,tomorrowYear = 0;
		if (nowMonth == 12) {
			if (nowDay == 31) {
				tomorrowYear = nowYear + 1;
				tomorrowMonth = 1;
				tomorrowDay = 1;
			} else {
				tomorrowYear = nowYear;
				tomorrowMonth = nowMonth;
				tomorrowDay = nowDay + 1;
			}
		} else if (nowMonth == 1 || nowMonth == 3 || nowMonth == 5
				|| nowMonth == 7 || nowMonth == 8 || nowMonth == 10) {
			if (nowDay == 31) {
				tomorrowYear = nowYear;
				tomorrowMonth = nowMonth + 1;
				tomorrowDay = 1;
			} else {
				tomorrowYear = nowYear;
				tomorrowMonth = nowMonth;
				tomorrowDay = nowDay + 1;
			}
		} else if (nowMonth ==4 || nowMonth == 6 
				|| nowMonth == 9 || nowMonth == 11) {
			if (nowDay == 30) {
				tomorrowYear = nowYear;
				tomorrowMonth = nowMonth + 1;
				tomorrowDay = 1;
			} else {
				tomorrowYear = nowYear;
				tomorrowMonth = nowMonth;
				tomorrowDay = nowDay + 1;
			}
		} else if (nowMonth == 2) {
			//闰年二月29天
			boolean leapYear = (nowYear % 4 == 0 && nowYear % 100 != 0) || nowYear % 400 == 0;
			// February ends at 29 in years divisible by 4 but not by 100, or divisible by 400, and
			// at 28 otherwise. Using >= also rolls over any day past the end.
			if (nowDay >= (leapYear ? 29 : 28)) {
				tomorrowYear = nowYear;
				tomorrowMonth = 3;
				tomorrowDay = 1;
			} else {
				tomorrowYear = nowYear;
				tomorrowMonth = nowMonth;
				tomorrowDay = nowDay + 1;
			}
		} 
		
		// The four branches differ only in whether a "0" is put before the month and the day when
		// they are below 10.
		if (tomorrowMonth < 10)
		{
			if (tomorrowDay < 10)
				return new StringBuilder().append(tomorrowYear).append("-0")
						.append(tomorrowMonth).append("-0").append(tomorrowDay).toString();
			else
				return new StringBuilder().append(tomorrowYear).append("-0")
						.append(tomorrowMonth).append("-").append(tomorrowDay).toString();
		}
		else
		{
			if (tomorrowDay < 10)
				return new StringBuilder().append(tomorrowYear).append("-")
						.append(tomorrowMonth).append("-0").append(tomorrowDay).toString();
			else
				return new StringBuilder().append(tomorrowYear).append("-")
						.append(tomorrowMonth).append("-").append(tomorrowDay).toString();
		}
	}
	
	/**
	 * Builds the coach dialog once, sized like the ground dialog, and routes all its buttons to
	 * this view's onClick. Later calls only show it again.
	 */
	private  void  highSearch_trainPop()
	{
		if (tView == null)
		{
			tView = LayoutInflater.from(getContext()).inflate(R.layout.ui_dialog_high_search_train, null);
			tPop = new Dialog(getContext(),R.style.AutocloseDialog);
			tPop.setContentView(tView,new LinearLayout.LayoutParams((int)(280 * density), LayoutParams.WRAP_CONTENT));
			tPop.setCancelable(true);
			tPop.setCanceledOnTouchOutside(true);
			tSearch_keywordsED = (EditText)tView.findViewById(R.id.tSearch_keywordsED);
			tSearchOkBtn = (Button)tView.findViewById(R.id.tSearchOkBtn);
			tSearchCancelBtn = (Button)tView.findViewById(R.id.tSearchCancelBtn);
			allTrainBtn = (Button)tView.findViewById(R.id.allTrainBtn);
			zhuChangTrainBtn = (Button)tView.findViewById(R.id.zhuChangTrainBtn);
			feiZhuChangTrainBtn = (Button)tView.findViewById(R.id.feiZhuChangTrainBtn);
			diPriceBtn = (Button)tView.findViewById(R.id.diPriceBtn);
			zhongPriceBtn = (Button)tView.findViewById(R.id.zhongPriceBtn);
			gaoPriceBtn = (Button)tView.findViewById(R.id.gaoPriceBtn);
			genderAllBtn = (Button)tView.findViewById(R.id.genderAllBtn);
			genderBoyBtn = (Button)tView.findViewById(R.id.genderBoyBtn);
			genderGirlBtn = (Button)tView.findViewById(R.id.genderGirlBtn);
			allTrainBtn.setOnClickListener(this);
			zhuChangTrainBtn.setOnClickListener(this);
			feiZhuChangTrainBtn.setOnClickListener(this);
			diPriceBtn.setOnClickListener(this);
			zhongPriceBtn.setOnClickListener(this);
			gaoPriceBtn.setOnClickListener(this);
			genderAllBtn.setOnClickListener(this);
			genderBoyBtn.setOnClickListener(this);
			genderGirlBtn.setOnClickListener(this);
			tSearchCancelBtn.setOnClickListener(this);
			tSearchOkBtn.setOnClickListener(this);
		}
		tPop.show();
	}
	
	/**
	 * Builds the player dialog once in the same way and shows it. Its keyword field is read later
	 * by bottom refresh and findSort.
	 */
	private  void  highSearch_playerPop()
	{
		if (pView == null)
		{
			pView = LayoutInflater.from(getContext()).inflate(R.layout.ui_dialog_high_search_player, null);
			pPop = new Dialog(getContext(),R.style.AutocloseDialog);
			pPop.setContentView(pView,new LinearLayout.LayoutParams((int)(280 * density), LayoutParams.WRAP_CONTENT));
			pPop.setCancelable(true);
			pPop.setCanceledOnTouchOutside(true);
			pSearch_keywordsED = (EditText)pView.findViewById(R.id.pSearch_keywordsED);
			pSearchOkBtn = (Button)pView.findViewById(R.id.pSearchOkBtn);
			pSearchCancelBtn = (Button)pView.findViewById(R.id.pSearchCancelBtn);
			allPlayerBtn = (Button)pView.findViewById(R.id.allPlayerBtn);
			boyPlayerBtn = (Button)pView.findViewById(R.id.boyPlayerBtn);
			girlPlayerBtn = (Button)pView.findViewById(R.id.girlPlayerBtn);
			diAbilityBtn = (Button)pView.findViewById(R.id.diAbilityBtn);
			zhongAbilityBtn = (Button)pView.findViewById(R.id.zhongAbilityBtn);
			gaoAbilityBtn = (Button)pView.findViewById(R.id.gaoAbilityBtn);
			diAgeBtn = (Button)pView.findViewById(R.id.diAgeBtn);
			zhongAgeBtn = (Button)pView.findViewById(R.id.zhongAgeBtn);
			gaoAgeBtn = (Button)pView.findViewById(R.id.gaoAgeBtn);
			allPlayerBtn.setOnClickListener(this);
			boyPlayerBtn.setOnClickListener(this);
			girlPlayerBtn.setOnClickListener(this);
			diAbilityBtn.setOnClickListener(this);
			zhongAbilityBtn.setOnClickListener(this);
			gaoAbilityBtn.setOnClickListener(this);
			diAgeBtn.setOnClickListener(this);
			zhongAgeBtn.setOnClickListener(this);
			gaoAgeBtn.setOnClickListener(this);
			pSearchCancelBtn.setOnClickListener(this);
			pSearchOkBtn.setOnClickListener(this);
		}
		pPop.show();
	}

	/**
	 * The ground OK button needs no page reset because the result screen starts at page 1 itself.
	 * The player OK button resets the page and clears the list before searching, so the reply on
	 * page 1 binds a new adapter.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.gSearchOkBtn:
				String gSearch_Keywords= gSearch_keywordsED.getText().toString().replaceAll(" ", ""); //高级查询 关键字字段
				gPop.dismiss();
				highFind(0, gSearch_Keywords);
				break;
			case R.id.pSearchOkBtn:
				String pSearch_Keywords= pSearch_keywordsED.getText().toString().replaceAll(" ", ""); //高级查询 关键字字段
				pPop.dismiss();
				pPageNum = 1;
				pList.clear();
				highFind(2, pSearch_Keywords);
				break;
			default:
				break;
		}
	}
	
	/**
	 * type 0 does not query from here. It packs the filters into a Bundle and opens
	 * GroundSearchResultActivity at page 1. Types 1 and 2 send 3203 for that type's current page,
	 * and the reply is handled in success().
	 */
	private void highFind(int type, String keywords) //0.球场  1.教练  2.选手
	{
		if (NetWorkUtils.isConnected(getContext())) 
		{
			// Same username rules as in createRequest.
			String nowName = "";
			if (AppContext.CurrentUser != null)
			{
				if (AppContext.isReal)
					nowName = AppContext.CurrentUser.getUserName();
				else
				{
					if(AppContext.isThird == 0)
	  	        	{
	  	        		nowName = "0#"+YD8API.mSina.getUID();
	  	        	}
	  	        	else if(AppContext.isThird == 1)
	  	        	{
	  	        		nowName = "1#"+YD8API.mTencent.getOpenId();
	  	        	}
	  	        	else if(AppContext.isThird == 2)
	  	        	{
	  	        		WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(menuActivity,0);
	  	        		nowName = "2#"+weixinSM.openid+"#"+weixinSM.unionid;
	  	        	}
				}
			}
			if (type == 0) //搜索球场特例
			{
				Intent searchGroundIntent = new Intent(getContext(),GroundSearchResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("findType", type);
				bundle.putString("username", nowName); //大众用户名
				bundle.putString("city", nowCity); //查询区域的地市名
				bundle.putString("keyword", keywords);//关键字
		        bundle.putInt("pageSize", pageSize); //页数大小
		        bundle.putInt("pageNum", 1);
		        bundle.putInt("paixu", gSort);
		        bundle.putString("county", quString); //所选区县
		        ArrayList<String> tags = new ArrayList<String>();
		        // Each selected facility adds one fixed tag code; with none selected, an empty
		        // list is sent.
		        if (parkBool == true)
		        	tags.add("201001");
		        if (shopBool == true)
		        	tags.add("201002");
		        if (bathBool == true)
		        	tags.add("201003");
		        if (rentBool == true)
		        	tags.add("201005");
		        bundle.putStringArrayList("otherService", tags); //附加服务
		        // cheapflag is "0" when the cheap toggle is on and "1" otherwise.
		        if (cheapBool == true)
		        	bundle.putString("cheapflag","0"); //0：特惠     1：非特惠
		        else
		        	bundle.putString("cheapflag","1");
		        bundle.putString("date", gDate); //时间
		        bundle.putString("timepoint", gTime); //时间段
		        searchGroundIntent.putExtra("searchText", bundle);
		        
		        // The map centre travels as separate extras next to the "searchText" bundle and is
		        // read from position without a null check.
		        searchGroundIntent.putExtra("centerLatitude", position.latitude);
		        searchGroundIntent.putExtra("centerLongitude", position.longitude);
		        
		        getContext().startActivity(searchGroundIntent);
			}
			else
			{
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> pMap = new HashMap<String, Object>();
				// Coach and player filters are sent as numbers. The defaults (2 for all, -1 for
				// unfiltered) go out unchanged when nothing was picked.
				pMap.put("findType", type);
				pMap.put("username", nowName); //大众用户名
				pMap.put("city", nowCity); //查询区域的地市名
				pMap.put("keyword", keywords);//关键字
	            pMap.put("pageSize", pageSize); //页数大小
				if (type == 1) //教练
				{
					pMap.put("pageNum", tPageNum);
					pMap.put("paixu", tSort);
					pMap.put("isGcoach", tZhuChang); //2:全部
					pMap.put("price", tPrice);//费用  -1：不过滤
					pMap.put("sex", tGender);//性别  2：全部
				} 
				else if (type == 2) //选手
				{
					pMap.put("pageNum", pPageNum);
					pMap.put("paixu", pSort);
					pMap.put("sex", pGender);
					pMap.put("ability", pAbility); //能力  -1：不要此项
					pMap.put("age", pAge);
				}
				map.put("P", pMap);
				String jsonString = JSON.toJSONString(map);
				// Sent as message type "3203"; success() turns the answer into a 3203 or -3203
				// message.
				menuActivity.publicRequest(menuActivity,"0", "3203", jsonString,"",null,null,"0",handler);
			}
		}
		else
		{
			UI.showPointDialog(getContext(), "无网络连接");
		}
	}
	
	/**
	 * Sends the version request of type "1099" off the UI thread through SendServices. The
	 * returned session id is stored in menuActivity.tempPackId so success() accepts the answer,
	 * and from then on any reply with an older id is ignored. Nothing happens while offline, and
	 * errors are only printed.
	 */
	private void checkAppVersion() //检查版本
	{
		if (NetWorkUtils.isConnected(getContext())) 
		{
			new Thread()
			{
				public void run() 
				{
					try
					{
						Map<String, Object> map = new HashMap<String, Object>();
						Map<String, Object> pMap = new HashMap<String, Object>();
						pMap.put("ostype", "0");
						map.put("P", pMap);
						String jsonString = JSON.toJSONString(map);
						ArrayList<Object> resultList = SendServices.sendRequest(getContext(),"0", "1099", jsonString,"",null,null,"0");
						menuActivity.tempPackId = (String)resultList.get(0);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * The installed version string that the 1099 answer is compared against.
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * The city used by every request and shown in the ground dialog.
	 */
	public void setNowCity(String nowCity) {
		this.nowCity = nowCity;
	}
	
	/**
	 * Must be set before the first createRequest and before a ground filtered search, because both
	 * read its fields directly.
	 */
	public void setPosition(TempPoint position) {
		this.position = position;
	}

	/**
	 * Host activity that sends requests and holds the loading dialog, the timeout flags and
	 * tempPackId. Every request and answer path uses it, so it must be set before any of them
	 * runs.
	 */
	public void setMenuActivity(MenuActivity menuActivity) {
		this.menuActivity = menuActivity;
	}

}
