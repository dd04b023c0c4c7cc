/*
 * Feeds a list of MoneyRecodeSM records to an Android list, one CdRecodeItemView per row. getView
 * reuses a recycled row when one is offered and rebinds it to the record at that position. The
 * adapter reads the list object passed to its constructor, not a copy of it.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.CdRecodeItemView;
import com.ixtaro.tennis.sm.MoneyRecodeSM;

import java.util.ArrayList;

public class CdRecodeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MoneyRecodeSM> cdRecodeLists = new ArrayList<MoneyRecodeSM>();

	public CdRecodeAdapter(Context context,ArrayList<MoneyRecodeSM> cdRecodeLists) {
		this.context = context;
		this.cdRecodeLists = cdRecodeLists;
	}

	@Override
	public int getCount() {
		return cdRecodeLists.size();
	}

	@Override
	public Object getItem(int position) {
		return cdRecodeLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle. Otherwise the cast below relies on
		// this adapter only ever creating CdRecodeItemView rows.
		if (convertView == null) {
			convertView = new CdRecodeItemView(context);
		}
		MoneyRecodeSM cdRecideSM = cdRecodeLists.get(position);
		((CdRecodeItemView) convertView).bind(cdRecideSM);
		return convertView;
	}
}
