/*
 * getView turns each string into a grid cell: it inflates the layout id given at construction only
 * when no recycled cell is passed, fills the cell's tv_city text, and replaces the cell's click
 * handler on every call. The listener may be set or changed at any time, because it is read when a
 * cell is tapped, not when the cell is bound.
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
 * 热门城市表格
 *
 * Each cell of the given layout shows one name in its tv_city text view; tapping a cell hands the
 * name to the OnGridItemListener.
 */
public class CityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int resource;
	private ArrayList<String> names;
	private OnGridItemListener onGridItemListener;

	public CityAdapter(Context context, int resource, ArrayList<String> names) {
		mInflater = LayoutInflater.from(context);
		this.resource = resource;
		this.names = names;
	}

	public void setOnGridItemListener(OnGridItemListener onGridItemListener) {
		this.onGridItemListener = onGridItemListener;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);
		}
		TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
		final String name = names.get(position);
		tv_city.setText(name);
		// A new handler is set on each bind so that a recycled cell reports the name of its
		// current position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onGridItemListener != null) {
					onGridItemListener.onClick(name);
				}
			}
		});
		return convertView;
	}

	public interface OnGridItemListener {
		void onClick(String name);
	}
}
