/*
 * Lists the grounds the user follows, each row a MyInterestGroundItemView built in edit or view
 * mode from the isEdit flag given at construction. Each getView attaches the shared
 * MyInterestGroundListener, binds the Ground to the row, and loads the ground's image into the
 * row's imgIV through ImageLoaderFactory. The ImageView is looked up once, when a row is created,
 * and kept in a ViewHolder tag for recycled rows.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.MyInterestGroundItemView;
import com.ixtaro.tennis.controls.listener.MyInterestGroundListener;
import com.ixtaro.tennis.tm.Ground;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

/**
 * 我的关注球场适配器
 */
public class MyInterestGroundAdapter extends BaseAdapter {

	private Context						context;
	private ArrayList<Ground>			grounds				= new ArrayList<Ground>();
	/**
	 * Fixed at construction and applied only when a new row is created, so a recycled row keeps
	 * the mode it was built with.
	 */
	private boolean						isEdit;
	private MyInterestGroundListener	listener;

	public MyInterestGroundAdapter(Context context, ArrayList<Ground> grounds, boolean isEdit, MyInterestGroundListener listener) {
		this.context = context;
		this.grounds = grounds;
		this.isEdit = isEdit;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return grounds.size();
	}

	@Override
	public Object getItem(int position) {
		return grounds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Ground ground = grounds.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new MyInterestGroundItemView(context, isEdit);

			// Cached in the holder so a recycled row needs no new findViewById for its image.
			holder.img = (ImageView) convertView.findViewById(R.id.imgIV);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		((MyInterestGroundItemView) convertView).setListener(listener);
		((MyInterestGroundItemView) convertView).bind(ground);

		// The image url comes from the Ground itself and is loaded on every bind, so a recycled
		// row is given the new ground's image.
		String imgUrl = ground.getImgUrl();
		ImageLoaderFactory.displayImage(context, imgUrl, holder.img);

		return convertView;
	}
}
