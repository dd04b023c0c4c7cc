/*
 * Callback that passes the clicked tag View when selecting tags.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 选择 标签
 */
public interface SelectTagClickListener {

	public void selectTagClick(View v);

}
