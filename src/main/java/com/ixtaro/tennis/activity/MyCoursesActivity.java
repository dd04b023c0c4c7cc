/*
 * Shows the user's courses in a swipeable pager with a tab strip. onCreate sets the layout, sets
 * up the title bar, whose left button closes the screen, and then builds the pages. The
 * joined-courses page is always added. The published-courses page and the tab strip appear only
 * when the logged-in user's type is "1".
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyFragmentAdapter;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.fragment.active.MyCouFragment;
import com.ixtaro.tennis.fragment.active.MyPublishCouFragment;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;

/**
 * 我的课程
 *
 */
public class MyCoursesActivity extends BaseActivity
{
	// 我参与的课程
	private MyCouFragment joinCourFg;
	
	// 我发布的课程
	private MyPublishCouFragment pubCourFg;
	
	// 页卡容器
	private ViewPager mViewPager = null;
		
	// 页卡的布局
	private TabLayout mTabStrip = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_activities);
		
		// 初始化标题栏
		initTitleBar();
		
		// init looks up the pager and tab views from the layout set above, so setContentView has
		// to run before it.
		init();
	}

	private void init()
	{
		mViewPager = (ViewPager)this.findViewById(R.id.viewPager);
		mTabStrip = (TabLayout)this.findViewById(R.id.tl);
		
		ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		ArrayList<String> mTitle = new ArrayList<String>();
		
		// 页卡标题
		mTitle.add("我参加的");
		mTitle.add("我发布的");
	
		// 添加Fragment
		mFragments.add(joinCourFg = MyCouFragment.newInstance());
		
		// 只有类型为"1"的用户才显示“我发布的”页卡
		if("1".equals(MyApplication.getInstance().getUserBean().type))
		{	
			mTabStrip.setVisibility(View.VISIBLE);
			mFragments.add(pubCourFg = MyPublishCouFragment.newInstance());
		}
		else
		{
			// Any other type lands here and leaves only the joined page, including a null type,
			// because the constant sits on the left of equals.
			mTabStrip.setVisibility(View.GONE);
		}
	
		// 设置Adapter适配器
		MyFragmentAdapter mAdapter = new MyFragmentAdapter(this.getSupportFragmentManager(), mFragments, mTitle);
		mViewPager.setAdapter(mAdapter);
		// The limit equals the page count, 1 or 2, so every page stays attached while swiping
		// instead of being rebuilt.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		
		// Binds the tabs to the adapter's pages; with a single page the strip is still bound but
		// stays hidden by the GONE set above.
		mTabStrip.setupWithViewPager(mViewPager);
	}
		
	private void initTitleBar()
	{
		this.titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		this.titleBar.setTitle("我的课程");
		this.titleBar.setLeftText("返回");
		this.titleBar.setRightVisibility(View.GONE);
		this.titleBar.setListener(new TitleBarListener()
		{
			
			@Override
			public void right()
			{
				
			}
			
			@Override
			public void left()
			{
				MyCoursesActivity.this.finish();
			}
			
			@Override
			public void center(boolean isCityOpen)
			{
				
			}
		});
	}
}
