/*
 * Drives a RecyclerView photo grid from a list of MyPhotoSM. Items flagged isAddPhoto render as a
 * camera tile. The rest load their path into the image view with Glide and, while edit mode is on,
 * show a selection mark and a dimmed overlay for selected items. Row clicks go to the
 * OnItemClickListener with the position and item. setData, addData and IsEdit each redraw the
 * whole list.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.MyPhotoSM;

import java.util.ArrayList;

public class MyPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<MyPhotoSM> mBeans;

	private Context context;

	private OnItemClickListener<MyPhotoSM> onItemClickListener;
	
	private boolean isEdit;
	
	public MyPhotoAdapter(Context context,ArrayList<MyPhotoSM> mBeans,
			OnItemClickListener<MyPhotoSM> onItemClickListener) {
		this.context = context;
		this.mBeans = mBeans;
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * A null list is ignored, so the adapter keeps showing its current data.
	 */
	public void setData(ArrayList<MyPhotoSM> mBeans) {
		if (mBeans != null) {
			this.mBeans = mBeans;
			notifyDataSetChanged();
		}
	}
	
	public void IsEdit(boolean isEdit){
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	public ArrayList<MyPhotoSM> getData() {
		return mBeans;
	}

	/**
	 * Appends into the stored list itself, which is the object last passed to the constructor or
	 * setData. That stored list must be non-null, or addAll throws.
	 */
	public void addData(ArrayList<MyPhotoSM> mBeans) {
		if (mBeans != null) {
			this.mBeans.addAll(mBeans);
			notifyDataSetChanged();
		}
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private ImageView item_img,item_camera,item_selectbg,item_selectIV;

		public ItemViewHolder(View rootView) {
			super(rootView);
			// Giving the root R.id.itemview is what lets the switch in onClick recognise a row
			// click.
			rootView.setId(R.id.itemview);
			rootView.setOnClickListener(this);
			item_img = (ImageView) rootView.findViewById(R.id.item_img);
			item_camera = (ImageView) rootView.findViewById(R.id.item_camera);
			item_selectbg = (ImageView) rootView.findViewById(R.id.item_selectbg);
			item_selectIV = (ImageView) rootView.findViewById(R.id.item_selectIV);
		}

		@Override
		public void onClick(View v) {
			// NO_POSITION occurs when the holder's item has been removed or a layout is pending.
			// Indexing mBeans with it would fail.
			if(mBeans == null || getAdapterPosition() == RecyclerView.NO_POSITION)
				return;
			switch (v.getId()) {
			case R.id.itemview:
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(getAdapterPosition(),
							mBeans.get(getAdapterPosition()));
				}
				break;
			}

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		return new ItemViewHolder(LayoutInflater.from(
				viewGroup.getContext()).inflate(R.layout.item_myphoto,
				viewGroup, false));
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof ItemViewHolder) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
 			MyPhotoSM bean = mBeans.get(position);
 			// These resets come first because holders are recycled. A holder last used for a
 			// selected photo in edit mode would otherwise keep its mark and 0.6 overlay.
 			itemViewHolder.item_selectbg.setAlpha(0f);
 			itemViewHolder.item_selectIV.setVisibility(View.GONE);
 			if(bean.isAddPhoto){
 				itemViewHolder.item_img.setVisibility(View.GONE);
 				itemViewHolder.item_camera.setVisibility(View.VISIBLE);
 			}else{
 				itemViewHolder.item_img.setVisibility(View.VISIBLE);
 				itemViewHolder.item_camera.setVisibility(View.GONE);
 				// In edit mode, a selected photo shows its mark as selected with overlay alpha
 				// 0.6, and an unselected one shows the mark with alpha 0. Outside edit mode,
 				// neither appears.
 				if(isEdit){
 					itemViewHolder.item_selectIV.setVisibility(View.VISIBLE);
 					itemViewHolder.item_selectIV.setSelected(bean.isSelect);
 					if(bean.isSelect){
 						itemViewHolder.item_selectbg.setAlpha(0.6f);
 					}else{
 						itemViewHolder.item_selectbg.setAlpha(0f);
 					}
 				}
 				Glide.with(context).load(bean.path).into(itemViewHolder.item_img);
 			}
		}
	}

	@Override
	public int getItemCount() {
		return mBeans.size();
	}

}
