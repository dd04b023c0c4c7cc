package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.MyYuyueItemView;
import com.ixtaro.tennis.controls.listener.YuyueOperateListener;
import com.ixtaro.tennis.sm.YuyueSM;

import java.util.ArrayList;

/**
 * 我的预约列表; each row reports accept/refuse to the listener with itself.
 */
public class MyYuyueAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<YuyueSM> mBeans;
	private YuyueOperateListener listener;

	public MyYuyueAdapter(Context context, ArrayList<YuyueSM> mBeans, YuyueOperateListener listener) {
		this.context = context;
		this.mBeans = mBeans;
		this.listener = listener;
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
			convertView = new MyYuyueItemView(context);
			((MyYuyueItemView) convertView).setListener(listener);
		}
		((MyYuyueItemView) convertView).bind(mBeans.get(position));
		return convertView;
	}
}
