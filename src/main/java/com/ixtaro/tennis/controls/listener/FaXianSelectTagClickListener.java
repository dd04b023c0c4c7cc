/*
 * Callback that passes the View of a selected tag being deleted.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 已选标签删除事件
 */
public interface FaXianSelectTagClickListener {
	public void deleteTag(View view);
}
