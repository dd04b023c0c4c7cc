/*
 * Hosts two fragments for one coach, picked by the "taUserName" extra, in a ViewPager with two tab
 * labels. Tapping a label moves the pager to its page. MyOnPageChangeListener moves the selected
 * state between labels as pages change, tracking the last page in preP.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.ViewPagerAdapter;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.fragment.yuyuetrain.Train_CourseFragment;
import com.ixtaro.tennis.fragment.yuyuetrain.Train_YuYueFragment;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;

/**
 * 预约教练
 */
public class YuyueTrainActivity2 extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private ArrayList<TextView> mTabs=null;
    /**
     * Index of the tab currently marked selected; it starts at 0 to match tab 0 being selected in
     * initView.
     */
    private int preP;
    private String coachUserName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyuetrain);

        coachUserName=getIntent().getStringExtra("taUserName");

        initView();
        initTitleBar();
    }

    /**
     * Fragments and tabs are added in matching order, so page index i corresponds to mTabs.get(i),
     * which onPageSelected depends on.
     */
    private void initView(){
        mViewPager=(ViewPager)findViewById(R.id.viewPager);
        ArrayList<Fragment> mFragments=new ArrayList<>();
        mTabs=new ArrayList<>();
        TextView mItemTV1=(TextView)findViewById(R.id.itemTV1);
        TextView mItemTV2=(TextView)findViewById(R.id.itemTV2);
        mItemTV1.setOnClickListener(this);
        mItemTV2.setOnClickListener(this);
        mFragments.add(Train_CourseFragment.newInstance(coachUserName));
        mFragments.add(Train_YuYueFragment.newInstance(coachUserName));
        mTabs.add(mItemTV1);
        mTabs.add(mItemTV2);
        ViewPagerAdapter mAdapter=new ViewPagerAdapter(getSupportFragmentManager(), mFragments);

        mViewPager.setCurrentItem(0);
        mTabs.get(0).setSelected(true);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // The limit equals the page count, so both fragments are kept alive while switching
        // between them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(mAdapter);
    }


    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("预约教练");
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            public void right() {

            }

            public void left() {
                finish();
            }

            @Override
            public void center(boolean b) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the pager is moved here; the label highlight follows through onPageSelected.
        switch (v.getId()){
            case R.id.itemTV1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.itemTV2:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Keeps exactly one tab label selected, the one for the current page.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Example: moving from page 0 to page 1 clears tab 0 and selects tab 1, then preP
            // becomes 1.
            if (preP != position) {
                mTabs.get(preP).setSelected(false);
                mTabs.get(position).setSelected(true);
            }

            mTabs.get(position).setSelected(true);

            preP = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
