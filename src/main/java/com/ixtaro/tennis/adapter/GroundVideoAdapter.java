/*
 * Shows a list of ground videos in a RecyclerView, one inflated ui_item_video row per
 * GroundVideoSM, and opens VideoInfoActivity with the video's id when a row is tapped. The adapter
 * holds the list: setData swaps it, addData appends to it, and both redraw every row.
 * onBindViewHolder stores each row's position in its holder, and onClick later uses that stored
 * position to find the tapped item.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.VideoInfoActivity;
import com.ixtaro.tennis.sm.GroundVideoSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 球场视频列表适配器
 */
public class GroundVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Backing list for every row; it must be non-null from construction on, because getItemCount
     * reads its size directly.
     */
    private ArrayList<GroundVideoSM> mBeans;

    public GroundVideoAdapter(Context context, ArrayList<GroundVideoSM> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    /**
     * Replaces the whole list by reference, and a null argument is ignored so the old list stays.
     * The raw ArrayList type means elements are not type-checked here.
     */
    public void setData(ArrayList mBeans) {
        if (mBeans == null)
            return;
        this.mBeans = mBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list in place, so the list given to the constructor or setData must
     * accept additions.
     */
    public void addData(ArrayList mBeans) {
        if (mBeans == null)
            return;
        this.mBeans.addAll(mBeans);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ui_item_video, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.setPosition(position);
            GroundVideoSM videoSM = mBeans.get(position);
            // timelen is treated as seconds and split into minutes and seconds, each padded to two
            // digits. For example, 125 gives 02:05, and 3725 gives 62:05 because hours are not
            // split out.
            itemViewHolder.item_len.setText(String.format(Locale.CHINA, "%1$02d:%2$02d", videoSM.timelen / 60, videoSM.timelen % 60));
            if (TextUtils.isEmpty(videoSM.videoname)) {
                // With no video name, the title falls back to the creator's nickname plus a fixed
                // suffix.
                itemViewHolder.item_title.setText(videoSM.createNickName + "的精彩视频");
            } else {
                itemViewHolder.item_title.setText(videoSM.videoname);
            }
            itemViewHolder.item_count.setText(videoSM.quantity + "");
            ImageLoaderFactory.displayNoRoundedImage(videoSM.imageurl, itemViewHolder.item_img, R.mipmap.video_img3);
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView item_img;
        private TextView item_len, item_title, item_time, item_count;
        /**
         * Set on each bind so that onClick knows which list entry this row currently shows.
         */
        private int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
            item_len = (TextView) itemView.findViewById(R.id.item_len);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_time = (TextView) itemView.findViewById(R.id.item_time);
            item_count = (TextView) itemView.findViewById(R.id.item_count);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mBeans == null)
                return;
            // Starts the detail screen from the adapter's context, passing the video id under the
            // key "videoId".
            Intent intent = new Intent(context, VideoInfoActivity.class);
            intent.putExtra("videoId", mBeans.get(position).id);
            context.startActivity(intent);
        }
    }

}
