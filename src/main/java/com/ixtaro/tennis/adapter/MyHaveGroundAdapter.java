/*
 * Lists the user's grounds, each row a MyGroundItemView that fills itself from a MyGroundSM
 * through bind. A new item view is created only when no recycled view is given; recycled views are
 * rebound to the item at the new position. getItem returns the typed MyGroundSM, so callers need
 * no cast.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.MyGroundItemView;
import com.ixtaro.tennis.sm.MyGroundSM;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

/**
 * 我的多个球场适配器
 */
public class MyHaveGroundAdapter extends BaseAdapter {

	private Context						context;
	private ArrayList<MyGroundSM>		myGrounds;

	public MyHaveGroundAdapter(Context context, ArrayList<MyGroundSM> myGrounds) {
		this.context = context;
		this.myGrounds = myGrounds;
	}

	@Override
	public int getCount() {
		return myGrounds.size();
	}

	@Override
	public MyGroundSM getItem(int index) {
		return myGrounds.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new MyGroundItemView(this.context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebinding on every call keeps a recycled row from showing the ground it held before.
		MyGroundSM item = myGrounds.get(position);
		((MyGroundItemView) convertView).bind(item);

		return convertView;
	}
}
