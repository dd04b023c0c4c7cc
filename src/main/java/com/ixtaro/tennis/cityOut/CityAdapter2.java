/*
 * A grid adapter for hot cities. Each cell shows a HotCityBean's cname, and at most the one
 * position equal to selectIndex is drawn as selected.
 */
package com.ixtaro.tennis.cityOut;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.MyBaseAdapter;
import com.ixtaro.tennis.adapter.ViewHolder;

import java.util.ArrayList;

public class CityAdapter2<T> extends MyBaseAdapter {
	/**
	 * -1 matches no position, so nothing is selected until setSelectIndex is called.
	 */
	private int selectIndex = -1;
	public CityAdapter2(Context mContext, ArrayList beans) {
		super(mContext, beans);
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
		// Every cell is redrawn, so the previously selected cell loses its selected state.
		notifyDataSetChanged();
	}
	
	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_city_gridview_item2, parent, false);
		}
		final TextView tv_city = ViewHolder.get(convertView, R.id.tv_city);
		
		// Elements of beans must be HotCityBean whatever T is, or the cast throws.
		HotCityBean b = (HotCityBean) beans.get(position);
		tv_city.setText(b.cname);
		tv_city.setSelected(selectIndex==position?true:false);
		return convertView;
	}

}
