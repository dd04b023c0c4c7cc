/*
 * Shows the app's discovery home screen: a banner plus five recommendation sections (grounds,
 * activities, coaches, courses, products), all filled from one signed home-page request.
 * onActivityCreated runs initView, which wires pull-to-refresh, the banner and each list with an
 * empty adapter, then calls getData. When a network or cached response parses with result_code
 * "0", it is stored in faXianDataSm and updateUI pushes each list into its adapter. updateUI also
 * hides sections that have no items. Banner taps route by slideshowType to a detail activity or a
 * web page; section taps switch the host MenuActivity to another tab and pager page, or open the
 * shop.
 */
package com.ixtaro.tennis.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.activity.WebActivity;
import com.ixtaro.tennis.activity.small.ProductInfo2Activity;
import com.ixtaro.tennis.activity.small.ShopActivity2;
import com.ixtaro.tennis.adapter.GroundProductAdapter;
import com.ixtaro.tennis.adapter.RecommendActiveAdapter;
import com.ixtaro.tennis.adapter.RecommendCoachAdapter;
import com.ixtaro.tennis.adapter.RecommendCourseAdapter;
import com.ixtaro.tennis.adapter.RecommendGroundAdapter;
import com.ixtaro.tennis.controls.dialog.LoadingDialog;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.FaXianDataSm2;
import com.ixtaro.tennis.sm.GroundPayResultSM;
import com.ixtaro.tennis.utils.BannerImgLoader;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.vp.FullyGridLayoutManager;
import com.ixtaro.tennis.vp.FullyLinearLayoutManager;
import com.ixtaro.tennis.vp.MyRecyclerView;
import com.ixtaro.tennis.vp.RecycleViewDivider;
import com.ixtaro.tennis.vp.SpaceItemDecoration;
import com.ixtaro.tennis.vp.VerticalSwipeRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发现平台
 */
public class FaXianBFragment2 extends Fragment implements View.OnClickListener{
	/**
	 * Inflated once and reused across view lifecycles, so the same layout and its bound adapters
	 * come back each time onCreateView runs again.
	 */
	private View rootView;
	private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
	private MenuActivity activity;
	/**
	 * Last parsed home-page payload, null until a network or cached response succeeds; both
	 * updateUI and the banner click handler read it.
	 */
	private FaXianDataSm2 faXianDataSm;
	
	private Banner mBanner;
	private RecommendGroundAdapter mGroundAdapter;
	private RecommendActiveAdapter mActiveAdapter;
	private RecommendCoachAdapter mCoachAdapter;
	private RecommendCourseAdapter mCourseAdapter;
	private GroundProductAdapter mProductAdapter;
	private TextView tvTitle;
	/**
	 * Set at the end of the first initView so later runs, which reuse the same RecyclerViews
	 * inside the kept rootView, do not stack a second item decoration and double the spacing.
	 */
	private boolean mDecorated = false;
 
	
	private static FaXianBFragment2 mFaXianBFragment = null;
	/**
	 * Every caller gets the same fragment held in a static field until that fragment is destroyed,
	 * so its kept view and adapters outlive a single view lifecycle.
	 */
	public static FaXianBFragment2 getInstance(){
		if(mFaXianBFragment == null){
			mFaXianBFragment = new FaXianBFragment2();
		}
		return mFaXianBFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so it is not attached here; the fragment manager adds the
		// returned view to the container.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_faxianb, null);
		}
		// A reused rootView may still sit in the previous container, and a view with a parent
		// cannot be added again without an IllegalStateException, so it is detached first.
		ViewGroup mViewGroup=(ViewGroup)rootView.getParent();
		if(mViewGroup!=null){
			mViewGroup.removeView(rootView);
		}
		
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be MenuActivity; onClick relies on its setTabStype,
		// currentFragment and fragment fields.
		activity = (MenuActivity) getActivity();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFaXianBFragment == this) {
			mFaXianBFragment = null;
		}
	}

	 
	
	
	/**
	 * Order matters: initbanner looks the banner up through mSwipeRefreshLayout, and every adapter
	 * must exist before getData's callback calls updateUI. Each run installs fresh empty adapters,
	 * so lists stay blank until the new response arrives.
	 */
	private void initView(){
		tvTitle = (TextView) rootView.findViewById(R.id.fa_title);
		initSwipeRefreshLayout();
		initbanner();
		initGround();
		initActivity();
		initCoach();
		initCourse();
		initProduct();
		mDecorated = true;
		
		rootView.findViewById(R.id.ll_saiShi).setOnClickListener(this);
		rootView.findViewById(R.id.ll_qinZi).setOnClickListener(this);
		rootView.findViewById(R.id.ll_xiaLing).setOnClickListener(this);
		rootView.findViewById(R.id.ll_keCheng).setOnClickListener(this);
		rootView.findViewById(R.id.line_ground).setOnClickListener(this);
		rootView.findViewById(R.id.line_active).setOnClickListener(this);
		rootView.findViewById(R.id.line_coach).setOnClickListener(this);
		rootView.findViewById(R.id.line_course).setOnClickListener(this);
		rootView.findViewById(R.id.line_shop).setOnClickListener(this);
		
		// False means no loading dialog for this load; the loading state is cleared in onAfter or
		// onError.
		getData(false);
	}
	
	
	private void initSwipeRefreshLayout(){
		mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),  
                getResources().getColor(android.R.color.holo_green_light),  
                getResources().getColor(android.R.color.holo_orange_light),  
                getResources().getColor(android.R.color.holo_red_light));
		// Pull-to-refresh reloads without the dialog; the spinner is turned off in onAfter or
		// onError.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData(false);
				((MenuActivity)getActivity()).updatePosition();
			}
		});
	}
	
	
	private void initbanner(){
		mBanner = (Banner)mSwipeRefreshLayout.findViewById(R.id.banner);
		// Pages advance every 5000 ms with a depth-page transition.
		mBanner.setImageLoader(new BannerImgLoader())
				.setIndicatorGravity(6)
				.setDelayTime(5000)
				.setBannerAnimation(Transformer.DepthPage);
		mBanner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				// Guards the placeholder page: with an empty adsList, updateUI still shows one
				// empty image, so a tap at position 0 fails 0 < 0 and does nothing.
				if(position<faXianDataSm.adsList.size()){
					FaXianDataSm2.AdsListBean adsListBean = faXianDataSm.adsList.get(position);
					Intent intent = new Intent();
					// Types "0" and "10" both open activity detail with aType 0; clubtype becomes
					// "1" for type "0" and "0" for type "10". Nothing opens if targetid is empty.
					if("0".equals(adsListBean.slideshowType)||"10".equals(adsListBean.slideshowType)){
						if(!TextUtils.isEmpty(adsListBean.targetid)){
							Bundle bundle = new Bundle();
							bundle.putString("activityId", adsListBean.targetid);
							bundle.putString("username",MyApplication.getInstance().getUserBean().login_name);
							bundle.putInt("aType",0);
							bundle.putString("clubtype","0".equals(adsListBean.slideshowType)?"1":"0");
							intent.setClass(getActivity(), ActiveDetail_MyActivity.class);
							intent.putExtra("activeDetail", bundle);
							startActivity(intent);
						}
					}else if("1".equals(adsListBean.slideshowType)||"11".equals(adsListBean.slideshowType)){
						if(!TextUtils.isEmpty(adsListBean.targetid)){
							Bundle bundle = new Bundle();
							bundle.putString("activityId", adsListBean.targetid);
							bundle.putString("username",MyApplication.getInstance().getUserBean().login_name);
							bundle.putInt("aType",1);
							bundle.putString("clubtype","1".equals(adsListBean.slideshowType)?"1":"0");
							intent.setClass(getActivity(), ActiveDetail_MyActivity.class);
							intent.putExtra("activeDetail", bundle);
							startActivity(intent);
						}
					}else if("3".equals(adsListBean.slideshowType)){
						if(!TextUtils.isEmpty(adsListBean.targetid)){
							intent.setClass(getActivity(), ProductInfo2Activity.class);
							intent.putExtra("proId", adsListBean.targetid);
							startActivity(intent);
						}
					}else if("5".equals(adsListBean.slideshowType)){
						if(!TextUtils.isEmpty(adsListBean.targetid)){
							intent.setClass(getActivity(), GroundDetailActivity2.class);
							intent.putExtra("gID", adsListBean.targetid);
							startActivity(intent);
						}
					}else if("7".equals(adsListBean.slideshowType)){
						if(!TextUtils.isEmpty(adsListBean.targetid)){
							intent.setClass(getActivity(), OtherInfoActivity.class);
							intent.putExtra("username", adsListBean.targetid);
							startActivity(intent);
						}
					}else{
						//链接
						if(!TextUtils.isEmpty(adsListBean.urllink)){
							// Reached for any slideshowType not matched above, including unknown
							// values; the ad's urllink opens in WebActivity only when it is
							// non-empty.
							intent.setClass(getActivity(), WebActivity.class);
							intent.putExtra("urlLink", adsListBean.urllink);
							startActivity(intent);
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * Grounds are a vertical list separated by white dividers of dimen9 height.
	 */
	private void initGround(){
		MyRecyclerView rGround = (MyRecyclerView) rootView.findViewById(R.id.recommend_ground);
		LinearLayoutManager linearGround = new LinearLayoutManager(getActivity());
		linearGround.setOrientation(LinearLayoutManager.VERTICAL);
		rGround.setLayoutManager(linearGround);
		rGround.setHasFixedSize(true);
		rGround.setFocusable(false);
		if(!mDecorated) rGround.addItemDecoration(new RecycleViewDivider(getActivity(),LinearLayoutManager.VERTICAL,(int)getResources().getDimension(R.dimen.dimen9),getResources().getColor(android.R.color.white)));
		ArrayList<FaXianDataSm2.StadiumListBean> stadiumBeans = new ArrayList<FaXianDataSm2.StadiumListBean>();
		mGroundAdapter = new RecommendGroundAdapter(getActivity(),stadiumBeans);
		rGround.setAdapter(mGroundAdapter);
	}
	
	private void initActivity(){
		RecyclerView recommend_active = (RecyclerView) rootView.findViewById(R.id.recommend_active);
		// Activities show as a two-column grid with dimen8 spacing; courses and products below use
		// the same layout.
		FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(),2);
		if(!mDecorated) recommend_active.addItemDecoration(new SpaceItemDecoration((int)getResources().getDimension(R.dimen.dimen8)));
		recommend_active.setLayoutManager(gridLayoutManager);
		recommend_active.setHasFixedSize(true);
		recommend_active.setFocusable(false);
		ArrayList<FaXianDataSm2.ActivityListBean> actBeans = new ArrayList<FaXianDataSm2.ActivityListBean>();
		mActiveAdapter = new RecommendActiveAdapter(getActivity(), actBeans);
		recommend_active.setAdapter(mActiveAdapter);
	}
	
	private void initCourse(){
		RecyclerView recommend_course = (RecyclerView) rootView.findViewById(R.id.recommend_course);
		FullyGridLayoutManager linearCourse = new FullyGridLayoutManager(getActivity(),2);
		if(!mDecorated) recommend_course.addItemDecoration(new SpaceItemDecoration((int)getResources().getDimension(R.dimen.dimen8)));
		recommend_course.setLayoutManager(linearCourse);
		recommend_course.setHasFixedSize(true);
		recommend_course.setFocusable(false);
		ArrayList<FaXianDataSm2.TrainListBean> courseBeans = new ArrayList<FaXianDataSm2.TrainListBean>();
		mCourseAdapter = new RecommendCourseAdapter(getActivity(), courseBeans);
		recommend_course.setAdapter(mCourseAdapter);
	}
	
	private void initCoach(){
		RecyclerView recommend_coach = (RecyclerView) rootView.findViewById(R.id.recommend_coach);
		// Coaches scroll horizontally in a single row with no decoration.
		FullyLinearLayoutManager linearCoach = new FullyLinearLayoutManager(getActivity());
		linearCoach.setOrientation(LinearLayoutManager.HORIZONTAL);
		recommend_coach.setLayoutManager(linearCoach);
		recommend_coach.setHasFixedSize(true);
		recommend_coach.setFocusable(false);
		ArrayList<FaXianDataSm2.CoachListBean> coachBeans = new ArrayList<FaXianDataSm2.CoachListBean>();
		mCoachAdapter = new RecommendCoachAdapter(getActivity(), coachBeans);
		recommend_coach.setAdapter(mCoachAdapter);
	}
	
	private void initProduct(){
		RecyclerView recommend_product = (RecyclerView) rootView.findViewById(R.id.recommend_product);
		recommend_product.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
		if(!mDecorated) recommend_product.addItemDecoration(new SpaceItemDecoration((int)getResources().getDimension(R.dimen.dimen8)));
		recommend_product.setHasFixedSize(true);
		recommend_product.setFocusable(false);
		// Product items use GroundPayResultSM's bean type, not FaXianDataSm2's, so the payload's
		// productsList must hold that type for setData to accept it.
		ArrayList<GroundPayResultSM.ProducstsListBean> productBeans = new ArrayList<GroundPayResultSM.ProducstsListBean>();
		mProductAdapter = new GroundProductAdapter(getActivity(), productBeans);
		recommend_product.setAdapter(mProductAdapter);
	}
	
	
	
	/**
	 * Does nothing until a payload exists. The title shows the city stored under "location"/"city"
	 * in preferences, not a value from the response.
	 */
	private void updateUI(){
		if(faXianDataSm != null){
			String nowCity = PreferenceUtils.getValue(getActivity(), "location", "city");
			tvTitle.setText(nowCity);
			
			
			//Banner
			ArrayList<String> adimgs = new ArrayList<String>();
			for (FaXianDataSm2.AdsListBean ads : faXianDataSm.adsList) {
				adimgs.add(ads.headImg);
			}
			// The banner always gets at least one page: an empty ad list becomes a single
			// empty-string image.
			if(adimgs.isEmpty()){
				adimgs.add("");
			}
			mBanner.update(adimgs);
			
			//Ground
			rootView.findViewById(R.id.line_ground).setVisibility(faXianDataSm.stadiumList.size()>0?View.VISIBLE:View.GONE);
			mGroundAdapter.setData(faXianDataSm.stadiumList);
			//Active
			rootView.findViewById(R.id.line_active).setVisibility(faXianDataSm.activityList.size()>0?View.VISIBLE:View.GONE);
			mActiveAdapter.setData(faXianDataSm.activityList);
			//coach
			rootView.findViewById(R.id.line_coach).setVisibility(faXianDataSm.coachList.size()>0?View.VISIBLE:View.GONE);
			mCoachAdapter.setData(faXianDataSm.coachList);
			//course
			rootView.findViewById(R.id.line_course).setVisibility(faXianDataSm.trainList.size()>0?View.VISIBLE:View.GONE);
			mCourseAdapter.setData(faXianDataSm.trainList);
			//Product
			rootView.findViewById(R.id.line_shop).setVisibility(faXianDataSm.productsList.size()>0?View.VISIBLE:View.GONE);
			mProductAdapter.setData(faXianDataSm.productsList);
	}
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		// Taps map to host tabs: tab type 2 with findFragment's pager for grounds/events (page 0)
		// and coaches (page 1); tab type 1 with activeFragment's pager for activities/family (page
		// 0) and courses (page 1). Shop and summer-camp both open ShopActivity2.
		switch (v.getId()) {
		case R.id.line_ground://更多场地
			activity.setTabStype(2);
			activity.currentFragment(activity.findFragment);
			((FindFragment2)activity.findFragment).mViewPager.setCurrentItem(0);
			break;
		case R.id.line_course://更多课程
			activity.setTabStype(1);
			activity.currentFragment(activity.activeFragment);
			((ActiveFragment2)activity.activeFragment).mViewPager.setCurrentItem(1);
			break;
		case R.id.line_coach://更多教练
			activity.setTabStype(2);
			activity.currentFragment(activity.findFragment);
			((FindFragment2)activity.findFragment).mViewPager.setCurrentItem(1);
			break;
		case R.id.line_active://更多活动
			activity.setTabStype(1);
			activity.currentFragment(activity.activeFragment);
			((ActiveFragment2)activity.activeFragment).mViewPager.setCurrentItem(0);
			break;
		case R.id.line_shop://更多商品
			Intent intentshop = new Intent(getActivity(), ShopActivity2.class);
			startActivity(intentshop);
			break;
		case R.id.ll_saiShi://赛事
			activity.setTabStype(2);
			activity.currentFragment(activity.findFragment);
			((FindFragment2)activity.findFragment).mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_qinZi://亲子
			activity.setTabStype(1);
			activity.currentFragment(activity.activeFragment);
			((ActiveFragment2)activity.activeFragment).mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_xiaLing://夏令营
			Intent intent = new Intent(getActivity(), ShopActivity2.class);
			startActivity(intent);
			break;
		case R.id.ll_keCheng://课程
			activity.setTabStype(1);
			activity.currentFragment(activity.activeFragment);
			((ActiveFragment2)activity.activeFragment).mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The payload is a JSON object with the login name and the device id value from
	 * Utils.getDeviceIdMd5. The sign is computed over the same JSON string plus the method name
	 * "getHomePageData1", while "getHomePageData" is passed to the HTTP helper as a separate
	 * argument.
	 */
	private void getData(boolean isShowDialog){
		JSONObject dataObject = new JSONObject();
		dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
		dataObject.put("deviceId", Utils.getDeviceIdMd5(getActivity()));
		Map<String, String> params = new HashMap<String, String>();
		// Both toJSONString calls see an unchanged object, so datas and the signed text match.
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(),"getHomePageData1"));
		params.put("method", "getHomePageData1");
		if (isShowDialog) {
			showDialog();
		}
		// onSuccess and onCacheSuccess parse the same envelope: result_code "0" means result_data
		// holds the payload; any other code shows result_msg as a toast.
		HttpUtils.requestPostForOkGo(getActivity(),getActivity(), AppContext.BASEURL, "getHomePageData", params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if("0".equals(code)){
						// Replaces the whole payload, so a refresh fully overwrites what a cached
						// response showed earlier.
						faXianDataSm = JSONUtil.parseObject(result.getString("result_data"), FaXianDataSm2.class);
						updateUI();
					}else{
						UI.showIToast(getActivity(), result.getString("result_msg"));
					}
				} catch (Exception e) {
					// Parse or UI exceptions on a network response surface as a generic failure
					// toast.
					UI.showIToast(getActivity(), "获取数据失败");
					e.printStackTrace();
				}
			}
			@Override
			public void onCacheSuccess(String s, Call call) {
				super.onCacheSuccess(s, call);
				dismissDialog();
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if("0".equals(code)){
						faXianDataSm = JSONUtil.parseObject(result.getString("result_data"), FaXianDataSm2.class);
						updateUI();
					}else{
						UI.showIToast(getActivity(), result.getString("result_msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				mSwipeRefreshLayout.setRefreshing(false);
				dismissDialog();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				mSwipeRefreshLayout.setRefreshing(false);
				dismissDialog();
				// Any transport or server error gets a fixed toast; no payload is stored, so the
				// screen keeps its previous data.
				UI.showIToast(getActivity(), "服务器数据异常");
			}
		});
	}
	
	
	
	/**
	 * Uses the loading dialog owned by the host BaseActivity. It is skipped when the activity is
	 * finishing or the dialog is missing or already showing.
	 */
	private void showDialog(){
		if(!getActivity().isFinishing()){
			LoadingDialog loadDialog = ((BaseActivity)getActivity()).loadDialog;
			if(loadDialog!=null&&!loadDialog.isShowing()) loadDialog.show();
		}
	}
    
	private void dismissDialog(){
		// Also checks for a null activity, since callbacks can arrive after the fragment has
		// detached.
		if(getActivity()!=null&&!getActivity().isFinishing()){
			LoadingDialog loadDialog = ((BaseActivity)getActivity()).loadDialog;
			if(loadDialog!=null&&loadDialog.isShowing()) loadDialog.dismiss();
		}
	}
	
}
