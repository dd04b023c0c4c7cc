/*
 * Feeds a RecyclerView of recommended stadiums, showing each StadiumListBean's image and name. A
 * tap opens GroundDetailActivity2 with that stadium's id.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.sm.FaXianDataSm2;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class RecommendGroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; setData swaps it and must not be given null, since getItemCount calls
     * size on it.
     */
    private ArrayList<FaXianDataSm2.StadiumListBean> stadiumListEntities;
    private Context context;


    public RecommendGroundAdapter(Context context, ArrayList<FaXianDataSm2.StadiumListBean> stadiumListEntities) {
        this.context = context;
        this.stadiumListEntities = stadiumListEntities;
    }

    public void setData(ArrayList<FaXianDataSm2.StadiumListBean> mData) {
        this.stadiumListEntities = mData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the row keeps its XML layout params.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ui_item_ground, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            FaXianDataSm2.StadiumListBean stadiumListEntity = stadiumListEntities.get(i);
            // Passes default_longbg where the activity and course adapters pass default_rectbg.
            ImageLoaderFactory.displayNoRoundedImage(stadiumListEntity.headImg, holder.ivPhoto, R.drawable.default_longbg);
            holder.tvTitle.setText(stadiumListEntity.stadiumName);
        }
    }

    @Override
    public int getItemCount() {
        return stadiumListEntities.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout mRlContent;
        private ImageView ivPhoto;
        private TextView tvTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ground_photo);
            tvTitle = (TextView) itemView.findViewById(R.id.ground_title);
            // The whole row is the click target, and the holder itself handles the tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row whose item was removed, or whose position is not yet laid out, reports
            // NO_POSITION; returning early keeps get from being called with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            FaXianDataSm2.StadiumListBean entity = stadiumListEntities.get(position);
            Intent intent = new Intent(context, GroundDetailActivity2.class);
            // gID is the same extra key the search-result adapter uses for grounds, so the detail
            // screen is reached the same way from both lists.
            intent.putExtra("gID", entity.stadiumId);
            context.startActivity(intent);
        }
    }
}
