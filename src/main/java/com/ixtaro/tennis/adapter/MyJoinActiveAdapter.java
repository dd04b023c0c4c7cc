/*
 * Backs a list of joined activities. Each row is a MyJoinActiveItemView that binds one ActiveSM,
 * receives the shared MyJoinActiveListener, and has its image loaded from the item's headImg URL.
 * The list is held by reference, and setMata swaps it and triggers a redraw. getCount and getItem
 * read the list directly, so it must never be null.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.MyJoinActiveItemView;
import com.ixtaro.tennis.controls.listener.MyJoinActiveListener;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

public class MyJoinActiveAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ActiveSM> actives = new ArrayList<ActiveSM>();
	private MyJoinActiveListener listener;
	public MyJoinActiveAdapter(Context context,
			ArrayList<ActiveSM> actives,MyJoinActiveListener listener) {
		this.context = context;
		this.actives = actives;
		this.listener = listener;
	}
	
	/**
	 * Replaces the backing list and asks the list view to redraw, which runs getCount and getView
	 * again with the new data.
	 */
	public void setMata(ArrayList<ActiveSM> actives) {
		this.actives = actives;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return actives.size();
	}

	@Override
	public Object getItem(int position) {
		return actives.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row view is built only when nothing can be recycled. Its image view is looked up once
		// and kept in the tag, so reused rows skip the lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new MyJoinActiveItemView(context);
			holder.img = (ImageView) convertView.findViewById(R.id.joinActiveIV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding and the listener are set on every call because a recycled row still shows the
		// item it held before.
		ActiveSM activeSM = actives.get(position);
		((MyJoinActiveItemView) convertView).bind(activeSM);
		((MyJoinActiveItemView) convertView).setListener(listener);
		
		String imgUrl = activeSM.headImg;
		ImageLoaderFactory.displayImage(context, imgUrl, holder.img);
		return convertView;
	}

}
