/*
 * Feeds a RecyclerView of recommended coaches, binding each CoachListBean's avatar and nickname. A
 * tap opens OtherInfoActivity for that coach's username.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.sm.FaXianDataSm2;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class RecommendCoachAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<FaXianDataSm2.CoachListBean> coachListEntities;
    /**
     * Passed to the circle image loader and used to start OtherInfoActivity.
     */
    private Context conext;

    public RecommendCoachAdapter(Context context, ArrayList<FaXianDataSm2.CoachListBean> coachListEntities) {
        this.conext = context;
        this.coachListEntities = coachListEntities;
    }

    /**
     * Swaps the list reference and redraws every row; the list must be non-null since getItemCount
     * calls size on it.
     */
    public void setData(ArrayList<FaXianDataSm2.CoachListBean> mData) {
        this.coachListEntities = mData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Unlike the other adapters here, this inflates with a null root, so layout_* attributes
        // on the XML root are not applied.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ui_item_coach, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            FaXianDataSm2.CoachListBean coachListEntity = coachListEntities.get(i);
            // The circular avatar loader takes the context, unlike the rectangular loader the
            // other adapters call.
            ImageLoaderFactory.displayCircleImage(conext, coachListEntity.headImg, holder.ivPhoto);
            holder.tvName.setText(coachListEntity.nickname);
        }
    }

    @Override
    public int getItemCount() {
        return coachListEntities.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivPhoto;
        private TextView tvName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.coach_photo);
            tvName = (TextView) itemView.findViewById(R.id.coach_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION when the item was removed or layout has not
            // caught up with an adapter change, so the tap is dropped instead of indexing with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            FaXianDataSm2.CoachListBean entity = coachListEntities.get(position);
            Intent intent = new Intent(conext, OtherInfoActivity.class);
            // Coaches carry the login name in username, while the search-result adapter reads
            // logonname for the same extra.
            intent.putExtra("username", entity.username);
            intent.putExtra("nickName", entity.nickname);
            conext.startActivity(intent);
        }
    }
}
