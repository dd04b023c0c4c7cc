/*
 * Callback pair separating refresh requests from a list's top and bottom.
 */
package com.garrotor.api.listener;

public interface OnIListViewRefreshListener {
	void onTopRefresh();
	void onBottomRefresh();
}
