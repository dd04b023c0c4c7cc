package com.ixtaro.tennis.cityOut.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid of view.MyGridView, under the name GirdTagView extends.
 */
public class MyGridView extends com.ixtaro.tennis.view.MyGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
