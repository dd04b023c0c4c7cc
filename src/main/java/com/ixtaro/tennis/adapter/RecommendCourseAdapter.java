/*
 * Feeds a RecyclerView of recommended courses from TrainListBean items and opens
 * ActiveDetail_MyActivity for a tapped one, as RecommendActiveAdapter does for activities. Binding
 * fills the photo, title, start date and address. The click handler builds a nested bundle keyed
 * activeDetail with aType 1.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.sm.FaXianDataSm2;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class RecommendCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference and replaced by setData; it must be non-null because getItemCount calls
     * size on it.
     */
    private ArrayList<FaXianDataSm2.TrainListBean> trainListEntities;
    private Context context;

    public RecommendCourseAdapter(Context context, ArrayList<FaXianDataSm2.TrainListBean> trainListEntities) {
        this.context = context;
        this.trainListEntities = trainListEntities;
    }

    public void setData(ArrayList<FaXianDataSm2.TrainListBean> mData) {
        this.trainListEntities = mData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, so the XML root's layout params are kept.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ui_item_course, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            FaXianDataSm2.TrainListBean trainListEntity = trainListEntities.get(i);
            // Same rectangular loader and default_rectbg resource as the activity adapter.
            ImageLoaderFactory.displayNoRoundedImage(trainListEntity.headImg, holder.ivPhoto, R.drawable.default_rectbg);
            holder.tvTitle.setText(trainListEntity.title);
            holder.tvTime.setText(trainListEntity.startDate);
            holder.tvAddress.setText(trainListEntity.address);
        }
    }

    @Override
    public int getItemCount() {
        return trainListEntities.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivPhoto;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvAddress;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.course_photo);
            tvTitle = (TextView) itemView.findViewById(R.id.course_title);
            tvTime = (TextView) itemView.findViewById(R.id.course_time);
            tvAddress = (TextView) itemView.findViewById(R.id.course_address);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks up the course by the holder's position at the time of the tap.
            FaXianDataSm2.TrainListBean entity = trainListEntities.get(getPosition());
            Bundle toUserBundle = new Bundle();
            // The course's trainId goes under activityId, the same key the activity adapter fills.
            toUserBundle.putString("activityId", entity.trainId);
            // Written as "1".equals so a null trainType does not throw and falls to clubtype "0".
            // "1" gives "1", and any other code, such as "3", gives "0".
            if ("1".equals(entity.trainType)) {
                toUserBundle.putString("clubtype", "1");
            } else {
                toUserBundle.putString("clubtype", "0");
            }
            // Reads the current user's login name from the application user bean, which must be
            // set before a tap.
            toUserBundle.putString("username", MyApplication.getInstance().getUserBean().login_name);

            // aType 1 is the only value in this bundle that differs from the activity adapter's
            // bundle.
            toUserBundle.putInt("aType", 1);
            toUserBundle.putInt("active_detail_different", 0);
            Intent itent = new Intent(context, ActiveDetail_MyActivity.class);
            itent.putExtra("activeDetail", toUserBundle);
            context.startActivity(itent);
        }
    }
}
