package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.ContractsView;
import com.ixtaro.tennis.tm.ContractsPerson;

import java.util.ArrayList;

/**
 * 聊天联系人列表
 */
public class ContractsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ContractsPerson> mBeans;

	public ContractsAdapter(Context context, ArrayList<ContractsPerson> mBeans) {
		this.context = context;
		this.mBeans = mBeans;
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
			convertView = new ContractsView(context);
		}
		((ContractsView) convertView).bind(mBeans.get(position));
		return convertView;
	}
}
