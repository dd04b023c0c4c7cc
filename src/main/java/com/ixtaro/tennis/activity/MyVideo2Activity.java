/*
 * Hosts two MyVideoListFragment pages, public videos ("1") and private videos ("0"), in a
 * ViewPager linked to a TabLayout. The title bar's right button switches both fragments into or
 * out of edit mode together. init uses the views found by initView, and setEditable relies on the
 * two fragments that init creates.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyFragmentAdapter;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.fragment.video.MyVideoListFragment;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;

public class MyVideo2Activity extends BaseActivity implements View.OnClickListener {

	private MyVideo2Activity ctx;

	private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
	private MyVideoListFragment pubVideofg;
    private MyVideoListFragment priVideofg;
	private boolean isEdit = false;// false表示不可编辑
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvideo2);
		ctx = this;
		initView();
		initTitleBar();
		init();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mTabStrip = (TabLayout) findViewById(R.id.tl);
	}

	private void init() {
		ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		ArrayList<String> mTitle = new ArrayList<String>();
		mTitle.add("已公开");
        mTitle.add("未公开");
	    // Titles are index-aligned with the fragments: "已公开" pairs with newInstance("1") and "未公开"
	    // with newInstance("0").
	    mFragments.add(pubVideofg = MyVideoListFragment.newInstance("1"));
	    mFragments.add(priVideofg = MyVideoListFragment.newInstance("0"));
		MyFragmentAdapter mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
		mViewPager.setAdapter(mAdapter);
        // Keeps both fragments alive, so each keeps its selection and edit state while the other
        // tab is shown.
        mViewPager.setOffscreenPageLimit(mFragments.size());
		mTabStrip.setupWithViewPager(mViewPager);
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("我的视频");
		titleBar.setLeftText("返回");
		titleBar.setRightText("编辑");
		titleBar.setRightVisibility(View.VISIBLE);
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				// Toggles the flag and hands it to setEditable, which keeps the label and both
				// fragments in step with it.
				isEdit = !isEdit;
				setEditable(isEdit);
			}

			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean cityOpen) {
			}

		});
	}

	/**
	 * Updates the flag, the right button label and both fragments' edit state together. Leaving
	 * edit mode first clears each fragment's selected items, so the next edit session starts with
	 * nothing selected.
	 */
	public void setEditable(boolean isEdit){
		this.isEdit = isEdit;
		if (isEdit) {
			titleBar.setRightText("取消");
		} else {
			titleBar.setRightText("编辑");
			// 取消后清空数据
			pubVideofg.clearSelectItems();
            priVideofg.clearSelectItems();
		}
		// 同时编辑
		pubVideofg.setEditable(isEdit);
        priVideofg.setEditable(isEdit);
	}

	@Override
	public void onClick(View v) {
	}
}
