/*
 * Feeds a RecyclerView of recommended activities from ActivityListBean items and opens
 * ActiveDetail_MyActivity for the tapped one. Binding fills the photo, title, start date and
 * address. Each holder registers itself as its row's click listener and builds the detail bundle
 * from the entity at its position.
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

public class RecommendActiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; setData replaces it wholesale.
     */
    private ArrayList<FaXianDataSm2.ActivityListBean> listEntities;
    private Context context;

    public RecommendActiveAdapter(Context context, ArrayList<FaXianDataSm2.ActivityListBean> coachListEntities) {
        this.context = context;
        this.listEntities = coachListEntities;
    }

    /**
     * There is no null check, so the argument must be non-null because getItemCount calls size on
     * it.
     */
    public void setData(ArrayList<FaXianDataSm2.ActivityListBean> mData) {
        this.listEntities = mData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching lets the row keep the layout params from
        // its XML root.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ui_item_actives, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            FaXianDataSm2.ActivityListBean activityListEntity = listEntities.get(i);
            // Loads headImg into the photo view and passes default_rectbg as the drawable resource
            // for this call.
            ImageLoaderFactory.displayNoRoundedImage(activityListEntity.headImg, holder.ivPhoto, R.drawable.default_rectbg);
            holder.tvTitle.setText(activityListEntity.title);
            holder.tvTime.setText(activityListEntity.startDate);
            holder.tvAddress.setText(activityListEntity.address);
        }
    }

    @Override
    public int getItemCount() {
        return listEntities.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivPhoto;
        private TextView tvTitle;
        private TextView tvLimit;
        private TextView tvTime;
        private TextView tvAddress;
        private TextView tvMoney;
        private ImageView ivPayType;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.active_photo);
            tvTitle = (TextView) itemView.findViewById(R.id.active_title);
            tvLimit = (TextView) itemView.findViewById(R.id.active_limit);
            tvTime = (TextView) itemView.findViewById(R.id.active_time);
            tvAddress = (TextView) itemView.findViewById(R.id.active_address);
            tvMoney = (TextView) itemView.findViewById(R.id.active_money);
            ivPayType = (ImageView) itemView.findViewById(R.id.iv_payType);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Picks the entity from listEntities by the holder's position when the row is tapped.
            FaXianDataSm2.ActivityListBean entity = listEntities.get(getPosition());
            Bundle extras  = new Bundle();
            extras.putString("activityId", entity.activityId);
            extras.putString("username", MyApplication.getInstance().getUserBean().login_name);
            // activityType must be non-null; "1" maps to clubtype "1", and any other value, such
            // as "2", maps to "0".
            if(entity.activityType.equals("1"))
                extras.putString("clubtype", "1");
            else
                extras.putString("clubtype", "0");
            // The course adapter sends 1 where this sends 0; the rest of the bundle has the same
            // keys.
            extras.putInt("aType", 0);
            extras.putInt("active_detail_different", 0);
            // Starts from the adapter's context with no new-task flag, so that context should be
            // an Activity.
            Intent itent = new Intent(context, ActiveDetail_MyActivity.class);
            // All values go as one nested Bundle under the key activeDetail.
            itent.putExtra("activeDetail", extras);
            context.startActivity(itent);
        }
    }
}
