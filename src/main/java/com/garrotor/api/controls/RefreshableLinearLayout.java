package com.garrotor.api.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.garrotor.api.listener.RefreshLinearLayoutListener;

/**
 * 下拉刷新的 LinearLayout：向下拖过 REFRESH_DISTANCE_DP 后松手，通知 RefreshLinearLayoutListener
 */
public class RefreshableLinearLayout extends LinearLayout {
	private static final int REFRESH_DISTANCE_DP = 60;

	private RefreshLinearLayoutListener refreshListener;
	private float startY;
	private boolean isPulling;

	public RefreshableLinearLayout(Context context) {
		super(context);
	}

	public RefreshableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshListener(RefreshLinearLayoutListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			isPulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& event.getY() - startY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			isPulling = true;
		}
		return isPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			isPulling = false;
			float distance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (event.getY() - startY > distance && refreshListener != null) {
				refreshListener.layoutRefresh(this);
			}
		}
		return true;
	}
}
