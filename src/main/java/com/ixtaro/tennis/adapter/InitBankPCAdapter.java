/*
 * Builds province or city rows in code as InitBankPCItemView and reuses recycled rows. Each row is
 * bound to the ProviceCitySM at its position.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.cellview.InitBankPCItemView;
import com.ixtaro.tennis.sm.ProviceCitySM;

import java.util.ArrayList;

/**
 * 开户行省份/城市列表
 */
public class InitBankPCAdapter extends MyBaseAdapter<ProviceCitySM> {

	private Context context;

	public InitBankPCAdapter(Context context, ArrayList<ProviceCitySM> mBeans) {
		super(context, mBeans);
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new InitBankPCItemView(context);
		}
		((InitBankPCItemView) convertView).bind(beans.get(position));
		return convertView;
	}
}
