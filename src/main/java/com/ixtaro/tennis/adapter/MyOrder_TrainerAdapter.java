/*
 * Lists trainer orders in MyTrainerOrderItemView rows, each bound to its TrainerOrderSM and given
 * the shared OrderOperateListener. Unlike the other order adapters, it loads headImg through
 * displayCircleImage, so trainer pictures appear circular. The list comes by reference from the
 * constructor and must not be null.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.MyTrainerOrderItemView;
import com.ixtaro.tennis.controls.listener.OrderOperateListener;
import com.ixtaro.tennis.sm.TrainerOrderSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyOrder_TrainerAdapter extends BaseAdapter {
	private Context context;
	private List<TrainerOrderSM> trainerOrders = new ArrayList<TrainerOrderSM>();
	private OrderOperateListener listener;

	public MyOrder_TrainerAdapter(Context context,
			List<TrainerOrderSM> trainerOrders, OrderOperateListener listener) {
		this.context = context;
		this.trainerOrders = trainerOrders;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return trainerOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return trainerOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The orderIV of a newly built cell is stored in a holder set as the tag. Later reuses
		// fetch it from the tag instead of the cell.
		if (convertView == null) {
			holder = new ViewHolder();
			MyTrainerOrderItemView cellView = new MyTrainerOrderItemView(
					context);
			convertView = cellView;
			holder.img = cellView.orderIV;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, because recycled cells still show the trainer order they
		// displayed before.
		TrainerOrderSM tempSM = trainerOrders.get(position);
		((MyTrainerOrderItemView) convertView).bind(tempSM);
		((MyTrainerOrderItemView) convertView).setListener(listener);
		String imgUrl = tempSM.headImg;
		ImageLoaderFactory.displayCircleImage(context, imgUrl, holder.img);
		return convertView;
	}

}
