/*
 * Builds appointment rows from the YuyueSM beans held by MyBaseAdapter, showing each one in a
 * MyYuyueItemView that also carries the operate listener passed to the constructor.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.cellview.MyYuyueItemView;
import com.ixtaro.tennis.controls.listener.YuyueOperateListener;
import com.ixtaro.tennis.sm.YuyueSM;

import java.util.ArrayList;

/**
 * 我的预约列表; each row reports accept/refuse to the listener with itself.
 */
public class MyYuyueAdapter extends MyBaseAdapter<YuyueSM> {

	private Context context;
	private YuyueOperateListener listener;

	public MyYuyueAdapter(Context context, ArrayList<YuyueSM> mBeans, YuyueOperateListener listener) {
		super(context, mBeans);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// The listener is set only when a row view is first created; a recycled row already
		// carries it, so only the bean is bound again below.
		if (convertView == null) {
			convertView = new MyYuyueItemView(context);
			((MyYuyueItemView) convertView).setListener(listener);
		}
		((MyYuyueItemView) convertView).bind(beans.get(position));
		return convertView;
	}
}
