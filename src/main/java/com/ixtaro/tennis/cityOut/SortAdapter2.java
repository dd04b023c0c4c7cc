/*
 * The same sectioned list as SortAdapter, but for LocalCityBean.CountiesBean rows, whose name
 * field is shown under an optional letter header. Every row here gets a section; there is no
 * header-less row.
 */
package com.ixtaro.tennis.cityOut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtaro.tennis.R;

import java.util.ArrayList;

/**
 * 按字母分组的城区列表
 *
 * The list must already be sorted (PinyinComparator2); the first row of each letter shows the
 * letter above the name. Names whose pinyin does not start with a letter belong to "#".
 */
public class SortAdapter2 extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<LocalCityBean.CountiesBean> list;

	public SortAdapter2(Context mContext, ArrayList<LocalCityBean.CountiesBean> list) {
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	public void setData(ArrayList<LocalCityBean.CountiesBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_city_sort, parent, false);
		}
		TextView tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
		TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
		char section = getSectionForPosition(position);
		// getPositionForSection always finds this row or an earlier one with the same section, so
		// the header shows only on the first row of each section.
		if (getPositionForSection(section) == position) {
			tv_catalog.setVisibility(View.VISIBLE);
			tv_catalog.setText(String.valueOf(section));
		} else {
			tv_catalog.setVisibility(View.GONE);
		}
		tv_city.setText(list.get(position).name);
		return convertView;
	}

	private char getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		// An empty string maps to '#', and so does a first character outside A to Z, such as a
		// digit or a lower-case letter; for example "BEIJING" gives 'B' and "1hao" gives '#'.
		char c = letters.length() == 0 ? '#' : letters.charAt(0);
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	/**
	 * 根据首字母获取其第一次出现的位置，没有则为-1
	 */
	public int getPositionForSection(char section) {
		// Returns -1 only for a section that no row maps to, such as a lower-case letter.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}
}
