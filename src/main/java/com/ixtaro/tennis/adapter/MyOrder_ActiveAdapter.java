/*
 * Shows a list of activity orders, one MyActiveOrderItemView per ActiveOrderSM. Each row is bound
 * to its order, handed the shared OrderOperateListener and given the order's headImg image. The
 * list passed in is used as it stands, and getCount and getItem read it directly, so it must not
 * be null.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.MyActiveOrderItemView;
import com.ixtaro.tennis.controls.listener.OrderOperateListener;
import com.ixtaro.tennis.sm.ActiveOrderSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyOrder_ActiveAdapter extends BaseAdapter {
	private Context context;
	private List<ActiveOrderSM> activeOrders = new ArrayList<ActiveOrderSM>();
	private OrderOperateListener listener;

	public MyOrder_ActiveAdapter(Context context,
			List<ActiveOrderSM> activeOrders, OrderOperateListener listener) {
		this.context = context;
		this.activeOrders = activeOrders;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return activeOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return activeOrders.get(position);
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
			MyActiveOrderItemView cellView = new MyActiveOrderItemView(context);
			convertView = cellView;
			// The image view comes from the cell's public orderIV field rather than a lookup by
			// id. It is cached in the tag so recycled rows reuse it.
			holder.img = cellView.orderIV;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every call rebinds the order and the listener, since a reused row still holds whichever
		// order was shown there before.
		ActiveOrderSM tempSM = activeOrders.get(position);
		((MyActiveOrderItemView) convertView).bind(tempSM);
		((MyActiveOrderItemView) convertView).setListener(listener);
		String imgUrl = tempSM.headImg;
		ImageLoaderFactory.displayImage(context, imgUrl, holder.img);
		return convertView;
	}

}
