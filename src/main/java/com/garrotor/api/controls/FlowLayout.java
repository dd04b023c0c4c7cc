/*
 * Exposes the tag library's flow layout under this package, passing both standard view
 * constructors straight through to it.
 */
package com.garrotor.api.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行（与标签库的 FlowLayout 同一实现）
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
