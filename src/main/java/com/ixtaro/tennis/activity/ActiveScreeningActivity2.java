/*
 * Collects search filters from three single-select tag grids and a keyword box, then opens
 * ActiveSearchActivity with them as string extras. Each grid's click listener updates two things:
 * its adapter's selected index, and one of the fields aType, fee or isHasGround. The type grid
 * also shows or hides the ground row. onClick reads those fields and the trimmed keyword when
 * rightTV is tapped, while left_IV just finishes the screen.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.find.ActiveSearchActivity;
import com.ixtaro.tennis.adapter.GroundTagAdapter;
import com.ixtaro.tennis.cityOut.view.EditTextWithDel;
import com.ixtaro.tennis.sm.GridTagSM;
import com.ixtaro.tennis.view.MyGridView;

import java.util.ArrayList;

public class ActiveScreeningActivity2 extends BaseActivity implements View.OnClickListener{
	
	private ActiveScreeningActivity2 ctx;
	private EditTextWithDel et_search;
	
	private MyGridView grid_leixin;
	private MyGridView grid_shoufei;
	private MyGridView grid_ground;
	private LinearLayout ll_ground;
	
	private GroundTagAdapter<GridTagSM> leixinAdapter;
	private ArrayList<GridTagSM> leixinBeans;
	private GroundTagAdapter<GridTagSM> shoufeiAdapter;
	private ArrayList<GridTagSM> shoufeiBeans;
	private GroundTagAdapter<GridTagSM> groundAdapter;
	private ArrayList<GridTagSM> groundBeans;
	
	/**
	 * The three filter fields start at "0" and change only when a grid tap picks a tag other than
	 * the one already selected. fee and isHasGround hold the tapped position as text, so position
	 * 2 gives fee "2".
	 */
	private String fee = "0";
	private String aType = "0";
	private String isHasGround = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_active_screen2);
		// ctx must be set before init(), because every adapter is built with it. initView() runs
		// first so the grids exist when their adapters are attached.
		ctx=this;
		initView();
		init();
	}
	
	private void initView() {
		et_search=(EditTextWithDel)findViewById(R.id.et_search);
		et_search.setHint("请输入活动课程名称");
		
		grid_leixin=(MyGridView)findViewById(R.id.grid_leixin);
		grid_shoufei=(MyGridView)findViewById(R.id.grid_shoufei);
		grid_ground=(MyGridView)findViewById(R.id.grid_ground);
		ll_ground=(LinearLayout)findViewById(R.id.ll_ground);
		
		findViewById(R.id.left_IV).setOnClickListener(this);
		findViewById(R.id.rightTV).setOnClickListener(this);
	}
	
	private void init(){
		initLeiXin();
		initShouFei();
		initGround();
	}
	
	private void initLeiXin(){
		leixinBeans=new ArrayList<GridTagSM>();
		GridTagSM sm1=new GridTagSM(0, "活动");
		leixinBeans.add(sm1);
		GridTagSM sm2=new GridTagSM(0, "课程");
		leixinBeans.add(sm2);
		leixinAdapter=new GroundTagAdapter<GridTagSM>(ctx, leixinBeans);
		// Index 0 is highlighted at start while aType stays "0", so aType becomes "2" or "3" only
		// after the user switches tags. Re-tapping the highlighted tag is ignored by the guard
		// below.
		leixinAdapter.setSelectIndex(0);
		grid_leixin.setAdapter(leixinAdapter);
		grid_leixin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(leixinAdapter.getSelectIndex()!=position){
					leixinAdapter.setSelectIndex(position);
					// Position 0 yields aType "2" and shows ll_ground, and position 1 yields "3"
					// and hides it. Hiding the row also stops a ground selection from overriding
					// aType on submit.
					if(position==0){
						aType="2";
						ll_ground.setVisibility(View.VISIBLE);
					}else{
						aType="3";
						ll_ground.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	private void initShouFei(){
		shoufeiBeans=new ArrayList<GridTagSM>();
		GridTagSM sm1=new GridTagSM(0, "不限");
		shoufeiBeans.add(sm1);
		GridTagSM sm2=new GridTagSM(0, "收费");
		shoufeiBeans.add(sm2);
		GridTagSM sm3=new GridTagSM(0, "Ta请客");
		shoufeiBeans.add(sm3);
		shoufeiAdapter=new GroundTagAdapter<GridTagSM>(ctx, shoufeiBeans);
		shoufeiAdapter.setSelectIndex(0);
		grid_shoufei.setAdapter(shoufeiAdapter);
		grid_shoufei.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(shoufeiAdapter.getSelectIndex()!=position){
					shoufeiAdapter.setSelectIndex(position);
					fee=position+"";
				}
			}
		});
	}

	private void initGround(){
		groundBeans=new ArrayList<GridTagSM>();
		GridTagSM sm1=new GridTagSM(0, "不限");
		groundBeans.add(sm1);
		GridTagSM sm2=new GridTagSM(0, "含场地");
		groundBeans.add(sm2);
		
		groundAdapter=new GroundTagAdapter<GridTagSM>(ctx, groundBeans);
		groundAdapter.setSelectIndex(0);
		grid_ground.setAdapter(groundAdapter);
		grid_ground.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(groundAdapter.getSelectIndex()!=position){
					groundAdapter.setSelectIndex(position);
					// isHasGround keeps its value while ll_ground is hidden, and it only counts at
					// submit time if the row is visible.
					isHasGround=position+"";
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_IV:
			this.finish();
			break;
		case R.id.rightTV:
			// The trimmed text is sent even when it is empty, since nothing checks it here.
			String keyword=et_search.getText().toString().trim();
			Intent ii=new Intent(ctx,ActiveSearchActivity.class);
			// A selected 含场地 tag (isHasGround "1") sends aType "1" instead of the type row's
			// value while its row is shown. Otherwise the type row's aType is sent unchanged.
			if("1".equals(isHasGround)&&ll_ground.getVisibility()==View.VISIBLE){
				ii.putExtra("aType", "1");
			}else{
				ii.putExtra("aType", aType);
			}
			ii.putExtra("fee", fee);
			ii.putExtra("keyword", keyword);
			startActivity(ii);
			break;
		default:
			break;
		}
	}
}
