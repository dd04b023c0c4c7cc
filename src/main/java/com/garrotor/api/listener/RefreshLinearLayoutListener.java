/*
 * Callback handing back the RefreshableLinearLayout that triggered a refresh.
 */
package com.garrotor.api.listener;

import com.garrotor.api.controls.RefreshableLinearLayout;

public interface RefreshLinearLayoutListener {
	void  layoutRefresh(RefreshableLinearLayout refreshableLinearLayout);
}
