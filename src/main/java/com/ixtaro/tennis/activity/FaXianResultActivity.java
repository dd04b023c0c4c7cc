/*
 * Builds a results page from the JSON array passed in the "dataList" extra. For each element, the
 * "type" string picks the model class that its "data" object is parsed into, and the pair is
 * wrapped in a FaXianResultDataSM. The first element fills the fixed top view. Each later element
 * gets a new FaXianResultItemView added to the recommendation layout, and every view uses this
 * activity as its click listener. A click reads the bound FaXianResultDataSM back from the view
 * and uses the same type codes to choose which detail screen to open and what to pass to it.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.FaXianResultItemView;
import com.ixtaro.tennis.controls.listener.FaXianResultItemClickListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.FaXianResultActiveSM;
import com.ixtaro.tennis.sm.FaXianResultCourseSM;
import com.ixtaro.tennis.sm.FaXianResultDataSM;
import com.ixtaro.tennis.sm.FaXianResultGroundSM;
import com.ixtaro.tennis.sm.FaXianResultPlayerSM;
import com.ixtaro.tennis.sm.FaXianResultTrainerSM;
import com.ixtaro.tennis.view.TitleBarView;

/**
 * 发现界面
 *
 */
@Deprecated
public class FaXianResultActivity extends BaseActivity implements FaXianResultItemClickListener{
	private TitleBarView titleBar;
	/**
	 * Fixed view for the array's first element; all later elements go into faxianTuijianLayout.
	 */
	private FaXianResultItemView faXianResultTopView;
	private LinearLayout faxianTuijianLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxian_result);
		
		initTitleBar();
		initView();
	}

	/**
	 * Only the left action does anything, which is to close this screen; the right and center
	 * callbacks are empty.
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("发现");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setIMBoxVisibility(View.VISIBLE);
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {

			}

			@Override
			public void left() {
				FaXianResultActivity.this.finish();
			}

			@Override
			public void center(boolean cityOpen) {

			}
		});
	}

	private void initView() {
		this.faXianResultTopView=(FaXianResultItemView)findViewById(R.id.faXianResultTopView);
		this.faXianResultTopView.setListener(this);
		this.faxianTuijianLayout=(LinearLayout)findViewById(R.id.faxianTuijianLayout);
		
		// "dataList" must be a JSON array string, and each element needs a "type" string and a
		// "data" object.
		String arrayStr=getIntent().getStringExtra("dataList");
		JSONArray jsonArray=JSON.parseArray(arrayStr);
		for(int i=0;i<jsonArray.size();i++){
			JSONObject jsonObject=jsonArray.getJSONObject(i);
			FaXianResultDataSM faXianResultDataSM=new FaXianResultDataSM();
			String type=jsonObject.getString("type");
			faXianResultDataSM.type=type;
			JSONObject dataJsonObj=jsonObject.getJSONObject("data");
			// A type other than "10", "11", "2", "3" or "4" leaves data null. itemClick then
			// matches no branch, so tapping that item does nothing.
			if(type.equals("10")){
				FaXianResultPlayerSM playerSM=JSON.parseObject(dataJsonObj.toJSONString(), FaXianResultPlayerSM.class);
				faXianResultDataSM.data=playerSM;
			}else if(type.equals("11")){
				FaXianResultTrainerSM trainerSM=JSON.parseObject(dataJsonObj.toJSONString(), com.ixtaro.tennis.sm.FaXianResultTrainerSM.class);
				faXianResultDataSM.data=trainerSM;
			}else if(type.equals("2")){
				FaXianResultGroundSM groundSM=JSON.parseObject(dataJsonObj.toJSONString(), FaXianResultGroundSM.class);
				faXianResultDataSM.data=groundSM;
			}else if(type.equals("3")){
				FaXianResultActiveSM activeSM=JSON.parseObject(dataJsonObj.toJSONString(), FaXianResultActiveSM.class);
				faXianResultDataSM.data=activeSM;
			}else if(type.equals("4")){
				FaXianResultCourseSM courseSM=JSON.parseObject(dataJsonObj.toJSONString(), FaXianResultCourseSM.class);
				faXianResultDataSM.data=courseSM;
			}
			
			// Index 0 always goes to the top view. With one element the layout stays empty, and
			// with an empty array nothing is bound at all.
			if(i==0){
				this.faXianResultTopView.bind(faXianResultDataSM);
			}else{
				FaXianResultItemView faXianResultItemView=new FaXianResultItemView(this);
				faXianResultItemView.bind(faXianResultDataSM);
				// Because this activity is the shared listener, itemClick receives the tapped view
				// itself.
				faXianResultItemView.setListener(this);
				this.faxianTuijianLayout.addView(faXianResultItemView);
			}
			
		}
	}
	@Override
	public void itemClick(View view) {
		// The casts assume the view was bound in initView. Each type-specific cast below relies on
		// the parse step having used the matching class for the same type code.
		FaXianResultItemView tempFaXianResultItemView=(FaXianResultItemView)view;
		FaXianResultDataSM tempFaXianResultDataSM=(FaXianResultDataSM)tempFaXianResultItemView.data();
		if(tempFaXianResultDataSM!=null){
			if(tempFaXianResultDataSM.type.equals("10")){ //球员
				FaXianResultPlayerSM playerSM=(FaXianResultPlayerSM)tempFaXianResultDataSM.data;
				// Players and trainers open the same profile screen, keyed by login name, with the
				// nickname also passed.
				Intent intent2 = new Intent(this,OtherInfoActivity.class);
				intent2.putExtra("username", playerSM.logonname);
				intent2.putExtra("nickName", playerSM.nickname);
				startActivity(intent2);
			}else if(tempFaXianResultDataSM.type.equals("11")){ //教练
				FaXianResultTrainerSM trainerSM=(FaXianResultTrainerSM)tempFaXianResultDataSM.data;
				Intent intent2 = new Intent(this,OtherInfoActivity.class);
				intent2.putExtra("username", trainerSM.logonname);
				intent2.putExtra("nickName", trainerSM.nickname);
				startActivity(intent2);
			}else if(tempFaXianResultDataSM.type.equals("2")){ //场地
				FaXianResultGroundSM groundSM=(FaXianResultGroundSM)tempFaXianResultDataSM.data;
				Intent intent3 = new Intent(this, GroundDetailActivity2.class);
				intent3.putExtra("gID", groundSM.id);
				startActivity(intent3);
			}else if(tempFaXianResultDataSM.type.equals("3")){ //活动
				FaXianResultActiveSM activeSM=(FaXianResultActiveSM)tempFaXianResultDataSM.data;
				Bundle bundle=new Bundle();
				bundle.putString("activityId", activeSM.id);
				bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
				// aType is 0 here and 1 in the course branch; apart from the id, the two bundles
				// are otherwise the same.
				bundle.putInt("aType", 0);
				bundle.putInt("active_detail_different", 0);
				Intent intent2 = new Intent(this,ActiveDetail_MyActivity.class);
				intent2.putExtra("activeDetail", bundle);
				startActivity(intent2);
			}else if(tempFaXianResultDataSM.type.equals("4")){ //课程
				FaXianResultCourseSM courseSM=(FaXianResultCourseSM)tempFaXianResultDataSM.data;
				Bundle bundle=new Bundle();
				bundle.putString("activityId", courseSM.id);
				bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
				bundle.putInt("aType", 1);
				bundle.putInt("active_detail_different", 0);
				Intent intent2 = new Intent(this,ActiveDetail_MyActivity.class);
				intent2.putExtra("activeDetail", bundle);
				startActivity(intent2);
			}
				
		}
	}
}
