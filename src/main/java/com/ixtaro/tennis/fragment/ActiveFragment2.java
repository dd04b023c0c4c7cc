/*
 * Hosts two tabs, 活动 and 课程, each an Active_ActFragment created with "2" or "3", under a toolbar
 * that holds a city picker, a search bar and an add button. onActivityCreated calls initToolber
 * before init, because init writes the saved city into cityTV and the page listener toggles
 * toprightIV1. Both runs rely on rootView already being inflated. Switching tabs refreshes the
 * selected page and shows the add button by user type. A city picked in CitySelect3Activity
 * reloads the visible tab at once and flags the other tab through its isRefresh field.
 */
package com.ixtaro.tennis.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveScreeningActivity2;
import com.ixtaro.tennis.activity.CitySelect3Activity;
import com.ixtaro.tennis.activity.PushActiveActivity;
import com.ixtaro.tennis.activity.PushCourseActivity;
import com.ixtaro.tennis.adapter.MyFragmentAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.active.Active_ActFragment;
import com.ixtaro.tennis.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * 活动
 */
public class ActiveFragment2 extends Fragment implements View.OnClickListener {

    private Active_ActFragment mActFg, mCouFg;
    /**
     * Shared instance handed out by getInstance. onDestroy clears rootView but not this reference,
     * so a later onCreateView on the same object inflates a fresh view.
     */
    private static ActiveFragment2 mActiveFragment = null;
    private View rootView;

    private ImageView toprightIV1;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static ActiveFragment2 getInstance() {
        if (mActiveFragment == null) {
            mActiveFragment = new ActiveFragment2();
        }
        return mActiveFragment;
    }

    /**
     * view pager start
     **/
    public ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;

    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;
    private ViewPager.OnPageChangeListener mPageListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the view inflated earlier, so each tab page keeps its state when the fragment's
        // view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ui_fragment_active2, null);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned; otherwise adding it again would throw.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view here makes the next onCreateView inflate a new layout.
        rootView = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolber();

        init();
    }

    private void init() {

        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) rootView.findViewById(R.id.tl);

        mFragments = new ArrayList<Fragment>();
        mTitle = new ArrayList<String>();

        mTitle.add("活动");
        mTitle.add("课程");


        // Falls back to 上海市 when no city is stored under location/city; the value is shown in
        // cityTV further down.
        nowCity = PreferenceUtils.getValue(getActivity(), "location", "city", "上海市");

        mFragments.add(mActFg = Active_ActFragment.newInstance("2"));
        mFragments.add(mCouFg = Active_ActFragment.newInstance("3"));


        mAdapter = new MyFragmentAdapter(getChildFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count of two, so both child fragments stay alive and mActFg
        // and mCouFg can be refreshed directly.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        mTabStrip.setupWithViewPager(mViewPager);

        cityTV.setText(nowCity);


        // Detaches any listener left by an earlier call, so only one listener stays attached.
        mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager.addOnPageChangeListener(mPageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The 活动 tab always shows the add button. The 课程 tab shows it only when the user
                // type is "1", the same check onClick uses before allowing a course to be created.
                if (position == 0) {
                    toprightIV1.setVisibility(View.VISIBLE);
                    mActFg.setRefresh();
                } else {
                    mCouFg.setRefresh();
                    if ("1".equals(MyApplication.getInstance().getUserBean().type)) {
                        toprightIV1.setVisibility(View.VISIBLE);
                    } else {
                        toprightIV1.setVisibility(View.GONE);
                    }
                }

            }
        });

    }

    private TextView cityTV;
    public String nowCity = "上海市";

    public void initToolber() {
        rootView.findViewById(R.id.city_ll).setOnClickListener(this);
        rootView.findViewById(R.id.rel_center).setOnClickListener(this);

        toprightIV1 = (ImageView) rootView.findViewById(R.id.rightIV);
        toprightIV1.setOnClickListener(this);

        cityTV = (TextView) rootView.findViewById(R.id.cityTV);

        toprightIV1.setImageResource(R.drawable.selector_add_activity);
        TextView txt = ((TextView) rootView.findViewById(R.id.centerTV));
        txt.setText("请输入活动课程名称");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightIV: {

                // Nothing happens unless isLoad returns true. Page 0 opens the activity form with
                // fromPush "0"; page 1 opens the course form only for type "1" users and shows a
                // toast to everyone else.
                if (MyApplication.getInstance().isLoad(getActivity(), true)) {
                    if (mViewPager.getCurrentItem() == 0) {
                        Intent push_activeIntent = new Intent(getActivity(), PushActiveActivity.class);
                        push_activeIntent.putExtra("fromPush", "0");

                        startActivity(push_activeIntent);
                    } else {
                        if (!"1".equals(MyApplication.getInstance().getUserBean().type)) {
                            UI.showIToast(getActivity(), "只有教练才有权限创建课程");
                            return;
                        }

                        Intent push_courseIntent = new Intent(getActivity(), PushCourseActivity.class);
                        startActivity(push_courseIntent);
                    }
                }

            }
            break;

            case R.id.city_ll: {
                Intent intent = new Intent(getActivity(), CitySelect3Activity.class);
                // Request code 1100 is matched in onActivityResult to apply the chosen city.
                startActivityForResult(intent, 1100);
            }

            break;


            case R.id.rel_center: {
                Intent intents = new Intent(getActivity(), ActiveScreeningActivity2.class);
                startActivity(intents);
            }


            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 is handled, so any other result, such as backing out of the
        // picker, leaves the city unchanged.
        if (requestCode == 1100 && resultCode == 1000) {
            String city = data.getStringExtra("city");
            this.nowCity = city;
            cityTV.setText(city);

            // The visible tab reloads now through sortUpdate, while the hidden tab only gets
            // isRefresh set so it can reload later. For example, on page 1 mCouFg.sortUpdate runs
            // and mActFg.isRefresh becomes true.
            if (mViewPager.getCurrentItem() == 0) {

                {
                    mActFg.sortUpdate();

                    mCouFg.isRefresh = true;
                }
            } else {

                {
                    mCouFg.sortUpdate();

                    mActFg.isRefresh = true;
                }

            }

        }

    }


}
