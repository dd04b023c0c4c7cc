package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.SystemNewsItemView;
import com.ixtaro.tennis.sm.SystemNewsSM;

import java.util.ArrayList;

/**
 * 系统消息列表
 */
public class SystemNewsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SystemNewsSM> mBeans;

	public SystemNewsAdapter(Context context, ArrayList<SystemNewsSM> mBeans) {
		this.context = context;
		this.mBeans = mBeans;
	}

	public void setMdata(ArrayList<SystemNewsSM> mBeans) {
		this.mBeans = mBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SystemNewsItemView(context);
		}
		((SystemNewsItemView) convertView).bind(mBeans.get(position));
		return convertView;
	}
}
