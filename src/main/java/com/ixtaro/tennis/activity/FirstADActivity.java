/*
 * Full-screen splash that shows an ad image with a countdown. onCreate starts the countdown by
 * sending message 0 to timerHandler, before the ad JSON from the "jsondata" extra is parsed.
 * parseADBean stores url, targetid and optype in fields and loads the photo. Tapping the image
 * runs doAD, which uses optype to open a detail screen for targetid, or a web page for url, and
 * then finishes. Tapping the countdown text finishes at once, and the back key is ignored.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.small.ProductInfo2Activity;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

/**
 * App启动时，显示一张广告图
 * 如果点击此图时，打开相应的界面
 * 可以点击倒计时文字跳过广告
 *
 */
public class FirstADActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * These are set only by parseADBean. TextUtils.isEmpty treats a null from a missing key the
	 * same as the empty default.
	 */
	private String url="";
	private String targetid="";
	private String optype="";
	/**
	 * Countdown in seconds. It is decremented before it is shown, so the first label is "4s".
	 */
	private int second=5;
	
	private ImageView imgIV;
	private TextView timeTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏设置
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.activity_firstad);
		String jsondata= getStringFromIntent("jsondata");
		init();
		timerHandler.sendEmptyMessage(0);
		parseADBean(jsondata);
	}
	
	private void init(){
		imgIV=(ImageView)findViewById(R.id.imgIV);
		timeTV=(TextView)findViewById(R.id.timeTV);
		timeTV.setOnClickListener(this);
		imgIV.setOnClickListener(this);
	}
	
	/**
	 * 解析广告对象
	 * @param json
	 */
	private void parseADBean(String json){
		try {
			// With no ad data, the countdown is already running and no image is loaded.
			if(TextUtils.isEmpty(json)){
				postDelayFinish(500);
			}else{
				JSONObject result = JSON.parseObject(json);
				url=result.getString("url");
				String photo=result.getString("photo");
				targetid=result.getString("targetid");
				optype=result.getString("optype");
				ImageLoaderFactory.displayNoRoundedImage(photo, imgIV, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 做广告转向
	 */
	private void doAD(){
		try {
			Intent intent = new Intent();
			if("0".equals(optype) || "10".equals(optype)){//跳到活动
				// An empty id returns before finish(), so the ad stays up and the countdown
				// carries on.
				if(TextUtils.isEmpty(targetid)){
					return;
				}
				Bundle bundle=new Bundle();
				bundle.putString("activityId",targetid);
				bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
				bundle.putInt("aType", 0);
				// clubtype is "1" for optype "0" and "0" for optype "10". The course branch does
				// the same for "1" and "11".
				bundle.putString("clubtype", "0".equals(optype)?"1":"0");
				intent.setClass(FirstADActivity.this, ActiveDetail_MyActivity.class);
				intent.putExtra("activeDetail", bundle);
				startActivity(intent);
			}else if("1".equals(optype) || "11".equals(optype)){//跳转到课程
				if(TextUtils.isEmpty(targetid)){
					return;
				}
				Bundle bundle=new Bundle();
				bundle.putString("activityId", targetid);
				bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
				bundle.putInt("aType", 1);
				bundle.putString("clubtype", "1".equals(optype)?"1":"0");
				intent.setClass(FirstADActivity.this, ActiveDetail_MyActivity.class);
				intent.putExtra("activeDetail", bundle);
				startActivity(intent);
			}else if("3".equals(optype)){//跳转到商品详情 
				if(TextUtils.isEmpty(targetid)){
					return;
				}
				
				intent.setClass(FirstADActivity.this, ProductInfo2Activity.class);
				intent.putExtra("proId", targetid);
				startActivity(intent);
			}else if("5".equals(optype)){//跳转到场地详情
				if(TextUtils.isEmpty(targetid)){
					return;
				}
				intent.setClass(FirstADActivity.this, GroundDetailActivity2.class);
				intent.putExtra("gID", targetid);
				startActivity(intent);
			}else if("7".equals(optype)){//跳转到球员详情
				if(TextUtils.isEmpty(targetid)){
					return;
				}
				intent.setClass(FirstADActivity.this, OtherInfoActivity.class);
				intent.putExtra("username", targetid);
				startActivity(intent);
			}else{ //跳转到网页详情
				if(TextUtils.isEmpty(url)){
					return;
				}
				intent.setClass(FirstADActivity.this, WebActivity.class);
				intent.putExtra("urlLink", url);
				startActivity(intent);
			}		
			// Reached only after one of the startActivity calls.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.imgIV:
			doAD();
			break;
		case R.id.timeTV:
			finish();
			break;
		default:
			break;
		}
	}
	
    /**
     * 屏蔽BACK键
     */
    @Override
    public void onBackPressed() {
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending tick so that no tick is handled after destroy.
		timerHandler.removeMessages(0);
		timerHandler=null;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler timerHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				second--;
				timeTV.setText(second+"s");
				// Ticks run every 1000 ms. Starting from 5, the labels go 4s, 3s, 2s, 1s, 0s, and
				// at 0 postDelayFinish(500) is called instead of scheduling another tick.
				if(second<=0){
					postDelayFinish(500);
				}else{
					timerHandler.sendEmptyMessageDelayed(0, 1000);
				}
				break;
			}
		};
	};

}
