/*
 * Builds contact rows in code as ContractsView, creating one only when no recycled row is offered,
 * and binds each row to the ContractsPerson at its position.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.cellview.ContractsView;
import com.ixtaro.tennis.tm.ContractsPerson;

import java.util.ArrayList;

/**
 * 聊天联系人列表
 */
public class ContractsAdapter extends MyBaseAdapter<ContractsPerson> {

	private Context context;

	public ContractsAdapter(Context context, ArrayList<ContractsPerson> mBeans) {
		super(context, mBeans);
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ContractsView(context);
		}
		((ContractsView) convertView).bind(beans.get(position));
		return convertView;
	}
}
