/*
 * Lists MyPublishCourseSM items in a RecyclerView, filling name, stadium name, sign-up count and
 * time from each bean. Tapping a row opens ActiveDetail_MyActivity for that item, and tapping its
 * sign label opens YuyueSignActivity. Both handlers look up the bean by adapter position at click
 * time. setData replaces the list and addData appends to it, each followed by a full redraw.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.activity.YuyueSignActivity;
import com.ixtaro.tennis.sm.MyPublishCourseSM;

import java.util.ArrayList;

public class MyPublishCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<MyPublishCourseSM> mBeans;
	private Context context;

	public MyPublishCourseAdapter(Context context,ArrayList<MyPublishCourseSM> mBeans) {
		this.context = context;
		this.mBeans = mBeans;
	}

	public void setData(ArrayList<MyPublishCourseSM> mBeans) {
		// Null input is ignored, leaving the current list on screen.
		if (mBeans != null) {
			this.mBeans = mBeans;
			notifyDataSetChanged();
		}
	}
	
	public ArrayList<MyPublishCourseSM> getData() {
		return mBeans;
	}

	public void addData(ArrayList<MyPublishCourseSM> mBeans) {
		if (mBeans != null) {
			// Appends into the held list itself. Because no copy was made, the list the caller
			// passed in earlier grows too.
			this.mBeans.addAll(mBeans);
			notifyDataSetChanged();
		}
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private TextView nameTV,addressTV,coachTV,date2TV,signTV;

		public ItemViewHolder(View rootView) {
			super(rootView);
			// The root's itemview id lets the switch tell row clicks from signTV clicks, since
			// both share this one listener.
			rootView.setId(R.id.itemview);
			rootView.setOnClickListener(this);
			nameTV = (TextView) rootView.findViewById(R.id.nameTV);
			addressTV = (TextView) rootView.findViewById(R.id.addressTV);
			coachTV = (TextView) rootView.findViewById(R.id.coachTV);
			date2TV = (TextView) rootView.findViewById(R.id.date2TV);
			signTV = (TextView) rootView.findViewById(R.id.signTV);
			signTV.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(mBeans == null || getAdapterPosition() == RecyclerView.NO_POSITION)
				return;
			// The bean is read before the switch so both branches use the item now at this
			// position, not the one bound earlier.
			MyPublishCourseSM bean = mBeans.get(getAdapterPosition());
			switch (v.getId()) {
			case R.id.itemview:
				// The detail screen reads its arguments from a Bundle stored under the
				// "activeDetail" extra. activityId carries the trainId, aType is 1, and username
				// is the login name of the application's current user.
				Bundle bundle = new Bundle();
				bundle.putString("activityId", bean.trainId);
				bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
				bundle.putInt("aType", 1);
				bundle.putString("clubtype", bean.sourceType);
				bundle.putInt("active_detail_different", 0);
				
				Intent intent = new Intent(context, ActiveDetail_MyActivity.class);
				intent.putExtra("activeDetail", bundle);
				context.startActivity(intent);
				break;
			case R.id.signTV:
				// The sign screen takes plain extras rather than a Bundle, with targettype passed
				// as the string "1".
				Intent signintent = new Intent(context,YuyueSignActivity.class);
				signintent.putExtra("activityId", bean.trainId);
				signintent.putExtra("targettype", "1");
				signintent.putExtra("title", bean.trainName);
				signintent.putExtra("sourceType", bean.sourceType);
				context.startActivity(signintent);
				break;
			}

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		return new ItemViewHolder(LayoutInflater.from(
				viewGroup.getContext()).inflate(R.layout.item_mypublishcourse,
				viewGroup, false));
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof ItemViewHolder) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
 			MyPublishCourseSM bean = mBeans.get(position);
 			itemViewHolder.nameTV.setText(bean.trainName);
 			itemViewHolder.addressTV.setText(bean.stadiumName);
 			// Shows the count followed by a fixed suffix, so a count of 5 reads "5人报名".
 			itemViewHolder.coachTV.setText(bean.count+"人报名");
 			itemViewHolder.date2TV.setText(bean.time);
		}
	}

	@Override
	public int getItemCount() {
		return mBeans.size();
	}

}
