/*
 * Adapts MyRelationSM entries into MyFansItemView rows and loads each entry's head image into the
 * row's image view. The constructor's int type is stamped onto every entry as it is bound. This
 * lets one row class serve more than one relation list.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.MyFansItemView;
import com.ixtaro.tennis.sm.MyRelationSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

public class MyFansAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyRelationSM> focusLists;
	/**
	 * Copied into each entry's type field in getView before binding.
	 */
	private int type;

	public MyFansAdapter(Context context,ArrayList<MyRelationSM> focusLists,int type) {
		this.context = context;
		this.focusLists = focusLists;
		this.type = type;
	}

	@Override
	public int getCount() {
		return focusLists.size();
	}

	@Override
	public Object getItem(int position) {
		return focusLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new MyFansItemView(context);
			// The holder keeps the row's image view, so a recycled row reuses it without another
			// findViewById.
			holder.img = (ImageView) convertView.findViewById(R.id.imgIV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyRelationSM myRelationSM = focusLists.get(position);
		// This writes into the caller's entry object itself, so the entries keep this adapter's
		// type after they are displayed.
		myRelationSM.type = type;
		((MyFansItemView) convertView).bind(myRelationSM);
		String imgUrl = myRelationSM.headImg;
		ImageLoaderFactory.displayImage(context,imgUrl,holder.img);
		return convertView;
	}

}
