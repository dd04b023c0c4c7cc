/*
 * Shows MyRelationSM entries as MyPersonItemView rows with a circular head image. Three
 * constructors choose how rows are built: with no option, with keywords, or with editFlag. When
 * not given, keywords stays null and editFlag stays false. Both values are fixed at construction
 * and passed into each new row view.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.MyPersonItemView;
import com.ixtaro.tennis.sm.MyRelationSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

public class MyPersonAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyRelationSM> focusLists;
	/**
	 * Stays null unless the keywords constructor is used. It is passed unchanged to every row view
	 * created.
	 */
	private String keywords;
	private boolean editFlag = false;

	public MyPersonAdapter(Context context,
			ArrayList<MyRelationSM> focusLists) {
		this.context = context;
		this.focusLists = focusLists;
	}

	public MyPersonAdapter(Context context,
			ArrayList<MyRelationSM> focusLists,String keywords) {
		this.context = context;
		this.focusLists = focusLists;
		this.keywords = keywords;
	}
	
	public MyPersonAdapter(Context context,
			ArrayList<MyRelationSM> focusLists,boolean editFlag) {
		this.context = context;
		this.focusLists = focusLists;
		this.editFlag = editFlag;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// keywords and editFlag reach a row only when it is created, not when it is reused.
			// Rows stay consistent only because neither field changes after construction.
			convertView = new MyPersonItemView(context,keywords,editFlag);
			holder.img = (ImageView) convertView.findViewById(R.id.imgIV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bind runs on every call so a recycled row shows the entry at this position rather than
		// its previous one.
		MyRelationSM myRelationSM = focusLists.get(position);
		((MyPersonItemView) convertView).bind(myRelationSM);
		String imgUrl = myRelationSM.headImg;
		ImageLoaderFactory.displayCircleImage(context, imgUrl, holder.img);
		return convertView;
	}

}
