/*
 * Lists PushActiveSM items in MyPushActivesItemView rows, each created with the adapter's edit
 * flag and pushActivityType. The constructor clears the static AppContext.selectDeleteACList. All
 * adapters therefore share one selection, and creating a new adapter resets it.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.cellview.MyPushActivesItemView;
import com.ixtaro.tennis.sm.PushActiveSM;

import java.util.ArrayList;
import java.util.List;

public class MyPushActivesAdapter extends BaseAdapter {

	private int pushActivityType;
	private Context context;
	private List<PushActiveSM> actives = new ArrayList<PushActiveSM>();
	private boolean isEdit;
	
	public MyPushActivesAdapter(Context context, List<PushActiveSM> actives, boolean isEdit, int pushActivityType) {
		this.context = context;
		this.actives = actives;
		this.isEdit = isEdit;
		this.pushActivityType = pushActivityType;
		// start with an empty selection of actives marked for deletion
		AppContext.selectDeleteACList.clear();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyPushActivesItemView pushActiveListItemView;
		// No holder is used, and the row view itself is recycled. isEdit and pushActivityType
		// reach a row only when it is created, which works because both fields are fixed after the
		// constructor.
		if(convertView == null) {
			pushActiveListItemView = new MyPushActivesItemView(context, isEdit, pushActivityType);
			convertView = pushActiveListItemView;
		} else {
			pushActiveListItemView = ((MyPushActivesItemView)convertView);
		}
		// bind runs on each call so a reused row shows this position's item. The returned view is
		// the same object as convertView.
		PushActiveSM activeSM = actives.get(position);
		((MyPushActivesItemView)convertView).bind(activeSM);
		
		return pushActiveListItemView;
	}

}
