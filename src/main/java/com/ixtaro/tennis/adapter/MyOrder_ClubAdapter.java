/*
 * Lists club orders. Each ClubOrderSM is shown in a MyClubOrderItemView that is bound to the
 * order, given the shared OrderOperateListener, and has its image loaded from headImg. Despite its
 * name, the activeOrders field holds ClubOrderSM items, taken by reference from the constructor.
 * The adapter offers no method to replace that list.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.MyClubOrderItemView;
import com.ixtaro.tennis.controls.listener.OrderOperateListener;
import com.ixtaro.tennis.sm.ClubOrderSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyOrder_ClubAdapter extends BaseAdapter {
	private Context context;
	private List<ClubOrderSM> activeOrders = new ArrayList<ClubOrderSM>();
	private OrderOperateListener listener;

	public MyOrder_ClubAdapter(Context context,
			List<ClubOrderSM> activeOrders, OrderOperateListener listener) {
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
			// A cell is created and its orderIV cached in a holder only when the list view passes
			// no view to recycle.
			holder = new ViewHolder();
			MyClubOrderItemView cellView = new MyClubOrderItemView(context);
			convertView = cellView;
			holder.img = cellView.orderIV;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinding on every call matters because a recycled cell still carries the previous
		// order's data and image until they are replaced here.
		ClubOrderSM tempSM = activeOrders.get(position);
		((MyClubOrderItemView) convertView).bind(tempSM);
		((MyClubOrderItemView) convertView).setListener(listener);
		String imgUrl = tempSM.headImg;
		ImageLoaderFactory.displayImage(context, imgUrl, holder.img);
		return convertView;
	}

}
