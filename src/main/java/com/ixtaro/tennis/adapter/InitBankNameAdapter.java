/*
 * Builds bank-name rows in code as InitBankNameItemView and reuses recycled rows. Each row is
 * bound to the InitBankNameSM at its position.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.cellview.InitBankNameItemView;
import com.ixtaro.tennis.sm.InitBankNameSM;

import java.util.ArrayList;

/**
 * 开户银行列表
 */
public class InitBankNameAdapter extends MyBaseAdapter<InitBankNameSM> {

	private Context context;

	public InitBankNameAdapter(Context context, ArrayList<InitBankNameSM> mBeans) {
		super(context, mBeans);
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new InitBankNameItemView(context);
		}
		((InitBankNameItemView) convertView).bind(beans.get(position));
		return convertView;
	}
}
