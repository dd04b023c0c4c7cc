/*
 * Shows three list pages (grounds, coaches, players) in a tabbed ViewPager and sends the toolbar's
 * search, sort and city actions to whichever page is current. Page order is fixed at 0 ground, 1
 * coach, 2 player, and every branch on getCurrentItem relies on it. onActivityCreated runs
 * initToolber before init, because init writes into cityTV, which initToolber looks up. Choosing a
 * page calls that page's setRefresh. A sort choice or a city result writes into the child
 * fragment's mSortIndex or isRefresh fields and then calls sortUpdate on the current page.
 */
package com.ixtaro.tennis.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.CitySelect3Activity;
import com.ixtaro.tennis.activity.find.CoachSearchActivity;
import com.ixtaro.tennis.activity.find.GroundSearchActivity;
import com.ixtaro.tennis.activity.find.PlayerSearchActivity;
import com.ixtaro.tennis.adapter.MyFragmentAdapter;
import com.ixtaro.tennis.controls.dialog.FindSort2Dialog;
import com.ixtaro.tennis.controls.listener.FindSortListener;
import com.ixtaro.tennis.fragment.find.Find_CoachFragment;
import com.ixtaro.tennis.fragment.find.Find_GroundFragment;
import com.ixtaro.tennis.fragment.find.Find_PlayerFragment;
import com.ixtaro.tennis.utils.PreferenceUtils;

import java.util.ArrayList;

public class FindFragment2 extends Fragment implements View.OnClickListener {
	/**
	 * Shared instance handed out by getInstance; onDestroy clears it.
	 */
	private static FindFragment2 mFindFragment = null;
	private View rootView;
	private Find_GroundFragment mGroundFg = null;
	private Find_CoachFragment mCoachFg = null;
	private Find_PlayerFragment mPlayFg = null;
	public ViewPager mViewPager = null;
	private TabLayout mTabStrip = null;
	private  ArrayList<Fragment> mFragments = null;
	private  MyFragmentAdapter mAdapter = null;
	private ArrayList<String> mTitle = null;
	private TextView cityTV;
	public String nowCity ="上海市";
	private ViewPager.OnPageChangeListener mPageListener = null;

	/**
	 * Returns the same object on every call until onDestroy resets the field to null.
	 */
	public static FindFragment2 getInstance() {
		if (mFindFragment == null) {
			mFindFragment = new FindFragment2();
		}
		return mFindFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The root view is inflated once and reused when the view is recreated. It is detached
		// from any earlier parent first, because returning a view that still has a parent makes
		// the framework throw when it adds it again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ui_fragment_find2, null);
		}
		ViewGroup view = (ViewGroup) rootView.getParent();
		if (view != null)
			view.removeView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initToolber();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points at this object, so a newer instance stored by
		// getInstance is not dropped.
		if (mFindFragment == this) {
			mFindFragment = null;
		}
		rootView = null;
	}

	private void init() {
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		mTabStrip = (TabLayout) rootView.findViewById(R.id.tl);
		mFragments = new ArrayList<>();
		mTitle = new ArrayList<>();
		mTitle.add("场馆");
		mTitle.add("教练");
		mTitle.add("球友");
		nowCity = PreferenceUtils.getValue(getActivity(), "location", "city", "上海");
		
		// Insertion order must match mTitle and the position checks that follow: index 0 ground, 1
		// coach, 2 player.
		mFragments.add(mGroundFg = Find_GroundFragment.newInstance());
		mFragments.add(mCoachFg = Find_CoachFragment.newInstance());
		mFragments.add(mPlayFg = Find_PlayerFragment.newInstance());
		mAdapter = new MyFragmentAdapter( getChildFragmentManager(),
				mFragments, mTitle);
		mViewPager.setAdapter(mAdapter);
		// A limit of 3 on each side keeps all three child fragments alive, so their fields stay
		// reachable from this class.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mTabStrip.setupWithViewPager(mViewPager);
		cityTV.setText(nowCity);
		// init can run again on the retained rootView. The old listener is removed first so each
		// page change triggers setRefresh only once.
		if (mPageListener != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager.addOnPageChangeListener(mPageListener = new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// Any position other than 0 or 1 falls to the player page; for example, position 2
			// calls mPlayFg.setRefresh().
			public void onPageSelected(int position) {
				if (position == 0) {
					mGroundFg.setRefresh();
				} else if (position == 1) {
					mCoachFg.setRefresh();
				} else {
					mPlayFg.setRefresh();
				}
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

	} 

	public void initToolber() {
		rootView.findViewById(R.id.city_ll).setOnClickListener(this);
		rootView.findViewById(R.id.rel_center).setOnClickListener(this);
		rootView.findViewById(R.id.rightIV).setOnClickListener(this);
		cityTV	= (TextView)  rootView.findViewById(R.id.cityTV);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rel_center://搜索
			Intent intents = new Intent();
			if (mViewPager.getCurrentItem() == 0) {
				intents.setClass(getActivity(), GroundSearchActivity.class);
			} else if (mViewPager.getCurrentItem() == 1) {
				intents.setClass(getActivity(), CoachSearchActivity.class);
			} else {
				intents.setClass(getActivity(), PlayerSearchActivity.class);
			}
			startActivity(intents);
			break;
		case R.id.rightIV://排序
			// The dialog receives the current page's stored sort index so it opens with that
			// choice selected.
			int selectIndex = 0;
			if (mViewPager.getCurrentItem() == 0) {
				selectIndex = mGroundFg.mSortIndex;
			} else if (mViewPager.getCurrentItem() == 1) {
				selectIndex = mCoachFg.mSortIndex;
			} else {
				selectIndex =mPlayFg.mSortIndex;
			}
			FindSort2Dialog findsortDialog = new FindSort2Dialog( getActivity());
			findsortDialog.show(mViewPager.getCurrentItem(), selectIndex, new FindSortListener() {
				// The current page is read again when the user picks, and only that page's
				// mSortIndex is updated and re-sorted.
				public void item(int selectItem) {
					if (mViewPager.getCurrentItem() == 0) {
						mGroundFg.mSortIndex = selectItem;
						mGroundFg.sortUpdate();
					} else if (mViewPager.getCurrentItem() == 1) {
						mCoachFg.mSortIndex =selectItem;
						mCoachFg.sortUpdate();
					} else {
						mPlayFg.mSortIndex = selectItem;
						mPlayFg.sortUpdate();
					}
				}
			});
			break;
		case R.id.city_ll:
			Intent intent = new Intent(getActivity(),CitySelect3Activity.class);
			// Request code 1000 is matched in onActivityResult.
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1000){
			// Only result code 1000 is handled; any other result leaves the city unchanged.
			if(resultCode == 1000){
				String city  =data .getStringExtra("city");
				nowCity=city;
				cityTV. setText(city);
				// Only the visible page calls sortUpdate now. The other two pages just get
				// isRefresh set to true.
				if(mViewPager.getCurrentItem()==0){
					mGroundFg. sortUpdate();
					mCoachFg.isRefresh =true;
					mPlayFg.isRefresh=true;
				}else if (mViewPager.getCurrentItem() == 1) {
					mCoachFg.sortUpdate();
					mGroundFg.isRefresh =true;
					mPlayFg.isRefresh=true;
				} else {
					mPlayFg.sortUpdate();
					mGroundFg.isRefresh =true;
					mCoachFg.isRefresh=true;
				}
			}
			
		}
	}
}
