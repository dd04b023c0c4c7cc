/*
 * Callback that passes a clicked result item View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface FaXianResultItemClickListener {
	public void itemClick(View v);
}
