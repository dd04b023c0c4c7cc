/*
 * Feeds a list of MoneyRecodeSM records to an Android list as TxRecodeItemView rows. getView
 * creates a row only when none is recycled, then binds it to the record at that position. It reads
 * the constructor's list directly.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.TxRecodeItemView;
import com.ixtaro.tennis.sm.MoneyRecodeSM;

import java.util.ArrayList;

public class TxRecodeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MoneyRecodeSM> txRecodeLists = new ArrayList<MoneyRecodeSM>();

	public TxRecodeAdapter(Context context,ArrayList<MoneyRecodeSM> txRecodeLists) {
		this.context = context;
		this.txRecodeLists = txRecodeLists;
	}

	@Override
	public int getCount() {
		return txRecodeLists.size();
	}

	@Override
	public Object getItem(int position) {
		return txRecodeLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is made only when the list offers none to reuse. A recycled row is simply
		// rebound below.
		if (convertView == null) {
			convertView = new TxRecodeItemView(context);
		}
		MoneyRecodeSM txRecideSM = txRecodeLists.get(position);
		((TxRecodeItemView) convertView).bind(txRecideSM);
		return convertView;
	}
}
