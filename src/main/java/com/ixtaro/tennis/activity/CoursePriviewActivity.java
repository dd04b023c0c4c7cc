/*
 * Shows a read-only preview of a course built entirely from Intent extras: the title, a block of
 * dates, address, organizer, counts, price and audience, an HTML introduction in a WebView, and a
 * photo slideshow. onCreate sets up the title bar, then init reads every extra once. onPause and
 * onResume stop and restart the slideshow so that it plays only while the screen is visible.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.JsInterface;
import com.ixtaro.tennis.RichEditor.WalkViewUtils;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.AbSlidingPlayView;

import java.util.ArrayList;

/**
 * 课程预览
 */
public class CoursePriviewActivity extends BaseActivity {

	private TextView tvActiveTime;
	private TextView tvActiveMaxPeople;
	private TextView tvCourse_unit_num;
	private TextView tvActiveAddress;
	private TextView tvActiveOriginator;
	private TextView course_phone_num;
	private TextView course_start_date;
	private TextView course_price;
	private TextView course_obj;
	private WebView mXWalkView;
	private AbSlidingPlayView mAbSlidingPlayView;
	private ArrayList<View> adsList= new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_priview);
		initTitleBar();
		init();
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("预览");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setIMBoxVisibility(View.GONE);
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

	private void init() {
		mAbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.banner);
		mXWalkView = (WebView) findViewById(R.id.xWalk_view);// 详情介绍

		// JavaScript is enabled so that the loaded page can call the object registered as
		// NativeInterface below.
		mXWalkView.getSettings().setJavaScriptEnabled(true);
		mXWalkView.getSettings().setSupportZoom(true);
		mXWalkView.getSettings().setBuiltInZoomControls(true);//设置是否显示缩放按钮
		mXWalkView.getSettings().setUseWideViewPort(true); //设置此属性，可任意比例缩放
		tvActiveTime = (TextView) findViewById(R.id.active_time);
		tvActiveAddress = (TextView) findViewById(R.id.active_address);
		tvActiveOriginator = (TextView) findViewById(R.id.active_originator);
		tvCourse_unit_num =  (TextView) findViewById(R.id.course_unit_num);
		tvActiveMaxPeople = (TextView) findViewById(R.id.course_limit);
		course_obj = (TextView) findViewById(R.id.course_obj);
		course_price = (TextView) findViewById(R.id.course_price);
		course_phone_num = (TextView) findViewById(R.id.course_phone_num);
		course_start_date = (TextView) findViewById(R.id.course_start_date);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing or empty title keeps "预览".
		if(!(title==null||"".equals(title))){
			titleBar.setTitle(""+title);
		}
		// Missing extras print as the text "null". Reading left to right: start date, tab, start
		// time, 至, end date, tab, end time.
		tvActiveTime.setText(intent.getStringExtra("start_date") + "\t" + intent.getStringExtra("stime") + "至" + intent.getStringExtra("end_date")+"\t"+intent.getStringExtra("etime"));
		tvActiveAddress.setText("" + intent.getStringExtra("address"));
		tvActiveOriginator.setText("" + intent.getStringExtra("originator"));
		tvCourse_unit_num.setText("课程节数：" + intent.getStringExtra("course_unit"));
		tvActiveMaxPeople.setText("课程人数：" + intent.getStringExtra("max_people"));
		course_start_date.setText("课程日期：" + intent.getStringExtra("start_date")+ "至" + intent.getStringExtra("end_date"));
		String fee = intent.getStringExtra("course_price");
		// A missing price or "0" shows 免费; any other value is shown as given.
		course_price.setText("费用说明(元)：" + ((fee==null||"0".equals(fee))?"免费":fee));
		course_obj.setText("培训对象：" +intent.getStringExtra("course_obj"));
		String introduce = intent.getStringExtra("introduce");

		mXWalkView.loadUrl("file:///android_asset/index.html",null);
		// The introduction reaches the page through the NativeInterface object, not through the
		// URL. An empty, null or literal "null" introduction is replaced by a grey placeholder
		// paragraph.
		mXWalkView.addJavascriptInterface(new JsInterface(introduce==null||"".equals(introduce)||"null".equals(introduce)?"<p><font color='#d4d4d4'>暂无介绍</font></p>":introduce), "NativeInterface");
		ArrayList<String> lists = intent.getStringArrayListExtra("photos");
		// photos and photo_state are read as parallel lists. Entry i of photo_state, parsed as a
		// boolean ("true" in any case), decides whether photos[i] loads through ImageLoaderFactory
		// or is decoded by WalkViewUtils.getimage. A missing photos list, or a photo_state list
		// shorter than photos, throws inside the try, so the banner is never filled or started.
		ArrayList<String> ss = intent.getStringArrayListExtra("photo_state");
		try {

			if(lists.size()>0){
				for (int i = 0; i < lists.size(); i++) {
					String url = lists.get(i);
					String s = ss.get(i);
					boolean b = Boolean.parseBoolean(s);
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if(b){
						ImageLoaderFactory.displayNoRoundedImage(this, url, imageView);
					}else{
						Bitmap bitmap = WalkViewUtils.getimage(url);
						imageView.setImageBitmap(bitmap);
					}
					adsList.add(imageView);
				}
				// The banner is made visible only when at least one photo view was built.
				mAbSlidingPlayView.setVisibility(View.VISIBLE);
				mAbSlidingPlayView.addViews(adsList);
				mAbSlidingPlayView.startPlay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	@Override
	protected void onPause() {
		super.onPause();
		// The isStart checks avoid stopping an idle banner and avoid restarting one that is
		// already playing. onResume also runs right after onCreate, when init may already have
		// started the banner.
		if(mAbSlidingPlayView.isStart()){
			mAbSlidingPlayView.stopPlay();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!mAbSlidingPlayView.isStart()){
			mAbSlidingPlayView.startPlay();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
