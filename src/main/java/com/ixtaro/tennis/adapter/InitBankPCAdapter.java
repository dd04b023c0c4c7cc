package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.InitBankPCItemView;
import com.ixtaro.tennis.sm.ProviceCitySM;

import java.util.ArrayList;

/**
 * 开户行省份/城市列表
 */
public class InitBankPCAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProviceCitySM> mBeans;

	public InitBankPCAdapter(Context context, ArrayList<ProviceCitySM> mBeans) {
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
			convertView = new InitBankPCItemView(context);
		}
		((InitBankPCItemView) convertView).bind(mBeans.get(position));
		return convertView;
	}
}
