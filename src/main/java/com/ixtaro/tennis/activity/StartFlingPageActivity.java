/*
 * Shows a four-page swipe guide in a ViewPager: three full-screen background images and a final
 * page inflated from a layout. It asks for permissions when it is created. When a page is
 * selected, the skip button is hidden on the last page, where an image inside the inflated layout
 * becomes the way out. That image and the skip button both open MenuActivity and close this
 * screen. The back key is swallowed, so only those two views lead out.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyPagerAdapter;
import com.ixtaro.tennis.utils.PermissionUtils;

import java.util.ArrayList;

/**
 * 功能：滑动启动页
 */
public class StartFlingPageActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager loadViewPager;

	private Button ignoreStartBtn;

	private ArrayList<View> viewList;//页卡视图集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_fling_page);

		initView();

		// The grant callback is empty, so the guide shows the same way whatever the user answers;
		// only the request itself is made here.
		PermissionUtils.requestMultiPermissions(this, new PermissionUtils.PermissionGrant() {
			@Override
			public void onPermissionGranted(int requestCode) {
			}
		});
	}

	/**
	 * 功能：初始化控件
	 */
	private void initView() {
		ignoreStartBtn = (Button) findViewById(R.id.ignoreStartBtn);
		ignoreStartBtn.setOnClickListener(this);

		viewList = new ArrayList<View>();// 将要分页显示的View装入数组中

		loadViewPager = (ViewPager) findViewById(R.id.loadViewPager);

		ImageView img1 = new ImageView(this);
		img1.setBackgroundResource(R.drawable.guide_img1);
		img1.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		ImageView img2 = new ImageView(this);
		img2.setBackgroundResource(R.drawable.guide_img2);
		img2.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		ImageView img3 = new ImageView(this);
		img3.setBackgroundResource(R.drawable.guide_img3);
		img3.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// The last page is inflated from a layout rather than built as a bare ImageView; its
		// item_img gets this activity as click listener and acts like the skip button.
		View img4 = (View) LayoutInflater.from(this)
				.inflate(R.layout.ui_view_start_fling_3, null);
		ImageView item_img = (ImageView) img4.findViewById(R.id.item_img);
		item_img.setOnClickListener(this);

		viewList.add(img1);
		viewList.add(img2);
		viewList.add(img3);
		viewList.add(img4);

		// 设置适配器
		loadViewPager.setAdapter(new MyPagerAdapter(viewList));
		loadViewPager.addOnPageChangeListener(this);

		loadViewPager.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// With four views the last index is 3, so selecting page 3 hides the skip button and
		// swiping back to pages 0–2 shows it again.
		ignoreStartBtn.setVisibility(arg0 == viewList.size() - 1 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the guide cannot be left with the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_img:
			case R.id.ignoreStartBtn:
				Intent intent = new Intent(this, MenuActivity.class);
				startActivity(intent);
				// Passing 0, 0 turns off the transition animation; finish() removes the guide, so
				// pressing back in the menu does not return here.
				overridePendingTransition(0, 0);
				finish();
				break;
			default:
				break;
		}
	}
}
