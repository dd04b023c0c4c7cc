/*
 * Shop page view that inflates its layout into itself and sets up the title bar with a title and
 * left and right labels. The attached title bar listener has empty callbacks, so taps currently do
 * nothing.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.listener.TitleBarListener;

/**
 * 商城页
 */
public class ShopView extends FrameLayout {
	private TitleBarView titleBar;

	public ShopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout as children, which lets initTitleBar find
		// R.id.titleBar afterwards.
		layoutInflater.inflate(R.layout.ui_view_shop, this);
		this.initTitleBar();
	}

	private void initTitleBar() {
		this.titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		this.titleBar.setTitle("商城");
		this.titleBar.setLeftText("搜索");
		this.titleBar.setRightText("筛选");
		this.titleBar.setListener(new TitleBarListener() {
			@Override
			public void center(boolean isShow) {
			}

			@Override
			public void left() {
			}

			@Override
			public void right() {
			}
		});
	}

}
