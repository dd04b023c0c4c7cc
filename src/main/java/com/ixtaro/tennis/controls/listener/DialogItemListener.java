/*
 * Callback from a dialog that sends back either the clicked View or three ints.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * dialog点击传出控件按钮监听
 */
public interface DialogItemListener {
	public void onItemClick(View v);
	public void onItemBackClick(int value0, int value1, int value2);
}
