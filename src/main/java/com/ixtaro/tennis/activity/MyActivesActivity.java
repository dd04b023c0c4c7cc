/*
 * Shows the user's activities in two tabs, those joined and those published, each backed by its
 * own fragment. A ViewPager holds the fragments, and a TabLayout tied to it supplies the tab
 * strip. The title bar offers only a back action, which closes the screen.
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
import com.ixtaro.tennis.fragment.active.MyActFragment;
import com.ixtaro.tennis.fragment.active.MyPublishActFragment;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;

/**
 * tab切换活动
 */
public class MyActivesActivity extends BaseActivity{
    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    private MyActFragment joinActFg;
    private MyPublishActFragment pubActFg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);
        initTitleBar();
        init();
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) findViewById(R.id.tl);
        ArrayList<Fragment> mFragments = new ArrayList<>();
        ArrayList<String> mTitle = new ArrayList<>();
        mTitle.add("我参加的");
        mTitle.add("我发布的");
        // Fragments and titles are added in the same order because the adapter pairs them by
        // index.
        mFragments.add(joinActFg = MyActFragment.newInstance());
        mFragments.add(pubActFg = MyPublishActFragment.newInstance());

        MyFragmentAdapter mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // The offscreen limit equals the page count, so both fragments stay alive when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // The tab labels come from the adapter's titles, "我参加的" and "我发布的".
        mTabStrip.setupWithViewPager(mViewPager);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("我的活动");
        titleBar.setLeftText("返回");
        // The right action is hidden, and its callback does nothing.
        titleBar.setRightVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {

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


}
