/*
 * Hosts the app's four bottom tabs and runs the startup work. onCreate registers the share API,
 * then init builds the tab bar and adds all four fragments to one container with only the first
 * one visible; after that, the radio group listener swaps the visible fragment through
 * currentFragment. addData checks for an app update and, for a logged-in user, posts the current
 * location. fisttocontectSocket sends an initial socket packet whose reply comes back through
 * onResponseSuccess, while addADData fetches the launch advertisement into preferences and
 * goToADAct opens the ad screen from whatever is cached. Back must be pressed twice within two
 * seconds to tear down clients, the location service and all activities.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.client.ClientFactory;
import com.ixtaro.tennis.client2.ClientFactory2;
import com.ixtaro.tennis.client2.RequestUtil2;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.ActiveFragment2;
import com.ixtaro.tennis.fragment.FaXianBFragment2;
import com.ixtaro.tennis.fragment.FindFragment2;
import com.ixtaro.tennis.fragment.MyInfoFragment2;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.services.LocationService;
import com.ixtaro.tennis.utils.ActivityManager;
import com.ixtaro.tennis.utils.AppUpdateUtils;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.garrotor.api.YD8API;
import com.garrotor.api.entity.TempPoint;
import com.garrotor.api.listener.Response2Listener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.mina.core.session.IoSession;

/***
 * tabEnter定义：<br>
 * [0--约球tab页面] <br>
 * [1--活动tab页面] <br>
 * [2--约场tab页面] <br>
 * [3--我的tab页面]
 * 
 *
 */
public class MenuActivity extends BaseActivity implements Response2Listener {
	@SuppressWarnings("unused")
	private static final int FAXIAN_TAB_ID = 0, ACTIVIE_TAB_ID = 1, FIND_TAB_ID = 2, MYINFO_TAB_ID = 3;
	private static final String FAXIAN = "faXian", ACTIVIE = "active", FIND = "find", MYINFO = "myInfo";
	
	/**
	 * Index of the tab last selected through setTabStype, within the 0..3 range of the tab ids.
	 */
	public int tabEnter;
	private FragmentManager fm;
	public Fragment faXianFragmentB, activeFragment, findFragment, myInfoFragment;
	public RadioGroup main_bottom_tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		//分享组件初始化
		YD8API.mWX.setApi(this, 0);
		YD8API.mWX.regToWX(0);

		// init must run before anything else here, because it creates fm and the four fragments
		// that the tab listener and currentFragment rely on.
		init();
		addData();
		fisttocontectSocket();
		addADData();
		goToADAct();
	}

	private void init() {

		main_bottom_tab = (RadioGroup) findViewById(R.id.main_bottom_tab);

		((RadioButton) main_bottom_tab.getChildAt(0)).setChecked(true);

		// Child 0 is checked before this listener is attached, so the initial selection swaps no
		// fragments.
		main_bottom_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each branch first records the tab index, then shows that tab's fragment; a
				// checked id outside these four does nothing.
				switch (group.getCheckedRadioButtonId()) {
				// 约球
				case R.id.faXianRB:
					setTabStype(FAXIAN_TAB_ID);
					currentFragment(faXianFragmentB);

					break;
				// 活动
				case R.id.activeRB:
					setTabStype(ACTIVIE_TAB_ID);
					currentFragment(activeFragment);
					break;
				// 约场
				case R.id.findRB:
					setTabStype(FIND_TAB_ID);
					currentFragment(findFragment);
					break;
				// 我的
				case R.id.myinfoRB:
					setTabStype(MYINFO_TAB_ID);
					currentFragment(myInfoFragment);

					break;
				}
			}
		});

		// Button 0 is already checked, so this call only sets tabEnter to 0 and does not fire the
		// listener.
		setTabStype(FAXIAN_TAB_ID);

		faXianFragmentB = FaXianBFragment2.getInstance(); // 约球
		activeFragment = ActiveFragment2.getInstance(); // 活动
		findFragment = FindFragment2.getInstance(); // 约场
		myInfoFragment = MyInfoFragment2.getInstance(); // 我的

		fm = getSupportFragmentManager();

		FragmentTransaction transaction = fm.beginTransaction();

		// All four fragments live in the same container at once. faXianFragmentB is the only one
		// left unhidden, so it is what the user sees first, and later tab switches only toggle
		// visibility instead of recreating fragments.
		transaction.add(R.id.tabContent, activeFragment, ACTIVIE).add(R.id.tabContent, findFragment, FIND)
				.add(R.id.tabContent, myInfoFragment,MYINFO).add(R.id.tabContent, faXianFragmentB,FAXIAN)
				.hide(activeFragment).hide(findFragment).hide(myInfoFragment).commit();

        /**--删除旧的文件*/
        File dirFile = new File(Environment.getExternalStorageDirectory(), "Sports8/app");
        // The Sports8/app folder on external storage is deleted on every startup where it exists.
        if(dirFile.exists()){
			FileUtils.deleteFile(dirFile);
        }
	}

	// 设置选项卡显示的样式
	@SuppressWarnings("deprecation")
	public void setTabStype(int index) {
		tabEnter = index;

		((RadioButton) main_bottom_tab.getChildAt(index)).setChecked(true);
	}

	private void addData() {
		updateVersion();
		updatePosition();
	}

	// 添加
	public void currentFragment(Fragment currentFragment) {
		// The branch is chosen by the fragment's class: that fragment is shown and the other three
		// are hidden in one commit. A fragment of any other class leaves the transaction
		// uncommitted, so nothing changes.
		FragmentTransaction transaction = fm.beginTransaction();

		if (currentFragment instanceof FaXianBFragment2) {// 约球
			transaction.show(currentFragment).hide(activeFragment).hide(findFragment).hide(myInfoFragment).commit();
		} else if (currentFragment instanceof ActiveFragment2) {
			// 活动
			transaction.show(activeFragment).hide(faXianFragmentB).hide(findFragment).hide(myInfoFragment).commit();
		} else if (currentFragment instanceof FindFragment2) {
			transaction.show(findFragment).hide(faXianFragmentB).hide(activeFragment).hide(myInfoFragment).commit();
		} else if (currentFragment instanceof MyInfoFragment2) {
			transaction.show(myInfoFragment).hide(faXianFragmentB).hide(activeFragment).hide(findFragment).commit();
		}

	}

	/** 更新位置 */
	public void updatePosition() {
		System.out.println("----------updatePosition------");
		/**-- 验证是否登录*/
		if(MyApplication.getInstance().isLoad(this,false,false)==false){
			return;
		}
		/**-- 发送位置*/

		JSONObject dataObject = new JSONObject();
		dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
		TempPoint bPoint = MyApplication.getInstance().getLocation();
		// An empty province is replaced by the city name, so in that case the province field
		// carries the city.
		if(TextUtils.isEmpty(bPoint.province)){
			dataObject.put("province", bPoint.city);
		}else {
			dataObject.put("province", bPoint.province);
		}
		dataObject.put("city", bPoint.city);
		dataObject.put("county", bPoint.district);
		dataObject.put("latitude", bPoint.latitude);
		dataObject.put("longitude", bPoint.longitude);
		dataObject.put("accuracy", bPoint.accuracy);

		Map<String, String> params = new HashMap<>();
		params.put("datas",dataObject.toJSONString());
		// The signature covers exactly the JSON string sent as datas, together with the method
		// name, so both must come from the same dataObject.
		params.put("sign",CommonUtil.sign(dataObject.toJSONString(),"updateUserLocation"));
		params.put("method","updateUserLocation");

		HttpUtils.requestPostForOkGo(this, this, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject object = JSON.parseObject(s);
					object.getString("result_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**-- 更新版本*/
	private void updateVersion() {
		AppUpdateUtils update = new AppUpdateUtils(this,this,true);
		update.updateVersion(false);
	}

	private void fisttocontectSocket() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			map.put("P", pMap);
			// The payload is {"P":{}}, an empty parameter map for packet type 0000. The reply
			// arrives in onResponseSuccess because this activity is set as the response listener.
			String jsonString = JSON.toJSONString(map);
			RequestUtil2.getInstance()
					.setResponseListener(this)
					.publicWeakRequest(this, "0", "0000", jsonString, "", null,
							null, "0");

		}
	}

	public long exitTime = 0;

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the toast. Example: a press at t
		// stores t; a second press at t+1500 ms gives 1500, which is not above 2000, so the app
		// exits, while a press at t+2500 only shows the toast again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			UI.showIToast(getApplicationContext(), "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			exit(true);
		}
	}

	/**-- 退出程序*/
	private void exit(boolean isForce) {
		// Both client factories are cleared and the location service is stopped before any
		// activity finishes.
		ClientFactory2.clearClient();
		ClientFactory.clearClient();
		//停止定位服务
		Intent cmd = new Intent(this, LocationService.class);
		stopService(cmd);
		//关闭所有Activity
		ActivityManager.getInstance().finishAll();
		if (isForce) {
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);

		try {
			if (TextUtils.isEmpty(obj))
				return;
			PacketContent _packet = PacketsUtils.parsePacket(obj);
			if (_packet != null) {
				// Only the reply to the 0000 packet from fisttocontectSocket is inspected; any
				// parse error is caught and printed.
				if (_packet.getType().equals("0000")) {
					String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String string) {
		super.onResponseFail(string);
	}

	@Override
	public void onAfter() {
	}

	/**-- 获取广告信息*/
	private void addADData() {
		JSONObject dataObject = new JSONObject();
		Map<String, String> params = new HashMap<>();
		// The request sends an empty JSON object as datas and is signed the same way as
		// updatePosition.
		params.put("datas",dataObject.toJSONString());
		params.put("sign",CommonUtil.sign(dataObject.toJSONString(),"getInitAdvertisement"));
		params.put("method","getInitAdvertisement");
		HttpUtils.requestPostForOkGo(this, this, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject object = JSON.parseObject(s);
					String code = object.getString("result_code");
					// Only result_code "0" changes the cache. The photo is preloaded, and an empty
					// id stores "{}", which goToADAct treats as no ad.
					if("0".equals(code)){
						JSONObject dataObj = object.getJSONObject("result_data");
						String ad_id = dataObj.getString("id");
						//在这里缓存bitMap
						String photo = dataObj.getString("photo");
						ImageLoaderFactory.loadImage(photo, null);
						if(TextUtils.isEmpty(ad_id)) {
							PreferenceUtils.saveValue(MenuActivity.this, "adJson", "{}");
						}else {
							PreferenceUtils.saveValue(MenuActivity.this, "adJson", JSONUtil.toJSON(dataObj));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**-- 显示FirstADActivity（启动页广告）*/
	private void goToADAct(){
		 String adJson = PreferenceUtils.getValue(this, "adJson");
		 // "{}" has length 2, so the empty marker never opens FirstADActivity. Because addADData
		 // answers through a callback, this may read a value stored by an earlier response.
		 if(adJson.length()>5){
			 Intent intent = new Intent(this, FirstADActivity.class);
			 intent.putExtra("jsondata", adJson);
			 this.startActivity(intent);
		 }
	}

}
