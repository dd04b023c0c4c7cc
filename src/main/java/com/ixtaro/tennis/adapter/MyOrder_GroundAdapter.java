/*
 * Lists ground orders, one MyGroundOrderItemView per GroundOrderSM. Every row is bound to its
 * order, given the shared OrderOperateListener, and has its square image loaded from headImg. The
 * list is kept by reference from the constructor, and getCount and getItem index into it directly,
 * so it must be non-null.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.MyGroundOrderItemView;
import com.ixtaro.tennis.controls.listener.OrderOperateListener;
import com.ixtaro.tennis.sm.GroundOrderSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyOrder_GroundAdapter  extends BaseAdapter{
	private Context context;
	private List<GroundOrderSM> groundOrders = new ArrayList<GroundOrderSM>();
	private OrderOperateListener listener;
	
	public MyOrder_GroundAdapter(Context context,
			List<GroundOrderSM> groundOrders, OrderOperateListener listener) {
		this.context = context;
		this.groundOrders = groundOrders;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return groundOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return groundOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh cell needs its orderIV captured into a new holder. A recycled cell already
		// carries that holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			MyGroundOrderItemView cellView = new MyGroundOrderItemView(context);
			convertView = cellView;
			holder.img = cellView.orderIV;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The order at this position is bound each time, so a reused cell never keeps the text or
		// image of an earlier order.
		GroundOrderSM tempSM = groundOrders.get(position);
		((MyGroundOrderItemView) convertView).bind(tempSM);
		((MyGroundOrderItemView) convertView).setListener(listener);
		String imgUrl = tempSM.headImg;
		ImageLoaderFactory.displayImage(context, imgUrl, holder.img);
		return convertView;
	}
}
