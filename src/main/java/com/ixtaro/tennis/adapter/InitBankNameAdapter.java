package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.InitBankNameItemView;
import com.ixtaro.tennis.sm.InitBankNameSM;

import java.util.ArrayList;

/**
 * 开户银行列表
 */
public class InitBankNameAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<InitBankNameSM> mBeans;

	public InitBankNameAdapter(Context context, ArrayList<InitBankNameSM> mBeans) {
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
			convertView = new InitBankNameItemView(context);
		}
		((InitBankNameItemView) convertView).bind(mBeans.get(position));
		return convertView;
	}
}
