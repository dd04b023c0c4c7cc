/*
 * A plain LinearLayout subclass with no behaviour of its own; both constructors only forward to
 * the matching LinearLayout constructors.
 */
package com.garrotor.api.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新的 LinearLayout，RefreshLinearLayoutListener 以它为参数；应用中没有地方放置它或设置监听
 */
public class RefreshableLinearLayout extends LinearLayout {

	public RefreshableLinearLayout(Context context) {
		super(context);
	}

	public RefreshableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
