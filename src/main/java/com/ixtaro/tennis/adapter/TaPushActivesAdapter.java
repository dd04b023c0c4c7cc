/*
 * Shows PushActiveSM entries as TaPushActivesItemView rows, creating a row only when none is
 * recycled and rebinding it to the entry at that position. The list handed to the constructor
 * replaces the empty default list.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.TaPushActivesItemView;
import com.ixtaro.tennis.sm.PushActiveSM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaPushActivesAdapter extends BaseAdapter {
	private Context context;
	private List<PushActiveSM> actives = new ArrayList<PushActiveSM>();
	public TaPushActivesAdapter(Context context, List<PushActiveSM> actives) {
		this.context = context;
		this.actives = actives;
	}

	@Override
	public int getCount() {
		return actives.size();
	}

	/**
	 * Static map from Integer to Boolean, shared by every instance of this class.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	@Override
	public Object getItem(int position) {
		return actives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast straight to TaPushActivesItemView, which holds because this
		// adapter creates no other row type.
		if (convertView == null) {
			convertView = new TaPushActivesItemView(context);
		}
		PushActiveSM activeSM = actives.get(position);
		((TaPushActivesItemView) convertView).bind(activeSM);
		return convertView;
	}
}
