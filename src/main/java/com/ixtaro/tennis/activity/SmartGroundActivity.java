/*
 * Displays a gallery of four fixed control entries in a scaling, fading GalleryRecyclerView and
 * shows the name of the selected entry in the text view below it. Item clicks and view clicks have
 * no effect.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.GrellyRCAdapter;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.ControlSM;
import com.ixtaro.tennis.view.GalleryRecyclerView;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;

@Deprecated
public class SmartGroundActivity extends BaseActivity implements View.OnClickListener {
	
	private GalleryRecyclerView mGalleryRecyclerView;
	
	private TextView item_selectgrallery;
	
	private GrellyRCAdapter grellyRCAdapter;
	
	/**
	 * Filled once by initControl before the adapter is created; the selection listener indexes
	 * into it.
	 */
	private ArrayList<ControlSM> controlSMs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartground);
		mGalleryRecyclerView=(GalleryRecyclerView) findViewById(R.id.gallery);
		item_selectgrallery=(TextView) findViewById(R.id.item_selectgrallery);
		initTitleBar();
		init();
	}
	
	private void init(){
		controlSMs=new ArrayList<ControlSM>();
		
		initControl();
		
		mGalleryRecyclerView.setCanAlpha(true);
		mGalleryRecyclerView.setCanScale(true);
		mGalleryRecyclerView.setBaseAlpha(0.95f);
		grellyRCAdapter=new GrellyRCAdapter(this, controlSMs);
		mGalleryRecyclerView.setAdapter(grellyRCAdapter);
		// Starts at position 4 * 50 + 1 = 201, which the selection listener maps to entry 201 % 4
		// = 1, "控制门".
		mGalleryRecyclerView.setSelectPosition(controlSMs.size()*50+1);
		
		mGalleryRecyclerView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
			@Override
			public void onSelected(View view, int position) {
				// Positions are wrapped by the list size, so any position maps to one of the four
				// entries; for example, 6 % 4 = 2 gives "视频1".
				item_selectgrallery.setText(controlSMs.get(position%controlSMs.size()).tagname);
			}
		});
		
		grellyRCAdapter.setOnItemClickListener(new OnItemClickListener<ControlSM>() {
			@Override
			public void onItemClick(int currentP, ControlSM data) {

			}
		});
		
		
	}
	
	/**
	 * Order sets which entry each wrapped position shows; the first argument is the entry's id and
	 * the two video entries share 2.
	 */
	private void initControl(){
		controlSMs.add(new ControlSM(0, "控制灯",true));
		controlSMs.add(new ControlSM(1, "控制门",true));
		controlSMs.add(new ControlSM(2, "视频1",true));
		controlSMs.add(new ControlSM(2, "视频2",true));
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			}
	}

	private void initTitleBar() {
		TitleBarView titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("场馆详情");
		titleBar.setLeftText("返回");
		// Hides the title bar's IM box.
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
			public void center(boolean isOpen) {
				
			}
		});
	}
}
