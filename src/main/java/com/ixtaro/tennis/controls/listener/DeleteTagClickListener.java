/*
 * Callback that passes the clicked tag delete View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

/**
 * 标签删除点击事件
 */
public interface DeleteTagClickListener {
	public void deleteTagClick(View view);
}
