/*
 * Shows a list of VideoSM entries in a RecyclerView, one row each with stadiumname, the part of
 * createtime before its first space, and timelen formatted by ToolsUtils. setEditable switches the
 * whole list into a selection mode in which a row tap flips that entry's isSelect flag and redraws
 * the row. Outside that mode a tap opens VideoInfoActivity with the entry's id. setData replaces
 * the backing list, addData appends to it, and getData returns that same list object, so the
 * isSelect flags set by taps can be read through it.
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
import com.ixtaro.tennis.activity.VideoInfoActivity;
import com.ixtaro.tennis.sm.VideoSM;
import com.ixtaro.tennis.utils.ToolsUtils;

import java.util.ArrayList;

public class MyVideo2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<VideoSM> mBeans;

    private boolean isEdit;

    /**
     * The given list is kept as the backing list itself, so later changes by the caller or by
     * addData are shared with it.
     */
    public MyVideo2Adapter(Context context, ArrayList<VideoSM> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the given list becomes the
     * backing list and every row is redrawn.
     */
    public void setData(ArrayList list) {
        if (list != null) {
            mBeans = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends into the current backing list in place, so the list passed to the constructor or to
     * setData grows too; null is ignored.
     */
    public void addData(ArrayList list) {
        if (list != null) {
            mBeans.addAll(list);
            notifyDataSetChanged();
        }
    }

    public ArrayList<VideoSM> getData() {
        return mBeans;
    }

    /**
     * Every row is redrawn because bind reads isEdit to show or hide the select marker on each
     * row.
     */
    public void setEditable(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ui_item_video2, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            VideoSM videoSM = mBeans.get(i);
            itemViewHolder.bind(i, videoSM);
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * position and mVideoSM are captured by bind so onClick acts on the row this holder last
         * drew.
         */
        private int position;
        private VideoSM mVideoSM;

        private TextView item_len;
        private TextView item_title;
        private TextView item_time;
        private ImageView item_selectIV;
        private ImageView item_selectbg;


        public ItemViewHolder(View itemView) {
            super(itemView);
            item_len = (TextView)itemView.findViewById(R.id.item_len);
            item_title = (TextView)itemView.findViewById(R.id.item_title);
            item_time = (TextView)itemView.findViewById(R.id.item_time);
            item_selectIV = (ImageView)itemView.findViewById(R.id.item_selectIV);
            item_selectbg = (ImageView)itemView.findViewById(R.id.item_selectbg);
            itemView.setOnClickListener(this);
        }

        public void bind(int i, VideoSM videoSM) {
            position = i;
            mVideoSM = videoSM;
            // The marker appears only in edit mode. The overlay is set on every bind, 0.6 alpha
            // when selected and 0 otherwise, so a recycled holder never keeps another row's
            // highlight.
            item_selectIV.setVisibility(isEdit?View.VISIBLE:View.GONE);
            item_selectIV.setSelected(videoSM.isSelect);
            item_selectbg.setAlpha(videoSM.isSelect?0.6f:0f);
            item_title.setText(videoSM.stadiumname);
            // Only the text before the first space is shown; for example "a b" shows "a", and a
            // value with no space is shown whole.
            String[] t = videoSM.createtime.split(" ");
            item_time.setText(t[0]);
            item_len.setText(ToolsUtils.getTimeformat(videoSM.timelen));
        }

        @Override
        public void onClick(View v) {
            // Guards a tap that arrives before bind has run on this holder.
            if (null == mVideoSM) return;
            if (isEdit) {
                // notifyItemChanged rebinds just this row, which runs bind again and refreshes the
                // marker and overlay from the flipped flag.
                mVideoSM.isSelect = !mVideoSM.isSelect;
                notifyItemChanged(position);
            } else {
                Intent intent = new Intent(context, VideoInfoActivity.class);
                intent.putExtra("videoId", mVideoSM.id);
                context.startActivity(intent);
            }
        }
    }
}
