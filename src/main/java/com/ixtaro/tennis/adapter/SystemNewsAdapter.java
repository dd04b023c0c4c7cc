/*
 * Shows SystemNewsSM beans as SystemNewsItemView rows, reusing a recycled row when the list passes
 * one and binding the bean at the position to it.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.cellview.SystemNewsItemView;
import com.ixtaro.tennis.sm.SystemNewsSM;

import java.util.ArrayList;

/**
 * 系统消息列表
 */
public class SystemNewsAdapter extends MyBaseAdapter<SystemNewsSM> {

	private Context context;

	public SystemNewsAdapter(Context context, ArrayList<SystemNewsSM> mBeans) {
		super(context, mBeans);
		this.context = context;
	}

	/**
	 * Delegates to the base class's setData under a second name.
	 */
	public void setMdata(ArrayList<SystemNewsSM> mBeans) {
		setData(mBeans);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SystemNewsItemView(context);
		}
		((SystemNewsItemView) convertView).bind(beans.get(position));
		return convertView;
	}
}
