/*
 * Lists bank names as strings, building one InitBankFromItemView per row from the name at that
 * position. The caller's list replaces the empty default and is used by reference, so changes to
 * it show up once the owner calls notifyDataSetChanged.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.InitBankFromItemView;

import java.util.ArrayList;

/**
 * 初始化银行适配器
 */
public class InitBankFromAdapter extends BaseAdapter {

	private Context						context;
	/**
	 * Replaced in the constructor by the caller's list. getItem returns the String at the given
	 * position.
	 */
	private ArrayList<String>			bankFrom			= new ArrayList<String>();

	public InitBankFromAdapter(Context context, ArrayList<String> bankFrom) {
		this.context = context;
		this.bankFrom = bankFrom;
	}

	@Override
	public int getCount() {
		return bankFrom.size();
	}

	@Override
	public Object getItem(int position) {
		return bankFrom.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = new InitBankFromItemView(context, bankFrom.get(position));
		} else {
			// A recycled view still shows its earlier entry, so a fresh one is built for this position.
			convertView = new InitBankFromItemView(context, bankFrom.get(position));
		}

		return convertView;
	}
}
