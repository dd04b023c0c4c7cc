/*
 * Feeds emoticon images to a list or grid: a fixed list of 21 drawable ids is built once in the
 * constructor, and each position shows the matching drawable in a plain ImageView. getItem returns
 * the drawable id as an Integer, so a caller can map a tapped position back to its face.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.R;

import java.util.ArrayList;

/**
 * IM表情适配器
 */
public class IMFaceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Drawable resource ids in display order, so position n shows im_(n+1), and the count is
	 * always 21.
	 */
	private ArrayList<Integer>	faces	= new ArrayList<>();

	public IMFaceAdapter(Context context) {
		this.context = context;
		initFaces();
	}

	private void initFaces() {
		faces.add(R.drawable.im_1);
		faces.add(R.drawable.im_2);
		faces.add(R.drawable.im_3);
		faces.add(R.drawable.im_4);
		faces.add(R.drawable.im_5);
		faces.add(R.drawable.im_6);
		faces.add(R.drawable.im_7);
		faces.add(R.drawable.im_8);
		faces.add(R.drawable.im_9);
		faces.add(R.drawable.im_10);
		faces.add(R.drawable.im_11);
		faces.add(R.drawable.im_12);
		faces.add(R.drawable.im_13);
		faces.add(R.drawable.im_14);
		faces.add(R.drawable.im_15);
		faces.add(R.drawable.im_16);
		faces.add(R.drawable.im_17);
		faces.add(R.drawable.im_18);
		faces.add(R.drawable.im_19);
		faces.add(R.drawable.im_20);
		faces.add(R.drawable.im_21);
	}

	@Override
	public int getCount() {
		return this.faces.size();
	}

	@Override
	public Object getItem(int position) {
		return this.faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is and only its image is reset, since every view handed out
		// here is an ImageView created on this line.
		if (convertView == null)
			convertView = new ImageView(this.context);
		((ImageView) convertView).setImageResource(this.faces.get(position));
		return convertView;
	}

}
