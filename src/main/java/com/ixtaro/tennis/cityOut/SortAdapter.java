/*
 * getView asks getSectionForPosition for the row's letter and shows the header only when
 * getPositionForSection finds this row to be the first one with that letter. Both lookups read the
 * current list, and updateListView swaps that list and triggers a refresh.
 */
package com.ixtaro.tennis.cityOut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cityOut.view.CitySortModel;

import java.util.List;

/**
 * 按字母分组的城市列表
 *
 * The list must already be sorted (PinyinComparator); the first row of each letter shows the
 * letter above the name. Rows without a letter belong to "#".
 */
public class SortAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CitySortModel> list;

	public SortAdapter(Context mContext, List<CitySortModel> list) {
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<CitySortModel> list) {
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
		CitySortModel model = list.get(position);
		// Example: letters "", "A", "A", "B" at positions 0 to 3 give headers only at 1 (A) and 3
		// (B); position 2 hides its header because the first A is at 1.
		char section = getSectionForPosition(position);
		// The "全部" row ("" letters) has no letter header.
		if (section != 0 && getPositionForSection(section) == position) {
			tv_catalog.setVisibility(View.VISIBLE);
			tv_catalog.setText(String.valueOf(section));
		} else {
			tv_catalog.setVisibility(View.GONE);
		}
		tv_city.setText(model.getName());
		return convertView;
	}

	/**
	 * 根据位置获取首字母，无首字母的为'#'，"全部"行为0
	 */
	private char getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		if (letters == null) {
			return '#';
		}
		return letters.length() == 0 ? 0 : letters.charAt(0);
	}

	/**
	 * 根据首字母获取其第一次出现的位置，没有则为-1
	 */
	public int getPositionForSection(char section) {
		// A linear scan from the top in which the first match wins, so each row costs O(n). The
		// header logic is right only when equal letters sit next to each other.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}
}
