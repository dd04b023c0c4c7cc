/*
 * Callback that passes the View clicked in a single-select control.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface SingleSelectViewClickListener {

	public void onSingleSelectClick(View v);

}
